/*
 * Trim-range bar for a media clip, built from a draggable frame (timeClipLayout) over a strip of
 * preview images, with pixel offsets mapped linearly to milliseconds of mediaDuration.
 * setTimeRange stores the range and requests layout. The first onLayout after that reads the view
 * and handle widths, and refreshClipLayout places the frame. Touches pass from onTouch to
 * handleTouchEvent, which picks a drag mode on down and resizes or shifts the frame on move.
 * notifyTimeChanged turns the frame back into start and end times, reports them to the
 * TimeLineChangeListener and updates the two labels. setProgress moves the playback indicator
 * across the frame.
 */
package com.cydalin.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.resource.R;

import app.log.LogManager;
import app.common.DateTimeUtils;
import app.common.ScreenUtils;

/**
 * 所有时间单位均为毫秒，即1000为1s
 */
public class TrimTimelineBar extends RelativeLayout implements View.OnTouchListener {
    public static final String TAG = TrimTimelineBar.class.getSimpleName();
    public View background;
    public RelativeLayout timeClipLayout;
    public View indicatorView;
    public LinearLayout imagePreviews;
    public View timeLineLeftView;
    public View leftMarginView;
    /**
     * Replaced in refreshClipLayout by the pixel width of minLength, rounded up; 20 holds only
     * until the first layout.
     */
    public int clipWidthPx = 20;  // 素材宽度最小单位 像素


    /**
     * 0 means no drag is active, and notifyTimeChanged then does nothing.
     */
    public int changeState = 0;// 1 move left, 2 move all, 3 move right

    public boolean allowMove = true; /* 是否支持移动素材*/

    public LayoutParams clipLayoutParams;
    public LayoutParams indicatorLayoutParams;
    public TextView leftText, rightText;

    /**
     * Snapshot of the frame taken on ACTION_DOWN, which every ACTION_MOVE uses as its starting
     * point.
     */
    public int clipStartX = 0;
    public int clipRightBound = 0;
    /**
     * Smallest frame width in pixels, equal to clipWidthPx plus both handles; handle drags that
     * would go narrower are clamped to it.
     */
    public int minClipWidth;
    public int clipWidthSaved = 0;

    public float    downX            = 0;
    public Context  context;

    public long mediaDuration = 1000; /* 素材总的时长*/
    public long startTime     = 0;     /*素材的起始时间*/
    public long endTime       = 1000;  /*素材的结束时间*/
    public long playingTime   = 0;    /*播放的时间*/
    /* 素材的最小时长， 如果小于此值，就固定素材为此值 */
    public long minLength;
    /**
     * Used only when fixedRange is false: the span endTime - startTime, which keeps the end a
     * fixed distance after the start.
     */
    public long selectedLength;
    /**
     * Times from the last reported change; -1 ensures the first comparison differs, since reported
     * times are never negative. Nothing resets them on up.
     */
    public long lastEndTime   = -1;  /*last end time*/
    public long lastStartTime = -1;  /*last start time*/
    /**
     * Set by the first onLayout that passes its checks, so later layout passes keep the user's
     * frame. setTimeRange clears it so the new range is applied.
     */
    public boolean laidOut = false;

    public TrimTimelineBar(Context context) {
        super(context);
        initView(context);
    }

