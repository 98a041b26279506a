/*
 * Wraps a native clip handle held in mNativeRef and forwards each getter and setter to a JNI
 * method, passing that handle as the first argument. Instances wrap handles made by
 * NativeClipFactory, and the methods read or change the trim range, blend, animation, transform,
 * source path and key frames of that one native clip. Boolean transform flags cross the boundary
 * as ints: 1 or 0 going in, and any positive value reads back as true. A few natives are static
 * and take the handle directly, so NativeClipComposite can use them on its own timeline handle.
 * release() hands the handle to NativeClipFactory for freeing.
 */
package com.cydalin.jni;

import android.text.TextUtils;

import com.cydalin.mid.base.KeyFrameInfo;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;

import java.util.List;

public class NativeClip {

    public static final String TAG = "NativeClip";

    /**
     * Static, so a handle can be cloned without a wrapper; NativeClipComposite.cloneTimeline calls
     * it with true. The result is a raw handle that is not wrapped here.
     */
    public static native long Clone(long ref, boolean cloneTimeline);

    /**
     * Static so NativeClipComposite.getContextRange can run it on the composite handle; the
     * instance form is getTrimRange().
     */
    public static native TimeRange GetTrimRange(long ref);

    public static native void SetFramerate(long ref, Rational val);

    /**
     * Set once in the constructor; every wrapper method passes it to native, either directly or
     * through getNativeRef().
     */
    public final long mNativeRef;

    public NativeClip(long ref) {
        this.mNativeRef = ref;
    }

    public native int nativeGetTransformEnable(long ref);

    public long Clone(boolean cloneTimeline) {
        return Clone(mNativeRef, cloneTimeline);
    }

    public native int GetID(long ref);  // 获取剪辑ID

    public native int GetType(long ref);  // 获取剪辑类型

    public native Rational GetFramerate(long ref);

    public native TimeRange GetContentRange(long ref);

    private native double GetInRange(long ref);

    private native double GetOutRange(long ref);

    private native boolean IsRangeEnable(long ref);

    public native boolean GetEnable(long ref);

    public native String GetAlias(long ref);

    public native int GetPosition(long ref);

    public native int GetLevel(long ref);

    public native int GetMarginMode(long ref);  // 获取边距模式

    private native int GetAlpha(long ref);

    private native int GetBlendMode(long ref);

    private native int GetAnimationType(long ref);

    private native int GetMotionTime(long ref);

    public native void SetEnable(long ref, boolean enable);

    public native void SetAlias(long ref, String name);

    public native void SetPosition(long ref, int position);

    public native void SetLevel(long ref, int lev);

    private native void SetBlendSettingEnable(long ref, boolean enable); //设置混合模式/透明度 开关

    private native void SetBlendMode(long ref, int level); //混合模式

    private native void SetAlpha(long ref, int level); //透明度

    private native void SetAnimation(long ref, String path, int type); //设置动态遮罩

    private native void SetInRange(long ref, double range);

    private native void SetOutRange(long ref, double range);

    private native String getAnimation(long ref);

    public native void SetMarginMode(long ref, int position); //设置剪辑边距模式

    private native void ClearAnimation(long ref);

    public native void SetTrimRange(long ref, TimeRange range);

    public native void Update(long getNativeRef);

    /**
     * Returns native's int status, which setMotionTime passes back unchanged.
     */
    private native int SetMotionTime(long ref, double val);


    //关键帧相关操作
    private native void nativeSetKeyFrameInfoList(long getNativeRef, List<KeyFrameInfo> list);

    private native void nativeClearKeyFrame(long getNativeRef);


    public String getAlias() {
        return GetAlias(mNativeRef);
    }

    public TimeRange getTrimRange() {
        return GetTrimRange(mNativeRef);
    }

    public int getLevel() {
        return GetLevel(mNativeRef);
    }

    public int getAlpha() {
        return GetAlpha(getNativeRef());
    }

    public int getBlendMode() {
        return GetBlendMode(getNativeRef());
    }


    public int getPosition() {
        return GetPosition(mNativeRef);
    }

    public int getID() {
        return GetID(mNativeRef);
    }

    public Rational getFramerate() {
        return GetFramerate(mNativeRef);
    }

    public void setFramerate(Rational rational) {
        SetFramerate(mNativeRef, rational);
    }

    public TimeRange getContentRange() {
        return GetContentRange(mNativeRef);
    }

    public TimeRange setContentRange(TimeRange range) {
        return GetContentRange(mNativeRef);
    }

    public boolean getEnable() {
        return GetEnable(mNativeRef);
    }

    public int getType() {
        return GetType(mNativeRef);
    }

    public void setAlias(String aliasName) {
        SetAlias(mNativeRef, aliasName);
    }

    public void setTrimRange(TimeRange range) {
        // A null range returns early, so native is never called with null and the current trim
        // range is left as it was.
        if (range == null) {
            return;
        }
        SetTrimRange(mNativeRef, range);
    }

    public void setEnable(boolean enable) {
        SetEnable(mNativeRef, enable);
    }

    public void setlevel(int level) {
        SetLevel(mNativeRef, level);
    }

    public void setPosition(int position) {
        SetPosition(mNativeRef, position);
    }

    public void setBlendSettingEnable(boolean enable) {
        SetBlendSettingEnable(getNativeRef(), enable);
    }

    public void setBlendMode(int level) {
        SetBlendMode(getNativeRef(), level);
    }

