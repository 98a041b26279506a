/*
 * A seek bar that draws short tick marks at chosen progress values and, while the user drags,
 * snaps the thumb onto a tick it is approaching, with a short vibration. Snapping lives in the
 * wrapper listener installed by setOnSeekBarChangeListener, so it runs only after that setter has
 * been called, even with null. onMeasure stores the track width that drawTicks uses to place the
 * ticks. A snap sets isVibrating for 50 ms, and during that time onTouchEvent swallows touches.
 */
package com.cydalin.lib_base.view;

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

import app.core.foundation.utils.StatusBarUtils;
/**
 * 可以设置"校准点”的 SeekBar
 * 校准的含义就是：在拖动过程中，如果接近了 "校准点"，就会吸附到该点，并有震动反馈(需要权限)，来告知切换了 一个新的不错的值
 */
public class CalibrationSeekBar extends AppCompatSeekBar {
    /** 校准点 */
    public int[] calibrationProgresses;

    /**
     * One stroke paint is shared by all ticks; drawTicks resets its color on every draw to follow
     * the enabled state.
     */
    public Paint tickPaint;
    /** 轨道 画布 的宽度 */
    public int trackWidth;
    /** 校准点 线条的高度（轨道上方） */
    public int tickHeight;

    /** ✅提示校准值 已经变化的震动是否还在进行中 */
    public boolean isVibrating;
    /**
     * Looked up on the first snap and then kept; if the service is unavailable it stays null and
     * snaps are silent.
     */
    public Vibrator vibrator;
    public int disabledTickColor = Color.parseColor("#525252");
    /** 上一次的进度，用于判断拖动方向 */
    public int lastProgress;

    public SeekBar.OnSeekBarChangeListener userChangeListener;

    /**
     * Created on the first snap and reused, so removeCallbacks on detach can cancel the pending
     * reset of isVibrating.
     */
    public Runnable clearFlagRunnable;
    public CalibrationSeekBar(Context context) {
        this(context, null);
    }

    public CalibrationSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }
    public CalibrationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tickHeight = StatusBarUtils.dp2px(context, 4);
        initPaint();
    }

    public final void initPaint(){
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.LTGRAY);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(StatusBarUtils.dp2px(getContext(), 1)); // 刻度线条宽度
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Usable track length between the horizontal paddings. Until the first measure it is 0, so
        // every tick sits at the start padding.
        trackWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Ticks are drawn first so the track and thumb drawn by super paint over them.
        drawTicks(canvas);
        super.onDraw(canvas);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the snap vibration runs, every touch is consumed so the drag cannot pull the thumb
        // off the tick. The UP event reaches super as a cancel, so tracking ends without moving
        // the thumb.
        if (isVibrating) {
            // 拦截停止Tracking事件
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
     * Stores the array as given without redrawing, so ticks update on the next draw. Snapping
     * checks ticks in array order and takes the first match.
     */
    public void setCalibrationProgresses(int ... calibrationProgresses){
        this.calibrationProgresses = calibrationProgresses;
    }

    /**
     * setOnSeekBarChangeListener 用于区分系统内部调用和外部数据调用
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener changeListener) {
        this.userChangeListener = changeListener;
        OnSeekBarChangeListener wrapperChangeListener = new OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (changeListener != null) {
                    changeListener.onProgressChanged(seekBar, progress, fromUser);
                }
                if (fromUser) {
                    // Only user drags snap. The setProgress inside the snap reports fromUser as
                    // false, so it does not re-enter snapping.
                    snapToCalibrationPoint(progress);
                }
                // Updated after the snap check, so direction is always judged against the previous
                // value, the tick after a snap.
                lastProgress = getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(seekBar);
                }
            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(seekBar);
                }
                // Reports each end of a drag to the analytics helper as a click on the bar.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        };
        super.setOnSeekBarChangeListener(wrapperChangeListener);
    }


    public final void drawTicks(Canvas canvas) {
        if (calibrationProgresses == null || calibrationProgresses.length == 0) {
            return;
        }
        tickPaint.setColor(isEnabled() ? Color.LTGRAY : disabledTickColor);
        for (int tick : calibrationProgresses) {
            // Maps progress linearly onto the track: with trackWidth 600, max 100 and tick 25, x
            // is 150 plus the start padding.
            float x = trackWidth * 1f * tick / getMax() + getPaddingStart();
            canvas.drawLine(x, getPaddingTop(), x, getPaddingTop() + tickHeight, tickPaint);
        }
    }

    public final void snapToCalibrationPoint(int progress) {
        if (calibrationProgresses == null || calibrationProgresses.length == 0) {
            return;
        }
        // The snap window is one fortieth of max, rounded down. Max 200 gives 5, so a tick at 100
        // catches 96 to 99 going up and 101 to 104 going down. With max below 40 the window is 0
        // and nothing snaps.
        int range = getMax() / 40;
        // Equal values count as moving down.
        boolean isFromLessToMore = lastProgress < progress;
        for (int tick : calibrationProgresses) {
            boolean needSnap = (isFromLessToMore && progress < tick && progress > tick - range)
                    ||(!isFromLessToMore && progress > tick && progress < tick + range);
            if (needSnap) {
                if (getProgress() != tick) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    }
                    if (vibrator != null) {
                        isVibrating = true;
                        // Touches are blocked for the same 50 ms that the vibration lasts.
                        postDelayed(clearFlagRunnable == null ? clearFlagRunnable = ()->isVibrating = false : clearFlagRunnable, 50);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
                        } else {
                            vibrator.vibrate(50);
                        }
                    }
                }
                // The thumb jumps to the tick even when no vibrator is available.
                setProgress(tick);
                return;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending reset and clears the flag, so touches are not blocked after the view
        // is reattached.
        removeCallbacks(clearFlagRunnable);
        isVibrating = false;
    }

}
