/*
 * Holds the editable state of one media clip on a timeline: speed and curve speed, mute and
 * volume, colour adjustments, rotation and scale, pan and scan, opacity, fades, in, out and combo
 * animations, blending, masking, key frames keyed by timestamp, and keyer settings. The
 * constructor resets the adjustments to their defaults and marks both trim points with -1, which
 * getTrimDuration reads as a zero length. Background and transition info are created on first use
 * through the getAndCreate methods. clone starts from ClipInfo's clone and clones the background,
 * transition, mask and each key frame, while the video effect, ROI rectangles and keyer colour
 * stay shared.
 */
package com.veltatix.sdk.utils.dataInfo;

import android.graphics.RectF;

import com.meicam.sdk.NvsColor;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * describe：媒体文件的实体类
 */
public class MediaClipInfo extends ClipInfo {
    /**
     * Default values for the six colour adjustments, used both by the field initialisers and by
     * the constructor, so a freshly built clip and a reset value agree.
     */
    public static final float DEFAULT_BRIGHTNESS = 1.0f;
    public static final float DEFAULT_SATURATION = 1.0f;
    public static final float DEFAULT_CONTRAST = 1.0f;
    public static final float DEFAULT_SHARPEN = 0.0f;
    public static final float DEFAULT_VIGNETTE = 0.0f;
    public static final float DEFAULT_TEMPERATURE = 0.0f;


    /**
     * Has no setter; clone copies it directly.
     */
    public boolean isRecFile = false;

    /**
     * 文件路径
     */
    public String reverseBeforePath;

    /**
     * 速度
     */
    public float speed = 1.0f;
    /**
     * Double-precision speed values with their own getters and setters; getTrimDuration reads only
     * the float speed field, not these.
     */
    public double start_speed = 1.0;
    public double end_speed = 1.0;

    /**
     * 曲线变速
     */
    public String curveSpeed;

    /**
     * 曲线变速方案名称
     */
    public String curveSpeedName;


    /**
     * 是否静音
     */
    public boolean mute=false;

    /**
     * 亮度
     */
    public float brightnessVal = DEFAULT_BRIGHTNESS;

    /**
     * 饱和度
     */
    public float saturationVal = DEFAULT_SATURATION;

    /**
     * 对比度
     */
    public float contrastVal = DEFAULT_CONTRAST;

    /**
     * 锐化
     */
    public float sharpenVal = DEFAULT_SHARPEN;

    /**
     * 晕影
     */
    public float vignetteVal = DEFAULT_VIGNETTE;

    /**
     * 色温
     */
    public float temperatureVal = DEFAULT_TEMPERATURE;

    /**
     * clone passes these same RectF objects to the copy, so editing a rectangle in place changes
     * it for both clips.
     */
    public RectF normalStartROI;
    public RectF normalEndROI;
    public boolean isOpenPhotoMove;

    /**
     * 音量
     */
    public float volume = 1.0f;

    /**
     * Three int fields declared together. scaleX and scaleY default to 1 and hold whole numbers
     * only, unlike the float scales in KeyFrameInfo.
     */
    public int rotateAngle = 0, scaleX = 1, scaleY = 1;
    //旋转角度
    public int rotation=0;

    /**
     * Pan/Scan设置
     */
    public float pan = 0;
    public float scan = 0f;
    /**
     * 不透明度
     */
    public float opacity = 1.0f;

    //视频特效.
    public VideoClipFxInfo videoClipFxInfo;
    //背景信息.
    public ClipBackgroundInfo backgroundInfo;
    //转场信息.
    public TransitionInfo transitionInfo;
    //淡入时长.
    public long fadeIn;
    //淡出时长.
    public long fadeOut;
    /**
     * 轨道索引
     */
    public int mTrackIndex;

    /**
     * 入场、出场、组合动画包标识符
     */
    public String inAnimationPackageId;
    public String outAnimationPackageId;
    public String comboAnimationPackageId;

    /**
     * 入场、出场、组合动画时长
     */
    public long inAnimationDuration;
    public long outAnimationDuration;
    public long comboAnimationDuration;

    /**
     * 混合模式
     */
    public int blendingMode;

    /**
     * 关键帧信息，按时间排序
     */
    public Map<Long, KeyFrameInfo> mKeyFrameInfoHashMap = new TreeMap<>(new Comparator<Long>() {
        // Orders keys by ascending timestamp, the same order Long's natural ordering gives, so
        // iteration walks the key frames from earliest to latest.
        @Override
        public int compare(Long first, Long second) {
            return first.compareTo(second);
        }
    });

