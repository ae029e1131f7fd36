/*
 * Shows one row per Artist, with only the artist name, in a row inflated from the layout id given
 * at construction. Tapping a row starts ArtistActivity and passes the artist name, not an index or
 * id, as the key for finding the artist. List storage and change notifications come from
 * ItemListAdapter.
 */
package iplay.visualplayer.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.activities.ArtistActivity;
import iplay.visualplayer.models.Artist;

import java.util.ArrayList;

public class ArtistAdapter extends ItemListAdapter<Artist, ArtistAdapter.ArtistViewHolder> {

    public ArtistAdapter(ArrayList<Artist> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(layoutId, parent, false);
        // The holder keeps the parent's context, which the click listener later uses to start
        // ArtistActivity.
        return new ArtistViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        final Context context = holder.context;
        final Artist artist = items.get(position);
        holder.nameView.setText(artist.name);
        // The listener is replaced on every bind, so a recycled row opens the artist captured here
        // rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistActivity.class);
                intent.putExtra("iplay.visualplayer.KEY_ARTIST_NAME", artist.name);
                context.startActivity(intent);
            }
        });
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {
        Context context;
        /**
         * rootView is the same view as itemView, kept under a second name.
         */
        View rootView;
        TextView nameView;

        public ArtistViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.rootView = itemView;
            nameView = itemView.findViewById(R.id.artist_name);
        }
    }

}
