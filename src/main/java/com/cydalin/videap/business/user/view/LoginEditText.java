/*
 * Login text field that paints a red required asterisk at the start edge and, while focused, a
 * trailing icon. The icon is chosen from the input type: a hidden-password eye, a visible-password
 * eye, or a clear button. The constructor shifts padding so the text leaves room for both. onDraw
 * then paints the extras, and drawEndIcon records iconBounds. onTouchEvent reuses those last-drawn
 * bounds to toggle password visibility or clear the text. Touches are only handled after at least
 * one focused draw has set iconBounds.
 */
package com.cydalin.videap.business.user.view;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;

import java.util.Objects;

public class LoginEditText extends AppCompatEditText {

    /**
     * Side of the square end icon in px, converted from 12dp once per instance.
     */
    private final int iconSize = DpUtil.dp2px(getContext(), 12);
    /**
     * Extra hit margin around the icon on every side. A 12dp icon gets a 40dp-square touch area
     * (14 + 12 + 14).
     */
    private final int touchPadding = DpUtil.dp2px(getContext(), 14);
    private boolean showRequiredMark;
    private boolean clearable;
    private TextPaint asteriskPaint;
    /**
     * Loaded only on the first draw that needs each icon, so unused icons are never inflated.
     */
    private Drawable visibilityOffIcon, visibilityOnIcon, clearIcon;
    /**
     * asteriskX is the start padding before the asterisk space was added. originalPaddingEnd is
     * the end padding before iconSize was added.
     */
    private int asteriskX, originalPaddingEnd;
    /**
     * Written by drawEndIcon on each focused draw and read by onTouchEvent. It keeps its last
     * value after focus is lost.
     */
    private Rect iconBounds;

    public LoginEditText(@NonNull Context context) {
        this(context, null);
    }

