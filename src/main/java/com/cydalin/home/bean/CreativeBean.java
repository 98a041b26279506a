/*
 * Mutable record for one creative entry: a type code (normally one of the constants below), a
 * display name, a source path, an ordering value, and two resource ids for a video and its
 * preview. Values are set through the public fields or the setters.
 */
package com.cydalin.home.bean;

/**
 * 首页创意界面
 */
public class CreativeBean {
    // 地址
    public final static String reverseIdeaPath = "ideas/763696c8-06a4-4cab-897d-e7e4f4bfc1c3";
    public final static String mixedModeIdeaPath = "ideas/c3d8506d-a350-49ff-9c1c-c7272814181b";
    /**
     * Type codes 1 to 6 are distinct ints, but the constructor and setType store any int as given.
     */
    public final static int TYPE_BOOMERANG = 1; // 回旋镖循环
    public final static int TYPE_PUSH_MIRROR = 2; // 对称
    public final static int TYPE_PARTICLE_EFFECTS = 3; // 粒子特效
    public final static int TYPE_CAMERA = 4; // 相机

    public final static int TYPE_REVERSE = 5; // 创意
    public final static int TYPE_MIXED_MODE = 6; // 创意 2

    // 基础信息
    public String name; // 名字
    public String src; // 路径
    public int type; // 类型
    public int order;

    // 视频
    public int videoResId;
    public int videoPreviewResId;

    /**
     * Only type is set here, so name and src stay null and order and both resource ids stay 0
     * until their setters run.
     */
    public CreativeBean(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getSrc() {
        return src;
    }

    public int getType() {
        return type;
    }

    public int getVideoPreviewResId() {
        return videoPreviewResId;
    }

    public int getVideoResId() {
        return videoResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the field that getVideoPreviewResId reads; the setter's name has a capital V in
     * PreView.
     */
    public void setVideoPreViewResId(int videoPreviewResId) {
        this.videoPreviewResId = videoPreviewResId;
    }

    public void setVideoResId(int videoResId) {
        this.videoResId = videoResId;
    }
}
