/*
 * Draws an audio-reactive ring visualizer. Each frame the band values are smoothed into a closed
 * polygon of radii around the view centre. The polygon is drawn three times in slightly rotated
 * copies, and three concentric discs and an optional user logo go on top. The constructor
 * registers the settings, hides three of them, and calls loadSettings, which copies their values
 * into the fields drawFrame reads. The smoothed radii and smoothedScale carry over between frames
 * until reset clears them, and the logo bitmap is reloaded from its file whenever settings load or
 * a new image is picked.
 */
package iplay.visualplayer.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.Toast;

import com.common.ModUtils;

import iplay.visualplayer.activities.ImageManagerActivity;
import iplay.visualplayer.c.TouchPoint;
import iplay.visualplayer.utils.CommonUtils;
import iplay.visualplayer.utils.CropHelper;

public class CircleEffect extends VisualEffect {

	/**
	 * Multiplies each band value before the base radius is added, so at sensitivity 1 a band of
	 * 100 pushes its vertex 90 px beyond the ring.
	 */
	private final float sampleScale = 0.9f;

	private float sensitivity;
	private float centerSensitivity;
	private float damping;
	private float centerDamping;
	private float scale;

	private int radius;

	/**
	 * Index 0 is the main colour, 1 and 2 the accent copies, 3 the centre disc; loadSettings fills
	 * 1 from KEY_COL_1 ("Set Color 2") and 2 from KEY_COL_2 ("Set Color 1").
	 */
	private int[] colors = new int[4];

	private Paint strokePaint;

	private float smoothedScale = 1.0f;

	private int[] center = new int[] { 0, 0 };
	private int[] offsets = new int[] { 0, 0 };

	/**
	 * Per-band radius smoothed across frames; its length comes from dataSize here and in reset.
	 */
	private float[] smoothedValues;

	private Bitmap logoBitmap;
	private Paint bitmapPaint;

	private boolean useCustomLogo;
	private float logoSize;

	public CircleEffect(Context context) {
		super(context);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeJoin(Join.ROUND);

		smoothedValues = new float[dataSize];

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);

		settings.addSettings(
				new FloatParam("KEY_SENSITIVITY", "Sensitivity",
						1.0f, 0.0f, 10.0f),
				new FloatParam("KEY_CENTER_SENSITIVITY",
						"Beat Sensitivity", 1.0f, 0.0f, 10.0f),

				new ColorParam("KEY_COL_0", "Set Main Color",
						Color.YELLOW),
				new ColorParam("KEY_COL_2", "Set Color 1",
						Color.MAGENTA),
				new ColorParam("KEY_COL_1", "Set Color 2",
						Color.CYAN),
				
				new ColorParam("KEY_COL_3", "Set Center Color",
						context.getResources().getColor(
								ModUtils.getIdColor(context, "visualizerBackground"))),

				new ImagePickerSetting("LOGO", "Pick Custom Logo",
						"Circle_customlogo.png", new ImageManagerActivity.OnImageSelectedListener() {

							@Override
							public void onImageSelected(String imageUri) {
								// On a non-null uri the logo is reloaded from its file, and if the
								// settings dialog is open its Show Custom Logo box is ticked to
								// match; a null uri only shows a toast.
								if (imageUri != null) {
									loadCustomLogo();

									if (settings.getDialog() != null) {
										BoolParam p = settings
												.getBooleanSetting("KEY_USE_CUSTOM_LOGO");
										if (p != null) {
											CheckBox cb = (CheckBox) settings
													.getDialog().findViewById(
															p.viewId);
											if (cb != null) {
												cb.setChecked(true);
											}
										}
									}
								} else {
									Toast.makeText(context,
											"Logo couldn't be loaded.",
											Toast.LENGTH_SHORT).show();
								}
							}
						}),
				new BoolParam("KEY_USE_CUSTOM_LOGO",
						"Show Custom Logo", false),
				new FloatParam("KEY_CUSTOM_LOGO_SIZE",
						"Custom Logo Size", 1.0f, 0.0f, 5.0f),

				new FloatParam("DAMPING", "Damping", 0.68f, 0.4f,
						0.95f),
				new FloatParam("CENTER_DAMPING", "Center Damping",
						0.8f, 0.4f, 0.95f),
				new FloatParam("SCALE", "Scale", 1.0f, 0.1f, 2.5f));

		// Hidden params are still registered and read in loadSettings, only not shown in the
		// panel.
		settings.hideSetting("KEY_CENTER_SENSITIVITY");
	
		settings.hideSetting("KEY_COL_3");
		
		settings.hideSetting("KEY_CUSTOM_LOGO_SIZE");

