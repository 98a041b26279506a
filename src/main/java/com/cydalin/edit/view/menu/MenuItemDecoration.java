package com.cydalin.edit.view.menu;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spreads a short menu row evenly across the list's width; a long one gets a small gap between entries. */
public class MenuItemDecoration extends RecyclerView.ItemDecoration {
    public static final int GAP = 8;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int width = parent.getWidth();
        int child = view.getLayoutParams() == null ? 0 : view.getLayoutParams().width;
        if (count > 0 && width > 0 && child > 0 && child * count < width) {
            int space = (width - child * count) / (count * 2);
            outRect.left = space;
            outRect.right = space;
        } else {
            outRect.right = GAP;
        }
    }
}
