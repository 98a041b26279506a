/*
 * Holds one timeline clip's state on the canvas: the bound TimelineClip and its index, bounds in
 * canvas coordinates, zoom, draw parameters and highlight. hitTest takes view coordinates and adds
 * the host's scroll before testing against bounds. The edge tests compare their arguments to
 * bounds directly, so callers pass coordinates already in canvas space. draw fills the bounds,
 * lets a subclass paint content, then adds an outline and two handles when highlighted.
 */
package lib.shared.timeline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.timeline.TimelineClip;

/**
 * A clip drawn on the timeline canvas: a block over its bounds (in canvas coordinates), outlined
 * and with trim handles when highlighted. Subclasses draw their content (thumbnails, waveform,
 * text) in {@link #drawContent}.
 */
public class ClipView {
    /**
     * Grab zone for trimming: a touch within 36 units on either side of an edge counts, so the
     * zone is 72 wide.
     */
    public static final int EDGE_TOUCH_WIDTH = 36;

    public TimelineClip clip;
    protected int index;
    protected View host;
    protected final Rect bounds = new Rect();
    protected ClipDrawParam.Param drawParam;
    protected boolean highlighted;
    protected float zoomScale = 1f;
    protected int viewHeight;
    protected final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipView(int viewHeight, int color) {
        this.viewHeight = viewHeight;
        fill.setColor(color);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4);
    }

    public void attachTo(View host) {
        this.host = host;
    }

    public void bind(TimelineClip clip, int index) {
        this.clip = clip;
        this.index = index;
    }

    public TimelineClip getClip() {
        return clip;
    }

    public int getIndex() {
        return index;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect rect) {
        bounds.set(rect);
    }

    public void setDrawParam(ClipDrawParam.Param param) {
        drawParam = param;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public boolean isVisible() {
        // A clip with zero or negative width is skipped by TrackView.draw, for example when bounds
        // were never set.
        return clip != null && bounds.width() > 0;
    }

    /** Clips of a non-main track move by long press; the main track's clips reorder. */
    public boolean isDraggable() {
        return false;
    }

    public void onDragStart() {
    }

    protected float scrollX() {
        return host == null ? 0 : host.getScrollX();
    }

    protected float scrollY() {
        return host == null ? 0 : host.getScrollY();
    }

    /** Whether a touch (view coordinates) falls on this clip. */
    public boolean hitTest(MotionEvent event) {
        // For example, with the host scrolled 500 to the right, a touch at view x 20 is tested at
        // canvas x 520.
        return bounds.contains((int) (event.getX() + scrollX()), (int) (event.getY() + scrollY()));
    }

    public boolean hitLeftEdge(float x, float y) {
        // Edges respond only while highlighted, so a clip must be highlighted before it can be
        // trimmed. Both top and bottom are inclusive.
        return highlighted && y >= bounds.top && y <= bounds.bottom && Math.abs(x - bounds.left) <= EDGE_TOUCH_WIDTH;
    }

    public boolean hitRightEdge(float x, float y) {
        return highlighted && y >= bounds.top && y <= bounds.bottom && Math.abs(x - bounds.right) <= EDGE_TOUCH_WIDTH;
    }

    /**
     * Final so the order stays fill, then content, then frame. Subclasses change only drawContent.
     */
    public final void draw(Canvas canvas) {
        canvas.drawRect(bounds, fill);
        drawContent(canvas);
        if (highlighted) {
            canvas.drawRect(bounds, frame);
            // The handles are 12 wide and sit outside the bounds, so they draw over whatever lies
            // next to the clip.
            canvas.drawRect(bounds.left - 12, bounds.top, bounds.left, bounds.bottom, frame);
            canvas.drawRect(bounds.right, bounds.top, bounds.right + 12, bounds.bottom, frame);
        }
    }

    protected void drawContent(Canvas canvas) {
    }
}
