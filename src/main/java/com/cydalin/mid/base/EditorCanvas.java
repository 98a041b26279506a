/*
 * Holds the canvas background settings (color, blur, size, background mode and image) and reads
 * and writes them as JSON. A color LiveData is created lazily by getColorMutableLiveData, and
 * setBackgroundColor publishes to it only after it exists. copy and the copy constructor deep-copy
 * the size but carry over no LiveData, so copies start with no observers.
 */
package com.cydalin.mid.base;

import androidx.lifecycle.MutableLiveData;

import com.cydalin.mid.project.IDataSerializer;

import app.log.LogManager;

import org.json.JSONObject;

/**
 * 画布用户输入 背景颜色 模糊等
 */
public class EditorCanvas implements IEditorCanvas, ICopying<EditorCanvas>, IDataSerializer {

    public static String TAG = "EditorCanvas";
    /**
     * Zero until setBackgroundColor or deSerializer changes it.
     */
    public int mColor = 0x00000000;
    public float mBlur = 0;
    public Size mSize;

    /**
     * 画布 背景模式，-1 为无
     */
    public int mode = -1;
    public String backgroundImg = null;


    /**
     * Null until getColorMutableLiveData creates it.
     */
    public MutableLiveData<Integer> mColorMutableLiveData;
    /**
     * setSize does not publish to this LiveData; only getSizeMutableLiveData touches it here.
     */
    public MutableLiveData<Size> mSizeMutableLiveData;

    public EditorCanvas(Size size) {
        this.mSize = size;
    }

    @Override
    public int getBackgroundColor() {
        return mColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        mColor = color;
        if (null != mColorMutableLiveData) {
            // LiveData.setValue must run on the main thread, so setBackgroundColor must be called
            // there once the LiveData exists.
            mColorMutableLiveData.setValue(color);
        }
    }

    @Override
    public void setBlur(float blur) {
        mBlur = blur;
    }

    @Override
    public float getBlur() {
        return mBlur;
    }

    @Override
    public void setSize(Size size) {
        mSize = size;
    }

    @Override
    public Size getSize() {
        return mSize;
    }

    @Override
    public int getBackgroundMode() {
        return mode;
    }

    @Override
    public int setBackgroundMode(int mode) {
        // Returns the stored mode so callers can chain on the value just set.
        this.mode = mode;
        return this.mode;
    }

    @Override
    public void setBackgroundImg(String img) {
        this.backgroundImg = img;
    }

    @Override
    public String getBackgroundImg() {
        return backgroundImg;
    }

    @Override
    public String toString() {
        return "EditorCanvas{"
                + "mColor=" + mColor
                + ", mBlur=" + mBlur
                + ", mSize=" + mSize
                + ", mode=" + mode
                + ", backgroundImg=" + backgroundImg
                + '}';
    }

    /**
     * The source must have a non-null size, because its copy() is called directly.
     */
    public EditorCanvas(EditorCanvas canvas) {
        this.mSize = canvas.getSize().copy();
        this.mColor = canvas.mColor;
        this.mBlur = canvas.mBlur;
        this.mode = canvas.mode;
        this.backgroundImg = canvas.backgroundImg;
    }

    @Override
    public EditorCanvas copy() {
        return new EditorCanvas(this);
    }

    public MutableLiveData<Integer> getColorMutableLiveData() {
        if (null == mColorMutableLiveData) {
            mColorMutableLiveData = new MutableLiveData<>();
        }
        return mColorMutableLiveData;
    }

    public MutableLiveData<Size> getSizeMutableLiveData() {
        if (null == mSizeMutableLiveData) {
            mSizeMutableLiveData = new MutableLiveData<>();
        }
        return mSizeMutableLiveData;
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject serializer = new JSONObject();
        // A failed put is logged and the partly filled object is still returned; org.json drops
        // the backgroundImg key when the value is null.
        try {
            serializer.put("mColor", mColor);
            serializer.put("mBlur", mBlur);
            serializer.put("mSize", mSize.toSerializer());
            serializer.put("mode", mode);
            serializer.put("backgroundImg", backgroundImg);
        } catch (Exception e) {
            LogManager.error(TAG, e.toString());
        }
        return serializer;
    }

    @Override
    public void deSerializer(JSONObject object) {
        if (null == object) {
            return;
        }
        // Missing keys give defaults rather than keeping current values: 0 for color and mode (not
        // the -1 "none" mode), NaN for blur, and an empty string for backgroundImg. A null image
        // therefore returns as an empty string, and mSize must be non-null. None of these values
        // is published to the color LiveData.
        mColor = object.optInt("mColor");
        mBlur = (float) object.optDouble("mBlur");
        mSize.deSerializer(object.optJSONObject("mSize"));
        mode = object.optInt("mode");
        backgroundImg = object.optString("backgroundImg");
    }
}
