/*
 * Holds canvas settings locally and forwards background color and project size to a root
 * NativeClipComposite set through setRoot. Background image and mode are only stored here, and
 * blur is read from the canvas passed to bridge, so getBlur needs bridge called first.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeClip;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.mid.base.IEditorCanvas;
import com.cydalin.mid.base.Size;

import java.util.List;

public class EditorCanvasBridge implements IEditorCanvas {

    public static final String TAG = "EditorCanvasBridge";

    public int mBackgroundColor;

    public String mBackgroundImage;

    public Size mSize;

    public NativeClipComposite mRoot;

    public List<NativeClip> mNativeClips;

    public int mBackgroundMode;

    public IEditorCanvas mCanvas;

    public void init() {

    }


    public void setRoot(NativeClipComposite root) {
        mRoot = root;
    }

    public void bridge(IEditorCanvas canvas) {
        mCanvas = canvas;
    }

    @Override
    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        // The color is stored even without a root, but it reaches the native side only if setRoot
        // ran before this call.
        if (mRoot != null) {
            mRoot.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public String getBackgroundImg() {
        return mBackgroundImage;
    }

    @Override
    public void setBackgroundImg(String backgroundImg) {
        mBackgroundImage = backgroundImg;
    }

    @Override
    public int getBackgroundMode() {
        return mBackgroundMode;
    }

    @Override
    public int setBackgroundMode(int mBackgroundMode) {
        this.mBackgroundMode = mBackgroundMode;
        // Returns the value just stored.
        return mBackgroundMode;
    }

    @Override
    public float getBlur() {
        return mCanvas.getBlur();
    }

    @Override
    public void setBlur(float blur) {

    }

    @Override
    public Size getSize() {
        return mSize;
    }

    @Override
    public void setSize(Size size) {
        mSize = size;
        // Unlike setBackgroundColor, this has no null guard, so setRoot must have run and size
        // must be non-null.
        mRoot.setProjectSize(size.mWidth, size.mHeight);
    }
}
