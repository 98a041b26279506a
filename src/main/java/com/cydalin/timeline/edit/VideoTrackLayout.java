/*
 * Draws the main row's own controls around the clip blocks the base TrackView lays out, and turns
 * touches on them into listener calls. hitSettingArea maps a touch's content x to one zone: mute,
 * cover, add, or the transition mark between clips i and i+1. It keeps the selected transition
 * index that draw highlights. The adapter passes in the cover path and the listener, and clears
 * the selection through clearTransitionSelection.
 */
package com.cydalin.timeline.edit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import lib.shared.timeline.ClipView;
import lib.shared.timeline.Track;
import lib.shared.timeline.TrackView;

/**
 * The main (video) track row: before the clips its mute and cover buttons, between two clips a
 * transition mark, after the last clip an "add" button. Taps on them go to the listener.
 */
public class VideoTrackLayout extends TrackView {
    public interface VideoTrackButtonListener {
        void onMuteClick();

        void onCoverClick();

        void onAddClick();

        void onTransitionClick(int index, boolean selected);
    }

    /**
     * BUTTON is the width of each button slot, two before the clips and one after. MARK is the
     * width of the hit zone centred on a clip boundary; the drawn mark is half that.
     */
    public static final int BUTTON = 96;
    public static final int MARK = 40;

    private VideoTrackButtonListener listener;
    /**
     * The value -1 means that no transition mark is selected.
     */
    private int selectedTransition = -1;
    private String coverPath;
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoTrackLayout(Track track, int viewHeight) {
        super(track, EditTimelineAdapter.TRACK_MAIN, true, viewHeight);
        // This reserves room outside the clips: 192 px before them for mute and cover, and 96 px
        // after for add.
        leftOffset = BUTTON * 2;
        rightOffset = BUTTON;
        buttonPaint.setColor(0xFF444444);
        markPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24);
    }

    public void setListener(VideoTrackButtonListener listener) {
        this.listener = listener;
    }

    public void setCover(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getSelectedTransition() {
        return selectedTransition;
    }

    public void clearTransitionSelection() {
        selectedTransition = -1;
    }

    /** Whether a touch is on the row's own buttons (mute, cover, transition marks, add); a tap (its up) clicks the one hit. */
    @Override
    public boolean hitSettingArea(MotionEvent event) {
        if (!hitTest(event)) {
            return false;
        }
        // Adding the scroll puts the touch in the same content coordinates as bounds and the clip
        // blocks.
        float x = event.getX() + scrollX();
        boolean tap = event.getActionMasked() == MotionEvent.ACTION_UP;
        // For example, with bounds.left 0, x 50 hits mute and x 130 hits cover.
        if (x >= bounds.left && x < bounds.left + BUTTON) {
            if (tap && listener != null) {
                listener.onMuteClick();
            }
            return true;
        }
        if (x >= bounds.left + BUTTON && x < bounds.left + 2 * BUTTON) {
            if (tap && listener != null) {
                listener.onCoverClick();
            }
            return true;
        }
        if (!clipViews.isEmpty()) {
            ClipView last = clipViews.get(clipViews.size() - 1);
            // The add zone spans from just past the last block's right edge to 96 px beyond it.
            if (x > last.getBounds().right && x <= last.getBounds().right + BUTTON) {
                if (tap && listener != null) {
                    listener.onAddClick();
                }
                return true;
            }
            for (int i = 0; i + 1 < clipViews.size(); i++) {
                int edge = clipViews.get(i).getBounds().right;
                // Mark i sits on the right edge of block i, and a hit counts within 20 px on
                // either side. Events before the lift are consumed without toggling, so the touch
                // does not start a drag.
                if (Math.abs(x - edge) <= MARK / 2f) {
                    if (!tap) {
                        return true;
                    }
                    boolean select = selectedTransition != i;
                    // Tapping the selected mark again clears the selection, and the listener gets
                    // false.
                    selectedTransition = select ? i : -1;
                    if (listener != null) {
                        listener.onTransitionClick(i, select);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int top = bounds.top;
        int bottom = bounds.top + viewHeight;
        // Each button is drawn 8 px narrower than its slot, leaving a gap; the cover label gains
        // an asterisk once a cover is set.
        canvas.drawRect(bounds.left, top, bounds.left + BUTTON - 8, bottom, buttonPaint);
        canvas.drawText("\u266A", bounds.left + 30, (top + bottom) / 2f, textPaint);
        canvas.drawRect(bounds.left + BUTTON, top, bounds.left + 2 * BUTTON - 8, bottom, buttonPaint);
        canvas.drawText(coverPath == null ? "Cover" : "Cover*", bounds.left + BUTTON + 8, (top + bottom) / 2f, textPaint);
        for (int i = 0; i + 1 < clipViews.size(); i++) {
            int edge = clipViews.get(i).getBounds().right;
            markPaint.setColor(i == selectedTransition ? 0xFFFF9800 : Color.WHITE);
            // Each mark is a 20 px square centred on the boundary, orange when it is the selected
            // one.
            canvas.drawRect(edge - MARK / 4f, (top + bottom) / 2f - MARK / 4f, edge + MARK / 4f, (top + bottom) / 2f + MARK / 4f, markPaint);
        }
        if (!clipViews.isEmpty()) {
            int end = clipViews.get(clipViews.size() - 1).getBounds().right;
            canvas.drawRect(end + 8, top, end + BUTTON, bottom, buttonPaint);
            canvas.drawText("+", end + BUTTON / 2f, (top + bottom) / 2f, textPaint);
        }
    }
}
