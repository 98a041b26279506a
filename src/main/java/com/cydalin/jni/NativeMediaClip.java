package com.cydalin.jni;

import android.graphics.Bitmap;

import com.cydalin.jni.alg.HighLight;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.TimeRange;

import java.util.TreeMap;

/**
 * Java view of a native media clip. It keeps no clip state itself: every accessor forwards
 * getNativeRef() to a JNI call. Getters therefore return whatever the native clip holds at that
 * moment, and setters take effect with no Java-side commit step.
 */
public class NativeMediaClip extends NativeClip {
    /**
     * The reference is handed unchanged to NativeClip. Every call below reads it back through
     * getNativeRef().
     */
    public NativeMediaClip(long ref) {
        super(ref);
    }

    /*************** 实例方法.以 api 形式定义 ********************/

    /**
     * 获取媒体剪辑变速.
     *
     * @return 媒体剪辑变速
     */
    public Rational getSpeed() {
        // Speed crosses JNI as a Rational, so a rate such as 1/2 or 3/2 keeps its exact numerator
        // and denominator. It is not rounded through a double.
        return nativeGetSpeed(getNativeRef());
    }

    /**
     * 获取媒体剪辑是否倒放
     *
     * @return 媒体剪辑是否倒放
     */
    public boolean getReverse() {
        // The native side reports reverse as an int. Any value above 0 reads as true, and 0 or a
        // negative value reads as false.
        return nativeGetReverse(getNativeRef()) > 0;
    }

    /**
     * 设置媒体剪辑是否为镜像
     *
     * @param mirror 媒体剪辑是否为镜像
     */
    public void setMirrorEnable(boolean mirror) {
        // nativeSetMirrorEnable returns a boolean that is discarded here. Callers get no result
        // from this wrapper.
        nativeSetMirrorEnable(getNativeRef(), mirror);
    }

    /**
     * 获取媒体剪辑镜像
     *
     * @return 媒体剪辑镜像
     */
    public boolean getMirrorEnable() {
        return nativeGetMirrorEnable(getNativeRef());
    }

    /**
     * 设置媒体剪辑是否为上下翻转
     *
     * @param isFlipUp 上下翻转
     */
    public void setFlipUp(boolean isFlipUp) {
        // Flip-up and mirror are separate native flags. Setting one from here leaves the other
        // untouched.
        nativeSetFlipUp(getNativeRef(), isFlipUp);
    }

    /**
     * 获取媒体剪辑是否上下翻转
     *
     * @return 媒体剪辑是否上下翻转
     */
    public boolean getFlipUpEnable() {
        return nativeGetFlipUpEnable(getNativeRef());
    }

    /**
     * 设置媒体剪辑是否倒放
     *
     * @param reverse 媒体剪辑是否倒放
     */
    public void setReverse(boolean reverse) {
        // Encodes the flag as 1 or 0, matching the int that getReverse tests with "> 0".
        nativeSetReverse(getNativeRef(), reverse ? 1 : 0);
    }

    /**
     * 设置媒体剪辑变速.
     *
     * @param speed 媒体剪辑变速
     */
    public void setSpeed(Rational speed) {
        // Passed as given. There is no Java-side check for null or a zero denominator.
        nativeSetSpeed(getNativeRef(), speed);
    }

    /**
     * 变速调整列表
     *
     * @param variableSpeedList 变速列表
     */
    public void setSpeedList(TreeMap<Double, Double> variableSpeedList) {
        // A TreeMap iterates its keys in ascending order, so the native side sees the entries
        // sorted by key whatever order they were put in. Unlike the static flip and mirror
        // natives, this native is an instance method.
        this.nativeSetVariableSpeed(getNativeRef(), variableSpeedList);
    }

    /**
     * 获取媒体剪辑是否启用音频.
     *
     * @return 媒体剪辑是否启用音频
     */
    public boolean getAudioEnable() {
        // Audio enable, volume enable and mute each have their own native getter and setter.
        // Changing one of them from here does not touch the other two.
        return nativeGetAudioEnable(getNativeRef());
    }

    /**
     * 设置媒体剪辑是否启用音频.
     *
     * @param enable 媒体剪辑是否启用音频.
     */
    public void setAudioEnable(boolean enable) {
        nativeSetAudioEnable(getNativeRef(), enable);
    }

