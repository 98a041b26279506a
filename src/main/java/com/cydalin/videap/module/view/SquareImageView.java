/*
 * Image view that, after normal measuring, sets its height equal to its measured width, so it is
 * always square whatever height constraint its parent offers.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * <pre>
 * 宽高比1 : 1
 * </pre>
 */

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Height comes from the width alone; the parent's height spec is not consulted.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
