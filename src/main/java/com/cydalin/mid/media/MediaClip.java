/*
 * Holds the editing state of one media clip: speed, audio and video switches, volume and fades,
 * crop, mirror and flip, colour adjustment, filter, bit rate and mask/matting settings. Both copy
 * constructors and copy() run the Clip constructor first and then InitClip, which takes over each
 * field declared here. Some colour setters also push the new value, narrowed to float, into a
 * LiveData that its getter creates lazily. Such a setter notifies observers only after that getter
 * has been called once. Most other members are plain getter/setter pairs over public fields.
 */
package com.cydalin.mid.media;

import androidx.lifecycle.MutableLiveData;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.effect.EffectClip;

public class MediaClip extends Clip<MediaClip> implements IMediaClip {

    public String mOrgPath;//原始文件路径
    /**
     * Starts at 1/1. getSpeed repairs a zero numerator or denominator to 1 in place, while
     * getSpeedFloat falls back to 1.0f without changing it.
     */
    public Rational mSpeed = new Rational(1, 1);
    public boolean mAudioEnable = true;//音频是否开启,true 打开,false 关闭
    public boolean mVideoEnable = true;//视频是否开启,true 打开,false 关闭
    /**
     * Unlike the boolean switches around it, volume starts at 0.0 unless InitClip or setVolume
     * assigns it.
     */
    public double mVolume;//音量
    public boolean mIsMute = false;//是否静音
    public int mFadeInRange;//淡入
    public int mFadeOutRange;//淡出
    public boolean mDenoise = true;//降噪
    public boolean mReverse = false;//倒放
    public RectF mCropRect;//裁剪数据
    public int mFileType;//文件类型
    public boolean isMirror;//镜像
    public boolean isFlipUp;//翻转
    public boolean isSeparate;//是否分离音频
    //标识是否原文件已经带音频了
    public boolean mSupportAudio = true;

    public Size mVideoSize;//视频size
    //Color 调色
    public boolean mWhiteBalance;//是否进行了白平衡
    public boolean mColorEnable;//是否开启调色
    public double mColorExposure;//曝光
    public double mVibrance;//自然饱和度
    public double mBrightness;//亮度
    public double mColorConstrast;//对比度
    public double mColorSaturation;//饱和度
    public double mRoiBlur;//虚化
    public double mVignette;//暗角
    //自动白平衡 色温
    public double mWhiteBalanceTemperature;
    //自动白平衡 色调
    public double mWhiteBalanceTint;

    /**
     * Holds the EffectClip given to setFilter. InitClip takes it through copy() when the source
     * has one.
     */
    public EffectClip mFilterXmlPath;//滤镜
    public int mFilterValue;

    //视频码率
    public int mBitRate;

    /****抠图(遮罩)****/
    public String maskImage;
    public boolean maskInvert;
    /**
     * Mask defaults are a scale of 1.0 on each axis and a center of 0.5 on each axis.
     */
    public double maskScaleX = 1.0;
    public double maskScaleY = 1.0;
    public double maskCenterX = 0.5;
    public double maskCenterY = 0.5;
    public double maskAngle;//遮罩图片旋转角度

    //AI抠图
    public int mAlgType;//抠图方式，算法ID
    //推荐算法进度
    public int mAlgorithmProcess;
    public boolean onlyHuman;//只抠人
    /****抠图(遮罩)end****/

    public boolean isClipLenUncertain = false;//长度不确定
    /**
     * Starts at 2800. It is copied by InitClip and read and written only through getLastAdjustType
     * and setLastAdjustType.
     */
    public int mLastAdjustType = 2800;//上一次的调整状态

    /**
     * Passes file type 0 to Clip. The constructors that take a fileType set it explicitly instead.
     */
    @Deprecated
    public MediaClip() {
        super(0);
    }

    @Deprecated
    public MediaClip(String path) {
        super(0, path);
    }

    /**
     * Hands mediaClip to the Clip constructor before InitClip fills the fields declared in this
     * class. mediaClip must not be null.
     */
    public MediaClip(MediaClip mediaClip) {
        super(mediaClip);
        InitClip(mediaClip);
    }

