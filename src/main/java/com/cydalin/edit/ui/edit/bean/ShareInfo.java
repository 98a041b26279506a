/*
 * Describes one share target. TYPE_ codes pick the target, PACKAGE_NAME_ strings hold application
 * package names, and each instance carries the icon, label, package and tip icon for one row.
 */
package com.cydalin.edit.ui.edit.bean;

public class ShareInfo {
    /**
     * win的Gwire
     */
    public static final int TYPE_VIDEAP = 1;

    /**
     * The eight type codes run 1 to 8 with no gaps or repeats, so the next free code is 9.
     */
    public static final int TYPE_FILMORA = 2;
    /**
     * android youtube
     */
    public static final int TYPE_YOUTUBE = 3;
    /**
     * android inshot
     */
    public static final int TYPE_INSHOT = 4;
    /**
     * android tiktok
     */
    public static final int TYPE_TIKTOK = 5;
    /**
     * 更多
     */
    public static final int TYPE_MORE = 6;

    /**
     * facebook
     */
    public static final int TYPE_FACE_BOOK = 7;

    /**
     * TYPE_WHATS_APP
     */
    public static final int TYPE_WHATS_APP = 8;

    /**
     * There are ten package names but only eight TYPE_ codes, and the two sets do not correspond
     * one to one. Package names are case-sensitive, so each string matches only a package spelled
     * identically.
     */
    public static final String PACKAGE_NAME_TIKTOK = "com.zhiliaoapp.musically";
    public static final String PACKAGE_NAME_KUAISHOU = "com.smile.gifmaker";
    public static final String PACKAGE_NAME_DOUYIN = "com.ss.android.ugc.aweme";
    public static final String PACKAGE_NAME_BILIBILI = "tv.danmaku.bili";
    public static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_NAME_YOUTUBE = "com.google.android.youtube";
    public static final String PACKAGE_NAME_TUMBLR = "com.tumblr";
    public static final String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    public static final String PACKAGE_NAME_WHATS_APP = "com.whatsapp";


    /**
     * item 左边icon样式
     */
    public int iconResId;
    /**
     * item icon文字
     */
    public String text;
    /**
     * 包名id
     */
    public String packageId;
    /**
     * 分享至item右边的图标提示
     */
    public int tipsResId;
    /**
     * The constructor always sets this field; no other field gets a value at creation.
     */
    public int type;

    /**
     * iconResId and tipsResId start at 0, and text and packageId start at null until their setters
     * run, so a row built from type alone has no icon or label.
     */
    public ShareInfo(int type) {
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTipsResId() {
        return tipsResId;
    }

    public void setTipsResId(int tipsResId) {
        this.tipsResId = tipsResId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
