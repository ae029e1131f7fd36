/* Draws one line across the drawing area through the amplitude samples, rising above the middle as they grow. */
package iplay.visualplayer.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import iplay.visualplayer.utils.CommonUtils;

public class WaveformEffect extends VisualEffect {

    /**
     * This fixed gain multiplies every sample together with sensitivity.
     */
    private final float amplitudeFactor = 2.4f;
    private float sensitivity;
    private float damping;
    private float lineWidth;
    private int color;

    private Paint linePaint;
    private Path path = new Path();

    /**
     * Holds one smoothed height per sample, kept from frame to frame so that the line eases
     * instead of jumping.
     */
    private float[] heights;

    public WaveformEffect(Context context) {
        super(context);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        heights = new float[dataSize];

        // These keys must match the ones loadSettings reads back.
        settings.addSettings(
                new FloatParam("KEY_SENSITIVITY", "Sensitivity", 1f, 0f, 10f),
                new FloatParam("KEY_LINE_WIDTH", "Line Width", 3f, 1f, 10f),
                new ColorParam("KEY_FILL_COLOR", "Set Line Color", Color.GREEN),
                new FloatParam("DAMPING", "Damping", 0.68f, 0.50f, 0.95f)
        );
        loadSettings();
    }

    @Override
    public String getName() {
        return "Waveform";
    }

    @Override
    public void drawFrame(int x, int y, int width, int height, Canvas canvas, float[] amplitudes) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // lineWidth is in dp and is turned into px on each frame, e.g. 3 dp at density 2 gives 6
        // px.
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidth, dm));
        linePaint.setColor(color);

        // Heights are subtracted from the middle, so louder samples are drawn higher and negative
        // ones fall below the middle.
        int middleY = y + height / 2;
        // The first sample sits on the left edge and the last on the right one.
        float step = width / (float) (dataSize - 1);
        // The path is reused, so it is cleared on every frame.
        path.reset();
        // amplitudes needs at least dataSize entries.
        for (int i = 0; i < dataSize; i++) {
            // Eases toward amplitude * 2.4 * sensitivity by 1 - damping per frame, like the bars.
            heights[i] = CommonUtils.lerp(heights[i], amplitudes[i] * amplitudeFactor * sensitivity, 1 - damping);
            // For example, with damping 0.68, sensitivity 1, amplitude 10 and a height of 0, the
            // target is 24 and one frame moves 0.32 of the way, to 7.68 px above the middle.
            float pointY = middleY - heights[i];
            // The first point starts the path, and each later one joins it with a straight
            // segment.
            if (i == 0) {
                path.moveTo(x, pointY);
            } else {
                path.lineTo(x + step * i, pointY);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    protected int getDataSize() {
        return 64;
    }

    @Override
    public void reset() {
        // Fresh zeros drop the smoothed heights, so the line starts again flat at the middle.
        heights = new float[dataSize];
    }

    @Override
    public void loadSettings() {
        // Stored values are read before the fields are filled from them.
        settings.loadSettings();
        sensitivity = settings.getFloatSetting("KEY_SENSITIVITY").value;
        lineWidth = settings.getFloatSetting("KEY_LINE_WIDTH").value;
        color = settings.getColorSetting("KEY_FILL_COLOR").value;
        damping = settings.getFloatSetting("DAMPING").value;
    }
}
