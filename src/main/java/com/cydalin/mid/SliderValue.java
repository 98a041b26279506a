package com.cydalin.mid;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 以下定义 调节的 类型、最大值、最小值、默认值
 * @hide
 */
public class SliderValue {

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface SliderType {
    }

    public final static String none = "none";

    public final static String scale = "Scale";  // 缩放
    public final static String rotate = "Rotate";  // 旋转
    public final static String opacity = "Opacity"; // 透明度
    public final static String speed = "Speed";   // 速度
    public final static String volume = "Volume";  // 音量
    public final static String pitch = "Pitch"; // 音调
    public final static String offset = "Offset"; // 偏移
    public final static String duration = "Duration"; // 时长

    public final static String fadeIn = "Fade In";
    public final static String fadeOut = "Fade Out";

    public final static String tolerance = "Tolerance";
    public final static String edgeThickness = "Edge Thickness";
    public final static String edgeFeature = "Edge Feather";

    public final String type;

    public SliderValue(String type) {
        this.type = type;
    }

    /**
     * The type is matched with String.equals against the type constants above such as scale, so
     * matching is exact and case-sensitive. Any other string falls back to 1. A null type throws
     * NullPointerException from the string switch.
     */
    public float getMaxValue() {
        switch (type) {
            case scale://缩放
                return 200F;

            case rotate://旋转
                return 360F;

            case speed:
                return 1F;
            case opacity:
                return 255F;

            case volume:
                return 12F;
            case pitch:
                return 12f;

            case offset:
                return 100F;

            case fadeIn:
            case fadeOut:
                return 5F;

            case tolerance:
                return 100F;

            case edgeThickness:
                return 10F;
            case edgeFeature:
                return 20F;

            case duration:
                return 150F;
        }
        // Fallback maximum for unmatched types.
        return 1f;
    }

    /**
     * Types without a case here, such as edgeFeature and duration, get 0. Ranges can be
     * signed, for example speed from -1 to 1 and volume from -60 to 12.
     */
    public float getMinValue() {
        switch (type) {
            case scale://缩放
            case rotate://旋转
            case opacity:

            case tolerance:
            case fadeIn:
            case fadeOut:
                return 0;

            case speed:
                return -1F;

            case edgeThickness:
                return -10F;

            case volume:
                return -60f;

            case pitch:
                return -12f;

            case offset:
                return -100F;
        }

        return 0f;
    }

    /**
     * Each default lies inside its own min/max range, for example edgeThickness -2 within -10 to
     * 10. Unmatched types default to 0.
     */
    public float getDefaultValue() {
        switch (type) {
            case scale://缩放
                return 100f;

            case opacity:// 透明度
                return 255f;

            case tolerance:// 色值
                return 50f;

            case edgeThickness:// 描边厚度
                return -2f;

            case edgeFeature:// 描边羽化
                return 2f;
        }

        return 0f;
    }
}
