/*
 * Feeds a RecyclerView with song rows and, when built with a native ad, one ad row at adapter
 * position 2. getItemCount and getItemViewType decide where the ad sits. onCreateViewHolder
 * inflates and fills the ad row once when it is created, and onBindViewHolder binds only song
 * rows, mapping adapter positions back to list indexes. The song row whose id matches the current
 * entry of the shared playlist in Constant is drawn as playing. Clicks reach the listener given to
 * setListener as indexes into the song list, not as adapter positions.
 */
package com.lanrilor.bassbooster.visualizer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.constant.Constant;
import com.lanrilor.bassbooster.visualizer.object.SongStruct;
import com.lanrilor.bassbooster.visualizer.utils.Utilities;
import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;

public class SongListAdapterRcv extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by index on every bind; the adapter keeps the reference it was given
     * rather than a copy of its own.
     */
    private ArrayList<SongStruct> arrSong;
    private Context mContext;
    private Activity mActivity;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int ADS_ITEM = 1;
    private final int NORMAL_ITEM = 0;
    /**
     * Set only by the four-argument constructor, together with hasAds; the ad row takes its icon,
     * title, body, subtitle and call-to-action text from it.
     */
    private NativeAd nativeAd;
    /**
     * Receives song clicks; it must be set through setListener before any row is clicked, because
     * the click handler calls it with no check.
     */
    CommucationListSong myInterface;
    private boolean hasAds;

    /**
     * Builds an adapter without an ad: hasAds stays false, so every position is a song row.
     */
    public SongListAdapterRcv(Context context, ArrayList<SongStruct> arrSong,
                              Activity myActicity) {
        this.arrSong = arrSong;
        this.mContext = context;
        mActivity = myActicity;
    }

    /**
     * Builds an adapter that shows the given ad; setting hasAds turns on the ad slot at position
     * 2.
     */
    public SongListAdapterRcv(Context context, ArrayList<SongStruct> arrSong,
                              Activity myActicity, NativeAd nativeAd) {
        this.arrSong = arrSong;
        this.mContext = context;
        mActivity = myActicity;
        this.nativeAd = nativeAd;
        hasAds = true;
    }

    /**
     * For example, five songs with an ad give six rows, adapter positions 0 to 5, and the ad is at
     * position 2.
     */
    @Override
    public int getItemCount() {
        // With an ad and three or more songs the ad takes position 2 as an extra row.
        return hasAds && arrSong.size() > 2 ? arrSong.size() + 1 : arrSong.size();
    }


    @Override
    public int getItemViewType(int position) {
        int type = NORMAL_ITEM;
        // The ad slot is fixed at adapter position 2, and every other position is a song row.
        if (position == 2) {
            if (hasAds) {
                type = ADS_ITEM;
                Log.e("test_ads", "return ads item in list nhac");
            } else {
                Log.e("test_ads", "return normal item in list nhac");
            }
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only song rows are bound here; the ad row is filled once in onCreateViewHolder and gets
        // nothing per bind.
        switch (viewHolder.getItemViewType()) {
            case NORMAL_ITEM:
                // Items after the ad slot are shifted by one
                if (hasAds && position > 2) {
                    // With an ad, adapter position 3 maps to arrSong index 2 and position 5 maps
                    // to index 4, while positions 0 and 1 map unchanged.
                    position--;
                }
                final MyHolder mySong = (MyHolder) viewHolder;
                mySong.tvNameSongListView.setText(arrSong.get(position).getNameSong());
                mySong.tvNameDurationSongs.setText("" +
                        Utilities.milliSecondsToTimer(arrSong.get(position).getDurationSong()));
                mySong.tvNameSongListView.setText(arrSong.get(position).getNameSong());
                mySong.txtNameArtists.setText(arrSong.get(position).getNameArtist());
                mySong.equalizerView.animateBars();
                // Captured after the shift, so the listener gets the song's index in arrSong
                // rather than the adapter position.
                final int finalPosition = position;
                mySong.contentItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myInterface.clickSong(finalPosition);
                    }
                });
                // Compares ids as strings, ignoring case, with the song at
                // Constant.positionInAlbum in the shared playlist; that playlist must hold an
                // entry at that index whenever a song row is bound.
                if (arrSong.get(position).getIdSong().toString().equalsIgnoreCase(
                        Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdSong().toString())) {
                    // Playing row: the equalizer takes the place of the duration, and the
                    // background and text switch to the playing colours.
                    mySong.tvNameDurationSongs.setVisibility(View.GONE);
                    mySong.equalizerView.setVisibility(View.VISIBLE);
                    mySong.equalizerView.animateBars();
                    mySong.contentItemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_song_playing));
                    mySong.txtNameArtists.setTextColor(Color.WHITE);
                    mySong.tvNameSongListView.setTextColor(Color.WHITE);
                } else {
                    // Every property set in the playing branch is reset here, because holders are
                    // recycled and this row may earlier have shown the playing song.
                    mySong.equalizerView.setVisibility(View.INVISIBLE);
                    mySong.tvNameDurationSongs.setVisibility(View.VISIBLE);
                    mySong.equalizerView.stopBars();
                    mySong.contentItemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_song_normal));
                    mySong.txtNameArtists.setTextColor(mContext.getResources().getColor(R.color.grey_color));
                    mySong.tvNameSongListView.setTextColor(mContext.getResources().getColor(R.color.grey_color));
                }
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than the two codes handled below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case NORMAL_ITEM:
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_song, viewGroup, false);
                holder = new MyHolder(v);
                break;
            case ADS_ITEM:
                adRowCreated = true;
                View myView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_ads, viewGroup, false);
                MyAds myAds = new MyAds(myView);
                // The ad content is set here, once per created holder, rather than on each bind.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), myAds.imgIconAds);
                AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                myAds.adChoicesContainer.addView(adChoicesView);
                myAds.txvHeadline.setText(nativeAd.getAdTitle());
                myAds.txvBody.setText(nativeAd.getAdBody());
                myAds.txvSponsored.setText(nativeAd.getAdSubtitle());
                myAds.btnInstall.setText(nativeAd.getAdCallToAction());
                holder = myAds;
                myAds.mediaView.setNativeAd(nativeAd);
                // Only the call-to-action button is registered as the clickable part of the ad.
                nativeAd.registerViewForInteraction(myAds.btnInstall);

                break;
        }
        return holder;
    }

    boolean adRowCreated;

    /**
     * Holds the views of the item_ads layout, looked up once for each inflated row.
     */
    public class MyAds extends RecyclerView.ViewHolder {
        ImageView imgIconAds;
        LinearLayout parentViewItem;
        TextView txvHeadline;
        TextView txvSponsored;
        Button btnInstall;
        TextView txvBody;
        LinearLayout adChoicesContainer;
        MediaView mediaView;

        public MyAds(View view) {
            super(view);
            parentViewItem = view.findViewById(R.id.native_ad_unit);
            txvHeadline = view.findViewById(R.id.native_ad_title);
            txvSponsored = view.findViewById(R.id.sponsored_label);
            btnInstall = view.findViewById(R.id.native_ad_call_to_action);
            imgIconAds = view.findViewById(R.id.native_ad_icon);
            txvBody = view.findViewById(R.id.native_ad_body);
            adChoicesContainer = view.findViewById(R.id.ad_choices_container);

            mediaView = view.findViewById(R.id.native_ad_media);
        }
    }

    /**
     * Holds the views of the item_song layout, looked up once so that binds can reuse them.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageview;
        TextView tvNameDurationSongs, tvNameSongListView, txtNameArtists;
        EqualizerView equalizerView;
        RelativeLayout contentItemView;

        public MyHolder(View view) {
            super(view);
            equalizerView = view.findViewById(R.id.equalizer_view);
            imageview = view.findViewById(R.id.cover_song);
            tvNameDurationSongs = view.findViewById(R.id.text_time);
            tvNameSongListView = view.findViewById(R.id.txt_name_song);
            txtNameArtists = view.findViewById(R.id.txt_name_artist);
            contentItemView = view.findViewById(R.id.content_item_view);
        }
    }

    // OnItemClick
    public interface CommucationListSong {
        /**
         * Receives the index in arrSong of the clicked song, already adjusted for the ad row.
         */
        void clickSong(final int i);
    }

    /**
     * Replaces any earlier listener; rows bound before this call still reach the new one, because
     * the field is read when the click happens.
     */
    public void setListener(CommucationListSong myInterface) {
        this.myInterface = myInterface;
    }
}