    /**
     * Leaves every field declared here at its initializer value, such as speed 1/1 and audio,
     * video and denoise switched on.
     */
    public MediaClip(int fileType) {
        super(fileType);
    }

    public MediaClip(int fileType, String path) {
        super(fileType, path);
    }

    /**
     * Clip receives fileType. InitClip then still assigns mFileType from mediaClip, so this
     * class's own field ends up matching the source clip.
     */
    public MediaClip(int fileType, MediaClip mediaClip) {
        super(fileType, mediaClip);
        InitClip(mediaClip);
    }

    @Override
    public void InitClip(final MediaClip mediaClip) {
        if (mediaClip.mSpeed != null) {
            mSpeed = mediaClip.mSpeed.copy();
        }
        mAudioEnable = mediaClip.mAudioEnable;
        mVideoEnable = mediaClip.mVideoEnable;
        mVolume = mediaClip.mVolume;
        mIsMute = mediaClip.mIsMute;
        mFadeInRange = mediaClip.mFadeInRange;
        mFadeOutRange = mediaClip.mFadeOutRange;
        mDenoise = mediaClip.mDenoise;
        mReverse = mediaClip.mReverse;
        if (mediaClip.mCropRect != null)
            mCropRect = mediaClip.mCropRect.copy();
        mFileType = mediaClip.mFileType;
        isMirror = mediaClip.isMirror;
        isFlipUp = mediaClip.isFlipUp;
        isSeparate = mediaClip.isSeparate;
        mSupportAudio = mediaClip.mSupportAudio;
        if (mediaClip.mVideoSize != null)
            mVideoSize = mediaClip.mVideoSize.copy();
        mWhiteBalance = mediaClip.mWhiteBalance;
        mWhiteBalanceTint = mediaClip.mWhiteBalanceTint;
        mWhiteBalanceTemperature = mediaClip.mWhiteBalanceTemperature;
        mColorEnable = mediaClip.mColorEnable;
        mColorExposure = mediaClip.mColorExposure;
        mVibrance = mediaClip.mVibrance;
        mBrightness = mediaClip.mBrightness;
        mColorConstrast = mediaClip.mColorConstrast;
        mColorSaturation = mediaClip.mColorSaturation;
        mRoiBlur = mediaClip.mRoiBlur;
        mVignette = mediaClip.mVignette;

        if (mediaClip.mFilterXmlPath != null)
            mFilterXmlPath = mediaClip.mFilterXmlPath.copy();
        mFilterValue = mediaClip.mFilterValue;
        mBitRate = mediaClip.mBitRate;

        mOrgPath = mediaClip.mOrgPath;
        maskImage = mediaClip.maskImage;
        maskInvert = mediaClip.maskInvert;
        maskScaleX = mediaClip.maskScaleX;
        maskScaleY = mediaClip.maskScaleY;
        maskCenterX = mediaClip.maskCenterX;
        maskCenterY = mediaClip.maskCenterY;
        maskAngle = mediaClip.maskAngle;
        mAlgType = mediaClip.mAlgType;
        mAlgorithmProcess = mediaClip.mAlgorithmProcess;
        onlyHuman = mediaClip.onlyHuman;
        isClipLenUncertain = mediaClip.isClipLenUncertain;
        mLastAdjustType = mediaClip.mLastAdjustType;
    }

    @Override
    public void release() {

    }

    /**
     * Built by the copy constructor, so the result carries the same settings but starts with no
     * LiveData holders.
     */
    @Override
    public MediaClip copy() {
        return new MediaClip(this);
    }

    @Override
    public String toString() {
        // Appends only the speed and the audio switch after whatever Clip's toString produces.
        return super.toString() +
                "MediaClip{" +
                "mSpeed=" + mSpeed +
                ", mAudioEnable=" + mAudioEnable +
                '}';
    }
    /*****************************功能****************************************/

    @Override
    public void setOrgPath(String orgPath){ mOrgPath = orgPath; }
    @Override
    public String getOrgPath(){ return mOrgPath; }

    @Override
    public void setDenoiseEnable(boolean enable) {
        mDenoise = enable;
    }

    @Override
    public boolean getDenoiseEnable() {
        return mDenoise;
    }