    public TrimTimelineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        // Forces left-to-right so margins and the pixel-to-time mapping keep one direction under
        // RTL locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Converts the frame position to milliseconds and reports it. The pixels between the handles
     * span mediaDuration. Example: viewWidth 1040 and handleWidth 20 give length 1000, so with
     * mediaDuration 10000 a leftMargin of 250 gives startTime 2500. type is 0 for down, 1 for move
     * and 2 for up or cancel.
     */
    public void notifyTimeChanged(int type) {
        if (changeState == 0) {
            return;
        }
        // Only a right-handle drag reports left as false; left-handle and whole-frame drags report
        // true.
        boolean withLeftPoint;
        if (changeState == 3) {
            withLeftPoint = false;
        } else {
            withLeftPoint = true;
        }
        int TimePosStart = clipLayoutParams.leftMargin;
        // The frame's right edge minus both handles, which is the end position on the same pixel
        // scale as leftMargin.
        int TimePosWidth = (clipLayoutParams.leftMargin + clipLayoutParams.width) - 2 * handleWidth;
        int length = viewWidth - 2 * handleWidth;
        // A zero length means layout has not measured the view yet; returning here avoids dividing
        // by zero.
        if (length == 0) {
            return;
        }
        long startTime = TimePosStart * mediaDuration / length;
        long endTimeIn;
        if (fixedRange) {
            endTimeIn = TimePosWidth * mediaDuration / length;
        } else {
            // When fixedRange is false the span never changes, so the end simply follows the
            // start.
            endTimeIn = selectedLength + startTime;
        }
        if (startTime < 0) {
            startTime = 0;
        }
        // The end is clamped to mediaDuration, while the start is clamped only at zero.
        if (mediaDuration - endTimeIn < 0) {
            endTimeIn = mediaDuration;
        }
        LogManager.debug(TAG, "TimePosStart=" + TimePosStart + ",timePosEnd=" + TimePosWidth + ",startTime=" + startTime + ",endTime=" + endTimeIn);
        long endTime = endTimeIn;
        // Down always reports and then reports again if the times differ from those last stored.
        // Move reports only on a change, up always reports, and any other type returns before the
        // labels are updated.
        switch (type) {
            case 0:
                if (timeLineChangeListener != null) {
                    timeLineChangeListener.onTimeChanged(startTime, endTime, type, withLeftPoint);
                }
                // 继续执行 case 1 的变化检查
            case 1:
                if (startTime != lastStartTime || endTime != lastEndTime) {
                    if (timeLineChangeListener != null) {
                        timeLineChangeListener.onTimeChanged(startTime, endTime, type, withLeftPoint);
                    }
                    lastStartTime = startTime;
                    lastEndTime = endTime;
                }
                break;
            case 2:
                if (timeLineChangeListener != null) {
                    timeLineChangeListener.onTimeChanged(startTime, endTime, type, withLeftPoint);
                }
                break;
            default:
                return;
        }
        updateTimeTexts(startTime, endTime);
    }
    /* 根据已播放时间进行更新指针的位置*/
    public final void updateIndicator(long currentt) {
        // currentt is an absolute media time. It is made relative to the frame start and turned
        // into a 0..1 rate over the frame span. Example: a frame covering 2000..6000 ms and
        // currentt 3000 give playingTime 1000 and rate 0.25, so the indicator centre sits a
        // quarter of the way across the space between the handles.
        float rate;
        LogManager.debug(TAG, "layoutParamsOfIndicator 1 leftMargin=" + indicatorLayoutParams.leftMargin + ",width=" + indicatorLayoutParams.width);
        int TimePosStart = clipLayoutParams.leftMargin;
        int length = viewWidth - 2 * handleWidth;
        LogManager.debug(TAG, "changeIndicator  length ==" + length);
        if (length == 0) {
            return;
        }
        long startTimePosition = TimePosStart * mediaDuration / length;  //剪辑起始时间
        long endTimePosition = (clipLayoutParams.leftMargin + clipLayoutParams.width - 2 * handleWidth) * mediaDuration / length;  //剪辑结束时间
        playingTime = currentt - startTimePosition;
        // Times before the frame start pin the indicator at the left handle, and times past the
        // end pin it at rate 1.
        if (playingTime <= 0) {
            playingTime = 0;
        }
        final long totalLength = endTimePosition - startTimePosition;   //剪辑总时长
        LogManager.debug(TAG, "totalLength = " + totalLength);
        if (totalLength == 0)
            return;
        if (playingTime > totalLength) {
            rate = 1;
        } else {
            rate = (float) playingTime / totalLength;
        }
        LogManager.debug(TAG, "rate = " + rate);
        // Falls back to a 20 dp handle width when this runs before onLayout has measured the
        // handle.
        if (handleWidth == 0) {
            handleWidth = ScreenUtils.dpToPxInt(context, 20);
        }
        indicatorLayoutParams.leftMargin = handleWidth + (int) ((clipLayoutParams.width - 2 * handleWidth) * rate) - (indicatorLayoutParams.width / 2);
        indicatorView.setLayoutParams(indicatorLayoutParams);
        LogManager.debug(TAG, "layoutParamsOfIndicator 2 leftMargin=" + indicatorLayoutParams.leftMargin + ",width=" + indicatorLayoutParams.width);
        LogManager.debug(TAG, "changeIndicator timeOfPlaying=" + playingTime + ",timeOfMediaLength=" + mediaDuration + ",rate=" + rate);
    }

