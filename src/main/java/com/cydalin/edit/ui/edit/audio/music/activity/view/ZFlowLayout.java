/*
 * Lays out children left to right and starts a new row when the next child, with its horizontal
 * margins, would exceed the width. onMeasure measures each child against the parent specs and sums
 * row heights and the widest row, unless a dimension is EXACTLY. onLayout repeats the wrapping,
 * recording each row's members in rows and its tallest margined height in rowHeights, then places
 * children row by row. Both passes cast child params to MarginLayoutParams, which the
 * generateLayoutParams and checkLayoutParams overrides supply.
 */
package com.cydalin.edit.ui.edit.audio.music.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 按行排列子View，宽度不足时换行
 */

public class ZFlowLayout extends ViewGroup {

    /**
     * Rebuilt on every onLayout: children grouped per row, matching rowHeights index for index.
     */
    public final List<List<View>> rows = new ArrayList<>();
    public final List<Integer> rowHeights = new ArrayList<>();


    public ZFlowLayout(Context context) {
        this(context, null);
    }

    public ZFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams everywhere lets both passes cast child params and read margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts foreign params and keeps margins when present. checkLayoutParams rejects any
        // other type, so this conversion is applied to them.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared first so repeated layout passes do not append to old rows.
        rows.clear();
        rowHeights.clear();
        int childt = 0;
        int childl = 0;
        // Wrapping here uses the laid-out width, while onMeasure uses the spec size.
        int width = getWidth();
        int rowWidth = 0;
        int rowHeight = 0;
        List<View> row = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();
            // Example: width 300, row 250 wide, a child 40 wide with 5+5 margins totals 300, which
            // is not over, so it stays; at 41 wide it wraps. A first child wider than the row
            // stores an empty row of height 0 before its own.
            if (measuredWidth + rowWidth + layoutParams.leftMargin + layoutParams.rightMargin > width) {
                // 换行
                rowHeights.add(rowHeight);
                rows.add(row);
                rowWidth = 0;
                rowHeight = 0;
                row = new ArrayList<>();
            }
            rowWidth += measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin;
            rowHeight = Math.max(rowHeight, measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin);
            row.add(child);
        }
        // The last row is stored after the loop; with no children this is one empty row of height
        // 0.
        rowHeights.add(rowHeight);
        rows.add(row);

        int childRow = rows.size();
        for (int i = 0; i < childRow; i++) {
            List<View> rowMembers = rows.get(i);
            int maxHeight = rowHeights.get(i);

            childl = 0;
            for (int y = 0; y < rowMembers.size(); y++) {
                final View child = rowMembers.get(y);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // A child sits at the running left edge plus its left margin, with its top at the
                // row top plus its top margin. The edge then moves by the child's full margined
                // width.
                int cl = childl + lp.leftMargin;
                int ct = childt + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();
                child.layout(cl, ct, cr, cb);

                childl += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // Rows stack by the tallest margined child height in each.
            childt += maxHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int count = getChildCount();

        int lineWidth = 0;
        int lineHeight = 0;

        int width = 0;
        int height = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children are measured with the parent's own specs; margins are not subtracted.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // 是否换行，
            if (lineWidth + childWidth > widthSize) {
                // A wrap closes the current line: its width competes for the widest, its height is
                // added, and the child opens the next line.
                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child closes the final line so it is counted too. With zero children, width
            // and height stay 0.
            if (i == count - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        // EXACTLY specs win. Other modes use the computed content size, which is not clamped to
        // the spec size.
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : width;
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(width, height);
    }
}
