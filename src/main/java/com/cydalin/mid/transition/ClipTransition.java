/*
 * Holds one transition between a left and a right clip, with its source path, range, instance id
 * and grouping and material metadata, and turns it into and back from a JSONObject whose keys
 * match the field names. The copy constructor and copy() duplicate it field by field, and
 * compareTo orders transitions by mId. toSerializer reads each value through its getter;
 * deSerializer writes mId by reflection and the other fields through their setters. A round trip
 * is not exact: a null material id is written as an empty string, and a null string field comes
 * back as an empty string.
 */
package com.cydalin.mid.transition;

import com.cydalin.mid.base.IClipTransition;
import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.project.IDataSerializer;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ClipTransition implements IClipTransition, ICopying<ClipTransition>, Comparable<ClipTransition>, IDataSerializer {
    public int mId;
    public int mLeftClipId; // 左Clip ID
    public int mRightClipId; // 右Clip ID
    public String mSourcePath;
    public int mRange;

    public int mInstanceId;

    public String mBuryPoint;

    public String mGroupOnlyKey;
    public String mGroupName;
    public String mMaterialId;
    public String mMaterialName;
    public boolean mMaterialPro;

    /**
     * Only mId is set here; the ids and range stay 0, the strings null and mMaterialPro false
     * until setters or deSerializer fill them.
     */
    public ClipTransition(int id) {
        mId = id;
    }

    /**
     * Copies every field of source, so the copy compares equal to it by mId. String fields share
     * the same immutable instances.
     */
    public ClipTransition(ClipTransition source) {
        mId = source.mId;
        mLeftClipId = source.mLeftClipId;
        mRightClipId = source.mRightClipId;
        mSourcePath = source.mSourcePath;
        mRange = source.mRange;
        mInstanceId = source.mInstanceId;
        mBuryPoint = source.mBuryPoint;

        mGroupOnlyKey = source.mGroupOnlyKey;
        mGroupName = source.mGroupName;
        mMaterialId = source.mMaterialId;
        mMaterialName = source.mMaterialName;
        mMaterialPro = source.getMaterialPro();
    }

    @Override
    public int compareTo(ClipTransition other) {
        // Orders ascending by mId, and null sorts before any transition. For example, ids 3 and 5
        // give -2, so 3 comes first.
        return other == null ? 1 : mId - other.mId;
    }

    @Override
    public ClipTransition copy() {
        return new ClipTransition(this);
    }

    @Override
    public void deSerializer(JSONObject jsonObject) {
        // A null object leaves every field unchanged.
        if (jsonObject == null) {
            return;
        }

        try {
            // mId is written straight to the field by reflection. If this throws, the catch skips
            // every assignment after it, so the object keeps its previous values.
            Field field = ClipTransition.class.getDeclaredField("mId");
            field.setAccessible(true);
            // optInt gives 0 for a missing key, optString gives an empty string and optBoolean
            // gives false, so absent keys reset fields rather than leaving them untouched.
            field.setInt(this, jsonObject.optInt("mId"));

            setRange(jsonObject.optInt("mRange"));
            setSourcePath(jsonObject.optString("mSourcePath"));
            setRightClipId(jsonObject.optInt("mRightClipId"));
            setLeftClipId(jsonObject.optInt("mLeftClipId"));
            setInstanceId(jsonObject.optInt("mInstanceId"));
            setBuryPoint(jsonObject.optString("mBuryPoint"));

            setGroupOnlyKey(jsonObject.optString("mGroupOnlyKey"));
            setGroupName(jsonObject.optString("mGroupName"));
            setMaterialId(jsonObject.optString("mMaterialId"));
            setMaterialName(jsonObject.optString("mMaterialName"));
            setMaterialPro(jsonObject.optBoolean("mMaterialPro"));

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBuryPoint() {
        return mBuryPoint;
    }

    @Override
    public String getGroupName() {
        return mGroupName;
    }
    @Override
    public String getGroupOnlyKey() {
        return mGroupOnlyKey;
    }

    @Override
    public int getInstanceId() {
        return mInstanceId;
    }

    @Override
    public int getLeftClipId() {
        return mLeftClipId;
    }
    @Override
    public String getMaterialId() {
        // A null id is returned as an empty string, so callers, including toSerializer, never
        // receive null here.
        return mMaterialId == null?"":mMaterialId;
    }
    @Override
    public String getMaterialName() {
        return mMaterialName;
    }
    @Override
    public boolean getMaterialPro() {
        return mMaterialPro;
    }

    @Override
    public int getMid() {
        return mId;
    }

    @Override
    public int getRange() {
        return mRange;
    }

    @Override
    public int getRightClipId() {
        return mRightClipId;
    }

    @Override
    public String getSourcePath() {
        return mSourcePath;
    }

    @Override
    public void setBuryPoint(String mBuryPoint) {
        this.mBuryPoint = mBuryPoint;
    }

    @Override
    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }
    @Override
    public void setGroupOnlyKey(String groupOnlyKey) {
        this.mGroupOnlyKey = groupOnlyKey;
    }

    @Override
    public void setInstanceId(int mInstanceId) {
        this.mInstanceId = mInstanceId;
    }
    @Override
    public void setLeftClipId(int leftClipId) {
        this.mLeftClipId = leftClipId;
    }
    @Override
    public void setMaterialId(String materialId) {
        this.mMaterialId = materialId;
    }
    @Override
    public void setMaterialName(String materialName) {
        this.mMaterialName = materialName;
    }
    @Override
    public void setMaterialPro(boolean materialPro) {
        this.mMaterialPro = materialPro;
    }

    @Override
    public void setMid(int mId) {
        this.mId = mId;
    }

    @Override
    public void setRange(int range) {
        this.mRange = range;
    }

    @Override
    public void setRightClipId(int rightClipId) {
        this.mRightClipId = rightClipId;
    }

    @Override
    public void setSourcePath(String sourcePath) {
        this.mSourcePath = sourcePath;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null string fields are left out
            // of the output and read back as empty strings by deSerializer. If an exception is
            // caught, the object holds only the keys put before it.
            jsonObject.put("mId", getMid());
            jsonObject.put("mSourcePath", getSourcePath());
            jsonObject.put("mRange", getRange());
            jsonObject.put("mRightClipId", getRightClipId());
            jsonObject.put("mLeftClipId", getLeftClipId());
            jsonObject.put("mInstanceId", getInstanceId());
            jsonObject.put("mBuryPoint", getBuryPoint());

            jsonObject.put("mGroupOnlyKey", getGroupOnlyKey());
            jsonObject.put("mGroupName", getGroupName());
            jsonObject.put("mMaterialId", getMaterialId());
            jsonObject.put("mMaterialName", getMaterialName());
            jsonObject.put("mMaterialPro", getMaterialPro());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "ClipTransition{" +
                "mId=" + mId +
                ", mLeftClipId='" + mLeftClipId + '\'' +
                ", mRightClipId='" + mRightClipId + '\'' +
                ", mSourcePath=" + mSourcePath +
                ", mRange=" + mRange +
                ", mInstanceId=" + mInstanceId +
                ", mBuryPoint=" + mBuryPoint +
                ", mGroupOnlyKey=" + mGroupOnlyKey +
                ", mGroupName=" + mGroupName +
                ", mMaterialId=" + mMaterialId +
                ", mMaterialName=" + mMaterialName +
                ", mMaterialPro=" + mMaterialPro +
                '}';
    }
}
