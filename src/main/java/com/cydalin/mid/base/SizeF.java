/*
 * Holds a double-precision width and height pair with the same copy, JSON and equality behaviour
 * as the integer Size, under the same keys mWidth and mHeight. equals also writes a debug line
 * through LogManager under TAG whenever two sizes differ, so every failed comparison shows up in
 * the log with both sets of values.
 */
package com.cydalin.mid.base;

import androidx.annotation.Keep;

import com.cydalin.mid.project.IDataSerializer;

import app.log.LogManager;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 大小
 */
public class SizeF implements ICopying<SizeF>, IDataSerializer {
    public static final String TAG = "diff & SizeF";
    public double mHeight;
    public double mWidth;

    public SizeF() {
    }

    public SizeF(double width, double height) {
        this.mHeight = height;
        this.mWidth = width;
    }

    public SizeF(SizeF size) {
        this.mWidth = size.mWidth;
        this.mHeight = size.mHeight;
    }

    @Keep
    public void set(double width, double height) {
        this.mHeight = height;
        this.mWidth = width;
    }

    @Override
    public SizeF copy() {
        return new SizeF(this);
    }

    @Override
    public void deSerializer(JSONObject src) {
        // optDouble yields NaN for a missing key, so deserialising {} stores NaN in both fields
        // rather than 0.
        if (src == null) return;
        try {
            this.mWidth = src.optDouble("mWidth");
            this.mHeight = src.optDouble("mHeight");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SizeF.class != o.getClass()) return false;
        SizeF size = (SizeF) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with the hashCode built from boxed Double values.
        boolean isEqualsWidth = Double.compare(size.mWidth, this.mWidth) == 0;
        boolean isEqualsHeight = Double.compare(size.mHeight, this.mHeight) == 0;
        boolean isEquals = isEqualsWidth && isEqualsHeight;
        if (!isEquals) {
            LogManager.debug(TAG, "this width == "+ mWidth +", equals width == " + size.mWidth+", this height == "+ mHeight+", equals height == "+ size.mHeight);
        }
        if (Double.compare(size.mWidth, this.mWidth) != 0) return false;
        return Double.compare(size.mHeight, this.mHeight) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mWidth, this.mHeight);
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put rejects NaN and infinite doubles with an exception that is caught
            // below, so a NaN width leaves the returned object with neither key, while a NaN
            // height drops only mHeight.
            json.put("mWidth", mWidth);
            json.put("mHeight", mHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "SizeF{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
