package com.cydalin.lib_common.module.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 所有菜单类型
 */
public class MenuType {
    /**
     * 0 lies below every real id, each of which is 1001 or higher. No two values in this class
     * coincide; keep new ids distinct so one int cannot match two menus.
     */
    public static final int NONE = 0;//无效菜单id，一些容器使用
    /**
     * 一级菜单  Level-1 1000 - 1999
     **/
    public static final int TOOlBAR_CLIP = 1001;//片段编辑
    /**
     * Level-1 ids run 1001-1012 with no gaps. Names mix TOOlBAR and TOOLBAR and must be referenced
     * exactly as spelled.
     */
    public static final int TOOlBAR_AUDIO = 1002;//音频
    public static final int TOOlBAR_TEXT = 1003;//文本
    public static final int TOOlBAR_STICKER = 1004;//表情
    public static final int TOOlBAR_FILTER = 1005;//风格
    public static final int TOOlBAR_PIP = 1006;//画中画
    public static final int TOOlBAR_EFFECT = 1007;//特效
    public static final int TOOlBAR_ADJUST = 1008;//调节
    public static final int TOOlBAR_CANVAS = 1009;//背景
    public static final int TOOlBAR_TRANSITION = 1010;//转场
    public static final int TOOLBAR_AUDIO_EDIT = 1011;//音序器
    public static final int TOOLBAR_GRAFFITI = 1012;//涂鸦

