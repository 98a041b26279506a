/*
 * Holds a watermark picture's path and its placement box (x, y, width, height) as plain values,
 * and makes copies of them through clone.
 */
package com.veltatix.sdk.bean.watermark;

/** The picture laid over the export as a watermark, and where. */
public class WaterMarkData implements Cloneable {
    private String picturePath;
    private float x;
    private float y;
    private float width;
    private float height;

    public String getPicturePath() { return picturePath; }
    public void setPicturePath(String picturePath) { this.picturePath = picturePath; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }

    /**
     * Every field is a primitive or a String, so the shallow copy from Object.clone shares nothing
     * that can be changed through it; because the class is Cloneable, the catch never runs.
     */
    @Override
    public WaterMarkData clone() {
        try {
            return (WaterMarkData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
