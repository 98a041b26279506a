/*
 * Binds a media clip model to its native clip so that edits reach the native engine. Most setters
 * forward straight to getNativeClip(), while several getters read the model in mClip instead, so a
 * value can be written on one side and read from the other. Mask edits go through a separate
 * native effect in nativeMaskClip: setMaskImage creates it, and an empty path drops it. A filter
 * is attached as another additional native effect and is tracked through filterClip. setSpeed
 * copies the native content and trim ranges back into the model after a change.
 */
package com.cydalin.mid.bridge;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydalin.jni.NativeCore;
import com.cydalin.jni.NativeEffectClip;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;

import app.log.LogManager;

import java.io.File;
import java.util.List;

public class MediaClipBridge extends ClipBridge<NativeMediaClip> implements IMediaClip {

    public final static String TAG = MediaClipBridge.class.getSimpleName();

    /**
     * Mask resource folder, passed as the effect source when the mask effect is created; the PNG
     * paths below sit inside it. No separator is added between getResourcePath() and "mask".
     */
    public final static String MASK_DATA_FILE_PATH = NativeCore.getResourcePath() + "mask";
    /**
     * Mask shape images. setMaskScale compares getMaskImage() against the line and mirror paths to
     * choose fixed scales, so the model must store exactly these strings.
     */
    public final static String MASK_PNG_PATH_LINE = MASK_DATA_FILE_PATH + File.separator
            + "line.png";
    public final static String MASK_PNG_PATH_MIRROR = MASK_DATA_FILE_PATH + File.separator
            + "mirror.png";
    public final static String MASK_PNG_PATH_CIRCLE = MASK_DATA_FILE_PATH + File.separator
            + "circle.png";
    public final static String MASK_PNG_PATH_BOUNDS = MASK_DATA_FILE_PATH + File.separator
            + "bounds.png";
    public final static String MASK_PNG_PATH_CIRCLE_BOUNDS = MASK_DATA_FILE_PATH + File.separator
            + "circleBounds.png";
    public final static String MASK_PNG_PATH_HEART = MASK_DATA_FILE_PATH + File.separator
            + "heart.png";
    public final static String MASK_PNG_PATH_STAR = MASK_DATA_FILE_PATH + File.separator + "star.png";

    /**
     * Native mask effect for this clip. Null means no mask is attached, and each mask setter
     * returns early in that case.
     */
    public NativeEffectClip nativeMaskClip;
    /**
     * Bridge for the attached filter effect, or null when there is none. setFilter compares its
     * model path with the requested one to choose between add, replace and skip.
     */
    public EffectClipBridge filterClip ;

    /**
     * End of the trim range set on each newly added filter effect, whose range starts at 0.
     */
    public final static Long FILTER_TRIM_END = 1080000L;

    public MediaClipBridge(ClipBridgeManager clipBridgeManager, NativeMediaClip clip, int defDataSource) {
        super(clipBridgeManager, clip, defDataSource);
    }

    @Override
    public void setPosition(long position) {
        super.setPosition(position);
    }

