/*
 * Draws audio visual effects on a transparent surface from a background thread, reading FFT and
 * waveform bytes from the shared MyCenter.visualizer. Horizontal drags on a target view move
 * scrollOffset within [-1, 1]; each frame draws the current effect shifted by that offset, with
 * the neighbouring effect beside it, so a swipe slides between effects. On release, settleEffect
 * chooses the next, previous or same effect, and animateScrollToRest eases the offset back to zero
 * on a Handler. startVisualizer starts the render thread, and stopVisualizer ends it by clearing
 * running.
 */
package iplay.visualplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.common.MyCenter;
import com.lanrilor.bassbooster.visualizer.constant.Constant;

import iplay.visualplayer.effect.EffectFactory;
import iplay.visualplayer.effect.VisualEffect;
import iplay.visualplayer.geom.Point;
import iplay.visualplayer.utils.CommonUtils;

public class VisualizerSurfaceView extends SurfaceView implements Runnable {

	Context context;
	SurfaceHolder holder;
	boolean running = false;
	public VisualEffect effect;

	/**
	 * Sized to the capture size in startVisualizer and left null if no visualizer exists; the
	 * render loop only runs when one does.
	 */
	byte[] fftData, waveForm;

	Thread thread = null;

	View targetView;

	// --------------------------------------
	// Effect Loading
	// --------------------------------------
	VisualEffect[] effects;
	private int effectIndex;

	Paint clearPaint;

	/**
	 * A fraction of the target width; a positive value means the view is sliding toward the next
	 * effect, which is drawn to the right.
	 */
	public float scrollOffset = 0;
	/**
	 * Non-null while a finger is down; the easing runnable in animateScrollToRest stops when it
	 * sees this set.
	 */
	Point touchStart = null;
	Point lastPoint;

	long lastTouchTime;
	/**
	 * Pixels per second, smoothed by averaging each new sample with the previous value.
	 */
	float swipeVelocity = 0;

