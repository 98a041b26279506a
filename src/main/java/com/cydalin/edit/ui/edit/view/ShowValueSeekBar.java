/*
 * A seek bar that draws its current value in a bubble above the thumb while the user drags it, and
 * can also draw the minimum and maximum values at the two ends of the track. setRangeWithUnit
 * turns a float range and a number of decimal places into an integer progress maximum;
 * updateCurrentValueText maps progress back to text on each draw. onMeasure widens the padding to
 * make room for the bubble and the end labels, and onSizeChanged then thins the track and resizes
 * the thumb. onTouchEvent sets the touching flag that onDraw reads to decide whether to draw the
 * bubble.
 */
package com.cydalin.edit.ui.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.cydalin.edit.R;

import app.common.DecimalUtils;
import app.common.ResourceUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ShowValueSeekBar extends AppCompatSeekBar {
    /**
     * The padding from the layout is captured once in the constructor, so onMeasure can add space
     * to it on every pass without the additions piling up.
     */
    public final int startPadding;
    public final int topPadding;
    public final int endPadding;
    public final int bottomPadding;

    public float minValue;
    public float maxValue;

    public String unit;
    public int decimalPlaces;

    public String currentValueText;

    /**
     * True from a press on the thumb until the finger lifts or the gesture is cancelled; while it
     * is true, onDraw draws the value bubble.
     */
    public boolean touching;

    public Drawable bubbleDrawable;
    public final int textPadding;
    public boolean showLeftAndRightValue = true;
    public final Paint textPaint;
    public String minValueText;
    public String maxValueText;
    /**
     * When set, this supplies the bubble text for a progress value and bypasses the range, unit
     * and decimal formatting.
     */
    public ValueCalculator calcCurrentValueProxy;

    public void setCalcCurrentValueProxy(ValueCalculator proxy) {
        calcCurrentValueProxy = proxy;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public ShowValueSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new DecimalFormat("#.#");
        // The XML attributes give the text size, end labels, padding and an integer range; a later
        // setRangeWithUnit call replaces the range.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShowValueSeekBar, defStyleAttr, 0);
        int textSize = array.getDimensionPixelSize(R.styleable.ShowValueSeekBar_value_text_size, 20);
        showLeftAndRightValue = array.getBoolean(R.styleable.ShowValueSeekBar_show_left_and_right_value, false);
        textPadding = array.getDimensionPixelSize(R.styleable.ShowValueSeekBar_text_padding, 8);
        minValue = array.getInt(R.styleable.ShowValueSeekBar_min_value, 0);
        maxValue = array.getInt(R.styleable.ShowValueSeekBar_max_value, 100);
        array.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFFFFFFFF);

        // The padding is read here, before onMeasure has enlarged it, so these are the base
        // values.
        startPadding = getPaddingStart();
        topPadding = getPaddingTop();
        endPadding = getPaddingEnd();
        bottomPadding = getPaddingBottom();
        bubbleDrawable = getResources().getDrawable(R.drawable.module_edit_vale_bar_bubble_outside, null);
    }

    public ShowValueSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public ShowValueSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Maps progress to the thumb centre in pixels. Example: width 300, left and right padding 20
     * each, thumb 40 gives a usable width of 220, so progress 50 of 100 lands at 20 + 20 + 110 =
     * 150. In RTL, max minus progress is used so the position is mirrored.
     */
    private float getCurrentX() {
        float currentX = 0;
        int thumbSize = getThumb().getIntrinsicWidth();
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (!rtl) {
            currentX = getPaddingLeft() + thumbSize / 2f + 1f * (getMeasuredWidth() - getPaddingLeft() - thumbSize - getPaddingRight()) * getProgress() / getMax();
        } else {
            currentX = getPaddingLeft() + thumbSize / 2f + 1f * (getMeasuredWidth() - getPaddingLeft() - thumbSize - getPaddingRight()) * (getMax() - getProgress()) / getMax();
        }
        return currentX;
    }

    /**
     * Rounds half up to decimalPlaces and appends the unit. With 1 place, 2.345 becomes "2.3";
     * with 0 places, or when the value is exactly 0, the integer form is used, so 0 shows as "0"
     * and not "0.0".
     */
    public final String formatValue(float value) {
        BigDecimal bd = new BigDecimal(value).setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        String text = decimalPlaces == 0 || value == 0 ? bd.intValue() + "" : bd.floatValue() + "";
        text += unit == null ? "" : unit;
        return text;
    }

    public final void updateCurrentValueText() {
        if (calcCurrentValueProxy != null) {
            currentValueText = calcCurrentValueProxy.calculate(getProgress());
        } else {
            // Progress, the range and getMax() go to DecimalUtils.interpolate with one decimal
            // place more than shown, and formatValue then rounds the result to decimalPlaces.
            currentValueText = formatValue(DecimalUtils.interpolate(
                    getProgress(), minValue, maxValue, getMax(), decimalPlaces + 1));
        }
    }

    public void setRange(float minValue, float maxValue) {
        setRangeWithUnit(minValue, maxValue, "", 0);
    }

    /**
     * 设置最大值和最小值
     *
     * @param minValue 最小值
     * @param maxValue 最大值
     */
    public void setRangeWithUnit(float minValue, float maxValue, String unit, int decimalPlaces) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit;
        this.decimalPlaces = decimalPlaces;
        BigDecimal bdMin = new BigDecimal(String.valueOf(minValue));
        BigDecimal bdMax = new BigDecimal(String.valueOf(maxValue));
        BigDecimal bdDivisor = new BigDecimal(String.valueOf(Math.pow(10, decimalPlaces)));
        setMax(Math.max(1, bdMax.subtract(bdMin).multiply(bdDivisor).intValue()));
    }

    /**
     * 获取当前值-Float类型
     *
     * @return 当前值-Float类型
     */
    public float getCurrentValueFloat() {
        try {
            // currentValueText is refreshed only in onDraw in this class, so before the first draw
            // it is null. The resulting exception, or text from a ValueCalculator that does not
            // parse, yields 0.
            String numStr = this.unit == null ? this.currentValueText : this.currentValueText.replace(this.unit, "");
            return Float.parseFloat(numStr);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * 获取当前值-Int类型
     *
     * @return 当前值-Int类型
     */
    public int getCurrentValueInt() {
        // Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return (int) getCurrentValueFloat();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();

        // The text is recomputed on every frame, so progress changes show up without a separate
        // listener.
        updateCurrentValueText();
        if (touching) {
            // x is the left edge of the text, chosen so that the text is centred on the thumb.
            float currentX = getCurrentX() - textPaint.measureText(currentValueText) / 2f;

            int bubbleWidth = bubbleDrawable.getIntrinsicWidth();
            int bubbleHeight = bubbleDrawable.getIntrinsicHeight();
            // The bubble is centred on the thumb and sits at the top of the view, in the space
            // that onMeasure reserved through the top padding.
            bubbleDrawable.setBounds((int) (currentX + textPaint.measureText(currentValueText) / 2) - bubbleWidth / 2,
                    0,
                    (int) (currentX + textPaint.measureText(currentValueText) / 2) + bubbleWidth / 2,
                    bubbleHeight);
            bubbleDrawable.draw(canvas);
            int bubbleContentHeight = (int) (bubbleHeight * 388f / 436f);

            // The baseline is set so that the text is vertically centred within the upper portion
            // of the bubble given by bubbleContentHeight.
            canvas.drawText(currentValueText, currentX,
                    bubbleContentHeight / 2f - metrics.descent + (metrics.descent - metrics.ascent) / 2f, textPaint);
        }
        // super draws the track and thumb after the bubble, so the bubble stays behind them
        // wherever they overlap.
        super.onDraw(canvas);
        if (showLeftAndRightValue) {
            // The label baseline is derived from the enlarged top padding and the measured height,
            // so the labels line up roughly with the track.
            float textY = (getPaddingTop() + getMeasuredHeight()) * 1f / 2f + metrics.descent;
            // 左侧文本
            if (!rtl) {
                canvas.drawText(minValueText, startPadding, textY, textPaint);
            } else {
                // In RTL the minimum label sits in the right padding area, just past the end of
                // the track.
                float leftValueX = getMeasuredWidth() - getPaddingStart() + textPadding;
                canvas.drawText(minValueText, leftValueX, textY, textPaint);
            }
            // 右侧文本
            if (!rtl) {
                float rightValueX = getMeasuredWidth() - getPaddingEnd() + textPadding;
                canvas.drawText(maxValueText, rightValueX, textY, textPaint);
            } else {
                canvas.drawText(maxValueText, startPadding, textY, textPaint);
            }
        }
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        minValueText = formatValue(minValue);
        maxValueText = formatValue(maxValue);
        float minValueWidth = textPaint.measureText(minValueText) + textPadding;
        float maxValueWidth = textPaint.measureText(maxValueText) + textPadding;
        float bubbleHeight = bubbleDrawable.getIntrinsicHeight();

        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // The top padding always grows by the bubble height. Side padding grows only when the end
        // labels are shown, by each label's width plus textPadding, with the sides swapped in RTL.
        setPadding(startPadding, (int) (topPadding + bubbleHeight), endPadding, bottomPadding);
        if (showLeftAndRightValue) {
            if (!rtl) {
                setPadding((int) (startPadding + minValueWidth), (int) (topPadding + bubbleHeight), (int) (endPadding + maxValueWidth), bottomPadding);
            } else {
                setPadding((int) (startPadding + maxValueWidth), (int) (topPadding + bubbleHeight), (int) (endPadding + minValueWidth), bottomPadding);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect progressBounds = getProgressDrawable().copyBounds();
        float seek_bar_progress_height = ResourceUtils.getDimension(R.dimen.seek_bar_progress_height);
        float seek_bar_thumb_size = ResourceUtils.getDimension(R.dimen.seek_bar_thumb_size) / 2;
        if (progressBounds.height() > seek_bar_progress_height) {
            Rect newProgressBounds = new Rect(progressBounds.left,
                    (int) (progressBounds.exactCenterY() - seek_bar_progress_height / 2f),
                    progressBounds.right,
                    (int) (progressBounds.exactCenterY() + seek_bar_progress_height / 2f));
            getProgressDrawable().setBounds(newProgressBounds);
            Rect thumbBounds = getThumb().copyBounds();
            Rect newThumbBounds = new Rect((int) (thumbBounds.exactCenterX() - seek_bar_thumb_size),
                    (int) (progressBounds.exactCenterY() - seek_bar_thumb_size),
                    (int) (thumbBounds.exactCenterX() + seek_bar_thumb_size),
                    (int) (progressBounds.exactCenterY() + seek_bar_thumb_size));
            getThumb().setBounds(newThumbBounds);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touching flag is what controls the bubble. Move keeps it set, and up or cancel
        // clears it so that the next draw hides the bubble.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float currentX = getCurrentX();
                // A press more than one thumb width from the thumb centre is refused. The bar then
                // gets no further events for that gesture, so tapping the track does not jump the
                // thumb.
                if (event.getX() < currentX - getThumb().getIntrinsicWidth()
                        || event.getX() > currentX + getThumb().getIntrinsicWidth()) {
                    return false;
                }
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Produces the bubble text from the raw progress. getCurrentValueFloat parses this text, so it
     * should begin with a number.
     */
    public interface ValueCalculator {
        String calculate(int progress);
    }
}
