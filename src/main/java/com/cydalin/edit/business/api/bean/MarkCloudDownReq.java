package com.cydalin.edit.business.api.bean;

import app.evribex.api.HmacSha256Util;

/**
 * Body of the catalog's download requests (a package's item, a media file): what to download,
 * signed with the app key.
 */
public class MarkCloudDownReq extends MarkCloudBaseReq {
    public int id;
    public int item_id;

    /**
     * Signs the fields in name order, "app_key=..&id=..&item_id=..&ts=..", with HMAC-SHA256 keyed
     * by the app key.
     */
    @Override
    public void disposeAppSign() {
        String plaintext = "app_key=" + app_key + "&id=" + id + "&item_id=" + item_id + "&ts=" + ts;
        app_sign = HmacSha256Util.hmacSha256(plaintext, app_key);
    }
}
