/*
 * Holds the outline settings for a piece of text: an on/off flag plus size, color, alpha and blur
 * radius, all as plain public fields. Instances are built directly, cloned through the copy
 * constructor or copy(), and saved to or restored from a flat JSON object whose keys match the
 * field names, so toSerializer and deSerializer must keep the same key strings. equals and
 * hashCode compare all five fields, so two borders with the same values are interchangeable in
 * comparisons and hashed collections.
 */
package com.cydalin.mid.text;

import androidx.annotation.Keep;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

public class TextBorder implements ICopying<TextBorder>, IDataSerializer {

    public int mAlpha;
    public int mBlurRadius;
    public int mColor;
    public boolean mEnable;
    public int mSize;

    public TextBorder() {
    }

    public TextBorder(boolean enable, int size, int color, int alpha, int blurRadius) {
        this.mEnable = enable;
        this.mSize = size;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
    }

    public TextBorder(TextBorder textBorder) {
        this.mEnable = textBorder.mEnable;
        this.mSize = textBorder.mSize;
        this.mColor = textBorder.mColor;
        this.mAlpha = textBorder.mAlpha;
        this.mBlurRadius = textBorder.mBlurRadius;
    }

    @Keep
    private void set(boolean enable, int size, int color, int alpha, int blurRadius) {
        this.mEnable = enable;
        this.mSize = size;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
    }

    @Override
    public TextBorder copy() {
        return new TextBorder(this);
    }

    @Override
    public void deSerializer(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Each opt call falls back to false or 0 when its key is missing, so a partial object
        // resets absent fields instead of keeping their old values; for example {"mSize":4} sets
        // mSize to 4 and leaves mEnable false and mColor, mAlpha and mBlurRadius 0.
        try {
            this.mEnable = jsonObject.optBoolean("mEnable");
            this.mSize = jsonObject.optInt("mSize");
            this.mColor = jsonObject.optInt("mColor");
            this.mAlpha = jsonObject.optInt("mAlpha");
            this.mBlurRadius = jsonObject.optInt("mBlurRadius");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match rather than instanceof, so a subclass instance never equals a plain
        // TextBorder.
        if (obj == null || TextBorder.class != obj.getClass()) {
            return false;
        }
        TextBorder other = (TextBorder) obj;
        if (other.mEnable != this.mEnable) {
            return false;
        }
        if (other.mAlpha != this.mAlpha) {
            return false;
        }
        if (other.mBlurRadius != this.mBlurRadius) {
            return false;
        }
        if (other.mColor != this.mColor) {
            return false;
        }
        if (other.mSize != this.mSize) {
            return false;
        }
        return true;
    }

    public int getAlpha() {
        return this.mAlpha;
    }

    public int getBlurRadius() {
        return this.mBlurRadius;
    }

    public int getColor() {
        return this.mColor;
    }

    public int getSize() {
        return this.mSize;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mEnable, this.mSize, this.mColor, this.mAlpha, this.mBlurRadius);
    }

    public boolean isEnable() {
        return this.mEnable;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jsonObject = new JSONObject();
        // An exception from put is printed and the object built so far is still returned, so the
        // result is never null.
        try {
            jsonObject.put("mEnable", this.mEnable);
            jsonObject.put("mSize", this.mSize);
            jsonObject.put("mColor", this.mColor);
            jsonObject.put("mAlpha", this.mAlpha);
            jsonObject.put("mBlurRadius", this.mBlurRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "TextBorder{mEnable=" + this.mEnable + ", mSize=" + this.mSize + ", mColor=" + this.mColor + ", mAlpha=" + this.mAlpha + ", mBlurRadius=" + this.mBlurRadius + '}';
    }
}
