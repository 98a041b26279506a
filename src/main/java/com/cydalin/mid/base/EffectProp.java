/*
 * Holds one adjustable effect property: a value type code, a display type code, a label, max, min
 * and default values, a current value, an additional value, and show and pro flags. After
 * deSerializer, the class of each value follows mEffectType: Integer for INT, Double for FLOAT and
 * DOUBLE, String for WSTRING, and a PointF, SizeF or RectF object for the three geometric types.
 * toSerializer writes the keys that deSerializer reads, including "mShow" and "mPro" for the
 * flags, so an object can be saved and rebuilt. copy goes through the copy constructor, equals and
 * hashCode use every field except the two flags, and compareTo orders by display type.
 */
package com.cydalin.mid.base;

import android.text.TextUtils;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

public class EffectProp implements ICopying<EffectProp>, IDataSerializer, Comparable<EffectProp> {

    /**
     * Value type codes. deSerializer switches on mEffectType against these to choose how each
     * value key is parsed; INVALID or any unlisted code leaves the five value fields as they were.
     */
    public static final int NLE_FILTER_PROPERTY_TYPE_INVALID = 0;
    public static final int NLE_FILTER_PROPERTY_TYPE_INT = 1;
    public static final int NLE_FILTER_PROPERTY_TYPE_FLOAT = 2;
    public static final int NLE_FILTER_PROPERTY_TYPE_DOUBLE = 3;
    public static final int NLE_FILTER_PROPERTY_TYPE_WSTRING = 4;
    public static final int NLE_FILTER_PROPERTY_TYPE_FPOINT = 5;
    public static final int NLE_FILTER_PROPERTY_TYPE_FSIZE = 6;
    public static final int NLE_FILTER_PROPERTY_TYPE_FRECT = 7;

    /**
     * Display type codes. Within this class they only matter to compareTo, which subtracts them,
     * so OPTION (2) sorts before COLOR (10).
     */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_DEFAULT = 0;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_BOOLEAN = 1;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_OPTION = 2;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_SLIDE_HORZ = 3;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_SLIDE_VERT = 4;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_TEXT = 5;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_IMAGE = 6;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_MOSAIC = 7;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_MASK = 8;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_PATH = 9;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_COLOR = 10;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_COLOR_START = 11;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_COLOR_END = 12;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_9DIRECTION = 13;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_LIST_FACEOFF = 14;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_SHOW100 = 15;

    /**
     * These lie outside the 0..15 run: in compareTo, NOSHOW (-1) sorts before every other listed
     * code and TABCTRL sorts after all of them.
     */
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_TABCTRL = 0x7f000001;
    public static final int NLE_FILTER_PROPERTY_DISPLAYTYPE_NOSHOW = -1;

    public int mEffectType;
    public int mEffectDisplayType;
    public String mEffectLabel;
    /**
     * Untyped holders whose runtime class depends on mEffectType. equals compares them with
     * Object.equals, so an Integer 5 and a Double 5.0 count as different values.
     */
    public Object mEffectMaxValue;
    public Object mEffectMinValue;
    public Object mEffectDefaultValue;
    public boolean isShow;
    public boolean isPro;

    public Object mEffectValue;
    /**
     * When the source has no additional value, both the copy constructor and deSerializer point
     * this field at the same object held in mEffectValue rather than leaving it null.
     */
    public Object mAdditionalEffectValue;



    public EffectProp() {

    }

    /**
     * Type codes, label and flags are assigned directly, and a String label is immutable anyway.
     * Each value that implements ICopying is replaced by its own copy(); any other value, such as
     * a boxed number or a string, is shared by reference.
     */
    public EffectProp(EffectProp src) {
        this.mEffectType = src.mEffectType;
        this.mEffectDisplayType = src.mEffectDisplayType;
        this.mEffectLabel = src.mEffectLabel;
        this.mEffectMaxValue = src.mEffectMaxValue instanceof ICopying ?
                ((ICopying)src.mEffectMaxValue).copy() : src.mEffectMaxValue;
        this.mEffectMinValue = src.mEffectMinValue instanceof ICopying ?
                ((ICopying)src.mEffectMinValue).copy() : src.mEffectMinValue;
        this.mEffectDefaultValue = src.mEffectDefaultValue instanceof ICopying ?
                ((ICopying)src.mEffectDefaultValue).copy() : src.mEffectDefaultValue;
        this.mEffectValue = src.mEffectValue instanceof ICopying ?
                ((ICopying)src.mEffectValue).copy() : src.mEffectValue;
        this.mAdditionalEffectValue = src.mAdditionalEffectValue instanceof ICopying ?
                ((ICopying)src.mAdditionalEffectValue).copy() : src.mAdditionalEffectValue;
        // This runs after mEffectValue has been copied, so a null additional value ends up
        // referring to this object's own copy of the current value, not the source's.
        if (this.mAdditionalEffectValue == null) {
            this.mAdditionalEffectValue = this.mEffectValue;
        }
        this.isShow = src.isShow;
        this.isPro = src.isPro;
    }

