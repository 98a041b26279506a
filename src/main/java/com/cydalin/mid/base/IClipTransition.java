/*
 * Describes a transition between two clips as annotated property pairs: its source path and
 * instance id, the ids of the clips on its left and right, and an integer range. It also holds
 * identity, material, group and bury-point fields, each marked @DiffIgnore. Unlike IClip it also
 * carries @DiffBean, and for most pairs it lists the Set before the Get; each pair is tied by its
 * shared name string rather than by position in the file.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

@DiffBean
@DiffInterface
public interface IClipTransition {

    /**
     * The id property is named mId here but mid in IClip, so the two interfaces use different key
     * strings for their ids.
     */
    @DiffIgnore
    @DiffPropertyAccessor(name = "mId",type = AccessorType.Get)
    int getMid();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mId",type = AccessorType.Set)
    void setMid(int id);

    /**
     * 转场路径
     *
     * @return
     */
    @DiffPropertyAccessor(name = "mSourcePath",type = AccessorType.Get)
    String getSourcePath();

    @DiffPropertyAccessor(name = "mSourcePath",type = AccessorType.Set)
    void setSourcePath(String path);

    @DiffPropertyAccessor(name = "mInstanceId",type = AccessorType.Get)
    int getInstanceId();

    @DiffPropertyAccessor(name = "mInstanceId",type = AccessorType.Set)
    void setInstanceId(int instanceId);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialName",type = AccessorType.Set)
    void setMaterialName(String value);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialName",type = AccessorType.Get)
    String getMaterialName();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialId",type = AccessorType.Set)
    void setMaterialId(String materialId);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialId",type = AccessorType.Get)
    String getMaterialId();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialPro",type = AccessorType.Set)
    void setMaterialPro(boolean pro);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialPro",type = AccessorType.Get)
    boolean getMaterialPro();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mGroupOnlyKey",type = AccessorType.Set)
    void setGroupOnlyKey(String onlyKey);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mGroupOnlyKey",type = AccessorType.Get)
    String getGroupOnlyKey();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mGroupName",type = AccessorType.Set)
    void setGroupName(String groupName);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mGroupName",type = AccessorType.Get)
    String getGroupName();

    /**
     * Left and right neighbours are held as int ids, the same type IClip uses for mid, so a
     * transition names its clips by number rather than holding the clip objects.
     */
    @DiffPropertyAccessor(name = "mLeftClipId",type = AccessorType.Set)
    void setLeftClipId(int id);

    @DiffPropertyAccessor(name = "mLeftClipId",type = AccessorType.Get)
    int getLeftClipId();

    @DiffPropertyAccessor(name = "mRightClipId",type = AccessorType.Set)
    void setRightClipId(int id);

    @DiffPropertyAccessor(name = "mRightClipId",type = AccessorType.Get)
    int getRightClipId();

    /**
     * mRange is a plain int with no unit given by the types here, unlike the TimeRange values
     * IClip uses for its ranges.
     */
    @DiffPropertyAccessor(name = "mRange",type = AccessorType.Set)
    void setRange(int range);

    @DiffPropertyAccessor(name = "mRange",type = AccessorType.Get)
    int getRange();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mBuryPoint",type = AccessorType.Set)
    void setBuryPoint(String buryPoint);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mBuryPoint",type = AccessorType.Get)
    String getBuryPoint();
}
