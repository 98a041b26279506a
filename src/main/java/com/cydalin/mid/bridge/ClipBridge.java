/*
 * Adapts a native clip to the IClip and ICombineChildClip interfaces, passing most getters and
 * setters straight through to the native object. A model Clip, attached with bridge after
 * construction and required to carry the same mid as the id given to the constructor, supplies
 * what the native side is not asked for: path, type, parent mid, pro trail data, key-frame list,
 * UI level and the transform values used by resetClipMotionProperties. The expected order is
 * construct, then bridge, then use. Many interface members return fixed values or discard their
 * argument.
 */
package com.cydalin.mid.bridge;

import android.text.TextUtils;

import com.cydalin.jni.NativeClip;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IClip;
import com.cydalin.mid.base.ICombineChildClip;
import com.cydalin.mid.base.KeyFrameInfo;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;

import java.util.List;

public class ClipBridge<T extends NativeClip> implements IClip, ICombineChildClip {

    public static final String TAG = "ClipBridge";

    public final ClipBridgeManager mBridgeManager;

    public final T mNativeClip;

    public final int mClipId;

    /**
     * Null until bridge runs. getFatherMid, getPath, getProTrailData and getType read it without a
     * check, so they need bridge called first, while getKeyFrameInfoList and getUiLevel fall back
     * to null and 0.
     */
    public Clip mClip;

    public ClipBridge(ClipBridgeManager bridgeManager, T nativeClip, int id) {
        mBridgeManager = bridgeManager;
        mNativeClip = nativeClip;
        this.mClipId = id;
    }

    public T getNativeClip() {
        return mNativeClip;
    }

    /**
     * Accepts only a Clip whose mid equals the constructor id. A bridge built with id 12 throws
     * IllegalArgumentException for a clip with mid 13 and keeps its previous mClip.
     */
    public void bridge(Clip clip) {
        if (mClipId != clip.getMid()) {
            throw new IllegalArgumentException("Invalid Clip");
        }
        this.mClip = clip;
    }

    @Override
    public void clearAnimation() {
        getNativeClip().clearAnimation();
    }

    @Override
    public String getAlias() {
        return getNativeClip().getAlias();
    }

    @Override
    public int getAlpha() {
        return getNativeClip().getAlpha();
    }

    @Override
    public String getAnimation() {
        return getNativeClip().getAnimation();
    }

    @Override
    public double getAnimationTime() {
        // The interface's animation time is the native clip's motion time, and setAnimationTime
        // writes the same native field.
        return getNativeClip().getMotionTime();
    }

    @Override
    public int getBlendMode() {
        return getNativeClip().getBlendMode();
    }

    @Override
    public String getBuryPoint() {
        // This and the other members returning null or false report fixed values rather than
        // stored state, and their matching setters below ignore their arguments.
        return null;
    }

    @Override
    public TimeRange getContentRange() {
        return getNativeClip().getContentRange();
    }

    @Override
    public String getCoverImageUri() {
        return null;
    }

    @Override
    public String getDes() {
        return null;
    }

    @Override
    public boolean getEnabled() {
        return getNativeClip().getEnable();
    }

    @Override
    public int getFatherMid() {
        return mClip.getFatherMid();
    }

    @Override
    public Rational getFrameRate() {
        return getNativeClip().getFramerate();
    }

    @Override
    public List<KeyFrameInfo> getKeyFrameInfoList() {
        if (mClip == null) {
            return null;
        }
        return mClip.getKeyFrameInfoList();
    }

    @Override
    public int getLevel() {
        return getNativeClip().getLevel();
    }

    @Override
    public int getUiLevel() {
        return mClip == null ? 0 : mClip.getUiLevel();
    }

    @Override
    public int getMarginMode() {
        return getNativeClip().getMarginMode();
    }

    @Override
    public String getMaterialId() {
        return null;
    }

    @Override
    public String getMaterialName() {
        return null;
    }

    @Override
    public boolean getMaterialPro() {
        return false;
    }

    @Override
    public int getMid() {
        return 0; // This value will not be real clip id.
    }

    @Override
    public Rational getOriginFrameRate() {
        return null;
    }

    @Override
    public String getPath() {
        return mClip.getPath();
    }

    @Override
    public long getPosition() {
        return getNativeClip().getPosition();
    }

    @Override
    public String getProTrailData() {
        return mClip.getProTrailData();
    }

    @Override
    public String getSollaRenId() {
        return null;
    }

    @Override
    public String getTrackProperty() {
        return null;
    }

    @Override
    public double getTransformAngle() {
        return getNativeClip().getTransformAngle();
    }

    @Override
    public PointF getTransformCenter() {
        return getNativeClip().getTransformCenter();
    }

    @Override
    public boolean getTransformEnable() {
        return getNativeClip().getTransformEnable();
    }

    @Override
    public boolean getTransformLocked() {
        return getNativeClip().getTransformLocked();
    }

    @Override
    public SizeF getTransformScale() {
        return getNativeClip().getTransformScale();
    }

    @Override
    public TimeRange getTrimRange() {
        return getNativeClip().getTrimRange();
    }

    @Override
    public int getType() {
        return mClip.getType();
    }

