/*
 * A touch-driven range selector over a clip's time span: the track's inner width (bar width minus
 * two handle widths) maps linearly onto totalTime, and a draggable layout's left margin and width
 * encode the selected start and end. Callers first pass times to initTimes, which requests a
 * layout; onLayout then measures the track once per initTimes call and places the selection
 * through relayoutClip. Touches go through onTouch into handleTouch, which moves the selection
 * from values saved at the press and reports times through notifyTimeChanged; updateHandles places
 * the two time labels and setProgress moves the playback indicator.
 */
package com.cydalin.edit.ui.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalin.edit.R;

import app.log.LogManager;
import app.common.ScreenUtils;
import app.common.TimeFormatUtils;

/**
 * 时间段选择条
 */


public class TrimTimelineBar extends RelativeLayout implements View.OnTouchListener {
    public static final String TAG = TrimTimelineBar.class.getSimpleName();

    public View timeLineLeftView;
    public RelativeLayout timeClipLayout;
    public LinearLayout imagePreviews;

    public View backgroundView;
    public View indicatorView;
    public TextView leftText;
    public TextView rightText;
    /**
     * 选择滑块左侧的占位View
     */
    public View leftMarginView;
    /**
     * 可拖动的布局滑块
     */
    public RelativeLayout.LayoutParams clipLayoutParams;
    /**
     * 播放进度滑块
     */
    public RelativeLayout.LayoutParams indicatorLayoutParams;
    /**
     * 最短时长对应的选择区间像素宽度
     */
    public int previewCount = 20;
    /**
     * 选择区间布局的最小宽度
     */
    public int clipWidth;
    /**
     * 时间条宽度(即轨道宽度)
     */
    public int trackWidth = 0;
    /**
     * Track左/右端柄宽度
     */
    public int handleWidth;
    /**
     * 按下时的拖动状态：0未选择，1拉动左端柄，2整体移动，3拉动右端柄
     */
    public int dragState = 0;
    /**
     * 点击时时间布局滑块左边距
     */
    public int startMargin = 0;
    /**
     * 按下时右端柄的左侧位置
     */
    public int endMargin = 0;
    /**
     * 时间条滑块左右滑动时候保存的临时宽度
     */
    public int savedWidth = 0;
    /**
     * 保存按下的位置
     */
    public float touchDownX = 0.0f;

    /*
     *实际素材的总时间
     */
    public long totalTime = 1000;
    /*
    素材的起点时间
     */
    public long startTime = 0;
    /*
    素材的终点时间
     */
    public long endTime = 1000;
    /*
    素材播放时间
     */
    public long playingTime = 0;
    /*
    记录左侧调整时间上一次起始时间，防止重复回调
     */
    public long lastStartTime = -1;
    /*
    记录左侧调整时间上一次结束时间，防止重复回调
     */
    public long lastEndTime = -1;
    /**
     * 是否已经布局
     */
    public boolean laidOut = false;

    /**
     * 是否允许点击实时更改时间状态
     */
    public boolean touchEnabled = false;

    // 当前操作的pointer id
    public int pointerId = 0xff;

    /**
     * Shortest selectable span in time units: initTimes sets it to 500 when stretching is allowed,
     * otherwise to the fixed span, and relayoutClip turns it into a pixel width.
     */
    public long minDuration;
    /**
     * Span kept constant when stretching is off; notifyTimeChanged adds it to the start time to
     * get the end time.
     */
    public long rangeLength;
    // 是否允许拉伸端柄调整选择区间长度，否则区间长度固定
    public boolean fixedEnd = false;

    /**
     * Assigned only by the two-argument constructor; updateIndicator uses it to convert 20 dp
     * while handleWidth is still 0.
     */
    public Context context;

    /**
     * 选择条时间变化接口
     */
    public interface TimeLineChangeListener {

        /**
         * 选择的时间位置变化监听的回调
         *
         * @param startTime    起始时间
         * @param endTime      结束时间
         * @param action       产生事件行为,0:按下,1:拖动,2:松开或取消
         * @param isLeftChange 为false时表示拉动的是右端柄
         */
        void onTimeLineChanged(long startTime, long endTime, int action, boolean isLeftChange);
    }