    /**
     * 获取媒体剪辑是否启用视频.
     *
     * @return 媒体剪辑是否启用视频
     */
    public boolean getVideoEnable() {
        return nativeGetVideoEnable(getNativeRef());
    }

    /**
     * 设置媒体剪辑是否启用视频.
     *
     * @param enable 媒体剪辑是否启用视频.
     */
    public void setVideoEnable(boolean enable) {
        nativeSetVideoEnable(getNativeRef(), enable);
    }

    /**
     * 获取媒体剪辑音量.
     *
     * @return 媒体剪辑音量
     */
    public double getVolume() {
        return nativeGetVolume(getNativeRef());
    }

    /**
     * 设置媒体剪辑音量.
     *
     * @param volume 媒体剪辑音量
     */
    public void setVolume(double volume) {
        // The volume is forwarded as is, with no clamping or range check on this side.
        nativeSetVolume(getNativeRef(), volume);
    }

    /**
     * 获取媒体剪辑音量使用状态.
     *
     * @return true:使用; false:静音
     */
    public boolean getVolumeEnable() {
        return nativeGetVolumeEnable(getNativeRef());
    }

    /**
     * 设置媒体剪辑音量使用状态.
     *
     * @param enable 表示是否使用音量. true:使用; false:静音
     */
    public void setVolumeEnable(boolean enable) {
        // Per its doc, true uses the volume and false silences the clip. This is a separate flag
        // from setMute and setAudioEnable.
        nativeSetVolumeEnable(getNativeRef(), enable);
    }

    /**
     * 获取媒体剪辑是否静音.
     *
     * @return 媒体剪辑是否静音
     */
    public boolean isMute() {
        return nativeIsMute(getNativeRef());
    }

    /**
     * 设置媒体剪辑是否静音.
     *
     * @param mute 媒体剪辑是否静音
     */
    public void setMute(boolean mute) {
        // Stored independently of setVolumeEnable and setAudioEnable. Code that reads only one of
        // these flags can miss a clip silenced through another.
        nativeSetMute(getNativeRef(), mute);
    }

    /**
     * 获取媒体剪辑淡入时间.
     *
     * @return 淡入时间
     */
    public int getFadeInRange() {
        return nativeGetFadeInRange(getNativeRef());
    }

    /**
     * 设置媒体剪辑淡入时间.
     *
     * @param fadeInRange 淡入时间
     */
    public void setFadeInRange(int fadeInRange) {
        // Forwarded unchanged as an int with no range check. Fade-in and fade-out are stored
        // through separate calls, so setting one does not alter the other.
        nativeSetFadeInRange(getNativeRef(), fadeInRange);
    }

    /**
     * 获取媒体剪辑淡出时间.
     *
     * @return 淡出时间
     */
    public int getFadeOutRange() {
        return nativeGetFadeOutRange(getNativeRef());
    }

    /**
     * 设置媒体剪辑淡出时间.
     *
     * @param fadeOutRange 淡出时间
     */
    public void setFadeOutRange(int fadeOutRange) {
        nativeSetFadeOutRange(getNativeRef(), fadeOutRange);
    }

    /**
     * 获取媒体剪辑是否启用颜色调整.
     *
     * @return 媒体剪辑是否启用颜色调整
     */
    public boolean getColorEnabled() {
        return nativeGetColorEnabled(getNativeRef());
    }

    /**
     * 设置媒体剪辑是否启用颜色调整.
     *
     * @param enabled 媒体剪辑是否启用颜色调整
     */
    public void setColorEnabled(boolean enabled) {
        // This on/off flag is stored apart from the individual adjustment values below. Setting a
        // value does not switch the flag on from this side.
        nativeSetColorEnabled(getNativeRef(), enabled);
    }

    /**
     * 获取媒体剪辑自动白平衡是否开启.
     *
     * @return true:开启;false:取消
     */
    public boolean getAutoWhiteBalance() {
        return nativeGetAutoWhiteBalance(getNativeRef());
    }

    /**
     * 设置媒体剪辑是否自动白平衡.
     *
     * @param is 是否开启自动白平衡
     */
    public void setAutoWhiteBalance(boolean is) {
        // The auto white balance flag is separate from the temperature and tint values. Those are
        // set through their own calls.
        nativeSetAutoWhiteBalance(getNativeRef(), is);
    }

