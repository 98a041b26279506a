/*
 * Holds the curve as a list of nodes ordered by x, with the first and last at the clip's ends.
 * setSpeedPoint parses the SDK text into that list, getSpeedText writes it back, and edits report
 * the new text through changed. Speed is drawn on a log scale between MIN_SPEED and MAX_SPEED. The
 * base line is a fraction of the clip's length, and a node counts as under it within SELECT_RANGE.
 */
package com.cydalin.edit.clip.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The curve speed editor: the clip's speed over its length as nodes joined by a curve. A curve
 * is the video SDK's curve-speed text, three points per node: "(left handle)(node)(right handle)",
 * x the position in the clip (0..1) and y the speed. A vertical base line marks the play
 * position; the node on it is the selected one. Dragging a node changes its speed; touching
 * elsewhere moves the base line.
 */
public class NvBezierSpeedView extends View {
    /**
     * The bottom and top of the log-scaled y axis; a speed of 1 falls in the middle of the view.
     */
    public static final float MIN_SPEED = 0.1f;
    public static final float MAX_SPEED = 10f;
    /**
     * Horizontal distance of a new node's handles from the node; both handles get the node's
     * speed, so the curve is flat there.
     */
    private static final float HANDLE = 0.1f;
    /**
     * Any node whose x lies within 0.03 of the clip's length of the base line or of a touch counts
     * as hit.
     */
    private static final float SELECT_RANGE = 0.03f;

    /**
     * onSpeedChanged gives the new curve text and the base line time in microseconds;
     * onPointSelected gives a node index, or -1 when no node is under the base line.
     */
    public interface OnBezierListener {
        void onSpeedChanged(String info, long inpoint);

        void onTimeChanged(long time);

        void onPointSelected(int index);
    }

    public static class SpeedPoint {
        public PointF left;
        public PointF point;
        public PointF right;

        public SpeedPoint(float x, float y) {
            point = new PointF(x, y);
            left = new PointF(x - HANDLE, y);
            right = new PointF(x + HANDLE, y);
        }
    }

    /**
     * The first and last nodes are never removed, so the curve always spans the whole clip.
     */
    private final List<SpeedPoint> list = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The text reset() goes back to; it is empty, not null, when none is given.
     */
    private String original = "";
    /**
     * Clip length in microseconds; it converts base line fractions to times and back.
     */
    private long during;
    /**
     * Base line position as a fraction from 0 to 1 of the clip.
     */
    private float baseLine;
    /**
     * Index of the node under the base line, or -1; the listener hears only when this changes.
     */
    private int selected = -1;
    /**
     * Index of the node being dragged, or -1 while the base line moves instead.
     */
    private int dragging = -1;
    private OnBezierListener listener;

    public NvBezierSpeedView(Context context) {
        this(context, null);
    }