    @Override
    public int compareTo(EffectProp effectProp) {
        // A null argument makes this object compare as greater, so nulls sort first.
        if (effectProp == null) {
            return 1;
        }
        // The result is the difference of display types: for example, 3 against 11 gives -8. With
        // the listed constants the widest gap is 0x7f000001 minus -1, which is 0x7f000002 and
        // still fits in an int.
        return this.mEffectDisplayType - effectProp.mEffectDisplayType;
    }

    @Override
    public EffectProp copy() {
        return new EffectProp(this);
    }

    @Override
    public void deSerializer(JSONObject jsonObject) {
        // A null object returns at once and leaves every field unchanged.
        if(null == jsonObject){
            return;
        }
        try {
            // The opt readers do not throw on a missing key: they give 0, "" and false. A missing
            // label therefore becomes "" rather than null.
            this.mEffectType = jsonObject.optInt("mEffectType");
            this.mEffectDisplayType = jsonObject.optInt("mEffectDisplayType");
            this.mEffectLabel = jsonObject.optString("mEffectLabel");
            this.isShow = jsonObject.optBoolean("mShow");
            this.isPro = jsonObject.optBoolean("mPro");

            // A code that no case matches keeps the value fields from before the call.
            switch (this.mEffectType){
                case NLE_FILTER_PROPERTY_TYPE_INT:
                    // optInt gives 0 for a missing or unparsable key, and the result is boxed to
                    // an Integer.
                    this.mEffectMaxValue = jsonObject.optInt("mEffectMaxValue");
                    this.mEffectMinValue = jsonObject.optInt("mEffectMinValue");
                    this.mEffectDefaultValue = jsonObject.optInt("mEffectDefaultValue");
                    this.mEffectValue = jsonObject.optInt("mEffectValue");
                    // The key must be present and not JSON null; otherwise the additional value
                    // falls back to the very object just stored in mEffectValue.
                    if (jsonObject.has("mAdditionalEffectValue") && !jsonObject.isNull("mAdditionalEffectValue")) {
                        this.mAdditionalEffectValue = jsonObject.optInt("mAdditionalEffectValue");
                    } else {
                        this.mAdditionalEffectValue = this.mEffectValue;
                    }
                    break;
                // FLOAT and DOUBLE share one branch and are both stored as Double. optDouble gives
                // NaN for a missing key, so an absent value becomes a Double NaN.
                case NLE_FILTER_PROPERTY_TYPE_FLOAT:
                case NLE_FILTER_PROPERTY_TYPE_DOUBLE:
                    this.mEffectMaxValue = jsonObject.optDouble("mEffectMaxValue");
                    this.mEffectMinValue = jsonObject.optDouble("mEffectMinValue");
                    this.mEffectDefaultValue = jsonObject.optDouble("mEffectDefaultValue");
                    this.mEffectValue = jsonObject.optDouble("mEffectValue");
                    if (jsonObject.has("mAdditionalEffectValue") && !jsonObject.isNull("mAdditionalEffectValue")) {
                        this.mAdditionalEffectValue = jsonObject.optDouble("mAdditionalEffectValue");
                    } else {
                        this.mAdditionalEffectValue = this.mEffectValue;
                    }
                    break;
                // Missing string keys become "", never null.
                case NLE_FILTER_PROPERTY_TYPE_WSTRING:
                    this.mEffectMaxValue = jsonObject.optString("mEffectMaxValue");
                    this.mEffectMinValue = jsonObject.optString("mEffectMinValue");
                    this.mEffectDefaultValue = jsonObject.optString("mEffectDefaultValue");
                    this.mEffectValue = jsonObject.optString("mEffectValue");
                    if (jsonObject.has("mAdditionalEffectValue") && !jsonObject.isNull("mAdditionalEffectValue")) {
                        this.mAdditionalEffectValue = jsonObject.optString("mAdditionalEffectValue");
                    } else {
                        this.mAdditionalEffectValue = this.mEffectValue;
                    }
                    break;
                // getJSONObject throws when a key is missing or not an object, and the catch below
                // ends parsing there. For example, if "mEffectMinValue" is missing, the max value
                // is already the new PointF while min, default and current keep their earlier
                // contents.
                case NLE_FILTER_PROPERTY_TYPE_FPOINT:
                    // A fresh instance is made for each key so that no two value fields share one
                    // object.
                    PointF pointf = new PointF();
                    pointf.deSerializer(jsonObject.getJSONObject("mEffectMaxValue"));
                    this.mEffectMaxValue = pointf;

                    pointf = new PointF();
                    pointf.deSerializer(jsonObject.getJSONObject("mEffectMinValue"));
                    this.mEffectMinValue = pointf;

                    pointf = new PointF();
                    pointf.deSerializer(jsonObject.getJSONObject("mEffectDefaultValue"));
                    this.mEffectDefaultValue = pointf;

                    pointf = new PointF();
                    pointf.deSerializer(jsonObject.getJSONObject("mEffectValue"));
                    this.mEffectValue = pointf;
                    if (jsonObject.has("mAdditionalEffectValue") && !jsonObject.isNull("mAdditionalEffectValue")) {
                        pointf = new PointF();
                        pointf.deSerializer(jsonObject.getJSONObject("mAdditionalEffectValue"));
                        this.mAdditionalEffectValue = pointf;
                    } else {
                        this.mAdditionalEffectValue = this.mEffectValue;
                    }
                    break;
                // Same steps as the point case, with a SizeF for each key.
                case NLE_FILTER_PROPERTY_TYPE_FSIZE:
                    SizeF sizef = new SizeF();
                    sizef.deSerializer(jsonObject.getJSONObject("mEffectMaxValue"));
                    this.mEffectMaxValue = sizef;

                    sizef = new SizeF();
                    sizef.deSerializer(jsonObject.getJSONObject("mEffectMinValue"));
                    this.mEffectMinValue = sizef;

                    sizef = new SizeF();
                    sizef.deSerializer(jsonObject.getJSONObject("mEffectDefaultValue"));
                    this.mEffectDefaultValue = sizef;

                    sizef = new SizeF();
                    sizef.deSerializer(jsonObject.getJSONObject("mEffectValue"));
                    this.mEffectValue = sizef;
                    if (jsonObject.has("mAdditionalEffectValue") && !jsonObject.isNull("mAdditionalEffectValue")) {
                        sizef = new SizeF();
                        sizef.deSerializer(jsonObject.getJSONObject("mAdditionalEffectValue"));
                        this.mAdditionalEffectValue = sizef;
                    } else {
                        this.mAdditionalEffectValue = this.mEffectValue;
                    }
                    break;
                // Same steps as the point case, with a RectF for each key.
                case NLE_FILTER_PROPERTY_TYPE_FRECT:
                    RectF rectf = new RectF();
                    rectf.deSerializer(jsonObject.getJSONObject("mEffectMaxValue"));
                    this.mEffectMaxValue = rectf;

                    rectf = new RectF();
                    rectf.deSerializer(jsonObject.getJSONObject("mEffectMinValue"));
                    this.mEffectMinValue = rectf;

                    rectf = new RectF();
                    rectf.deSerializer(jsonObject.getJSONObject("mEffectDefaultValue"));
                    this.mEffectDefaultValue = rectf;

                    rectf = new RectF();
                    rectf.deSerializer(jsonObject.getJSONObject("mEffectValue"));
                    this.mEffectValue = rectf;
                    if (jsonObject.has("mAdditionalEffectValue") && !jsonObject.isNull("mAdditionalEffectValue")) {
                        rectf = new RectF();
                        rectf.deSerializer(jsonObject.getJSONObject("mAdditionalEffectValue"));
                        this.mAdditionalEffectValue = rectf;
                    } else {
                        this.mAdditionalEffectValue = this.mEffectValue;
                    }
                    break;
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller gets no exception and no sign that parsing
            // stopped part way.
            e.printStackTrace();
        }

    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // The exact class is compared, not instanceof, so an instance of a subclass is never equal
        // to an EffectProp.
        if (object == null || object.getClass() != EffectProp.class) {
            return false;
        }

        EffectProp that = (EffectProp) object;

        if (that.mEffectType != this.mEffectType) return false;
        if (that.mEffectDisplayType != this.mEffectDisplayType) return false;

        // mEffectLabel
        if (TextUtils.isEmpty(this.mEffectLabel) != TextUtils.isEmpty(that.mEffectLabel)) {
            return false;
        }

        if (this.mEffectLabel == null && that.mEffectLabel != null) return false;

        if (this.mEffectLabel != null && !this.mEffectLabel.equals(that.mEffectLabel)) {
            return false;
        }

        // mEffectMaxValue
        if (this.mEffectMaxValue == null && that.mEffectMaxValue != null) {
            return false;
        }

        if (this.mEffectMaxValue != null && that.mEffectMaxValue == null) {
            return false;
        }

        if (this.mEffectMaxValue != null && that.mEffectMaxValue != null) {
            if (!this.mEffectMaxValue.equals(that.mEffectMaxValue)) {
                return false;
            }
        }

        // mEffectMinValue
        if (this.mEffectMinValue == null && that.mEffectMinValue != null) {
            return false;
        }

        if (this.mEffectMinValue != null && that.mEffectMinValue == null) {
            return false;
        }

        if (this.mEffectMinValue != null && that.mEffectMinValue != null) {
            if (!this.mEffectMinValue.equals(that.mEffectMinValue)) {
                return false;
            }
        }

        // mEffectDefaultValue
        if (this.mEffectDefaultValue == null && that.mEffectDefaultValue != null) {
            return false;
        }

        if (this.mEffectDefaultValue != null && that.mEffectDefaultValue == null) {
            return false;
        }

        if (this.mEffectDefaultValue != null && that.mEffectDefaultValue != null) {
            if (!this.mEffectDefaultValue.equals(that.mEffectDefaultValue)) {
                return false;
            }
        }

        // This is a compact form of the same two null checks used above.
        if ((this.mEffectValue == null) != (that.mEffectValue == null)) {
            return false;
        }

        if (this.mEffectValue != null && that.mEffectValue != null) {
            if (!this.mEffectValue.equals(that.mEffectValue)) {
                return false;
            }
        }

        if ((this.mAdditionalEffectValue == null) != (that.mAdditionalEffectValue == null)) {
            return false;
        }

        if (this.mAdditionalEffectValue != null && that.mAdditionalEffectValue != null) {
            // The last field decides the result directly once both values are non-null.
            return this.mAdditionalEffectValue.equals(that.mAdditionalEffectValue);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This hashes the same eight fields that equals compares and leaves out isShow and isPro,
        // so adding either flag to one method means adding it to the other.
        return Objects.hash(this.mEffectType, this.mEffectDisplayType, this.mEffectLabel, this.mEffectMaxValue, this.mEffectMinValue, this.mEffectDefaultValue, this.mEffectValue, this.mAdditionalEffectValue);
    }

    @Override
    public JSONObject toSerializer() {
        // Each put sits inside the outer try, but value fields go through putValue, which catches
        // its own errors.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mEffectType", this.mEffectType);
            jsonObject.put("mEffectDisplayType", this.mEffectDisplayType);
            jsonObject.put("mEffectLabel", this.mEffectLabel);

            // Geometric values are nested as their own JSON objects, and plain values are stored
            // directly. With org.json, putting a null value removes the key. A NaN or infinite
            // number cannot be stored, so only that key is left out.
            putValue(jsonObject, "mEffectMaxValue", this.mEffectMaxValue);

            putValue(jsonObject, "mEffectMinValue", this.mEffectMinValue);

            putValue(jsonObject, "mEffectDefaultValue", this.mEffectDefaultValue);

            putValue(jsonObject, "mEffectValue", this.mEffectValue);

            putValue(jsonObject, "mAdditionalEffectValue", this.mAdditionalEffectValue);

            // The flags use the keys "mShow" and "mPro" rather than their field names, matching
            // what deSerializer reads.
            jsonObject.put("mShow", this.isShow);
            jsonObject.put("mPro", this.isPro);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The object may be only partly filled if a put failed; the error is printed and not
        // rethrown.
        return  jsonObject;
    }

    /**
     * A value that implements IDataSerializer is written as its own nested object, which is the
     * shape getJSONObject expects when the geometric types are read back. The local try means a
     * failure on one key drops only that key and lets the remaining puts run.
     */
    private static void putValue(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value instanceof IDataSerializer ?
                    ((IDataSerializer) value).toSerializer() : value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Debug text covering every field; null fields print as "null".
        return "TimelineProp {" +
                "    mEffectType " + mEffectType +
                "    mEffectDisplayType " + mEffectDisplayType +
                "    mEffectLabel " + (mEffectLabel == null ? "null" : mEffectLabel) +
                "    mEffectMaxValue " + (mEffectMaxValue == null ? "null" : mEffectMaxValue) +
                "    mEffectMinValue " + (mEffectMinValue == null ? "null" : mEffectMinValue) +
                "    mEffectDefaultValue " + (mEffectDefaultValue == null ? "null" : mEffectDefaultValue) +
                "    isShow " + isShow +
                "    isPro " + isPro +
                "    mEffectValue " + (mEffectValue == null ? "null" : mEffectValue) +
                "    mAdditionalEffectValue " + (mAdditionalEffectValue == null ? "null" : mAdditionalEffectValue) +
                '}';
    }
}
