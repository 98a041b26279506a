/*
 * Defines the aspect ratios an asset can fit as an IntDef annotation, so lint can check int fields
 * and parameters such as AssetsItem.aspectRatio at compile time. With CLASS retention, nothing
 * enforces these values at run time.
 */
package com.veltatix.sdk.bean.edit;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@IntDef({
        AspectRatio.ASPECT_RATIO_NO_FIT,//@IntDef ：代替枚举,约束数据
        AspectRatio.ASPECT_RATIO_16x9,
        AspectRatio.ASPECT_RATIO_1x1,
        AspectRatio.ASPECT_RATIO_9x16,
        AspectRatio.ASPECT_RATIO_4x3,
        AspectRatio.ASPECT_RATIO_3x4,
        AspectRatio.ASPECT_RATIO_5x4,
        AspectRatio.ASPECT_RATIO_4x5,
        AspectRatio.ASPECT_RATIO_18x9,
        AspectRatio.ASPECT_RATIO_9x18,
        AspectRatio.ASPECT_RATIO_21x9,
        AspectRatio.ASPECT_RATIO_9x21,
        AspectRatio.ASPECT_RATIO_239x100
})
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface AspectRatio {
    // Every ratio after this one is a distinct power of two, so several can be ORed into one mask.
    // This zero value sets no bit, so a bitwise AND test against it always gives zero.
    int ASPECT_RATIO_NO_FIT = 0;//有些素材不用适配宽高比
    int ASPECT_RATIO_16x9 = 1;
    int ASPECT_RATIO_1x1 = 2;
    int ASPECT_RATIO_9x16 = 4;
    int ASPECT_RATIO_4x3 = 8;
    int ASPECT_RATIO_3x4 = 16;
    int ASPECT_RATIO_5x4 = 32;
    int ASPECT_RATIO_4x5 = 64;
    int ASPECT_RATIO_18x9 = 128;
    int ASPECT_RATIO_9x18 = 256;
    int ASPECT_RATIO_21x9 = 512;
    int ASPECT_RATIO_9x21 = 1024;
    // The twelve flags from 1 to 2048 fill bits 0 through 11, so the combined mask below equals
    // 4095.
    int ASPECT_RATIO_239x100 = 2048;

    //所有宽高比
    int ASPECT_RATIO_ALL = ASPECT_RATIO_16x9 | ASPECT_RATIO_1x1 | ASPECT_RATIO_9x16 | ASPECT_RATIO_4x3 | ASPECT_RATIO_3x4
            | ASPECT_RATIO_5x4 | ASPECT_RATIO_4x5 | ASPECT_RATIO_18x9 | ASPECT_RATIO_9x18 | ASPECT_RATIO_21x9 | ASPECT_RATIO_9x21
            | ASPECT_RATIO_239x100;
}
