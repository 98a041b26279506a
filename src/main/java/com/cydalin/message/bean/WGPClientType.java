/*
 * Two client kinds, each with a fixed integer code (4 and 6), read through the type field or
 * getType.
 */
package com.cydalin.message.bean;

/**
 * Client type definition
 *
 *
 */
public enum WGPClientType {

    /**
     * 安卓手机移动端
     */
    ANDROID_APP(4),
    /**
     * 安卓平板端
     */
    ANDROID_PAD(6);

    public final int type;

    WGPClientType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

}
