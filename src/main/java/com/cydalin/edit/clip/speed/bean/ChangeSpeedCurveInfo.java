/*
 * Holds one speed-curve preset: a cover image id and name, a curve name, and two speed-point
 * strings. Callers read the speed points through getSpeed, which falls back to the original points
 * whenever the edited ones have not been set.
 */
package com.cydalin.edit.clip.speed.bean;

import android.text.TextUtils;

/**
 * 速度曲线参数
 */

public class ChangeSpeedCurveInfo {
    public String speed;//变速点信息

    public int coverId;//封面图id
    public String coverName;//封面图名称
    public String name;//变速曲线名字
    public String speedOriginal;//原始的变速点

    public int getCoverId() {
        return coverId;
    }

    public String getCoverName() {
        return coverName;
    }

    public String getName() {
        return name;
    }

    public String getSpeed() {
        // If speed is null or "", speedOriginal is returned instead, so an unedited preset still
        // yields its original points.
        if (TextUtils.isEmpty(speed)) {
            return speedOriginal;
        }
        return speed;
    }

    public String getSpeedOriginal() {
        return speedOriginal;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setSpeedOriginal(String speedOriginal) {
        this.speedOriginal = speedOriginal;
    }
}
