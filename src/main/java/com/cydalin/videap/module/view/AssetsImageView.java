/*
 * Image view that shows a placeholder background and an animated stroke drawable whenever its
 * image is null, and tells a listener when that loading state starts or stops. setImageDrawable
 * swaps between the real image and the animation, while attach and detach start and stop the
 * animation together with the view.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.cydalin.videap.R;
import com.cydalin.videap.module.view.drawable.StrokeDrawableBuilder;

public class AssetsImageView extends AppCompatImageView {
	private StrokeDrawableBuilder animDrawable;
	private Drawable placeHolder;
	private StatusChangeListener l;

	public AssetsImageView(Context context) {
		this(context, null);
	}

	public AssetsImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AssetsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// A background set from XML, if any, is kept as the placeholder; otherwise a default
		// drawable is used.
		placeHolder = getBackground();
		if (placeHolder == null) {
			placeHolder = ContextCompat.getDrawable(context, R.drawable.bg_fill_663e3d45_corner_4);
		}

		animDrawable = new StrokeDrawableBuilder();
		animDrawable.setRatio(0.4f);
		// Alpha 102 of 255 makes this white 40% opaque.
		animDrawable.setColor(Color.argb(102, 255, 255, 255));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Drawable drawable = getDrawable();
		// Restarts the animation only when it is the current image, for example after the view is
		// reattached while still loading.
		if (drawable == animDrawable && !animDrawable.isRunning()) {
			animDrawable.start();
			if (l != null) {
				l.onStatusChanged(true);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animDrawable.isRunning()) {
			animDrawable.stop();
		}
		if (l != null) {
			l.onStatusChanged(false);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (animDrawable != null) {
			// A bitmap replaces the animation, so loading is reported as finished.
			animDrawable.stop();
		}

		if (l != null) {
			l.onStatusChanged(false);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		// animDrawable is still null if this runs from the superclass constructor, so no swap is
		// done then.
		if (animDrawable == null) {
			return;
		}
		if (drawable != null) {
			// A real image removes the placeholder background.
			setBackgroundResource(0);
			animDrawable.stop();

			if (l != null) {
				l.onStatusChanged(false);
			}
		} else {
			// A null image shows the placeholder with the animation in its place; calling super
			// keeps this override from recursing.
			ViewCompat.setBackground(this, placeHolder);
			super.setImageDrawable(animDrawable);
			if (!animDrawable.isRunning()) {
				animDrawable.start();
			}
			if (l != null) {
				l.onStatusChanged(true);
			}
		}
	}

	public void setOnStatusChangeListener(StatusChangeListener l) {
		this.l = l;
	}

	public interface StatusChangeListener {
		void onStatusChanged(boolean loading);
	}
}
