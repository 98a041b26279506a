/*
 * Records, for one promotion tag, a click count and the timestamp of the last click; all three are
 * set together through the constructor and may be changed later through setters.
 */
package com.cydalin.user.market.poster.promotion.bean;

import java.io.Serializable;

public class PromotionLocalRecord implements Serializable {

    public static final long serialVersionUID = -3350727717205591816L;

    public int clickCount;
    public long lastClickTimeStamp;
    public String promotionTag;

    /**
     * The only constructor, so Java supplies no no-arg one and every instance starts with
     * caller-given values. Java serialization still works because the nearest non-serializable
     * superclass, Object, has a no-arg constructor.
     */
    public PromotionLocalRecord(int clickCount, long lastClickTimeStamp, String promotionTag) {
        this.clickCount = clickCount;
        this.lastClickTimeStamp = lastClickTimeStamp;
        this.promotionTag = promotionTag;
    }

    public int getClickCount() {
        return clickCount;
    }

    public long getLastClickTimeStamp() {
        return lastClickTimeStamp;
    }

    public String getPromotionTag() {
        return promotionTag;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setLastClickTimeStamp(long lastClickTimeStamp) {
        this.lastClickTimeStamp = lastClickTimeStamp;
    }

    public void setPromotionTag(String promotionTag) {
        this.promotionTag = promotionTag;
    }
}