    public ClipMaskInfo maskInfo;

    public String maxBlurRectAspectRatio;
    public String minBlurRectAspectRatio;
    public int isBlurInFront;

    // MasterKeyer的颜色，空值代表未设置
    public NvsColor masterKeyerColor;

    // MasterKeyer的光圈属性
    public float aperture ;

    // MasterKeyer的强度属性
    public float intensity;

    /**
     * 文件名称
     */
    public String clipStoryBoardFileName;
    /**
     * 滤镜文件名称
     */
    public String fxStoryBoardFileName;
    //编辑界面比例被修改之前的宽
    public int drawRectWidthBeforeChange;

    public int imgDispalyMode = 2001;

    /**
     * 文件比例
     */
    public float fileRatio = 1.0F;


    /**
     * Sets the same defaults as the field initialisers and also clears path and sets trimIn and
     * trimOut, which are declared in ClipInfo. The keyer aperture starts at 27 and its intensity
     * at 0.
     */
    public MediaClipInfo() {
        super();
        this.path = null;
        this.speed = 1.0f;
        this.mute = false;
        // -1 marks an unset trim point. getTrimDuration clamps the in point to 0 and treats a
        // negative out point as equal to the in point, so a fresh clip reports a length of 0.
        this.trimIn = -1;
        this.trimOut = -1;
        this.brightnessVal = DEFAULT_BRIGHTNESS;
        this.saturationVal = DEFAULT_SATURATION;
        this.contrastVal = DEFAULT_CONTRAST;
        this.sharpenVal = DEFAULT_SHARPEN;
        this.vignetteVal = DEFAULT_VIGNETTE;
        this.temperatureVal = DEFAULT_TEMPERATURE;
        this.volume = 1.0f;
        this.rotateAngle = 0;
        this.scaleX = 1;
        this.scaleY = 1;
        this.pan = 0;
        this.scan = 0f;
        this.opacity = 1.0f;
        this.masterKeyerColor = null;
        this.aperture = 27.0f;
        this.intensity = 0f;
    }

    /**
     * Creates the background info once and keeps it, so each later call returns that same object;
     * getBackgroundInfo, by contrast, may return null.
     */
    public ClipBackgroundInfo getAndCreateBackgroundInfo() {
        if (backgroundInfo == null) {
            backgroundInfo = new ClipBackgroundInfo();
        }
        return backgroundInfo;
    }

    /**
     * Creates transition info on the first call, like getAndCreateBackgroundInfo.
     * getTransitionInfo returns null until then, or after setTransitionInfo(null).
     */
    public TransitionInfo getAndCreateTransitionInfo() {
        if (transitionInfo == null) {
            transitionInfo = new TransitionInfo();
        }
        return transitionInfo;
    }

    /** The clip's length on the timeline: its trimmed part at its speed (microseconds). */
    public long getTrimDuration() {
        // A negative in point counts as 0.
        long in = Math.max(0, trimIn);
        // An unset out point makes out equal to in, so the length is 0 rather than negative.
        long out = trimOut < 0 ? in : trimOut;
        // A zero or negative speed falls back to 1, so the division never divides by zero.
        // Example: trimIn 1,000,000, trimOut 5,000,000 and speed 2 give (5,000,000 - 1,000,000) /
        // 2 = 2,000,000; at speed 0.5 the same trim gives 8,000,000.
        float sp = speed > 0 ? speed : 1f;
        // The difference is divided as a float, and the cast to long drops any fraction, so a span
        // of 3,000,001 at speed 2 yields 1,500,000.
        return (long) ((out - in) / sp);
    }

    public float getAperture() {
        return aperture;
    }

    /**
     * Returns a new clip with the constructor's defaults, unlike clone, which carries over this
     * clip's values.
     */
    @Override
    public ClipInfo newInstance() {
        return new MediaClipInfo();
    }

    public ClipBackgroundInfo getBackgroundInfo() {
        return backgroundInfo;
    }

    public int getBlendingMode() {
        return blendingMode;
    }

    public float getBrightnessVal() {
        return brightnessVal;
    }

    public String getClipStoryBoardFileName() {
        return clipStoryBoardFileName;
    }

    public long getComboAnimationDuration() {
        return comboAnimationDuration;
    }

