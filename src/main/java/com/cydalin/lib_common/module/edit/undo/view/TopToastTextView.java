/*
 * A text view used as a transient toast. It fades in to alpha 0.8, stays for 3000 ms, then fades
 * back to 0, with a four-value state tracking the phase. showNewToast starts one lazily created
 * ValueAnimator and posts a delayed runnable that reverses it. The animator's listener sets alpha
 * each frame and advances the state only at the endpoints. Detaching cancels and drops the
 * animator, removes the pending hide and resets to hidden, invisible.
 */
package com.cydalin.lib_common.module.edit.undo.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TopToastTextView extends AppCompatTextView {
    /**
     * Values stored in currentShowState: hidden, fading in, fully shown, fading out.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_TO_SHOW = 1;
    public static final int STATE_SHOWING = 2;
    public static final int STATE_TO_HIDDEN = 3;

    public final long DURATION = 3000L;

    public TopToastTextView(Context context) {
        this(context, null);
    }

    public TopToastTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopToastTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showNewToast(int leftDrawable, String text) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, 0, 0, 0);
        showNewToast(text);
    }

    /**
     * While fading in or shown, only the text changes and the hide timer is not restarted. During
     * a fade-out the reverse animation is cancelled and the fade-in runs again from the start.
     */
    public void showNewToast(String text) {
        setText(text);
        if (currentShowState == STATE_TO_SHOW || currentShowState == STATE_SHOWING) {
            return;
        }
        if (currentShowState == STATE_TO_HIDDEN && topToastAnimator != null) {
            topToastAnimator.cancel();
        }
        currentShowState = STATE_TO_SHOW;
        if (topToastAnimator == null) {
            // Built once and reused; start() replays it from 0 to 0.8, while reverse() from the
            // hide runnable runs it back toward 0.
            topToastAnimator = ValueAnimator.ofFloat(0F, 0.8F);
            topToastAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                // Exact float comparisons mean the state changes only on frames that land on an
                // endpoint; intermediate frames just update alpha.
                if (progress == 0F && currentShowState == STATE_TO_HIDDEN) {
                    currentShowState = STATE_HIDDEN;
                } else if (progress == 0.8F && currentShowState == STATE_TO_SHOW) {
                    currentShowState = STATE_SHOWING;
                }
                setAlpha(progress);
            });
        }
        topToastAnimator.start();
        delayToHidden();
    }

    private void delayToHidden() {
        if (delayToHideTopToastRunnable == null) {
            // Marks the fade-out phase before reversing, so the listener can switch to
            // STATE_HIDDEN when the value reaches 0.
            delayToHideTopToastRunnable = () -> {
                currentShowState = STATE_TO_HIDDEN;
                if (topToastAnimator == null) {
                    return;
                }
                topToastAnimator.reverse();
            };
        }
        postDelayed(delayToHideTopToastRunnable, 3000);
    }

    @Override
    public void onDetachedFromWindow() {
        // 在页面销毁前及时取消动画
        if (topToastAnimator != null) {
            topToastAnimator.cancel();
            topToastAnimator = null;
        }
        // Removing the callbacks keeps a posted hide from running on a detached view.
        removeCallbacks(delayToHideTopToastRunnable);
        currentShowState = STATE_HIDDEN;
        // Alpha 0 keeps the view invisible if it is attached again without a new toast.
        setAlpha(0F);
        super.onDetachedFromWindow();
    }

    public @SHOW_STATE
    int currentShowState;
    public Runnable delayToHideTopToastRunnable;

    public ValueAnimator topToastAnimator;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SHOW_STATE {
    }
}
