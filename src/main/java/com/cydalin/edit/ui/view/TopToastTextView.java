/*
 * Shows a short message that fades in, stays about 3000 ms, then fades out, using one
 * ValueAnimator from 0 to 1 as the view's alpha. state is 0 hidden, 1 fading in, 2 shown and 3
 * fading out; the animator listener moves 1 to 2 when fade-in ends and 3 to 0 when the reversed
 * animation reaches zero. A new message while fading in or shown only replaces the text and does
 * not restart the hide timer.
 */
package com.cydalin.edit.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TopToastTextView extends AppCompatTextView {
    public ValueAnimator fadeAnimator;
    public Runnable hideTask;

    public int state = 0;

    public TopToastTextView(@NonNull Context context) {
        this(context, null);
    }

    public TopToastTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToastTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void showToast(int resId, String message) {
        // The icon goes at the start edge; a resId of 0 shows no icon.
        setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        showMessage(message);
    }

    public void showMessage(String message) {
        setText(message);
        if (state == 1 || state == 2) {
            return;
        }
        // During fade-out the animation is cancelled and the show starts over from transparent.
        if (state == 3) {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
        }
        state = 1;
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(0, 1);
            fadeAnimator.addUpdateListener((animation) -> {
                float value = (float) animation.getAnimatedValue();
                if (value == 0 && state == 3) {
                    state = 0;
                } else if (value == 1 && state == 1) {
                    state = 2;
                }
                setAlpha(value);
            });
        }
        // start runs from 0, so the alpha begins at transparent and rises.
        fadeAnimator.start();
        scheduleHide();
    }

    public final void scheduleHide() {
        if (hideTask == null) {
            hideTask = () -> {
                state = 3;
                if (fadeAnimator == null) {
                    return;
                }
                // Reversing runs from the current alpha back to 0, where the listener resets state
                // to hidden.
                fadeAnimator.reverse();
            };
        }
        // Each show posts the shared task again, 3000 ms after the fade-in begins.
        postDelayed(hideTask, 3000);
    }

    @Override
    public void onDetachedFromWindow() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        // Stops a pending hide and hides the message. The next show builds a new animator.
        removeCallbacks(hideTask);
        state = 0;
        setAlpha(0f);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
