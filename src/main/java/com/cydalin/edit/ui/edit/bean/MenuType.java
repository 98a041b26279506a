/*
 * Holds the integer codes that identify editor menu entries and options, each feature in its own
 * numeric block. The blocks are toolbar 10xx, home 11xx and 12xx, clip 20xx, audio 21xx, text 22xx
 * and 220xx, filters 24xx, picture-in-picture 25xx, effects 27xx, adjust 28xx, transitions 29xx,
 * rotation 30xx, blending 31xx, motions 32xx, canvas 50xx to 52xx and stickers 60xx. Mosaic and
 * mask codes live in nested annotation types. All values are compile-time constants, so they are
 * copied into every class that uses them, and changing one needs those classes recompiled too.
 */
package com.cydalin.edit.ui.edit.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Contains only constants and nested annotation types, with no instance fields and no methods. The
 * nested annotations use SOURCE retention, so they are dropped at compile time and cannot be read
 * by reflection; the three empty ones declare no values at all.
 */
public class MenuType {
    // 主界面菜单
    // ---------------------------一级菜单----------------------------
    @Retention(RetentionPolicy.SOURCE)
    public @interface FIRST_LEVEL_MENU {

    }
    // ---------------------------二级菜单----------------------------
    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_LEVEL_MENU_OF_CLIP {

    }
    // ---------------------------三级菜单----------------------------
    @Retention(RetentionPolicy.SOURCE)
    public @interface THIRD_LEVEL_MENU_OF_CLIP_ROTATE {

    }

    /**
     * Zero is also the default of any unset int field, so an int menu code that was never assigned
     * reads as NONE. It is unrelated to FILTER_NONE (2402), ADJUST_NONE (2800), MOTION_NONE (3201)
     * and TRANSITION_NONE (2901), each of which is a real code inside its own block.
     */
    public static final int NONE = 0;

    /**
     * 当前轨道
     */
    // 0. 最近使用
    public static final int AUDIO_RECENTLY = 2100;
    // 1. 主轨道
    public static final int AUDIO_TRACK = 2101;
    // 2. 本地
    public static final int AUDIO_LOCAL = 2102;
    // 3. 音效
    public static final int AUDIO_EFFECT = 2103;
    // 4. 提取音频
    public static final int AUDIO_EXTRACT = 2104;
    // 5. 文件录制
    public static final int AUDIO_RECORD = 2105;
    // 5.1 文件录制
    public static final int AUDIO_RECORD_SUB_RECORD = 2106;
    // 6. 音频曲库
    public static final int AUDIO_MUSIC = 2106;
    /**
     * 音频编辑
     */
    // 1. 编辑
    public static final int AUDIO_EDIT = 2110;
    // 1.1 拆分
    public static final int AUDIO_EDIT_SPLIT = 2111;
    // 1.2 复制
    public static final int AUDIO_EDIT_COPY = 2112;
    // 1.3 删除
    public static final int AUDIO_EDIT_DELETE = 2113;
    // 1.4 淡化
    public static final int AUDIO_EDIT_FADE = 2114;
    // 1.5 音量大小
    public static final int AUDIO_EDIT_VOLUME = 2115;
    // 1.6 变速
    public static final int AUDIO_EDIT_SPEED = 2116;
    // 1.7 静音
    public static final int AUDIO_EDIT_MUTE = 2117;