    @Override
    public void setReverse(boolean enable) {
        mReverse = enable;
    }

    @Override
    public boolean getReverse() {
        return mReverse;
    }

    /**
     * Created on the first call to its getter and kept afterwards. Before that call,
     * setColorExposure updates only mColorExposure, and no observer sees the change.
     */
    public MutableLiveData<Float> mColorExposureLiveData;
    public MutableLiveData<Float> getColorExposureLiveData(){
        if (mColorExposureLiveData == null){
            mColorExposureLiveData = new MutableLiveData<>();
        }
        return mColorExposureLiveData;
    }

    public MutableLiveData<Float> mColorSaturationLiveData;
    public MutableLiveData<Float> getColorSaturationLiveData(){
        if (mColorSaturationLiveData == null){
            mColorSaturationLiveData = new MutableLiveData<>();
        }
        return mColorSaturationLiveData;
    }

    public MutableLiveData<Float> mVibranceLiveData;
    public MutableLiveData<Float> getVibranceLiveData(){
        if (mVibranceLiveData == null){
            mVibranceLiveData = new MutableLiveData<>();
        }
        return mVibranceLiveData;
    }

    public MutableLiveData<Float> mBrightnessLiveData;
    public MutableLiveData<Float> getBrightnessLiveData(){
        if (mBrightnessLiveData == null){
            mBrightnessLiveData = new MutableLiveData<>();
        }
        return mBrightnessLiveData;
    }

    public MutableLiveData<Float> mWhiteBalanceTemperatureLiveData;
    public MutableLiveData<Float> getWhiteBalanceTemperatureLiveData(){
        if (mWhiteBalanceTemperatureLiveData == null){
            mWhiteBalanceTemperatureLiveData = new MutableLiveData<>();
        }
        return mWhiteBalanceTemperatureLiveData;
    }

    public MutableLiveData<Float> mWhiteBalanceTintLiveData;
    public MutableLiveData<Float> getWhiteBalanceTintLiveData(){
        if (mWhiteBalanceTintLiveData == null){
            mWhiteBalanceTintLiveData = new MutableLiveData<>();
        }
        return mWhiteBalanceTintLiveData;
    }

    @Override
    public void setColorExposure(double colorExposure) {
        mColorExposure = colorExposure;
        // MutableLiveData.setValue must run on the main thread, so once the LiveData exists this
        // setter must too. The double is narrowed to float, so 0.1234567891 is published as about
        // 0.12345679 while the field keeps full precision.
        if (mColorExposureLiveData != null) mColorExposureLiveData.setValue((float)colorExposure);
    }

    @Override
    public void setColorSaturation(double colorSaturation) {
        mColorSaturation = colorSaturation;
        if (mColorSaturationLiveData != null) mColorSaturationLiveData.setValue((float)colorSaturation);
    }

    @Override
    public void setColorVibrance(double colorVibrance) {
        mVibrance = colorVibrance;
        if (mVibranceLiveData != null) mVibranceLiveData.setValue((float)colorVibrance);
    }

    @Override
    public void setColorBrightness(double colorBrightness) {
        mBrightness = colorBrightness;
        if (mBrightnessLiveData != null) mBrightnessLiveData.setValue((float)colorBrightness);
    }

    /**
     * Contrast, ROI blur and vignette have no LiveData. Their setters only store the value.
     */
    @Override
    public void setColorConstrast(double colorConstrast) {
        mColorConstrast = colorConstrast;
    }

    @Override
    public void setRoiBlur(double roiBlur) {
        mRoiBlur = roiBlur;
    }

    @Override
    public void setVignette(double vignette) {
        mVignette = vignette;
    }

    @Override
    public double getColorExposure() {
        return mColorExposure;
    }

    @Override
    public double getColorSaturation() {
        return mColorSaturation;
    }

    @Override
    public double getColorVibrance() {
        return mVibrance;
    }

    @Override
    public double getColorBrightness() {
        return mBrightness;
    }

    @Override
    public double getColorConstrast() {
        return mColorConstrast;
    }

    @Override
    public double getRoiBlur() {
        return mRoiBlur;
    }

