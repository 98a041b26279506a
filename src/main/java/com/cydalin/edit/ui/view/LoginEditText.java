/*
 * An edit text that can draw a required asterisk in the alert colour before the text. While
 * focused, it also draws a trailing icon whose kind depends on the input type: an eye-off icon for
 * a hidden password, an eye icon for a visible one, and otherwise a clear icon when clearing is
 * enabled and there is text. The constructor widens the start padding for the asterisk and the end
 * padding for the icon. Drawing stores the icon rectangle in clearIconBounds, and onTouchEvent
 * uses it to handle a lift inside an enlarged area: it toggles password visibility or empties the
 * text.
 */
package com.cydalin.edit.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.cydalin.edit.R;

import app.common.ResourceUtils;
import app.common.ScreenUtils;

import java.util.Objects;

/**
 * 带叉叉按钮 ，点击可清楚内容
 */
public class LoginEditText extends AppCompatEditText {
    /**
     * From isRequire, default false; true reserves space for the asterisk and draws it.
     */
    public final boolean required;
    /**
     * From enableClear, default true.
     */
    public final boolean clearable;

    public final TextPaint asteriskPaint;
    /**
     * Start padding before it was widened; the asterisk is drawn here in left-to-right layouts.
     */
    public int asteriskX;

    public Drawable visibilityOnIcon;
    public Drawable visibilityOffIcon;
    public Drawable clearIcon;
    /**
     * End padding before the icon space was added; the icon is placed just inside it.
     */
    public final int endPadding;

    /**
     * Field initialisers run after the super constructor and before the constructor body, so
     * iconSize is ready when the body adds it to the padding.
     */
    public final int iconSize = ScreenUtils.dpToPxInt(getContext(), 12);
    /**
     * Extra margin on every side of the icon for hit testing.
     */
    public final int touchSlop = ScreenUtils.dpToPxInt(getContext(), 14);
    /**
     * Set only by a focused draw; null until the first one, and kept from the last one after focus
     * is lost.
     */
    public Rect clearIconBounds;

    public LoginEditText(Context context) {
        this(context, null);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginEditText);

        required = typedArray.getBoolean(R.styleable.LoginEditText_isRequire, false);
        clearable = typedArray.getBoolean(R.styleable.LoginEditText_enableClear, true);

        typedArray.recycle();

        asteriskPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        asteriskPaint.setColor(ResourceUtils.getColor(R.color.colorAlert));
        // Same size as the text so the asterisk matches it.
        asteriskPaint.setTextSize(getTextSize());

        if (required) {
            asteriskX = getPaddingStart();
            // Example: start padding 16 and asterisk width 10 make the new start padding 34,
            // leaving 8 pixels between the asterisk and the text.
            setPaddingRelative(
                    (int) (getPaddingStart() + 8 + asteriskPaint.measureText("*")),
                    getPaddingTop(),
                    getPaddingEnd(),
                    getPaddingBottom());
        }

        endPadding = getPaddingEnd();
        // Space for the icon is reserved even when no icon is shown, so the text does not shift
        // when an icon appears.
        setPaddingRelative(
                getPaddingStart(),
                getPaddingTop(),
                getPaddingEnd() + iconSize, //右侧需要留出按钮位置
                getPaddingBottom());
    }

    public final void loadClearIcon() {
        clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.lib_common_ic_clear);
    }

    public final void drawTrailingIcon(Canvas canvas) {
        if (!hasFocus())
            return;

        int iconCenterX;

        // This value is the rectangle's left edge: in RTL it sits endPadding from the left,
        // otherwise endPadding plus the icon width from the right. Adding scrollX keeps the icon
        // in place while the text scrolls.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            iconCenterX = endPadding + getScrollX();
        else
            iconCenterX = getMeasuredWidth() - iconSize - endPadding + getScrollX();

        int iconCenterY = (getMeasuredHeight() - iconSize) / 2;

        clearIconBounds = new Rect(iconCenterX, iconCenterY, iconCenterX + iconSize, iconCenterY + iconSize);

        // Exact match on the hidden password type; any extra flag combined with it falls to the
        // later branches.
        if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            if (visibilityOffIcon == null)
                loadVisibilityOffIcon();

            visibilityOffIcon.setBounds(clearIconBounds);
            visibilityOffIcon.draw(canvas);
        } else if ((getInputType() | InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            if (visibilityOnIcon == null)
                loadVisibilityOnIcon();

            visibilityOnIcon.setBounds(clearIconBounds);
            visibilityOnIcon.draw(canvas);
        } else {
            // With clearing off or no text nothing is drawn, though clearIconBounds is still set.
            if (clearable && !TextUtils.isEmpty(getText())) {
                if (clearIcon == null)
                    loadClearIcon();

                clearIcon.setBounds(clearIconBounds);
                clearIcon.draw(canvas);
            }
        }
    }

    public final void loadVisibilityOffIcon() {
        visibilityOffIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off);
    }

    public final void drawRequiredMark(Canvas canvas) {
        if (!required)
            return;

        // Puts the baseline half the font height, from ascent to descent, below the vertical
        // centre of the view.
        float asteriskY = (getMeasuredHeight() + (asteriskPaint.getFontMetrics().descent - asteriskPaint.getFontMetrics().ascent)) / 2f;

        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            canvas.drawText("*",
                    getMeasuredWidth() - getPaddingStart() + getScrollX(),
                    asteriskY, asteriskPaint);
        else
            canvas.drawText("*", asteriskX + getScrollX(), asteriskY, asteriskPaint);
    }

    public final void loadVisibilityOnIcon() {
        visibilityOnIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_on);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn after the text so the asterisk and icon appear on top.
        super.onDraw(canvas);

        drawRequiredMark(canvas);
        drawTrailingIcon(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unfocused fields get plain handling, since no icon is drawn then.
        if (!hasFocus())
            return super.onTouchEvent(event);

        if (clearIconBounds != null) {
            //扩大触摸区域
            Rect touchableClear = new Rect(
                    clearIconBounds.left - touchSlop,
                    clearIconBounds.top - touchSlop,
                    clearIconBounds.right + touchSlop,
                    clearIconBounds.bottom + touchSlop);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Touch x is shifted by scrollX to match the scrolled coordinates the bounds were
                // drawn in; y is not, because the bounds' y ignores scrolling.
                if (touchableClear.contains((int) event.getX() + getScrollX(), (int) event.getY())) {
                    if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        // Returning true after each action consumes the lift, so the base class
                        // does not act on it.
                        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        setSelection(Objects.requireNonNull(getText()).length());
                        return true;
                    } else if ((getInputType() | InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        setSelection(Objects.requireNonNull(getText()).length());
                        return true;
                    } else if (clearable && !TextUtils.isEmpty(getText())) {
                        setText("");
                        return true;
                    }
                }
            }

            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return super.onTouchEvent(event);
    }
}
