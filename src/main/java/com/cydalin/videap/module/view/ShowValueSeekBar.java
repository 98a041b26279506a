/*
 * Seek bar that maps its integer progress onto a float range with a set number of decimals and a
 * unit, draws the minimum label before the track and the maximum after it, and while pressed shows
 * the current value above the thumb. Room for labels and value is made by growing the padding
 * beyond what was set at creation, recomputed by updateLabels after each range change and each
 * change of the pressed state. The displayed value is refreshed on each draw, and
 * getCurrentValueFloat reads that last displayed text.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cydalin.libcommon.utils.NumberUtils;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 显示当前进度值得进度条
 */
public class ShowValueSeekBar extends AppCompatSeekBar {

    private String minLabel;
    private String maxLabel;
    private String valueText;
    private float minValue;
    private float maxValue;
    private int decimals;
    private String unit;
    private Paint textPaint;
    /**
     * Padding from the layout, kept so each updateLabels adds label space to these base values
     * instead of piling onto padding it set before.
     */
    private int startPadding;
    private int topPadding;
    private int endPadding;
    private int bottomPadding;
    private final int labelGap;
    private boolean pressed;

    public ShowValueSeekBar(Context context) {
        this(context, null);
    }

    public ShowValueSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public ShowValueSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShowValueSeekBar, defStyleAttr, 0);
        // Attributes are read by position: 4 text size, 3 label gap, 1 minimum, 0 maximum, with
        // defaults 20 px, 8 px, 0 and 100; the positions follow the attribute order in the
        // ShowValueSeekBar styleable.
        int textSize = array.getDimensionPixelSize(4, 20);
        labelGap = array.getDimensionPixelSize(3, 8);
        minValue = array.getInt(1, 0);
        maxValue = array.getInt(0, 100);
        array.recycle();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        startPadding = getPaddingStart();
        topPadding = getPaddingTop();
        endPadding = getPaddingEnd();
        bottomPadding = getPaddingBottom();
        updateLabels();
    }

    public void setRange(float minValue, float maxValue) {
        setRange(minValue, maxValue, "", 0);
    }

    public void setRange(float minValue, float maxValue, String unit, int decimals) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit;
        this.decimals = decimals;

        // Max becomes the number of steps: (max - min) times 10^decimals, computed in BigDecimal
        // from decimal strings, truncated, and at least 1. Example: range 0 to 1.5 with 1 decimal
        // gives 15 steps.
        setMax(Math.max(1, new BigDecimal(String.valueOf(maxValue)).subtract(new BigDecimal(String.valueOf(minValue))).multiply(new BigDecimal(String.valueOf(Math.pow(10, decimals)))).intValue()));
        updateLabels();
    }

    private void updateLabels() {
        minLabel = formatValue(minValue);
        maxLabel = formatValue(maxValue);
        float leftPadding = textPaint.measureText(minLabel) + labelGap;
        float rightPadding = textPaint.measureText(maxLabel) + labelGap;
        // A row of font height for the value text is reserved at the top only while pressed.
        float valuePadding = pressed ? textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top : 0;
        setPaddingRelative((int) (startPadding + leftPadding), (int) (topPadding + valuePadding), (int) (endPadding + rightPadding), bottomPadding);
        // Called with the current size so track and thumb bounds are fitted again to the new
        // padding; before the first measure these sizes are 0.
        onSizeChanged(getMeasuredWidth(), getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
    }

    private void updateValueText() {
        // Converted with one more decimal than shown, then rounded to decimals by formatValue.
        valueText = formatValue(NumberUtils.progressToValue(getProgress(), minValue, maxValue, getMax(), decimals + 1));
    }

    private String formatValue(float value) {
        BigDecimal decimal = new BigDecimal(String.valueOf(value));
        int newScale = decimals;
        BigDecimal setScale = decimal.setScale(newScale, RoundingMode.HALF_UP);
        // Rounds half up to decimals. Zero decimals or a zero value print as an integer; otherwise
        // the float text drops trailing zeros, so 2.499 with 2 decimals prints 2.5. The unit stays
        // null, adding no suffix, until the four-argument setRange sets it.
        String result = decimals == 0 || value == 0 ? ("" + setScale.intValue()) : ("" + setScale.floatValue());
        return result + (unit == null ? "" : unit);
    }

    public float getCurrentValueFloat() {
        try {
            // valueText is only set during onDraw, so this returns the value from the last draw;
            // before any draw it is null and the catch returns 0, as it does for text that is not
            // a number.
            return Float.parseFloat(unit == null ? valueText : valueText.replace(unit, ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public int getCurrentValueInt() {
        // Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return (int) getCurrentValueFloat();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        String value;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        updateValueText();
        if (pressed) {
            float value_left;
            if (isRtl) {
                // In RTL the track starts from the end padding and the thumb position is mirrored
                // using max − progress. In both directions the value text is centered over that
                // position.
                value_left = getPaddingEnd() + (getMeasuredWidth() - getPaddingStart() - getPaddingEnd()) * (getMax() - getProgress()) * 1f / getMax() - textPaint.measureText(valueText) / 2;
                value = valueText;
            } else {
                // The value text is centred over the thumb's share of the track. Example: width
                // 600, both paddings 60, progress 25 of 100: 60 + 480 × 0.25 = 180, minus half the
                // text width.
                value_left = getPaddingStart() + (getMeasuredWidth() - getPaddingStart() - getPaddingEnd()) * getProgress() * 1f / getMax() - textPaint.measureText(valueText) / 2;
                value = valueText;
            }
            // A baseline at descent - top puts the text's top edge at y = descent, inside the
            // font-height row of top padding reserved while pressed.
            canvas.drawText(value, value_left, metrics.descent - metrics.top, textPaint);
        }
        // Labels are centred vertically between the top padding and the bottom edge, pulled down
        // by the descent.
        float baseline = (getPaddingTop() + getMeasuredHeight()) * 1f / 2 + metrics.descent;
        if (isRtl) {
            canvas.drawText(minLabel, getMeasuredWidth() - getPaddingStart() + labelGap, baseline, textPaint);
        } else {
            // The min label starts at the base padding, and the max label just after the track end
            // plus labelGap, both inside the space updateLabels added.
            canvas.drawText(minLabel, startPadding, baseline, textPaint);
        }
        // Track and thumb are drawn between the two labels.
        super.onDraw(canvas);
        if (isRtl) {
            canvas.drawText(maxLabel, endPadding, baseline, textPaint);
        } else {
            canvas.drawText(maxLabel, getMeasuredWidth() - getPaddingEnd() + labelGap, baseline, textPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect progressBound = getProgressDrawable().copyBounds();
        float progressHeight = ResourceUtils.getDimension(R.dimen.seek_bar_progress_height);
        float thumbSize = ResourceUtils.getDimension(R.dimen.seek_bar_thumb_size) / 2f;
        // When the progress drawable is taller than the seek_bar_progress_height dimension it is
        // shrunk to that height around its own centre, and the thumb becomes a square of
        // seek_bar_thumb_size centred on the thumb's current x and the track's centre y.
        if (progressBound.height() > progressHeight) {
            Rect newBound = new Rect(progressBound.left, (int) (progressBound.exactCenterY() - progressHeight / 2f), progressBound.right, (int) (progressBound.exactCenterY() + progressHeight / 2f));
            getProgressDrawable().setBounds(newBound);
            Rect thumbBound = getThumb().copyBounds();
            Rect newThumbBound = new Rect((int) (thumbBound.exactCenterX() - thumbSize), (int) (progressBound.exactCenterY() - thumbSize), (int) (thumbBound.exactCenterX() + thumbSize), (int) (progressBound.exactCenterY() + thumbSize));
            getThumb().setBounds(newThumbBound);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasPressed = pressed;
        int action = event.getActionMasked();
        // Down and move count as pressed; up, cancel and any other action, including extra
        // pointers, clear it.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            pressed = true;
        } else {
            pressed = false;
        }
        // Padding is recomputed only when the pressed state flips, adding or removing the value
        // text's row.
        if (wasPressed != pressed) {
            updateLabels();
        }
        return super.onTouchEvent(event);
    }
}
