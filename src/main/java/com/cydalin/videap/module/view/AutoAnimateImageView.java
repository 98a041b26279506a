/*
 * Image view that starts its drawable's animation once, on the first draw, if the drawable is
 * Animatable. The one-shot flag is saved with the view state, so a restored view that had already
 * started does not start again.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.customview.view.AbsSavedState;

/**
 *
 *
 * 自动播放动画
 */
public class AutoAnimateImageView extends AppCompatImageView {

	private boolean shouldAnimate = true; // 下次绘制时是否启动动画

	public AutoAnimateImageView(Context context) {
		super(context);
	}

	public AutoAnimateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAnimateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shouldAnimate) {
			// The flag is cleared before the type check, so a drawable set later, even an
			// Animatable one, is never started by this view.
			shouldAnimate = false;
			Drawable drawable = getDrawable();
			if (drawable instanceof Animatable) {
				((Animatable) drawable).start();
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State written by another saver is passed to the superclass unchanged.
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		this.shouldAnimate = savedState.shouldAnimate;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The flag is written after the superclass state and read back in the same order by
		// SavedState(Parcel, ClassLoader).
		SavedState savedState = new SavedState(super.onSaveInstanceState());
		savedState.shouldAnimate = this.shouldAnimate;
		return savedState;
	}

	public static class SavedState extends AbsSavedState {

		private boolean shouldAnimate;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			this(in, null);
		}

		private SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			// Any non-zero int reads as true, matching the 1 or 0 written in writeToParcel.
			shouldAnimate = in.readInt() != 0;
		}

		/**
		 * The ClassLoaderCreator lets the superclass state be read with the given class loader.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel source, ClassLoader loader) {
				return new SavedState(source, loader);
			}

			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(shouldAnimate ? 1 : 0);
		}
	}
}
