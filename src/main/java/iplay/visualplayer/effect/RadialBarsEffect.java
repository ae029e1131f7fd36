/*
 * Draws a ring of radial bars around the view centre whose lengths follow the smoothed band
 * values, over a half-transparent centre disc that pulses with the overall level. The constructor
 * sets fixed ratios, registers and hides settings, then calls loadSettings to copy them into
 * fields. The public setters overwrite the same fields directly, and their values hold until
 * loadSettings runs again. drawFrame keeps barHeights and smoothedScale between frames and reset
 * clears them; bar and border widths are held in dp and converted to pixels each frame.
 */
package iplay.visualplayer.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.common.MyCenter;

import iplay.visualplayer.activities.ImageManagerActivity;
import iplay.visualplayer.utils.CommonUtils;
import iplay.visualplayer.utils.CropHelper;

public class RadialBarsEffect extends VisualEffect {
	private final float maxBarHeight;

	private final float baseScale;
	private final float maxOffset;
	private final float minOffset;

	private final float radiusRatio;

	// Config variables.
	private float sensitivity;
	private float damping;
	private float barWidth;
	private float borderWidth;
	private final float sensitivityFactor;

	private float centerSensitivity;
	private float centerDamping;
	private float scale;

	private int barRadius;

	private boolean hueGradient;
	private boolean scaleToBeat;
	private boolean useCustomLogo;
	private float logoSize;
	
	/**
	 * Index 0 is the bar fill, 1 the bar border, 2 the centre disc.
	 */
	private int[] colors = new int[3];

	private Paint fillPaint;
	private Paint borderPaint;

	private float smoothedScale = 1.0f;

	private int[] center = new int[] { 0, 0 };

	/**
	 * Smoothed length of each bar in pixels, one per band.
	 */
	private float[] barHeights;

	private Bitmap logoBitmap;
	private Paint bitmapPaint;

	public RadialBarsEffect(Context context) {
		super(context);

		// The ring radius is this fraction of the shorter view side.
		radiusRatio = 0.15f;
		// Doubles band values, before sensitivity, when computing target bar heights.
		sensitivityFactor = 2f;
		baseScale = 1f;

		maxBarHeight = 9;

		minOffset = 0;
		maxOffset = 12;

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeCap(Cap.ROUND);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeCap(Cap.ROUND);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setAntiAlias(true);

		barHeights = new float[dataSize];

		settings.addSettings(
				new FloatParam("KEY_SENSITIVITY", "Sensitivity",
						1.0f, 0.0f, 10.0f),
				new FloatParam("KEY_CENTER_SENSITIVITY",
						"Beat Sensitivity", 1.0f, 0.0f, 10.0f),
				new FloatParam("KEY_BAR_WIDTH", "Bar Width", 5f,
						1f, 10f),
				new FloatParam("KEY_BORDER_WIDTH", "Border Width",
						0f, 0f, 12f),

				new BoolParam("KEY_SCALE_TO_BEAT", "Scale to Beat",
						true),
				new ColorParam("KEY_FILL_COLOR", "Set Fill Color",
						Color.MAGENTA),

				new BoolParam("KEY_FILL_TYPE_BOOL",
						"Hue Gradient", true),

				new ColorParam("KEY_KEY_BORDER_COLOR",
						"Set Border Color", Color.WHITE),

				new ColorParam("KEY_COL_3", "Set Center Color",
						Color.rgb(40, 40, 40)),

				new ImagePickerSetting("LOGO", "Pick Custom Logo",
						"RadialBars_customlogo.png",
						new ImageManagerActivity.OnImageSelectedListener() {

							@Override
							public void onImageSelected(String imageUri) {
							}
						}),

				new BoolParam("KEY_USE_CUSTOM_LOGO",
						"Show Custom Logo", false),

				new FloatParam("KEY_CUSTOM_LOGO_SIZE",
						"Custom Logo Size", 1.0f, 0.0f, 5.0f),

				new FloatParam("DAMPING", "Damping", 0.68f, 0.5f,
						0.95f),
				new FloatParam("CENTER_DAMPING", "Center Damping",
						0.8f, 0.4f, 0.95f),
				new FloatParam("SCALE", "Scale", 1.0f, 0.1f, 2.5f));

		settings.hideSetting("KEY_CENTER_SENSITIVITY");
		settings.hideSetting("KEY_BORDER_WIDTH");
		settings.hideSetting("KEY_SCALE_TO_BEAT");
		settings.hideSetting("KEY_FILL_TYPE_BOOL");
		settings.hideSetting("KEY_COL_3");
		settings.hideSetting("KEY_CUSTOM_LOGO_SIZE");

		loadSettings();

	}

