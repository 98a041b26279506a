/*
 * Adds fixed gaps to list cells by setting each cell's offsets as the list lays it out; both sizes
 * are given once, at construction.
 */
package app.common.core.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Gaps between list cells: {@code vertical} below each cell, {@code horizontal} after each but the last. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int vertical;
    private final int horizontal;

    public SpaceItemDecoration(int vertical, int horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The position is -1 (NO_POSITION) for a view no longer bound to the adapter, so it gets
        // no right gap. With 3 items, positions 0 and 1 get the gap and position 2 gets 0.
        outRect.right = position >= 0 && position < count - 1 ? horizontal : 0;
        outRect.bottom = vertical;
    }
}
