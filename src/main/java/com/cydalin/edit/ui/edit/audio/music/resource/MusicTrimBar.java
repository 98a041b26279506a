/*
 * Horizontal audio trim bar: a left and a right thumb mark a selection whose pixel edges,
 * leftBound and rightBound, map linearly to times by time = duration × x / width. A press is
 * classified as left thumb, right thumb, range drag or outside, and later moves reposition the
 * thumbs and time labels by changing their layout margins. After each handled event except a
 * press, the playhead position is clamped into the selection and the listener receives the start,
 * end and current times. setRange sets times from outside, and onMeasure rebuilds the pixel edges
 * from the stored times once the width is known.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydalin.edit.R;

import app.common.TimeFormatUtils;

/**
 * 自定义音乐裁剪条
 */

public class MusicTrimBar extends LinearLayout implements View.OnTouchListener {

    // 裁剪条左右边界的坐标
    public float leftBound;
    /**
     * leftBound is the left edge of the left thumb and rightBound the right edge of the right
     * thumb, both in view pixels; the right thumb's end margin is width - rightBound.
     */
    public float rightBound;
    /**
     * 每次移动距时的起始坐标
     */
    public float touchX = 0.0F;
    /**
     * 当进度发生变化时用于显示的进度位置
     */
    public float progress;
    /**
     * 左边滑块的宽度
     */
    public float thumbWidth;
    /**
     * 控件的宽度
     */
    public float width;
    /**
     * 记录当前时间
     */
    public long currentTimeMs;
    /**
     * 轨道总的时间长度,以ms为单位
     */
    public long duration;
    /**
     * 轨道的开始指针时间
     */
    public long startTime;
    /**
     * 轨道的结束指针时间
     */
    public long endTime;
    /**
     * 当前触摸的模式, 0--没有, 1--左指针, 2--右指针, 3--拖动, 4--区域外
     */
    public int touchMode = 0;
    /**
     * 数据变化监听器，当数据发生变化的时候会进行通知
     */
    public TrimBarChangeListener listener;
    public ImageView leftThumb;
    public ImageView rightThumb;
    public MusicProgressBar progressBar;
    public TextView startTimeView;
    public TextView endTimeView;
    /**
     * Set once a move exceeds the touch slop and kept until the next press; a release inside the
     * range without it becomes a parent click in dispatchTouchEvent.
     */
    public boolean isDragging;
    /**
     * Holds 255 until the first press records the real pointer id.
     */
    public int activePointerId = 255;

    public MusicTrimBar(Context context) {
        super(context);
        initViews(context);
    }

