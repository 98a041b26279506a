/*
 * Integer codes for clip kinds, stored in Clip.type and mapped to track types by ClipEditHelper;
 * -1 marks an invalid clip.
 */
package com.cydalin.mid.base;

public interface ClipType {

    int TYPE_CLIP_INVALID = -1;
    int TYPE_CLIP_VIDEO = 1;
    int TYPE_CLIP_STICKER = 2;
    int TYPE_CLIP_EFFECT = 3;
    int TYPE_CLIP_AUDIO = 4;
    int TYPE_CLIP_TEXT = 5;
    int TYPE_CLIP_FILTER = 6;
    int TYPE_CLIP_IMAGE = 7;
    int TYPE_CLIP_CANVAS = 8;
    int TYPE_CLIP_PIP = 9;
    int TYPE_CLIP_GIF = 10;
    int TYPE_CLIP_WATER = 11;
    // 文字模板
    int TYPE_CLIP_TEXT_TEMPLATE = 12;
    // 视频特效
    int TYPE_CLIP_EFFECT_VIDEO = 13;
    int TYPE_CLIP_EMOJI = 14;
    // 马赛克
    int TYPE_CLIP_MOSAIC = 15;
}