    public NvBezierSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        pointPaint.setColor(Color.YELLOW);
        basePaint.setColor(Color.RED);
        basePaint.setStrokeWidth(3);
    }

    public void setOnBezierListener(OnBezierListener listener) {
        this.listener = listener;
    }

    public List<SpeedPoint> getList() {
        return list;
    }

    public void setDuring(long during) {
        this.during = during;
    }

    public void setSpeedOriginal(String speed) {
        original = speed == null ? "" : speed;
    }

    /**
     * Replaces the curve without calling onSpeedChanged, though the selection may still change.
     */
    public void setSpeedPoint(String speed) {
        list.clear();
        list.addAll(parse(speed));
        // Fewer than two parsed nodes leave no curve, so a flat 1x curve from 0 to 1 takes its
        // place.
        if (list.size() < 2) {
            list.clear();
            list.add(new SpeedPoint(0, 1));
            list.add(new SpeedPoint(1, 1));
        }
        updateSelection();
        invalidate();
    }

    /** The play position (microseconds in the clip) as the base line. */
    public void setUpdateBaseLine(long time) {
        // With during 2,000,000 and time 500,000 the base line sits at 0.25; a during of 0 or less
        // pins it at 0.
        baseLine = during <= 0 ? 0 : Math.max(0, Math.min(1, time / (float) during));
        updateSelection();
        invalidate();
    }

    /** Adds a node on the base line when none is selected, else removes the selected inner node. */
    public void addOrRemovePoint(int index) {
        if (index < 0) {
            // Finds the first node at or past the base line; the new node goes before it.
            int at = 0;
            while (at < list.size() && list.get(at).point.x < baseLine) {
                at++;
            }
            // Nothing is added when the base line is at or before the first node, or past the
            // last.
            if (at == 0 || at >= list.size()) {
                return;
            }
            // The new node takes the straight-line speed between its neighbours: with 1x at 0 and
            // 3x at 1, a base line at 0.5 gives (0.5, 2) with handles at 0.4 and 0.6.
            list.add(at, new SpeedPoint(baseLine, speedAt(baseLine)));
        } else if (index > 0 && index < list.size() - 1) {
            // Only inner nodes are removed; an index of 0 or of the last node leaves the list as
            // it was.
            list.remove(index);
        } else {
            return;
        }
        updateSelection();
        changed();
    }

    /**
     * Unlike setSpeedPoint, it reports the restored curve to the listener.
     */
    public void reset() {
        setSpeedPoint(original);
        changed();
    }

    /**
     * Writes left handle, node and right handle for each node, the same layout parse reads.
     */
    public String getSpeedText() {
        StringBuilder sb = new StringBuilder();
        for (SpeedPoint p : list) {
            append(sb, p.left);
            append(sb, p.point);
            append(sb, p.right);
        }
        return sb.toString();
    }

    private static void append(StringBuilder sb, PointF p) {
        // Locale.US keeps '.' as the decimal mark, which parse's number pattern needs.
        sb.append(String.format(Locale.US, "(%.4f,%.4f)", p.x, p.y));
    }

    /**
     * Reads each "(x,y)" pair in order; a null text gives an empty list.
     */
    private static List<SpeedPoint> parse(String text) {
        List<SpeedPoint> out = new ArrayList<>();
        if (text == null) {
            return out;
        }
        List<PointF> pts = new ArrayList<>();
        Matcher m = Pattern.compile("\\(\\s*(-?[0-9.]+)\\s*,\\s*(-?[0-9.]+)\\s*\\)").matcher(text);
        while (m.find()) {
            pts.add(new PointF(Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2))));
        }
        // Takes pairs in threes as left, node, right; one or two pairs left over at the end are
        // dropped.
        for (int i = 0; i + 2 < pts.size(); i += 3) {
            SpeedPoint sp = new SpeedPoint(pts.get(i + 1).x, pts.get(i + 1).y);
            sp.left = pts.get(i);
            sp.right = pts.get(i + 2);
            out.add(sp);
        }
        return out;
    }

    /**
     * Straight-line speed between the nodes around x; an x outside every span gives 1.
     */
    private float speedAt(float x) {
        for (int i = 0; i + 1 < list.size(); i++) {
            PointF a = list.get(i).point;
            PointF b = list.get(i + 1).point;
            if (x >= a.x && x <= b.x) {
                return b.x == a.x ? a.y : a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
            }
        }
        return 1;
    }

    /**
     * Picks the first node within SELECT_RANGE of the base line, so when two are that close the
     * lower index wins.
     */
    private void updateSelection() {
        int found = -1;
        for (int i = 0; i < list.size(); i++) {
            if (Math.abs(list.get(i).point.x - baseLine) <= SELECT_RANGE) {
                found = i;
                break;
            }
        }
        if (found != selected) {
            selected = found;
            if (listener != null) {
                listener.onPointSelected(found);
            }
        }
    }

    /**
     * Redraws and reports the curve text with the base line time: 0.25 of 2,000,000 gives 500,000.
     */
    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onSpeedChanged(getSpeedText(), (long) (baseLine * during));
        }
    }

    private float xOf(float fraction) {
        return getPaddingLeft() + fraction * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * Log scale: for speed 1, t = (0 - (-1)) / (1 - (-1)) = 0.5, the middle of the padded height.
     */
    private float yOf(float speed) {
        double t = (Math.log10(speed) - Math.log10(MIN_SPEED)) / (Math.log10(MAX_SPEED) - Math.log10(MIN_SPEED));
        return (float) (getHeight() - getPaddingBottom() - t * (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    /**
     * The inverse of yOf; t is clamped to 0..1, so a dragged speed always stays within 0.1 to 10.
     */
    private float speedOfY(float y) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable height, t = 0.5 gives a speed of 1.
        double t = h <= 0 ? 0.5 : (getHeight() - getPaddingBottom() - y) / h;
        t = Math.max(0, Math.min(1, t));
        return (float) Math.pow(10, Math.log10(MIN_SPEED) + t * (Math.log10(MAX_SPEED) - Math.log10(MIN_SPEED)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(xOf(list.get(0).point.x), yOf(list.get(0).point.y));
        for (int i = 1; i < list.size(); i++) {
            SpeedPoint a = list.get(i - 1);
            SpeedPoint b = list.get(i);
            // Each segment runs from the previous node's right handle to the next node's left
            // handle.
            path.cubicTo(xOf(a.right.x), yOf(a.right.y), xOf(b.left.x), yOf(b.left.y), xOf(b.point.x), yOf(b.point.y));
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < list.size(); i++) {
            PointF p = list.get(i).point;
            // The node under the base line is drawn larger.
            canvas.drawCircle(xOf(p.x), yOf(p.y), i == selected ? 14 : 9, pointPaint);
        }
        float bx = xOf(baseLine);
        canvas.drawLine(bx, 0, bx, getHeight(), basePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Touch x as a clamped fraction of the padded width, the same scale as node x values.
        float fx = w <= 0 ? 0 : Math.max(0, Math.min(1, (event.getX() - getPaddingLeft()) / w));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                for (int i = 0; i < list.size(); i++) {
                    // A touch near a node starts a drag; otherwise the base line jumps to the
                    // touch.
                    if (Math.abs(list.get(i).point.x - fx) <= SELECT_RANGE) {
                        dragging = i;
                        break;
                    }
                }
                // Only a base line move calls onTimeChanged; it is not called during a node drag.
                if (dragging < 0) {
                    baseLine = fx;
                    updateSelection();
                    invalidate();
                    if (listener != null) {
                        listener.onTimeChanged((long) (fx * during));
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    SpeedPoint p = list.get(dragging);
                    // Only y changes during a drag, so nodes keep their x order.
                    float speed = speedOfY(event.getY());
                    // The node and both handles take the same speed, so the curve stays flat at
                    // that node.
                    p.point.y = speed;
                    p.left.y = speed;
                    p.right.y = speed;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The new curve is reported once, on lift or cancel, not on every move.
                if (dragging >= 0) {
                    dragging = -1;
                    changed();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
