/*
 * Stores the visualizer background type and colour in App.preferences, and loads the background
 * image for the current orientation from internal storage. The image file names match those passed
 * to CropHelper, so a crop saved as vizbg.jpg or vizbg_land.jpg is what appears here.
 */
package iplay.visualplayer.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.lanrilor.bassbooster.visualizer.R;

import iplay.visualplayer.App;

public class VisualizerBackground {

    public static int getBackgroundType(){
        // Type defaults to 0 when none has been stored.
        return App.preferences.getInt("iplay.visualplayer.KEY_VIZBG_TYPE", 0);
    }

    public static void setBackgroundColor(int color){
        App.preferences.edit().putInt("iplay.visualplayer.KEY_VIZBG_COLOR", color).apply();
    }

    private static void preloadBackgrounds(Activity activity){
        com.a.a.t.a(activity).b(CropHelper.getImageFile(activity, "vizbg_land.jpg"));
        com.a.a.t.a(activity).b(CropHelper.getImageFile(activity, "vizbg.jpg"));
    }

    public static void loadBackground(Activity activity, int orientation, ImageView target, boolean preload){
        // Only portrait uses vizbg.jpg; landscape and any other orientation value use
        // vizbg_land.jpg.
        String file = orientation == Configuration.ORIENTATION_PORTRAIT ? "vizbg.jpg" : "vizbg_land.jpg";
        if(preload)
            preloadBackgrounds(activity);
        com.a.a.t.a(activity).a(CropHelper.getImageFile(activity, file)).a().c().a(target);
    }

    public static int getDefaultColor(){
        return App.getInstance().getResources().getColor(R.color.skin_default_bg);
    }

    public static int getBackgroundColor(){
        // With no stored colour, it falls back to the same skin_default_bg colour that
        // getDefaultColor returns.
        return App.preferences.getInt("iplay.visualplayer.KEY_VIZBG_COLOR", App.getInstance().getResources().getColor(R.color.skin_default_bg));
    }

    public static void setBackgroundType(int type){
        App.preferences.edit().putInt("iplay.visualplayer.KEY_VIZBG_TYPE", type).apply();
    }
}
