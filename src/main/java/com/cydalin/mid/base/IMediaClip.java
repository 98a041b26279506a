/*
 * Declares the diffable properties of a media clip as getter/setter pairs. Each method carries a
 * DiffPropertyAccessor that gives a property name and a direction, Get or Set. The name string,
 * not the Java method name, is what pairs the two halves: getSeparate and setIdSeparate both map
 * to isSeparate. Some pairs also carry DiffIgnore on both sides, and the last ten pairs add an
 * index that is the same on the Get and Set of a pair.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.diff.annotation.AccessorType;
import com.cydalin.mid.diff.annotation.DiffBean;
import com.cydalin.mid.diff.annotation.DiffIgnore;
import com.cydalin.mid.diff.annotation.DiffInterface;
import com.cydalin.mid.diff.annotation.DiffPropertyAccessor;
import com.cydalin.mid.effect.EffectClip;

/***
 * 这个是MediaClip的接口类，如果MediaClip增加/减少属性或者其他，需要在这个类做同步处理
 *
 * 1：增加某个属性在MediaClip的时候，需要在这个类增加对应的Get/Set
 *
 * */
@DiffBean
@DiffInterface
public interface IMediaClip {


    /**
     * orgPath is one of six pairs marked DiffIgnore on both Get and Set. The others in this
     * interface are mSupportAudio, mLastAdjustType, mFileType, mVideoBitRate and mVideoSize.
     */
    @DiffPropertyAccessor(name = "orgPath",type = AccessorType.Get)
    @DiffIgnore
    String getOrgPath();

    @DiffPropertyAccessor(name = "orgPath",type = AccessorType.Set)
    @DiffIgnore
    void setOrgPath(String orgPath);


    @DiffPropertyAccessor(name = "volume",type = AccessorType.Get)
    double getVolume();

    @DiffPropertyAccessor(name = "volume",type = AccessorType.Set)
    void setVolume(double volume);


    /**
     * The property name keeps the is prefix, while the setter is plain setMute. The annotation
     * string is what ties the two together.
     */
    @DiffPropertyAccessor(name = "isMute",type = AccessorType.Get)
    boolean isMute();

    @DiffPropertyAccessor(name = "isMute",type = AccessorType.Set)
    void setMute(boolean mute);


    /**
     * The method names differ in spelling, yet both accessors name isSeparate. Renaming a method
     * leaves the pairing as it is, but changing the string on only one side would put the two
     * under different names.
     */
    @DiffPropertyAccessor(name = "isSeparate",type = AccessorType.Get)
    boolean getSeparate();

    @DiffPropertyAccessor(name = "isSeparate",type = AccessorType.Set)
    void setIdSeparate(boolean isSeparate);


    /**
     * The methods say Algorithm while the property is mAlgType. The string is the key, so keep it
     * when renaming the methods.
     */
    @DiffPropertyAccessor(name="mAlgType",type = AccessorType.Get)
    int getAlgorithm();

    @DiffPropertyAccessor(name="mAlgType",type = AccessorType.Set)
    void setAlgorithm(int mAlgType);


    @DiffPropertyAccessor(name = "mVideoEnable",type = AccessorType.Get)
    boolean getVideoEnable();

    @DiffPropertyAccessor(name="mVideoEnable",type = AccessorType.Set)
    void setVideoEnable(boolean videoEnable);


    @DiffPropertyAccessor(name = "mAudioEnable",type=AccessorType.Get)
    boolean getAudioEnable();

    @DiffPropertyAccessor(name = "mAudioEnable",type=AccessorType.Set)
    void setAudioEnable(boolean mAudioEnable);

    @DiffPropertyAccessor(name = "mSupportAudio",type=AccessorType.Get)
    @DiffIgnore
    boolean getSupportAudio();

    @DiffPropertyAccessor(name = "mSupportAudio",type=AccessorType.Set)
    @DiffIgnore
    void setSupportAudio(boolean supportAudio);

    /**
     * The methods say ColorEnabled while the property string is mColorEnable. Both sides use the
     * same string.
     */
    @DiffPropertyAccessor(name = "mColorEnable",type=AccessorType.Get)
    boolean getColorEnabled();

    @DiffPropertyAccessor(name = "mColorEnable",type=AccessorType.Set)
    void setColorEnabled(boolean mColorEnabled);

    @DiffPropertyAccessor(name = "fadeInRange",type=AccessorType.Get)
    int getFadeInRange();

    @DiffPropertyAccessor(name = "fadeInRange",type=AccessorType.Set)
    void setFadeInRange(int mFadeInRange);

    @DiffPropertyAccessor(name = "fadeOutRange",type=AccessorType.Get)
    int getFadeOutRange();

    @DiffPropertyAccessor(name = "fadeOutRange",type=AccessorType.Set)
    void setFadeOutRange(int mFadeOutRange);

