/*
 * Tracks one touch stream through onTouchEvent: the last single-finger point for moves and, with
 * two or more fingers, the distance and angle between pointers 0 and 1, whose ratio and difference
 * against the previous event feed onScale. The state in last, lastDistance, lastAngle and
 * maxPointers carries from event to event and only partly resets on ACTION_DOWN, so events must
 * arrive in order from one gesture source. When a finger lifts, the baselines are re-seeded from
 * the fingers that stay, so the next move does not jump.
 */
package app.gesture.core.moving;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Turns touches into moves (one finger: last and new point) and pinches (two fingers: the scale
 * and rotation since the last event); reports the end of a gesture with the most fingers it used.
 */
public class MovingHelper {

    public interface OnMovingListener {
        void onMove(PointF lastPoint, PointF movePoint);

        void onScale(float scale, float globalDegree);

        void onGestureEnd(MotionEvent event, int pointerCount);
    }

    private OnMovingListener listener;
    private final PointF last = new PointF();
    /**
     * Distance and angle in degrees between the first two pointers at the previous pinch event;
     * while the distance is 0 there is no baseline and onScale is skipped.
     */
    private float lastDistance;
    private float lastAngle;
    /**
     * Highest pointer count since ACTION_DOWN, handed to onGestureEnd so a listener can tell a
     * drag from a pinch.
     */
    private int maxPointers;

    public MovingHelper(Context context) {
    }

    public void setOnMovingListener(OnMovingListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                maxPointers = 1;
                last.set(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                maxPointers = Math.max(maxPointers, event.getPointerCount());
                // Only the second finger seeds the pinch baseline; a third finger leaves it
                // unchanged.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float a = angle(event);
                    if (lastDistance > 0 && listener != null) {
                        // Example: pointers 200 px apart before and 300 px now give scale 1.5;
                        // angles of 10 and 25 degrees give a rotation of 15.
                        listener.onScale(d / lastDistance, a - lastAngle);
                    }
                    lastDistance = d;
                    lastAngle = a;
                } else {
                    PointF now = new PointF(event.getX(), event.getY());
                    if (listener != null) {
                        // A copy of last is passed because last is overwritten right after the
                        // call.
                        listener.onMove(new PointF(last.x, last.y), now);
                    }
                    last.set(now.x, now.y);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so with two the one left becomes
                // the move baseline and the drag continues from where that finger is.
                if (event.getPointerCount() == 2) {
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    last.set(event.getX(remaining), event.getY(remaining));
                } else if (event.getActionIndex() < 2) {
                    int first = event.getActionIndex() == 0 ? 1 : 0;
                    float dx = event.getX(first) - event.getX(2);
                    float dy = event.getY(first) - event.getY(2);
                    lastDistance = (float) Math.sqrt(dx * dx + dy * dy);
                    lastAngle = (float) Math.toDegrees(Math.atan2(-dy, -dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is reported the same way as the last finger lifting.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onGestureEnd(event, maxPointers);
                }
                return true;
            default:
                return false;
        }
    }

    private static float distance(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
