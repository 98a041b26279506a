/*
 * Lists the asset kinds as an IntDef annotation so lint can limit int fields such as
 * AssetsItem.assetType to these values; with CLASS retention the check happens at compile time
 * only. Unlike AspectRatio, these are plain distinct ints rather than bit flags, so one value
 * names one type. AssetsItem.getPackageType turns them into package request codes.
 */
package com.veltatix.sdk.bean.edit;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 素材的类型定义，包含滤镜、转场、字幕、特效、贴纸等
 */
@IntDef({
        // Order in this list does not matter to IntDef; every constant declared below appears here
        // exactly once.
        AssetsType.ASSET_THEME,//主题素材
        AssetsType.ASSET_FILTER,//滤镜素材
        AssetsType.ASSET_VIDEO_TRANSITION,//转场素材
        //子类型
        AssetsType.ASSET_CAPTION_STYLE,//字幕样式
        AssetsType.ASSET_ANIMATED_STICKER,//动画素材
        AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION,//动画素材入场
        AssetsType.ASSET_ANIMATED_STICKER_OUT_ANIMATION,//动画素材退场
        AssetsType.ASSET_FONT,//字体

        AssetsType.ASSET_PARTICLE,
        AssetsType.ASSET_CAPTURE_SCENE,
        AssetsType.ASSET_FACE_STICKER,
        AssetsType.ASSET_FACE1_STICKER,
        AssetsType.ASSET_FACE_BUNDLE_STICKER,
        AssetsType.ASSET_ARSCENE_FACE,
        AssetsType.ASSET_COMPOUND_CAPTION,
        AssetsType.ASSET_PHOTO_ALBUM,
        AssetsType.ASSET_GIPHY,
        AssetsType.ASSET_CUSTOM_ANIMATED_STICKER,
        AssetsType.ASSET_SUPER_ZOOM,
        AssetsType.ASSET_GRAFFITI,
        AssetsType.ASSET_CUSTOM_STICKER,
        AssetsType.ASSET_ANIMATED_STICKER_ANIMATION,
        AssetsType.ASSET_ANIMATION_IN,
        AssetsType.ASSET_ANIMATION_OUT,
        AssetsType.ASSET_MUSIC_MUSIC,
        AssetsType.ASSET_MUSIC_SOUND,

        AssetsType.ASSET_ANIMATION_COMPANY,
        AssetsType.ASSET_MIMO,
        AssetsType.ASSET_CAPTION_IN_ANIMATION,
        AssetsType.ASSET_CAPTION_OUT_ANIMATION,
        AssetsType.ASSET_CAPTION_ANIMATION,
        AssetsType.ASSET_CAPTION_BUBBLE,
        AssetsType.ASSET_CAPTION_RICH_WORD,
})
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface AssetsType {
    // AssetsItem.assetType defaults to 0, which no constant here uses.
    int ASSET_THEME = 1;
    int ASSET_FILTER = 2;
    int ASSET_CAPTION_STYLE = 3;
    int ASSET_ANIMATED_STICKER = 4;
    int ASSET_VIDEO_TRANSITION = 5;
    int ASSET_FONT = 6;

    // Values need not follow declaration order: 8 is declared after 9, and no constant takes 7.
    int ASSET_PARTICLE = 9;
    int ASSET_CAPTURE_SCENE = 8;
    int ASSET_FACE_STICKER = 10;
    int ASSET_FACE1_STICKER = 11;
    int ASSET_CUSTOM_ANIMATED_STICKER = 12;
    int ASSET_SUPER_ZOOM = 13;
    int ASSET_FACE_BUNDLE_STICKER = 14;
    int ASSET_ARSCENE_FACE = 15;
    int ASSET_COMPOUND_CAPTION = 16;
    int ASSET_PHOTO_ALBUM = 17;
    // Values jump here and again at 50 below; only uniqueness matters, since getPackageType
    // compares them with ==.
    int ASSET_GIPHY = 60;

    //(入场、退场书签对应的动画)
    int ASSET_ANIMATION_IN = 24;//动画-入场
    int ASSET_ANIMATION_OUT = 25;//动画-出场
    int ASSET_ANIMATION_COMPANY = 26;//动画
    int ASSET_MUSIC_MUSIC = 27;//动画-音乐
    int ASSET_MUSIC_SOUND = 28;//动画-音效

    // 32 follows the 30 and 31 declared further down; each value from 18 through 32 is used
    // exactly once.
    int ASSET_ANIMATED_STICKER_ANIMATION = 32;//动态贴纸电子书签
    int ASSET_MIMO = 23;//MIMO动画
    int ASSET_CAPTION_IN_ANIMATION  = 21;//字幕-入场动画
    int ASSET_CAPTION_OUT_ANIMATION = 22;//字幕-出场动画
    int ASSET_CAPTION_ANIMATION = 20;//字幕动画
    int ASSET_CAPTION_BUBBLE = 19;//字幕气泡
    int ASSET_CAPTION_RICH_WORD = 18;//字幕花字
    int ASSET_ANIMATED_STICKER_IN_ANIMATION = 30;
    int ASSET_ANIMATED_STICKER_OUT_ANIMATION = 31;
    int ASSET_GRAFFITI = 29;

    int ASSET_CUSTOM_STICKER = 50;
}
