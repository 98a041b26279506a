/*
 * Layout helpers that change a view in place: one sets the top margin only when the view's layout
 * params carry margins, the other clips the view to a rounded outline that follows its current
 * size.
 */
package app.common;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

/**
 * Small layout helpers for views.
 */
public class ViewUtils {

    public static void setMarginTop(View view, int top) {
        // Null views, and views whose params have no margins, are left as they are.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = top;
            view.requestLayout();
        }
    }

    /**
     * Clips the view to a rounded rectangle of the given radius.
     */
    public static void setCornerRadius(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
