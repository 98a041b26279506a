package com.cydalin.edit.business.market.bean;

import androidx.annotation.Keep;

/**
 * One preview of a market item (an image or a clip) with its title.
 */
@Keep
public class MarketDetailPreviewsBean {
    public String type;
    public String title;
    public String url;
    public String poster;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
