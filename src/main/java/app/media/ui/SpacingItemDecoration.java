/*
 * Adds a fixed gap to the right side of each RecyclerView item and leaves the other offsets
 * unchanged.
 */
package app.media.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *描述: item间距
*/
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * A distance in pixels, as Rect offsets are.
     */
    public final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spacing;
    }
}
