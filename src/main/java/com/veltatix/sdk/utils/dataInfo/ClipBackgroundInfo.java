/*
 * Describes a clip's background: a mode string from the MODE_ constants, the solid color, blur
 * amount or image path that the mode uses, the scene size, and a nested Transform for scale,
 * offset and rotation. Setting a path to an existing image reads only the image's bounds to fill
 * sourceWidth, sourceHeight and fileName. It also stores paths outside the asset folder in
 * PrefsStore, where getCustomImagePath reads them back for any instance. clone shares the plain
 * fields with the copy and gives it its own Transform.
 */
package com.veltatix.sdk.utils.dataInfo;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.meicam.sdk.NvsColor;

import app.base.common.constants.FileConstants;
import app.common.PrefsStore;
import java.io.File;

/**
 * 视频背景对应的信息类
 */
public class ClipBackgroundInfo implements Cloneable {
    /**
     * Plain holder of scale, translation and two rotations. clone copies all five fields, while
     * toString leaves out extraRotation.
     */
    public static final class Transform implements Cloneable{
        public float scale = 1;
        public float transX, transY;
        public float rotation = 0.f;
        public float extraRotation = 0.f;

        @Override
        public Object clone() {
            Transform trans = null;
            try {
                trans = (Transform) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                trans = new Transform();
                trans.transY = transY;
                trans.transX = transX;
                trans.scale = scale;
                trans.rotation = rotation;
                trans.extraRotation = extraRotation;
            }
            return trans;
        }

        @Override
        public String toString() {
            return "Transform{" +
                    "scale=" + scale +
                    ", transX=" + transX +
                    ", transY=" + transY +
                    ", rotation=" + rotation +
                    '}';
        }
    }
    public static final String MODE_NONE = "none";
    public static final String MODE_COLOR = "Color Solid";
    public static final String MODE_BLUR = "Blur";
    public static final String MODE_IMAGE = "Image";

    /**
     * Starts as MODE_NONE; setMode accepts any string without checking it against these constants.
     */
    public String mode = MODE_NONE;
    public NvsColor color;
    public float blurValue;
    public String imagePath;
    /**
     * The scene size defaults to 1280 by 720 until it is set.
     */
    public int sceneWidth = 1280;
    public int sceneHeight = 720;
    /**
     * Filled only by setImagePath when the file exists; otherwise they keep their earlier values.
     */
    public int sourceWidth;
    public int sourceHeight;
    public String fileName;
    public Transform transform = new Transform();



    /**
     * 获取背景模式
     *
     * @return 背景模式字符串
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param mode 背景模式字符串
     *             @see #MODE_COLOR
     *             @see #MODE_BLUR
     *             @see #MODE_IMAGE
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * 获取颜色，如果背景是纯色
     *
     * @return 颜色
     */
    public NvsColor getColor() {
        return color;
    }

    /**
     * 设置背景颜色
     *
     * @param color 背景颜色
     */
    public void setColor(NvsColor color) {
        this.color = color;
    }

    /**
     * 获取模糊程度
     *
     * @return 模糊程度
     */
    public float getBlurValue() {
        return blurValue;
    }

    /**
     * 设置模糊程度
     *
     * @param blurValue 模糊程度
     */
    public void setBlurValue(float blurValue) {
        this.blurValue = blurValue;
    }

    /**
     * 获取背景图片地址
     *
     * @return 获取背景图片地址
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * 设置背景图片地址
     *
     * @param imagePath 背景图片地址
     */
    public void setImagePath(String imagePath) {
        // The path is stored first, even when it is empty or points to a missing file, so
        // getImagePath returns it either way. The remaining fields change only when the file
        // exists.
        this.imagePath = imagePath;
        if(TextUtils.isEmpty(imagePath)){
            return;
        }
        File file = new File(imagePath);
        if(file.exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile returns no bitmap and only fills outWidth and
            // outHeight, so no pixel memory is allocated. Both are -1 when the file cannot be
            // decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            fileName = file.getName();
            sourceWidth = options.outWidth;
            sourceHeight = options.outHeight;
            String parent = file.getParent();
            // Paths whose parent folder ends with FileConstants.ASSET_FOLDER are not remembered.
            // Any other existing image becomes the shared customImagePath and overwrites the one
            // stored before.
            if (!TextUtils.isEmpty(parent) && !parent.endsWith(FileConstants.ASSET_FOLDER)) {
                PrefsStore.putString("customImagePath", imagePath);
            }
        }
    }

    public int getSceneWidth() {
        return sceneWidth;
    }

    public void setSceneWidth(int sceneWidth) {
        this.sceneWidth = sceneWidth;
    }

    public int getSceneHeight() {
        return sceneHeight;
    }

    public void setSceneHeight(int sceneHeight) {
        this.sceneHeight = sceneHeight;
    }

    /**
     * Reads the shared preference written by setImagePath, not this instance's imagePath; null
     * when nothing has been stored.
     */
    public String getCustomImagePath() {
        return PrefsStore.getString("customImagePath", null);
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransX(float transX) {
        transform.transX = transX;
    }

    public void setTransY(float transY) {
        transform.transY = transY;
    }

    public void setScale(float scale) {
        transform.scale = scale;
    }

    /**
     * Sets only rotation; extraRotation keeps its value.
     */
    public void setAngle(float Angle) {
        transform.rotation = Angle;
    }

    @Override
    public Object clone() {
        ClipBackgroundInfo backgroundInfo = null;
        try {
            // super.clone copies every field, so color stays shared with the original, while
            // transform is replaced by its own clone on the next line.
            backgroundInfo = (ClipBackgroundInfo) super.clone();
            backgroundInfo.transform = (Transform) transform.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            backgroundInfo = new ClipBackgroundInfo();
            backgroundInfo.setMode(this.mode);
            backgroundInfo.setSceneHeight(this.sceneHeight);
            backgroundInfo.setSceneWidth(this.sceneWidth);
            backgroundInfo.setImagePath(this.imagePath);
            backgroundInfo.setBlurValue(this.blurValue);
            backgroundInfo.setColor(this.color);
            backgroundInfo.setTransform((Transform) transform.clone());
        }
        return backgroundInfo;
    }

    /**
     * Copies four values into this instance's existing Transform instead of keeping the argument,
     * so later edits to the argument do not reach this object. extraRotation is not copied.
     */
    public void setTransform(Transform transform) {
        this.transform.rotation = transform.rotation;
        this.transform.scale = transform.scale;
        this.transform.transX = transform.transX;
        this.transform.transY = transform.transY;
    }

    @Override
    public String toString() {
        return "ClipBackgroundInfo{" +
                "mode='" + mode + '\'' +
                ", color=" + color +
                ", blurValue=" + blurValue +
                ", imagePath='" + imagePath + '\'' +
                ", sceneWidth=" + sceneWidth +
                ", sceneHeight=" + sceneHeight +
                ", " + (transform != null ? transform.toString() : "") +
                '}';
    }
}
