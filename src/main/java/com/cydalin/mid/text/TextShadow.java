/*
 * Holds the drop-shadow settings for text: an on/off flag plus color, alpha, blur radius, distance
 * and direction as public int fields. It follows the same pattern as TextBorder: built directly,
 * cloned via the copy constructor or copy(), and saved to or restored from a flat JSON object
 * keyed by the field names, so toSerializer and deSerializer must keep matching key strings.
 * equals and hashCode cover the same six fields, which keeps them consistent for hashed
 * collections.
 */
package com.cydalin.mid.text;

import androidx.annotation.Keep;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

public class TextShadow implements ICopying<TextShadow>, IDataSerializer {

    public int mAlpha;
    public int mBlurRadius;
    public int mColor;
    public int mDirection;
    public int mDistance;
    public boolean mEnable;

    public TextShadow() {
    }

    public TextShadow(boolean enable, int color, int alpha, int blurRadius, int distance, int direction) {
        this.mEnable = enable;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
        this.mDistance = distance;
        this.mDirection = direction;
    }

    public TextShadow(TextShadow textShadow) {
        this.mEnable = textShadow.mEnable;
        this.mColor = textShadow.mColor;
        this.mAlpha = textShadow.mAlpha;
        this.mBlurRadius = textShadow.mBlurRadius;
        this.mDistance = textShadow.mDistance;
        this.mDirection = textShadow.mDirection;
    }

    @Keep
    private void set(boolean enable, int color, int alpha, int blurRadius, int distance, int direction) {
        this.mEnable = enable;
        this.mColor = color;
        this.mAlpha = alpha;
        this.mBlurRadius = blurRadius;
        this.mDistance = distance;
        this.mDirection = direction;
    }

    @Override
    public TextShadow copy() {
        return new TextShadow(this);
    }

    @Override
    public void deSerializer(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Missing keys fall back to false or 0 through optBoolean and optInt, so restoring from
        // {"mDistance":3} sets mDistance to 3 and also clears mEnable, mColor, mAlpha, mBlurRadius
        // and mDirection.
        try {
            this.mEnable = jsonObject.optBoolean("mEnable");
            this.mColor = jsonObject.optInt("mColor");
            this.mAlpha = jsonObject.optInt("mAlpha");
            this.mBlurRadius = jsonObject.optInt("mBlurRadius");
            this.mDistance = jsonObject.optInt("mDistance");
            this.mDirection = jsonObject.optInt("mDirection");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so subclass instances never compare equal to a plain
        // TextShadow.
        if (obj == null || TextShadow.class != obj.getClass()) {
            return false;
        }
        TextShadow other = (TextShadow) obj;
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
        if (other.mDirection != this.mDirection) {
            return false;
        }
        if (other.mDistance != this.mDistance) {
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

    public int getDirection() {
        return this.mDirection;
    }

    public int getDistance() {
        return this.mDistance;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals checks, so equal shadows always share a hash
        // code.
        return Objects.hash(this.mEnable, this.mColor, this.mAlpha, this.mBlurRadius, this.mDistance, this.mDirection);
    }

    public boolean isEnable() {
        return this.mEnable;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jsonObject = new JSONObject();
        // Any exception from put is printed and the partly filled object is returned, so the
        // result is never null.
        try {
            jsonObject.put("mEnable", this.mEnable);
            jsonObject.put("mColor", this.mColor);
            jsonObject.put("mAlpha", this.mAlpha);
            jsonObject.put("mBlurRadius", this.mBlurRadius);
            jsonObject.put("mDistance", this.mDistance);
            jsonObject.put("mDirection", this.mDirection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "TextShadow{mEnable=" + this.mEnable + ", mColor=" + this.mColor + ", mAlpha=" + this.mAlpha + ", mBlurRadius=" + this.mBlurRadius + ", mDistance=" + this.mDistance + ", mDirection=" + this.mDirection + '}';
    }
}
