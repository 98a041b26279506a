/*
 * A view pager that measures normally and then reshapes its measured size to a
 * widthScale:heightScale ratio read from layout attributes. scaleTarget picks how: 0 keeps the
 * width and derives the height, and 1 keeps the height and derives the width. 2 grows the side
 * that is short of the ratio, and any other value shrinks the side that is too long. With either
 * scale zero or negative, measuring is left unchanged.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.cydalin.edit.R;

/**
 * 按宽高比例调整测量尺寸的ViewPager
 */
public class FixedSizeViewPager extends ViewPager {
    public int widthScale = 0;
    public int heightScale = 0;

    /**
     * Defaults to 3 when the attribute is missing, which takes the shrinking branch.
     */
    public int scaleTarget;

    public FixedSizeViewPager(Context context) {
        super(context);

        readAttributes(context, null);
    }

    public FixedSizeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedSizeViewPager, 0, 0);

        widthScale = typedArray.getInteger(R.styleable.FixedSizeViewPager_fsvpWidthScale, 0);
        heightScale = typedArray.getInteger(R.styleable.FixedSizeViewPager_fsvpHeightScale, 0);

        scaleTarget = typedArray.getInt(R.styleable.FixedSizeViewPager_fsvpScaleTarget, 3);

        typedArray.recycle();
    }

    public int getScaleTarget() {
        return scaleTarget;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthScale <= 0 || heightScale <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            return;
        }

        // Measured first so the children get their specs; only this view's own size is then
        // overridden, without re-measuring them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        switch (scaleTarget) {
            case 0:
                // Example with 16:9 and measured width 1080: height becomes 9 * 1080 / 16 = 607
                // after integer division.
                setMeasuredDimension(
                        measuredWidth,
                        heightScale * measuredWidth / widthScale);
                break;

            case 1:
                setMeasuredDimension(
                        widthScale * measuredHeight / heightScale,
                        measuredHeight);
                break;

            case 2:
                // Cross-multiplying compares ratios without division. 1080x1920 against 16:9 gives
                // 9720 < 30720, so the width grows to 16 * 1920 / 9 = 3413.
                if (measuredWidth * heightScale < measuredHeight * widthScale) {
                    setMeasuredDimension(widthScale * measuredHeight / heightScale, measuredHeight);
                } else {
                    setMeasuredDimension(measuredWidth, heightScale * measuredWidth / widthScale);
                }
                break;

            default:
                // For the same 1080x1920 and 16:9, 9720 > 30720 is false, so the height shrinks to
                // 607.
                if (measuredWidth * heightScale > measuredHeight * widthScale) {
                    setMeasuredDimension(widthScale * measuredHeight / heightScale, measuredHeight);
                } else {
                    setMeasuredDimension(measuredWidth, heightScale * measuredWidth / widthScale);
                }
        }
    }

    public void setScaleTarget(int target) {
        // Unknown values are ignored, keeping the current target.
        if (target != 3 && target != 0 && target != 1 && target != 2) {
            return;
        }
        if (scaleTarget != target) {
            scaleTarget = target;
            // A relayout is needed because the target only acts in onMeasure.
            requestLayout();
            invalidate();
        }
    }
}