    /**
     * 获取媒体剪辑自动白平衡色温.
     *
     * @return 自动白平衡色温
     */
    public double getAutoWhiteTemperature() {
        return nativeGetAutoWhiteTemperature(getNativeRef());
    }

    /**
     * 设置媒体剪辑自动白平衡色温.
     *
     * @param temperature 自动白平衡色温
     */
    public void setAutoWhiteTemperature(double temperature) {
        nativeSetAutoWhiteTemperature(getNativeRef(), temperature);
    }

    /**
     * 获取媒体剪辑自动白平衡色调.
     *
     * @return 自动白平衡色调
     */
    public double getAutoWhiteTint() {
        return nativeGetAutoWhiteTint(getNativeRef());
    }

    /**
     * 设置媒体剪辑自动白平衡色调.
     *
     * @param tint 自动白平衡色调
     */
    public void setAutoWhiteTint(double tint) {
        nativeSetAutoWhiteTint(getNativeRef(), tint);
    }

    /**
     * 获取媒体剪辑自动美化对比度.
     *
     * @return 自动美化对比度
     */
    public double getColorConstrast() {
        // "Constrast" is spelled the same way in the native method names, so renaming it here
        // alone breaks the JNI binding.
        return nativeGetColorConstrast(getNativeRef());
    }

    /**
     * 设置媒体剪辑自动美化对比度.
     *
     * @param constrast 自动美化对比度
     */
    public void setColorConstrast(double constrast) {
        // Forwarded unchanged. This and the other color setters below do no clamping on the Java
        // side.
        nativeSetColorConstrast(getNativeRef(), constrast);
    }

    /**
     * 获取媒体剪辑自动美化曝光度.
     *
     * @return 自动美化曝光度
     */
    public double getColorExposure() {
        return nativeGetColorExposure(getNativeRef());
    }

    /**
     * 设置媒体剪辑自动美化曝光度.
     *
     * @param exposure 自动美化曝光度
     */
    public void setColorExposure(double exposure) {
        nativeSetColorExposure(getNativeRef(), exposure);
    }

    /**
     * 获取媒体剪辑自动美化亮度.
     *
     * @return 自动美化亮度
     */
    public double getColorBrightness() {
        return nativeGetColorBrightness(getNativeRef());
    }

    /**
     * 设置媒体剪辑自动美化亮度.
     *
     * @param brightness 自动美化亮度
     */
    public void setColorBrightness(double brightness) {
        nativeSetColorBrightness(getNativeRef(), brightness);
    }

    /**
     * 获取媒体剪辑自动美化饱和度.
     *
     * @return 自动美化饱和度
     */
    public double getColorSaturation() {
        return nativeGetColorSaturation(getNativeRef());
    }

    /**
     * 设置媒体剪辑自动美化饱和度.
     *
     * @param saturation 自动美化饱和度
     */
    public void setColorSaturation(double saturation) {
        nativeSetColorSaturation(getNativeRef(), saturation);
    }

    /**
     * 获取媒体剪辑自动美化自然饱和.
     *
     * @return 自动美化自然饱和
     */
    public double getColorVibrance() {
        return nativeGetColorVibrance(getNativeRef());
    }

    /**
     * 设置媒体剪辑自动美化自然饱和.
     *
     * @param vibrance 自动美化自然饱和
     */
    public void setColorVibrance(double vibrance) {
        nativeSetColorVibrance(getNativeRef(), vibrance);
    }

    /**
     * 获取媒体剪辑自动美化暗角.
     *
     * @return 自动美化暗角
     */
    public double getVignette() {
        // getVignette and setVignette map to the AdjustColorVignette natives; only the Java-side
        // names differ.
        return nativeGetAdjustColorVignette(getNativeRef());
    }

    /**
     * 设置媒体剪辑自动美化暗角.
     *
     * @param vignette 自动美化暗角
     */
    public void setVignette(double vignette) {
        nativeSetAdjustColorVignette(getNativeRef(), vignette);
    }

    /**
     * 获取媒体剪辑是否启用降噪
     *
     * @return 是否启用
     */
    public boolean getDenoiseEnable() {
        return nativeGetDenoiseEnable(getNativeRef());
    }

    /**
     * 设置媒体剪辑是否启用降噪
     *
     * @param enable 是否启用
     */
    public void setDenoiseEnable(boolean enable) {
        nativeSetDenoiseEnable(getNativeRef(), enable);
    }