	private void loadCustomLogo() {
		logoBitmap = CropHelper.loadBitmap(context, "RadialBars_customlogo.png");
		if (logoBitmap != null) {
			logoBitmap.setHasAlpha(true);
		}
	}

	@Override
	public String getName() {
		return "RadialBars";
	}

	@Override
	public void drawFrame(int x, int y, int w, int h, Canvas c, float[] data) {
		center[0] = x + w / 2;
		center[1] = y + h / 2;
		c.save();
		if (scale != 1.0f) {
			c.scale(scale, scale, center[0], center[1]);
		}

		// E.g. a 1080×600 view gives 600·0.15 = 90.
		barRadius = (int) (Math.min(w, h) * radiusRatio);

		float sum = 0;

		// With beat scaling the centre disc and bar bases follow the band average: a total of 360
		// over 36 bands gives 360/720 = 0.5 and a target of 1 + 0.5/1.2 ≈ 1.42, reached with lerp
		// weight 1 − centerDamping. Without it the scale is fixed at 1.6.
		if (scaleToBeat) {
			for (int i = 0; i < dataSize; i++) {
				sum += data[i];
			}
			float average = sum / (dataSize * 20);
			smoothedScale = CommonUtils.lerp(smoothedScale, 1.0f + average
					/ 1.2f, 1.0f - centerDamping);
		} else {
			smoothedScale = 1.6f;
		}

		fillPaint.setStrokeWidth(0.0f);
		fillPaint.setColor(colors[2]);
		// Read after setColor, so this is the centre colour's own alpha; restoring it after the
		// disc keeps the half opacity to the disc alone.
		int savedAlpha = fillPaint.getAlpha();
		fillPaint.setAlpha(127);

		c.drawCircle(center[0], center[1], barRadius * 0.67f * smoothedScale,
				fillPaint);

		fillPaint.setAlpha(savedAlpha);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Converts dp with the display density, so a 5 dp bar is 15 px at density 3.
		float barWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, barWidth, metrics);
		float borderWidthPx = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, metrics);

		fillPaint.setStrokeWidth(barWidthPx);

		// The border paint is wider by the border width and drawn first, so it shows as an outline
		// half that width on each side of the fill.
		borderPaint.setStrokeWidth(barWidthPx + borderWidthPx);
		borderPaint.setColor(colors[1]);

		for (int i = 0; i < dataSize; i++) {
			// Target length is band·2·sensitivity scaled by barRadius/160, keeping bars in
			// proportion to the ring: at barRadius 80 a band of 50 aims at 50 px. The lerp weight
			// is 1 − damping.
			barHeights[i] = CommonUtils.lerp(
					barHeights[i],
					data[i] * sensitivityFactor * sensitivity
							* (barRadius / 160f), 1.0f - damping);

			if (hueGradient) {
				// Hue advances 360/dataSize degrees per bar, 10° for 36, at full saturation and
				// value.
				float hue = 1.0f * i / dataSize;
				fillPaint.setColor(Color.HSVToColor(new float[] { hue * 360.0f,
						1.0f, 1.0f }));
			} else {
				fillPaint.setColor(colors[0]);
			}

			// Each bar gets its own save/translate/rotate so the rotations don't accumulate, and
			// the bar is then a vertical line at x = 0.
			c.save();
			c.translate(center[0], center[1]);
			// Starts at −180° and advances 360/dataSize degrees per bar.
			c.rotate(360.0f * i / dataSize - 180);

			if (borderWidthPx > 0) {

				// Runs outward (negative y) from the ring edge by the bar height plus 1 px, so a
				// silent band still shows a short stub.
				c.drawLine(0, -barRadius * smoothedScale, 0,
						-barRadius * smoothedScale - barHeights[i] - 1.0f,
						borderPaint);
			}

			c.drawLine(0, -barRadius * smoothedScale, 0,
					-barRadius * smoothedScale - barHeights[i] - 1.0f,
					fillPaint);

			c.restore();
		}

		// Uses the centre disc's 0.67 factor, so at logo size 1 the image covers the disc.
		int crad = (int) (barRadius * 0.67f * smoothedScale * logoSize);
		// The centre image is the shared MyCenter bitmap, not the loaded logo.
		if (useCustomLogo) {
			// The rectangle is in view coordinates around center, because each per-bar translate
			// was undone by its restore.
			c.drawBitmap(MyCenter.bitmap, null, new RectF(center[0] - crad,
					center[1] - crad, center[0] + crad, center[1] + crad),
					bitmapPaint);
		}

		// Undoes the scale applied at the start.
		c.restore();

	}

	@Override
	protected int getDataSize() {
		return 36;
	}

	@Override
	public void reset() {
		// Clears bar heights and beat scale so the next frame starts from an empty ring.
		barHeights = new float[dataSize];
		smoothedScale = 1.0f;
	}

	@Override
	public void loadSettings() {
		// Loads saved values into the settings before each field is read from them.
		settings.loadSettings();

		sensitivity = settings.getFloatSetting("KEY_SENSITIVITY").value;
		centerSensitivity = settings.getFloatSetting(
				"KEY_CENTER_SENSITIVITY").value;
		boolean savedScaleToBeat = settings.getBooleanSetting("KEY_SCALE_TO_BEAT").value;
		// Beat scaling, hue gradient and custom logo are fixed here, whatever was saved.
		scaleToBeat = true;
		damping = settings.getFloatSetting("DAMPING").value;
		centerDamping = settings.getFloatSetting("CENTER_DAMPING").value;
		scale = settings.getFloatSetting("SCALE").value;

		colors[0] = settings.getColorSetting("KEY_FILL_COLOR").value;
		colors[1] = settings.getColorSetting("KEY_KEY_BORDER_COLOR").value;
		colors[2] = settings.getColorSetting("KEY_COL_3").value;

		barWidth = settings.getFloatSetting("KEY_BAR_WIDTH").value;
		borderWidth = settings.getFloatSetting("KEY_BORDER_WIDTH").value;
		hueGradient = true;

		boolean savedUseCustomLogo = settings.getBooleanSetting("KEY_USE_CUSTOM_LOGO").value;
		useCustomLogo = false;
		logoSize = settings.getFloatSetting("KEY_CUSTOM_LOGO_SIZE").value;

		// Reloads the logo file on every settings load.
		loadCustomLogo();
	}
	
	
	//	    虹彩色彩开启关闭
	public void setHueColor(boolean hue){
		// Chooses between per-bar hue and the single fill colour in drawFrame; loadSettings sets
		// it back to true.
		this.hueGradient = hue;
	}
	
