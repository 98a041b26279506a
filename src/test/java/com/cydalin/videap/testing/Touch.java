package com.cydalin.videap.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLooper;

/**
 * Touches the screen as a finger does: at a view's centre, through its window's root, so the
 * touch reaches whatever is shown on top there. Tests run at a phone's size:
 * {@code @Config(qualifiers = Touch.PHONE)}.
 */
public final class Touch {
    /** A phone's screen, 1078x2338 px. */
    public static final String PHONE = "w411dp-h891dp-port-420dpi";

    private Touch() {
    }

    /** Fails unless the view is shown on the screen with a size, its centre inside its window. */
    public static void assertShown(View view) {
        ShadowLooper.idleMainLooper();
        String name = name(view);
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        Rect visible = new Rect();
        assertTrue(name + " is outside its window", view.getGlobalVisibleRect(visible));
        int[] at = centre(view);
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        View root = view.getRootView();
        assertTrue(name + " is below the screen (" + at[1] + " px)",
                at[0] >= 0 && at[1] >= 0 && at[0] < Math.min(root.getWidth(), screen.widthPixels)
                        && at[1] < Math.min(root.getHeight(), screen.heightPixels));
    }

    /** Taps the view's centre as a finger does. */
    public static void tap(View view) {
        assertShown(view);
        int[] at = centre(view);
        tapAt(view, at[0], at[1]);
    }

    /** Taps the window that shows the view at that point of it (window coordinates). */
    public static void tapAt(View inWindow, float x, float y) {
        View root = inWindow.getRootView();
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row at this position of a list, scrolling it into view first, as a person does. */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertTrue(name(list) + " shows no row " + position, row != null);
        assertEquals(position, row.getBindingAdapterPosition());
        tap(row.itemView);
    }

    /** The view's centre in its window's coordinates. */
    public static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }
}