    @DiffPropertyAccessor(name = "mReverse",type=AccessorType.Get)
    boolean getReverse();

    @DiffPropertyAccessor(name = "mReverse",type=AccessorType.Set)
    void setReverse(boolean reverse);

    /**
     * FlipUp, Mirror and the later Denoise use capitalised names without the m prefix used
     * elsewhere. Their Get and Set strings match exactly.
     */
    @DiffPropertyAccessor(name = "FlipUp",type = AccessorType.Get)
    boolean getFlipUpEnable();

    @DiffPropertyAccessor(name = "FlipUp",type = AccessorType.Set)
    void setFlipUp(boolean flipUpEnable);

    @DiffPropertyAccessor(name = "Mirror",type = AccessorType.Get)
    boolean getMirrorEnable();

    @DiffPropertyAccessor(name = "Mirror",type = AccessorType.Set)
    void setMirrorEnable(boolean mirrorEnable);


    @DiffPropertyAccessor(name = "mColorExposure",type=AccessorType.Get)
    double getColorExposure();

    @DiffPropertyAccessor(name = "mColorExposure",type=AccessorType.Set)
    void setColorExposure(double mColorExposure);

    /**
     * mColorConstrast is spelled the same way in the annotation and in both method names, so all
     * three agree.
     */
    @DiffPropertyAccessor(name = "mColorConstrast",type=AccessorType.Get)
    double getColorConstrast();

    @DiffPropertyAccessor(name = "mColorConstrast",type=AccessorType.Set)
    void setColorConstrast(double mColorConstrast);

    @DiffPropertyAccessor(name = "mColorSaturation",type=AccessorType.Get)
    double getColorSaturation();

    @DiffPropertyAccessor(name = "mColorSaturation",type=AccessorType.Set)
    void setColorSaturation(double mColorSaturation);

    /**
     * The property string is mVibrance while the methods say ColorVibrance. Likewise, mBrightness
     * below pairs with ColorBrightness.
     */
    @DiffPropertyAccessor(name = "mVibrance",type=AccessorType.Get)
    double getColorVibrance();

    @DiffPropertyAccessor(name = "mVibrance",type=AccessorType.Set)
    void setColorVibrance(double mColorVibrance);

    @DiffPropertyAccessor(name = "mVignette",type=AccessorType.Get)
    double getVignette();

    @DiffPropertyAccessor(name = "mVignette",type=AccessorType.Set)
    void setVignette(double mVignette);

    @DiffPropertyAccessor(name = "mBrightness",type=AccessorType.Get)
    double getColorBrightness();

    @DiffPropertyAccessor(name = "mBrightness",type=AccessorType.Set)
    void setColorBrightness(double mColorBrightness);

    @DiffPropertyAccessor(name = "mRoiBlur",type=AccessorType.Get)
    double getRoiBlur();

    @DiffPropertyAccessor(name = "mRoiBlur",type=AccessorType.Set)
    void setRoiBlur(double mRoiBlur);

    /**
     * Auto white balance is a boolean under mWhiteBalance. Temperature and tint are separate
     * double properties with their own names.
     */
    @DiffPropertyAccessor(name = "mWhiteBalance",type=AccessorType.Get)
    boolean getAutoWhiteBalance();

    @DiffPropertyAccessor(name = "mWhiteBalance",type=AccessorType.Set)
    void setAutoWhiteBalance(boolean mAutoWhiteBalance);

    @DiffPropertyAccessor(name = "mWhiteBalanceTemperature",type=AccessorType.Get)
    double getAutoWhiteTemperature();

    @DiffPropertyAccessor(name = "mWhiteBalanceTemperature",type=AccessorType.Set)
    void setAutoWhiteTemperature(double mAutoWhiteTemperature);

    @DiffPropertyAccessor(name = "mWhiteBalanceTint",type=AccessorType.Get)
    double getAutoWhiteTint();

    @DiffPropertyAccessor(name = "mWhiteBalanceTint",type=AccessorType.Set)
    void setAutoWhiteTint(double mAutoWhiteTint);

    /**
     * RectF has no import here, so it resolves in this same package, as do Size and Rational.
     */
    @DiffPropertyAccessor(name = "mCropRect",type=AccessorType.Get)
    RectF getCropRect();

    @DiffPropertyAccessor(name = "mCropRect",type=AccessorType.Set)
    void setCropRect(RectF cropRect);

    @DiffPropertyAccessor(name = "mAlgorithmProcess",type=AccessorType.Get)
    int getAlgorithmProcess();

    @DiffPropertyAccessor(name = "mAlgorithmProcess",type=AccessorType.Set)
    int setAlgorithmProcess(int mAlgorithmProcess);

    @DiffPropertyAccessor(name = "mLastAdjustType",type=AccessorType.Get)
    @DiffIgnore
    int getLastAdjustType();