//	设置长条宽度
	public void setBarWidth(float barWidth){
		// In dp; drawFrame converts it to pixels each frame.
		this.barWidth = barWidth;
	}
	
//	形状灵敏度
	public void setSensivity(float sens){
		// Multiplies the target bar heights.
		this.sensitivity = sens;
	}
	
//	设置阻尼
	public void setDamping(float damping){
		// Bar heights use lerp weight 1 − damping, so values near 1 make the bars slower.
		this.damping = damping;
	}
	
//	缩放
	public void setScale(float scale){
		// Applied as a canvas scale around the centre; exactly 1 skips scaling.
		this.scale = scale;
	}
	
//    设置内圈
	public void setKeyCol(int col){
		// Colour of the half-transparent centre disc.
		colors[2] = col;
	}
	
//	设置长条色彩
	public void setFillColor(int fill){
		// Used for the bars only while hueGradient is false.
		colors[0] = fill;
	}
	
//	设置外圈宽色彩
	public void setBorderColor(int border){
		// Drawn only while the border width converts to more than 0 px.
		colors[1] = border;
	}
	
//	控制形状缩放属性开启或关闭
	public void setScaleBeat(boolean scale){
		// False fixes the centre scale at 1.6 instead of following the beat; loadSettings sets it
		// back to true.
		this.scaleToBeat = scale;
	}
	
//	设置中心点灵敏度
	public void setCenterSensivity(float sens){
		// loadSettings replaces this with the saved value.
		this.centerSensitivity = sens;
	}
//	设置中间圆大小
	public void setSizeLogo(float size){
		// Multiplies crad, the half-size of the centre image.
		this.logoSize = size;
	}
	
//	设置中心阻尼
	public void setCenterDamping(float size){
		// The beat scale uses lerp weight 1 − centerDamping.
		this.centerDamping = size;
	}
}