    /**
     * 文本
     */
    // 1级菜单：文本
    // 2级菜单：标准文本
    // 3级菜单：
    // 添加
    public static final int TEXT_ADD = 22001;
    // 1. 纯文本
    public static final int TEXT_NORMAL = 2200;
    // 1.1 编辑
    public static final int TEXT_EDIT = 2202;
    // 1.2 拆分
    public static final int TEXT_SPLIT = 2203;
    // 1.3 复制
    public static final int TEXT_COPY = 2204;
    // 1.4 删除
    public static final int TEXT_DELETE = 2205;
    // 1.5 字体
    public static final int TEXT_FONT = 2206;
    // 1.6 对齐
    public static final int TEXT_ALIGN = 2207;
    // 1.7 颜色
    public static final int TEXT_COLOR = 2208;
    // 1.8 间距
    public static final int TEXT_SPACING = 2209;
    // 1.9 阴影
    public static final int TEXT_SHADOW = 2210;
    // 1.10 描边
    public static final int TEXT_BORDER = 2211;
    // 1.11 动画
    public static final int TEXT_ANIMATION = 2213;
    // 1.12 旋转
    public static final int TEXT_ROTATE = 2214;
    // 1.12.3 向右旋转
    public static final int TEXT_ROTATE_ROTATE_RIGHT = 2220;
    // 1.12.4 向左旋转
    public static final int TEXT_ROTATE_ROTATE_LEFT = 2221;
    // 1.13 位置
    public static final int TEXT_POSITION = 2215;
    // 自定义1
    public static final int TEXT_POSITION_CUSTIMIZE = 2231;
    // 中下
    public static final int TEXT_POSITION_DOWNMIDDLE = 2232;
    // 正中
    public static final int TEXT_POSITION_MIDDLE = 2233;
    // 中上
    public static final int TEXT_POSITION_UPMIDDLE = 2234;
    // 左上
    public static final int TEXT_POSITION_LEFTUP = 2235;
    // 左下
    public static final int TEXT_POSITION_LEFTDOWN = 2236;
    // 右上
    public static final int TEXT_POSITION_RIGHTUP = 2237;
    // 右下
    public static final int TEXT_POSITION_RIGHTDOWN = 2238;
    // 左中
    public static final int TEXT_POSITION_LEFTMIDDLE = 2239;
    // 右中
    public static final int TEXT_POSITION_RIGHTMIDDLE = 2240;
    // 1.14 自定义识别元素
    // 文本识别
    public static final int TEXT_FORMAT = 2242;

    // 1.15 匹配文本时长
    public static final int TEXT_PROLONG = 2216;
    // 与片段时长匹配
    public static final int TEXT_PROLONG_CLIPB = 2241;
    // 与片段结尾匹配
    public static final int TEXT_PROLONG_CLIPE = 2241;
    // 与视频时长匹配
    public static final int TEXT_PROLONG_VIDEOB = 2241;
    // 与视频结尾匹配
    public static final int TEXT_PROLONG_VIDEOE = 2241;

    /**
     * 文字模板
     */
    // 2级菜单：文字模板
    public static final int TEXT_TEMPLATE = 22010;
    // 3级菜单：
    // 1. 添加
    public static final int TEXT_TEMPLATE_ADD = 22020;
    // 1.1 替换
    public static final int TEXT_TEMPLATE_REPLACE = 22021;
    // 1.2 编辑
    public static final int TEXT_TEMPLATE_EDIT = 22022;
    // 1.3 字体
    public static final int TEXT_TEMPLATE_FONT = 22023;
    // 1.4 颜色
    public static final int TEXT_TEMPLATE_COLOR = 22024;
    // 1.5 对齐
    public static final int TEXT_TEMPLATE_FORMAT = 22026;

    /**
     * 滤镜
     */
    // 1. 滤镜商店
    public static final int FILTER_STORE = 2401;
    // 2. 无
    public static final int FILTER_NONE = 2402;
    // 3. 收藏
    public static final int FILTER_FAVOURITE = 2403;
    // 预设
    public static final int FILTER_PRESET = 2404;
    // 风景
    public static final int FILTER_LANDSCAPE = 2405;
    // 赛博朋克
    public static final int FILTER_CYBERPUNK = 2406;
    // 黑白
    public static final int FILTER_BW = 2407;
    /**
     * Closes the filter block, which runs 2401 to 2408 without gaps, so the next free code in this
     * block is 2409.
     */
    public static final int FILTER_INSLIKE1 = 2408;

