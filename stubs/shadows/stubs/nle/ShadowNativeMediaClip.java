/*
 * Keeps each clip setting as a named value on the clip's NleStore handle, so a getter returns what
 * its setter last stored, or the fixed default given in the call (false, 0, 0.0 or null) when
 * nothing was stored. Adding an effect builds a new store entry from the folder's clip defaults
 * plus its effect properties, and records that entry's handle on the clip under AdditionalEffect.
 * Removing the effect releases that handle and puts null in its place. Speed goes through
 * NleStore.setSpeed rather than a plain put. Each algorithm switch resets progress to 0, and every
 * progress read while an algorithm is on then raises it by 25 until it reaches 100.
 */
package stubs.nle;

import com.cydalin.jni.NativeMediaClip;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's media clip (libNLE5x): its picture, sound and colour settings are kept
 * in NleStore per handle and read back; what the file holds is set when the clip is created, and
 * its speed sets its length on the timeline.
 */
@Implements(NativeMediaClip.class)
public class ShadowNativeMediaClip extends ShadowNativeClip {
    /** An effect on the clip (a mask) from its package folder; the handle of the new effect. */
    @Implementation
    protected long nativeAddAdditionalEffect(long nativeClip, String drawableObjectPtr) {
        java.util.Map<String, Object> values = NleStore.clipDefaults(drawableObjectPtr);
        values.put("Properties", NleStore.effectProperties(drawableObjectPtr));
        long effect = NleStore.create(values);
        NleStore.put(nativeClip, "AdditionalEffect", effect);
        return effect;
    }

    @Implementation
    protected long nativeRemoveAdditionalEffect(long nativeClip, long drawableObjectPtr) {
        NleStore.release(drawableObjectPtr);
        NleStore.put(nativeClip, "AdditionalEffect", null);
        return drawableObjectPtr;
    }

    @Implementation
    protected static void nativeSetFlipUp(long ref, boolean flipUp) {
        NleStore.put(ref, "FlipUpEnable", flipUp);
    }

