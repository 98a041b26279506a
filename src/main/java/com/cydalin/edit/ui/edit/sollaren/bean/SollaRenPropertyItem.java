/*
 * Gathers one effect property across several clips, mapping each Clip to its own EffectProp. Type,
 * display type, pro flag and label are cached from the most recently stored prop. The copy
 * constructor, used by copy, deep-copies each EffectProp through EffectProp.copy but keeps the
 * same Clip keys. isBooleanProperty and isColorProperty scan every stored prop and report whether
 * any one matches.
 */
package com.cydalin.edit.ui.edit.sollaren.bean;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;

import java.util.ArrayList;
import java.util.List;

public class SollaRenPropertyItem {

    public static final String COLOR = "color";
    /**
     * Keyed by Clip, so storing a second prop for the same clip replaces the first.
     */
    public ArrayMap<Clip, EffectProp> mData = new ArrayMap<>();
    public int mEffectType;
    public int mEffectDisplayType;
    public boolean isPro;
    public String mEffectLabel;

    public SollaRenPropertyItem() {

    }

    /**
     * The cached fields are overwritten on every pass, so they end up taken from the last entry in
     * index order. An empty source leaves them at their defaults.
     */
    public SollaRenPropertyItem(SollaRenPropertyItem affectPropertyItem) {
        if (affectPropertyItem.mData.size() > 0) {
            for (int i = 0; i < affectPropertyItem.mData.size(); i++) {
                EffectProp affectProperty = affectPropertyItem.mData.valueAt(i);
                Clip clip = affectPropertyItem.mData.keyAt(i);
                this.mEffectType = affectProperty.mEffectType;
                this.mEffectDisplayType = affectProperty.mEffectDisplayType;
                this.isPro = affectProperty.isPro;
                mData.put(clip, affectProperty.copy());
                this.mEffectLabel = affectProperty.mEffectLabel;
            }

        }
    }

    public SollaRenPropertyItem copy() {
        return new SollaRenPropertyItem(this);
    }

    public List<Clip> getClips() {
        List<Clip> list = new ArrayList<>();
        list.addAll(mData.keySet());
        return list;
    }

    public String getEffectLabel() {
        return this.mEffectLabel;
    }

    public EffectProp getEffectProp() {
        // Expects at least one entry and returns the prop at index 0.
        return mData.valueAt(0);
    }

    public List<EffectProp> getEffectProps() {
        List<EffectProp> list = new ArrayList<>();
        list.addAll(mData.values());
        return list;
    }

    public int getEffectType() {
        return mEffectType;
    }

    /**
     * Compares string forms exactly, so a prop matches only when its maximum prints as "1" and its
     * minimum as "0".
     */
    public boolean isBooleanProperty() {
        boolean result = false;
        for (int i = 0; i < mData.size(); i++) {
            EffectProp affectProperty = mData.valueAt(i);
            if ("1".equals(affectProperty.mEffectMaxValue.toString())
                && "0".equals(affectProperty.mEffectMinValue.toString())) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * The label must equal "color" exactly, letter case included.
     */
    public boolean isColorProperty() {
        boolean result = false;
        for (int i = 0; i < mData.size(); i++) {
            EffectProp affectProperty = mData.valueAt(i);
            if (TextUtils.equals(affectProperty.mEffectLabel, COLOR)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean isPro() {
        return isPro;
    }

    /**
     * Stores the given prop itself, not a copy, and overwrites the cached type, display type, pro
     * flag and label with its values.
     */
    public void setData(EffectProp property, Clip clip) {
        this.mEffectType = property.mEffectType;
        this.mEffectDisplayType = property.mEffectDisplayType;
        this.isPro = property.isPro;
        mData.put(clip, property);
        this.mEffectLabel = property.mEffectLabel;
    }


}