    @Override
    public double getVignette() {
        return mVignette;
    }

    @Override
    public void setAlgorithm(int alg){
        mAlgType = alg;
    }

    @Override
    public int getAlgorithm(){
        return mAlgType;
    }

    @Override
    public int setAlgorithmProcess(int startIndex){
        return 0;
    }

    @Override
    public int getAlgorithmProcess(){
        return mAlgorithmProcess;
    }

    @Override
    public String getMaskImage() {
        return maskImage;
    }

    @Override
    public void setMaskImage(String path) {
        maskImage = path;
    }

    @Override
    public void setMaskInvert(boolean value) {
        maskInvert = value;
    }

    @Override
    public boolean getMaskInvert() {
        return maskInvert;
    }

    @Override
    public void setMaskScaleX(double value) {
        maskScaleX = value;
    }

    @Override
    public double getMaskScaleX() {
        return maskScaleX;
    }

    @Override
    public void setMaskScaleY(double value) {
        maskScaleY = value;
    }

    @Override
    public double getMaskScaleY() {
        return maskScaleY;
    }

    @Override
    public void setMaskCenterX(double value) {
        maskCenterX = value;
    }

    @Override
    public double getMaskCenterX() {
        return maskCenterX;
    }

    @Override
    public void setMaskCenterY(double value) {
        maskCenterY = value;
    }

    @Override
    public double getMaskCenterY() {
        return maskCenterY;
    }

    @Override
    public void setMaskAngle(double value) {
        maskAngle = value;
    }

    @Override
    public double getMaskAngle() {
        return maskAngle;
    }

    @Override
    public void setOnlyHuman(boolean onlyHuman){
        this.onlyHuman = onlyHuman;
    }

    @Override
    public boolean getOnlyHuman(){
        return onlyHuman;
    }
    /*****************************视频部分****************************************/
    @Override
    public void setMirrorEnable(boolean enable) {
        isMirror = enable;
    }

    @Override
    public boolean getMirrorEnable() {
        return isMirror;
    }

    @Override
    public void setFlipUp(boolean enable) {
        isFlipUp = enable;
    }

    @Override
    public boolean getFlipUpEnable() {
        return isFlipUp;
    }

    @Override
    public void setIdSeparate(boolean enable) {
        isSeparate = enable;
    }

    @Override
    public boolean getSeparate() {
        return isSeparate;
    }

    @Override
    public void setSupportAudio(boolean enable) {
        mSupportAudio = enable;
    }

    @Override
    public boolean getSupportAudio() {
        return mSupportAudio;
    }

    @Override
    public void setFilterValue(int filterValue) {
        mFilterValue = filterValue;
    }

    @Override
    public int getFilterValue() {
        return mFilterValue;
    }


    @Override
    public void setCropRect(RectF cropRect) {
        // Stores the caller's RectF itself, so later changes to that object show up here. Only
        // InitClip takes a copy.
        mCropRect = cropRect;
    }

    @Override
    public RectF getCropRect() {
        return mCropRect;
    }

    @Override
    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    @Override
    public int getFileType() {
        return mFileType;
    }

    public boolean getIsImage() {
        // Counts the clip as an image when its length is at most 1 or its path ends in ".gif" in
        // any letter case. For example, length 1 gives true, and "A.GIF" with length 5000 also
        // gives true. getPath() must not return null here.
        return getLength() <= 1 || getPath().toLowerCase().endsWith(".gif");
    }

    @Override
    public void setAudioEnable(boolean enabled) {
        mAudioEnable = enabled;
    }

    @Override
    public boolean getAudioEnable() {
        return mAudioEnable;
    }

    @Override
    public void setVideoEnable(boolean enable) {
        mVideoEnable = enable;
    }

    @Override
    public boolean getVideoEnable() {
        return mVideoEnable;
    }

    @Override
    public void setVolume(double volume) {
        mVolume = volume;
    }

    @Override
    public double getVolume() {
        return mVolume;
    }

    @Override
    public void setMute(boolean mute) {
        mIsMute = mute;
    }

    @Override
    public boolean isMute() {
        return mIsMute;
    }

    @Override
    public void setFadeInRange(int range) {
        mFadeInRange = range;
    }

