/* Stand-in for the adsdk ad SDK's RequestListener: told when the SDK's start request has finished. */
package adsdk.ads;

public interface RequestListener {
    void onFinish(int code, String message);
}