    public void setAlpha(int alpha) {
        SetAlpha(getNativeRef(), alpha);
    }

    public void setAnimation(String path, int type) {
        // A null or empty path clears the animation instead, and type is then ignored. For
        // example, setAnimation("", 3) acts like clearAnimation().
        if (TextUtils.isEmpty(path)) {
            clearAnimation();
            return;
        }
        SetAnimation(getNativeRef(), path, type);
    }

    public void update() {
        Update(mNativeRef);
    }

    public String getAnimation() {
        return getAnimation(getNativeRef());
    }

    public int getAnimationType() {
        return GetAnimationType(getNativeRef());
    }

    public boolean isRangeEnable() {
        return IsRangeEnable(getNativeRef());
    }

    public double getInRange() {
        return GetInRange(getNativeRef());
    }

    public double getOutRange() {
        return GetOutRange(getNativeRef());
    }

    public void setInRange(double range) {
        SetInRange(getNativeRef(), range);

    }

    public void setOutRang(double range) {
        SetOutRange(getNativeRef(), range);
    }

    public void setMarginMode(int mode) {
        SetMarginMode(mNativeRef, mode);

    }

    public int getMarginMode() {
        return GetMarginMode(getNativeRef());
    }

    public void clearAnimation() {
        ClearAnimation(getNativeRef());
    }

    public int getMotionTime() {
        return GetMotionTime(getNativeRef());
    }

    public int setMotionTime(double duration) {
        return SetMotionTime(getNativeRef(), duration);
    }

    /**
     * Holds the same value as mNativeRef. This public accessor is what NativeClipComposite.addClip
     * and removeClip use.
     */
    public long getNativeRef() {
        return mNativeRef;
    }

    public void release() {
        // Frees the handle through the factory, the same call
        // NativeClipComposite.removeClip(NativeClip) makes. mNativeRef is final, so this wrapper
        // keeps the old value afterwards.
        NativeClipFactory.releaseClip(getNativeRef());
    }

    /**
     * Integer codes for setMarginMode and getMarginMode. This is a non-static inner class that
     * holds only constants.
     */
    public class NLEMarginMode {
        public static final int MARGIN_MODE_NONE = 0;
        public static final int MARGIN_MODE_BLANK = 1;
        public static final int MARGIN_MODE_BLACK = 2;
        public static final int MARGIN_MODE_REPEAT = 3;
        public static final int MARGIN_MODE_TILE = 4;
        public static final int MARGIN_MODE_CUSTOM = 5;
        public static final int MARGIN_MODE_LOOP = 6;
    }


    public native PointF nativeGetTransformCenter(long ref);

    public native void nativeSetTransformCenter(long ref, double pointX, double pointY);

    public native int nativeGetTransformLocked(long ref);

    public native void nativeSetTransformLocked(long ref, int isLock);

    public native SizeF nativeGetTransformScale(long ref);

    public native void nativeSetTransformScale(long ref, double SizeX, double SizeY);

    public native void nativeSetTransformEnable(long ref, int isEnable);

    public native double nativeGetTransformAngle(long ref);

    public native void nativeSetTransformAngle(long ref, double angle);

    public native String nativeGetSourcePath(long ref);

    public native void nativeSetSourcePath(long ref, String path);

    //transform属性设置
    public PointF getTransformCenter() {
        return nativeGetTransformCenter(mNativeRef);

    }

    public void setTransformCenter(double pointX, double pointY) {
        nativeSetTransformCenter(mNativeRef, pointX, pointY);
    }

    public boolean getTransformLocked() {
        // Any native value above zero counts as locked, so 0 and negative values both read as
        // unlocked.
        return nativeGetTransformLocked(mNativeRef) > 0;
    }

    public void setTransformLocked(boolean isLock) {
        // The boolean is encoded as 1 or 0 for the native int parameter; getTransformLocked
        // decodes it with > 0.
        nativeSetTransformLocked(mNativeRef, isLock ? 1 : 0);
    }

    public SizeF getTransformScale() {
        return nativeGetTransformScale(mNativeRef);
    }

    public void setTransformScale(double Width, double Height) {
        nativeSetTransformScale(mNativeRef, Width, Height);
    }

    public boolean getTransformEnable() {
        // Uses the same > 0 decoding as getTransformLocked; setTransformEnable writes 1 or 0.
        return nativeGetTransformEnable(mNativeRef) > 0;
    }

    public void setTransformEnable(boolean isEnable) {
        nativeSetTransformEnable(mNativeRef, isEnable ? 1 : 0);
    }

    public double getTransformAngle() {
        return nativeGetTransformAngle(mNativeRef);
    }

    public void setTransformAngle(double angle) {
        nativeSetTransformAngle(mNativeRef, angle);
    }

    public String getSourcePath() {
        return nativeGetSourcePath(mNativeRef);
    }

    public void setSourcePath(String path) {

        // A null or empty path returns without calling native, so the source path can't be blanked
        // through this method.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        nativeSetSourcePath(mNativeRef, path);
    }

    //KeyFrame

    public void setKeyFrameInfoList(List<KeyFrameInfo> keyFrameInfoList) {
        // The list goes to native as is. Removing key frames is the separate clearKeyFrame call.
        nativeSetKeyFrameInfoList(getNativeRef(), keyFrameInfoList);
    }

    public void clearKeyFrame() {
        nativeClearKeyFrame(getNativeRef());
    }


}