    /**
     * 时间变化监听器
     */
    public TimeLineChangeListener timeLineChangeListener;

    /**
     * 使内置编辑内容对外生效.设置时间选择条监听器
     *
     * @param timeLineChangeListener 时间选择条监听器
     */
    public void setOnTimeLineChangeListener(TimeLineChangeListener timeLineChangeListener) {
        this.timeLineChangeListener = timeLineChangeListener;
    }

    public TrimTimelineBar(Context context) {
        super(context);
        initView(context);
    }

    public TrimTimelineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        // Keeps children laid out left to right so the left-measured margins used throughout line
        // up with increasing time.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }

    /**
     * 当滑动拉伸按钮时，调用此方法通知监听者时间变化产生事件行为
     *
     * @param action 产生事件行为,0:按下,1:拖动,2:松开或取消
     */
    public void notifyTimeChanged(int action) {
        // Nothing is reported while no drag is active, e.g. a press outside both handles while
        // stretching is on.
        if (dragState == 0)
            return;

        boolean isLeftChange = true;

        // Only the right handle counts as a right-side change; moving the whole selection is
        // reported as a left change.
        if (dragState == 3) {
            isLeftChange = false;
        }

        // Pixel positions of the selection's inner start and inner end; the end removes both
        // handle widths from the layout width.
        int TimePosStart = (int) clipLayoutParams.leftMargin;
        int TimePosEnd = clipLayoutParams.leftMargin + clipLayoutParams.width - handleWidth * 2;
        int length = trackWidth - handleWidth * 2;
        // Guards the divisions below while the track is unmeasured or fully covered by the
        // handles.
        if (length == 0) {
            return;
        }
        // Integer division truncates: with inner length 900 and totalTime 10000, margin 180 gives
        // 180 * 10000 / 900 = 2000 and margin 181 gives 2011.
        long startTime = TimePosStart * totalTime / length;
        long endTime;
        // When fixedEnd is true the end comes from the right inner edge (end pixel 450 gives 5000
        // above); otherwise it is always startTime + rangeLength, whatever the width.
        if (fixedEnd) {
            endTime = TimePosEnd * totalTime / length;
        } else {
            endTime = startTime + rangeLength;
        }

        // Clamps to 0..totalTime, since truncation or the fixed-span addition can push the end
        // past the total.
        if (startTime < 0) {
            startTime = 0;
        }
        if (totalTime - endTime < 0) {
            endTime = totalTime;
        }
        LogManager.debug(TAG, "TimePosStart=" + TimePosStart + ",timePosEnd=" + TimePosEnd + ",startTime=" + startTime
                + ",endTime=" + endTime);
        // A press (0) calls the listener once, then falls into case 1 and calls it again with
        // action 0 if the times differ from the last reported pair; a move (1) reports only
        // changes; a release (2) always reports; any other action returns before the labels are
        // updated.
        switch (action) {
            case 0:
                if (timeLineChangeListener != null) {
                    timeLineChangeListener.onTimeLineChanged(startTime, endTime, action, isLeftChange);
                }
                // fall through
            case 1:
                /*
                 * 时间未变化时不重复回调
                 */
                if (startTime != lastStartTime || endTime != lastEndTime) {
                    if (timeLineChangeListener != null) {
                        timeLineChangeListener.onTimeLineChanged(startTime, endTime, action, isLeftChange);
                    }
                    // These are not reset by initTimes, so they carry over between drags and
                    // selections.
                    this.lastStartTime = startTime;
                    this.lastEndTime = endTime;
                }
                break;
            case 2:
                if (timeLineChangeListener != null) {
                    timeLineChangeListener.onTimeLineChanged(startTime, endTime, action, isLeftChange);
                }
                break;
            default:
                return;
        }

        // Moves and rewrites the start and end labels to follow the new selection.
        updateHandles(startTime, endTime);
    }

