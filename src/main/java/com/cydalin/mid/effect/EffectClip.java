/*
 * Holds one effect: an ordered list of labelled effect properties, an effect name, a media clip
 * reference and a trial flag, on top of the shared clip fields. Copies go through InitClip, which
 * builds a new EffectProp for each property, and project data round-trips through toSerializer and
 * deSerializer, which write and read the same JSON keys.
 */
package com.cydalin.mid.effect;

import android.text.TextUtils;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.IEffectClip;
import com.cydalin.mid.project.IDataSerializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectClip extends Clip<EffectClip> implements IEffectClip, IDataSerializer {

    public static final String TAG = EffectClip.class.getSimpleName();

    public List<EffectProp> mProperties = new ArrayList<>();
    public String mEffectName = "";
    public long mediaClipRef;
    public boolean isProTrial;

    @Deprecated
    public EffectClip() {
        super(0);
    }


    public EffectClip(int id) {
        super(id);
    }


    /**
     * Both copy constructors run the superclass copy first, then InitClip adds copies of the
     * source's properties to this clip's empty list.
     */
    public EffectClip(int type, EffectClip subClip) {
        super(type, subClip);
        InitClip(subClip);
    }

    public EffectClip(int id, String path) {
        super(id, path);
    }

    public EffectClip(EffectClip clip) {
        super(clip);
        InitClip(clip);
    }

    /**
     * Returns the first entry whose label equals prop's label, or null if none matches;
     * TextUtils.equals treats two null labels as equal.
     */
    private EffectProp getEffectProp(List<EffectProp> list, EffectProp prop) {
        for (EffectProp effectProp : list) {
            if (TextUtils.equals(effectProp.mEffectLabel, prop.mEffectLabel)) {
                return effectProp;
            }
        }
        return null;
    }


    @Override
    public void InitClip(EffectClip clip) {
        // With a null source list it returns before the name and media clip reference are copied,
        // so those keep this clip's values.
        if (clip.mProperties == null) {
            return;
        }
        // Properties are appended rather than replacing the list, and each entry is a new
        // EffectProp built from the source entry, not the same object.
        for (EffectProp param : clip.mProperties) {
            this.mProperties.add(new EffectProp(param));
        }
        this.mEffectName = clip.mEffectName;
        this.mediaClipRef = clip.mediaClipRef;
    }

    @Override
    public EffectClip copy() {
        return new EffectClip(this);
    }

    @Override
    public void deSerializer(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // The opt reads fall back to an empty string, 0 or false for missing keys, so absent
            // fields overwrite the current values with those defaults.
            setPath(jsonObject.optString("path"));
            setLevel(jsonObject.optInt("level"));
            setCoverImageUri(jsonObject.optString("mCoverImageUri"));
            setProTrial(jsonObject.optBoolean("isProTrial"));
            setProTrailData(jsonObject.optString("proTrailData"));
            setBuryPoint(jsonObject.optString("buryPoint"));
            setMaterialId(jsonObject.optString("mMaterialId"));
            setMaterialName(jsonObject.optString("mMaterialName"));
            setMaterialPro(jsonObject.optBoolean("mMaterialPro"));
            setTrackProperty(jsonObject.optString("mTrackProperty"));
            setSollaRenId(jsonObject.optString("mSollaRenId"));
            // getJSONArray throws if properties is missing or is not an array; the catch below
            // then logs it, and the scalar fields already set stay set.
            JSONArray jsonEffectProps = jsonObject.getJSONArray("properties");
            if (jsonEffectProps != null && jsonEffectProps.length() > 0) {
                for (int i = 0; i < jsonEffectProps.length(); i++) {
                    JSONObject jsonEffectProp = jsonEffectProps.getJSONObject(i);
                    if (jsonEffectProp != null) {
                        EffectProp effectProp = new EffectProp();
                        effectProp.deSerializer(jsonEffectProp);
                        this.mProperties.add(effectProp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first property labelled size, or null when the list is null, empty or has no
     * such entry.
     */
    public EffectProp getBlurProp() {
        if (mProperties == null || mProperties.size() == 0) {
            return null;
        }
        for (EffectProp prop : mProperties) {
            if ("size".equals(prop.mEffectLabel)) {
                return prop;
            }
        }
        return null;
    }

    @Override
    public String getEffectName() {
        return mEffectName;
    }

    @Override
    public long getMediaClipRef() {
        return mediaClipRef;
    }

    @Override
    public String getPath() {
        return super.getPath();
    }

    @Override
    public List<EffectProp> getProperties() {
        return mProperties;
    }

    public boolean isProTrial() {
        return this.isProTrial;
    }


    @Override
    public void release() {
    }

    @Override
    public void setEffectName(String effectName) {
        this.mEffectName = effectName;
    }

    @Override
    public void setMediaClipRef(/* MediaClip */long mediaClip) {
        this.mediaClipRef = mediaClip;
    }

    @Override
    public void setPath(String effectPath) {
        super.setPath(effectPath);
    }

    public void setProTrial(boolean isProTrial) {
        this.isProTrial = isProTrial;
    }

    @Override
    public void setProperties(List<EffectProp> properties) {
        // The old list is copied before clearing so incoming properties can still find their old
        // counterparts by label.
        List<EffectProp> oriList = new ArrayList<>();
        oriList.addAll(mProperties);
        this.mProperties.clear();
        // A null argument leaves the clip with no properties.
        if (properties == null) {
            return;
        }
        for (EffectProp prop : properties) {
            EffectProp effectProp = getEffectProp(oriList, prop);
            if (effectProp != null) {
                // Carries isPro, isShow and mAdditionalEffectValue from the old property with the
                // same label onto the caller's object; if the old size property had isPro true,
                // the incoming size property gets isPro true, while an incoming angle property
                // with no old match keeps its own values.
                prop.isPro = effectProp.isPro;
                prop.isShow = effectProp.isShow;
                prop.mAdditionalEffectValue = effectProp.mAdditionalEffectValue;
            }
            // The caller's objects are stored as they are, not copied.
            this.mProperties.add(prop);
        }
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject effectTrack = new JSONObject();
        try {
            effectTrack.put("path", getPath());
            effectTrack.put("level", getLevel());
            effectTrack.put("mCoverImageUri", getCoverImageUri());
            effectTrack.put("proTrailData", getProTrailData());
            effectTrack.put("isProTrial", isProTrial);
            effectTrack.put("buryPoint", getBuryPoint());
            effectTrack.put("mMaterialId", getMaterialId());
            effectTrack.put("mMaterialName", getMaterialName());
            effectTrack.put("mTrackProperty", getTrackProperty());
            effectTrack.put("mMaterialPro", getMaterialPro());
            effectTrack.put("mSollaRenId", getSollaRenId());
            // The properties array is written even when empty, so deSerializer's getJSONArray
            // finds it.
            JSONArray jsonEffectProps = new JSONArray();
            for (EffectProp effectProp : this.mProperties) {
                JSONObject properties = effectProp.toSerializer();
                jsonEffectProps.put(properties);
            }
            effectTrack.put("properties", jsonEffectProps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return effectTrack;
    }
}
