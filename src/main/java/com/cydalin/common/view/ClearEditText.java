/*
 * Turns an EditText into a field with a clear button. The clear button is the right compound
 * drawable, shown only while the field has focus and contains text. A tap that lifts inside that
 * drawable's area empties the field. The view registers itself as its own focus and text listener.
 * It passes focus changes and afterTextChanged on to an optional OnTextListener.
 */
package com.cydalin.common.view;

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

import com.cydalin.common.R;

import app.common.ScreenUtils;

/**
 *
 * the EditText with delete function.
 */

public class ClearEditText extends AppCompatEditText
        implements View.OnFocusChangeListener, TextWatcher{

    /**
     * Either the right drawable given in XML or a default icon; its bounds are forced to a square
     * of the configured size.
     */
    public Drawable clearIcon;
    /**
     * Mirrors the focus state so that text edits made without focus don't reveal the icon.
     */
    public boolean focused;

    public OnTextListener textListener;

    public interface OnTextListener{
        void afterTextChanged(Editable s);

        void onClearFocusChanged(boolean hasFocus);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps theme styling the same as for a plain EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs){
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the right one.
        clearIcon = this.getCompoundDrawables()[2];
        if (clearIcon==null){
            clearIcon = ContextCompat.getDrawable(getContext(),R.drawable.lib_common_ic_clear);
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.ClearEditText);
        // Defaults to 32dp when delete_icon_size is absent.
        int iconSize = typedArray.getDimensionPixelSize(R.styleable.ClearEditText_delete_icon_size,
                ScreenUtils.dpToPxInt(getContext(),32));
        typedArray.recycle();
        // setCompoundDrawables uses the drawable's existing bounds, so without this call the icon
        // would have zero size.
        clearIcon.setBounds(0,0,iconSize,iconSize);
        setClearIconVisible(false);
        // Replacing the focus listener from outside would stop the icon from toggling; use
        // OnTextListener instead.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(textListener!=null){
            textListener.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus){
            // On gaining focus, the icon appears only if text is already present.
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        }else{
            setClearIconVisible(false);
        }
        if (textListener!=null){
            textListener.onClearFocusChanged(hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused){
            setClearIconVisible(s.length()>0);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                // A tap does nothing while the icon is hidden.
                if (getCompoundDrawables()[2]!=null){
                    // The hit zone is the horizontal band that holds the right drawable. With
                    // width 600, paddingRight 20 and a 64 px icon, totalPaddingRight is 84, so a
                    // tap counts if x is between 516 and 580; the y position is not checked.
                    boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                            && (event.getX() < ((getWidth() - getPaddingRight())));
                    if (touchable){
                        // Clearing the text fires onTextChanged, which hides the icon, and also
                        // afterTextChanged for the listener.
                        this.setText("");
                    }
                }
                break;
        }
        // The event always reaches super so cursor placement and focus still work.
        return super.onTouchEvent(event);
    }


    public void setClearIconVisible(boolean visible){
        // Only the right slot changes; the other three drawables are kept.
        Drawable right = visible ? clearIcon:null;
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]
        );
    }

    public void setOnTextListener(OnTextListener textListener) {
        this.textListener = textListener;
    }
}
