/*
 * Loads one native ad asynchronously and, only when it arrives, builds a view from item_ads and
 * attaches it to the given RecyclerView as a HeaderDecoration at pos. addToRcv returns before the
 * ad loads. On error the failure is only logged and the list stays unchanged. Each call makes a
 * new NativeAd and can add another decoration.
 */
package com.lanrilor.bassbooster.visualizer.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.lanrilor.bassbooster.visualizer.R;
import com.lanrilor.bassbooster.visualizer.modder.ModUtils;

public class AddForMe {
	public static void addToRcv(Context context, RecyclerView rcvConfig, int pos) {
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		final NativeAd nativeAd = new NativeAd(context, "YOUR_PLACEMENT_ID");
		// Everything that touches the list happens inside onAdLoaded, on the ad SDK's callback.
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e("test", "onError");
			}

			@Override
			public void onAdLoaded(Ad ad) {
				Log.e("test", "onAdLoaded");

				View myView = LayoutInflater.from(context).inflate(R.layout.item_ads, null);
				TextView txvHeadline = myView.findViewById(ModUtils.findViewId(context, "native_ad_title"));
				TextView txvSponsored = myView.findViewById(ModUtils.findViewId(context, "sponsored_label"));
				Button btnInstall = myView.findViewById(ModUtils.findViewId(context, "native_ad_call_to_action"));
				ImageView imgIconAds = myView.findViewById(ModUtils.findViewId(context, "native_ad_icon"));
				TextView txvBody = myView.findViewById(ModUtils.findViewId(context, "native_ad_body"));
				// The icon is fetched and set by the SDK helper, not by the list.
				NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), imgIconAds);

				LinearLayout adChoicesContainer = myView.findViewById(ModUtils.findViewId(context, "ad_choices_container"));
				AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
				adChoicesContainer.addView(adChoicesView);

				txvHeadline.setText(nativeAd.getAdTitle());
				txvBody.setText(nativeAd.getAdBody());
				txvSponsored.setText(nativeAd.getAdSubtitle());
				btnInstall.setText(nativeAd.getAdCallToAction());

				// Only the call-to-action button is registered, so only taps on it count as ad
				// clicks.
				nativeAd.registerViewForInteraction(btnInstall);
				// The ad view is not added as an adapter item. HeaderDecoration takes the inflated
				// view and the position pos instead.
				rcvConfig.addItemDecoration(new HeaderDecoration(myView, pos));
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		nativeAd.loadAd();
	}
}