    public LoginEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Falls back to the theme's editTextStyle so the field keeps normal EditText styling.
        this(context, attrs, R.attr.editTextStyle);
    }

    public LoginEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both flags are read from the LoginEditText styleable. clearable defaults to true and
        // showRequiredMark to false.
        @SuppressLint("CustomViewStyleable")
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginEditText);

        showRequiredMark = typedArray.getBoolean(R.styleable.LoginEditText_showRequiredMark, false);
        clearable = typedArray.getBoolean(R.styleable.LoginEditText_clearable, true);
        // Must come after both reads, since a recycled TypedArray can no longer be queried.
        typedArray.recycle();

        asteriskPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        asteriskPaint.setColor(ResourceUtils.getColor(R.color.cFF6654));
        // Matches the field's own text size, so the asterisk is as tall as the typed text.
        asteriskPaint.setTextSize(getTextSize());

        // Widens start padding by 8 px plus the asterisk width. If "*" measures 7 px, the text
        // moves 15 px toward the end.
        if (showRequiredMark) {
            // Saved before padding changes, so the asterisk is drawn where the text used to start.
            asteriskX = getPaddingStart();

            // 在起始侧为星号留出空间
            int sidePadding = 8;
            int space = (int) (sidePadding + asteriskPaint.measureText("*"));

            setPaddingRelative(
                    getPaddingStart() + space,
                    getPaddingTop(),
                    getPaddingEnd(),
                    getPaddingBottom()
            );
        }

        // Captured after the asterisk step but before the icon step, so drawEndIcon places the
        // icon inside the reserved strip, not beyond it.
        originalPaddingEnd = getPaddingEnd();

        // Reserves iconSize at the end even when no icon will show, so text never runs under the
        // icon.
        setPaddingRelative(
                getPaddingStart(),
                getPaddingTop(),
                getPaddingEnd() + iconSize,
                getPaddingBottom()
        );
    }

    private void initVisibilityOffIcon() {
        visibilityOffIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_off);
    }

    private void initVisibilityOnIcon() {
        visibilityOnIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_visibility_on);
    }

    private void initClearIcon() {
        clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear);
    }

    /**
     * The y position is (height + (descent - ascent)) / 2. Because ascent is negative, a height of
     * 100 with ascent -30 and descent 8 gives a baseline of 69.
     */
    private void drawRequiredMark(Canvas canvas) {
        if (!showRequiredMark) {
            return;
        }

        // 计算居中的偏移量
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // In RTL the start padding sits on the right, so x is measured back from the right
            // edge.
            canvas.drawText(
                    "*",
                    getMeasuredWidth() - getPaddingStart() + getScrollX(),
                    (getMeasuredHeight() + (asteriskPaint.getFontMetrics().descent - asteriskPaint.getFontMetrics().ascent)) / 2f,
                    asteriskPaint
            );

        } else {
            // scrollX is added because the canvas in onDraw is already scrolled, which keeps the
            // asterisk fixed while text scrolls sideways.
            canvas.drawText(
                    "*",
                    asteriskX + getScrollX(),
                    (getMeasuredHeight() + (asteriskPaint.getFontMetrics().descent - asteriskPaint.getFontMetrics().ascent)) / 2f,
                    asteriskPaint
            );
        }
    }

    private void drawEndIcon(Canvas canvas) {
        // 必须是选中的item 再显示图标
        if (!hasFocus()) {
            return;
        }

        // In LTR, a width of 300, iconSize 36 and originalPaddingEnd 20 give a left edge of 244
        // before scroll.
        int iconLeft;

        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            iconLeft = originalPaddingEnd + getScrollX();
        } else {
            iconLeft = getMeasuredWidth() - iconSize - originalPaddingEnd + getScrollX();
        }

        // Vertically centred: a height of 100 with iconSize 36 spans 32 to 68.
        iconBounds = new Rect(
                iconLeft,
                (getMeasuredHeight() - iconSize) / 2,
                iconLeft + iconSize,
                (getMeasuredHeight() - iconSize) / 2 + iconSize
        );

        // Exact match, so only the plain text password type shows the hidden-password icon. Any
        // extra flag falls through.
        if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            if (visibilityOffIcon == null) {
                initVisibilityOffIcon();
            }

            visibilityOffIcon.setBounds(iconBounds);
            visibilityOffIcon.draw(canvas);

        } else if ((getInputType() | InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            if (visibilityOnIcon == null) {
                initVisibilityOnIcon();
            }

            visibilityOnIcon.setBounds(iconBounds);
            visibilityOnIcon.draw(canvas);
        } else if (clearable && !TextUtils.isEmpty(getText())) {
            if (clearIcon == null) {
                initClearIcon();
            }

            clearIcon.setBounds(iconBounds);
            clearIcon.draw(canvas);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the text first, so the asterisk and icon are painted over it.
        super.onDraw(canvas);

        drawRequiredMark(canvas);
        drawEndIcon(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // iconBounds is null until a focused draw has happened, so early touches go straight to
        // the default handling.
        if (hasFocus() && iconBounds != null) {
            int left = iconBounds.left - touchPadding;
            int right = iconBounds.right + touchPadding;
            int top = iconBounds.top - touchPadding;
            int bottom = iconBounds.bottom + touchPadding;

            Rect touchArea = new Rect(left, top, right, bottom);

            // Acts only on ACTION_UP. Adding scrollX to x puts the touch in the same scrolled
            // coordinates that iconBounds was stored in.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && touchArea.contains((int) event.getX() + getScrollX(), (int) event.getY())) {

                // Uses the same type checks as drawEndIcon, so the action always matches the icon
                // just drawn.
                if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Puts the caret after the last character after the type switch. It throws if
                    // getText() returns null.
                    setSelection(Objects.requireNonNull(getText()).length());
                    return true;

                } else if ((getInputType() | InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setSelection(Objects.requireNonNull(getText()).length());
                    return true;
                } else if (clearable && !TextUtils.isEmpty(getText())) {
                    // Clearing makes the text empty, so the next draw hides the clear icon.
                    setText("");
                    return true;
                }

            }

        }

        // DOWN and MOVE events, even on the icon, and any touch that triggers no action, get the
        // normal EditText handling.
        return super.onTouchEvent(event);
    }
}
