/*
 * Forces a SurfaceView's measured size: a positive fixedWidth or fixedHeight replaces that
 * dimension, and otherwise the size from the parent's spec is used, whatever its mode.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

/**
 * @describe：设置定值surfaceView
 */

public class MySurfaceView extends SurfaceView {
    public float fixedWidth;
    public float fixedHeight;

    public MySurfaceView(Context context) {
        super(context);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // The cast truncates, so a fixedWidth of 300.7 measures as 300 px; a value of 0 or less
        // falls back to the spec size.
        setMeasuredDimension(fixedWidth > 0 ? (int) fixedWidth : measuredWidth,
                fixedHeight > 0 ? (int) fixedHeight : measuredHeight);
    }
}
