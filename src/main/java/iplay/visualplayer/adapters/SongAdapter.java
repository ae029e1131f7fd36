/*
 * Lists songs and changes how rows look and act according to a mode in modeArgs[0]: a plain list
 * (0), songs of one playlist (1), reordering with drag handles (2) or multi-select with checkboxes
 * (3). The mode is first applied when a row is created: the extra view is removed and the handle
 * or checkbox is shown. It is applied again at bind, where it picks the row background, the tap
 * behaviour, and whether a long press opens a menu or the handle starts a drag. Taps go to the
 * SongActionListener and drags to the DragStartListener. Menu actions call App for favourites,
 * which are App's queue, and for playlists, and use the MediaStore content resolver to remove a
 * song from a playlist.
 */
package iplay.visualplayer.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.listeners.DragStartListener;
import iplay.visualplayer.listeners.SongActionListener;
import iplay.visualplayer.models.Playlist;
import iplay.visualplayer.models.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SongAdapter extends ItemListAdapter<Song, SongAdapter.SongViewHolder> {

    /**
     * Receives plain taps and the menu's Play entry; both do nothing while it is null.
     */
    SongActionListener listener;
    private DragStartListener touchListener;

    // modeArgs[0]: 1 = songs of a playlist (modeArgs[1] holds its id), 2 = reorder, 3 = multi-select
    long[] modeArgs;

    /**
     * Holds adapter positions, not songs; only the selection methods below change it, so removing
     * or moving items leaves it as it is.
     */
    private Set<Integer> selectedPositions = new HashSet<Integer>();

    public SongAdapter(ArrayList<Song> items, int layoutId) {
        this(items, layoutId, null);
    }

    public SongAdapter(ArrayList<Song> items, int layoutId, long[] modeArgs) {
        this.items = items;
        this.layoutId = layoutId;
        this.modeArgs = modeArgs;
        // A null or empty array falls back to {0}, the plain list mode, so modeArgs[0] can always
        // be read.
        if (modeArgs == null || modeArgs.length == 0) {
            this.modeArgs = new long[]{0};
        }
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Cast to ViewGroup because removeView is needed below; if the row layout's root is not a
        // ViewGroup, the cast throws.
        ViewGroup itemView = (ViewGroup) inflater.inflate(layoutId, parent, false);

        // The drag handle or the checkbox takes the place of the extra view
        switch ((int) modeArgs[0]) {
            case 2:
                // removeView detaches song_extra only if it is a direct child of the row root.
                // Once it is removed, the holder's extraView lookup finds nothing.
                itemView.removeView(itemView.findViewById(R.id.song_extra));
                itemView.findViewById(R.id.song_menu).setVisibility(View.VISIBLE);
                break;
            case 3:
                itemView.removeView(itemView.findViewById(R.id.song_extra));
                itemView.findViewById(R.id.song_checkbox).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        return new SongViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        final Context context = holder.context;
        final Song song = items.get(position);

        // Title is set first, so a missing artist still leaves the title shown but also skips the
        // duration text that follows.
        try {
            holder.titleView.setText(song.title);
            holder.albumView.setText(song.artist.name);
            holder.extraView.setText(song.duration.formatted);
        } catch (NullPointerException ex) {
            // artist or duration may be missing
        }

        // These resources are looked up on every bind. The bass icon is the default row
        // background; the chart drawable and bamboo colour mark the song at App's current index.
        Drawable bassIcon = context.getResources().getDrawable(R.drawable.bass_icon);
        Drawable chartBg = context.getResources().getDrawable(R.drawable.bg_chart);
        int chartText = context.getResources().getColor(R.color.text_bamboo);

        // Mode 3 gives selected rows the holo blue background and sets the checkbox to match. Mode
        // 2 leaves the background untouched. All other modes highlight the current song.
        if (modeArgs[0] == 3L) {
            if (isSelected(position)) {
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.bg_holo_blue));
                holder.checkBox.setChecked(true);
            } else {
                holder.rootView.setBackgroundDrawable(bassIcon);
                holder.checkBox.setChecked(false);
            }
        } else if (modeArgs[0] != 2L) {
            // Rows are compared by id, not by object. A negative current index skips the lookup,
            // so no row is highlighted. Example: with current index 4, the row whose song id
            // equals App.getSongs().get(4).id gets the chart background.
            if (App.getCurrentIndex() >= 0 && song.id == App.getSongs().get(App.getCurrentIndex()).id) {
                holder.rootView.setBackgroundDrawable(chartBg);
                holder.titleView.setTextColor(chartText);
            } else {
                holder.rootView.setBackgroundDrawable(bassIcon);
                holder.titleView.setTextColor(Color.WHITE);
            }
        }

        if (modeArgs[0] == 3L) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the toggle applies to the row's
                    // present position. notifyItemChanged then rebinds the row to repaint its
                    // background and checkbox.
                    toggleSelection(holder.getAdapterPosition());
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSongClicked(context, song);
                    }
                }
            });

        }

        // In modes 2 and 3, a touch on the menu button starts a drag on ACTION_DOWN and returns
        // true, consuming every touch on it. The long-press menu is set only in the other modes.
        if (modeArgs[0] == 2L || modeArgs[0] == 3L) {
            holder.menuButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (touchListener != null) {
                            touchListener.onStartDrag(holder);
                        }
                    }
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    // Queue membership is checked once, when the menu opens; it fixes both the
                    // entry label and what entry 1 does.
                    final boolean notQueued = !App.getQueue().contains(song);

                    String queueText = (notQueued) ? "Add to Favourites" : "Remove from Favourites";
                    // In mode 1, entry 2 removes the song from the playlist whose id is in
                    // modeArgs[1]. In other modes it opens a chooser listing all playlists.
                    String playlistText = (modeArgs[0] != 1L) ? "Add to Playlist" : "Remove from this Playlist";

                    DialogInterface.OnClickListener menuListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // which follows the array passed to setItems below: 0 is Play, 1 is
                            // favourites, 2 is playlist and 3 is Details.
                            switch (which) {
                                case 0:
                                    // Play
                                    if (listener != null) {
                                        listener.onSongClicked(context, song);
                                    }
                                    break;
                                case 1:
                                    // Favourites
                                    if (notQueued) {
                                        App.addToQueue(song);
                                    } else {
                                        App.removeFromQueue(song);
                                    }
                                    notifyItemChanged(holder.getAdapterPosition());
                                    break;
                                case 2:
                                    // Playlist
                                    if (modeArgs[0] == 1L) {
                                        Playlist playlist = App.findPlaylist(modeArgs[1]);
                                        // Deletes the MediaStore membership row whose AUDIO_ID
                                        // equals the song id, then removes the row from this
                                        // adapter and the song from the in-memory playlist, so the
                                        // three stay consistent.
                                        context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.id),
                                                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(song.id)});
                                        removeItem(holder.getAdapterPosition());
                                        playlist.songs.remove(song);
                                    } else {
                                        AlertDialog.Builder playlistBuilder = new AlertDialog.Builder(context);
                                        // Names are copied in App.getPlaylists() order, so which
                                        // in the chooser callback indexes the same list as long as
                                        // that list is unchanged while the dialog is open.
                                        String[] playlistNames = new String[App.getPlaylists().size()];
                                        for (int i = 0; i < App.getPlaylists().size(); i++) {
                                            playlistNames[i] = App.getPlaylists().get(i).name;
                                        }
                                        playlistBuilder.setItems(playlistNames,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Playlist playlist = App.getPlaylists().get(which);
                                                    App.addPlaylistSongAndSave(context, playlist, song, true);
                                                }
                                            });
                                        playlistBuilder.show();
                                    }
                                    break;
                                case 3:
                                    AlertDialog.Builder notificationBuiler = new AlertDialog.Builder(context);
                                    notificationBuiler.setTitle(song.title);

                                    // Casts the context to Activity to get its inflater, which
                                    // throws ClassCastException if the row's context is not an
                                    // Activity.
                                    View customView = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_notification, null);
                                    // Artist, album and duration are filled only when present; the
                                    // remaining fields are set without checks.
                                    if (song.artist != null) {
                                        ((TextView) customView.findViewById(R.id.notification_artist)).setText(song.artist.name);
                                    }
                                    if (song.album != null) {
                                        ((TextView) customView.findViewById(R.id.notification_album)).setText(song.album.title);
                                    }
                                    if (song.duration != null) {
                                        ((TextView) customView.findViewById(R.id.notification_time)).setText(song.duration.formatted);
                                    }
                                    ((TextView) customView.findViewById(R.id.notification_track)).setText(song.trackNumber + "");
                                    ((TextView) customView.findViewById(R.id.notification_genre)).setText(song.joinArtists());
                                    ((TextView) customView.findViewById(R.id.notification_size)).setText(song.albumName);
                                    ((TextView) customView.findViewById(R.id.notification_genre1)).setText(song.artistName);
                                    ((TextView) customView.findViewById(R.id.notification_modified)).setText(song.genre);
                                    notificationBuiler.setView(customView);

                                    // The only button is labelled Cancel, and it just closes the
                                    // dialog.
                                    notificationBuiler.setPositiveButton("Cancel", null);
                                    AlertDialog notificationDialog = notificationBuiler.create();
                                    notificationDialog.show();
                                    break;
                            }
                        }
                    };

                    // The favourites and playlist labels are chosen above, but their positions 1
                    // and 2 stay fixed, matching the switch cases.
                    builder.setItems(new String[]{"Play", queueText, playlistText, "Details"}, menuListener);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                }
            });
        }

    }

    public void setTouchListener(DragStartListener listener) {
        this.touchListener = listener;
    }

    public void setClickListener(SongActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live set, so callers see and can change the selection directly.
     */
    public Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void selectPosition(int position) {
        selectedPositions.add(position);
    }

    public void deselectPosition(int position) {
        // Set.remove takes an Object, so position is boxed and removed by value.
        selectedPositions.remove(position);
    }

    /**
     * Returns true when the position became selected and false when it was deselected. Example: on
     * an empty set, toggleSelection(3) adds 3 and returns true; a second call removes it and
     * returns false.
     */
    public boolean toggleSelection(int position) {
        boolean ret = false;
        if (selectedPositions.contains(position)) {
            deselectPosition(position);
        } else {
            selectPosition(position);
            ret = true;
        }

        return ret;
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    class SongViewHolder extends RecyclerView.ViewHolder {
        Context context;
        View rootView;
        TextView titleView;
        TextView albumView;
        TextView extraView;
        ImageButton menuButton;
        CheckBox checkBox;


        /**
         * extraView may be null when onCreateViewHolder removed song_extra. menuButton and
         * checkBox are looked up in every mode but made visible only in modes 2 and 3
         * respectively.
         */
        public SongViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.song_title);
            albumView = itemView.findViewById(R.id.song_album);
            extraView = itemView.findViewById(R.id.song_extra);
            menuButton = itemView.findViewById(R.id.song_menu);
            checkBox = itemView.findViewById(R.id.song_checkbox);
        }
    }
}
