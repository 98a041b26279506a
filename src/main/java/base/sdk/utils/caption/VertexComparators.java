/*
 * Both comparators use Float.compare, so NaN sorts after every number and -0.0 sorts before 0.0,
 * which a plain < comparison would not order.
 */
package base.sdk.utils.caption;

import android.graphics.PointF;

import java.util.Comparator;

/** Orders the corners of a caption box along one axis. */
public class VertexComparators {

    public static class XComparator implements Comparator<PointF> {
        @Override
        public int compare(PointF a, PointF b) {
            return Float.compare(a.x, b.x);
        }
    }

    public static class YComparator implements Comparator<PointF> {
        @Override
        public int compare(PointF a, PointF b) {
            return Float.compare(a.y, b.y);
        }
    }
}
