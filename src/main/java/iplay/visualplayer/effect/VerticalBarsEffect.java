/*
 * Draws a row of vertical bars centred on the drawing area's horizontal midline. Each bar's height
 * is smoothed from frame to frame toward the mean of two neighbouring amplitude values. The
 * constructor registers settings and then calls loadSettings, which copies them into fields.
 * drawFrame converts those dp values to pixels on every frame and keeps the smoothed heights in
 * barHeights between frames. The setters change fields directly, and the next loadSettings
 * overwrites those changes.
 */
package iplay.visualplayer.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import iplay.visualplayer.utils.CommonUtils;

public class VerticalBarsEffect extends VisualEffect {

    private final float amplitudeFactor = 2.4f;
    private float sensitivity;
    private float damping;
    private float scale;

    /**
     * Number of bars drawn. Each bar reads two amplitude entries, so 18 bars use 36 values,
     * matching getDataSize.
     */
    private int numberColume = 18;

    private final float minValue = 1f, maxValue = 15f,zeroValue = 0f, defaultSize = 12f;

    private Paint barPaint, borderPaint;

    // Canvas drawing properties.
    private int[] colors = new int[2]; //{bars color, border color}
    private float barWidth; //Bar thickness
    private float borderWidth; //Border thickness
    private boolean hueEnabled;

    // Center point of the drawing area.
    private int[] center = {0, 0};

    /**
     * Smoothed bar lengths in pixels, kept across frames so each frame moves on from the last one.
     */
    private float[] barHeights;

    public VerticalBarsEffect(Context context) {
        super(context);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        // A round cap extends each line past both endpoints by half the stroke width, so bars look
        // slightly longer than barHeights.
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        // Sized from dataSize; the draw loop needs it at least as long as the number of
        // columns.
        barHeights = new float[dataSize]; //frequency amplitudes

        // Each FloatParam is given a key, a label, a default, a minimum and a maximum. Hidden
        // settings are still read by loadSettings.
        settings.addSettings(
                new FloatParam("KEY_SENSITIVITY", "Sensitivity", 1f, 0f, 10f),
                new FloatParam("KEY_BAR_WIDTH", "Bar Width", 5f, minValue, 8f),
                new FloatParam("KEY_BORDER_WIDTH", "Border Width", zeroValue, zeroValue, defaultSize),
                new ColorParam("KEY_FILL_COLOR", "Set Fill Color", Color.CYAN),
                new BoolParam("KEY_FILL_TYPE_BOOL","Hue Gradient", true),
                new ColorParam("KEY_KEY_BORDER_COLOR", "Set Border Color", Color.WHITE),
                new FloatParam("DAMPING", "Damping", 0.68f, 0.50f, 0.95f),
                new FloatParam("SCALE", "Horizontal Padding", zeroValue, zeroValue, 300f)
        );
        settings.hideSetting("KEY_SENSITIVITY");
        settings.hideSetting("KEY_BORDER_WIDTH");
        settings.hideSetting("KEY_FILL_TYPE_BOOL");
        settings.hideSetting("KEY_KEY_BORDER_COLOR");
        loadSettings();
    }

    @Override
    public String getName() {
        return "VerticalBars";
    }

    public void setNumberColum(int numberColume) {
        this.numberColume = numberColume;
    }

    @Override
    public void drawFrame(int x, int y, int width, int height, Canvas canvas, float[] amplitudes) {

        center[0] = x + width / 2;
        center[1] = y + height / 2;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Bar width, border width and padding are stored in dp. At density 2, the default 5 dp bar
        // becomes 10 px.
        float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.barWidth, dm);
        float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.borderWidth, dm);
        // Cannot have a padding equal to the view's half
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.scale, dm);
        // The cap of width / 2.1 keeps twice the padding below the width. For width 1000 and a 600
        // px padding, scale becomes about 476, which leaves about 48 px for the bars.
        float scale = Math.min(paddingPx, width / 2.1f);

        barPaint.setStrokeWidth(barWidth);
        // The border stroke is wider than the bar by borderWidth. It is drawn first, so only its
        // edges show around the bar.
        borderPaint.setStrokeWidth(barWidth + borderWidth);
        borderPaint.setColor(colors[1]);

        // Horizontal spacing between bars
        int barSpacing = (int) ((width - 2 * scale) / 19);

        // Stops after numberColume bars. The loop reads amplitudes up to index 2 * numberColume -
        // 1.
        for (int i = 0; i < numberColume; i++) {
            // Target length is 1 plus the mean of the pair times 2.4 times sensitivity. Amplitudes
            // 10 and 20 at sensitivity 1 give 1 + 15 * 2.4 = 37. That target goes to
            // CommonUtils.lerp with factor 1 - damping, which is 0.32 by default.
            barHeights[i] = CommonUtils.lerp(barHeights[i],
                    1 + ((amplitudes[2 * i] + amplitudes[2 * i + 1]) / 2) * amplitudeFactor * sensitivity,
                    1 - damping
            );

            // barSpacing is (width - 2 * scale) / 19, truncated. With width 1000 and scale 0 it is
            // 52, so bars sit at x + 52, x + 104, and so on.
            float pointX = x + scale + barSpacing * (i + 1);
            // True only when the border width in pixels is above zero.
            if (borderWidth + barWidth > barWidth) {
                // The line spans barHeights[i], split evenly above and below center[1].
                canvas.drawLine(
                        pointX,
                        center[1] - barHeights[i] / 2,
                        pointX,
                        center[1] + barHeights[i] / 2,
                        borderPaint
                );
            }
            if(hueEnabled){
                // Hue steps 20 degrees per bar (i / 18 * 360). Brightness rises with length: a 37
                // px bar gets 0.3 + 0.37 = 0.67.
                barPaint.setColor(Color.HSVToColor(new float[]{(i * 1.0f / 18) * 360, 1f, 0.3f + barHeights[i] / 100}));
            } else {
                barPaint.setColor(colors[0]);
            }
            canvas.drawLine(
                    pointX,
                    center[1] - barHeights[i] / 2,
                    pointX,
                    center[1] + barHeights[i] / 2,
                    barPaint
            );
        }
    }

    @Override
    protected int getDataSize() {
        // Two amplitude values for each of the 18 bars.
        return 36;
    }

    @Override
    public void reset() {
        // A fresh zeroed array, so bars grow again from zero length.
        barHeights = new float[dataSize];
    }

    @Override
    public void loadSettings() {
        // The settings object reloads its stored values first, so the reads below see current
        // values.
        settings.loadSettings();
        sensitivity = settings.getFloatSetting("KEY_SENSITIVITY").value;
        damping = settings.getFloatSetting("DAMPING").value;
        scale = settings.getFloatSetting("SCALE").value;
        colors[0] = settings.getColorSetting("KEY_FILL_COLOR").value;
        colors[1] = settings.getColorSetting("KEY_KEY_BORDER_COLOR").value;
        barWidth = settings.getFloatSetting("KEY_BAR_WIDTH").value;
        borderWidth = settings.getFloatSetting("KEY_BORDER_WIDTH").value;
        hueEnabled = true;
    }

    /**
     * These setters take values in the same units as the settings (dp for widths and padding).
     * They do no range checks.
     */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setBorderColor(int color) {
        this.colors[1] = color;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setDamping(float damping) {
        this.damping = damping;
    }

    public void setFillColor(int color) {
        this.colors[0] = color;
    }

    public void setHueColor(boolean enabled) {
        this.hueEnabled = enabled;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSensivity(float sensivity) {
        this.sensitivity = sensivity;
    }
}
