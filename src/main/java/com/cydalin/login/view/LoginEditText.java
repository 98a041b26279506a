/*
 * Extends the app-compat text field with an optional star before the text and a square trailing
 * icon that is drawn and tapped only while the field has focus. The constructor widens the padding
 * to make room for both. onDraw paints the star and then the icon, and drawIcon stores the icon's
 * rectangle in iconBounds for onTouchEvent to read. The icon is a hide-password eye for password
 * input, a show-password eye for visible-password input, and otherwise a clear button shown only
 * when there is text. Tapping it switches the input type or empties the field.
 */
package com.cydalin.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.cydalin.login.R;

import app.common.ResourceUtils;
import app.common.ScreenUtils;

import java.util.Objects;

public class LoginEditText extends AppCompatEditText {

    /**
     * Side of the square icon in pixels; it is also added to the end padding so typed text stops
     * before the icon.
     */
    public final int iconSize = ScreenUtils.dpToPxInt(getContext(), 12);

    // 显示密码图标
    public Drawable visibilityOnIcon;
    public Drawable visibilityOffIcon;
    public Drawable clearIcon;
    /**
     * Icon rectangle in scrolled canvas coordinates, rebuilt on every focused draw; it stays null
     * until the first focused draw, and until then taps skip the icon logic.
     */
    public Rect iconBounds;

    // 是否是必填项
    public boolean required;
    public TextPaint starPaint;
    /**
     * Start padding from before the star's room was added; in left-to-right layout the star is
     * drawn at this x.
     */
    public int starOffset;
    /**
     * End padding from before iconSize was added, so the icon sits just inside the caller's own
     * end padding.
     */
    public int endPaddingOriginal;

    // 是否使能清除图标
    public boolean clearEnabled;
    /**
     * Margin added on every side of iconBounds so the tappable area is larger than the drawn icon.
     */
    public final int touchSlop = ScreenUtils.dpToPxInt(getContext(), 14);

    public LoginEditText(Context context) {
        this(context, null);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Unset attributes give a field that is not required and has the clear icon enabled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginEditText);
        required = typedArray.getBoolean(R.styleable.LoginEditText_isRequire, false);
        clearEnabled = typedArray.getBoolean(R.styleable.LoginEditText_enableClear, true);
        typedArray.recycle();

        starPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        starPaint.setColor(ResourceUtils.getColor(R.color.cFF6654));
        starPaint.setTextSize(getTextSize());

        if (required) {
            // starOffset must be read before the padding changes; the new start padding reserves
            // the star's measured width plus 8 px.
            starOffset = getPaddingStart();
            setPaddingRelative((int) (getPaddingStart() + 8 + starPaint.measureText("*")), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }

        // Captured after the star adjustment but before room for the icon is added; drawIcon
        // measures the icon position from this value.
        endPaddingOriginal = getPaddingEnd();
        setPaddingRelative(getPaddingStart(), getPaddingTop(), getPaddingEnd() + iconSize, getPaddingBottom());
    }

    public final void loadVisibilityOnIcon() {
        visibilityOnIcon = ContextCompat.getDrawable(getContext(), R.drawable.module_login_ic_visibility_on);
    }

    public final void loadVisibilityOffIcon() {
        visibilityOffIcon = ContextCompat.getDrawable(getContext(), R.drawable.module_login_ic_visibility_off);
    }

    public final void loadClearIcon() {
        clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.lib_common_ic_clear);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw required if needed.
        drawRequiredStar(canvas);

        // Draw icon if needed.
        drawIcon(canvas);
    }

    /**
     * Only the first matching branch draws, so a password field never shows the clear icon.
     */
    public final void drawIcon(Canvas canvas) {
        if (!hasFocus()) {
            return;
        }

        int l;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            // In right-to-left layout the icon goes at the left edge, just past the original end
            // padding; adding scrollX keeps it fixed on screen while the text scrolls.
            l = endPaddingOriginal + getScrollX();
        } else {
            // Example: width 300, endPaddingOriginal 20 and iconSize 36 give l = 244, so the icon
            // spans 244 to 280.
            l = getMeasuredWidth() - iconSize - endPaddingOriginal + getScrollX();
        }
        int t = (getMeasuredHeight() - iconSize) / 2;
        iconBounds = new Rect(l, t, l + iconSize, iconSize + t);

        // Only an exact hidden text-password type matches; extra flags send the type to the later
        // branches.
        if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {

            if (visibilityOffIcon == null) {
                loadVisibilityOffIcon();
            }

            visibilityOffIcon.setBounds(iconBounds);
            visibilityOffIcon.draw(canvas);
        } else if ((getInputType() | InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {

            // Matches any type that, ORed with the text class, equals text class plus the
            // visible-password variation; each drawable is loaded once and kept for later draws.
            if (visibilityOnIcon == null) {
                loadVisibilityOnIcon();
            }

            visibilityOnIcon.setBounds(iconBounds);
            visibilityOnIcon.draw(canvas);
        } else if (clearEnabled) {

            // Empty text draws nothing here, but iconBounds is still set, so taps over the empty
            // spot reach onTouchEvent's clear branch, which then does nothing.
            if (!TextUtils.isEmpty(getText())) {

                if (clearIcon == null) {
                    loadClearIcon();
                }

                clearIcon.setBounds(iconBounds);
                clearIcon.draw(canvas);
            }
        }
    }

    public final void drawRequiredStar(Canvas canvas) {
        if (!required) {
            return;
        }

        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            // In right-to-left layout the star sits at the right, measured from the widened start
            // padding; the baseline is half the view height plus half of descent minus ascent.
            canvas.drawText("*", getMeasuredWidth() - getPaddingStart() + getScrollX(), (getMeasuredHeight() + starPaint.getFontMetrics().descent - starPaint.getFontMetrics().ascent) / 2, starPaint);
        } else {
            canvas.drawText("*", starOffset + getScrollX(), (getMeasuredHeight() + starPaint.getFontMetrics().descent - starPaint.getFontMetrics().ascent) / 2, starPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unfocused fields, and fields not yet drawn while focused, use only the default handling.
        if (!hasFocus() || iconBounds == null) {
            return super.onTouchEvent(event);
        }

        Rect iconTouchArea = new Rect(iconBounds.left - touchSlop, iconBounds.top - touchSlop, iconBounds.right + touchSlop, iconBounds.bottom + touchSlop);

        // Event x is shifted by scrollX to match iconBounds, which is in scrolled coordinates;
        // only finger-up is checked, so down and move events still reach the default handler.
        if (event.getAction() == MotionEvent.ACTION_UP && iconTouchArea.contains((int) event.getX() + getScrollX(), (int) event.getY())) {
            if (getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                // After the type change the cursor is put back at the end of the text.
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                setSelection(Objects.requireNonNull(getText()).length());
                return true;
            } else if ((getInputType() | InputType.TYPE_CLASS_TEXT) == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                setSelection(Objects.requireNonNull(getText()).length());
                return true;
            } else {
                // When no branch consumes the tap, it falls through to the default handling below.
                if (clearEnabled && !TextUtils.isEmpty(getText())) {
                    setText("");
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
