/*
 * Lists playlists as rows showing the name and a song count with the right plural. A tap opens
 * PlaylistActivity with the playlist id. A long press offers Rename and Delete. A
 * PlaylistChangeListener registered with App rewrites the row's count when a change is reported.
 * Rename and delete are handled by App.renamePlaylist and App.removePlaylist, which are given this
 * adapter. A rename that returns false shows a name-clash toast. Deleting a playlist that has
 * songs asks for confirmation first, while an empty one is removed at once.
 */
package iplay.visualplayer.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.activities.PlaylistActivity;
import iplay.visualplayer.listeners.PlaylistChangeListener;
import iplay.visualplayer.models.Playlist;
import iplay.visualplayer.models.Song;
import iplay.visualplayer.utils.CommonUtils;

import java.util.ArrayList;

public class PlaylistAdapter extends ItemListAdapter<Playlist, PlaylistAdapter.PlaylistViewHolder> {

    public PlaylistAdapter(ArrayList<Playlist> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(layoutId, parent, false);
        return new PlaylistViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        final Context context = holder.context;
        final Playlist playlist = items.get(position);
        // Kept because inside the anonymous listeners below, this refers to the listener rather
        // than the adapter.
        final PlaylistAdapter adapter = this;
        holder.titleView.setText(playlist.name);
        String str = playlist.getSongCount() + " song";
        str = (playlist.getSongCount() != 1) ? str + "s" : str;
        holder.songCountView.setText(str);

        // The tag joins a fixed prefix with the bound position. The callback ignores its arguments
        // and recounts the playlist captured at this bind, writing into this bind's holder.
        App.addListener(new PlaylistChangeListener("PlaylistRecyclerAdapter.PLAYLIST_CHANGE_LISTENER_TAG" + position) {
            @Override
            public void onPlaylistChanged(Playlist changedPlaylist, Song changedSong, int changeType) {
                String str = playlist.getSongCount() + " song";
                str = (playlist.getSongCount() != 1) ? str + "s" : str;
                holder.songCountView.setText(str);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlaylistActivity.class);
                // PlaylistActivity receives the playlist id, not a list index.
                intent.putExtra("iplay.visualplayer.KEY_PLAYLIST_ID", playlist.id);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the index into the {"Rename","Delete"} array set below, so 0
                        // means Rename and 1 means Delete; reordering that array changes what
                        // these cases do.
                        switch (which) {
                            case 0: // Rename
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                final EditText text = new EditText(context);
                                // The field starts with the current name, so an unchanged entry
                                // renames to the same name.
                                text.setText(playlist.name);
                                builder.setTitle("Rename");
                                // The four ints are the spacing around the EditText: left, top,
                                // right and bottom.
                                builder.setView(text, 30, 30, 30, 0);
                                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A false result is reported as a name clash. The positive
                                        // button still closes the dialog, so the user must reopen
                                        // the menu to try again.
                                        if (!App.renamePlaylist(context, playlist, text.getText().toString(), adapter)) {
                                            Toast.makeText(context, "Playlist with same name already exists!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                builder.setNegativeButton("Cancel", null);

                                // show() both builds and displays the dialog, so the returned
                                // instance is the one already on screen.
                                final AlertDialog dialogRename = builder.show();

                                // Called after show() so the dialog already exists when the
                                // keyboard is requested for the text field.
                                CommonUtils.showKeyboardOnFocus(dialogRename, text);
                                break;

                            case 1: // Delete
                                // Only playlists with songs get the confirmation dialog; one with
                                // 0 songs is removed immediately.
                                if (playlist.getSongCount() != 0) {
                                    // Deleting not empty Playlist
                                    AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(context);
                                    deleteDialogBuilder.setMessage("Do you really want to delete playlist \"" + playlist.name + "\"?");
                                    deleteDialogBuilder.setNegativeButton("Cancel", null);
                                    deleteDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Runs only when the user picks Delete; Cancel has a
                                            // null listener and just closes the dialog.
                                            App.removePlaylist(context, playlist, adapter);
                                        }
                                    });
                                    AlertDialog deleteDialog = deleteDialogBuilder.create();
                                    deleteDialog.show();
                                } else {
                                    // Deleting empty Playlist
                                    App.removePlaylist(context, playlist, adapter);
                                }
                                break;

                        }
                    }
                };

                // The order of this array sets the which values handled in menuListener.
                builder.setItems(new String[]{"Rename", "Delete"}, menuListener);

                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });

    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        Context context;
        LinearLayout container;
        ImageView cover;
        TextView titleView;
        TextView songCountView;

        public PlaylistViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            container = itemView.findViewById(R.id.playlist_container);
            cover = itemView.findViewById(R.id.playlist_cover);
            titleView = itemView.findViewById(R.id.playlist_title);
            songCountView = itemView.findViewById(R.id.playlist_song_count);
        }
    }
}
