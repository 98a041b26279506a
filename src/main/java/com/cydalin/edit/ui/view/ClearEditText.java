/*
 * An edit text that shows a clear icon in the right compound drawable while it has focus and holds
 * text, and empties the text when that icon is tapped. It registers itself as its own focus and
 * text-change listener, so setting another OnFocusChangeListener replaces it and stops the
 * focus-driven icon updates. focusedState carries the focus state into onTextChanged. Text and
 * focus changes are then forwarded to the optional ClearTextListener.
 */
package com.cydalin.edit.ui.view;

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

import com.cydalin.edit.R;

import app.common.ScreenUtils;

/**
 * 自定义EditText，可以在内容不为空的时候，显示一个删除图标，点击图标清空输入框的文本
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    public Drawable clearIcon;

    public boolean focusedState;

    public ClearTextListener textListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        // An icon set as the layout's right drawable is kept; otherwise the library clear icon is
        // loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.lib_common_ic_clear);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // Defaults to 32 dp when the attribute is missing.
        int iconSize = typedArray.getDimensionPixelSize(R.styleable.ClearEditText_delete_icon_size, ScreenUtils.dpToPxInt(getContext(),32));
        typedArray.recycle();
        // 需要手动设置大小 确保资源显示
        clearIcon.setBounds(0, 0, iconSize, iconSize);

        // Starts hidden; the icon appears only after focus arrives with text, or when text is
        // typed while focused.
        setClearIconVisible(false);

        setOnFocusChangeListener(this);

        addTextChangedListener(this);
    }

    /**
     * Swaps only the right drawable, keeping the other three as currently set.
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;

        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unfocused fields keep the icon hidden even when text is set programmatically.
        if (focusedState)
            setClearIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textListener != null)
            textListener.afterTextChanged(s);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checks the drawable actually shown, so a tap where the hidden icon would be does
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_UP
                && getCompoundDrawables()[2] != null) {
            // 因为删除图标被插入到文本后面，所以要按文本右侧和输入框右侧来计算
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            // Clearing triggers onTextChanged, which hides the icon while focused; the event still
            // goes on to the base class.
            if (touchable)
                setText("");
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored before the visibility update and the listener call, so later onTextChanged calls
        // see the new state.
        focusedState = hasFocus;

        if (hasFocus)
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        else
            setClearIconVisible(false);

        if (textListener != null)
            textListener.onFocusStateChanged(hasFocus);
    }

    public interface ClearTextListener {
        void afterTextChanged(Editable s);

        void onFocusStateChanged(boolean focused);
    }

    public void setOnTextListener(ClearTextListener l) {
        this.textListener = l;
    }
}