    /**
     * 更新Seek数值
     *
     * @param time seek值
     */
    public final void updateIndicator(long time) {
        LogManager.debug(TAG, "layoutParamsOfIndicator 1 leftMargin=" + indicatorLayoutParams.leftMargin + ",width=" + indicatorLayoutParams.width);
        // Maps an absolute time onto the selection: its offset from the selection start, divided
        // by the selection's span, becomes a fraction of the clip's inner width.
        long totalLength = 0;
        int length = trackWidth - handleWidth * 2;
        int startPos = (int) (clipLayoutParams.leftMargin);
        int endPos = (int) (clipLayoutParams.leftMargin + clipLayoutParams.width - handleWidth * 2);
        LogManager.debug(TAG, "changeIndicator  length ==" + length);
        if (length == 0) {
            return;
        }
        long startTime = startPos * totalTime / length;
        long endTime = endPos * totalTime / length;
        // playingTime is overwritten with the offset from the selection start, clamped at 0, so it
        // no longer holds the absolute value initTimes stored.
        playingTime = time - startTime;
        if (playingTime <= 0) {
            playingTime = 0;
        }
        totalLength = endTime - startTime;
        LogManager.debug(TAG, "totalLength = " + totalLength);
        // An empty span would divide by zero, so the indicator stays where it is.
        if (totalLength == 0) {
            return;
        }
        float rate = 0;
        // Times past the selection end pin the indicator to the right inner edge.
        if (playingTime > totalLength) {
            rate = 1;
        } else {
            rate = (float) playingTime / (float) totalLength;
        }
        LogManager.debug(TAG, "rate = " + rate);
        // Falls back to 20 dp when onLayout has not yet measured the handle.
        if (handleWidth == 0) {
            handleWidth = ScreenUtils.dpToPxInt(context, 20);
        }
        // Centres the indicator on that fraction, measured from the clip's left edge since the
        // clip's leftMargin is not added; e.g. inner width 270, handle 50, rate 0.5 and indicator
        // width 4 give 135 + 50 - 2 = 183.
        indicatorLayoutParams.leftMargin = (int) ((clipLayoutParams.width - handleWidth * 2) * rate) + handleWidth -
                indicatorLayoutParams.width / 2;
        indicatorView.setLayoutParams(indicatorLayoutParams);
        LogManager.debug(TAG, "layoutParamsOfIndicator 2 leftMargin=" + indicatorLayoutParams.leftMargin + ",width=" + indicatorLayoutParams.width);
        LogManager.debug(TAG, "changeIndicator timeOfPlaying=" + playingTime + ",timeOfMediaLength=" + totalTime + ",rate=" + rate);

    }

    /**
     * 根据选择区间更新左右时间文本的位置和内容
     */
    public final void updateHandles(long start, long end) {
        // Both labels are placed using the left label's measured width, which is 0 before its
        // first layout.
        int length = leftText.getWidth();
        RelativeLayout.LayoutParams leftTextLayoutParams = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
        RelativeLayout.LayoutParams rightTextLayoutParams = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        // Each label's inner limit is taken from the other label's margin as last applied, keeping
        // the two from running into each other.
        int positionStartRight = rightTextLayoutParams.rightMargin;
        int positionEndRight = leftTextLayoutParams.leftMargin;
        int maxLeft = trackWidth - positionStartRight - length;
        int maxRight = trackWidth - positionEndRight - length;
        // Puts the left label's right edge at the selection's inner start and the right label's
        // left edge at its inner end; e.g. track 1000, clip margin 180, width 370, handle 50 and
        // label 80 give left margin 150 and right margin 1000 - 180 - 370 + 50 - 80 = 420.
        int positionStartLeft = clipLayoutParams.leftMargin + handleWidth - length;
        int positionEndLeft = trackWidth - clipLayoutParams.leftMargin
                - clipLayoutParams.width + handleWidth - length;
        // Each label is held inside the track on its outer side and short of its limit on the
        // inner side.
        if (positionStartLeft < 0) {
            positionStartLeft = 0;
        } else if (positionStartLeft + length > maxLeft) {
            positionStartLeft = maxLeft - length;
        }

        if (positionEndLeft < 0) {
            positionEndLeft = 0;
        } else if (positionEndLeft + length > maxRight) {
            positionEndLeft = maxRight - length;
        }
        leftTextLayoutParams.leftMargin = positionStartLeft;
        rightTextLayoutParams.rightMargin = positionEndLeft;
        leftText.setLayoutParams(leftTextLayoutParams);
        rightText.setLayoutParams(rightTextLayoutParams);
        String start_str_time = TimeFormatUtils.formatTimeWithTenths(start);
        String end_str_time = TimeFormatUtils.formatTimeWithTenths(end);
        leftText.setText(start_str_time);
        rightText.setText(end_str_time);
    }

