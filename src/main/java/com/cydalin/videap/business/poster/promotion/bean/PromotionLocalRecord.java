/*
 * Holds a click count, the time of the last click and a tag string for one promotion, in a mutable
 * Serializable record whose constructor sets all three. The accessors store and return values as
 * given, so a negative count or a zero timestamp is kept without complaint.
 */
package com.cydalin.videap.business.poster.promotion.bean;

import java.io.Serializable;

/**
 * 推广活动本地记录
 */
public class PromotionLocalRecord implements Serializable {
    /**
     * Keeping this fixed keeps previously serialized records readable after changes Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = -3350727717205591816L;

    private int clickCount;
    private long  lastClickTimeStamp;
    private String promotionTag;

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
