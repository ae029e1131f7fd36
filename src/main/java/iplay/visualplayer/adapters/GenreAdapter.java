/*
 * Lists Genre models as rows, each with the genre name and a song count with the right plural,
 * inflated from the given layout. Tapping a row starts GenreActivity. It passes the genre's
 * position in App.getGenres() rather than an id, so the receiving screen depends on reading the
 * same global list in the same order.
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
import iplay.visualplayer.activities.GenreActivity;
import iplay.visualplayer.models.Genre;

import java.util.ArrayList;

public class GenreAdapter extends ItemListAdapter<Genre, GenreAdapter.GenreViewHolder> {

    public GenreAdapter(ArrayList<Genre> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The holder keeps the parent's context, which the click listener later uses to start
        // GenreActivity.
        View itemView = inflater.inflate(layoutId, parent, false);
        return new GenreViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(GenreViewHolder holder, int position) {
        final Context context = holder.context;
        final Genre genre = items.get(position);
        holder.titleView.setText(genre.name);
        // getSongCount is read twice here. A count of exactly 1 gives "1 song"; any other value,
        // including 0, adds an "s".
        String str = genre.getSongCount() + " song";
        str = (genre.getSongCount() != 1) ? str + "s" : str;
        holder.songCountView.setText(str);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GenreActivity.class);
                // indexOf runs when the row is tapped, not when it is bound, so it reflects the
                // global list's order at that moment. It gives -1 if this genre is no longer in
                // the list.
                intent.putExtra("iplay.visualplayer.KEY_GENRE_INDEX", App.getGenres().indexOf(genre));
                context.startActivity(intent);
            }
        });
    }

    class GenreViewHolder extends RecyclerView.ViewHolder {
        Context context;
        LinearLayout container;
        ImageView cover;
        TextView titleView;
        TextView songCountView;

        public GenreViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            container = itemView.findViewById(R.id.genre_container);
            cover = itemView.findViewById(R.id.genre_cover);
            titleView = itemView.findViewById(R.id.genre_title);
            songCountView = itemView.findViewById(R.id.genre_song_count);
        }
    }
}