    public final void initView(Context context) {
        // Inflates into this bar itself, so the views found below are its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.bar_timeline_trim, this, true);
        backgroundView = view.findViewById(R.id.background);
        timeClipLayout = view.findViewById(R.id.time_clip_layout);
        leftText = view.findViewById(R.id.left_text);
        rightText = view.findViewById(R.id.right_text);
        indicatorView = view.findViewById(R.id.indicator_view);
        imagePreviews = view.findViewById(R.id.image_previews);
        timeLineLeftView = view.findViewById(R.id.time_line_left);
        leftMarginView = view.findViewById(R.id.left_margin_view);
        // These LayoutParams objects are mutated in place later and re-applied with
        // setLayoutParams, so they must remain the ones the views hold.
        clipLayoutParams = (RelativeLayout.LayoutParams) timeClipLayout.getLayoutParams();

        indicatorLayoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        // The bar handles its own touches; onTouch forwards them to handleTouch.
        setOnTouchListener(this);
    }

    /**
     * 处理端柄与滑块的拖动，并在越界时忽略本次移动
     */
    public void handleTouch(MotionEvent ev) {
        // getAction is not masked, so secondary-pointer down and up events match no case and only
        // the first pointer drives a drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pointerId = ev.getPointerId(0);
                final int index = ev.findPointerIndex(pointerId);
                touchDownX = ev.getX(index);
                // Snapshots the selection at the press; every move is applied to these saved
                // values, so the total offset from the press is used rather than accumulating
                // steps.
                startMargin = clipLayoutParams.leftMargin;
                endMargin = clipLayoutParams.leftMargin + clipLayoutParams.width - handleWidth;
                savedWidth = clipLayoutParams.width;

                // Hit test: the left handle and the body need touchEnabled, the right handle does
                // not, and any other spot means no drag.
                if (touchDownX >= startMargin && touchDownX <= startMargin + handleWidth && touchEnabled) {
                    dragState = 1;
                } else if (touchDownX >= endMargin && touchDownX <= endMargin + handleWidth) {
                    dragState = 3;
                } else if (touchDownX > startMargin + handleWidth && touchDownX < endMargin && touchEnabled) {
                    dragState = 2;
                } else {
                    dragState = 0;
                }

                // Without stretching every press moves the whole selection, even outside it or
                // with touch disabled.
                if (!fixedEnd) {
                    dragState = 2;
                }

                // notifyTimeChanged still returns at once when dragState is 0.
                notifyTimeChanged(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release is reported only once the bar has a width and a listener exists;
                // dragState is cleared either way.
                if (getWidth() != 0 && timeLineChangeListener != null) {
                    notifyTimeChanged(2);
                }
                dragState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = ev.findPointerIndex(pointerId);
                // A negative index means the pointer from the press is no longer part of this
                // event.
                if (pointerIndex < 0) {
                    break;
                }
                float x = ev.getX(pointerIndex);
                // Moves outside the bar are dropped, leaving the selection at its last accepted
                // position.
                if (x < 0 || x > getWidth()) {
                    LogManager.info(TAG, "x=" + x + ",getwidth=" + getWidth());
                    break;
                }
                int changeState = dragState;
                int width = savedWidth;
                int leftMargin = startMargin;
                int xMove = (int) (x - touchDownX);
                LogManager.debug(TAG, "ACTION_MOVE changeState=" + changeState + ",xMove+" + xMove);
                // The left handle may not be dragged past the right handle's start and the right
                // handle not past the selection's left margin; the else branch also covers
                // dragState 0.
                if (changeState == 1 && x < endMargin) {
                    width -= xMove;
                    leftMargin += xMove;
                } else if (changeState == 2) {
                    leftMargin += xMove;
                } else if (changeState == 3 && x > startMargin) {
                    width += xMove;
                } else {
                    LogManager.debug(TAG, "unknown state ");
                    break;
                }
                // Enforces the minimum width; for the left handle the right edge stays fixed, e.g.
                // start margin 180, saved width 370 and clipWidth 145 give left margin 180 + 370 -
                // 145 = 405.
                if (width < clipWidth) {
                    width = clipWidth;
                    if (changeState == 1) {
                        leftMargin = startMargin + savedWidth - width;
                    }
                }
                // A move that would leave the track on either side is dropped whole rather than
                // pinned to the edge.
                if (leftMargin < 0) {
                    break;
                }
                if (leftMargin + width <= trackWidth) {
                    clipLayoutParams.width = width;
                    clipLayoutParams.leftMargin = leftMargin;
                    timeClipLayout.setLayoutParams(clipLayoutParams);

                    if (getWidth() != 0 && timeLineChangeListener != null) {
                        notifyTimeChanged(1);
                    }

                    LogManager.debug(TAG, "ACTION_MOVE layoutParamsOfLength the right point="
                            + (clipLayoutParams.width + clipLayoutParams.leftMargin));

                    LogManager.debug(TAG, "ACTION_MOVE layoutParamsOfLength.width="
                            + clipLayoutParams.width + ",leftMargin=" + clipLayoutParams.leftMargin);

                } else {
                    LogManager.info(TAG, "ill data");
                }
                break;
        }
    }

