package com.cydalin.user.iab.bean;

/**
 * Google's OAuth token reply (refresh-token grant), read by GooglePurchaseManager.
 */
public class GoogleAccsessTokenBean {
    public String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
