/*
 * Text field with a clear icon in the right compound drawable slot. The icon shows only while the
 * field has focus and holds text, and a lift inside the icon's column clears the text. Focus
 * changes and after-text changes are also forwarded to an optional listener.
 */
package com.cydalin.videap.module.view;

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

import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.videap.R;

public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable clearIcon;
	private boolean hasFocus;
	private TextChangeListener textListener;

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

	private void initAttributes(AttributeSet attrs) {
		// An existing right drawable from XML is reused as the icon; otherwise a default one is
		// loaded.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_dialog);
		}
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ClearEditText);
		// Index 0 of the styleable is read as the icon size, 32 dp by default. Bounds must be set
		// because setCompoundDrawables does not apply intrinsic bounds.
		int drawW = array.getDimensionPixelSize(0, DpUtil.dpToPx(getContext(), 32));
		array.recycle();
		clearIcon.setBounds(0, 0, drawW, drawW);
		setClearIconVisible(false);
		// The view listens to itself. Setting another focus listener elsewhere replaces this one,
		// and the icon then no longer follows focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (textListener != null) {
			textListener.afterTextChanged(s);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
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
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			// Runs only while focused, so text set while unfocused keeps the icon hidden.
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The check uses the right drawable currently shown, so taps are ignored while the
			// icon is hidden.
			if (getCompoundDrawables()[2] != null) {
				// Example: width 300, right padding 10 and a 32 px icon with no drawable padding
				// give a total right padding of 42, so lifts with x between 258 and 290 clear the
				// text.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Clearing triggers onTextChanged, which hides the icon; the event still goes
					// on to the superclass.
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		// The other three compound drawables are kept as they are.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	public void setOnTextListener(TextChangeListener listener) {
		this.textListener = listener;
	}

	public interface TextChangeListener {
		void onFocusChanged(boolean focused);

		void afterTextChanged(Editable s);
	}

}