	public VisualizerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastPoint = new Point();
		init(context);
	}

	public VisualizerSurfaceView(Context context) {
		super(context);
		lastPoint = new Point();
		init(context);
	}

	private void init(Context context) {
		// In the layout editor the surface, paint and effects are not set up.
		if (isInEditMode())
			return;
		this.context = context;
		// Placing the surface on top with a transparent format lets drawn effects overlay the
		// views beneath it.
		setZOrderOnTop(true);

		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);

		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// selectFirstEffect reads index 0, so this array must not be empty.
		effects = EffectFactory.createEffects(context);

		// 默认第一个视觉效果
		selectFirstEffect();
		Log.e("test1", "" + effects);
	}

	private int getChildTop(View v) {
		int parentId = ((View) v.getParent()).getId();
		return v.getTop();
	}

	private int getChildLeft(View v) {
		int parentId = ((View) v.getParent()).getId();
		return v.getLeft();
	}

	private void clearRect(Canvas canvas, int x, int y, int width, int height) {
		// Clears everything right of the target's right edge, across the full view height.
		canvas.drawRect(x + width, 0, getWidth(), getHeight(), clearPaint);
	}

	private void settleEffect() {
		// Velocity wins over distance: a -400 px/s flick selects the next effect even at offset
		// 0.1, and offset 0.6 selects it at any slow speed.
		if (swipeVelocity < -300 || scrollOffset > .5f) { // 下一个
			animateScrollToRest(getNextVisualizerIndex());
		} else if (swipeVelocity > 300 || scrollOffset < -.5f) { // 上一个
			animateScrollToRest(getPrevVisualizerIndex());
		} else { // 不变
			animateScrollToRest(effectIndex);
		}
	}

	private void selectFirstEffect() {
		effectIndex = 0;
		effect = effects[effectIndex];
		Log.e("test2", " " + effects.length);
		Log.e("test2", " " + effect);
		Log.e("test2", " " + effects[0]);
	}

	public void resetEffects() {
		selectFirstEffect();
		for (VisualEffect effect : effects) {
			effect.reset();
		}
	}

	public void animateScrollToRest(final int targetIndex) {
		// Choosing the next effect at offset 0.6 turns the offset into -0.4, so the picture does
		// not jump; the runnable then lerps it toward 0.
		setVisualizerByIndex(targetIndex);
		// Ease the scroll offset back to zero every 10 ms
		final Handler handler = new Handler();
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (touchStart == null) {
					scrollOffset = CommonUtils.lerp(scrollOffset, 0, .1f);
					if (Math.abs(scrollOffset) < .005f) {
						scrollOffset = 0;
					} else {
						handler.postDelayed(this, 10);
					}
				}
			}
		};
		// The first step runs at once on the caller; the Handler binds to the caller's thread, so
		// this needs a thread with a Looper.
		r.run();
	}

	public void setTouchTarget(final View target, boolean enabled) {
		targetView = target;
		if (enabled) {
			targetView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean consumed = true;
					float posx = event.getX();
					float posy = event.getY();

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Returning false lets the view handle the down event itself, which keeps
						// long-click detection working.
						consumed = false;
						touchStart = new Point(posx, posy);
						swipeVelocity = 0;
						lastTouchTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_MOVE:
						if (touchStart != null) {
							// lastPoint is updated after every event, so the first move measures
							// from the down position.
							float deltaX = posx - lastPoint.x;

							long currentTime = System.currentTimeMillis();
							// For example, -20 px in 10 ms adds -2000 px/s, and halving averages
							// it with the previous value.
							swipeVelocity += deltaX
									/ (currentTime - lastTouchTime) * 1000.0f;
							swipeVelocity /= 2;

							lastTouchTime = currentTime;

							// Dividing by the width turns pixels into a fraction of a page, so
							// dragging left increases the offset.
							scrollOffset = CommonUtils.clamp(scrollOffset - deltaX
									/ targetView.getWidth(), -1, 1);
							// A move of more than 2 px counts as a swipe and blocks the long press
							// until ACTION_UP re-enables it.
							if (Math.abs(deltaX) > 2) {
								// 展示广告
								Constant.checkAndShowAdsSwipe();
								targetView.setLongClickable(false);
								targetView.setHapticFeedbackEnabled(false);
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						consumed = false;
						// Clearing touchStart before settling lets the easing runnable proceed.
						touchStart = null;
						settleEffect();
						targetView.setLongClickable(true);
						targetView.setHapticFeedbackEnabled(true);
						break;
					}

					lastPoint.x = posx;
					lastPoint.y = posy;

					return consumed;
				}
			});

			targetView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Only long presses that are not part of a swipe reach the effect; the event
					// is consumed either way.
					if (targetView.isLongClickable()) {
						effect.onLongPress();
					}
					return true;
				}
			});
		}
	}

	public void stopVisualizer() {
		// The render thread exits at its next loop check; it is not joined here.
		running = false;
		if (MyCenter.visualizer != null) {
			MyCenter.visualizer.setEnabled(false);
		}
	}

	public void startVisualizer() {
		running = true;
		if (MyCenter.visualizer != null) {
			MyCenter.visualizer.setEnabled(true);
			fftData = new byte[MyCenter.visualizer.getCaptureSize()];
			waveForm = new byte[MyCenter.visualizer.getCaptureSize()];
		}
		thread = new Thread(this);
		thread.start();
	}

	public VisualEffect getEffect() {
		return effect;
	}

	public int getNextVisualizerIndex() {
		int i = effectIndex + 1;
		if (i >= effects.length) {
			return 0;
		} else {
			return i;
		}
	}

	public int getPrevVisualizerIndex() {
		int i = effectIndex - 1;
		if (i < 0) {
			return effects.length - 1;
		} else {
			return i;
		}
	}

	@Override
	public void run() {
		synchronized (this) {

			// Target frame time in milliseconds, about 60 frames per second.
			long sleepTime = 16;

			while (running
					&& (MyCenter.visualizer != null && MyCenter.visualizer.getEnabled())) {

				long startTime = System.currentTimeMillis();

				if (holder.getSurface().isValid()
						&& getVisibility() == View.VISIBLE) {

					int x = 0;
					int y = 0;
					int width = getWidth();
					int height = getHeight();
					// Frames are placed within the target view's bounds in its parent, not within
					// this view's own size.
					if (targetView != null) {
						width = targetView.getWidth();
						height = targetView.getHeight();
						x = getChildLeft(targetView);
						y = getChildTop(targetView);
					}
                     try {
                    	 MyCenter.visualizer.getFft(fftData);
                    	 MyCenter.visualizer.getWaveForm(waveForm);
					} catch (Exception e) {
						e.printStackTrace();
						// Any capture failure ends the render loop until startVisualizer is called
						// again.
						break;
					}
					

					Canvas canvas = holder.lockCanvas();
					
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

					// With offset 0.25 and width 400, the current effect is drawn at x-100 and the
					// next effect at x+300.
					float factor = -scrollOffset;
					effect.draw((int) (x + factor * width), y, width,
							height, canvas, fftData);
					if (scrollOffset > 0) {
						int nextEffect = getNextVisualizerIndex();
						// Call it's own clear method? Need to ensure we are
						// not clearing too much
						effects[nextEffect].draw(
								(int) (x + factor * width + width), y, width,
								height, canvas, fftData);
						clearRect(canvas, x, y, width, height);
					} else if (scrollOffset < 0) {
						int prevEffect = getPrevVisualizerIndex();
						effects[prevEffect].draw(
								(int) (x + factor * width - width), y, width,
								height, canvas, fftData);
						clearRect(canvas, x, y, width, height);
					}

					holder.unlockCanvasAndPost(canvas);

					try {
						long elasped = (System.currentTimeMillis() - startTime);
						// Sleeps only for whatever remains of the 16 ms frame budget.
						long delta = sleepTime - elasped;
						if (delta > 0) {
							Thread.sleep(delta);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 设置视觉效果
	 * 
	 * @param effectId
	 */
	public void setEffectById(int effectId) {
		// Unlike setVisualizerByIndex, this leaves scrollOffset unchanged; effectId must be a
		// valid index into effects.
		effectIndex = effectId;
		effect = effects[effectIndex];
	}

	public void setVisualizerByIndex(int i) {
		// Shifting by one page keeps the shown picture in place, and the easing then slides the
		// offset back to zero.
		if (i == getNextVisualizerIndex()) {
			scrollOffset -= 1;
		} else if (i == getPrevVisualizerIndex()) {
			scrollOffset += 1;
		}

		effectIndex = i;
		effect = effects[effectIndex];
	}
}
