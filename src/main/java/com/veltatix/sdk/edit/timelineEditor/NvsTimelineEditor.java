/*
 * Wraps the SDK's thumbnail sequence view in a frame and sets its pixels-per-microsecond scale
 * from the view's width and the timeline's duration. Each horizontal scroll of the strip is turned
 * back into a microsecond position and passed to the listener.
 */
package com.veltatix.sdk.edit.timelineEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;

import java.util.ArrayList;

/**
 * A scrollable thumbnail strip of the timeline's clips. Its scale fits the whole timeline into
 * the strip's width; scrolling reports the timeline position under the strip's start padding.
 */
public class NvsTimelineEditor extends FrameLayout {
    public interface OnScrollListener {
        void onScroll(long timelinePosition);
    }

    private final NvsMultiThumbnailSequenceView sequenceView;
    private int leftPadding;
    private int rightPadding;
    /**
     * May be null, and then scrolls report nothing.
     */
    private OnScrollListener scrollListener;

    public NvsTimelineEditor(Context context) {
        this(context, null);
    }

    public NvsTimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        sequenceView = new NvsMultiThumbnailSequenceView(context);
        addView(sequenceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sequenceView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
            if (scrollListener != null) {
                double ppm = sequenceView.getPixelPerMicrosecond();
                // Divides the scroll offset by the scale and rounds to the nearest microsecond. At
                // 0.0001 pixel per microsecond, x 250 gives 2,500,000. A scale of zero or less
                // reports 0 instead of dividing by it.
                scrollListener.onScroll(ppm <= 0 ? 0 : (long) Math.floor(x / ppm + 0.5));
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setSequencLeftPadding(int padding) {
        leftPadding = padding;
        sequenceView.setStartPadding(padding);
    }

    public void setSequencRightPadding(int padding) {
        rightPadding = padding;
        sequenceView.setEndPadding(padding);
    }

    /** Shows the clips' thumbnails for a timeline of that length (microseconds), fitting it into the view. */
    public void initTimelineEditor(ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descs, long duration) {
        // Before layout the width is still 0, so the screen's width is used in its place.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Kept at 1 pixel or more, so a narrow or padded view still gives a positive scale.
        int content = Math.max(1, width - getPaddingStart() - getPaddingEnd());
        // For example, 1080 pixels over 10,000,000 microseconds gives 0.000108 pixel per
        // microsecond. A duration of zero or less sets the scale to 0.
        sequenceView.setPixelPerMicrosecond(duration <= 0 ? 0 : content / (double) duration);
        sequenceView.setThumbnailSequenceDescArray(descs);
    }

    public NvsMultiThumbnailSequenceView getMultiThumbnailSequenceView() {
        return sequenceView;
    }
}
