package com.cydalin.edit.business.giphy.bean;

import androidx.annotation.Keep;

/**
 * One GIF (or sticker) found by the GIF search: its id, the small preview and the file to
 * download (a looping MP4 for a GIF, the original GIF for a sticker). Stored as JSON with the
 * installed copy.
 */
@Keep
public class GifDetailBean {
    public String gifId;
    public String keyword;
    public int offset;
    public boolean sticker;
    public String smallUrl;
    public String gifUrl;
    public String mp4Url;

    public String getGifId() {
        return gifId;
    }

    public void setGifId(String gifId) {
        this.gifId = gifId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isSticker() {
        return sticker;
    }

    public void setSticker(boolean sticker) {
        this.sticker = sticker;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    /**
     * The file a download fetches: the GIF for a sticker, the MP4 otherwise.
     */
    public String getDownloadUrl() {
        return sticker ? gifUrl : mp4Url;
    }

    /**
     * The key the installed copy is kept under; a GIF and a sticker of one id are two copies.
     */
    public String getOnlyKey() {
        return (sticker ? "sticker_" : "gif_") + gifId;
    }

    public String getName() {
        return gifId;
    }
}
