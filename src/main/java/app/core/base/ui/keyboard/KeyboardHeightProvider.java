/*
 * Tracks the soft keyboard by listening to global layouts of the activity's content view. start()
 * attaches the listener once, and each layout measures how much of the root view lies below the
 * visible window frame. The observer hears only when that height changes, along with the current
 * orientation. close() detaches the listener and drops the observer.
 */
package app.core.base.ui.keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its observer the soft keyboard's height: the part of the window the keyboard covers,
 * measured on every layout of the activity's content while started.
 */
public class KeyboardHeightProvider {
    public interface KeyboardHeightObserver {
        void onKeyboardHeightChanged(int height, int orientation);
    }

    private final Activity activity;
    private KeyboardHeightObserver observer;
    private View content;
    /**
     * Starts at -1 so the first measurement, even 0, is reported.
     */
    private int lastHeight = -1;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::measure;

    public KeyboardHeightProvider(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    public void start() {
        // A second start() while already attached does nothing, so the listener is never added
        // twice.
        if (activity == null || content != null) {
            return;
        }
        content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void close() {
        if (content != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            content = null;
        }
        observer = null;
    }

    private void measure() {
        if (content == null) {
            return;
        }
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int screen = content.getRootView().getHeight();
        // Example: a root 2340 px tall with the visible frame's bottom at 1500 gives 840. The
        // result is clamped at 0 when the frame reaches past the root.
        int height = Math.max(0, screen - visible.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            if (observer != null) {
                observer.onKeyboardHeightChanged(height, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }
}
