/*
 * Each setter stores its value under a key in NleStore for the clip handle, and the matching
 * getter reads it back, giving 0, false, 0.0 or null when the key holds no value. Clone copies a
 * handle's values; with cloneTimeline, the copy also gets fresh copies of each of the original
 * project's clips, in order. Motion time is kept as the double it was given and read back
 * truncated to an int.
 */
package stubs.nle;

import com.cydalin.jni.NativeClip;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.SizeF;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's clip (libNLE5x): each value set on a clip handle is kept in NleStore
 * and read back by the matching getter; Clone copies a clip, or a project with its clips.
 */
@Implements(NativeClip.class)
public class ShadowNativeClip {
    @Implementation
    protected static long Clone(long ref, boolean cloneTimeline) {
        long copy = NleStore.copy(ref);
        if (cloneTimeline) {
            List<Long> clips = new ArrayList<>();
            for (long clip : NleStore.clips(ref)) {
                clips.add(NleStore.copy(clip));
            }
            NleStore.put(copy, "Clips", clips);
        }
        return copy;
    }

    @Implementation
    protected void SetAnimation(long ref, String path, int type) {
        NleStore.put(ref, "Animation", path);
        NleStore.put(ref, "AnimationType", type);
    }

    @Implementation
    protected void ClearAnimation(long ref) {
        NleStore.put(ref, "Animation", null);
    }

    @Implementation
    protected void nativeSetTransformCenter(long ref, double pointX, double pointY) {
        NleStore.put(ref, "TransformCenter", new PointF(pointX, pointY));
    }

    @Implementation
    protected void nativeSetTransformScale(long ref, double sizeX, double sizeY) {
        NleStore.put(ref, "TransformScale", new SizeF(sizeX, sizeY));
    }

    @Implementation
    protected static com.cydalin.mid.base.TimeRange GetTrimRange(long ref) {
        return NleStore.get(ref, "TrimRange", null);
    }
    @Implementation
    protected static void SetFramerate(long ref, com.cydalin.mid.base.Rational value) {
        NleStore.put(ref, "Framerate", value);
    }
    @Implementation
    protected int nativeGetTransformEnable(long ref) {
        return NleStore.get(ref, "TransformEnable", 0);
    }
    @Implementation
    protected int GetID(long ref) {
        return NleStore.get(ref, "ID", 0);
    }
    @Implementation
    protected int GetType(long ref) {
        return NleStore.get(ref, "Type", 0);
    }
    @Implementation
    protected com.cydalin.mid.base.Rational GetFramerate(long ref) {
        return NleStore.get(ref, "Framerate", null);
    }
    @Implementation
    protected com.cydalin.mid.base.TimeRange GetContentRange(long ref) {
        return NleStore.get(ref, "ContentRange", null);
    }
    @Implementation
    protected double GetInRange(long ref) {
        return NleStore.get(ref, "InRange", 0.0);
    }
    @Implementation
    protected double GetOutRange(long ref) {
        return NleStore.get(ref, "OutRange", 0.0);
    }
    @Implementation
    protected boolean IsRangeEnable(long ref) {
        return NleStore.get(ref, "RangeEnable", false);
    }
    @Implementation
    protected boolean GetEnable(long ref) {
        return NleStore.get(ref, "Enable", false);
    }
    @Implementation
    protected java.lang.String GetAlias(long ref) {
        return NleStore.get(ref, "Alias", null);
    }
    @Implementation
    protected int GetPosition(long ref) {
        return NleStore.get(ref, "Position", 0);
    }
    @Implementation
    protected int GetLevel(long ref) {
        return NleStore.get(ref, "Level", 0);
    }
    @Implementation
    protected int GetMarginMode(long ref) {
        return NleStore.get(ref, "MarginMode", 0);
    }
    @Implementation
    protected int GetAlpha(long ref) {
        return NleStore.get(ref, "Alpha", 0);
    }
    @Implementation
    protected int GetBlendMode(long ref) {
        return NleStore.get(ref, "BlendMode", 0);
    }
    @Implementation
    protected int GetAnimationType(long ref) {
        return NleStore.get(ref, "AnimationType", 0);
    }
    @Implementation
    protected int GetMotionTime(long ref) {
        // kept as the double it was given; the engine reports it as an int
        return NleStore.get(ref, "MotionTime", (Number) 0).intValue();
    }
    @Implementation
    protected void SetEnable(long ref, boolean value) {
        NleStore.put(ref, "Enable", value);
    }
    @Implementation
    protected void SetAlias(long ref, java.lang.String value) {
        NleStore.put(ref, "Alias", value);
    }
    @Implementation
    protected void SetPosition(long ref, int value) {
        NleStore.put(ref, "Position", value);
    }
    @Implementation
    protected void SetLevel(long ref, int value) {
        NleStore.put(ref, "Level", value);
    }
    @Implementation
    protected void SetBlendSettingEnable(long ref, boolean value) {
        NleStore.put(ref, "BlendSettingEnable", value);
    }
    @Implementation
    protected void SetBlendMode(long ref, int value) {
        NleStore.put(ref, "BlendMode", value);
    }
    @Implementation
    protected void SetAlpha(long ref, int value) {
        NleStore.put(ref, "Alpha", value);
    }
    @Implementation
    protected void SetInRange(long ref, double value) {
        NleStore.put(ref, "InRange", value);
    }
    @Implementation
    protected void SetOutRange(long ref, double value) {
        NleStore.put(ref, "OutRange", value);
    }
    @Implementation
    protected java.lang.String getAnimation(long ref) {
        return NleStore.get(ref, "Animation", null);
    }
    @Implementation
    protected void SetMarginMode(long ref, int value) {
        NleStore.put(ref, "MarginMode", value);
    }
    @Implementation
    protected void SetTrimRange(long ref, com.cydalin.mid.base.TimeRange value) {
        NleStore.put(ref, "TrimRange", value);
    }
    @Implementation
    protected int SetMotionTime(long ref, double value) {
        NleStore.put(ref, "MotionTime", value);
        return 0;
    }
    @Implementation
    protected void nativeSetKeyFrameInfoList(long ref, java.util.List<com.cydalin.mid.base.KeyFrameInfo> value) {
        NleStore.put(ref, "KeyFrameInfoList", value);
    }
    @Implementation
    protected com.cydalin.mid.base.PointF nativeGetTransformCenter(long ref) {
        return NleStore.get(ref, "TransformCenter", null);
    }
    @Implementation
    protected int nativeGetTransformLocked(long ref) {
        return NleStore.get(ref, "TransformLocked", 0);
    }
    @Implementation
    protected void nativeSetTransformLocked(long ref, int value) {
        NleStore.put(ref, "TransformLocked", value);
    }
    @Implementation
    protected com.cydalin.mid.base.SizeF nativeGetTransformScale(long ref) {
        return NleStore.get(ref, "TransformScale", null);
    }
    @Implementation
    protected void nativeSetTransformEnable(long ref, int value) {
        NleStore.put(ref, "TransformEnable", value);
    }
    @Implementation
    protected double nativeGetTransformAngle(long ref) {
        return NleStore.get(ref, "TransformAngle", 0.0);
    }
    @Implementation
    protected void nativeSetTransformAngle(long ref, double value) {
        NleStore.put(ref, "TransformAngle", value);
    }
    @Implementation
    protected java.lang.String nativeGetSourcePath(long ref) {
        return NleStore.get(ref, "SourcePath", null);
    }
    @Implementation
    protected void nativeSetSourcePath(long ref, java.lang.String value) {
        NleStore.put(ref, "SourcePath", value);
    }
}
