/*
 * Mutable holder pairing an image id with a content id for one promotion banner entry, exposed
 * both as public fields and through getters and setters.
 */
package com.cydalin.promotion.bean;

public class PromotionBannerItem {

    public int imgId;
    public int contentId;

    public PromotionBannerItem(int imgId, int contentId) {
        this.imgId = imgId;
        this.contentId = contentId;
    }

    public int getContentId() {
        return contentId;
    }

    public int getImgId() {
        return imgId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
