/*
 * Push channels, each with the integer code that getValue returns (3, 4 or 5).
 */
package com.cydalin.message.bean;

/**
 * 推送系统类型
 *
 *
 */
public enum WGPPushChannel {

    FCM(3),
    JIGUANG(4),
    HUAWEI(5);

    public final int value;

    WGPPushChannel(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;

    }
}
