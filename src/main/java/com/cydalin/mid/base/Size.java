/*
 * Holds an integer width and height pair that can be duplicated through copy and round-tripped
 * through JSON under the keys mWidth and mHeight. toSerializer writes both fields and deSerializer
 * reads them back, so the two must keep using the same key strings. equals and hashCode cover
 * exactly the same two fields, which keeps them consistent for hashed collections.
 */
package com.cydalin.mid.base;

import androidx.annotation.Keep;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 大小
 */
public class Size implements ICopying<Size>, IDataSerializer {
    public int mWidth;
    public int mHeight;

    public Size() {
    }

    public Size(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Copy constructor behind copy(); a null argument throws NullPointerException when its fields
     * are read.
     */
    public Size(Size size) {
        this.mWidth = size.mWidth;
        this.mHeight = size.mHeight;
    }

    @Keep
    public void set(int width, int height) {
        this.mHeight = height;
        this.mWidth = width;
    }

    @Override
    public Size copy() {
        return new Size(this);
    }

    @Override
    public void deSerializer(JSONObject src) {
        // A null source leaves the current values untouched; a missing key makes optInt yield 0,
        // so {"mWidth":640} gives a size of 640 by 0.
        if (src == null) return;
        try {
            this.mWidth = src.optInt("mWidth");
            this.mHeight = src.optInt("mHeight");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Size.class != o.getClass()) return false;
        Size size = (Size) o;
        if (this.mWidth != size.mWidth) return false;
        return this.mHeight == size.mHeight;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mWidth, this.mHeight);
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject json = new JSONObject();
        try {
            json.put("mWidth", mWidth);
            json.put("mHeight", mHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "Size{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
