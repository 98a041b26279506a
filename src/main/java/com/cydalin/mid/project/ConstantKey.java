/*
 * String constants used by the project code: file-name suffixes for NLE data, theme and project
 * info sources, the file name for a project cover image, and package names of several other
 * Android apps.
 */
package com.cydalin.mid.project;

/**
 * Constant key
 */
public class ConstantKey {

    public static final String NLE_DATA_SOURCE_SUFFIX = ".nledata";
    public static final String THEME_INFO_SOURCE_SUFFIX = ".theme";
    public static final String PROJECT_INFO_SOURCE_SUFFIX = ".project";
    public static final String NLE_PROJECT_COVER = "cover.jpg";

    /**
     * Package identifiers of other Android apps, kept as plain strings; each trailing comment
     * names its app.
     */
    public static final String PACKAGENAME_INSTAGRAM = "com.instagram.android";  //Instagram
    public static final String PACKAGENAME_YOUTUBE = "com.google.android.youtube";//youtube
    public static final String PACKAGENAME_FACEBOOK = "com.facebook.katana";      //Facebook
    public static final String PACKAGENAME_TUMBLR = "com.tumblr";                            //Tumblr
    public static final String PACKAGENAME_WHATSAPP = "com.whatsapp";                  //WhatsApp
    public static final String PACKAGENAME_TIKTOK = "com.zhiliaoapp.musically"; //TikTok

}
