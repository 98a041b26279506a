/*
 * Holds a normalized rectangle plus the crop aspect ratio it was drawn with, and moves it three
 * ways: copy, org.json round trip and Android Parcel. Equality, the hash and toString cover only
 * the four geometry values; formatX and formatY travel with copy, JSON and Parcel but play no part
 * when two rects are compared.
 */
package com.cydalin.mid.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

/**
 * A rectangle in normalized coordinates: x and y of its origin, then its width and height.
 */
public class RectF implements ICopying<RectF>, IDataSerializer, Parcelable {
    public double x;
    public double y;
    public double width;
    public double height;
    /** The aspect ratio the crop was drawn with (0, 0: free), as the crop panel reads it back. */
    public int formatX;
    public int formatY;

    public RectF() {
    }

    public RectF(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RectF(RectF rect) {
        // Chains to the geometry constructor, then copies the aspect ratio, which that constructor
        // does not take.
        this(rect.x, rect.y, rect.width, rect.height);
        formatX = rect.formatX;
        formatY = rect.formatY;
    }

    @Override
    public RectF copy() {
        return new RectF(this);
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);
            json.put("formatX", formatX);
            json.put("formatY", formatY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void deSerializer(JSONObject src) {
        // Null leaves the rect as it was; missing geometry keys read as NaN and missing format
        // keys as 0.
        if (src == null) return;
        this.x = src.optDouble("x");
        this.y = src.optDouble("y");
        this.width = src.optDouble("width");
        this.height = src.optDouble("height");
        this.formatX = src.optInt("formatX");
        this.formatY = src.optInt("formatY");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RectF.class != o.getClass()) return false;
        RectF rect = (RectF) o;
        // Double.compare treats NaN as equal to NaN, so two rects read from JSON lacking the
        // geometry keys still compare equal.
        return Double.compare(rect.x, x) == 0 && Double.compare(rect.y, y) == 0
                && Double.compare(rect.width, width) == 0 && Double.compare(rect.height, height) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, width, height);
    }

    @Override
    public String toString() {
        return "RectF{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + '}';
    }

    public static final Creator<RectF> CREATOR = new Creator<RectF>() {
        @Override
        public RectF createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads come back as x, y, width,
            // height in the order writeToParcel wrote them; the two ints follow.
            RectF rect = new RectF(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
            rect.formatX = in.readInt();
            rect.formatY = in.readInt();
            return rect;
        }

        @Override
        public RectF[] newArray(int size) {
            return new RectF[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in CREATOR exactly, as a Parcel stores no
        // field names.
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(width);
        dest.writeDouble(height);
        dest.writeInt(formatX);
        dest.writeInt(formatY);
    }
}