    /**
     * 画中画
     */
    // 添加
    public static final int PIP_ADD = 2501;
    // 分割
    public static final int PIP_SPLIT = 2502;
    // 复制
    public static final int PIP_COPY = 2503;
    // 删除
    public static final int PIP_DELETE = 2504;
    // 混色
    public static final int PIP_BLEND = 2505;
    // 音量
    public static final int PIP_VOLUME = 2506;
    // 旋转
    public static final int PIP_ROTATE = 2507;
    // 动画
    public static final int PIP_MOTION = 2508;
    // 淡化
    public static final int PIP_FADE = 2509;
    // 变速
    public static final int PIP_SPEED = 2510;
    // 裁剪
    public static final int PIP_CROP = 2511;
    // 倒放
    public static final int PIP_REVERSE = 2512;
    // 滤镜
    public static final int PIP_FILTER = 2513;
    // 遮罩
    public static final int PIP_MASK = 2514;

    /**
     * 特效
     */
    // 添加
    public static final int EFFECT_ADD = 2701;
    // 编辑
    public static final int EFFECT_EDIT = 2702;
    // 分割
    public static final int EFFECT_SPLIT = 2704;
    // 复制
    public static final int EFFECT_COPY = 2705;
    // 删除
    public static final int EFFECT_DELETE = 2706;
    // 调整
    public static final int EFFECT_ADJUST = 2703;

    /**
     * 调节
     */
    // 1. 无
    public static final int ADJUST_NONE = 2800;
    // 2. 亮度
    public static final int ADJUST_BRIGHTNESS = 2801;
    // 3.对比度
    public static final int ADJUST_CONTRAST = 2802;
    // 4.色温
    public static final int ADJUST_COLOR_TEMPERATURE = 2803;
    // 5.暗影
    public static final int ADJUST_VIGNETTING = 2804;
    // 6.饱和度
    public static final int ADJUST_SATURATION = 2805;
    // 7.清晰度
    public static final int ADJUST_CLARITY = 2806;

    /**
     * 动画
     */
    // 空-无
    public static final int MOTION_NONE = 3201;

    // 组合动画类型，进入动画类型小于该区间，退出动画类型大于该区间
    public static final int MOTION_GROUP_START_TYPE = 3202;
    /**
     * Together with MOTION_GROUP_START_TYPE, this marks the ends of the block for combined
     * motions, 3202 up to 3299, 98 values in all. MOTION_NONE at 3201 sits just below the start,
     * so it is never inside that block.
     */
    public static final int MOTION_GROUP_MAX_TYPE = 3299;

    /**
     * 转场
     */
    // 空-无
    public static final int TRANSITION_NONE = 2901;

    // 组合转场类型，转场下载使用
    public static final int TRANSITION_GROUP_START_TYPE = 2902;
    /**
     * Transitions use the same scheme as motions, one block lower. TRANSITION_NONE is 2901, and
     * combined transitions run from 2902 up to 2999, ending just before the clip rotation codes at
     * 3001.
     */
    public static final int TRANSITION_GROUP_MAX_TYPE = 2999;
    /**
     * 旋转镜像
     */
    // 向右旋转
    public static final int CLIP_ROTATE_ROTATE_RIGHT = 3001;
    // 向左旋转
    public static final int CLIP_ROTATE_ROTATE_LEFT = 3002;
    // 镜像
    public static final int CLIP_ROTATE_MIRROR = 3003;
    // 翻转
    public static final int CLIP_ROTATE_FLIP = 3004;

    /**
     * 片段菜单
     */
    // 1. 分割
    public static final int CLIP_SPLIT  = 2001;
    // 2. 复制
    public static final int CLIP_COPY   = 2002;
    // 3. 删除
    public static final int CLIP_DELETE = 2003;
    // 4. 音量
    public static final int CLIP_VOLUME = 2004;
    // 5. 旋转镜像
    public static final int CLIP_ROTATE = 2005;
    // 6. 淡化
    public static final int CLIP_FADE = 2006;
    // 7. 倍速变速
    public static final int CLIP_SPEED = 2007;
    // 8. 倒放
    public static final int CLIP_REVERSE = 2008;
    // 9. 画面定格
    public static final int CLIP_FREEZE = 2009;
    // 10. 入场/出场动画
    public static final int CLIP_MOTION = 2010;
    // 11. 裁剪
    public static final int CLIP_CROP = 2011;
    // 12. 遮罩 待定
    public static final int CLIP_MASK = 2012;
    // 13. 特效
    public static final int CLIP_EFFECT = 2013;

