/*
 * Shows a Facebook Audience Network native ad inside an activity's layout and fills its title,
 * body, subtitle, social context, icon, media and call-to-action views. It has two entry points.
 * The one-argument showForMe finds the ad container in the activity and keeps it hidden until an
 * ad loads. The two-argument showForMe searches a given root view and shows that root at once.
 * Both entry points share one static NativeAd, so an ad that has already loaded is shown again
 * without a new request. hideForMe and showAgain only toggle the container stored by the
 * one-argument call, so that call must run first.
 */
package com.lanrilor.bassbooster.visualizer.hepleradd;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.build.gate.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.modder.ModUtils;

public class NativeAdHelper {
    /**
     * Created by whichever overload runs first, then reused by every later call from either
     * overload.
     */
    private static NativeAd mNativeAds = null;
    /**
     * Only the one-argument showForMe assigns this; in the two-argument overload a parameter of
     * the same name hides it.
     */
    private static ViewGroup viewAds;
    /**
     * Activity of the most recent call; the listener looks up its views through this field rather
     * than through the activity captured when it was built.
     */
    private static Activity mActivity;



    /**
     * Finds every ad view by resource name through ModUtils within the activity. It then either
     * starts a load, whose onAdLoaded callback fills the views, or fills them at once from the ad
     * already loaded.
     */
    public static void showForMe(Activity activity) {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        viewAds = activity.findViewById(ModUtils.findViewId(activity, "native_ad_unit"));
        // Hidden first so that an empty slot never appears while loading or after onError.
        viewAds.setVisibility(View.GONE);
        Log.e("test_ads", "id ads : " + Utils.getID(activity, "native_ads"));
        // The NativeAd is bound to the activity passed on the first call; later calls from other
        // activities keep using it.
        if (mNativeAds == null) {
            mNativeAds = new NativeAd(activity, "YOUR_PLACEMENT_ID");
        }
        mActivity = activity;
        // Replaced on every call, so only the latest call's callbacks run when a pending load
        // finishes.
        mNativeAds.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("test", "load error : " + adError.getErrorMessage());
                viewAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                viewAds.setVisibility(View.VISIBLE);
                Log.e("test", "ad load ok");
                TextView txv_headline = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_title"));
                MediaView adMedia = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_media"));
                TextView txv_ad_tech = mActivity.findViewById(ModUtils.findViewId(mActivity, "sponsored_label"));
                Button cta = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_call_to_action"));

                ImageView icon = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_icon"));
                TextView txv_social_context = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_social_context"));
                TextView txv_body = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_body"));
                // The SDK helper fetches the icon image and sets it on the ImageView.
                NativeAd.downloadAndDisplayImage(mNativeAds.getAdIcon(), icon);

                // The AdChoicesView of an earlier load into the same container is replaced.
                LinearLayout adChoicesContainer = mActivity.findViewById(ModUtils.findViewId(mActivity, "ad_choices_container"));
                adChoicesContainer.removeAllViews();
                AdChoicesView adChoicesView = new AdChoicesView(mActivity, mNativeAds, true);
                adChoicesContainer.addView(adChoicesView);

                txv_headline.setText(mNativeAds.getAdTitle());
                adMedia.setNativeAd(mNativeAds);
                txv_body.setText(mNativeAds.getAdBody());
                txv_ad_tech.setText( mNativeAds.getAdSubtitle());
                txv_social_context.setText(mNativeAds.getAdSocialContext());
                cta.setText(mNativeAds.getAdCallToAction());

                // The whole container is registered, so a tap anywhere in it counts as an ad
                // click.
                mNativeAds.registerViewForInteraction(viewAds);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // True when an earlier call has already finished loading; the cached ad is then rendered
        // without a new request.
        if (!mNativeAds.isAdLoaded()) {
            // An exception from loadAd is printed and swallowed, so the container stays hidden.
            try {
                mNativeAds.loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This branch repeats the onAdLoaded steps, showing the container again.
            Log.e("test", "k load ads, dung ads cu cho result");
            viewAds.setVisibility(View.VISIBLE);
            TextView txv_headline = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_title"));
            MediaView adMedia = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_media"));
            TextView txv_ad_tech = mActivity.findViewById(ModUtils.findViewId(mActivity, "sponsored_label"));
            Button cta = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_call_to_action"));

            ImageView icon = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_icon"));
            TextView txv_social_context = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_social_context"));
            TextView txv_body = mActivity.findViewById(ModUtils.findViewId(mActivity, "native_ad_body"));
            NativeAd.downloadAndDisplayImage(mNativeAds.getAdIcon(), icon);

            LinearLayout adChoicesContainer = mActivity.findViewById(ModUtils.findViewId(mActivity, "ad_choices_container"));
            adChoicesContainer.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(mActivity, mNativeAds, true);
            adChoicesContainer.addView(adChoicesView);

            txv_headline.setText(mNativeAds.getAdTitle());
            adMedia.setNativeAd(mNativeAds);
            txv_body.setText(mNativeAds.getAdBody());
            txv_ad_tech.setText( mNativeAds.getAdSubtitle());
            txv_social_context.setText(mNativeAds.getAdSocialContext());
            cta.setText(mNativeAds.getAdCallToAction());

            mNativeAds.registerViewForInteraction(viewAds);
        }
    }
    /**
     * The viewAds parameter is the root to search, and it is made visible immediately. On error
     * only the inner native_ad_unit is hidden, so the rest of the root stays on screen.
     */
    public static void showForMe(Activity activity, View viewAds) {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        viewAds.setVisibility(View.VISIBLE);
        // Resolved through the generated R.id. The other lookups below resolve ids by name through
        // ModUtils, and every lookup is scoped to the given root.
        View myAds = viewAds.findViewById(R.id.native_ad_unit);
        if (mNativeAds == null) {
            mNativeAds = new NativeAd(activity, "YOUR_PLACEMENT_ID");
        }
        mActivity = activity;
        mNativeAds.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("test", "load error : " + adError.getErrorMessage());
                // Captured from the enclosing call; only this inner unit is hidden, not the root.
                myAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("test", "ad load ok");
                TextView txv_headline = viewAds.findViewById(R.id.native_ad_title);
                MediaView adMedia = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_media"));
                TextView txv_ad_tech = viewAds.findViewById(ModUtils.findViewId(mActivity, "sponsored_label"));
                Button cta = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_call_to_action"));

                ImageView icon = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_icon"));
                TextView txv_social_context = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_social_context"));
                TextView txv_body = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_body"));
                NativeAd.downloadAndDisplayImage(mNativeAds.getAdIcon(), icon);
                txv_headline.setText(mNativeAds.getAdTitle());
                adMedia.setNativeAd(mNativeAds);
                txv_body.setText(mNativeAds.getAdBody());
                txv_ad_tech.setText(mNativeAds.getAdSubtitle());
                txv_social_context.setText(mNativeAds.getAdSocialContext());
                cta.setText(mNativeAds.getAdCallToAction());
                // Only the call-to-action button is registered for clicks here, unlike the whole
                // container in the one-argument overload.
                mNativeAds.registerViewForInteraction(cta);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        if (!mNativeAds.isAdLoaded()) {

            // Unlike the other overload, any exception from loadAd propagates to the caller.
            mNativeAds.loadAd();
        } else {
            // The root was already made visible above, so this branch only fills the views.
            Log.e("test_ads", "k load ads, dung ads cu cho shortcut");
            TextView txv_headline = viewAds.findViewById(R.id.native_ad_title);
            MediaView adMedia = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_media"));
            TextView txv_ad_tech = viewAds.findViewById(ModUtils.findViewId(mActivity, "sponsored_label"));
            Button cta = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_call_to_action"));

            ImageView icon = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_icon"));
            TextView txv_social_context = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_social_context"));
            TextView txv_body = viewAds.findViewById(ModUtils.findViewId(mActivity, "native_ad_body"));
            NativeAd.downloadAndDisplayImage(mNativeAds.getAdIcon(), icon);
            txv_headline.setText(mNativeAds.getAdTitle());
            adMedia.setNativeAd(mNativeAds);
            txv_body.setText(mNativeAds.getAdBody());
            txv_ad_tech.setText(mNativeAds.getAdSubtitle());
            txv_social_context.setText(mNativeAds.getAdSocialContext());
            cta.setText(mNativeAds.getAdCallToAction());
            mNativeAds.registerViewForInteraction(cta);
        }

    }

    /**
     * Requires the one-argument showForMe to have run; otherwise the static container is null.
     */
    public static void hideForMe() {
        viewAds.setVisibility(View.GONE);
    }

    /**
     * Shows the same container that hideForMe hides, with its contents as last filled.
     */
    public static void showAgain() {
        viewAds.setVisibility(View.VISIBLE);
    }
}
