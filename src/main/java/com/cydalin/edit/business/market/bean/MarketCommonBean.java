package com.cydalin.edit.business.market.bean;

import androidx.annotation.Keep;

/**
 * One market item as the editor's panels show it, mapped from the catalog's beans
 * (app.market.MarketMapper). It is stored as JSON with the installed package.
 */
@Keep
public class MarketCommonBean {
    public String id;
    public String name;
    public String onlyKey;
    public String android_purchase_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOnlyKey() {
        return onlyKey;
    }

    public void setOnlyKey(String onlyKey) {
        this.onlyKey = onlyKey;
    }

    public String getAndroid_purchase_id() {
        return android_purchase_id;
    }
}
