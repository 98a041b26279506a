/*
 * A seek bar that maps its integer progress onto a decimal range and draws the minimum and maximum
 * as labels beside the track, plus the current value above the thumb while it is dragged.
 * setRangeWithUnit sets the step count from the range and decimals. updateLabels turns the saved
 * base padding plus the label widths into new padding, then refits the drawables through
 * onSizeChanged. onDraw refreshes currentText from the progress on every frame, and touch handling
 * flips the dragging flag that onDraw and updateLabels read.
 */
package com.cydalin.lib_common.module.view;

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

import com.cydalin.lib_common.R;

import app.common.ResourceUtils;
import core.editor.engine.util.ProgressUtils;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class ShowValueSeekBar extends AppCompatSeekBar {
    public float minValue;
    public int decimals;
    public float maxValue;
    /**
     * Padding from before any label space is added; updateLabels always starts from these, so
     * repeated calls do not keep growing the padding.
     */
    public final int paddingStart;
    public final int paddingTop;
    public final int paddingEnd;
    public final int paddingBottom;
    public final int textPadding;
    public String unit;
    public String minText;
    public String maxText;
    public String currentText;
    /**
     * True from a down or move event until any other touch action; it adds top padding and shows
     * the value text.
     */
    public boolean dragging;
    public final Paint textPaint;

    public ShowValueSeekBar(Context context) {
        this(context, null);
    }

    public ShowValueSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public void setRange(float minValue, float maxValue) {
        setRangeWithUnit(minValue, maxValue, "", 0);
    }

    public void setRangeWithUnit(float minValue, float maxValue, String unit, int decimals) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit;
        this.decimals = decimals;
        // One progress step per smallest shown unit: range 0 to 1 with 1 decimal gives (1 - 0) *
        // 10 = 10 steps. BigDecimals built from strings keep float error out of the subtraction;
        // intValue truncates, and a zero or negative range still gives a max of 1.
        setMax(Math.max(1, new BigDecimal(String.valueOf(maxValue))
                .subtract(new BigDecimal(String.valueOf(minValue)))
                .multiply(new BigDecimal(String.valueOf(Math.pow(10, decimals))))
                .intValue()));
        updateLabels();
    }

    public ShowValueSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute min and max are read as whole numbers; decimals and unit stay 0 and null until
        // setRangeWithUnit.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShowValueSeekBar, defStyleAttr, 0);
        int valueTextSize = a.getDimensionPixelSize(R.styleable.ShowValueSeekBar_value_text_size, 20);
        textPadding = a.getDimensionPixelSize(R.styleable.ShowValueSeekBar_text_padding, 8);
        this.minValue = a.getInt(R.styleable.ShowValueSeekBar_min_value, 0);
        this.maxValue = a.getInt(R.styleable.ShowValueSeekBar_max_value, 100);
        a.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(valueTextSize);
        textPaint.setColor(Color.WHITE);

        // Captured after super has applied the XML padding and before updateLabels changes it.
        paddingStart = getPaddingStart();
        paddingTop = getPaddingTop();
        paddingEnd = getPaddingEnd();
        paddingBottom = getPaddingBottom();
        updateLabels();
    }

    public final void updateLabels() {
        minText = formatValue(minValue);
        maxText = formatValue(maxValue);
        float minLabelWidth = textPaint.measureText(minText) + textPadding;
        float maxLabelWidth = textPaint.measureText(maxText) + textPadding;
        float currentHeight = 0;
        // Room for the value text above the track, one line tall (bottom minus top), is reserved
        // only while dragging.
        if (dragging) {
            currentHeight = textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top;
        }
        setPaddingRelative((int) (paddingStart + minLabelWidth), (int) (paddingTop + currentHeight), (int) (paddingEnd + maxLabelWidth), paddingBottom);
        // Refits track and thumb to the new padding without waiting for a layout pass.
        onSizeChanged(getMeasuredWidth(), getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
    }

    public final void updateCurrentText() {
        // Converts with one more decimal than is shown; formatValue then rounds half up to
        // decimals.
        currentText = formatValue(ProgressUtils.progressToValue(getProgress(), minValue, maxValue, getMax(), decimals + 1));
    }

    public float getCurrentValueFloat() {
        // Reads back the last formatted text, so it reflects progress as of the latest onDraw;
        // before the first draw currentText is null, and that exception, like any unparsable text,
        // yields 0.
        try {
            return Float.parseFloat(unit == null ? currentText : currentText.replace(unit, ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public int getCurrentValueInt() {
        return (int) getCurrentValueFloat();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        updateCurrentText();
        if (dragging) {
            // Centres the text on the thumb: x = start padding + track width * progress / max,
            // minus half the text width. RTL starts from the end padding and counts from
            // max - progress instead.
            canvas.drawText(currentText, (rtl ?
                            getPaddingEnd() + (getMeasuredWidth() - getPaddingStart() - getPaddingEnd()) * (getMax() - getProgress()) * 1f / getMax()
                            : getPaddingStart() + (getMeasuredWidth() - getPaddingStart() - getPaddingEnd()) * getProgress() * 1f / getMax()) - textPaint.measureText(currentText) / 2,
                    -fontMetrics.top + fontMetrics.descent, textPaint);
        }
        float textBaseline = (getPaddingTop() + getMeasuredHeight()) * 1f / 2 + fontMetrics.descent;
        // In RTL the start padding is on the right, so the minimum label sits just past the
        // track's right end.
        if (rtl) {
            canvas.drawText(minText, getMeasuredWidth() - getPaddingStart() + textPadding, textBaseline, textPaint);
        } else {
            canvas.drawText(minText, paddingStart, textBaseline, textPaint);
        }
        super.onDraw(canvas);
        if (rtl) {
            canvas.drawText(maxText, paddingEnd, textBaseline, textPaint);
        } else {
            canvas.drawText(maxText, getMeasuredWidth() - getPaddingEnd() + textPadding, textBaseline, textPaint);
        }
    }

    public final String formatValue(float value) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
        // Example: decimals 1, value 2.35 gives 2.4. With decimals 2, 2.50 prints through float as
        // 2.5; when decimals or the value is 0 the integer part is printed, so zero shows as 0,
        // not 0.0.
        bigDecimal = bigDecimal.setScale(decimals, RoundingMode.HALF_UP);
        String valueStr = "";
        if (decimals != 0 && value != 0) {
            valueStr += bigDecimal.floatValue();
        } else {
            valueStr += bigDecimal.intValue();
        }
        return valueStr + (unit == null ? "" : unit);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Narrows the progress track to its dimen height and re-centres the thumb on it
        Rect rect = getProgressDrawable().copyBounds();
        float progressHeight = ResourceUtils.getDimension(R.dimen.seek_bar_progress_height);
        float thumbHeight = ResourceUtils.getDimension(R.dimen.seek_bar_thumb_size);
        // Only shrinks: a track no taller than the dimen keeps its bounds, and so does the thumb.
        if (rect.height() > progressHeight) {
            float pHalf = progressHeight / 2;
            float hHalf = thumbHeight / 2;
            Rect progressBounds = new Rect(rect.left, (int) (rect.exactCenterY() - pHalf),
                    rect.right, (int) (rect.exactCenterY() + pHalf));
            getProgressDrawable().setBounds(progressBounds);
            Rect thumbBounds = getThumb().copyBounds();
            // The thumb becomes a square of the thumb dimen, keeping its horizontal centre and
            // taking the track's vertical centre.
            rect = new Rect((int) (thumbBounds.exactCenterX() - hHalf), (int) (rect.exactCenterY() - hHalf),
                    (int) (thumbBounds.exactCenterX() + hHalf), (int) (rect.exactCenterY() + hHalf));
            getThumb().setBounds(rect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasDragging = dragging;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                break;
            default:
                dragging = false;
        }
        // Padding is recomputed only when dragging flips, not on every move.
        if (wasDragging != dragging) {
            updateLabels();
        }
        return super.onTouchEvent(event);
    }
}
