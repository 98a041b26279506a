/*
 * Spaces grid items in a RecyclerView and paints the gaps between them. getItemOffsets splits one
 * fixed spacing across each item so that two neighbours together leave one full gap. onDraw fills
 * those gaps with a solid color drawable: a strip below each child, optionally one above the first
 * spanCount children, and a strip to the right of each child. drawTop also adds outer spacing on
 * the first and last rows.
 */
package app.market.sticker.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ResourceUtils;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public ColorDrawable divider;
    public int spacing;
    public int spanCount;
    public boolean includeEdge;
    public boolean drawTop = false;

    public GridSpacingDecoration(int spanCount, @DimenRes int spacingRes, @ColorRes int colorRes, boolean includeEdge) {
        configure(spanCount, spacingRes, colorRes, includeEdge);
    }

    /**
     * Resolves the spacing and color resource ids once through ResourceUtils. spanCount must be
     * non-zero, because getItemOffsets divides by it.
     */
    public void configure(int spanCount, @DimenRes int spacingRes, @ColorRes int colorRes, boolean includeEdge) {
        this.spanCount = spanCount;
        spacing = ResourceUtils.getDimensionPx(spacingRes);
        this.includeEdge = includeEdge;
        divider = new ColorDrawable(ResourceUtils.getColor(colorRes));
    }

    @Override
    public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (null == parent.getAdapter()) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        // Positions run row by row: with spanCount 3, position 7 is column 1 of row 2.
        int column = position % spanCount;
        int row = position / spanCount;

        if (includeEdge) {
            // In this branch, column offsets go to top and bottom, and row offsets go to left and
            // right. With spacing 30 and spanCount 3, columns 0, 1 and 2 get top 0, 10, 20 and
            // bottom 20, 10, 0, so each pair of neighbours adds up to 30.
            outRect.top = column * spacing / spanCount;
            outRect.bottom = spacing - (column + 1) * spacing / spanCount;
            // Interior rows get half the spacing on each side. The first and last rows get the
            // full spacing on their outer side when drawTop is set, and none otherwise. A single
            // row counts as both first and last.
            outRect.left = spacing * (row == 0 ? (drawTop ? 2 : 0) : 1) / 2;
            outRect.right = spacing * (row == (parent.getAdapter().getItemCount() - 1) / spanCount ? (drawTop ? 2 : 0) : 1) / 2;
        } else {
            outRect.top = spacing * (row == 0 ? (drawTop ? 2 : 0) : 1) / 2;
            outRect.bottom = spacing * (row == (parent.getAdapter().getItemCount() - 1) / spanCount ? (drawTop ? 2 : 0) : 1) / 2;
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
    }

    public void setDrawTop(boolean drawTop) {
        this.drawTop = drawTop;
    }

    /**
     * Draws the gap below each child, widened by spacing to the right so it also covers the
     * crossing with the vertical gap. Without includeEdge the loop stops at the last spanCount
     * children, so those get no strip.
     */
    public final void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (!includeEdge && i + spanCount >= childCount) {
                break;
            }

            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin + spacing;
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + spacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);

            // With drawTop, only the first spanCount children also get a strip above them.
            if (drawTop) {
                if (i < spanCount) {
                    top = child.getTop() - params.topMargin - spacing;
                    bottom = top + spacing;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    /**
     * Paints a spacing-wide strip to the right of every child, covering its full height including
     * margins.
     */
    public final void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            int left = child.getRight() + params.rightMargin;
            int right = left + spacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
