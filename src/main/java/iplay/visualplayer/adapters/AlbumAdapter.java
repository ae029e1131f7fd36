/*
 * Binds a list of Album models into RecyclerView rows inflated from the layout id given at
 * construction. Each row shows the album's title, cover art, artist name and a song count with the
 * right plural. Tapping a row starts AlbumActivity with the album id as an extra. For an album
 * flagged allSongs, the tap also passes the position of its first artist in App.getArtists(). Item
 * storage and change notifications come from ItemListAdapter.
 */
package iplay.visualplayer.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;
import iplay.visualplayer.activities.AlbumActivity;
import iplay.visualplayer.models.Album;

import java.util.ArrayList;

public class AlbumAdapter extends ItemListAdapter<Album, AlbumAdapter.AlbumViewHolder> {

    public AlbumAdapter(ArrayList<Album> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params are still applied.
        View itemView = inflater.inflate(layoutId, parent, false);
        return new AlbumViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final Context context = holder.context;
        final Album album = items.get(position);
        holder.titleView.setText(album.title);
        album.loadArtwork(context, holder.cover);
        holder.artistView.setText(album.getArtist().name);
        // Only a count of exactly 1 stays singular: 1 gives "1 song", 0 gives "0 songs" and 12
        // gives "12 songs".
        String str = album.songCount + " song";
        str = (album.songCount != 1) ? str + "s" : str;
        holder.songCountView.setText(str);
        // A new listener is set on every bind, so a recycled row opens the album captured in this
        // binding, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AlbumActivity.class);
                intent.putExtra("iplay.visualplayer.KEY_ALBUM_ID", album.id);
                if (album.allSongs) {
                    // indexOf matches by equals and gives -1 if the first artist is not in the
                    // global list; that -1 is sent unchanged.
                    intent.putExtra("iplay.visualplayer.KEY_ALLSONGS_ALBUM_ARTIST_INDEX", App.getArtists().indexOf(album.artists.get(0)));
                }
                context.startActivity(intent);
            }
        });
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        Context context;
        LinearLayout container;
        ImageView cover;
        TextView titleView;
        TextView artistView;
        TextView songCountView;

        public AlbumViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            container = itemView.findViewById(R.id.album_container);
            cover = itemView.findViewById(R.id.album_cover);
            titleView = itemView.findViewById(R.id.album_title);
            artistView = itemView.findViewById(R.id.album_artist);
            songCountView = itemView.findViewById(R.id.album_song_count);
        }
    }
}