    public String getComboAnimationPackageId() {
        return comboAnimationPackageId;
    }

    public float getContrastVal() {
        return contrastVal;
    }

    public String getCurveSpeed() {
        return curveSpeed;
    }

    public String getCurveSpeedName() {
        return curveSpeedName;
    }

    public int getDrawRectWidthBeforeChange() {
        return drawRectWidthBeforeChange;
    }

    public double getEndSpeed() {
        return end_speed;
    }

    public long getFadeIn() {
        return fadeIn;
    }

    public long getFadeOut() {
        return fadeOut;
    }

    public float getFileRatio() {
        return fileRatio;
    }

    public String getFxStoryBoardFileName() {
        return fxStoryBoardFileName;
    }

    public int getImgDispalyMode() {
        return imgDispalyMode;
    }

    public long getInAnimationDuration() {
        return inAnimationDuration;
    }

    public String getInAnimationPackageId() {
        return inAnimationPackageId;
    }

    public float getIntensity() {
        return intensity;
    }

    public int getIsBlurInFront() {
        return isBlurInFront;
    }

    /**
     * Returns the live map, so callers that add or remove entries change this clip's key frames
     * directly.
     */
    public Map<Long, KeyFrameInfo> getKeyFrameInfoHashMap() {
        return mKeyFrameInfoHashMap;
    }

    public ClipMaskInfo getMaskInfo() {
        return maskInfo;
    }

    public NvsColor getMasterKeyerColor() {
        return masterKeyerColor;
    }

    public String getMaxBlurRectAspectRatio() {
        return maxBlurRectAspectRatio;
    }

    public String getMinBlurRectAspectRatio() {
        return minBlurRectAspectRatio;
    }

    public boolean getMute() {
        return mute;
    }

    public RectF getNormalEndROI() {
        return normalEndROI;
    }

    public RectF getNormalStartROI() {
        return normalStartROI;
    }

    public float getOpacity() {
        return opacity;
    }

    public long getOutAnimationDuration() {
        return outAnimationDuration;
    }

    public String getOutAnimationPackageId() {
        return outAnimationPackageId;
    }

    public float getPan() {
        return pan;
    }

