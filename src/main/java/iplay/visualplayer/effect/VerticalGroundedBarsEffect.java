/*
 * Draws 18 mirrored bar pairs. One bar of each pair rises from a baseline below the centre, and
 * the other hangs from a line above it. Each bar is half the smoothed length in barHeights.
 * Settings go into fields through loadSettings, and drawFrame converts dp values to pixels on each
 * frame. It uses the same smoothing as the centred bar effect, with a slightly larger amplitude
 * factor.
 */
package iplay.visualplayer.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import iplay.visualplayer.utils.CommonUtils;

public class VerticalGroundedBarsEffect extends VisualEffect {

    private final float amplitudeFactor = 2.5f;
    private float sensitivity;
    private float damping;
    private float scale;

    /**
     * Each bar reads two amplitude entries, so 18 bars use the 36 values given by getDataSize.
     */
    private final int barCount = 18;

    private final float minValue = 1f, maxValue = 15f,zeroValue = 0f, defaultSize = 12f;


    private Paint barPaint, borderPaint;

    // Canvas drawing properties.
    private int[] colors = new int[2]; //{bars color, border color}
    private float barWidth; //Bar thickness
    private float borderWidth; //Border thickness
    private boolean hueEnabled;

    // Center point of the drawing area.
    private int[] center = {0, 0};

    private float[] barHeights;

    public VerticalGroundedBarsEffect(Context context) {
        super(context);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        // A square cap extends each line by half the stroke width, including past the baseline
        // end.
        barPaint.setStrokeCap(Paint.Cap.SQUARE);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        // Holds the smoothed bar lengths in pixels across frames.
        barHeights = new float[dataSize]; //frequency amplitudes

        settings.addSettings(
                new FloatParam("KEY_SENSITIVITY", "Sensitivity", 1f, 0f, 10f),
                new FloatParam("KEY_BAR_WIDTH", "Bar Width", 5f, minValue, 16f),
                new FloatParam("KEY_BORDER_WIDTH", "Border Width", zeroValue, zeroValue, defaultSize),
                new ColorParam("KEY_FILL_COLOR", "Set Fill Color", Color.rgb(255, 128, 0)),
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
        return "VerticalGroundedBars";
    }

    @Override
    public void drawFrame(int x, int y, int width, int height, Canvas canvas, float[] amplitudes) {

        center[0] = x + width / 2;
        center[1] = y + height / 2;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.barWidth, dm);
        float borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.borderWidth, dm);
        // Cannot have a padding equal to the view's half
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.scale, dm);
        // The padding is clamped so that twice the padding stays below the width. For width 1000
        // this limit is about 476 px.
        float scale = Math.min(paddingPx, width / 2.1f);

        barPaint.setStrokeWidth(barWidth);
        borderPaint.setStrokeWidth(barWidth + borderWidth);
        borderPaint.setColor(colors[1]);

        // Horizontal spacing between bars
        int barSpacing = (int)((width - 2 * scale) / 19);

        for (int i = 0; i < barCount; i++) {
            // With amplitudes 10 and 20 at sensitivity 1, the target is 1 + 15 * 2.5 = 38.5. The
            // blend factor passed to lerp is 1 - damping.
            barHeights[i] = CommonUtils.lerp(barHeights[i],
                    1 + ((amplitudes[2 * i] + amplitudes[2 * i + 1]) / 2) * amplitudeFactor * sensitivity,
                    1 - damping
            );

            // The baselines sit at center[1] ± middleY. For height 500 and y 0, middleY is 200,
            // which puts them at 450 and 50.
            int middleY = (int)(height / 2.5);
            float pointX = x + scale + barSpacing * (i + 1);

            // Border strokes are drawn only when the border width in pixels is above zero. They go
            // first so the bars cover their middle.
            if (borderWidth + barWidth > barWidth) {
                canvas.drawLine(
                        pointX,
                        center[1] + middleY,
                        pointX,
                        center[1] + middleY - barHeights[i] / 2,
                        borderPaint
                );
                canvas.drawLine(
                        pointX,
                        center[1] - middleY,
                        pointX,
                        center[1]  - middleY + barHeights[i] / 2,
                        borderPaint
                );
            }
            if(hueEnabled){
                // Hue advances 360 / 18 = 20 degrees per bar. Brightness is 0.3 plus one hundredth
                // of the smoothed length.
                barPaint.setColor(Color.HSVToColor(new float[]{(i * 1.0f / (barCount)) * 360, 1f, 0.3f + barHeights[i] / 100}));
            } else {
                barPaint.setColor(colors[0]);
            }
            // The lower bar rises from the bottom baseline by half the smoothed length.
            canvas.drawLine(
                    pointX,
                    center[1] + middleY,
                    pointX,
                    center[1]  + middleY - barHeights[i] / 2,
                    barPaint
            );
            // The upper bar mirrors it, hanging down from the top baseline.
            canvas.drawLine(
                    pointX,
                    center[1] - middleY,
                    pointX,
                    center[1] - middleY + barHeights[i] / 2,
                    barPaint
            );
        }
    }

    @Override
    protected int getDataSize() {
        return 36;
    }

    @Override
    public void reset() {
        // Replacing the array sets every bar back to zero length.
        barHeights = new float[dataSize];
    }

    @Override
    public void loadSettings() {
        settings.loadSettings();
        sensitivity = settings.getFloatSetting("KEY_SENSITIVITY").value;
        damping = settings.getFloatSetting("DAMPING").value;
        scale = settings.getFloatSetting("SCALE").value;
        colors[0] = settings.getColorSetting("KEY_FILL_COLOR").value;
        colors[1] = settings.getColorSetting("KEY_KEY_BORDER_COLOR").value;
        barWidth = settings.getFloatSetting("KEY_BAR_WIDTH").value;
        borderWidth = settings.getFloatSetting("KEY_BORDER_WIDTH").value;

        hueEnabled = settings.getBooleanSetting("KEY_FILL_TYPE_BOOL").value;
        hueEnabled = true;
    }


    /**
     * When hue is off, both bars use colors[0].
     */
    public void setHueColor(boolean enabled) {
        this.hueEnabled = enabled;
    }
}