    /**
     * 贴纸
     */
    // 1. 添加
    public static final int STICKER_ADD = 6001;
    // 2. 分割
    public static final int STICKER_SPLIT = 6002;
    // 3. 复制
    public static final int STICKER_COPY = 6003;
    // 4. 位置
    public static final int STICKER_POSITION = 6004;
    // 5. 删除
    public static final int STICKER_DELETE = 6005;
    // 6. 旋转
    public static final int STICKER_ROTATE = 6006;
    // 7. 动画
    public static final int STICKER_MOTION = 6007;
    // 顺时针旋转
    public static final int STICKER_ROTATE_RIGHT = 6010;
    // 逆时针旋转
    public static final int STICKER_ROTATE_LEFT = 6011;
    // 位置自定义
    public static final int STICKER_POSITION_CUSTIMIZE = 6012;
    // 位置下中
    public static final int STICKER_POSITION_DOWNMIDDLE = 6013;
    // 正中
    public static final int STICKER_POSITION_MIDDLE = 6014;
    // 上中
    public static final int STICKER_POSITION_UPMIDDLE = 6015;
    // 左上
    public static final int STICKER_POSITION_LEFTUP = 6016;
    // 左下
    public static final int STICKER_POSITION_LEFTDOWN = 6017;
    // 右上
    public static final int STICKER_POSITION_RIGHTUP = 6018;
    // 右下
    public static final int STICKER_POSITION_RIGHTDOWN = 6019;

    /**
     * 幕布
     */
    // 1. 幕布
    // 1.1 空
    public static final int CANVAS_BACKGROUND = 5200;
    // 1.2 背景模糊
    public static final int CANVAS_BACKGROUND_BLUR = 5201;
    // 1.3 背景颜色
    public static final int CANVAS_BACKGROUND_COLOR = 5202;
    // 1.4 背景图片
    public static final int CANVAS_BACKGROUND_ALBUM = 5203;
    // 2. 画幅
    // 2.1 画幅自由
    public static final int CANVAS_FORMAT = 5100;
    /**
     * Canvas format codes are not all in 51xx. Free and 1:1 are 5101 and 5102, while the other
     * ratios use 5003 to 5010, below CANVAS_FORMAT at 5100, so a format cannot be recognised by
     * its hundreds digit. Their source order (5003, 5005, 5004) also differs from their numeric
     * order.
     */
    public static final int CANVAS_FORMAT_FREE = 5101;
    // 2.2 画幅1：1
    public static final int CANVAS_FORMAT_11 = 5102;
    // 2.3 画幅9:16
    public static final int CANVAS_FORMAT_916_INS = 5003;
    // 2.4 画幅9:16 Tiktok
    public static final int CANVAS_FORMAT_916_TIKTOP = 5005;
    // 2.5 画幅4:5
    public static final int CANVAS_FORMAT_45 = 5004;
    // 2.6 画幅19:11
    public static final int CANVAS_FORMAT_1911 = 5006;
    // 2.7 画幅16:9
    public static final int CANVAS_FORMAT_169 = 5007;
    // 2.8 画幅5:4
    public static final int CANVAS_FORMAT_54 = 5008;
    // 2.7 画幅3:4
    public static final int CANVAS_FORMAT_34 = 5009;
    // 2.9 画幅4:3
    public static final int CANVAS_FORMAT_43 = 5010;

    /**
     * 混色
     */
    // 混色选项菜单

    //普通模式
    public static final int BLENDING_NORMAL = 3101;

    //变暗模式
    public static final int BLENDING_DARKEN = 3102;

    //正片叠底
    public static final int BLENDING_MULTIPLY = 3103;

    //颜色加深
    public static final int BLENDING_COLOR_BURN = 3104;

    //线性加深
    public static final int BLENDING_LINEAR_BURN = 3105;

    //滤色
    public static final int BLENDING_SCREEN = 3106;

    //颜色减淡
    public static final int BLENDING_COLOR_DODGE = 3107;

