/*
 * Sets RecyclerView item gaps. For plain linear lists, the first item gets a leading gap, the last
 * a trailing gap, and every other item a gap after it, along the list's direction. For grids,
 * every item gets the same four grid insets, which start at 0 and change only when the public
 * fields are assigned.
 */
package app.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public int firstSpacing;
    public int lastSpacing;

    public int gridLeft;
    public int gridTop;
    public int gridRight;
    public int gridBottom;

    /**
     * top and bottom are the leading and trailing list gaps; for horizontal lists they apply to
     * left and right instead.
     */
    public SpacingItemDecoration(int spacing, int top, int bottom) {
        this.spacing = spacing;
        firstSpacing = top;
        lastSpacing = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so it has to be excluded here to reach
        // the grid branch.
        if (layoutManager instanceof LinearLayoutManager && !(layoutManager instanceof GridLayoutManager)) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == 0) {
                // Orientation 0 is horizontal. For 5 items with spacing 8, top 16 and bottom 24,
                // item 0 gets left 16 and right 8, items 1 to 3 get left 0 and right 8, and item 4
                // gets left 0 and right 24. A single item matches position 0 first, so it gets
                // spacing and not the trailing gap.
                if (position == 0) {
                    //设置第一项的left和right
                    outRect.left = firstSpacing;
                    outRect.right = spacing;
                } else if (position == state.getItemCount() - 1) {
                    //设置最后一项的left和right
                    outRect.left = 0;
                    outRect.right = lastSpacing;
                } else {
                    outRect.left = 0;
                    outRect.right = spacing;
                }
            } else {
                if (position == 0) {
                    //设置第一项的top和bottom
                    outRect.top = firstSpacing;
                    outRect.bottom = spacing;
                } else if (position == state.getItemCount() - 1) {
                    //设置最后一项的top和bottom
                    outRect.top = 0;
                    outRect.bottom = lastSpacing;
                } else {
                    outRect.top = 0;
                    outRect.bottom = spacing;
                }
            }
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            gridLayoutManager.getSpanCount();
            parent.getWidth();
            view.getWidth();
            outRect.left = gridLeft;
            outRect.top = gridTop;
            outRect.right = gridRight;
            outRect.bottom = gridBottom;
        }
    }
}
