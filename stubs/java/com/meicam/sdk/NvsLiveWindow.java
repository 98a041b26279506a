package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the video SDK's preview surface: a plain view; screenshots are blank frames of its size. */
public class NvsLiveWindow extends FrameLayout {
    public static final int FILLMODE_PRESERVEASPECTCROP = 0;
    public static final int FILLMODE_PRESERVEASPECTFIT = 1;
    public static final int FILLMODE_STRETCH = 2;

    private int fillMode = FILLMODE_PRESERVEASPECTFIT;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(int mode) {
        fillMode = mode;
    }

    public int getFillMode() {
        return fillMode;
    }

    /**
     * A view not yet laid out, with width or height 0, still gives a side of 1 pixel rather than
     * failing.
     */
    public Bitmap takeScreenshot() {
        return Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
    }

    public android.graphics.PointF mapCanonicalToView(android.graphics.PointF p) {
        return new android.graphics.PointF(p.x + getWidth() / 2f, getHeight() / 2f - p.y);
    }

    public android.graphics.PointF mapViewToCanonical(android.graphics.PointF p) {
        return new android.graphics.PointF(p.x - getWidth() / 2f, getHeight() / 2f - p.y);
    }
}