    @Override
    public int getFadeInRange() {
        return mFadeInRange;
    }

    @Override
    public void setFadeOutRange(int range) {
        mFadeOutRange = range;
    }

    @Override
    public int getFadeOutRange() {
        return mFadeOutRange;
    }

    @Override
    public void setSpeed(Rational speed) {
        // Accepts null. getSpeed then returns null, and getSpeedFloat returns 1.0f.
        mSpeed = speed;
    }

    @Override
    public Rational getSpeed() {
        // Repairs the stored Rational in place: 0/4 becomes 1/4 and 3/0 becomes 3/1. Since
        // setSpeed keeps the caller's object, that object changes too. A null speed is returned as
        // null.
        if (mSpeed != null) {
            if (mSpeed.num == 0) {
                mSpeed.num = 1;
            }
            if (mSpeed.den == 0) {
                mSpeed.den = 1;
            }
        }

        return mSpeed;
    }

    // 无效速度（为空或分子/分母为0）时按1倍速处理
    public float getSpeedFloat() {
        // Reads without changing mSpeed. 3/2 gives 1.5f, but 0/4 gives 1.0f here, whereas getSpeed
        // would repair it to 1/4, which is 0.25.
        if (mSpeed != null && mSpeed.num != 0 && mSpeed.den != 0) {
            return mSpeed.num * 1.0f / mSpeed.den;
        }
        return 1.0f;
    }

    @Override
    public void setAutoWhiteBalance(boolean isAutoWhiteBalance) {
        mWhiteBalance = isAutoWhiteBalance;
    }

    @Override
    public boolean getAutoWhiteBalance() {
        return mWhiteBalance;
    }

    @Override
    public void setAutoWhiteTint(double autoWhiteTint) {
        mWhiteBalanceTint = autoWhiteTint;
        // Like the colour setters, this notifies only if getWhiteBalanceTintLiveData has been
        // called before, and it must then run on the main thread.
        if (mWhiteBalanceTintLiveData != null) mWhiteBalanceTintLiveData.setValue((float)autoWhiteTint);
    }

    @Override
    public double getAutoWhiteTint() {
        return mWhiteBalanceTint;
    }

    @Override
    public void setAutoWhiteTemperature(double autoWhiteTemperature) {
        mWhiteBalanceTemperature = autoWhiteTemperature;
        // Publishes to the temperature LiveData only once getWhiteBalanceTemperatureLiveData has
        // created it, and the value is narrowed to float.
        if (mWhiteBalanceTemperatureLiveData != null) mWhiteBalanceTemperatureLiveData.setValue((float)autoWhiteTemperature);
    }

    @Override
    public double getAutoWhiteTemperature() {
        return mWhiteBalanceTemperature;
    }

    @Override
    public void setColorEnabled(boolean enable) {
        mColorEnable = enable;
    }

    @Override
    public boolean getColorEnabled() {
        return mColorEnable;
    }

    @Override
    public void setFilter(EffectClip filterClip) {
        // Stores the given EffectClip by reference. A later copy() of this clip takes it through
        // EffectClip.copy().
        mFilterXmlPath = filterClip;
    }

    @Override
    public EffectClip getFilter() {
        return mFilterXmlPath;
    }

    @Override
    public void setVideoBitRate(int rate) {
        mBitRate = rate;
    }

    @Override
    public int getVideoBitRate() {
        return mBitRate;
    }

    @Override
    public void setVideoSize(Size size) {
        // Keeps the caller's Size object. InitClip is the only path that stores a copy.
        mVideoSize = size;
    }

    @Override
    public Size getVideoSize() {
        return mVideoSize;
    }

    @Override
    public int getLastAdjustType() {
        return mLastAdjustType;
    }

    @Override
    public void setLastAdjustType(int mLastAdjustType) {
        this.mLastAdjustType = mLastAdjustType;
    }

    public boolean isClipLenUncertain(){ return isClipLenUncertain; }

    /**
     * Flags the clip length as uncertain. InitClip carries this flag over to copies.
     */
    public void setClipLenUncertain(boolean isClipLenUncertain){ this.isClipLenUncertain = isClipLenUncertain; }
}
