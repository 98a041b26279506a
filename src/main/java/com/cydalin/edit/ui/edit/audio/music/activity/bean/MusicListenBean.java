package com.cydalin.edit.ui.edit.audio.music.activity.bean;

/**
 * Where a catalog track can be listened to.
 */
public class MusicListenBean {
    public String url;

    public String getUrl() {
        return url;
    }
}
