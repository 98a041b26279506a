/*
 * Range selector over a media timeline that maps pixel positions of a draggable clip box to start
 * and end times. initTime stores the times and requests layout, and onLayout then computes the box
 * geometry once through updateClip. Touches go from onTouch to handleTouch, which resizes or moves
 * the box from a snapshot taken on ACTION_DOWN. notifyChange converts the box back to times,
 * reports them to the listener and refreshes the two time labels. setProgress places the playback
 * indicator inside the box.
 */
package com.cydalin.videap.module.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.libcommon.utils.TimeUtil;
import com.cydalin.videap.R;

/**
 * 剪切时间线
 */

public class TrimTimelineBar extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = TrimTimelineBar.class.getSimpleName();
    /**
     * Recomputed in updateClip as the minimum box content width in pixels, derived from
     * minDuration.
     */
    private int contentWidth = 20; // 最小内容区域的宽
    private int touchState = 0; // 当前操作对钩  0: 不可编辑，1：滑动左侧滑块 2：滑动中间滑块 3：滑动右侧滑块
    /**
     * Read from the left handle's width in onLayout; the layout assumes the right handle is the
     * same width.
     */
    private int handleWidth; // 左侧滑块的宽
    private boolean allowLeftMove = true; // 中间滑块可滑动
    private int downClipLeft = 0; // down时区域的左边界
    private int downClipRight = 0;
    private int downClipWidth = 0;
    private float downX = 0; // down时的x
    private OnTimeLineChangeListener listener;
    private long totalTime = 1000; // 总时间
    private long startTime = 0; // 起始时间
    private long endTime = 1000;
    private long playingTime = 0;
    private long minDuration;// 最小剪切时间
    private long selectedDuration;// 选中的时间长度
    /**
     * Start at -1 so the first drag report always differs from the last one sent.
     */
    long lastStartTime = -1;
    long lastEndTime = -1;
    private View backgroundView; //背景
    private boolean layoutDone = false;
    private int viewWidth = 0;

    private View indicatorView; //指示器
    private View timeLineLeft;
    private View leftMarginView;
    private LinearLayout previewLayout; //预览图
    private RelativeLayout clipLayout; //拖动区
    private TextView leftText;
    private TextView rightText;
    private RelativeLayout.LayoutParams clipParams;
    private RelativeLayout.LayoutParams indicatorParams;

    private Context context;
    private boolean canDrag = false;
    /**
     * Minimum total box width, which is contentWidth plus both handles; drags cannot shrink the
     * box below it.
     */
    private int clipWidth;
    /**
     * Replaced on every ACTION_DOWN with the first pointer's id; moves are tracked only for that
     * pointer.
     */
    private int pointerId = 255;
    /**
     * True lets the user resize the box with the handles; false locks its duration so a drag only
     * moves the box.
     */
    private boolean useClipWidth = false;

    public TrimTimelineBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bar_timeline_trim, TrimTimelineBar.this, true);
        backgroundView = view.findViewById(R.id.background);

        clipLayout = (RelativeLayout) view.findViewById(R.id.time_clip_layout);

        leftText = (TextView) view.findViewById(R.id.left_text);
        rightText = (TextView) view.findViewById(R.id.right_text);

        indicatorView = view.findViewById(R.id.indicator_view);
        previewLayout = (LinearLayout) view.findViewById(R.id.image_previews);
        timeLineLeft = view.findViewById(R.id.time_line_left);
        leftMarginView = view.findViewById(R.id.left_margin_view);
        clipParams = (LayoutParams) clipLayout.getLayoutParams();
        indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        setOnTouchListener(this);
    }

    // 触摸滑动区域背景设置
    public void setRangeBarBackgroundColor(int color) {
        clipLayout.setBackgroundColor(color);
    }

    /**
     * Returns the preview image strip, not backgroundView.
     */
    public LinearLayout getBackgroundView() {
        return previewLayout;
    }

    // 整个View背景设置
    @Override
    public void setBackgroundColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    // 初始时间
    public boolean initTime(long total, long start, long end, long playing, int width, boolean useClipWidth) {
        LogUtils.i(TAG, "initTime total= " + total + " ,start=" + start + ",end=" + end + ",playing=" + playing);
        long taotal_time_limit = minDuration;
        // 数字越界
        if (total < 0L || start < 0L || end < 0L || playing < 0L) {
            LogUtils.e(TAG, "initTime must > 0");
            return false;

        }

        if (total < taotal_time_limit) {
            LogUtils.e(TAG, "total must > " + taotal_time_limit);
            return false;
        }
        if (useClipWidth) {
            minDuration = 500;
        } else {
            selectedDuration = end - start;
            minDuration = selectedDuration;
        }
        // Clearing this lets onLayout recompute the geometry for the new times.
        layoutDone = false;
        if (total > 0L) {
            totalTime = total;
        }
        startTime = start;
        endTime = end;
        playingTime = playing;
        this.useClipWidth = useClipWidth;
        // 所以初始化都在这里了…… 不用开发者自己再去调用requestLayout()
        requestLayout();
        // The left handle, left label and indicator are shown only when width is 2 or 8, and
        // left-handle and middle drags also depend on this.
        canDrag = width == 2 || width == 8;
        if (canDrag) {
            leftText.setVisibility(VISIBLE);
            indicatorView.setVisibility(VISIBLE);
            timeLineLeft.setVisibility(VISIBLE);
        } else {
            leftText.setVisibility(INVISIBLE);
            indicatorView.setVisibility(GONE);
            timeLineLeft.setVisibility(INVISIBLE);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Geometry is computed only once per initTime, so later layout passes, even after a size
        // change, keep the current box.
        if (getWidth() <= 0 || layoutDone) {
            return;
        }

        if (totalTime < 0L || startTime < 0L || endTime < 0L || playingTime < 0L) {
            LogUtils.w(TAG, "initTime must >0");
            return;
        }

        if (startTime > endTime) {
            LogUtils.w(TAG, "start must < end");
            return;
        }

        if (startTime > totalTime) {
            LogUtils.w(TAG, "start must < total");
            return;
        }
        layoutDone = true;
        viewWidth = r - l;
        handleWidth = timeLineLeft.getWidth();
        updateClip();
        LogUtils.d(TAG, "lenImage left=" + clipParams.leftMargin + ",width=" + clipParams.width + ",indicate left=" + indicatorParams.leftMargin);
    }

    // 更新指示器
    private void updateIndicator(long will) {
        LogUtils.d(TAG, "layoutParamsOfIndicator 1 leftMargin=" + indicatorParams.leftMargin + ",width=" + indicatorParams.width);
        // 总宽
        int length = viewWidth - handleWidth * 2;
        LogUtils.d(TAG, "changeIndicator  length ==" + length);
        if (length == 0) {
            return;
        }
        // 起止时间
        long visibilityTimeStart = clipParams.leftMargin * totalTime / length;
        long visibilityTimeEnd = (clipParams.leftMargin + clipParams.width - handleWidth * 2) * totalTime / length;
        //计算时间范围内播放时间
        playingTime = will - visibilityTimeStart;

        playingTime = playingTime > 0 ? playingTime : 0;
        // 时间跨度
        long totalLength = visibilityTimeEnd - visibilityTimeStart;
        LogUtils.d(TAG, "totalLength = " + totalLength);
        if (totalLength == 0) {
            return;
        } else {
            float rate;
            if (playingTime > totalLength) {
                rate = 1.0f;
            } else {
                rate = ((float) playingTime) / totalLength;
            }
            LogUtils.d(TAG, "rate = " + rate);
            if (handleWidth == 0) {
                handleWidth = DpUtil.dpToPx(context, 20);
            }
            indicatorParams.leftMargin = (int) ((clipParams.width - handleWidth * 2) * rate) + handleWidth - indicatorParams.width / 2;
            indicatorView.setLayoutParams(indicatorParams);
            LogUtils.d(TAG, "layoutParamsOfIndicator 2 leftMargin=" + indicatorParams.leftMargin + ",width=" + indicatorParams.width);
            LogUtils.d(TAG, "changeIndicator timeOfPlaying=" + playingTime + ",timeOfMediaLength=" + totalTime + ",rate=" + rate);
        }
    }

    public void setIndicatorView(boolean isShow) {
        if (isShow) {
            indicatorView.setVisibility(VISIBLE);
        } else {
            indicatorView.setVisibility(GONE);
        }
    }

    public void setLeftBackground(int color) {
        leftMarginView.setBackgroundColor(color);
    }

    // 设置时间改变监听器
    public void setOnTimeLineChangeListener(OnTimeLineChangeListener listener) {
        this.listener = listener;
    }

    // 更新start和end时间
    public void updateClip() {
        // 总宽  去掉两侧的控件对应的标杆位置
        int length = viewWidth - handleWidth * 2;
        // 内容区域宽
        contentWidth = (int) Math.ceil((double) (minDuration * length) / totalTime);
        //加上两侧的控件长度
        clipWidth = contentWidth + handleWidth * 2;
        clipParams.leftMargin = (int) (startTime * (length) / totalTime);
        clipParams.width = (int) ((endTime - startTime) * (length) / totalTime) + handleWidth * 2;
        LogUtils.d(TAG, "fixed onLayout  layoutParamsOfLength.leftMargin=" + clipParams.leftMargin + ", layoutParamsOfLength.width=" + clipParams.width);
        // 内容宽度不大于最小值时，使用最小宽度
        if (clipParams.width - handleWidth * 2 <= contentWidth) {
            clipParams.width = contentWidth + handleWidth * 2;
        }
        // A box wider than the view is reset to cover the whole view from the left edge.
        if (clipParams.width > getWidth()) {
            clipParams.width = viewWidth;
            clipParams.leftMargin = 0;
        }
        clipLayout.setLayoutParams(clipParams);
        updateLabels(startTime, endTime);
    }

    public void setProgress(long now) {
        updateIndicator(now);
    }

    /**
     * Each move is computed from the ACTION_DOWN snapshot plus the total finger offset, so small
     * moves do not accumulate rounding. Only the listed actions are handled; the raw action value
     * is compared, so secondary-pointer events match no case.
     */
    public void handleTouch(MotionEvent event) {
        int action = event.getAction();
        int index;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerId = event.getPointerId(0);
                index = event.findPointerIndex(pointerId);
                downX = event.getX(index);

                downClipLeft = clipParams.leftMargin;
                downClipRight = clipParams.leftMargin + clipParams.width - handleWidth;
                downClipWidth = clipParams.width;
                // The right handle is hit-tested without canDrag, so it stays draggable when the
                // left handle and middle are not.
                if (downX >= downClipLeft && downX <= downClipLeft + handleWidth && canDrag) {
                    touchState = 1;
                } else if (downX >= downClipRight && downX <= downClipRight + handleWidth) {
                    touchState = 3;
                } else if (downX > downClipLeft + handleWidth && downX < downClipRight && canDrag) {
                    touchState = 2;
                } else {
                    touchState = 0;
                }
                // In locked-duration mode every touch moves the whole box, whatever region was
                // hit.
                if (!useClipWidth) {
                    touchState = 2;
                }
                notifyChange(action);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getWidth() != 0 && listener != null) {
                    // The release is reported as action 2 using the box's final position.
                    notifyChange(2);
                }
                touchState = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                index = event.findPointerIndex(pointerId);
                if (index < 0) {
                    return;
                }
                float x = event.getX(index);
                // Moves whose x lies outside the view are ignored, leaving the box where the last
                // valid move put it.
                if (x < 0 || x > getWidth()) {
                    LogUtils.w(TAG, "x=" + x + ",getwidth=" + getWidth());
                    return;
                }
                int tmpWidth = downClipWidth;
                int tmpLeft = downClipLeft;
                int xMove = (int) (x - downX);
                LogUtils.d(TAG, "ACTION_MOVE changeState=" + touchState + ",xMove+" + xMove);
                switch (touchState) {
                    case 1: // 滑动左侧
                        if (x < downClipRight) {
                            tmpWidth = downClipWidth - xMove;
                            tmpLeft = downClipLeft + xMove;
                            break;
                        }
                        LogUtils.d(TAG, "unknown state ");
                        return;

                    case 2: // 滑动中间
                        if (!allowLeftMove) {
                            return;
                        }
                        tmpLeft = downClipLeft + xMove;
                        break;

                    case 3: // 滑动右侧
                        if (!(x > downClipLeft)) {
                            LogUtils.d(TAG, "unknown state ");
                            return;
                        }
                        tmpWidth = downClipWidth + xMove;
                        break;

                    default:
                        LogUtils.d(TAG, "unknown state ");
                        return;

                }
                // When the box is shrunk below its minimum, left-handle drags keep the right edge
                // fixed. Example: down left 184, width 356, clipWidth 126, and a drag of +300
                // gives width 56, which is raised to 126, with left 184 + 356 - 126 = 414.
                if (tmpWidth < clipWidth) { // 范围选择宽度不能小于滑块的宽度 最起码可以看到一个完整的滑块
                    tmpWidth = clipWidth;
                    if (touchState == 1) {
                        tmpLeft = downClipLeft + downClipWidth - clipWidth;
                    }
                }
                // Moves that would push the box past either view edge are dropped rather than
                // clamped.
                if (tmpLeft < 0) {
                    return;
                }
                if (tmpLeft + tmpWidth > viewWidth) { // 超出总长度
                    LogUtils.w(TAG, "ill data");
                    return;
                }

                LayoutParams params = clipParams;
                params.width = tmpWidth;
                params.leftMargin = tmpLeft;
                clipLayout.setLayoutParams(params);
                if (getWidth() != 0 && listener != null) {
                    notifyChange(1);
                }
                LogUtils.d(TAG, "ACTION_MOVE layoutParamsOfLength the right point=" + (clipParams.width + clipParams.leftMargin));
                LogUtils.d(TAG, "ACTION_MOVE layoutParamsOfLength.width=" + clipParams.width + ",leftMargin=" + clipParams.leftMargin);
                break;
        }
    }

    // 通知时间更新  0: 按下 1: 拖动 2: 抬起
    public void notifyChange(int action) {
        if (touchState == 0) {
            return;
        }
        boolean startChange;
        // isDragLeft is false only for right-handle drags; middle drags count as start changes.
        if (touchState == 3) {
            startChange = false;
        } else {
            startChange = true;

        }
        int timePosStart, timePosEnd, length = viewWidth - handleWidth * 2;
        if (length == 0) {
            return;
        }
        timePosStart = clipParams.leftMargin;
        timePosEnd = clipParams.leftMargin + clipParams.width - handleWidth * 2;
        long startTime = timePosStart * totalTime / length;
        long endTime;

        if (useClipWidth) {
            endTime = timePosEnd * totalTime / length;
        } else {
            endTime = startTime + selectedDuration;
        }
        if (startTime < 0) {
            startTime = 0;
        }
        if ((totalTime - endTime) < 0) {
            endTime = totalTime;
        }
        LogUtils.d(TAG, "TimePosStart=" + timePosStart + ",timePosEnd=" + timePosEnd + ",startTime=" + startTime + ",endTime=" + endTime);
        switch (action) {
            case 0:
                if (listener != null) {
                    listener.onTimeLineChanged(startTime, endTime, action, startChange);
                }
                // 按下后继续按拖动的方式判断时间是否变化
            case 1:
                if (!(startTime == this.lastStartTime && (endTime == this.lastEndTime))) {
                    if (listener != null) {
                        listener.onTimeLineChanged(startTime, endTime, action, startChange);
                    }
                    lastStartTime = startTime;
                    lastEndTime = endTime;
                }
                break;

            case 2:
                if (listener != null) {
                    listener.onTimeLineChanged(startTime, endTime, action, startChange);
                }
                break;
            default:
                return;
        }
        updateLabels(startTime, endTime);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (totalTime < 0 || getWidth() < 0) {
            LogUtils.e(TAG, "onTouch error: must specify time");
        }
        handleTouch(event);
        // Consuming every event keeps the following move and up events coming to this view. Bad
        // state is only logged, and the event is still handled.
        return true;
    }

    // update labels
    private void updateLabels(long leftTime, long rightTime) {

        int leftTextWidth = leftText.getWidth();
        LayoutParams p_l = (LayoutParams) leftText.getLayoutParams();
        LayoutParams p_r = (LayoutParams) rightText.getLayoutParams();
        int left_text_limit = viewWidth - p_l.leftMargin - leftTextWidth;
        int right_text_limit = viewWidth - p_r.rightMargin - leftTextWidth;
        int ll = clipParams.leftMargin + handleWidth - leftTextWidth;
        int rl = viewWidth - clipParams.leftMargin - clipParams.width + handleWidth - leftTextWidth;
        if (ll < 0) {
            ll = 0;
        } else if (ll + leftTextWidth > right_text_limit) {
            ll = right_text_limit - leftTextWidth;
        }
        if (rl < 0) {
            rl = 0;
        } else if (rl + leftTextWidth > left_text_limit) {
            rl = left_text_limit - leftTextWidth;
        }
        p_l.leftMargin = ll;
        p_r.rightMargin = rl;
        leftText.setLayoutParams(p_l);
        rightText.setLayoutParams(p_r);

        String leftTimeStr = TimeUtil.formatTime(leftTime);
        String rightTimeStr = TimeUtil.formatTime(rightTime);
        leftText.setText(leftTimeStr);
        rightText.setText(rightTimeStr);
    }

    public interface OnTimeLineChangeListener {
        void onTimeLineChanged(long startTime, long endTime, int state, boolean isDragLeft);
    }

    public TrimTimelineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        // Forcing left-to-right layout keeps the leftMargin arithmetic valid in right-to-left
        // locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }
}
