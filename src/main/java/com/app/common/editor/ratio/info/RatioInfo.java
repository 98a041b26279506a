package com.app.common.editor.ratio.info;

/** The frame ratio of a medium: its AspectRatio value and width / height. */
public class RatioInfo {
    public int ratio;
    public double ratioValue;

    public void setRatio(int ratio, double ratioValue) {
        this.ratio = ratio;
        this.ratioValue = ratioValue;
    }
}
