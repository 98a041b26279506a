/*
 * Declares the int codes for clip kinds that ClipInfo.type and getLevel use. The IntDef annotation
 * lets lint flag other ints passed where @ClipType is expected. SOURCE retention means nothing of
 * the annotation is kept at run time.
 */
package com.veltatix.sdk.utils.dataInfo;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ClipType.TYPE_CLIP_INVALID, ClipType.TYPE_CLIP_VIDEO, ClipType.TYPE_CLIP_STICKER, ClipType.TYPE_CLIP_SOUND, ClipType.TYPE_CLIP_MUSIC,
        ClipType.TYPE_CLIP_TEXT, ClipType.TYPE_CLIP_FILTER, ClipType.TYPE_CLIP_IMAGE, ClipType.TYPE_CLIP_CANVAS, ClipType.TYPE_CLIP_PIP_VIDEO,
        ClipType.TYPE_CLIP_GIF, ClipType.TYPE_CLIP_RECORD, ClipType.TYPE_CLIP_FX_EFFECT, ClipType.TYPE_CLIP_BLACK_REGION , ClipType.TYPE_CLIP_PIP_IMAGE,ClipType.TYPE_CLIP_EMOJI, ClipType.TYPE_CLIP_GRAFFITI})
@Retention(RetentionPolicy.SOURCE)
public @interface ClipType {
    // The only negative code. 0 is not a listed value, though it is the default of an unset
    // ClipInfo.type.
    int TYPE_CLIP_INVALID = -1;
    //添加视频
    int TYPE_CLIP_VIDEO = 1;
    //添加贴纸
    int TYPE_CLIP_STICKER = 2;
    //添加音效
    int TYPE_CLIP_SOUND = 3;
    //添加音乐
    int TYPE_CLIP_MUSIC = 4;
    //添加文字
    int TYPE_CLIP_TEXT = 5;
    //添加滤镜
    int TYPE_CLIP_FILTER = 6;
    //添加图片
    int TYPE_CLIP_IMAGE = 7;
    //添加画布
    int TYPE_CLIP_CANVAS = 8;
    //添加画中画视频
    int TYPE_CLIP_PIP_VIDEO = 9;
    //添加gif
    int TYPE_CLIP_GIF = 10;
    //添加录音
    int TYPE_CLIP_RECORD = 11;
    //添加特效
    int TYPE_CLIP_FX_EFFECT = 12;
    //添加黑屏
    int TYPE_CLIP_BLACK_REGION = 13;
    //添加画中画图片
    int TYPE_CLIP_PIP_IMAGE = 14;
    //添加emoji
    int TYPE_CLIP_EMOJI = 15;
    //添加涂鸦
    int TYPE_CLIP_GRAFFITI = 16;

}
