/*
 * Draws nine pairs of arc bars, mirrored left and right around the centre of the given area, one
 * pair per frequency band. Each frame, VisualEffect.draw turns FFT bytes into 36 magnitudes for
 * drawFrame. drawFrame averages them in groups of four, smooths each bar against its previous
 * height and sweeps arcs on nested ovals; the bar heights array carries this state from frame to
 * frame until reset. The constructor registers the settings and loadSettings copies them into
 * fields, and the settings group calls loadSettings again after each save.
 */
package iplay.visualplayer.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import iplay.visualplayer.utils.CommonUtils;

public class ArcBarsEffect
  extends VisualEffect
{
  private final float gain = 1.9f;
  private final int samplesPerBar = 4;
  private final int barCount = 9;
  private final float minSensitivity = 1.0F;
  private final float maxBarWidth = 7.0F;
  private final float minBorderWidth = 0.0F;
  private final float maxBorderWidth = 12.0F;
  private float barWidth;
  private float borderWidth;
  private float[] barHeights;
  private float sensitivity;
  private float scale;
  private float damping;
  private int[] fillColors = new int[2];
  private boolean hueColor;
  private int[] center = { 0, 0 };
  private Paint fillPaint;
  private Paint borderPaint;
  
  public ArcBarsEffect(Context context)
  {
    super(context);
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setStrokeCap(Paint.Cap.ROUND);
    fillPaint.setStyle(Paint.Style.STROKE);
    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setStrokeCap(Paint.Cap.ROUND);
    borderPaint.setStyle(Paint.Style.STROKE);
    barHeights = new float[dataSize];
    // The settings are added before loadSettings runs, because it looks each one up by key and a
    // missing key would return null.
    settings.addSettings(new VisualEffect.Setting[] { new VisualEffect.FloatParam("KEY_SENSITIVITY", "Sensitivity", 1.0F, 0.0F, 10.0F), new VisualEffect.FloatParam("KEY_BAR_WIDTH", "Bar Width", 4.0F, 1.0F, 8.0F), new VisualEffect.FloatParam("KEY_BORDER_WIDTH", "Border Width", 0.0F, 0.0F, 12.0F), new VisualEffect.ColorParam("KEY_FILL_COLOR", "Set Fill Color", Color.YELLOW), new VisualEffect.BoolParam("KEY_FILL_TYPE_BOOL", "Hue Gradient", true), new VisualEffect.ColorParam("KEY_KEY_BORDER_COLOR", "Set Border Color", Color.WHITE), new VisualEffect.FloatParam("DAMPING", "Damping", 0.66F, 0.5F, 0.95F), new VisualEffect.FloatParam("SCALE", "Scale", 1.0F, 0.1F, 5.0F) });
    // Hidden settings keep their stored or default values but get no control in the settings
    // dialog.
    settings.hideSetting("KEY_SENSITIVITY");
    settings.hideSetting("KEY_BORDER_WIDTH");
    settings.hideSetting("KEY_FILL_TYPE_BOOL");
    settings.hideSetting("KEY_KEY_BORDER_COLOR");
    loadSettings();
  }
  
  @Override
  public String getName()
  {
    return "ArcBars";
  }
  
  @Override
  public void drawFrame(int x, int y, int width, int height, Canvas canvas, float[] magnitudes)
  {
    // Uses integer division: x 0 and width 1081 give a centre of 540.
    center[0] = (x + width / 2);
    center[1] = (y + height / 2);
    canvas.save();
    if (scale != 1.0F) {
      canvas.scale(scale, scale, center[0], center[1]);
    }
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Widths are in dp, e.g. 4 dp is 8 px at density 2.0.
    float barWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, barWidth, displayMetrics);
    float borderWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, displayMetrics);
    fillPaint.setStrokeWidth(barWidthPx);
    borderPaint.setStrokeWidth(barWidthPx + borderWidthPx);
    borderPaint.setColor(fillColors[1]);
    // Example: width 1400 gives margin 100 and step 70, so bar 0 spans 1200 px across and bar 8
    // spans 80 px. Every oval has the same height, min(height, width) less twice the margin.
    int margin = width / 14;
    int step = (width - margin * 2) / 17;
    for (int bar = 0; bar < barCount; bar++)
    {
      // Average four magnitudes per bar, highest band on the outermost arc
      float sum = 0.0F;
      for (int sample = 0; sample < samplesPerBar; sample++) {
        sum += magnitudes[(8 - bar) * samplesPerBar + sample];
      }
      // The height is an arc sweep in degrees. Four magnitudes summing to 40 give a target of 10 ×
      // 1.9 × sensitivity 1 + 1 = 20, and lerp weighs it by 1 − damping, which is 0.34 at the
      // default damping. Because of the +1, silence still targets a 1° arc.
      barHeights[bar] = CommonUtils.lerp(barHeights[bar], sum / samplesPerBar * gain * sensitivity + 1.0F, 1.0F - damping);
      RectF arcBounds = new RectF(center[0] - width / 2 + margin + bar * step, center[1] - Math.min(height, width) / 2 + margin, center[0] + width / 2 - margin - bar * step, center[1] + Math.min(height, width) / 2 - margin);
      // This is true only when the border width is above zero. The wider border strokes go first,
      // so the fill covers their middle and leaves an outline.
      if (borderWidthPx + barWidthPx > barWidthPx)
      {
        // One arc is centred on 0° (the right side) and its twin on 180° (the left side), each
        // spanning half the height either way.
        canvas.drawArc(arcBounds, -barHeights[bar] / 2.0F, barHeights[bar], false, borderPaint);
        canvas.drawArc(arcBounds, 180.0F - barHeights[bar] / 2.0F, barHeights[bar], false, borderPaint);
      }
      if (hueColor) {
        // Hue runs from 320° on the outermost bar to 0° on the innermost, and brightness rises
        // with height; height 20 gives 0.5.
        fillPaint.setColor(Color.HSVToColor(new float[] { (8 - bar) * 1.0F / barCount * 360.0F, 1.0F, barHeights[bar] / 100.0F + 0.3F }));
      } else {
        fillPaint.setColor(fillColors[0]);
      }
      canvas.drawArc(arcBounds, -barHeights[bar] / 2.0F, barHeights[bar], false, fillPaint);
      canvas.drawArc(arcBounds, 180.0F - barHeights[bar] / 2.0F, barHeights[bar], false, fillPaint);
    }
    canvas.restore();
  }
  
  @Override
  protected int getDataSize()
  {
    // Nine bars times four samples; VisualEffect reads twice this many FFT bytes.
    return 36;
  }

  @Override
  public void reset()
  {
    // A new zeroed array makes every bar grow again from nothing.
    barHeights = new float[dataSize];
  }
  
  @Override
  public void loadSettings()
  {
    settings.loadSettings();
    sensitivity = settings.getFloatSetting("KEY_SENSITIVITY").value;
    damping = settings.getFloatSetting("DAMPING").value;
    scale = settings.getFloatSetting("SCALE").value;
    fillColors[0] = settings.getColorSetting("KEY_FILL_COLOR").value;
    fillColors[1] = settings.getColorSetting("KEY_KEY_BORDER_COLOR").value;
    barWidth = settings.getFloatSetting("KEY_BAR_WIDTH").value;
    borderWidth = settings.getFloatSetting("KEY_BORDER_WIDTH").value;
    boolean hueGradient = settings.getBooleanSetting("KEY_FILL_TYPE_BOOL").value;
    // The stored gradient setting is read, but the hue gradient stays enabled
    hueColor = true;
  }
  
  public void setHueColor(boolean hueColor)
  {
    this.hueColor = hueColor;
  }
}