    /**
     * 必须初始化选择条相关参数，才能有效使用
     *
     * @param totalTime       时间条对应素材总时间
     * @param startTime       时间条对应素材截取起始时间
     * @param endTime         时间条对应素材截取结束时间
     * @param playTime        进度滑块对应的播放时间
     * @param fixTimebarlen   时间条类型，为2或8时允许拖动并显示进度滑块
     * @param isTimebarLenFix 为true时可拉伸左右端柄调整区间长度，否则区间长度固定
     * @return 参数是否有效
     */
    public boolean initTimes(long totalTime, long startTime, long endTime, long playTime,
                             int fixTimebarlen, boolean isTimebarLenFix) {
        LogManager.warn(TAG, "initTime total= " + totalTime + " ,start=" + startTime +
                ",end=" + endTime + ",playing=" + playTime);
        // The total is checked against the minimum left by the previous call (0 before any),
        // before this call replaces it.
        long minDuration_ = this.minDuration;
        if (totalTime < 0 || startTime < 0 || endTime < 0 || playTime < 0) {
            LogManager.error(TAG, "initTime must > 0");
            return false;
        } else if (totalTime < minDuration_) {
            LogManager.error(TAG, "total must > " + minDuration_);
            return false;
        }

        // isTimebarLenFix true allows stretching down to 500; false fixes the span at endTime -
        // startTime and makes that the minimum as well.
        if (isTimebarLenFix) {
            this.minDuration = 500;
        } else {
            this.rangeLength = endTime - startTime;
            this.minDuration = rangeLength;
        }

        // Clearing laidOut lets the next onLayout recompute the track and the selection from these
        // values.
        laidOut = false;
        this.totalTime = totalTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.playingTime = playTime;
        fixedEnd = isTimebarLenFix;

        requestLayout();

        // Only these two values enable the left handle, body dragging, the left label and the
        // indicator; the right handle does not depend on this flag.
        touchEnabled = (fixTimebarlen == 2 || fixTimebarlen == 8);

        if (touchEnabled) {
            leftText.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.VISIBLE);
            timeLineLeftView.setVisibility(View.VISIBLE);
        } else {
            leftText.setVisibility(INVISIBLE);
            indicatorView.setVisibility(View.GONE);
            timeLineLeftView.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    /**
     * 获取抽帧图片显示的背景布局
     */
    public LinearLayout getBackgroundView() {
        // Returns the container for frame thumbnails, not backgroundView.
        return imagePreviews;
    }

    /**
     * 按当前时间参数重新计算选择滑块的位置和宽度
     */
    public void relayoutClip() {
        // Needs trackWidth and handleWidth from onLayout and a non-zero totalTime.
        int length = trackWidth - handleWidth * 2;
        // 最短时长对应的像素宽度
        previewCount = (int) Math.ceil((double) (minDuration * length) / totalTime);

        // Minimum clip width in pixels with both handles, enforced by handleTouch; e.g.
        // minDuration 500, inner length 900 and totalTime 10000 give ceil(45.0) = 45, so 145 with
        // 50-pixel handles.
        clipWidth = previewCount + handleWidth * 2;

        // Start and span scale from time to pixels with truncation, e.g. start 2000 and end 5000
        // over 900 pixels and 10000 give margin 180 and width 270 + 100 = 370.
        clipLayoutParams.leftMargin = (int) (startTime * length / totalTime);
        clipLayoutParams.width = (int) ((endTime - startTime) * length / totalTime) + handleWidth * 2;

        LogManager.debug(TAG, "fixed onLayout  layoutParamsOfLength.leftMargin="
                + clipLayoutParams.leftMargin + ", layoutParamsOfLength.width=" + clipLayoutParams.width);


        // A span at or below the minimum is widened to it, keeping the left margin.
        if (clipLayoutParams.width - handleWidth * 2 <= previewCount) {
            clipLayoutParams.width = previewCount + handleWidth * 2;
        }

        // A clip wider than the bar is reset to cover the whole track from 0.
        if (clipLayoutParams.width > getWidth()) {
            clipLayoutParams.width = trackWidth;
            clipLayoutParams.leftMargin = 0;
        }


        timeClipLayout.setLayoutParams(clipLayoutParams);

        updateHandles(startTime, endTime);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Placement runs once per initTimes call and only after the bar has a width, so later
        // layout passes keep the user's selection.
        if (!(getWidth() > 0 && !laidOut)) {

            return;
        }

        // Invalid times leave laidOut false, so the next layout pass checks them again.
        if (totalTime < 0 || startTime < 0 || endTime < 0 || playingTime < 0) {
            LogManager.info(TAG, "initTime must >0");
            return;
        } else if (startTime > endTime) {
            LogManager.info(TAG, "start must < end");
            return;
        } else if (startTime > totalTime) {
            LogManager.info(TAG, "start must < total");
            return;
        }

        laidOut = true;

        trackWidth = r - l;
        // Handle width is read from the left handle view at this point.
        handleWidth = timeLineLeftView.getWidth();

        relayoutClip();

        LogManager.debug(TAG, "lenImage"
                + " left=" + clipLayoutParams.leftMargin
                + ",width=" + clipLayoutParams.width
                + ",indicate left=" + indicatorLayoutParams.leftMargin);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The invalid state is only logged; the event is still handled.
        if (totalTime < 0 || getWidth() < 0) {
            LogManager.error(TAG, "onTouch error: must specify time");
        }
        handleTouch(event);
        // Consuming every event, the press included, keeps the following move and up events coming
        // to this listener.
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the inner background child instead of the bar itself.
        backgroundView.setBackgroundColor(color);
    }

    public void setIndicatorView(boolean visible) {
        if (visible) {
            indicatorView.setVisibility(View.VISIBLE);
        } else {
            indicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选择滑块布局的背景色
     */
    public void setRangeBarBackgroundColor(int color) {
        timeClipLayout.setBackgroundColor(color);
    }

    /**
     * 设置选择滑块左侧的指定长度占位布局的背景色
     */
    public void setLeftBackground(int color) {
        leftMarginView.setBackgroundColor(color);
    }

    /**
     * progress is on the same time scale as startTime, since updateIndicator subtracts the
     * selection start from it.
     */
    public void setProgress(long progress) {
        updateIndicator(progress);
    }
}