    @Implementation
    protected static boolean nativeGetFlipUpEnable(long ref) {
        return NleStore.get(ref, "FlipUpEnable", false);
    }
    @Implementation
    protected static boolean nativeSetMirrorEnable(long ref, boolean value) {
        NleStore.put(ref, "MirrorEnable", value);
        return true;
    }
    @Implementation
    protected static boolean nativeGetMirrorEnable(long ref) {
        return NleStore.get(ref, "MirrorEnable", false);
    }
    @Implementation
    protected int nativeGetReverse(long ref) {
        return NleStore.get(ref, "Reverse", 0);
    }
    @Implementation
    protected void nativeSetReverse(long ref, int value) {
        NleStore.put(ref, "Reverse", value);
    }
    @Implementation
    protected com.cydalin.mid.base.Rational nativeGetSpeed(long ref) {
        return NleStore.get(ref, "Speed", null);
    }
    @Implementation
    protected void nativeSetSpeed(long ref, com.cydalin.mid.base.Rational value) {
        NleStore.setSpeed(ref, value);
    }
    @Implementation
    protected int nativeGetVideoBitRate(long ref) {
        return NleStore.get(ref, "VideoBitRate", 0);
    }
    @Implementation
    protected com.cydalin.mid.base.Size nativeGetVideoSize(long ref) {
        return NleStore.get(ref, "VideoSize", null);
    }
    @Implementation
    protected boolean nativeGetVideoEnable(long ref) {
        return NleStore.get(ref, "VideoEnable", false);
    }
    @Implementation
    protected void nativeSetVideoEnable(long ref, boolean value) {
        NleStore.put(ref, "VideoEnable", value);
    }
    @Implementation
    protected boolean nativeGetAudioEnable(long ref) {
        return NleStore.get(ref, "AudioEnable", false);
    }
    @Implementation
    protected void nativeSetAudioEnable(long ref, boolean value) {
        NleStore.put(ref, "AudioEnable", value);
    }
    @Implementation
    protected double nativeGetVolume(long ref) {
        return NleStore.get(ref, "Volume", 0.0);
    }
    @Implementation
    protected void nativeSetVolume(long ref, double value) {
        NleStore.put(ref, "Volume", value);
    }
    @Implementation
    protected boolean nativeGetVolumeEnable(long ref) {
        return NleStore.get(ref, "VolumeEnable", false);
    }
    @Implementation
    protected void nativeSetVolumeEnable(long ref, boolean value) {
        NleStore.put(ref, "VolumeEnable", value);
    }
    @Implementation
    protected boolean nativeIsMute(long ref) {
        return NleStore.get(ref, "Mute", false);
    }
    @Implementation
    protected void nativeSetMute(long ref, boolean value) {
        NleStore.put(ref, "Mute", value);
    }
    @Implementation
    protected int nativeGetFadeInRange(long ref) {
        return NleStore.get(ref, "FadeInRange", 0);
    }
    @Implementation
    protected void nativeSetFadeInRange(long ref, int value) {
        NleStore.put(ref, "FadeInRange", value);
    }
    @Implementation
    protected int nativeGetFadeOutRange(long ref) {
        return NleStore.get(ref, "FadeOutRange", 0);
    }
    @Implementation
    protected void nativeSetFadeOutRange(long ref, int value) {
        NleStore.put(ref, "FadeOutRange", value);
    }
    @Implementation
    protected boolean nativeGetColorEnabled(long ref) {
        return NleStore.get(ref, "ColorEnabled", false);
    }
    @Implementation
    protected void nativeSetColorEnabled(long ref, boolean value) {
        NleStore.put(ref, "ColorEnabled", value);
    }
    @Implementation
    protected boolean nativeGetAutoWhiteBalance(long ref) {
        return NleStore.get(ref, "AutoWhiteBalance", false);
    }
    @Implementation
    protected void nativeSetAutoWhiteBalance(long ref, boolean value) {
        NleStore.put(ref, "AutoWhiteBalance", value);
    }
    @Implementation
    protected double nativeGetAutoWhiteTemperature(long ref) {
        return NleStore.get(ref, "AutoWhiteTemperature", 0.0);
    }
    @Implementation
    protected void nativeSetAutoWhiteTemperature(long ref, double value) {
        NleStore.put(ref, "AutoWhiteTemperature", value);
    }
    @Implementation
    protected double nativeGetAutoWhiteTint(long ref) {
        return NleStore.get(ref, "AutoWhiteTint", 0.0);
    }
    @Implementation
    protected void nativeSetAutoWhiteTint(long ref, double value) {
        NleStore.put(ref, "AutoWhiteTint", value);
    }
    @Implementation
    protected double nativeGetColorConstrast(long ref) {
        return NleStore.get(ref, "ColorConstrast", 0.0);
    }
    @Implementation
    protected void nativeSetColorConstrast(long ref, double value) {
        NleStore.put(ref, "ColorConstrast", value);
    }
    @Implementation
    protected double nativeGetColorExposure(long ref) {
        return NleStore.get(ref, "ColorExposure", 0.0);
    }
    @Implementation
    protected void nativeSetColorExposure(long ref, double value) {
        NleStore.put(ref, "ColorExposure", value);
    }
    @Implementation
    protected double nativeGetColorBrightness(long ref) {
        return NleStore.get(ref, "ColorBrightness", 0.0);
    }
    @Implementation
    protected void nativeSetColorBrightness(long ref, double value) {
        NleStore.put(ref, "ColorBrightness", value);
    }
    @Implementation
    protected double nativeGetColorSaturation(long ref) {
        return NleStore.get(ref, "ColorSaturation", 0.0);
    }
    @Implementation
    protected void nativeSetColorSaturation(long ref, double value) {
        NleStore.put(ref, "ColorSaturation", value);
    }
    @Implementation
    protected double nativeGetColorVibrance(long ref) {
        return NleStore.get(ref, "ColorVibrance", 0.0);
    }
    @Implementation
    protected void nativeSetColorVibrance(long ref, double value) {
        NleStore.put(ref, "ColorVibrance", value);
    }
    @Implementation
    protected double nativeGetAdjustColorVignette(long ref) {
        return NleStore.get(ref, "AdjustColorVignette", 0.0);
    }
    @Implementation
    protected void nativeSetAdjustColorVignette(long ref, double value) {
        NleStore.put(ref, "AdjustColorVignette", value);
    }
    @Implementation
    protected void nativeSetDenoiseEnable(long ref, boolean value) {
        NleStore.put(ref, "DenoiseEnable", value);
    }
    @Implementation
    protected boolean nativeGetDenoiseEnable(long ref) {
        return NleStore.get(ref, "DenoiseEnable", false);
    }
    /** An algorithm switched on (3: the portrait cut-out) starts its pass over the clip. */
    @Implementation
    protected void nativeSetAlgorithm(long ref, int algorithm, boolean enable) {
        NleStore.put(ref, "Algorithm", enable ? algorithm : 0);
        NleStore.put(ref, "AlgorithmProcess", 0);
    }
    /** The pass's progress in percent: it moves a quarter further each time the app asks. */
    @Implementation
    protected int nativeGetAlgorithmProcess(long ref) {
        int progress = NleStore.get(ref, "AlgorithmProcess", 0);
        if (NleStore.get(ref, "Algorithm", 0) != 0 && progress < 100) {
            NleStore.put(ref, "AlgorithmProcess", progress + 25);
        }
        return progress;
    }
    @Implementation
    protected void nativeSetFilter(long ref, java.lang.String value) {
        NleStore.put(ref, "Filter", value);
    }
    @Implementation
    protected void nativeSetFilterValue(long ref, int value) {
        NleStore.put(ref, "FilterValue", value);
    }
    @Implementation
    protected int nativeGetFilterValue(long ref) {
        return NleStore.get(ref, "FilterValue", 0);
    }
    @Implementation
    protected com.cydalin.mid.base.RectF nativeGetCropRect(long ref) {
        return NleStore.get(ref, "CropRect", null);
    }
    @Implementation
    protected void nativeSetCropRect(long ref, com.cydalin.mid.base.RectF value) {
        NleStore.put(ref, "CropRect", value);
    }
    @Implementation
    protected java.lang.String nativeGetFileName(long ref) {
        return NleStore.get(ref, "FileName", null);
    }
    @Implementation
    protected com.cydalin.mid.base.TimeRange[] nativeGetHumanSegDetailProcessInfo(long ref) {
        return NleStore.get(ref, "HumanSegDetailProcessInfo", null);
    }
    @Implementation
    protected void nativeSetRoiBlur(long ref, double value) {
        NleStore.put(ref, "RoiBlur", value);
    }
    @Implementation
    protected double nativeGetRoiBlur(long ref) {
        return NleStore.get(ref, "RoiBlur", 0.0);
    }
    @Implementation
    protected int nativeGetFileType(long ref) {
        return NleStore.get(ref, "FileType", 0);
    }
}
