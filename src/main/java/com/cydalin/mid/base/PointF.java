/*
 * Holds a two-component point that copies itself, round-trips through an org.json object with keys
 * x and y, and compares by exact coordinate value.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

/**
 * A point in normalized coordinates (the centre of a canvas is 0.5, 0.5).
 */
public class PointF implements ICopying<PointF>, IDataSerializer {
    public double x;
    public double y;

    public PointF() {
    }

    public PointF(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointF(PointF point) {
        this.x = point.x;
        this.y = point.y;
    }

    @Override
    public PointF copy() {
        return new PointF(this);
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject json = new JSONObject();
        // A NaN or infinite coordinate makes org.json's put throw; the exception is printed and
        // the keys written so far are returned.
        try {
            json.put("x", x);
            json.put("y", y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void deSerializer(JSONObject src) {
        // A null source leaves the point unchanged; a missing key yields NaN from optDouble.
        if (src == null) return;
        this.x = src.optDouble("x");
        this.y = src.optDouble("y");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || PointF.class != o.getClass()) return false;
        PointF point = (PointF) o;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, in step with the hash of
        // the boxed values.
        return Double.compare(point.x, x) == 0 && Double.compare(point.y, y) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }

    @Override
    public String toString() {
        return "PointF{x=" + x + ", y=" + y + '}';
    }
}