    //线性减淡
    public static final int BLENDING_LINEAR_DODGE = 3108;

    //叠加
    public static final int BLENDING_OVERLAY = 3109;

    //柔光
    public static final int BLENDING_SOFT_LIGHT = 3110;

    //强光
    public static final int BLENDING_HARD_LIGHT = 3111;

    //亮光
    public static final int BLENDING_VIVID_LIGHT = 3112;

    /**
     * Constants in an annotation type are implicitly public static final, so these are read as
     * MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.ADD and so on. Short names like ADD and NONE recur
     * across groups, so each use needs the type prefix. The five mosaic codes run 10131 to 10135,
     * clear of every other block.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_LEVEL_MENU_OF_MOSAIC {
        // 马赛克-添加
        int ADD = 10131;
        // 马赛克-编辑
        int EDIT = 10132;
        // 马赛克-分割
        int SPLIT = 10133;
        // 马赛克-复制
        int COPY = 10134;
        // 马赛克-删除
        int DELETE = 10135;
    }

    /**
     * Mask shapes run 20120 to 20127, but the source order is not numeric: LINE is 20121 and
     * MIRROR is 20122. Inside this type an unqualified NONE means 20120, not the outer
     * MenuType.NONE of 0, because the nested member hides the outer one.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface THIRD_LEVEL_MENU_OF_MASK {
        // 遮罩
        // 无遮罩
        int NONE = 20120;
        // 镜像
        int MIRROR = 20122;
        // 线性
        int LINE = 20121;
        // 圆形
        int CIRCLE = 20123;
        // 边框
        int BOUNDS = 20124;
        // 圆形边框
        int CIRCLE_BOUNDS = 20125;
        // 爱心
        int HEART = 20126;
        // 星形
        int STAR = 20127;
    }

    /**
     * Home screen entry codes run 1101 to 1106, directly above the bottom toolbar block, which
     * runs 1001 to 1013.
     */
    public static final int HOME_EFFECT = 1101;
    /**
     * HOME_SPEED (1102) is a separate number from CLIP_SPEED (2007) and PIP_SPEED (2510), so a
     * check against one of these never matches the others.
     */
    public static final int HOME_SPEED = 1102;
    /**
     * Likewise, HOME_PIP (1103) differs from the picture-in-picture block (2501 to 2514) and from
     * TOOlBAR_PIP (1006).
     */
    public static final int HOME_PIP = 1103;
    public static final int HOME_ALBUM = 1104;
    public static final int HOME_SPLICING = 1105;
    /**
     * HOME_TEXT_TEMPLATE (1106) differs from TEXT_TEMPLATE, the five-digit code 22010 used by the
     * text template block.
     */
    public static final int HOME_TEXT_TEMPLATE = 1106;

    /**
     * Album sources for picture-in-picture from home are video, photo and other, consecutive from
     * 1201 to 1203.
     */
    public static final int HOME_PIP_ALBUM_VIDEO = 1201;
    public static final int HOME_PIP_ALBUM_PHOTO = 1202;
    public static final int HOME_PIP_ALBUM_OTHER = 1203;

    //底部菜单栏
    //片段
    public static final int TOOlBAR_CLIP = 1001;
    //音频
    public static final int TOOlBAR_AUDIO = 1002;
    //字幕
    public static final int TOOlBAR_TEXT = 1003;
    //贴纸
    public static final int TOOlBAR_STICKER = 1004;
    //滤镜
    public static final int TOOlBAR_FILTER = 1005;
    //画中画
    public static final int TOOlBAR_PIP = 1006;
    //特效
    public static final int TOOlBAR_EFFECT = 1007;
    //调节
    public static final int TOOlBAR_ADJUST = 1008;
    //幕布
    public static final int TOOlBAR_CANVAS = 1009;
    //转场
    public static final int TOOlBAR_TRANSITION = 1010;
    //水印
    public static final int TOOlBAR_WATER_MARK = 1011;
    //音乐
    public static final int TOOLBAR_MUSIC = 1012;
    //马赛克
    public static final int TOOLBAR_MOSAIC = 1013;
}