    /**
     * Has no members and SOURCE retention, so it is dropped after compilation; the level-1 ids are
     * the plain fields above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FIRST_LEVEL_MENU {
    }

    /**
     * 二级菜单  Level-2 开始-《片段编辑》
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_LEVEL_MENU_OF_CLIP {
        /**
         * Fields of an annotation type are implicitly public static final, so these are
         * compile-time constants read as SECOND_LEVEL_MENU_OF_CLIP.SPLIT. SPLIT, VOLUME, COPY and
         * DELETE recur in other groups with other values, so always qualify them.
         */
        int SPLIT = 2001; //分割
        int FILTER = 2002;//滤镜
        int VOLUME = 2003;
        int SPEED = 2004;
        int CLIP_ANIMATION = 2005;//动画
        int FLIP = 2006;//翻转
        int REPLACE = 2007;
        int MASK = 2008;
        int CUTOUT = 2009;//抠像(绿幕)
        int FREEZE = 2010;
        int REVERSE = 2011;
        int OPAQUE = 2012;//不透明度
        int FADE = 2013;//淡入淡出
        int ADJUST = 2014;//调节
        int COPY = 2015;//复制
        int DELETE = 2016;//删除
    }
    /**
     *二级菜单  <<速度>> 的 三级菜单
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface THIRD_LEVEL_MENU_OF_SPEED{
        /**
         * Third-level ids share the 3xxx range with flip, clip fade, audio fade and rotate; each
         * group keeps its own hundred.
         */
        int  UNIFORM=3401;//匀速
        int CURVED=3402;//曲线
    }
    /**
     *二级菜单  <<翻转>> 的 三级菜单
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface THIRD_LEVEL_MENU_OF_FLIP{
        int  HORIZONTAL=3501;//水平
        int VERTICAL=3502;//垂直
        int ROTATE=3503;//旋转
    }
    /**
     *二级菜单  <<淡入淡出>> 的 三级菜单
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface THIRD_LEVEL_MENU_OF_CLIP_FADE{
        int  FADE_IN=3701;//淡入
        int FADE_OUT=3702;//淡出
    }
    /**
     * 二级菜单  Level-2  -《片段编辑》   结束
     **/

    /**
     * 二级菜单 Level-2 -《音频》软编辑部分
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_LEVEL_MENU_OF_AUDIO {
        int MUSIC = 2101; //音乐
        int EFFECT = 2102; //音效
        int RECORD = 2103; //录音
        int EXTRACT = 2104;//从视频片段提取
    }

    /**
     * 二级菜单 Level-2 -《音频》软编辑部分 结束
     **/

    /**
     * 二级菜单 Level-2 -《音序器》
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_LEVEL_MENU_OF_AUDIO_EDIT {
        int VOLUME = 2111; //音量
        int SPLIT = 2112;//分割
        int FADE = 2113;//淡入淡出
        int DELETE = 2114; //删除
    }

    /**
     * 三级菜单 -《音频淡入淡出》
     **/
    public @interface THIRD_LEVEL_MENU_OF_AUDIO {
        int FADE_IN = 3101; //淡入
        int FADE_OUT = 3102; //淡出
    }

    /**
     * 二级菜单  Level-2 -《画中画》    开始
     **/
    public @interface SECOND_LEVEL_OF_PIP {
        /**
         * Ids 9001-9017 are all taken, though listed out of order; the next free one is 9018.
         */
        int PIP_SPLIT = 9001; //分割
        int PIP_BLEND = 9002;
        int PIP_SPEED = 9003;
        int PIP_ANIMATION = 9004;//动画
        int PIP_TRANSFORM = 9005;
        int PIP_ARRANGE = 9006;


        int PIP_CUTOUT = 9015;//抠像
        int PIP_MASK = 9014;//遮罩
        int PIP_REPLACE = 9013;//替换


        int PIP_OPACITY = 9008;//不透明度

        int PIP_ADJUST = 9010;//调节
        int PIP_FREEZE = 9011;//定格
        int PIP_REVERSE = 9012;//倒放
        int PIP_FILTER = 9009;//滤镜
        int PIP_VOLUME = 9007;//音量

        int PIP_COPY = 9016;//复制
        int PIP_DELETE = 9017;//删除
    }
    /**
     * 二级菜单  Level-2 -《画中画》    结束
     **/

    /**
     * 二级菜单  Level-2 -《表情》   开始
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_LEVEL_MENU_OF_STICKER {
        /**
         * Sticker ids use the 8xxx block, not the 2xxx block of other level-2 groups.
         */
        int VOLUME = 8001; //音量
        int STICKER_ANIMATION = 8002; //动画
        int TRANSFORM = 8003;
        int SPLIT = 8004; //分割
        int COPY = 8005;
        int DELETE = 8006;
    }
    /**
     * 二级菜单  Level-2  -《表情》  结束
     * -----------------------------------------------
     */


    /**
     * 二级菜单  Level-2 -《文本》  开始
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_LEVEL_MENU_OF_TEXT {
        /**
         * Text ids use the 6xxx block.
         */
        int EDIT = 6001;
        int FONT = 6002; // 字体
        int COLOR = 6003; //文本颜色
        int STYLE = 6004;
        int ANIMATION = 6005; //动画
        int SPLIT = 6006;
        int COPY = 6007;
        int DELETE = 6008;
    }

    /**
     * 二级菜单  Level-2 -《文本》 结束
     **/


    /**
     * 二级菜单  Level-2 -《特效》  开始
     **/
    public static final int EFFECT_ADD = 2701;
    /**
     * 2702 is unassigned between EFFECT_ADD and EFFECT_SPLIT.
     */
    public static final int EFFECT_SPLIT = 2703;
    /**
     * 二级菜单  Level-2 -《特效》  结束
     **/

    /**
     * 二级菜单 Level-2 -《调节》  开始
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface SECOND_LEVEL_MENU_OF_ADJUST {
        /**
         * NONE is 2800, not 0, which keeps it inside this block; compare against this NONE, not
         * MenuType.NONE.
         */
        int NONE = 2800;
        int BRIGHTNESS = 2801;
        int CONTRAST = 2802;
        int TEMPERATURE = 2803;
        int VIGNETTE = 2804;
        int SATURATION = 2805;
        int SHARPEN = 2806;
    }

    /**
     * 二级菜单 Level-2 -《调节》  结束
     **/

    /**
     * 三级菜单 -《遮罩》  开始
     **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface THIRD_LEVEL_MENU_OF_MASK {
        /**
         * NONE is 10000 for the same reason; it differs from MenuType.NONE and the adjust NONE.
         */
        int NONE = 10000; //无遮罩
        int LINEAR = 10001; //线性
        int MIRROR = 10002; //镜面
        int CIRCLE = 10003;
        int RECTANGLE = 10004; //矩形
        int HEART = 10005; //心形
        int STAR = 10006; //星形
    }
    /**三级菜单 -《遮罩》   结束
     * ------------------------------------------------------------------------------------**/

    /**
     * Level-2 -《画布比例》   开始
     **/

    public static final int CANVAS_FORMAT = 5001;//画布比例
    /**
     * 5001-5002 are the two canvas entries, 5003-5010 the ratio options, and 5011-5013 the
     * background options.
     */
    public static final int CANVAS_BACKGROUND = 5002;//画布背景
    public static final int CANVAS_FORMAT_FREE = 5003;//画布自由
    public static final int CANVAS_FORMAT_9_16 = 5004;//画布9：16
    public static final int CANVAS_FORMAT_16_9 = 5005;//画布16：9
    public static final int CANVAS_FORMAT_4_5 = 5006;//画布4：5
    public static final int CANVAS_FORMAT_1_1 = 5007;//画布1：1
    public static final int CANVAS_FORMAT_3_4 = 5008;//画布3：4
    public static final int CANVAS_FORMAT_4_3 = 5009;//画布4：3
    public static final int CANVAS_FORMAT_2_dot_39_1 = 5010;//画布2.39：1

    public static final int CANVAS_BACKGROUND_BLUR= 5011;//画布背景模糊
    public static final int CANVAS_BACKGROUND_COLOR = 5012;//画布背景颜色
    public static final int CANVAS_BACKGROUND_ALBUM = 5013;//画布背景相册

    /**
     * Level-3 -《旋转」
     **/
    public static final int CLIP_ROTATE_ROTATE_RIGHT = 3001;//向右旋转
    public static final int CLIP_ROTATE_ROTATE_LEFT = 3002;//向左旋转
    public static final int CLIP_ROTATE_MIRROR = 3003;//左右翻转
    public static final int CLIP_ROTATE_FLIP = 3004;//上下翻转
    /**
     * Empty; the rotate ids 3001-3004 are the class fields above, not members here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface THIRD_LEVEL_MENU_OF_CLIP_ROTATE {
    }

    /**
     * 二级菜单-
     * 第三级菜单-抠像的分侧菜单
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface THIRD_LEVEL_MENU_OF_CUTOUT {
        /**
         * Cutout options sit in their own 11000 block.
         */
        int PICKER=11000;//取色
        int INTENSITY=11001;//强度
        int SHADOW=11002;//阴影
        int RESET=11003;//重置
    }
}
