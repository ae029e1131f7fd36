/*
 * Drives the song list: one song row per entry of the passed song list, plus a single native ad
 * row at position 2 when the ad constructor was used and there are at least three songs.
 * getItemCount and getItemViewType decide where the ad sits, onCreateViewHolder inflates and fills
 * the ad row once, and onBindViewHolder maps each other position back to a song index before
 * filling it. The row whose song id matches the current entry of Constant.mListSongPlaylist is
 * drawn as playing, and taps report the song index through the listener set by setListener.
 */
package com.normedor.bassbooster.booster.adapter;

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
import com.normedor.bassbooster.booster.R;
import com.normedor.bassbooster.booster.constant.Constant;
import com.normedor.bassbooster.booster.object.SongStruct;
import com.normedor.bassbooster.booster.utils.Utilities;
import com.normedor.bassbooster.booster.view.EqualizerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the song list that can show one native ad row at position 2, before the
 * third song row.
 */
public class SongListAdapterRcv extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private Activity mActivity;
    /**
     * Receives clickSong calls from row taps; it must be set through setListener before any row is
     * tapped.
     */
    CommucationListSong myInterface;
    boolean adRowCreated ;
    private ArrayList<SongStruct> arrSong;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int ADS_ITEM = 1;
    private final int NORMAL_ITEM = 0;


    /**
     * Set only by the constructor that takes a NativeAd, so ADS_ITEM is only produced when
     * nativeAd was supplied.
     */
    private boolean hasAds;
    private NativeAd nativeAd;

    public SongListAdapterRcv(Context hContext, ArrayList<SongStruct> arrSong,Activity activity) {
        super();
        this.arrSong = arrSong;
        mContext = hContext;
        mActivity = activity;

    }

    /**
     * Same as the other constructor, but turns on the ad row, filled from the given ad.
     */
    public SongListAdapterRcv(Context hContext, ArrayList<SongStruct> arrSong,Activity activity,NativeAd nativeAd) {
        super();
        this.arrSong = arrSong;
        mContext = hContext;
        mActivity = activity;
        this.nativeAd = nativeAd;
        hasAds = true;

    }


    @Override
    public int getItemCount() {
        // With an ad and at least three songs, the ad row at position 2 is one row more than the
        // songs, so every song keeps its row.
        return hasAds && arrSong.size() > 2 ? arrSong.size() + 1 : arrSong.size();
    }

    @Override
    public int getItemViewType(int position) {


        // With fewer than three songs there is no position 2, so the ad row never appears.
        if(position==2  ){

            if(hasAds){
                Log.e("test_ads","return ads item in list nhac");
                return ADS_ITEM;
            }else{
                Log.e("test_ads","return normal item in list nhac");
                return NORMAL_ITEM;
            }

        }else{
            return NORMAL_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        int position = i;
        // Only normal rows are bound here; the ad row is filled once, when its holder is created.
        switch (viewHolder.getItemViewType()) {
            // Worked example with five songs and an ad: six rows, positions 0 and 1 are songs 0
            // and 1, position 3 shows song 2 and position 5 shows song 4.
            case NORMAL_ITEM:
                // the ad occupies slot 2, so later rows map to the previous song index
                if (hasAds && position > 2)
                    position -= 1;
                MyHolder mySong = (MyHolder) viewHolder;
                mySong.tvNameSongListView.setText(arrSong.get(position).getNameSong());
                mySong.tvNameDurationSongs.setText("" + Utilities.milliSecondsToTimer(arrSong.get(position).getDurationSong()));
                mySong.tvNameSongListView.setText(arrSong.get(position).getNameSong());
                mySong.txtNameArtists.setText(arrSong.get(position).getNameArtist());
                // Captured after the ad shift, so the listener always receives the index into
                // arrSong, not the adapter position.
                final int finalPosition = position;
                mySong.equalizerView.animateBars();





                mySong.contentItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myInterface.clickSong(finalPosition);
                    }
                });

                // Ids are compared as strings ignoring case; this needs Constant.mListSongPlaylist
                // to hold an element at Constant.positionInAlbum.
                if (arrSong.get(position).getIdSong().toString().equalsIgnoreCase(Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdSong().toString())) {
                    // The playing row swaps its duration text for the animated equalizer and uses
                    // the highlight colours.
                    mySong.tvNameDurationSongs.setVisibility(View.GONE);
                    mySong.equalizerView.setVisibility(View.VISIBLE);
                    mySong.equalizerView.animateBars();

                    mySong.contentItemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_song_playing));
                    mySong.txtNameArtists.setTextColor(Color.WHITE);
                    mySong.tvNameSongListView.setTextColor(Color.WHITE);
                } else {
                    // Every other row must reset these properties as well, because recycled
                    // holders keep whatever the previous song set.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder built = null;
        View v;
        switch (i) {
            case NORMAL_ITEM:
                 v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_song, viewGroup, false);
                built = new MyHolder(v);
                break;
            case ADS_ITEM:
                // Fills all ad views from nativeAd here, since onBindViewHolder skips ad rows and
                // the holder is not refilled on rebind.
                adRowCreated =true;
                View myView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ads, viewGroup, false);
                MyAds myAds = new MyAds(myView);
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), myAds.imgIconAds);
                myAds.adChoicesContainer.addView(new AdChoicesView(mContext, nativeAd, true));
                myAds.txvHeadline.setText(nativeAd.getAdTitle());
                myAds.txvBody.setText(nativeAd.getAdBody());
                myAds.txvSponsored.setText(nativeAd.getAdSubtitle());
                myAds.btnInstall.setText(nativeAd.getAdCallToAction());
                myAds.mediaView.setNativeAd(nativeAd);
                // Only the call-to-action button is registered with the ad, so it is the view the
                // ad library tracks for clicks.
                nativeAd.registerViewForInteraction(myAds.btnInstall);
                built = myAds;
                break;
        }
        return built;
    }


    public void setListener(CommucationListSong listener){
        this.myInterface = listener;
    }

    public interface CommucationListSong{
        void clickSong(int index);
    }

    /**
     * Holds the views of one song row, looked up once from item_song.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        EqualizerView equalizerView;
        TextView tvNameSongListView;
        TextView tvNameDurationSongs;
        TextView txtNameArtists;
        ImageView imageview;
        RelativeLayout contentItemView;

        public MyHolder(View view) {
            super(view);

            this.equalizerView = view.findViewById(R.id.equalizer_view);
            this.imageview = view.findViewById(R.id.cover_song);
            this.tvNameDurationSongs = view.findViewById(R.id.text_time);
            this.tvNameSongListView = view.findViewById(R.id.txt_name_song);
            this.txtNameArtists = view.findViewById(R.id.txt_name_artist);
            this.contentItemView = view.findViewById(R.id.content_item_view);



        }

    }

    /**
     * Holds the views of the ad row, looked up once from item_ads and filled in
     * onCreateViewHolder.
     */
    public   class MyAds extends RecyclerView.ViewHolder {

        LinearLayout  parentViewItem;
        TextView txvHeadline;
        TextView txvSponsored;
        Button btnInstall;
        ImageView imgIconAds;
        TextView  txvBody;
        LinearLayout adChoicesContainer;
        MediaView mediaView;


        public MyAds(View view) {
            super(view);
            this.parentViewItem = view.findViewById(R.id.native_ad_unit);
            this.txvHeadline  = view.findViewById(R.id.native_ad_title);
            this.txvSponsored = view.findViewById(R.id.sponsored_label);
            this.btnInstall = view.findViewById(R.id.native_ad_call_to_action);
           this.imgIconAds = view.findViewById(R.id.native_ad_icon);
           this.txvBody = view.findViewById(R.id.native_ad_body);
           this.adChoicesContainer = view.findViewById(R.id.ad_choices_container);
           this.mediaView = view.findViewById(R.id.native_ad_media);



        }

    }
}
