/*
 * Keeps one timeline row's layout and drawing state: the Track it shows, bounds in canvas
 * coordinates, the ClipViews placed in it, zoom, draw parameters, and offsets at its start and
 * end. draw shades the row when highlighted, then draws each visible clip in list order with the
 * row's draw parameters, so later clips paint over earlier ones. Touch tests add the host's scroll
 * to turn view coordinates into canvas ones. release drops the clip views and the host.
 */
package lib.shared.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the timeline canvas: its bounds, its laid-out clip views (drawn in order), an optional
 * setting area at its start (a button left of the clips), and whether it is the main track.
 */
public class TrackView {
    protected Track track;
    protected final int trackType;
    protected final boolean mainTrack;
    protected View host;
    protected final Rect bounds = new Rect();
    protected final List<ClipView> clipViews = new ArrayList<>();
    protected ClipDrawParam.Param drawParam;
    protected boolean highlighted;
    protected float zoomScale = 1f;
    protected int viewHeight;
    /**
     * The offsets are never assigned in this class, so they stay 0 unless a subclass sets them.
     * With leftOffset 0, hitSettingArea is always false.
     */
    protected int leftOffset;
    protected int rightOffset;
    protected final Paint background = new Paint();

    public TrackView(Track track, int trackType, boolean mainTrack, int viewHeight) {
        this.track = track;
        this.trackType = trackType;
        this.mainTrack = mainTrack;
        this.viewHeight = viewHeight;
        // Translucent white, used only as the fill of a highlighted row.
        background.setColor(0x22FFFFFF);
    }

    public void attachTo(View host) {
        this.host = host;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public int getTrackType() {
        return trackType;
    }

    public boolean isMainTrack() {
        return mainTrack;
    }

    /** Clips of non-main tracks can be moved by long press. */
    public boolean canDragClips() {
        return !mainTrack;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getRightOffset() {
        return rightOffset;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect rect) {
        bounds.set(rect);
    }

    public List<ClipView> getClipViews() {
        return clipViews;
    }

    public void addClipView(ClipView clipView) {
        clipViews.add(clipView);
    }

    public void setDrawParam(ClipDrawParam.Param param) {
        drawParam = param;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setZoomScale(float zoomScale) {
        // Pushes the scale to each current clip view. Clip views added later keep their own value
        // until the next call.
        this.zoomScale = zoomScale;
        for (ClipView c : clipViews) {
            c.setZoomScale(zoomScale);
        }
    }

    protected float scrollX() {
        return host == null ? 0 : host.getScrollX();
    }

    protected float scrollY() {
        return host == null ? 0 : host.getScrollY();
    }

    public boolean hitTest(MotionEvent event) {
        float y = event.getY() + scrollY();
        // Only the row's vertical span is tested and x is ignored, so any touch within the row's
        // height hits.
        return y >= bounds.top && y <= bounds.bottom;
    }

    /** The setting area: the part of the row before its first clip (left of the play line). */
    public boolean hitSettingArea(MotionEvent event) {
        // For example, with bounds.left 0, leftOffset 120 and scrollX 40, a touch at view x 70
        // maps to 110 and hits, while one at 90 maps to 130 and misses.
        return leftOffset > 0 && hitTest(event) && event.getX() + scrollX() < bounds.left + leftOffset;
    }

    public void draw(Canvas canvas) {
        if (highlighted) {
            canvas.drawRect(bounds, background);
        }
        for (ClipView c : clipViews) {
            if (c.isVisible()) {
                c.setDrawParam(drawParam);
                c.draw(canvas);
            }
        }
    }

    public void release() {
        // After release the row has no clips, and scroll reads 0 until attachTo is called again.
        clipViews.clear();
        host = null;
    }
}
