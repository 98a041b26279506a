/*
 * Holds one key frame: position, scale, rotation, alpha and a hidden flag, plus its timeline
 * position and original frame index. It supports copying, value equality, ordering and a JSON
 * round trip. equals, hashCode, copy, toSerializer and deSerializer each cover the same nine
 * fields, so a new field has to be added to all of them. Fields are public and also have
 * accessors, and both paths change the same state.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

public class KeyFrameInfo implements ICopying<KeyFrameInfo>, IDataSerializer, Comparable<KeyFrameInfo> {

    public double x;
    public double y;
    // 缩放值
    public double scaleX;
    public double scaleY;
    //角度
    public int rotate;

    //透明度
    public int alpha;

    //该关键帧是否隐藏
    public boolean isHide;

    public double getTimeLinePos() {
        return timeLinePos;
    }

    public void setTimeLinePos(double timeLinePos) {
        this.timeLinePos = timeLinePos;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getOriginalFrame() {
        return originalFrame;
    }

    public void setOriginalFrame(int originalFrame) {
        this.originalFrame = originalFrame;
    }

    // 关键帧时间位置
    public double timeLinePos;

    //原始帧的位置
    public int originalFrame;

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * Orders frames by their hashCode values, not by timeLinePos. Equal frames compare as 0, and
     * so do distinct frames whose hashes collide.
     */
    @Override
    public int compareTo(KeyFrameInfo o) {
        return Integer.compare(this.hashCode(), o.hashCode());
    }

    /**
     * This form leaves timeLinePos, alpha and originalFrame at 0 and isHide false.
     */
    public KeyFrameInfo(double x, double y, double scaleX, double scaleY, int rotate) {
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotate = rotate;
    }

    @Override
    public KeyFrameInfo copy() {
        // Passes all nine fields through the full constructor. Every field is primitive, so the
        // copy shares no state with this instance.
        return new KeyFrameInfo(timeLinePos, x, y, scaleX, scaleY, rotate, alpha, originalFrame,isHide);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || KeyFrameInfo.class != o.getClass()) return false;
        KeyFrameInfo that = (KeyFrameInfo) o;
        // Double.compare counts NaN as equal to NaN, so a frame read back with missing doubles
        // still equals itself, and it treats 0.0 and -0.0 as different. Double.hashCode, used
        // through Objects.hash below, follows the same rules.
        return Double.compare(that.timeLinePos, timeLinePos) == 0 &&
                Double.compare(that.x, x) == 0 &&
                Double.compare(that.y, y) == 0 &&
                Double.compare(that.scaleX, scaleX) == 0 &&
                Double.compare(that.scaleY, scaleY) == 0 &&
                rotate == that.rotate &&
                alpha == that.alpha &&
                originalFrame == that.originalFrame &&
                isHide==that.isHide;
    }

    @Override
    public int hashCode() {
        return Objects.hash(timeLinePos,x, y, scaleX, scaleY, rotate, alpha, originalFrame,isHide);
    }

    /**
     * Same as the nine-argument constructor, except isHide keeps its default of false.
     */
    public KeyFrameInfo(double timeLinePos, double x, double y, double scaleX, double scaleY, int rotate, int alpha, int originalFrame) {
        this.timeLinePos = timeLinePos;
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotate = rotate;
        this.alpha = alpha;
        this.originalFrame = originalFrame;
    }

    public KeyFrameInfo(double timeLinePos, double x, double y, double scaleX, double scaleY, int rotate, int alpha, int originalFrame,boolean isHide) {
        this.timeLinePos = timeLinePos;
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotate = rotate;
        this.alpha = alpha;
        this.originalFrame = originalFrame;
        this.isHide=isHide;
    }

    public KeyFrameInfo() {
    }

    @Override
    public JSONObject toSerializer() {
        // The ints and the boolean are always written; the doubles go through putDouble.
        JSONObject value = new JSONObject();
        try {
            putDouble(value, "timeLinePos", this.timeLinePos);
            putDouble(value, "x", this.x);
            putDouble(value, "y", this.y);
            putDouble(value, "scaleX", this.scaleX);
            putDouble(value, "scaleY", this.scaleY);
            value.put("rotate", this.rotate);
            value.put("alpha", this.alpha);
            value.put("originalFrame", this.originalFrame);
            value.put("isHide",this.isHide);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // Non-finite values are left out, so deSerializer reads them back as NaN.
    private static void putDouble(JSONObject value, String key, double d) throws Exception {
        if (!Double.isNaN(d) && !Double.isInfinite(d)) {
            value.put(key, d);
        }
    }

    @Override
    public void deSerializer(JSONObject value) {

        // A null object leaves every field unchanged.
        if (value == null) {
            return;
        }

        try {

            // optDouble gives NaN for an absent key, which restores the non-finite values that
            // putDouble left out. optInt gives 0 and optBoolean gives false. Every field is
            // overwritten, so a missing key resets it: {"x":1.5} yields x 1.5, y NaN, rotate 0 and
            // isHide false.
            this.timeLinePos = value.optDouble("timeLinePos");
            this.x = value.optDouble("x");
            this.y = value.optDouble("y");
            this.scaleX = value.optDouble("scaleX");
            this.scaleY = value.optDouble("scaleY");
            this.rotate = value.optInt("rotate");
            this.alpha = value.optInt("alpha");
            this.originalFrame = value.optInt("originalFrame");
            this.isHide=value.optBoolean("isHide");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
