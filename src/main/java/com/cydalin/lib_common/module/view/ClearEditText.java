/*
 * An edit text that shows a clear icon in its right compound drawable slot while it has focus and
 * holds text, and empties itself when that icon is tapped. The view's own focus and text callbacks
 * drive the icon's visibility. An optional TextListener receives after-change text and focus
 * events.
 */
package com.cydalin.lib_common.module.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.cydalin.lib_common.R;

import app.core.foundation.utils.StatusBarUtils;
/**
 * 带一个清空按钮的编辑框
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener,
        TextWatcher {
    /**
     * Kept while hidden so it can be put back into the right slot; hiding sets that slot to null.
     */
    public Drawable clearIcon;
    /**
     * Mirrors the last focus callback; text changes toggle the icon only while this is true.
     */
    public boolean focused;
    public TextListener textListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 初始化
     */
    public final void init(AttributeSet attrs) {
        // Index 2 is the right drawable, so an icon set in layout XML is reused; otherwise the
        // default icon resource is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.lib_common_ic_clear);
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // Falls back to 32dp when the attribute is absent; the one size is used for both width and
        // height.
        int iconSize = typedArray.getDimensionPixelSize(R.styleable.ClearEditText_delete_icon_size,
                StatusBarUtils.dp2px(getContext(), 32));
        typedArray.recycle();
        // setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
        // icon would have zero size.
        clearIcon.setBounds(0, 0, iconSize, iconSize);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            // Clearing through the icon reaches here with length 0, which hides the icon.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textListener != null) {
            textListener.afterTextChanged(s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        if (textListener != null) {
            textListener.onFocusChanged(hasFocus);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Accepts taps between the start of the total right padding, which includes the
                // drawable, and the plain right padding. For example, width 400, total right
                // padding 60 and right padding 10 accept x between 340 and 390.
                boolean touchable = event.getX() > getWidth() - getTotalPaddingRight()
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still reaches the superclass, so focus and cursor handling run after the text
        // is cleared.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public interface TextListener {
        void afterTextChanged(Editable s);

        void onFocusChanged(boolean hasFocus);
    }

    //设置文字改变监听器
    public void setOnTextListener(TextListener listener) {
        this.textListener = listener;
    }
}