    @Override
    public void setTrimRange(TimeRange trimRange) {
        super.setTrimRange(trimRange);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public RectF getCropRect() {
        return getNativeClip().getCropRect();
    }

    @Override
    public void setCropRect(RectF cropRect) {
        getNativeClip().setCropRect(cropRect);
    }

    @Override
    public void setVideoSize(Size videoSize) {
    }

    @Override
    public Size getVideoSize() {
        return getNativeClip().getVideoSize();
    }

    @Override
    public Rational getSpeed() {
        return getNativeClip().getSpeed();
    }

    /**
     * Returns early on null input, on a null native speed, or when numerator and denominator both
     * match. The match is on raw fields, so 2/4 against a native 1/2 counts as different and is
     * still sent. After a change, the native content and trim ranges are copied into the model so
     * it holds what the native clip reports after the new speed.
     */
    @Override
    public void setSpeed(Rational speed) {
        if (speed == null) return;

        Rational rational = getNativeClip().getSpeed();
        if (rational == null) return;

        if (rational.den == speed.den && rational.num == speed.num) {
            return;
        }

        getNativeClip().setSpeed(speed);

        mClip.setContentRange(getNativeClip().getContentRange());
        mClip.setTrimRange(getNativeClip().getTrimRange());
    }

    @Override
    public boolean getSupportAudio() {
        return ((IMediaClip)mClip).getSupportAudio();
    }

    @Override
    public void setSupportAudio(boolean supportAudio) {

    }

    @Override
    public String getOrgPath() {
        // Returns null rather than failing when the bound model is not an IMediaClip.
        if(mClip instanceof IMediaClip) {
            return ((IMediaClip) mClip).getOrgPath();
        }else{
            return null;
        }
    }

    @Override
    public void setOrgPath(String path) {

    }

    @Override
    public boolean getSeparate() {
        return ((IMediaClip)mClip).getSeparate();
    }

    @Override
    public int getAlgorithm() {
        return 0;
    }

    @Override
    public void setBuryPoint(String text) {

    }

    @Override
    public String getBuryPoint() {
        return "";
    }

    @Override
    public boolean getOnlyHuman() {
        return false;
    }

    @Override
    public void setAlgorithm(int algorithm) {
        // The onlyHuman flag comes from the model. This bridge's own getOnlyHuman returns false
        // and is not used here.
        getNativeClip().setAlgorithm(algorithm, ((MediaClip)mClip).getOnlyHuman());
    }

    @Override
    public int getLastAdjustType() {
        return 0;
    }

    @Override
    public void setIdSeparate(boolean isSeparate) {

    }

    @Override
    public void setOnlyHuman(boolean onlyHuman) {

    }

    @Override
    public int setAlgorithmProcess(int progress) {
        return 0;
    }

    @Override
    public int getAlgorithmProcess() {
        // Queries the native progress twice: once for the log line and once for the result.
        LogManager.debug(TAG, "getNativeClip().getAlgorithmProcess()" + getNativeClip().getAlgorithmProcess());
        return getNativeClip().getAlgorithmProcess();
    }

    @Override
    public void setLastAdjustType(int adjustType) {

    }

    @Override
    public double getMaskAngle() {
        // Mask getters read the model, while mask setters write only the native mask effect; none
        // of them updates the model here.
        return ((MediaClip)mClip).getMaskAngle();
    }

    @Override
    public void setMaskAngle(double angle) {
        if(nativeMaskClip==null){
            return;
        }
        nativeMaskClip.setTransformAngle(angle);
    }

    @Override
    public double getMaskCenterX() {
        return ((MediaClip)mClip).getMaskCenterX();
    }

    @Override
    public void setMaskCenterX(double x) {
        if(nativeMaskClip==null){
            return;
        }
        // The native center has Y flipped relative to the model, so a model center of (0.3, 0.2)
        // is sent as (0.3, 0.8). The other coordinate is read from the model because the native
        // call takes both together.
        double maskCenterXNew = x;
        double maskCenterYNew = 1 - getMaskCenterY();
        nativeMaskClip.setTransformCenter(maskCenterXNew,maskCenterYNew);
    }

    @Override
    public double getMaskCenterY() {
        return ((MediaClip)mClip).getMaskCenterY();
    }

    @Override
    public void setMaskCenterY(double y) {
        if(nativeMaskClip==null){
            return;
        }
        double maskCenterXNew = getMaskCenterX();
        // The same flip applies here: y = 0.25 is sent as 0.75, paired with the model's current X.
        double maskCenterYNew = 1 - y;
        nativeMaskClip.setTransformCenter(maskCenterXNew, maskCenterYNew);
    }

    @Override
    public double getMaskScaleX() {
        return ((MediaClip)mClip).getMaskScaleX();
    }

    @Override
    public double getMaskScaleY() {
        return ((MediaClip)mClip).getMaskScaleY();
    }

    /**
     * 获取蒙版图片路径
     *
     * @return 蒙版图片路径
     */
    @Override
    public String getMaskImage(){
        return ((MediaClip)mClip).getMaskImage();
    }

    @Override
    public boolean getMaskInvert() {
        return ((MediaClip)mClip).getMaskInvert();
    }

    @Override
    public void setMaskInvert(boolean enable) {
        if(nativeMaskClip==null){
            return;
        }
        // Edits the native property list in place. The first property labelled invertMask gets 1
        // or 0, then the whole list is written back; if no label matches, the list goes back
        // unchanged.
        List<EffectProp> properties = nativeMaskClip.getProperties();
        for (EffectProp prop: properties) {
            if (TextUtils.equals(prop.mEffectLabel,"invertMask")){
                prop.mEffectValue = enable ? 1 : 0;
                break;
            }
        }
        nativeMaskClip.setProperties(properties);
    }

    @Override
    public void setMaskScaleX(double scaleX) {
        // Pairs the new X with the model's current Y, since the native scale is set as a pair.
        setMaskScale(scaleX,getMaskScaleY());
    }

    @Override
    public void setMaskScaleY(double scaleY) {
        setMaskScale(getMaskScaleX(),scaleY);
    }

    /**
     * Turns model scales into native transform scales. The line mask gets 20 on both axes, the
     * mirror mask gets 20 on X, and other masks use the given X. The axis along the longer video
     * side is then multiplied by short/long. Example: a 1080x1920 video with scales 1 and 1 gives
     * X 1 and Y 1*1080/1920 = 0.5625; a 1920x1080 video gives Y 1 and X 0.5625; a square video
     * keeps both.
     */
    private void setMaskScale(double scaleX, double scaleY){
        if(nativeMaskClip==null){
            return;
        }
        double scaleXNew;
        double scaleYNew;
        if(MASK_PNG_PATH_LINE.equals(getMaskImage())){
            scaleXNew = 20;
            scaleYNew = 20;
        }else {
            int width = getVideoSize().mWidth;
            int height = getVideoSize().mHeight;
            if(MASK_PNG_PATH_MIRROR.equals(getMaskImage())){
                scaleXNew = 20;
            }else {
                scaleXNew = scaleX;
            }
            // keep the mask's aspect relative to the video's shorter side
            if (width < height) {
                // Left-to-right evaluation makes scaleY * width a double before the division, so
                // the ratio is not truncated to an integer.
                scaleYNew=scaleY * width / height;
            } else {
                scaleYNew = scaleY;
                scaleXNew = scaleXNew * height / width;
            }
        }
        nativeMaskClip.setTransformScale(scaleXNew,scaleYNew);
    }

    /**
     * A null or empty path removes the native mask effect and clears nativeMaskClip. Otherwise the
     * effect is created once, its path property is set to the image, and the scale is re-applied.
     * setMaskScale runs before setProperties and reads getMaskImage() from the model, so the line
     * and mirror rules follow the model's current image, not the path passed in.
     */
    @Override
    public void setMaskImage(String path){
        if(TextUtils.isEmpty(path)){
            if(nativeMaskClip!=null){
                getNativeClip().removeAdditionalEffect(nativeMaskClip.getNativeRef());
                nativeMaskClip = null;
            }
            return;
        }
        if(nativeMaskClip == null){
            // Created only when absent, so later image changes reuse the same native effect.
            nativeMaskClip = new NativeEffectClip(getNativeClip()
                    .nativeAddAdditionalEffect(getNativeClip().getNativeRef(),MASK_DATA_FILE_PATH));
        }
        List<EffectProp> properties = nativeMaskClip.getProperties();
        for (EffectProp prop: properties) {
            if (TextUtils.equals(prop.mEffectLabel,"path")){
                prop.mEffectValue = path;
                break;
            }
        }
        setMaskScale(getMaskScaleX(),getMaskScaleY());
        nativeMaskClip.setProperties(properties);
    }

    @Override
    public double getRoiBlur() {
        return getNativeClip().getRoiBlur();
    }

    @Override
    public void setRoiBlur(double roiBlur) {
        getNativeClip().setRoiBlur(roiBlur);
    }

    @Override
    public double getColorSaturation() {
        return getNativeClip().getColorSaturation();
    }

    @Override
    public void setColorSaturation(double saturation) {
        getNativeClip().setColorSaturation(saturation);
    }

    @Override
    public double getColorBrightness() {
        return getNativeClip().getColorBrightness();
    }

    @Override
    public void setColorBrightness(double brightness) {
        getNativeClip().setColorBrightness(brightness);
    }

    @Override
    public double getColorConstrast() {
        return getNativeClip().getColorConstrast();
    }

    @Override
    public void setColorConstrast(double constrast) {
        getNativeClip().setColorConstrast(constrast);
    }

    @Override
    public double getColorVibrance() {
        return getNativeClip().getColorVibrance();
    }

    @Override
    public void setColorVibrance(double vibrance) {
        getNativeClip().setColorVibrance(vibrance);
    }

    @Override
    public double getColorExposure() {
        return getNativeClip().getColorExposure();
    }

    @Override
    public void setColorExposure(double exposure) {
        getNativeClip().setColorExposure(exposure);
    }

    public Bitmap getBitmapFromFrame(int nTimeMs) {
        // Uses the model's video size as the bitmap size; returns null when the model is not an
        // IMediaClip.
        if(mClip instanceof IMediaClip) {
            return getNativeClip().getBitmapFromFrame(nTimeMs, ((IMediaClip) mClip).getVideoSize().mWidth, ((IMediaClip) mClip).getVideoSize().mHeight);
        } else {
            return null;
        }
    }

    @Override
    public void setAutoWhiteBalance(boolean enable) {
        getNativeClip().setAutoWhiteBalance(enable);
    }

    @Override
    public boolean getAutoWhiteBalance() {
        return getNativeClip().getAutoWhiteBalance();
    }

    @Override
    public void setAutoWhiteTemperature(double temperature) {
        getNativeClip().setAutoWhiteTemperature(temperature);
    }

    @Override
    public double getAutoWhiteTemperature() {
        return getNativeClip().getAutoWhiteTemperature();
    }

    @Override
    public void setAutoWhiteTint(double tin) {
        getNativeClip().setAutoWhiteTint(tin);
    }

    @Override
    public double getAutoWhiteTint() {
        return getNativeClip().getAutoWhiteTint();
    }

    @Override
    public int getFadeInRange() {
        return getNativeClip().getFadeInRange();
    }

    @Override
    public void setFadeInRange(int range) {
        getNativeClip().setFadeInRange(range);
    }

    @Override
    public int getFadeOutRange() {
        return getNativeClip().getFadeOutRange();
    }

    @Override
    public void setFadeOutRange(int range) {
        getNativeClip().setFadeOutRange(range);
    }

    @Override
    public String getDes() {
        // The description is the native clip's file name; setDes takes no action.
        return getNativeClip().getFileName();
    }

    @Override
    public void setDes(String path) {

    }

    @Override
    public void setReverse(boolean enable) {
        getNativeClip().setReverse(enable);
    }

    @Override
    public boolean getReverse() {
        return getNativeClip().getReverse();
    }

    @Override
    public void setColorEnabled(boolean enable) {
        getNativeClip().setColorEnabled(enable);
    }

    @Override
    public boolean getColorEnabled() {
        return getNativeClip().getColorEnabled();
    }

    /**
     * Chooses how to reach the requested filter. Both null means nothing to do; a null filter
     * removes the current one; no current filter, or one whose path is empty, leads to an add; a
     * different path leads to a replace. A path equal by String.equals is left alone, so setting
     * the same filter twice does not add it again.
     */
    @Override
    public void setFilter(EffectClip filter) {
        if(filter == null && filterClip == null) {
            return;
        }

        if(filter == null){
            addFilterToClip(null,false);
            return;
        }

        if(filterClip == null || filterClip.mClip == null || TextUtils.isEmpty(filterClip.mClip.getPath())){
            // 未添加时添加
            addFilterToClip(filter,false);
        } else {
            // 更新添加
            if(filter != null && filterClip !=null &&!((filterClip).mClip.getPath().equals(filter.getPath()))){
                addFilterToClip(filter,true);
            }
        }
    }

    /**
     * The parameter shadows the field, hence this.filterClip for the field. A null filter or
     * isRemove first removes the current native filter. A non-null filter is then added from its
     * path, the model's filter value is re-applied, the native ref is stored on the model filter,
     * the effect is trimmed to 0..FILTER_TRIM_END, and it is wrapped in a new EffectClipBridge.
     */
    private void addFilterToClip(EffectClip filterClip,boolean isRemove){
        if(filterClip == null || isRemove){
            // 如果参数为空或者准备移除就移除
            if(this.filterClip != null && this.filterClip.mClip != null){
                getNativeClip().removeAdditionalEffect(this.filterClip.mClip.getNativeRef());
                this.filterClip = null;
            }
        }
        if(filterClip != null){
            long nativeRef = getNativeClip().addAdditionalEffect(filterClip.getPath());
            setFilterValue(((MediaClip)mClip).getFilterValue());
            filterClip.setNativeRef(nativeRef);
            // A separate wrapper over the same native ref, used only to set the trim range.
            NativeEffectClip nativeClip = new NativeEffectClip(nativeRef);
            nativeClip.setTrimRange(new TimeRange(0,FILTER_TRIM_END));
            // The new bridge is built with a null native clip and then bound to the model filter
            // through bridge().
            this.filterClip = new EffectClipBridge(mBridgeManager,null,filterClip.getMid());
            this.filterClip.bridge(filterClip);
        }
    }

    @Override
    public EffectClip getFilter() {
        // Read from the model; filterClip is not consulted.
        return ((MediaClip)mClip).getFilter();
    }

    @Override
    public void setFilterValue(int filterValue) {
        getNativeClip().setFilterValue(filterValue);
    }

    @Override
    public int getFilterValue() {
        return getNativeClip().getFilterValue();
    }

    @Override
    public void setVignette(double vinnete) {
        getNativeClip().setVignette(vinnete);
    }

    @Override
    public double getVignette() {
        return getNativeClip().getVignette();
    }

    @Override
    public void setFlipUp(boolean enable) {
        getNativeClip().setFlipUp(enable);
    }

    @Override
    public boolean getFlipUpEnable() {
        return getNativeClip().getFlipUpEnable();
    }

    @Override
    public void setMirrorEnable(boolean enable) {
        getNativeClip().setMirrorEnable(enable);
    }

    @Override
    public boolean getMirrorEnable() {
        return getNativeClip().getMirrorEnable();
    }

    @Override
    public void setDenoiseEnable(boolean enable) {
        getNativeClip().setDenoiseEnable(enable);
    }

    @Override
    public boolean getDenoiseEnable() {
        return getNativeClip().getDenoiseEnable();
    }

    @Override
    public void setVideoEnable(boolean enable) {
        getNativeClip().setVideoEnable(enable);
    }

    @Override
    public boolean getVideoEnable() {
        return getNativeClip().getVideoEnable();
    }

    @Override
    public void setAudioEnable(boolean enable) {
        getNativeClip().setAudioEnable(enable);
    }

    @Override
    public boolean getAudioEnable() {
        return getNativeClip().getAudioEnable();
    }

    @Override
    public void setMute(boolean enable) {
        getNativeClip().setMute(enable);
    }

    @Override
    public boolean isMute() {
        return getNativeClip().isMute();
    }

    @Override
    public void setVolume(double volume) {
        getNativeClip().setVolume(volume);
    }

    @Override
    public double getVolume() {
        return getNativeClip().getVolume();
    }

    @Override
    public int getFileType() {
        return getNativeClip().getFileType();
    }

    @Override
    public void setFileType(int nativeClip) {

    }

    @Override
    public int getVideoBitRate() {
        return getNativeClip().getVideoBitRate();
    }

    @Override
    public void setVideoBitRate(int nativeClip) {

    }

    @Override
    public void syncNoneAnnotationFieldWhenCreated(){
        super.syncNoneAnnotationFieldWhenCreated();
    }

}
