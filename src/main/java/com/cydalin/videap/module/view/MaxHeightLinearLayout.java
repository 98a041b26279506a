/*
 * Linear layout whose measured height is capped at a settable maximum.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 设置限定高度
 */
public class MaxHeightLinearLayout extends LinearLayout {

    private int maxHeight;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int measureSpec = heightMeasureSpec;
        // The cap applies only when set and smaller than the offered size, and the mode is kept.
        // Example: AT_MOST 800 with maxHeight 500 becomes AT_MOST 500; an UNSPECIFIED spec usually
        // carries size 0 and is left alone.
        if (maxHeight > 0 && maxHeight < heightSize) {
            measureSpec =  View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }
        super.onMeasure(widthMeasureSpec, measureSpec);
    }

    /**
     * Zero or less turns the cap off; the new value is used at the next measure pass, which this
     * method does not request.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
