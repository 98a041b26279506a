/*
 * Starts, cancels or checks an animator while accepting null, which is ignored or counts as not
 * running.
 */
package app.core.edit.main.widget.anim;

import android.animation.Animator;

/**
 * Null-safe start, cancel and running checks for animators.
 */
public class AnimatorUtils {

    public static void startAnimator(Animator animator) {
        // The isStarted check keeps a running or delayed animator from being started again from
        // the beginning.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    public static void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    public static boolean isRunning(Animator animator) {
        return animator != null && animator.isRunning();
    }
}