    /**
     * Sets the start label's right edge at the inner edge of the left handle and the end label's
     * left edge at the inner edge of the right handle. Both are then clamped, and the two times
     * are written with tenths of a second.
     */
    public final void updateTimeTexts(long startTime, long endTime) {
        int textWidth = leftText.getWidth();
        RelativeLayout.LayoutParams layoutParamsOfTimeStart = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsOfTimeEnd = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        int leftBound = layoutParamsOfTimeStart.leftMargin;
        int rightBound = layoutParamsOfTimeEnd.rightMargin;
        // These limits come from the labels' previous margins, so neither label may cross the
        // other's old position. The start label's width is used for both labels, and it is 0
        // before the labels are laid out.
        int rightBoundAdjust = viewWidth - leftBound - textWidth;
        int leftBoundAdjust = viewWidth - rightBound - textWidth;
        leftBound = (clipLayoutParams.leftMargin + handleWidth) - textWidth;
        rightBound = (viewWidth - (clipLayoutParams.leftMargin + clipLayoutParams.width)) + handleWidth - textWidth;
        if (leftBound < 0) {
            leftBound = 0;
        } else if (leftBound + textWidth > leftBoundAdjust) {
            leftBound = leftBoundAdjust - textWidth;
        }
        if (rightBound < 0) {
            rightBound = 0;
        } else if (rightBound + textWidth > rightBoundAdjust) {
            rightBound = rightBoundAdjust - textWidth;
        }
        layoutParamsOfTimeStart.leftMargin = leftBound;
        layoutParamsOfTimeEnd.rightMargin = rightBound;
        leftText.setLayoutParams(layoutParamsOfTimeStart);
        rightText.setLayoutParams(layoutParamsOfTimeEnd);
        String strTimeStart = DateTimeUtils.formatTimeWithTenths(startTime);
        String strTimeEnd = DateTimeUtils.formatTimeWithTenths(endTime);
        leftText.setText(strTimeStart);
        rightText.setText(strTimeEnd);
    }





