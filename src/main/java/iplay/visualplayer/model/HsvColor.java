/* A colour as hue (0..360), saturation and brightness (0..1), as the colour picker's sliders set it. */
package iplay.visualplayer.model;

import android.graphics.Color;

public class HsvColor {
    public float hue;
    public float saturation;
    public float brightness;

    public int toColor() {
        return Color.HSVToColor(new float[] { hue, saturation, brightness });
    }
}
