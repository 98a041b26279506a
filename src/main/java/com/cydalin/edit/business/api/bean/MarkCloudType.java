/*
 * Groups the integer and string codes used with the resource market: resource types, field
 * filters, a first-level category slug and a recommend flag. The nested annotations have SOURCE
 * retention, so they exist only for compile-time checks, while their members are compile-time
 * constants that can serve as switch labels. intTypeToStringType turns a resource type code into
 * the type name string.
 */
package com.cydalin.edit.business.api.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类型的一些规范的文件
 */
public interface MarkCloudType {

    /**
     * 素材库资源的类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MarkResourceType {

        /* 空类型 */
        int TYPE_NULL = 0;

        /* 滤镜 */
        int TYPE_FILTERS = 1;

        /* 贴纸 */
        int TYPE_STICKERS = 2;

        /* 字幕 */
        int TYPE_CAPTIONS = 3;

        /* 功能 */
        int TYPE_FUNCTIONS = 4;

        /* 转场 */
        int TYPE_TRANSITIONS = 5;

        /* 特效 效果 */
        int TYPE_EFFECTS = 6;

        /* 叠层 */
        int TYPE_OVERLAYS = 7;

        /* 花字 */
        int TYPE_MOTION = 8;

        /* 模板 */
        int TYPE_TEMPLATES = 9;

        // 预览
        int TYPE_PLAY = 20;
        /* 音乐 */
        int TYPE_MUSIC = 16;

        /* 音效 音频的类型*/
        int TYPE_SOUND_EFFECT = 17;

        /**
         * The type codes are not contiguous (15, 16, 17, 19, 20 and 23 follow 9), so a numeric
         * range does not cover every type.
         */
        int TYPE_FONT = 15;

        int TYPE_TEXT_TEMPLATES = 19;

        // 主题
        int TYPE_THEME = 23;
    }

    /**
     * 获取资源前传入的过滤条件
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MarkFiledType {
        /* 只获取总条数 */
        int COUNT = 1;
        /* 只获取标记信息 */
        int MARK = 2;

        /* 所有参数都要获取 */
        int ALL = 3;
    }

    /**
     * 一级分类类型字段
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MarkCategoryFatherType {

        /**
         * 贴纸
         */
        String STICKER = "Sticker_a";
    }

    /**
     * 是否是热门的值
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MarkRecommendType {
        int FALSE = 0;
        int TRUE = 1;
    }

    /**
     * Maps the code through a switch. TYPE_MUSIC and TYPE_SOUND_EFFECT both give "music", so the
     * mapping can't be reversed for them. TYPE_NULL, TYPE_MOTION, TYPE_PLAY, TYPE_FONT and any
     * unknown code reach the default; for example 17 gives "music" and 8 gives "".
     */
    static String intTypeToStringType(int typeInt) {
        String typeString;
        switch (typeInt) {
            case MarkResourceType.TYPE_FILTERS: {
                typeString = "filter";
                break;
            }
            case MarkResourceType.TYPE_STICKERS: {
                typeString = "sticker";
                break;
            }
            case MarkResourceType.TYPE_CAPTIONS: {
                typeString = "caption";
                break;
            }
            case MarkResourceType.TYPE_FUNCTIONS: {
                typeString = "function";
                break;
            }
            case MarkResourceType.TYPE_TRANSITIONS: {
                typeString = "transition";
                break;
            }
            case MarkResourceType.TYPE_EFFECTS: {
                typeString = "effect";
                break;
            }
            case MarkResourceType.TYPE_OVERLAYS: {
                typeString = "overlay";
                break;
            }
            case MarkResourceType.TYPE_TEMPLATES: {
                typeString = "template";
                break;
            }
            case MarkResourceType.TYPE_MUSIC: {
                typeString = "music";
                break;
            }
            case MarkResourceType.TYPE_SOUND_EFFECT: {
                typeString = "music";
                break;
            }
            case MarkResourceType.TYPE_TEXT_TEMPLATES: {
                typeString = "subtitle";
                break;
            }
            case MarkResourceType.TYPE_THEME: {
                typeString = "theme";
                break;
            }
            // An empty string is the only sign of an unmapped code; nothing is thrown.
            default: {
                typeString = "";
                break;
            }
        }

        return typeString;
    }
}
