/*
 * Declares a clip's properties as getter and setter pairs, each tied to a property name through
 * @DiffPropertyAccessor, so a Get and a Set are matched by that string even where the method names
 * differ, as with getAnimation and setAnimation sharing mAnimationPath. Some pairs add an index (0
 * for framerate, 1 for mScale, 2 for trimRange), and some carry @DiffIgnore. The writeback pair
 * and release carry neither annotation, so they stand outside the named properties. Both halves of
 * a pair share one name string, so renaming it means changing both together.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;

import java.util.List;

@DiffInterface
public interface IClip {

    @DiffIgnore
    @DiffPropertyAccessor(name = "mid",type = AccessorType.Get)
    int getMid();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mid",type = AccessorType.Set)
    void setMid(int mid);

    /**
     * Here the property name matches the Java name, but not everywhere: framerate, mScale,
     * mCenter, mAlias and mAnimationPath differ from their method names, so the annotation string,
     * not the method name, is the key to keep stable.
     */
    @DiffPropertyAccessor(name = "path",type = AccessorType.Get)
    String getPath();

    @DiffPropertyAccessor(name = "path",type = AccessorType.Set)
    void setPath(String path);

    @DiffPropertyAccessor(name = "uiLevel",type = AccessorType.Get)
    int getUiLevel();

    @DiffPropertyAccessor(name = "uiLevel",type = AccessorType.Set)
    void setUiLevel(int uiLevel);


    @DiffPropertyAccessor(index = 0,name = "framerate",type = AccessorType.Get)
    Rational getFrameRate();

    @DiffIgnore
    @DiffPropertyAccessor(name = "framerate",type = AccessorType.Set)
    void setFrameRate(Rational rational);

    /**
     * Written after the speed (index 1), whose change rescales a media clip's trim range: an undo
     * or redo of a speed change sets the speed, then the trim range it was recorded with.
     */
    @DiffPropertyAccessor(index = 2,name = "trimRange",type = AccessorType.Get)
    TimeRange getTrimRange();

    /**
     * Carries the same index 2 as its getter, so both halves of trimRange sit at one position in
     * the index order.
     */
    @DiffPropertyAccessor(index = 2,name = "trimRange",type = AccessorType.Set)
    void setTrimRange(TimeRange timeRange);

    /**
     * Unlike trimRange, contentRange has no index, so it takes no part in the 0 to 2 ordering
     * shared by framerate, mScale and trimRange.
     */
    @DiffPropertyAccessor(name = "contentRange",type = AccessorType.Get)
    TimeRange getContentRange();

    @DiffPropertyAccessor(name = "contentRange",type = AccessorType.Set)
    void setContentRange(TimeRange contentRange);

    @DiffPropertyAccessor(name = "level",type = AccessorType.Get)
    int getLevel();

    @DiffPropertyAccessor(name = "level",type = AccessorType.Set)
    void setLevel(int level);

    /**
     * 获取"目标"写入状态
     * @return true 已写入 false 未写入
     */
    boolean getWriteback();

    /**
     * 设置"目标"写入状态
     * @param writeback
     */
    void setWriteback(boolean writeback);

    /**
     * Has no accessor annotation and returns nothing, so it is not one of the named properties,
     * like the unannotated writeback pair above.
     */
    void release();

    @DiffPropertyAccessor(name = "enabled",type = AccessorType.Get)
    boolean getEnabled();

    @DiffPropertyAccessor(name = "enabled",type = AccessorType.Set)
    void setEnabled(boolean enabled);

    @DiffPropertyAccessor(name = "buryPoint",type = AccessorType.Get)
    @DiffIgnore
    String getBuryPoint();

    @DiffPropertyAccessor(name = "buryPoint",type = AccessorType.Set)
    @DiffIgnore
    void setBuryPoint(String buryPoint);

    @DiffPropertyAccessor(name = "des",type = AccessorType.Get)
    @DiffIgnore
    String getDes();

    @DiffPropertyAccessor(name = "des",type = AccessorType.Set)
    @DiffIgnore
    void setDes(String des);

    @DiffPropertyAccessor(name = "position",type = AccessorType.Get)
    long getPosition();

    @DiffPropertyAccessor(name = "position",type = AccessorType.Set)
    void setPosition(long position);

    @DiffPropertyAccessor(name = "proTrailData",type = AccessorType.Get)
    String getProTrailData();

    @DiffPropertyAccessor(name = "proTrailData",type = AccessorType.Set)
    void setProTrailData(String proTrailData);

    /**
     * getAnimation returns the value held under mAnimationPath, and getAnimationTime the one under
     * mAnimationTime, so these are two separate pairs even though the method names share a stem.
     */
    @DiffPropertyAccessor(name = "mAnimationPath",type = AccessorType.Get)
    String getAnimation();

    @DiffPropertyAccessor(name = "mAnimationPath",type = AccessorType.Set)
    void setAnimation(String animationPath);

    @DiffPropertyAccessor(name = "mAnimationTime",type = AccessorType.Get)
    double getAnimationTime();

    @DiffPropertyAccessor(name = "mAnimationTime",type = AccessorType.Set)
    void setAnimationTime(double animationTime);


    @DiffPropertyAccessor(name = "mAlias",type = AccessorType.Get)
    String getAlias();

    @DiffPropertyAccessor(name = "mAlias",type = AccessorType.Set)
    void setAlias(String alias);

    @DiffPropertyAccessor(name = "marginMode",type = AccessorType.Get)
    int getMarginMode();

    @DiffPropertyAccessor(name = "marginMode",type = AccessorType.Set)
    void setMarginMode(int marginMode);

    @DiffPropertyAccessor(name = "mAlpha",type = AccessorType.Get)
    int getAlpha();

    @DiffPropertyAccessor(name = "mAlpha",type = AccessorType.Set)
    void setAlpha(int alpha);

    @DiffPropertyAccessor(name = "mBlendMode",type = AccessorType.Get)
    int getBlendMode();

    @DiffPropertyAccessor(name = "mBlendMode",type = AccessorType.Set)
    void setBlendMode(int blendMode);

    @DiffPropertyAccessor(name = "coverImageUri",type = AccessorType.Get)
    @DiffIgnore
    String getCoverImageUri();

    @DiffPropertyAccessor(name = "coverImageUri",type = AccessorType.Set)
    @DiffIgnore
    void setCoverImageUri(String coverImageUri);

    /**
     * The getter uses the is prefix where the other boolean getters use get; the pair is still
     * tied by the shared name mTemplate.
     */
    @DiffIgnore
    @DiffPropertyAccessor(name = "mTemplate",type = AccessorType.Get)
    boolean isTemplate();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mTemplate",type = AccessorType.Set)
    void setTemplate(boolean mTemplate);

    @DiffPropertyAccessor(name = "mTransformEnable",type = AccessorType.Get)
    boolean getTransformEnable();

    @DiffPropertyAccessor(name = "mTransformEnable",type = AccessorType.Set)
    void setTransformEnable(boolean transformEnable);

    @DiffPropertyAccessor(name = "mTransformLocked",type = AccessorType.Get)
    boolean getTransformLocked();

    @DiffPropertyAccessor(name = "mTransformLocked",type = AccessorType.Set)
    void setTransformLocked(boolean transformLocked);

    /**
     * mScale holds index 1 on both halves, placing it between framerate at 0 and trimRange at 2.
     */
    @DiffPropertyAccessor(index = 1,name = "mScale",type = AccessorType.Get)
    SizeF getTransformScale();

    @DiffPropertyAccessor(index = 1,name = "mScale",type = AccessorType.Set)
    void setTransformScale(SizeF transformScale);

    @DiffPropertyAccessor(name = "mCenter",type = AccessorType.Get)
    PointF getTransformCenter();

    @DiffPropertyAccessor(name = "mCenter",type = AccessorType.Set)
    void setTransformCenter(PointF transformCenter);

    @DiffPropertyAccessor(name = "mAngle",type = AccessorType.Get)
    double getTransformAngle();

    @DiffPropertyAccessor(name = "mAngle",type = AccessorType.Set)
    void setTransformAngle(double transformAngle);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialName",type = AccessorType.Get)
    String getMaterialName();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialName",type = AccessorType.Set)
    void setMaterialName(String value);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialId",type = AccessorType.Get)
    String getMaterialId();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialId",type = AccessorType.Set)
    void setMaterialId(String materialId);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialPro",type = AccessorType.Get)
    boolean getMaterialPro();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mMaterialPro",type = AccessorType.Set)
    void setMaterialPro(boolean materialPro);

    @DiffPropertyAccessor(name = "mKeyFrameInfoList",type = AccessorType.Get)
    List<KeyFrameInfo> getKeyFrameInfoList();

    @DiffPropertyAccessor(name = "mKeyFrameInfoList",type = AccessorType.Set)
    void setKeyFrameInfoList(List<KeyFrameInfo> keyFrameInfoList);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mTrackProperty",type = AccessorType.Get)
    String getTrackProperty();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mTrackProperty",type = AccessorType.Set)
    void setTrackProperty(String trackProperty);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mOriginFrameRate",type = AccessorType.Get)
    Rational getOriginFrameRate();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mOriginFrameRate",type = AccessorType.Set)
    void setOriginFrameRate(Rational originFrameRate);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mFatherMid",type = AccessorType.Get)
    int getFatherMid();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mFatherMid",type = AccessorType.Set)
    void setFatherMid(int fatherMid);

    @DiffIgnore
    @DiffPropertyAccessor(name = "type",type = AccessorType.Get)
    int getType();

    @DiffIgnore
    @DiffPropertyAccessor(name = "type",type = AccessorType.Set)
    void setType(int type);

    @DiffIgnore
    @DiffPropertyAccessor(name = "mSollaRenId",type = AccessorType.Get)
    String getSollaRenId();

    @DiffIgnore
    @DiffPropertyAccessor(name = "mSollaRenId",type = AccessorType.Set)
    void setSollaRenId(String sollaRenId);

    /**
     * The only Set accessor in this interface that takes no argument, and no Get accessor is
     * declared alongside it.
     */
    @DiffPropertyAccessor(name = "",type = AccessorType.Set)
    void clearAnimation();
}
