/*
 * A seek bar that draws short tick marks at given calibration progress values. While the user
 * drags, it snaps the thumb onto a tick once the progress comes within a fortieth of the maximum
 * of that tick, on the side it is approaching from. After setOnSeekBarChangeListener has been
 * called, even with null, user-made changes pass through snapToCalibration. currentProgress
 * records the last settled value so the next change can tell the drag direction. A snap that moves
 * the thumb fires a short vibration and sets vibrating for 50 ms. During that time onTouchEvent
 * swallows touches, and a lift still reports the stop to the listener.
 */
package com.cydalin.edit.ui.view;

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

import app.base.AppDelegate;
import app.common.ScreenUtils;

/**
 * 带校准点的拖动条
 */
public class CalibrationSeekBar extends AppCompatSeekBar {
    public Paint tickPaint;
    public final int disabledTickColor;    //禁用时的校准线颜色
    /**
     * Height in pixels of each tick, 4 dp, drawn downward from the top padding.
     */
    public final int tickLength;

    /**
     * Progress after the last change handled by the wrapper listener; it is compared with the new
     * progress to decide the drag direction.
     */
    public int currentProgress;
    /**
     * Progress values that get ticks and snapping; null or empty turns both off. The array is kept
     * as passed, unsorted, and the first matching entry wins.
     */
    public int[] calibrationProgresses;

    /**
     * Horizontal space between start and end padding, set in onMeasure; ticks are placed along it.
     */
    public int trackWidth;

    public Vibrator vibrator;
    /**
     * True for 50 ms after a snap vibration; touches are swallowed meanwhile.
     */
    public boolean vibrating;
    /**
     * Created once and reused so postDelayed and removeCallbacks refer to the same Runnable.
     */
    public Runnable vibrationResetTask;

    public CalibrationSeekBar(Context context) {
        this(context, null);
    }

    public CalibrationSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public CalibrationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tickLength = ScreenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(),4);
        disabledTickColor = Color.parseColor("#525252");

        initPaint();
    }

    public final void initPaint() {
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(ScreenUtils.dpToPxInt(getContext(),1));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Snaps only when progress lies strictly within tolerance short of a tick in the direction of
     * travel, so moving away from a tick or landing exactly on it does nothing. Example: max 400
     * gives tolerance 10; moving forward from 180 to 195 with a tick at 200 hits because 190 < 195
     * < 200, and progress becomes 200. setProgress re-enters the wrapper listener with fromUser
     * false, so the snap does not recurse.
     */
    public final void snapToCalibration(int progress) {
        if (calibrationProgresses == null || calibrationProgresses.length == 0)
            return;

        // Integer division: a max below 40 gives 0, and then no progress can hit, since both
        // bounds are strict.
        final int tolerance = getMax() / 40;
        // Equal values count as backward, so a repeated progress is tested against the backward
        // window.
        boolean forward = currentProgress < progress;

        for (int calibration : calibrationProgresses) {
            boolean hit = forward ?
                    (progress < calibration && progress > calibration - tolerance) :
                    (progress > calibration && progress < calibration + tolerance);
            if (hit) {
                // 仅在真正移动到校准点位置时才震动
                if (getProgress() != calibration) {
                    // 处理震动
                    if (vibrator == null)
                        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

                    // getSystemService can return null; then the thumb still snaps, only without
                    // vibration.
                    if (vibrator != null) {
                        vibrating = true;

                        if (vibrationResetTask == null)
                            vibrationResetTask = () -> vibrating = false;

                        postDelayed(vibrationResetTask, 50);

                        // VibrationEffect needs API 26; the one-shot uses amplitude 50 on the 1 to
                        // 255 scale, and older devices use the duration-only call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
                        else
                            vibrator.vibrate(50);
                    }
                }

                // Sets the tick value even when already on it; break keeps only the first matching
                // tick.
                setProgress(calibration);
                break;
            }
        }
    }

    /**
     * Each tick's x is its fraction of max times trackWidth, offset by start padding. With max
     * 100, trackWidth 500 and start padding 20, a tick at 30 is drawn at x 170.
     */
    public final void drawCalibrationTicks(Canvas canvas) {
        if (calibrationProgresses == null || calibrationProgresses.length == 0)
            return;

        // Colour is chosen on each draw so an enable or disable change shows on the next
        // invalidate.
        tickPaint.setColor(isEnabled() ? Color.LTGRAY : disabledTickColor);

        for (int calibration : calibrationProgresses) {
            float float_tick_x = getPaddingStart() + (calibration * 1f / getMax()) * trackWidth;
            canvas.drawLine(
                    float_tick_x,
                    getPaddingTop(),
                    float_tick_x,
                    getPaddingTop() + tickLength,
                    tickPaint);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a pending reset and clears the flag directly so the view is not left swallowing
        // touches after it is reattached.
        removeCallbacks(vibrationResetTask);
        vibrating = false;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Ticks are drawn first so the track and thumb paint over them.
        drawCalibrationTicks(canvas);

        super.onDraw(canvas);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Recomputed on every measure so tick positions follow size changes.
        trackWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a snap vibration is marked, the default seek handling is skipped so the thumb
        // stays on the tick instead of following the finger.
        if (vibrating) {
            // An up in this window never reaches the base class, so the stop callback, the
            // analytics click tracking and the pressed-state reset are done here.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (progressListener != null) {
                    progressListener.onStopTrackingTouch(this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(this);
                }

                setPressed(false);
                invalidate();
            }
            return true;
        }

        return super.onTouchEvent(ev);
    }

    public void setCalibrationProgresses(int... progresses) {
        calibrationProgresses = progresses;
    }

    /**
     * The caller's listener as given; the base seek bar holds only the wrapper.
     */
    public OnSeekBarChangeListener progressListener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        this.progressListener = l;

        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (l != null)
                    l.onProgressChanged(seekBar, progress, fromUser);

                // Only user-made changes snap; programmatic ones, including the snap's own
                // setProgress, pass straight through.
                if (fromUser)
                    snapToCalibration(progress);

                // This runs after any nested snap callback, so currentProgress ends as the
                // snapped value.
                currentProgress = getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (l != null)
                    l.onStartTrackingTouch(seekBar);
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (l != null)
                    l.onStopTrackingTouch(seekBar);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }
}