    /**
     * Set clip algorithm enable.
     *
     * @param algorithm algorithm flag.
     * @param enable    if or not enable.
     */
    public void setAlgorithm(int algorithm, boolean enable) {
        // The algorithm flag is passed through as an int. The same value selects the algorithm in
        // setAlgorithmRange and stopAlgorithm.
        nativeSetAlgorithm(getNativeRef(), algorithm, enable);
    }

    /**
     * 设置媒体剪辑添加额外的drawable
     *
     * @param drawableObjectPtr encoded drawableObjectPtr.
     * @return added effect ptr.
     */
    public long addAdditionalEffect(String drawableObjectPtr) {
        // The string is an encoded reference, not a file path. Keep the returned long, because
        // removeAdditionalEffect needs it to identify the effect.
        return nativeAddAdditionalEffect(getNativeRef(), drawableObjectPtr);
    }

    /**
     * 移除媒体剪辑额外的drawable
     *
     * @param drawableObjectPtr effect ptr.
     */
    public void removeAdditionalEffect(long drawableObjectPtr) {
        // Expects the value returned by addAdditionalEffect. The long returned by
        // nativeRemoveAdditionalEffect is dropped here.
        nativeRemoveAdditionalEffect(getNativeRef(), drawableObjectPtr);
    }

    /**
     * Set clip algorithm timerange.
     *
     * @param algorithm algorithm flag.
     * @param range     algorithm run timerange.
     */
    public void setAlgorithmRange(int algorithm, TimeRange range) {
        // The range is forwarded unchanged, and null is not checked on this side.
        nativeSetAlgorithmRange(getNativeRef(), algorithm, range);
    }

    /**
     * Stop clip algorithm process.
     *
     * @param algorithm algorithm flag.
     */
    public void stopAlgorithm(int algorithm) {
        nativeStopAlgorithm(getNativeRef(), algorithm);
    }

    /**
     * get algorithm enable flag.
     *
     * @return algorithm flag.
     */
    public int getAlgorithmProcess() {
        // Returns the raw int flag from the native side. No decoding into individual algorithms
        // happens here.
        return nativeGetAlgorithmProcess(getNativeRef());
    }

    public Bitmap getBitmapFromFrame(int framePosition, int expectedWidth, int expectedHeight) {
        // Frame extraction runs through NativeNLEFrameExtractor with this clip's native reference.
        // The frame position and expected width and height are passed on unchanged.
        return NativeNLEFrameExtractor.extractFrame(getNativeRef(), framePosition, expectedWidth,
                expectedHeight);
    }

    /**
     * Set clip filter.
     *
     * @param filterPath filter path.
     */
    public void setFilter(String filterPath) {
        // The path is forwarded with no null or empty check, unlike NativeFontLibrary.addFonts.
        nativeSetFilter(getNativeRef(), filterPath);
    }

    /**
     * Set clip filter value.
     *
     * @param progress filter value.
     */
    public void setFilterValue(int progress) {
        // The int value set here is the one getFilterValue reads back from the native side.
        nativeSetFilterValue(getNativeRef(), progress);
    }

    /**
     * get clip filter value.
     *
     * @return filter value.
     */
    public int getFilterValue() {
        return nativeGetFilterValue(getNativeRef());
    }

    public int getVideoBitRate() {
        return nativeGetVideoBitRate(getNativeRef());
    }

    public Size getVideoSize() {
        return nativeGetVideoSize(getNativeRef());
    }

    public RectF getCropRect() {
        return nativeGetCropRect(getNativeRef());
    }

    public void setCropRect(RectF rectF) {
        // A null rect is ignored and leaves the current crop unchanged. A non-null rect goes to
        // native code as given.
        if (rectF == null) {
            return;
        }
        nativeSetCropRect(getNativeRef(), rectF);
    }

    public String getFileName() {
        // The name comes from the native clip, not from a Java-side field.
        return nativeGetFileName(getNativeRef());
    }

    public double getRoiBlur() {
        return nativeGetRoiBlur(getNativeRef());
    }

    public void setRoiBlur(double roiBlur) {
        // Forwarded unchanged, with no clamping on this side.
        nativeSetRoiBlur(getNativeRef(), roiBlur);
    }

