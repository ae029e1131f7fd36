/* Stand-in for the adsdk ad SDK's App: shows no ad; start asks no server and reports its request finished on the main thread. */
package adsdk.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class App {
    public static void start(Context context, final int appId, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(appId, "no ad");
            }
        });
    }
}