		// Runs after addSettings, since loadSettings reads each key registered above.
		loadSettings();
	}

	private void loadCustomLogo() {
		// A null result leaves logoBitmap null, and drawFrame then skips the logo.
		logoBitmap = CropHelper.loadBitmap(context, "Circle_customlogo.png");
		if (logoBitmap != null) {
			logoBitmap.setHasAlpha(true);
		}
	}

	@Override
	public String getName() {
		return "Circle";
	}

	@Override
	public void drawFrame(int x, int y, int w, int h, Canvas c, float[] data) {
		center[0] = x + w / 2;
		center[1] = y + h / 2;
		c.save();
		// Scales around the centre so the ring stays centred; the restore at the end undoes this
		// together with the later translate and rotations.
		if (scale != 1.0f) {
			c.scale(scale, scale, center[0], center[1]);
		}

		float sum = 0;
		for (int i = 0; i < dataSize; i++) {
			sum += data[i];
		}
		// Divides by dataSize·20, so with 36 bands a total of 360 gives average 0.5, and at beat
		// sensitivity 1 the target scale is 1 + 0.5/1.2 ≈ 1.42.
		float average = sum / (dataSize * 20);

		// Lerp weight is 1 − centerDamping; the default 0.8 gives 0.2 per frame, so higher damping
		// reacts more slowly.
		smoothedScale = CommonUtils.lerp(smoothedScale,
				1.0f + (average * centerSensitivity) / 1.2f,
				1.0f - centerDamping);
		float strokeSize = 0.0f;
		strokeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeSize, context
				.getResources().getDisplayMetrics());

		strokePaint.setStrokeWidth(strokeSize);

		// Narrow views use a quarter of the width, wider ones a quarter of the shorter side, e.g.
		// 1080×600 gives 150.
		if (w < 500) {
			radius = w / 4;
		} else {
			radius = Math.min(w, h) / 4;

		}
		Path p = new Path();
		// The path starts at (0, previous first radius) and the loop adds lineTo only for i > 0,
		// so close() joins the last vertex back to that start.
		p.moveTo(0, smoothedValues[0]);
		for (int i = 0; i < dataSize; i++) {
			// Target radius is band·0.9·sensitivity + radius, approached with lerp weight 1 −
			// damping (0.32 at the default 0.68).
			smoothedValues[i] = CommonUtils.lerp(smoothedValues[i], data[i]
					* (sampleScale) * sensitivity + radius, 1.0f - damping);

			// Angle starts at 2π and drops by 2π/dataSize per band, 10° steps for 36 bands.
			TouchPoint tp = new TouchPoint(Math.PI * 2 - Math.PI * 2
					/ dataSize * i);
			tp.setRadius(smoothedValues[i]);
			if (i > 0) {
				p.lineTo((float) tp.x, (float) tp.y);
			}
		}
		p.close();

		// Sums the first fifth of the smoothed radii and divides by max·5: with 36 bands max is 7
		// and the divisor 35. Results under 30 are pulled further toward 0 with weight 0.3 before
		// bounding the random offsets.
		int max = dataSize / 5;
		float avg = 0;
		for (int i = 0; i < max; i++) {
			avg += smoothedValues[i];
		}
		avg /= max * 5;
		if (avg < 30) {
			avg = CommonUtils.lerp(avg, 0, 0.3f);
		}
		offsets[0] = (int) CommonUtils.lerp(offsets[0],
				CommonUtils.randomInt((int) (avg)), 0.40f);
		offsets[1] = (int) CommonUtils.lerp(offsets[1],
				CommonUtils.randomInt((int) (avg)), 0.40f);
		// From here the origin is the view centre, so the path and discs are drawn around 0,0.
		c.translate(center[0], center[1]);
		// Net rotations are −3·s, +3·s, then 0 degrees for s = smoothedScale, e.g. ±3.6° at s =
		// 1.2; the main colour comes last so it lies over the two offset copies.
		c.rotate(-3.0f * smoothedScale);
		strokePaint.setColor(colors[1]);
		c.drawPath(p, strokePaint);
		c.rotate(6.0f * smoothedScale);
		strokePaint.setColor(colors[2]);
		c.drawPath(p, strokePaint);
		c.rotate(-3.0f * smoothedScale);
		strokePaint.setColor(colors[0]);
		c.drawPath(p, strokePaint);
		strokePaint.setStrokeWidth(0.0f);
		strokePaint.setColor(colors[2]);
		// Discs shrink from 0.47 to 0.27 of the radius, each drawn over the last, so the centre
		// colour ends on top.
		c.drawCircle(0, 0, radius * 0.47f * smoothedScale, strokePaint);
		strokePaint.setColor(colors[1]);
		c.drawCircle(0, 0, radius * 0.37f * smoothedScale, strokePaint);
		strokePaint.setColor(colors[3]);
		c.drawCircle(0, 0, radius * 0.27f * smoothedScale, strokePaint);

		// Equals the innermost disc radius at logo size 1, so the bitmap is stretched into the
		// square around that disc.
		int crad = (int) (radius * 0.27f * smoothedScale * logoSize);
		if (useCustomLogo && logoBitmap != null) {
			c.drawBitmap(logoBitmap, null, new RectF(-crad, -crad, crad, crad),
					bitmapPaint);
		}
		c.restore();

	}

	@Override
	protected int getDataSize() {
		return 36;
	}

	@Override
	public void reset() {
		// Zeroes the smoothed radii and scale so the next frame grows from the base instead of old
		// values.
		smoothedValues = new float[dataSize];
		smoothedScale = 1.0f;
		offsets[0] = 0;
		offsets[1] = 0;
	}

	@Override
	public void loadSettings() {
		// Loads saved values into the settings before each field is read from them.
		settings.loadSettings();

		sensitivity = settings.getFloatSetting("KEY_SENSITIVITY").value;
		centerSensitivity = settings.getFloatSetting(
				"KEY_CENTER_SENSITIVITY").value;
		damping = settings.getFloatSetting("DAMPING").value;
		centerDamping = settings.getFloatSetting("CENTER_DAMPING").value;
		scale = settings.getFloatSetting("SCALE").value;

		colors[0] = settings.getColorSetting("KEY_COL_0").value;
		colors[1] = settings.getColorSetting("KEY_COL_1").value;
		colors[2] = settings.getColorSetting("KEY_COL_2").value;
		colors[3] = settings.getColorSetting("KEY_COL_3").value;

		useCustomLogo = settings.getBooleanSetting("KEY_USE_CUSTOM_LOGO").value;
		logoSize = settings.getFloatSetting("KEY_CUSTOM_LOGO_SIZE").value;

		// Reloads the logo file on every settings load, so a replaced image appears without
		// recreating the effect.
		loadCustomLogo();
	}
}