    public int getFileType() {
        // Returns the raw int code from the native side. No mapping to a named type happens here.
        return nativeGetFileType(getNativeRef());
    }

    /*************** 接口方法. JNI ********************/

    /**
     * native set flip up.
     *
     * @param nativeClip native ptr.
     * @param isMirror   flip up or not.
     */
    public static native void nativeSetFlipUp(long nativeClip, boolean isMirror);

    /**
     * native get flip up.
     *
     * @param nativeClip native ptr.
     * @return flip up
     */
    public static native boolean nativeGetFlipUpEnable(long nativeClip);

    /**
     * native set mirror.
     *
     * @param nativeClip native ptr.
     * @param isMirror   mirror or not.
     */
    public static native boolean nativeSetMirrorEnable(long nativeClip, boolean isMirror);

    /**
     * native set variable speed.
     *
     * @param nativeClip        native ptr.
     * @param variableSpeedList variable speed list.
     */
    private native void nativeSetVariableSpeed(long nativeClip, TreeMap<Double, Double> variableSpeedList);

    /**
     * native get mirror.
     *
     * @param nativeClip native ptr.
     * @return mirror
     */
    public static native boolean nativeGetMirrorEnable(long nativeClip);

    /**
     * native get reverse.
     *
     * @param nativeClip native ptr.
     * @return reverse
     */
    public native int nativeGetReverse(long nativeClip);

    /**
     * native set reverse.
     *
     * @param nativeClip native ptr.
     * @param reverse    1:倒放; 0:不倒放
     */
    public native void nativeSetReverse(long nativeClip, int reverse);

    /**
     * native set get speed.
     *
     * @param nativeClip native ptr.
     * @return speed
     */
    public native Rational nativeGetSpeed(long nativeClip);

    /**
     * native set speed.
     *
     * @param nativeClip native ptr.
     * @param speed      speed.
     */
    public native void nativeSetSpeed(long nativeClip, Rational speed);

    /**
     * native set get video bit rate.
     *
     * @param nativeClip native ptr.
     * @return video bit rate
     */
    public native int nativeGetVideoBitRate(long nativeClip);

    /**
     * native set get video size.
     *
     * @param nativeClip native ptr.
     * @return video size
     */
    public native Size nativeGetVideoSize(long nativeClip);

    /**
     * native set get videoenable.
     *
     * @param nativeClip native ptr.
     * @return videoenable
     */
    public native boolean nativeGetVideoEnable(long nativeClip);

    /**
     * native set videoenable.
     *
     * @param nativeClip native ptr.
     * @param enable     enable or not.
     */
    public native void nativeSetVideoEnable(long nativeClip, boolean enable);

    /**
     * native set get audioenable.
     *
     * @param nativeClip native ptr.
     * @return audioenable
     */
    public native boolean nativeGetAudioEnable(long nativeClip);

    /**
     * native set audioenable.
     *
     * @param nativeClip native ptr.
     * @param enable     enable or not.
     */
    public native void nativeSetAudioEnable(long nativeClip, boolean enable);

    /**
     * native set get volume.
     *
     * @param nativeClip native ptr.
     * @return volume
     */
    public native double nativeGetVolume(long nativeClip);

    /**
     * native set volume.
     *
     * @param nativeClip native ptr.
     * @param volume     volume.
     */
    public native void nativeSetVolume(long nativeClip, double volume);

    /**
     * native set get volume enable.
     *
     * @param nativeClip native ptr.
     * @return volumeEnable
     */
    public native boolean nativeGetVolumeEnable(long nativeClip);

    /**
     * native set volume enable.
     *
     * @param nativeClip native ptr.
     * @param enable     enable or not.
     */
    public native void nativeSetVolumeEnable(long nativeClip, boolean enable);

    /**
     * native set get mute.
     *
     * @param nativeClip native ptr.
     * @return isMute
     */
    public native boolean nativeIsMute(long nativeClip);

    /**
     * native set mute.
     *
     * @param nativeClip native ptr.
     * @param mute       mute or not.
     */
    public native void nativeSetMute(long nativeClip, boolean mute);

    /**
     * native set get fadeInRange.
     *
     * @param nativeClip native ptr.
     * @return fadeInRange
     */
    public native int nativeGetFadeInRange(long nativeClip);

