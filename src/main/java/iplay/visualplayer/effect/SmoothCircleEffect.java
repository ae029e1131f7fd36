/*
 * Draws a closed, smoothly curved outline whose radius follows the band values, mirrored left to
 * right, with three concentric discs and an optional logo in the middle. Each frame the first
 * pointCount bands are smoothed into radii and turned into points across a half turn. Those points
 * are mirrored into the other half and joined by cubic Bézier segments whose end points are
 * midpoints of neighbouring control points. The constructor registers settings and calls
 * loadSettings to fill the fields drawFrame reads. smoothedValues and smoothedScale carry over
 * between frames until reset.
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

import com.common.ModUtils;

import iplay.visualplayer.activities.ImageManagerActivity;
import iplay.visualplayer.c.TouchPoint;
import iplay.visualplayer.utils.CommonUtils;
import iplay.visualplayer.utils.CropHelper;

public class SmoothCircleEffect extends VisualEffect {

	/**
	 * Bands used for the right half; the other 17 of the 36 points are mirror copies.
	 */
	private final int pointCount = 19;

	private final float sampleScale = 0.9f;

	private float sensitivity = 1.0f;

	private float centerSensitivity = 1.0f;
	private float damping;
	private float centerDamping;

	private float scale;

	private int radius;

	private int[] colors = new int[4];

	private Paint strokePaint;

	private float smoothedScale = 1.0f;

	private int[] center = new int[] { 0, 0 };

	/**
	 * Reused outline points; the length matches smoothedValues.
	 */
	private TouchPoint[] points;

	private float[] smoothedValues;

	private int[] offsets = new int[] { 0, 0 };

	private Bitmap logoBitmap;
	private Paint bitmapPaint;

	private boolean useCustomLogo;
	private float logoSize;

	public SmoothCircleEffect(Context context) {
		super(context);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeCap(Cap.ROUND);
		strokePaint.setStrokeJoin(Join.ROUND);

		// Fixed at 36 entries to match getDataSize.
		smoothedValues = new float[36];

		points = new TouchPoint[smoothedValues.length];
		for (int i = 0; i < points.length; ++i) {
			points[i] = new TouchPoint();
		}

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
						"SmoothCircle_customlogo.png",
						new ImageManagerActivity.OnImageSelectedListener() {

							@Override
							public void onImageSelected(String imageUri) {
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

		settings.hideSetting("KEY_CENTER_SENSITIVITY");
		settings.hideSetting("KEY_COL_3");
		settings.hideSetting("KEY_CUSTOM_LOGO_SIZE");

		loadSettings();
	}

	private void loadCustomLogo() {
		logoBitmap = CropHelper.loadBitmap(context, "SmoothCircle_customlogo.png");
		if (logoBitmap != null) {
			logoBitmap.setHasAlpha(true);
		}
	}

	@Override
	public String getName() {
		return "SmoothCircle";
	}

	@Override
	public void drawFrame(int x, int y, int w, int h, Canvas c, float[] data) {
		center[0] = x + w / 2;
		center[1] = y + h / 2;

		c.save();
		if (scale != 1.0f) {
			c.scale(scale, scale, center[0], center[1]);
		}

		float sum = 0;
		for (float mData : data) {
			sum += mData;
		}
		// Averages over the whole data array: 36 values summing to 360 give 0.5 and a target scale
		// ≈ 1.42 at beat sensitivity 1, approached with weight 1 − centerDamping.
		float average = sum / (data.length * 20);

		smoothedScale = CommonUtils.lerp(smoothedScale,
				1.0f + (average * centerSensitivity) / 1.2f,
				1.0f - centerDamping);
		float strokeSize = 0.0f;

		strokeSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeSize, context
				.getResources().getDisplayMetrics());

		strokePaint.setStrokeWidth(strokeSize);

		strokePaint.setColor(colors[0]);

		// A quarter of the width for narrow views, otherwise a quarter of the shorter side.
		if (w < 500) {
			radius = w / 4;
		} else {
			radius = Math.min(w, h) / 4;
		}

		c.translate(center[0], center[1]);

		for (int i = 0; i < points.length; ++i) {
			if (i < pointCount) {
				// Target radius is band·0.9·sensitivity plus the base radius, lerped with weight 1
				// − damping.
				smoothedValues[i] = CommonUtils.lerp(smoothedValues[i], data[i]
						* (sampleScale) * sensitivity + radius, 1.0f - damping);

				points[i].x = 0;
				points[i].y = 0;
				// Each point starts at (0, radius) and is rotated by i/(pointCount − 1)·π, from 0
				// at i = 0 to π at i = 18, e.g. π/2 at i = 9.
				TouchPoint tp = new TouchPoint(0, smoothedValues[i]);

				tp.rotate((float) (i / (float) (pointCount - 1) * Math.PI));
				points[i].copyFrom(tp);
			} else {
				// Second half mirrors the first half across the vertical axis.
				points[i] = points[i
						- (i - pointCount + 1) * 2].copy();
				points[i].x *= -1;
			}
		}

		// Replacing point 0 with the midpoint of its two neighbours makes the seam where the
		// outline closes as smooth as the other joins.
		points[0] = TouchPoint.midpoint(points[1], points[points.length - 1]);
		Path p = new Path();
		p.moveTo((float) points[0].x, (float) points[0].y);
		// Steps by 3 from 0 to 30, eleven segments. Each end point i + 3 is first moved to the
		// midpoint of its two control neighbours, so adjacent curves meet with a shared tangent.
		for (int i = 0; i < points.length - 3; i += 3) {
			points[i + 3] = TouchPoint.midpoint(points[i + 2], points[i + 4]);
			p.cubicTo((float) points[i + 1].x, (float) points[i + 1].y,
					(float) points[i + 2].x, (float) points[i + 2].y,
					(float) points[i + 3].x, (float) points[i + 3].y);
		}
		// The closing segment uses points 34 and 35 as controls and ends back at point 0.
		p.cubicTo((float) points[points.length - 2].x,
				(float) points[points.length - 2].y,
				(float) points[points.length - 1].x,
				(float) points[points.length - 1].y, (float) points[0].x,
				(float) points[0].y);

		// The outline is drawn before the discs, so the discs cover its inner part.
		strokePaint.setColor(colors[0]);
		c.drawPath(p, strokePaint);
		strokePaint.setStrokeWidth(0.0f);
		strokePaint.setColor(colors[2]);
		c.drawCircle(0, 0, radius * 0.47f * smoothedScale, strokePaint);
		strokePaint.setColor(colors[1]);
		c.drawCircle(0, 0, radius * 0.37f * smoothedScale, strokePaint);
		strokePaint.setColor(colors[3]);
		c.drawCircle(0, 0, radius * 0.27f * smoothedScale, strokePaint);

		// Slightly larger than the innermost disc (0.3 vs 0.27 of the radius) at logo size 1.
		int crad = (int) (radius * 0.3f * smoothedScale * logoSize);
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
		// Keeps the 36-entry length while clearing the radii; the scale returns to 1.
		smoothedValues = new float[smoothedValues.length];
		smoothedScale = 1.0f;
	}

	@Override
	public void loadSettings() {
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

		// Reloads the logo file on every settings load.
		loadCustomLogo();
	}
}