    public MusicTrimBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * A press returns right after classification, so it triggers no clamp or listener call. Other
     * actions, such as cancel, match no case and go straight to clamping and notification with
     * touchMode unchanged.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                activePointerId = event.getPointerId(0);
                touchX = event.getX(event.findPointerIndex(activePointerId));
                // Example with leftBound 100, rightBound 400 and thumbWidth 30: x in [100, 130)
                // grabs the left thumb and x in [370, 400) the right one. x below 100 or above 400
                // is outside, and everything else, including exactly 400, drags the whole range.
                if (touchX >= leftBound && touchX < leftBound + thumbWidth) {
                    touchMode = 1;
                } else if (touchX >= rightBound - thumbWidth && touchX < rightBound) {
                    touchMode = 2;
                } else {
                    if (touchX < leftBound || touchX > rightBound) {
                        touchMode = 4;
                    } else {
                        touchMode = 3;
                    }
                }
                return;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                float x = event.getX(pointerIndex);
                //如果移动距离超过滑动阀值，则表示为正在拖动
                final ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
                // The slop is measured from touchX, the press position; thumb moves never update
                // touchX, while dragBy does after each step.
                if (Math.abs(x - touchX) > viewConfiguration.getScaledTouchSlop()) {
                    isDragging = true;
                }
                if (!isDragging) {
                    return;
                }
                // Modes 1 and 2 place the thumb under the finger's absolute x, mode 3 moves by the
                // change since the last step, and mode 4 does nothing.
                switch (touchMode) {
                    case 1:
                        moveLeftThumb(x);
                        break;
                    case 2:
                        moveRightThumb(x);
                        break;
                    case 3:
                        dragBy(x);
                        break;
                    case 4:
                        break;
                }
                break;
        }
        //最后验证进度是否小于最小进度
        clampProgress();
        //通知进度发生变化, 是否变更由监听方决定
        if (listener != null) {
            // Times are derived only when a listener is set. Example: duration 60000, width 600,
            // leftBound 150 and rightBound 450 give a start of 15000 ms and an end of 45000 ms.
            startTime = (long) (duration / width * leftBound);
            // The (width - 2 × thumbWidth) factors cancel, leaving (progress - thumbWidth) ×
            // duration / width. With thumbWidth 30 and progress 180 that is 15000 ms, equal to the
            // start time when the playhead sits at its left limit.
            currentTimeMs = (long) ((progress - thumbWidth) * duration
                    / (width - 2 * thumbWidth) * (width - 2 * thumbWidth) / width);
            endTime = (long) (duration / width * rightBound);
            listener.onTrimChanged(startTime, leftBound, endTime, rightBound, currentTimeMs, touchMode);
        }
    }

    /**
     * 设置当前的时间轴时间
     *
     * @param durationMs 需要显示的当前时间(毫秒单位)
     */
    public void setCurrentProgress(long durationMs) {
        // Any time at or past duration pins the playhead to its right limit, which also keeps a
        // zero duration out of the division below. Otherwise, with width 600, thumbWidth 30 and
        // duration 60000, 30000 ms maps to 30 + 30000 × 540 / 60000 = 300 before being clamped
        // into the selection.
        if (durationMs >= duration) {
            progress = rightBound - thumbWidth;
        } else {
            progress = thumbWidth + durationMs * ((width - 2 * thumbWidth) / duration);
            if (progress <= leftBound + thumbWidth) {
                progress = leftBound + thumbWidth;
            }
            if (progress >= rightBound - thumbWidth) {
                progress = rightBound - thumbWidth;
            }
        }
        progressBar.setProgressAndRedraw(progress);
    }

    /**
     * 设置当前裁剪条的时间范围
     *
     * @param durationMs 时间轴的总时长
     * @param startMs    当前裁剪的开始时间
     * @param endMs      当前裁剪的结束时间
     */
    public void setRange(long durationMs, long startMs, long endMs) {
        this.duration = durationMs;
        this.startTime = startMs;
        this.endTime = endMs;
        this.currentTimeMs = startMs;
        // width comes from the last onMeasure, so both bounds are 0 before the first measure, and
        // onMeasure later rebuilds them from the times stored here. Example: duration 60000, width
        // 600 and start 15000 give leftBound 150.
        this.leftBound = startTime * width / duration;
        this.rightBound = endTime * width / duration;
        // The playhead returns to its left limit, matching currentTimeMs = startMs.
        this.progress = leftBound + thumbWidth;

        // 同步滑块位置
        ConstraintLayout.LayoutParams leftLayoutParams = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();
        // Margins are ints, so fractional bounds are truncated when placed; each time label takes
        // the same margin as its thumb.
        leftLayoutParams.setMarginStart((int) leftBound);
        leftThumb.setLayoutParams(leftLayoutParams);
        ConstraintLayout.LayoutParams rightLayoutParams = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();
        rightLayoutParams.setMarginEnd((int) (width - rightBound));
        rightThumb.setLayoutParams(rightLayoutParams);
        RelativeLayout.LayoutParams startTimeParams = (RelativeLayout.LayoutParams) startTimeView.getLayoutParams();
        startTimeParams.setMarginStart((int) leftBound);
        startTimeView.setLayoutParams(startTimeParams);
        RelativeLayout.LayoutParams endTimeParams = (RelativeLayout.LayoutParams) endTimeView.getLayoutParams();
        endTimeParams.setMarginEnd((int) (width - rightBound));
        endTimeView.setLayoutParams(endTimeParams);

    }

    /**
     * 设置裁剪条变更的监听器
     */
    public void setOnTrimBarChangeListener(TrimBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the label text; thumb positions and stored times are untouched.
     */
    public void setTrimEndTime(long endTime) {
        endTimeView.setText(TimeFormatUtils.formatClockMillis(endTime));
    }

    public void setTrimStartTime(long startTime) {
        startTimeView.setText(TimeFormatUtils.formatClockMillis(startTime));
    }

    public final void initViews(Context context) {
        // Inflates into this view; registering itself as touch listener routes every touch that
        // gets past dispatchTouchEvent into handleTouch.
        View root = LayoutInflater.from(context).inflate(R.layout.music_trim_bar, this, true);
        leftThumb = root.findViewById(R.id.iv_thumb_left);
        rightThumb = root.findViewById(R.id.iv_thumb_right);
        startTimeView = root.findViewById(R.id.trim_start_time);
        endTimeView = root.findViewById(R.id.trim_end_time);
        progressBar = root.findViewById(R.id.progress_bar);
        setOnTouchListener(this);
    }

    /**
     * 验证进度,判断是否超出了当前范围
     */
    public void clampProgress() {
        // Dragging the left thumb or the range snaps the playhead to the left limit. Dragging the
        // right thumb puts it 3000 ms before the right limit on the (width - 2 × thumbWidth) /
        // duration scale, e.g. 540 / 60000 × 3000 = 27 px. The checks below then keep it within
        // [leftBound + thumbWidth, rightBound - thumbWidth], so a selection narrower than that
        // offset pulls it to the left limit.
        if (touchMode == 1 || touchMode == 3) {
            progress = leftBound + thumbWidth;
        } else if (touchMode == 2) {
            progress = rightBound - thumbWidth - 1.00f * (width - 2 * thumbWidth) / duration * 3000;
        }
        if (progress <= leftBound + thumbWidth) {
            progress = leftBound + thumbWidth;
        }
        if (progress >= rightBound - thumbWidth) {
            progress = rightBound - thumbWidth;
        }
    }

    /**
     * 移动左指针
     */
    public final void moveLeftThumb(float x) {
        // Ignores x once the thumb, centred under the finger, would reach the right thumb. With
        // rightBound 400 and thumbWidth 30, any x from 355 up is refused, which keeps the left
        // thumb's right edge below 370.
        if (x + thumbWidth / 2 >= rightBound - thumbWidth) {
            return;
        }
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();
        // Centres the thumb on the finger and floors the bound at 0; the check above makes an
        // upper clamp unnecessary.
        leftBound = x - thumbWidth / 2;
        if (leftBound <= 0) {
            leftBound = 0;
        }
        lp.setMarginStart((int) leftBound);
        leftThumb.setLayoutParams(lp);
        RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) startTimeView.getLayoutParams();
        lpt.setMarginStart((int) (leftBound));
        startTimeView.setLayoutParams(lpt);
    }

    /**
     * 移动右指针
     */
    public final void moveRightThumb(float x) {
        // Mirror of the left check: with leftBound 100 and thumbWidth 30, any x up to 145 is
        // refused, so the right thumb's left edge stays past 130.
        if (x - thumbWidth / 2 <= leftBound + thumbWidth) {
            return;
        }
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();
        // margin is the gap from the thumb's right edge to the view's end; a negative value is
        // floored at 0, so rightBound = min(x + thumbWidth / 2, width).
        float margin = width - thumbWidth / 2 - x;
        rightBound = (width - (margin <= 0 ? 0 : margin));
        lp.setMarginEnd((int) (margin <= 0 ? 0 : margin));
        rightThumb.setLayoutParams(lp);
        RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) endTimeView.getLayoutParams();
        lpt.setMarginEnd((int) (margin < 0 ? 0 : margin));
        endTimeView.setLayoutParams(lpt);
    }

    /**
     * 拖动裁剪条
     */
    public final void dragBy(float x) {
        ConstraintLayout.LayoutParams llp = (ConstraintLayout.LayoutParams) leftThumb.getLayoutParams();
        ConstraintLayout.LayoutParams rlp = (ConstraintLayout.LayoutParams) rightThumb.getLayoutParams();
        // delta is measured from the previous step, not from the press.
        float delta = x - touchX;
        // When a thumb is already against an edge and pushed further, nothing moves and touchX is
        // kept, so the offset keeps building from the last applied position.
        if (-delta > leftBound && llp.getMarginStart() <= 0) {
            return;
        }
        if (delta > width - rightBound && rlp.getMarginEnd() <= 0) {
            return;
        }
        // An overshoot is cut to the remaining gap. Example with width 600, leftBound 100,
        // rightBound 400 and delta -150: delta becomes -100, the left margin 0 and the right
        // margin 200 + 100 = 300, so the selection stays 300 px wide.
        if (-delta > leftBound) {
            delta = -llp.getMarginStart();
        } else if (delta > width - rightBound) {
            delta = rlp.getMarginEnd();
        }
        // Both thumbs shift by the same amount, truncated to int margins.
        llp.setMarginStart((int) (llp.getMarginStart() + delta));
        rlp.setMarginEnd((int) (rlp.getMarginEnd() - delta));
        leftThumb.setLayoutParams(llp);
        RelativeLayout.LayoutParams llpt = (RelativeLayout.LayoutParams) startTimeView.getLayoutParams();
        llpt.setMarginStart(llp.getMarginStart());
        startTimeView.setLayoutParams(llpt);
        rightThumb.setLayoutParams(rlp);
        RelativeLayout.LayoutParams rlpt = (RelativeLayout.LayoutParams) endTimeView.getLayoutParams();
        rlpt.setMarginEnd(rlp.getMarginEnd());
        endTimeView.setLayoutParams(rlpt);
        // Bounds are re-read from the int margins so they match what is laid out.
        leftBound = llp.getMarginStart();
        rightBound = width - rlp.getMarginEnd();
        this.touchX = x;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 测量整个控件的宽度和高度,会先从measure入手
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // width and thumbWidth are only known here; on every measure the bounds are rebuilt from
        // startTime and endTime and the playhead is reset to the left limit.
        width = getMeasuredWidth();
        thumbWidth = leftThumb.getMeasuredWidth();
        this.rightBound = this.endTime * width / duration;
        this.leftBound = this.startTime * width / duration;
        this.progress = leftBound + thumbWidth;
        progressBar.setProgress(progress);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        handleTouch(event);
        // Always consumes the event, so later moves and the release keep arriving here.
        return true;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Presses outside the selection are refused so the parent can handle them; presses inside
        // stop ancestors from intercepting the moves that follow.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean outsideBound = event.getX() < leftBound
                    || event.getX() > rightBound;
            if (outsideBound) {
                return false;
            }
            requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release inside the range without a drag becomes a click on the parent and is not
            // passed down, so handleTouch never sees it and touchMode stays 3 until the next
            // press.
            if (!isDragging) {
                if (touchMode == 3) {
                    ((View) getParent()).performClick();
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(event);

    }

    /**
     * Called from handleTouch after every handled event except a press, whether or not anything
     * moved.
     */
    public interface TrimBarChangeListener {

        /**
         * 当裁剪条的区间发生变化的时候会回调此方法
         *
         * @param startMs   当前裁剪的开始时间
         * @param startX    开始时间对应的坐标
         * @param endMs     裁剪的结束时间
         * @param endX      结束时间对应的坐标
         * @param currentMs 当前需要显示的时间
         * @param touchMode 当前滑动模式
         */
        void onTrimChanged(long startMs, float startX, long endMs, float endX, long currentMs, int touchMode);
    }
}