    /**
     * native set fadeInRange.
     *
     * @param nativeClip  native ptr.
     * @param fadeInRange fadeInRange.
     */
    public native void nativeSetFadeInRange(long nativeClip, int fadeInRange);

    /**
     * native set get fadeOutRange.
     *
     * @param nativeClip native ptr.
     * @return fadeOutRange
     */
    public native int nativeGetFadeOutRange(long nativeClip);

    /**
     * native set fadeOutRange.
     *
     * @param nativeClip   native ptr.
     * @param fadeOutRange fadeOutRange.
     */
    public native void nativeSetFadeOutRange(long nativeClip, int fadeOutRange);

    /**
     * native set get ColorEnabled.
     *
     * @param nativeClip native ptr.
     * @return colorEnabled
     */
    public native boolean nativeGetColorEnabled(long nativeClip);

    /**
     * native set ColorEnabled.
     *
     * @param nativeClip native ptr.
     * @param enabled    enabled or not.
     */
    public native void nativeSetColorEnabled(long nativeClip, boolean enabled);

    /**
     * native set get auto white balance.
     *
     * @param nativeClip native ptr.
     * @return autoWhiteBalance
     */
    public native boolean nativeGetAutoWhiteBalance(long nativeClip);

    /**
     * native set auto white balance.
     *
     * @param nativeClip native ptr.
     * @param enable     enable or not.
     */
    public native void nativeSetAutoWhiteBalance(long nativeClip, boolean enable);

    /**
     * native set get auto white temperature.
     *
     * @param nativeClip native ptr.
     * @return autoWhiteTemperature
     */
    public native double nativeGetAutoWhiteTemperature(long nativeClip);

    /**
     * native set auto white temperature.
     *
     * @param nativeClip  native ptr.
     * @param temperature autoWhiteTemperature.
     */
    public native void nativeSetAutoWhiteTemperature(long nativeClip, double temperature);

    /**
     * native set get auto white tint.
     *
     * @param nativeClip native ptr.
     * @return autoWhiteTint
     */
    public native double nativeGetAutoWhiteTint(long nativeClip);

    /**
     * native set auto white tint.
     *
     * @param nativeClip native ptr.
     * @param tint       autoWhiteTint.
     */
    public native void nativeSetAutoWhiteTint(long nativeClip, double tint);

    /**
     * native set get color constrast.
     *
     * @param nativeClip native ptr.
     * @return colorConstrast
     */
    public native double nativeGetColorConstrast(long nativeClip);

    /**
     * native set color constrast.
     *
     * @param nativeClip native ptr.
     * @param constrast  colorConstrast.
     */
    public native void nativeSetColorConstrast(long nativeClip, double constrast);

    /**
     * native set get color exposure.
     *
     * @param nativeClip native ptr.
     * @return colorExposure
     */
    public native double nativeGetColorExposure(long nativeClip);

    /**
     * native set color exposure.
     *
     * @param nativeClip native ptr.
     * @param exposure   colorExposure.
     */
    public native void nativeSetColorExposure(long nativeClip, double exposure);

    /**
     * native set get color brightness.
     *
     * @param nativeClip native ptr.
     * @return colorBrightness
     */
    public native double nativeGetColorBrightness(long nativeClip);

    /**
     * native set color brightness.
     *
     * @param nativeClip native ptr.
     * @param brightness colorBrightness.
     */
    public native void nativeSetColorBrightness(long nativeClip, double brightness);

    /**
     * native set get color saturation.
     *
     * @param nativeClip native ptr.
     * @return colorSaturation
     */
    public native double nativeGetColorSaturation(long nativeClip);

    /**
     * native set color saturation.
     *
     * @param nativeClip native ptr.
     * @param saturation colorSaturation.
     */
    public native void nativeSetColorSaturation(long nativeClip, double saturation);

    /**
     * native set get color vibrance.
     *
     * @param nativeClip native ptr.
     * @return colorVibrance
     */
    public native double nativeGetColorVibrance(long nativeClip);

    /**
     * native set color vibrance.
     *
     * @param nativeClip native ptr.
     * @param vibrance   colorVibrance.
     */
    public native void nativeSetColorVibrance(long nativeClip, double vibrance);

    /**
     * native set get color vignette.
     *
     * @param nativeClip native ptr.
     * @return colorVignette
     */
    public native double nativeGetAdjustColorVignette(long nativeClip);