    public String getReverseBeforePath() {
        return reverseBeforePath;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public float getSaturationVal() {
        return saturationVal;
    }

    public int getScaleX() {
        return scaleX;
    }

    public int getScaleY() {
        return scaleY;
    }

    public float getScan() {
        return scan;
    }

    public float getSharpenVal() {
        return sharpenVal;
    }

    /**
     * Returns the raw speed field, which setSpeed may have set to zero or a negative value;
     * getTrimDuration guards against that case itself.
     */
    @Override
    public float getSpeed() {
        return speed;
    }

    public double getStartSpeed() {
        return start_speed;
    }

    public float getTemperatureVal() {
        return temperatureVal;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    public TransitionInfo getTransitionInfo() {
        return transitionInfo;
    }

    public VideoClipFxInfo getVideoClipFxInfo() {
        return videoClipFxInfo;
    }

    public float getVignetteVal() {
        return vignetteVal;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public boolean isInfiniteLength() {
        // Reports a finite length only when the inherited type is 1 or 9; any other type value
        // counts as infinite.
        if (type != 1 && type != 9) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOpenPhotoMove() {
        return isOpenPhotoMove;
    }

    public void putKeyFrameInfo(long timeStamp, KeyFrameInfo keyFrameInfo) {
        // Does nothing when setKeyFrameInfoHashMap has stored null. A second frame stored at the
        // same timestamp replaces the first.
        if (mKeyFrameInfoHashMap != null) {
            mKeyFrameInfoHashMap.put(timeStamp, keyFrameInfo);
        }
    }

    public void setAperture(float aperture) {
        this.aperture = aperture;
    }

    public void setBackgroundInfo(ClipBackgroundInfo backgroundInfo) {
        this.backgroundInfo = backgroundInfo;
    }

    public void setBlendingMode(int blendingMode) {
        this.blendingMode = blendingMode;
    }

    public void setBrightnessVal(float brightnessVal) {
        this.brightnessVal = brightnessVal;
    }

    public void setClipStoryBoardFileName(String clipStoryBoardFileName) {
        this.clipStoryBoardFileName = clipStoryBoardFileName;
    }

    public void setComboAnimationDuration(long comboAnimationDuration) {
        this.comboAnimationDuration = comboAnimationDuration;
    }

    public void setComboAnimationPackageId(String comboAnimationPackageId) {
        this.comboAnimationPackageId = comboAnimationPackageId;
    }

    public void setContrastVal(float contrastVal) {
        this.contrastVal = contrastVal;
    }

    public void setCurveSpeed(String curveSpeed) {
        this.curveSpeed = curveSpeed;
    }

    public void setCurveSpeedName(String curveSpeedName) {
        this.curveSpeedName = curveSpeedName;
    }

    public void setDrawRectWidthBeforeChange(int drawRectWidthBeforeChange) {
        this.drawRectWidthBeforeChange = drawRectWidthBeforeChange;
    }

    public void setEndSpeed(double end_speed) {
        this.end_speed = end_speed;
    }

    public void setFadeIn(long fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setFadeOut(long fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setFileRatio(float fileRatio) {
        this.fileRatio = fileRatio;
    }

    public void setFxStoryBoardFileName(String fxStoryBoardFileName) {
        this.fxStoryBoardFileName = fxStoryBoardFileName;
    }

    public void setImgDispalyMode(int imgDispalyMode) {
        this.imgDispalyMode = imgDispalyMode;
    }

    public void setInAnimationDuration(long inAnimationDuration) {
        this.inAnimationDuration = inAnimationDuration;
    }

    public void setInAnimationPackageId(String inAnimationPackageId) {
        this.inAnimationPackageId = inAnimationPackageId;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setIsBlurInFront(int isBlurInFront) {
        this.isBlurInFront = isBlurInFront;
    }

    /**
     * Stores the given map as is, so its own ordering applies; clone always installs a TreeMap
     * ordered by timestamp instead.
     */
    public void setKeyFrameInfoHashMap(Map<Long, KeyFrameInfo> keyFrameInfoHashMap) {
        mKeyFrameInfoHashMap = keyFrameInfoHashMap;
    }

    public void setMaskInfo(ClipMaskInfo maskInfo) {
        this.maskInfo = maskInfo;
    }

    public void setMasterKeyerColor(NvsColor masterKeyerColor) {
        this.masterKeyerColor = masterKeyerColor;
    }

    public void setMaxBlurRectAspectRatio(String maxBlurRectAspectRatio) {
        this.maxBlurRectAspectRatio = maxBlurRectAspectRatio;
    }

    public void setMinBlurRectAspectRatio(String minBlurRectAspectRatio) {
        this.minBlurRectAspectRatio = minBlurRectAspectRatio;
    }

    public void setMute(boolean set) {
        this.mute = set;
    }

    public void setNormalEndROI(RectF normalEndROI) {
        this.normalEndROI = normalEndROI;
    }

    public void setNormalStartROI(RectF normalStartROI) {
        this.normalStartROI = normalStartROI;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setOpenPhotoMove(boolean openPhotoMove) {
        isOpenPhotoMove = openPhotoMove;
    }

    public void setOutAnimationDuration(long outAnimationDuration) {
        this.outAnimationDuration = outAnimationDuration;
    }

    public void setOutAnimationPackageId(String outAnimationPackageId) {
        this.outAnimationPackageId = outAnimationPackageId;
    }

    public void setPan(float pan) {
        this.pan = pan;
    }

    public void setReverseBeforePath(String reverseBeforePath) {
        this.reverseBeforePath = reverseBeforePath;
    }

    public void setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setSaturationVal(float saturationVal) {
        this.saturationVal = saturationVal;
    }

    public void setScaleX(int scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(int scaleY) {
        this.scaleY = scaleY;
    }

    public void setScan(float scan) {
        this.scan = scan;
    }

    public void setSharpenVal(float sharpenVal) {
        this.sharpenVal = sharpenVal;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStartSpeed(double start_speed) {
        this.start_speed = start_speed;
    }

    public void setTemperatureVal(float temperatureVal) {
        this.temperatureVal = temperatureVal;
    }

    public void setTrackIndex(int index) {
        this.mTrackIndex = index;
    }

    public void setTransitionInfo(
            TransitionInfo transitionInfo) {
        this.transitionInfo = transitionInfo;
    }

    public void setVideoClipFxInfo(VideoClipFxInfo videoFxInfo) {
        this.videoClipFxInfo = videoFxInfo;
    }

    public void setVignetteVal(float vignetteVal) {
        this.vignetteVal = vignetteVal;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public MediaClipInfo clone() {
        // Starts from ClipInfo's clone, then copies this class's fields onto the result, mostly
        // through the setters.
        MediaClipInfo newClip = (MediaClipInfo)super.clone();
        // These two fields have no setters, so they are assigned directly.
        newClip.isRecFile = this.isRecFile;
        newClip.rotation = this.rotation;
        newClip.setMute(this.getMute());

        newClip.setSpeed(this.getSpeed());
        newClip.setCurveSpeed(this.getCurveSpeed());
        newClip.setCurveSpeedName(this.getCurveSpeedName());

        newClip.setBrightnessVal(this.getBrightnessVal());
        newClip.setSaturationVal(this.getSaturationVal());
        newClip.setContrastVal(this.getContrastVal());
        newClip.setVignetteVal(this.getVignetteVal());
        newClip.setSharpenVal(this.getSharpenVal());
        newClip.setTemperatureVal(this.getTemperatureVal());

        newClip.setVolume(this.getVolume());
        newClip.setRotateAngle(this.getRotateAngle());
        newClip.setScaleX(this.getScaleX());
        newClip.setScaleY(this.getScaleY());

        // The video effect info is passed by reference, so both clips share one VideoClipFxInfo.
        // The same holds below for the ROI rectangles and the keyer colour.
        newClip.setVideoClipFxInfo(this.getVideoClipFxInfo());

        newClip.setImgDispalyMode(this.getImgDispalyMode());
        newClip.setOpenPhotoMove(this.isOpenPhotoMove());
        newClip.setNormalStartROI(this.getNormalStartROI());
        newClip.setNormalEndROI(this.getNormalEndROI());

        newClip.setPan(this.getPan());
        newClip.setScan(this.getScan());
        newClip.setOpacity(this.getOpacity());
        newClip.setVideoClipFxInfo(this.getVideoClipFxInfo());

        // Background and transition info are cloned only when present; when they are null, the
        // copy keeps whatever ClipInfo's clone produced for these fields.
        if (backgroundInfo != null) {
            newClip.setBackgroundInfo((ClipBackgroundInfo) backgroundInfo.clone());
        }

        if (transitionInfo != null) {
            newClip.setTransitionInfo(transitionInfo.clone());
        }

        // Fade lengths, the reverse path, the track index, the animation ids and durations, the
        // blending mode and the keyer numbers are primitives or strings, so copying them directly
        // leaves nothing shared that can be changed in place.
        newClip.setFadeIn(this.getFadeIn());
        newClip.setFadeOut(this.getFadeOut());
        newClip.setReverseBeforePath(this.getReverseBeforePath());
        newClip.setTrackIndex(this.getTrackIndex());
        newClip.setInAnimationPackageId(this.getInAnimationPackageId());
        newClip.setOutAnimationPackageId(this.getOutAnimationPackageId());
        newClip.setComboAnimationDuration(this.getComboAnimationDuration());
        newClip.setInAnimationDuration(this.getInAnimationDuration());
        newClip.setOutAnimationDuration(this.getOutAnimationDuration());
        newClip.setComboAnimationDuration(this.getComboAnimationDuration());
        newClip.setBlendingMode(this.getBlendingMode());
        newClip.setMasterKeyerColor(this.getMasterKeyerColor());
        newClip.setAperture(this.getAperture());
        newClip.setIntensity(this.getIntensity());
        // 复制蒙版属性
        if (null != maskInfo) {
            // The mask is cloned only when present, giving the copy its own ClipMaskInfo.
            newClip.setMaskInfo(maskInfo.clone());
        }

        // 复制关键帧
        Map<Long, KeyFrameInfo> cameraHashMapTemp = new TreeMap<>(Long::compareTo);
        // A new TreeMap is built even when the source map is null, so the copy always has a
        // non-null map ordered by timestamp. Each frame is cloned, though its translation PointF
        // stays shared with the source, as KeyFrameInfo.clone does.
        if (getKeyFrameInfoHashMap() != null) {
            for (Map.Entry<Long, KeyFrameInfo> entry : getKeyFrameInfoHashMap().entrySet()) {
                // Each value must be non-null, since clone is called on it.
                cameraHashMapTemp.put(entry.getKey(), entry.getValue().clone());
            }
        }
        newClip.setKeyFrameInfoHashMap(cameraHashMapTemp);

        return newClip;
    }
}