    /**
     * Inflates the layout into this view and caches its children. The frame and indicator
     * LayoutParams are kept and changed in place, then set back on the views to apply each change.
     */
    public final void initView(Context context) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.module_resource_bar_timeline_trim, this, true);
        this.background = parentView.findViewById(R.id.background);
        this.timeClipLayout = parentView.findViewById(R.id.time_clip_layout);  /* 框框*/
        this.leftText = parentView.findViewById(R.id.left_text); /* 左下脚的文字*/
        this.rightText = parentView.findViewById(R.id.right_text); /* 右下角的文字*/
        this.indicatorView = parentView.findViewById(R.id.indicator_view);   /* 指针*/

        this.imagePreviews = parentView.findViewById(R.id.image_previews);

        this.timeLineLeftView = parentView.findViewById(R.id.time_line_left);
        this.leftMarginView = parentView.findViewById(R.id.left_margin_view);

        // LayoutParams here is RelativeLayout.LayoutParams, so these views must sit directly in a
        // RelativeLayout in the inflated layout.
        clipLayoutParams = (LayoutParams) timeClipLayout.getLayoutParams();
        indicatorLayoutParams = (LayoutParams) indicatorView.getLayoutParams();

        this.setOnTouchListener(this);
    }

    public int viewWidth = 0; /* 控件的宽度*/
    public int handleWidth = 0; /*左端点的宽 */
    /**
     * Set from rdCfgExchangeable in setTimeRange; it enables left-handle and whole-frame drags,
     * while the right handle works regardless.
     */
    public boolean dragEnabled=false;
    public boolean fixedRange=false; /*素材长度是否可调整，false 时长度固定，只能整体拖动*/
    /**
     * Moves look up this pointer id, so only the finger that went down first drives the drag.
     */
    public int activePointerId = 255;


    /**
     * getAction is compared whole, so secondary-pointer actions, which carry a pointer index in
     * their upper bits, match no case and are ignored.
     */
    public void handleTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            // Hit-tests downX against the frame. The left handle gives 1 (only if dragEnabled),
            // the right handle gives 3, and the area between gives 2 if dragEnabled, otherwise 0.
            // Example: with leftMargin 100, width 300 and handleWidth 20, 100..120 is the left
            // handle, 380..400 the right one and 120..380 the body.
            case MotionEvent.ACTION_DOWN:
                activePointerId = motionEvent.getPointerId(0);
                int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                downX = motionEvent.getX(pointerIndex);

                /* 框框的左边点*/
                clipStartX = clipLayoutParams.leftMargin;
                /* 框框右边点的边界 */
                clipRightBound = clipLayoutParams.leftMargin + clipLayoutParams.width - handleWidth;
                clipWidthSaved = clipLayoutParams.width;
                if (downX >= clipStartX && downX <= (clipStartX + handleWidth) && dragEnabled) {
                    changeState = 1;
                } else {
                    if (downX >= clipRightBound && downX <= (clipRightBound + handleWidth)) {
                        changeState = 3;
                    } else {
                        if (downX > (clipStartX + handleWidth) && downX < clipRightBound) {
                            if (dragEnabled) {
                                changeState = 2;
                            }else
                                changeState = 0;
                        } else {
                            changeState = 0;
                        }
                    }
                }
                // When fixedRange is false, any down, even outside the frame, becomes a
                // whole-frame move.
                if(!fixedRange){
                    changeState = 2;
                }
                notifyTimeChanged(0);
                break;

            case MotionEvent.ACTION_MOVE:
                pointerIndex = motionEvent.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    return;
                }
                float x = motionEvent.getX(pointerIndex);
                if (x < 0 || x > getWidth()) {  /* 光标偏移过头，会导致x < 0*/
                    LogManager.info(TAG, "x=" + x + ",getwidth=" + getWidth());
                    return;
                }

                int srcWidth = clipWidthSaved;
                int srcMargin = clipStartX;
                // The offset is measured from the down point rather than the previous move, so
                // each move rebuilds the width and margin from the down snapshot and rounding does
                // not build up.
                int xMove = (int) (x - downX);
                LogManager.debug(TAG, "ACTION_MOVE changeState=" + changeState + ",xMove+" + xMove);
                // On the left handle the left edge follows the finger and the width shrinks by the
                // same amount, so the right edge stays fixed. Once the finger passes the right
                // handle, the move falls through and is dropped.
                if ((changeState == 1) && (x < clipRightBound)) {  /* 拖动左边点*/
                    srcWidth = clipWidthSaved - xMove;
                    srcMargin = clipStartX + xMove;
                } else {
                    if (changeState == 2) {  /* 移动整个素材*/
                        if (!allowMove) {
                            return;
                        }
                        srcMargin = clipStartX + xMove;
                    } else {
                        // On the right handle only the width changes; moves left of the frame's
                        // start are dropped.
                        if (changeState == 3 && x > clipStartX) {  /* 拖动右边点 */
                            srcWidth = clipWidthSaved + xMove;
                        } else {
                            LogManager.debug(TAG, "unknown state ");
                            return;
                        }
                    }
                }
                // At the minimum width, dragging the left handle further right holds the margin,
                // so the right edge stays put.
                if (srcWidth < minClipWidth) {
                    if (changeState == 1) {
                        srcMargin = clipStartX + clipWidthSaved - minClipWidth;
                    }
                    srcWidth = minClipWidth;
                }
                // Moves that would push the frame past either end of the bar are dropped rather
                // than clamped, so the frame stays at its last accepted position.
                if (srcMargin < 0) {
                    return;
                }
                if (srcMargin + srcWidth > viewWidth) {
                    LogManager.info(TAG, "ill data");
                    return;
                }
                clipLayoutParams.width = srcWidth;
                clipLayoutParams.leftMargin = srcMargin;
                timeClipLayout.setLayoutParams(clipLayoutParams);
                // Labels are refreshed only inside notifyTimeChanged, so without a listener they
                // do not follow the drag.
                if (getWidth() != 0 && timeLineChangeListener != null) {
                    notifyTimeChanged(1);
                }
                LogManager.debug(TAG, "ACTION_MOVE layoutParamsOfLength the right point=" + (clipLayoutParams.width + clipLayoutParams.leftMargin));
                LogManager.debug(TAG, "ACTION_MOVE layoutParamsOfLength.width=" + clipLayoutParams.width + ",leftMargin=" + clipLayoutParams.leftMargin);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports the final range with type 2, then resets changeState so
                // notifyTimeChanged does nothing until the next down.
                if (getWidth() != 0 && timeLineChangeListener != null) {
                    notifyTimeChanged(2);
                }
                changeState = 0;
                break;
        }
    }


    /**
     * 初始化时间区间
     * 可以不主动调用这个函数，不设置startTime和endTime的值，会有默认值
     *
     * @param mediaDuration 素材的总时长
     * @param startTime 裁剪的起点
     * @param endTime 剪切的末尾
     * @param playtime 预览的当前位置
     * @param rdCfgExchangeable 为 2 或 8 时允许拖动
     * @param fixedRange 剪切的长度，固定 or  可修改
     *
     * @return 操作是否成功
     */
    public boolean setTimeRange(long mediaDuration, long startTime,
                                 long endTime,  long playtime,
                                int rdCfgExchangeable, boolean fixedRange) {
        // Validates and stores a range, and the frame is placed later by onLayout once pixel sizes
        // are known. The minLength check uses the value from the previous call, 0 at first, before
        // it is replaced. The new value is 500 ms when fixedRange is true, otherwise the whole
        // selected span, which keeps the frame from getting any shorter.
        LogManager.warn(TAG,"initTime total= " + mediaDuration + " ,start=" + startTime + ",end=" + endTime + ",playing=" + playtime);
        long minLength = this.minLength;
        if (mediaDuration < 0 || startTime < 0 || endTime < 0 || playtime < 0) {
            LogManager.error(TAG, "initTime must > 0");
            return false;
        }
        if (mediaDuration < minLength) {
            LogManager.error(TAG, "total must > " + minLength);
            return false;
        }
        if (fixedRange) {
            this.minLength = 500;
        } else {
            this.selectedLength = endTime - startTime;
            this.minLength = this.selectedLength;
        }
        // Clearing laidOut makes the layout pass triggered by requestLayout run refreshClipLayout
        // with these values.
        laidOut = false;
        // A zero duration keeps the previous value, so mediaDuration stays positive (1000 by
        // default) for the later divisions.
        if (mediaDuration > 0)
            this.mediaDuration = mediaDuration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.playingTime = playtime;
        this.fixedRange = fixedRange;
        requestLayout();
        dragEnabled = (rdCfgExchangeable == 2 || rdCfgExchangeable == 8);
        // Without drag, the start label, indicator and left handle are hidden, leaving only the
        // right handle to change the range.
        if (dragEnabled) {

            this.leftText.setVisibility(View.VISIBLE);
            this.indicatorView.setVisibility(View.VISIBLE);
            this.timeLineLeftView.setVisibility(View.VISIBLE);
        } else {
            this.leftText.setVisibility(View.INVISIBLE);
            this.indicatorView.setVisibility(View.GONE);
            this.timeLineLeftView.setVisibility(View.INVISIBLE);
        }
        return true;
    }




    /**
     * Receives times in milliseconds from notifyTimeChanged; left is false only while the right
     * handle is being dragged.
     */
    public interface TimeLineChangeListener {
        /**
         * 返回裁剪的起始位置时间
         * @param startTime 起始位置，单位 毫秒
         * @param endTime 结束位置，单位 毫秒
         * @param state 当前操作类型 0 表示按下的状态 1 表示移动时候的状态 2 表示抬起的状态
         */
        void onTimeChanged(long startTime, long endTime, int state, boolean left);
    }

    public TimeLineChangeListener timeLineChangeListener;

    public void setOnTimeLineChangeListener(TimeLineChangeListener timeLineChangeListener) {
        this.timeLineChangeListener = timeLineChangeListener;
    }

    /**
     * 获取预览图的容器
     */
    public LinearLayout  getBackgroundView() {
        return imagePreviews;
    }

    /**
     * Maps startTime and endTime to pixels on the scale notifyTimeChanged uses, and derives the
     * minimum frame width from minLength. Example: length 1000 px, mediaDuration 10000, minLength
     * 500 and 20 px handles give clipWidthPx 50 and minClipWidth 90. A start of 2000 and an end of
     * 6000 give leftMargin 200 and width 440.
     */
    public void refreshClipLayout() {

        int length = viewWidth - 2 * handleWidth;
        clipWidthPx = (int) Math.ceil((double) (this.minLength * length) / mediaDuration);
        minClipWidth = clipWidthPx + 2 * handleWidth;
        clipLayoutParams.leftMargin = (int) ((this.startTime * length) / this.mediaDuration);
        clipLayoutParams.width = (int) (((this.endTime - startTime) * length) / this.mediaDuration) + 2 * handleWidth;
        LogManager.debug(TAG, "fixed onLayout  layoutParamsOfLength.leftMargin=" + clipLayoutParams.leftMargin + ", layoutParamsOfLength.width=" + clipLayoutParams.width);
        if (clipLayoutParams.width - 2 * handleWidth <= clipWidthPx) {/* 长度，不能小于最小长度的宽度 */
            clipLayoutParams.width = clipWidthPx + 2 * handleWidth;

        }
        if (clipLayoutParams.width > getWidth()) { /* 长度，不能大于控件范围 */
            clipLayoutParams.width = viewWidth;
            clipLayoutParams.leftMargin = 0;
        }
        timeClipLayout.setLayoutParams(clipLayoutParams);
        updateTimeTexts(startTime, endTime);
    }

    /**
     * currentt is an absolute media time in milliseconds; updateIndicator places the indicator
     * relative to the frame.
     */
    public void setProgress(long timeOfPlaying) {
        updateIndicator(timeOfPlaying);
    }

    public void setRangeBarBackgroundColor(int argb) {
        timeClipLayout.setBackgroundColor(argb);
    }

    public void setIndicatorView(boolean visable) {
        if (visable) {
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(GONE);
        }
    }


    /**
     * Overridden to color the inner background child instead of this layout.
     */
    @Override
    public void setBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }

    public void setLeftBackground(int argb) {
        leftMarginView.setBackgroundColor(argb);
    }

    /**
     * Places the frame once per setTimeRange. The first pass with a non-zero width and valid times
     * records viewWidth and handleWidth, the measured width of the left handle view. Invalid times
     * leave laidOut false, so the checks repeat on the next layout.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (getWidth() <= 0 || laidOut) {
            return; /* 这个控件干脆没显示*/
        }
        if (mediaDuration < 0 || startTime < 0 || endTime < 0 || playingTime < 0) {
            LogManager.info(TAG, "initTime must >0");
            return;
        }
        if (startTime > endTime) {
            LogManager.info(TAG, "start must < end");
            return;
        }
        if (startTime>mediaDuration){
            LogManager.info(TAG, "start must < total");
            return;
        }
        laidOut = true;
        viewWidth = right - left;
        handleWidth = timeLineLeftView.getWidth();
        refreshClipLayout();
        LogManager.debug(TAG, "lenImage left=" + clipLayoutParams.leftMargin + ",width=" + clipLayoutParams.width + ",indicate left=" + indicatorLayoutParams.leftMargin);
    }



    /**
     * Always consumes the event, so the bar receives the rest of the gesture; the check above only
     * logs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        long timeLength = mediaDuration;
        int viewwidth = getWidth();
        if (timeLength < 0 || viewwidth < 0) {
            LogManager.error(TAG, "onTouch error: must specify time");
        }
        handleTouchEvent(event);
        return true;
    }
}