    /**
     * native set color vignette.
     *
     * @param nativeClip native ptr.
     * @param vignette   colorVignette.
     */
    public native void nativeSetAdjustColorVignette(long nativeClip, double vignette);

    /**
     * native set denoise enable.
     *
     * @param nativeClip native ptr.
     * @param enable     enable or not.
     */
    public native void nativeSetDenoiseEnable(long nativeClip, boolean enable);

    /**
     * native get denoise enable.
     *
     * @param nativeClip native ptr.
     * @return enable
     */
    public native boolean nativeGetDenoiseEnable(long nativeClip);

    /**
     * native set algorithm.
     *
     * @param nativeClip native ptr.
     * @param algorithm  algorithm param.
     * @param enable     enable or not.
     */
    public native void nativeSetAlgorithm(long nativeClip, int algorithm, boolean enable);

    /**
     * native set clip algorithm run timerange.
     *
     * @param nativeClip native ptr.
     * @param algorithm  algorithm flag.
     * @param timeRange  algorithm run timerange.
     */
    public native void nativeSetAlgorithmRange(long nativeClip, int algorithm, TimeRange timeRange);

    /**
     * native stop clip algorithm process.
     *
     * @param nativeClip native ptr.
     * @param algorithm  algorithm flag.
     */
    public native void nativeStopAlgorithm(long nativeClip, int algorithm);

    /**
     * native get algorithm enable flag.
     *
     * @param nativeClip native ptr.
     * @return algorithm flag.
     */
    public native int nativeGetAlgorithmProcess(long nativeClip);

    /**
     * native add additional effect.
     *
     * @param nativeClip         native ptr.
     * @param drawableObjectPtr  encoded drawableObjectPtr.
     * @return added effect ptr.
     */
    public native long nativeAddAdditionalEffect(long nativeClip,
                                                 String drawableObjectPtr);

    /**
     * native remove additional effect.
     *
     * @param nativeClip         native ptr.
     * @param drawableObjectPtr  effect ptr.
     */
    public native long nativeRemoveAdditionalEffect(long nativeClip,
                                                    long drawableObjectPtr);


    /**
     * native set filter.
     *
     * @param nativeClip native ptr.
     * @param filterPath filter path.
     */
    public native void nativeSetFilter(long nativeClip, String filterPath);

    /**
     * native set filter value.
     *
     * @param nativeClip native ptr.
     * @param progress   filter value.
     */
    public native void nativeSetFilterValue(long nativeClip, int progress);

    /**
     * native get filter value.
     *
     * @param nativeClip native ptr.
     * @return filterValue
     */
    public native int nativeGetFilterValue(long nativeClip);

    /**
     * native set get crop rect.
     *
     * @param nativeClip native ptr.
     * @return cropRect
     */
    public native RectF nativeGetCropRect(long nativeClip);

    /**
     * native set crop rect.
     *
     * @param nativeClip native ptr.
     * @param rectF      crop rect.
     */
    public native void nativeSetCropRect(long nativeClip, RectF rectF);

    /**
     * native set get file name.
     *
     * @param nativeClip native ptr.
     * @return file name.
     */
    public native String nativeGetFileName(long nativeClip);

    /**
     * native get human seg detail process info.
     *
     * @param nativeClip native ptr.
     * @return processed time ranges.
     */
    public native TimeRange[] nativeGetHumanSegDetailProcessInfo(long nativeClip);

    /**
     * native set roi blur.
     *
     * @param nativeClip native ptr.
     */
    public native void nativeSetRoiBlur(long nativeClip, double roiBlur);

    /**
     * native get roi blur.
     *
     * @param nativeClip native ptr.
     * @return roi blur.
     */
    public native double nativeGetRoiBlur(long nativeClip);

    /**
     * native get filetype.
     *
     * @param nativeClip native ptr.
     * @return file type.
     */
    public native int nativeGetFileType(long nativeClip);

    /**
     * 媒体剪辑的语音打点
     *
     * @param nativeClip The native clip reference
     * @param param The parameter
     * @return The result
     */
    public native HighLight.HighLightResult[] nativeStartHighLightAlg(long nativeClip, HighLight.HighLightParams param);

    /**
     * 取消语音打点
     *
     * @param nativeClip The native clip reference
     */
    public native void nativeCancelHighLightAlg(long nativeClip);

}