    @Override
    public boolean getWriteback() {
        return false;
    }

    @Override
    public boolean isTemplate() {
        return false;
    }

    @Override
    public void release() {
        getNativeClip().release();
    }

    /**
     * Copies the model clip's transform center, angle and scale onto the native clip through the
     * setters below. A null center or scale is skipped there, while the angle is always written;
     * nothing happens before bridge.
     */
    public void resetClipMotionProperties() {
        if (mClip == null) {
            return;
        }
        setTransformCenter(mClip.getTransformCenter());
        setTransformAngle(mClip.getTransformAngle());
        setTransformScale(mClip.getTransformScale());
    }

    @Override
    public void setAlias(String alias) {

    }

    @Override
    public void setAlpha(int alpha) {
        getNativeClip().setAlpha(alpha);
    }

    @Override
    public void setAnimation(String path) {
        // Resource type 1 covers a null or empty path and any path ending in ".xml", and type 2
        // covers everything else: "fade.xml" gives 1, "spin.json" gives 2.
        int resType = (TextUtils.isEmpty(path) || path.endsWith(".xml")) ? 1 : 2;
        getNativeClip().setAnimation(path, resType);
        // Reads mClip, so bridge must have run. A positive animation time held by the model clip
        // is written to the native motion time after the new animation is set, while zero or a
        // negative time leaves it as the native side has it.
        if (mClip.getAnimationTime() > 0) {
            getNativeClip().setMotionTime(mClip.getAnimationTime());
        }
    }

    @Override
    public void setAnimationTime(double time) {
        getNativeClip().setMotionTime(time);
    }

    @Override
    public void setBlendMode(int mode) {
        getNativeClip().setBlendMode(mode);
    }

    @Override
    public void setBuryPoint(String buryPoint) {

    }

    @Override
    public void setContentRange(TimeRange range) {

    }

    @Override
    public void setCoverImageUri(String coverImageUri) {

    }

    @Override
    public void setDes(String des) {

    }

    @Override
    public void setEnabled(boolean enabled) {
        getNativeClip().setEnable(enabled);
    }

    @Override
    public void setFatherMid(int fatherMid) {

    }

    @Override
    public void setFrameRate(Rational frameRate) {
        getNativeClip().setFramerate(frameRate);
    }

    @Override
    public void setKeyFrameInfoList(List<KeyFrameInfo> keyFrameInfoList) {
        getNativeClip().setKeyFrameInfoList(keyFrameInfoList);
    }

    @Override
    public void setLevel(int level) {
        getNativeClip().setlevel(level);
    }

    @Override
    public void setUiLevel(int uiLevel) {

    }

    @Override
    public void setMarginMode(int marginMode) {
        getNativeClip().setMarginMode(marginMode);
    }

    @Override
    public void setMaterialId(String materialId) {

    }

    @Override
    public void setMaterialName(String materialName) {

    }

    @Override
    public void setMaterialPro(boolean materialPro) {

    }

    @Override
    public void setMid(int mid) {
        // Don't need to support
    }

    @Override
    public void setOriginFrameRate(Rational originFrameRate) {

    }

    @Override
    public void setPath(String path) {

    }

    @Override
    public void setPosition(long position) {
        // The long is narrowed to int, keeping only its low 32 bits, so a position outside the int
        // range reaches the native clip changed.
        getNativeClip().setPosition((int)position);
    }

    @Override
    public void setProTrailData(String proTrailData) {

    }

    @Override
    public void setTemplate(boolean isTemplate) {

    }

    @Override
    public void setSollaRenId(String sollaRenId) {

    }

    @Override
    public void setTrackProperty(String trackProperty) {

    }

    @Override
    public void setTransformAngle(double transformAngle) {
        getNativeClip().setTransformAngle(transformAngle);
    }

    @Override
    public void setTransformCenter(PointF center) {
        // A null center is ignored rather than forwarded, leaving the native center unchanged.
        if (center == null) {
            return;
        }
        getNativeClip().setTransformCenter(center.x, center.y);
    }

    @Override
    public void setTransformEnable(boolean transformEnable) {
        getNativeClip().setTransformEnable(transformEnable);
    }

    @Override
    public void setTransformLocked(boolean transformLocked) {
        getNativeClip().setTransformLocked(transformLocked);
    }

    @Override
    public void setTransformScale(SizeF transformScale) {
        if (transformScale == null) {
            return;
        }
        // The SizeF width and height are sent as the two scale factors.
        getNativeClip().setTransformScale(transformScale.mWidth, transformScale.mHeight);
    }

    @Override
    public void setTrimRange(TimeRange trimRange) {
        // A null range is ignored, so the native trim range stays as it was.
        if (trimRange == null) {
            return;
        }
        getNativeClip().setTrimRange(trimRange);
    }

    @Override
    public void setType(int type) {

    }

    @Override
    public void setWriteback(boolean writeback) {

    }

    /**
     * Only checks that bridge has attached a model clip, throwing IllegalStateException otherwise.
     */
    public void syncNoneAnnotationFieldWhenCreated() {
        if (mClip == null) {
            throw new IllegalStateException("Must call bridge method firstly");
        }

    }

    public void writebackNoneAnnotationFieldWhenCreated() {

    }
}