    @DiffPropertyAccessor(name = "mLastAdjustType",type=AccessorType.Set)
    @DiffIgnore
    void setLastAdjustType(int mLastAdjustType);

    @DiffPropertyAccessor(name = "Denoise",type=AccessorType.Get)
    boolean getDenoiseEnable();

    @DiffPropertyAccessor(name = "Denoise",type=AccessorType.Set)
    void setDenoiseEnable(boolean DenoiseEnable);

    @DiffPropertyAccessor(name = "mOnlyHuman",type=AccessorType.Get)
    boolean getOnlyHuman();

    @DiffPropertyAccessor(name = "mOnlyHuman",type=AccessorType.Set)
    void setOnlyHuman(boolean mOnlyHuman);

    @DiffPropertyAccessor(name = "mFileType",type = AccessorType.Get)
    @DiffIgnore
    int getFileType();

    @DiffPropertyAccessor(name = "mFileType",type = AccessorType.Set)
    @DiffIgnore
    void setFileType(int mFileType);

    @DiffPropertyAccessor(name = "mVideoBitRate",type = AccessorType.Get)
    @DiffIgnore
    int getVideoBitRate();

    @DiffPropertyAccessor(name = "mVideoBitRate",type = AccessorType.Set)
    @DiffIgnore
    void setVideoBitRate(int mVideoBitRate);

    @DiffPropertyAccessor(name = "mVideoSize",type = AccessorType.Get)
    @DiffIgnore
    Size getVideoSize();

    @DiffPropertyAccessor(name = "mVideoSize",type = AccessorType.Set)
    @DiffIgnore
    void setVideoSize(Size mVideoSize);


    /**
     * From mSpeed onward, each pair carries an index, equal on its Get and Set, running 1 to 10 in
     * declaration order. All earlier pairs carry none. The speed value is a Rational, which
     * defaults to 1/1 when built with no arguments.
     */
    @DiffPropertyAccessor(name = "mSpeed",type = AccessorType.Get,index = 1)
    Rational getSpeed();

    @DiffPropertyAccessor(name = "mSpeed",type = AccessorType.Set,index = 1)
    void setSpeed(Rational speed);

    /**
     * The filter itself is an EffectClip object, and its strength is the separate int property
     * mFilterValue at index 3.
     */
    @DiffPropertyAccessor(name = "mFilter",type = AccessorType.Get,index = 2)
    EffectClip getFilter();

    @DiffPropertyAccessor(name = "mFilter",type = AccessorType.Set,index = 2)
    void setFilter(EffectClip filter);

    @DiffPropertyAccessor(name = "mFilterValue",type = AccessorType.Get,index = 3)
    int getFilterValue();

    @DiffPropertyAccessor(name = "mFilterValue",type = AccessorType.Set,index = 3)
    void setFilterValue(int filterValue);

    /**
     * The mask group runs from index 4 to 10: an image path, an invert flag, then x/y scale, x/y
     * centre and an angle, all held as doubles.
     */
    @DiffPropertyAccessor(name = "maskImage",type = AccessorType.Get,index = 4)
    String getMaskImage();

    @DiffPropertyAccessor(name = "maskImage",type = AccessorType.Set,index = 4)
    void setMaskImage(String path);

    @DiffPropertyAccessor(name = "maskInvert",type = AccessorType.Get,index = 5)
    boolean getMaskInvert();

    @DiffPropertyAccessor(name = "maskInvert",type = AccessorType.Set,index = 5)
    void setMaskInvert(boolean maskInvert);

    @DiffPropertyAccessor(name = "maskScaleX",type = AccessorType.Get,index = 6)
    double getMaskScaleX();

    @DiffPropertyAccessor(name = "maskScaleX",type = AccessorType.Set,index = 6)
    void setMaskScaleX(double x);

    @DiffPropertyAccessor(name = "maskScaleY",type = AccessorType.Get,index = 7)
    double getMaskScaleY();

    @DiffPropertyAccessor(name = "maskScaleY",type = AccessorType.Set,index = 7)
    void setMaskScaleY(double y);

    @DiffPropertyAccessor(name = "maskCenterX",type = AccessorType.Get,index = 8)
    double getMaskCenterX();

    @DiffPropertyAccessor(name = "maskCenterX",type = AccessorType.Set,index = 8)
    void setMaskCenterX(double x);

    @DiffPropertyAccessor(name = "maskCenterY",type = AccessorType.Get,index = 9)
    double getMaskCenterY();

    @DiffPropertyAccessor(name = "maskCenterY",type = AccessorType.Set,index = 9)
    void setMaskCenterY(double y);

    @DiffPropertyAccessor(name = "maskAngle",type = AccessorType.Get,index = 10)
    double getMaskAngle();

    @DiffPropertyAccessor(name = "maskAngle",type = AccessorType.Set,index = 10)
    void setMaskAngle(double angle);
}
