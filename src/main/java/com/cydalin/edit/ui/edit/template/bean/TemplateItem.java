/*
 * Collects the EffectProps of one template effect in order, along with the effect's type, display
 * type, label and clip. setData appends one prop per call. Once an earlier prop is a color
 * channel, the item's label becomes "Color".
 */
package com.cydalin.edit.ui.edit.template.bean;

import android.text.TextUtils;

import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.effect.EffectClip;

import java.util.ArrayList;
import java.util.List;

public class TemplateItem {

    public static final String COLOR_R = "color_r";
    public static final String COLOR_G = "color_g";
    public static final String COLOR_B = "color_b";

    public List<EffectProp> mData = new ArrayList<>();
    public int mEffectType;
    public int mEffectDisplayType;
    public String mEffectLabel;
    public EffectClip mEffectClip;


    public List<EffectProp> getData() {
        return mData;
    }

    public EffectClip getEffectClip() {
        return mEffectClip;
    }

    public String getEffectLabel() {
        return mEffectLabel;
    }

    /**
     * Expects a non-empty list; returns the first prop added.
     */
    public EffectProp getEffectProp() {
        return mData.get(0);
    }

    public List<EffectProp> getEffectProps() {
        return mData;
    }

    public int getEffectType() {
        return mEffectType;
    }


    /**
     * True when any stored label is exactly color_r, color_g or color_b.
     */
    public boolean isColorProperty() {
        boolean result = false;
        for (int i = 0; i < mData.size(); i++) {
            String label = mData.get(i).mEffectLabel;
            if (TextUtils.equals(label, COLOR_R)||TextUtils.equals(label, COLOR_G)||TextUtils.equals(label, COLOR_B)){
                result = true;
                break;
            }
        }

        return result;
    }

    public void setData(EffectProp prop, EffectClip clip) {

        this.mEffectType = prop.mEffectType;
        this.mEffectDisplayType = prop.mEffectDisplayType;
        // This check runs before the new prop is added, so it sees only earlier props. If the
        // first prop is color_r, the label stays "color_r"; when the next prop comes, the check
        // finds color_r and the label becomes "Color".
        this.mEffectLabel = isColorProperty() ? "Color" : prop.mEffectLabel;
        // A null clip keeps the clip stored by an earlier call instead of clearing it.
        if (clip != null) {
            this.mEffectClip = clip;
        }

        mData.add(prop);
    }

    @Override
    public String toString() {
        return "SollaRenPropertyItem{" +
                "mData=" + mData.toString() +
                ", mEffectType=" + mEffectType + "}";
    }

}
