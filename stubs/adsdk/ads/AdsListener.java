/* Stand-in for the adsdk ad SDK's AdsListener: what an ad request reports to the app. */
package adsdk.ads;

public interface AdsListener {
    void onError(String placement, String message);

    void onLoaded(String placement);

    void onDismissed(String placement);
}
