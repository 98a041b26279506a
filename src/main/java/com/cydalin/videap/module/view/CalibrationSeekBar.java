/*
 * Seek bar that draws short tick marks at given progress values. While the user drags, it snaps
 * onto a tick when the thumb comes just short of it and gives a short vibration. After a snap,
 * touches are swallowed for 50 ms so the drag does not pull the thumb straight off the tick.
 * Snapping runs inside the wrapper listener installed by setOnSeekBarChangeListener, so it works
 * only after that method has been called.
 */
package com.cydalin.videap.module.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.DpUtil;

public class CalibrationSeekBar extends AppCompatSeekBar {

	private Vibrator vibrator;
	private int[] calibrationProgresses;
	private OnSeekBarChangeListener progressListener;
	/**
	 * Width between the start and end padding, set in onMeasure; tick x positions are scaled
	 * across it.
	 */
	private int measuredTrackWidth;
	private Paint paint;
	private int tickLength;
	private int disabledColor = Color.parseColor("#525252");
	/**
	 * Last progress seen by the listener; snapToCalibration compares against it to tell the drag
	 * direction.
	 */
	private int currentProgress;
	/**
	 * True for 50 ms after a snap that vibrated; onTouchEvent consumes every event while it is
	 * set.
	 */
	private boolean isTouchLocked = false;
	private Runnable resetTouchRunnable;

	public CalibrationSeekBar(Context context) {
		this(context, null);
	}

	public CalibrationSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public CalibrationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		tickLength = DpUtil.dpToPx(context, 4);
		initPaint();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels a pending unlock and clears the lock so a reattached view accepts touches.
		removeCallbacks(resetTouchRunnable);
		isTouchLocked = false;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Ticks are drawn before the superclass, so the track and thumb paint over them.
		drawCalibrationTicks(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredTrackWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isTouchLocked) {
			// A lift during the lock is passed on as a cancel, so the superclass ends the drag
			// without applying the lift position; the copied event is recycled afterwards.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Values use the same units as getMax(); the array is stored as given.
	 */
	public void setCalibrationProgresses(int... progresses) {
		this.calibrationProgresses = progresses;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		this.progressListener = l;
		// The caller's listener is wrapped. The wrapper forwards every callback, then snaps on
		// user changes and records the new progress.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (progressListener != null) {
					progressListener.onProgressChanged(seekBar, progress, fromUser);
				}
				if (fromUser) {
					// Runs after the caller has been told the raw progress; a snap then sets the
					// progress again.
					snapToCalibration(progress);
				}
				currentProgress = getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (progressListener != null) {
					progressListener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (progressListener != null) {
					progressListener.onStopTrackingTouch(seekBar);
				}
				// Each finished drag is reported to the analytics helper as a click on the seek
				// bar.
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}
		});
	}

	private void drawCalibrationTicks(Canvas canvas) {
		if (calibrationProgresses == null || calibrationProgresses.length == 0) {
			return;
		}
		paint.setColor(isEnabled() ? Color.LTGRAY : disabledColor);
		float startY = getPaddingTop();
		float endY = getPaddingTop() + tickLength;
		for (int progress : calibrationProgresses) {
			// Example: with max 100, value 50, start padding 20 and a track width of 600, x = 20 +
			// 0.5 × 600 = 320.
			float startX = getPaddingStart() + (progress * 1F / getMax()) * measuredTrackWidth;
			float endX = startX;
			canvas.drawLine(startX, startY, endX, endY, paint);
		}
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DpUtil.dpToPx(getContext(), 1));
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	private void snapToCalibration(int progress) {
		if (calibrationProgresses == null || calibrationProgresses.length == 0) {
			return;
		}
		// Uses integer division. A max of 100 gives 2, so only progress 49 snaps to a tick at 50
		// while rising, or 51 while falling; a max below 40 gives 0, and nothing snaps.
		int tolerance = getMax() / 40; // 容差值可以根据需要调整
		boolean increasing = currentProgress < progress;
		for (int targetProgress : calibrationProgresses) {
			// Snaps only when approaching from the matching side within the tolerance; the first
			// matching tick in array order wins.
			if ((increasing && progress < targetProgress && progress > targetProgress - tolerance) || (!increasing && progress > targetProgress && progress < targetProgress + tolerance)) {
				// Vibration and the touch lock happen only if the progress is not already on the
				// tick.
				if (getProgress() != targetProgress) {
					if (vibrator == null) {
						vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
					}
					if (vibrator != null) {
						// The lock is set only when a vibrator service was found.
						isTouchLocked = true;
						if (resetTouchRunnable == null) {
							resetTouchRunnable = () -> isTouchLocked = false;
						}
						postDelayed(resetTouchRunnable, 50L);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							// Vibrates for 50 ms at amplitude 50 on the platform's 1 to 255 scale;
							// older versions vibrate at the default strength.
							vibrator.vibrate(VibrationEffect.createOneShot(50L, 50));
						} else {
							vibrator.vibrate(50L);
						}
					}
				}
				setProgress(targetProgress);
				break;
			}
		}
	}
}
