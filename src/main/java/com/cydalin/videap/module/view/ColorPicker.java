/*
 * Draws a horizontal strip of equal-width color cells and lets the user pick one by touching or
 * dragging along it. onMeasure splits the width evenly among the colors. A touch maps its x to a
 * cell index, reports that color with fireEvent false, and shows a small bubble popup filled with
 * the color above the touched cell. Lifting or cancelling reports the final color with fireEvent
 * true and hides the popup. The selected cell is drawn taller than the rest and outlined with
 * strokePaint; the setters for colors and selection redraw without notifying the listener.
 */
package com.cydalin.videap.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class ColorPicker extends View {

    ///填充画笔
    private Paint fillPaint;
    ///选中项的边框
    private Paint strokePaint;
    /**
     * Default palette of 27 ARGB values written as signed ints, replaceable with setColors. The
     * cell count always equals this array's length.
     */
    private int[] colors = new int[]{-1, -2039584, -3816252, -10592925, -16777216, -22360, -293242, -38294, -109484, -47803, -97989,
            -20912, -14484, -5773, -262326, -1835149, -4852658, -8391880, -9699400, -10821121, -10828545, -10838785,
            -10851329, -4171009, -1549569, -235009, -228609};
    //选中项
    private int selectedIndex = -1;
    /**
     * Width of one cell in px: the measured width divided by the color count, and 0 before
     * measuring.
     */
    private float cellWidth;
    /**
     * Inset above and below each unselected cell, so only the selected cell reaches the full
     * padded height.
     */
    private float cellVerticalPadding;
    private final int popupSize;
    /**
     * Created lazily on the first touch and reused afterwards; it shows an ImageView that holds
     * popupDrawable.
     */
    private PopupWindow popupWindow;
    private ColorRingDrawable popupDrawable;
    private final int popupGap;
    /**
     * Window position of this view. It is refreshed only on ACTION_DOWN and used to place the
     * popup for the whole gesture.
     */
    private int[] windowLocation = new int[2];
    /**
     * Scratch path reused for every rounded end cell in onDraw.
     */
    private Path selectedPath = new Path();
    /**
     * Radii in px, given as x/y pairs for top-left, top-right, bottom-right and bottom-left. This
     * one rounds the left corners of the first cell by 8.
     */
    private float[] topCornerRadii = new float[]{8f, 8f, 0f, 0f, 0f, 0f, 8f, 8f};
    /**
     * Rounds the right corners of the last cell by 8.
     */
    private float[] bottomCornerRadii = new float[]{0f, 0f, 8f, 8f, 8f, 8f, 0f, 0f};
    private OnColorChangedListener colorChangedListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStrokeWidth(2f);

        // The popup is a fixed 30dp square, and the bubble drawable is bound to that same square
        // once here, so its path is built only at this point.
        popupSize = dpToPx(30);
        popupDrawable = new ColorRingDrawable();
        popupDrawable.setBounds(0, 0, popupSize, popupSize);
        popupGap = dpToPx(1);
    }

    private void updateSelectionAt(float x, boolean fireEvent) {
        if (null == colors || colors.length == 0) return;

        // x is in view pixels, so with cellWidth 10 an x of 95 gives 9. The clamp below handles
        // negative x and x past the end. If cellWidth is still 0, the float division yields
        // infinity or NaN, which the int cast and clamp still turn into a valid index.
        selectedIndex = (int) (x / cellWidth);
        selectedIndex = Math.min(colors.length - 1, Math.max(0, selectedIndex));

        // The bubble color and the listener are updated on every call, even when the index is
        // unchanged. Callers pass fireEvent false; the true event comes only from
        // notifyAndDismiss.
        popupDrawable.setFillColor(colors[selectedIndex]);
        if (null != colorChangedListener) {
            colorChangedListener.onColorChanged(colors[selectedIndex], fireEvent);
        }

        if (null == popupWindow) {
            ImageView view = new ImageView(getContext());
            view.setImageDrawable(popupDrawable);
            popupWindow = new PopupWindow(view, popupSize, popupSize);
            popupWindow.setBackgroundDrawable(null);
        }

        // Centres the popup over the cell: with window x 0, cellWidth 10, index 9 and a 30 px
        // popup, left is 95 - 15 = 80. top places the popup's bottom popupGap above the view.
        int left = Math.round(windowLocation[0] + cellWidth * (selectedIndex + 0.5f) - (popupSize / 2f));
        int top = windowLocation[1] - popupGap - popupSize;
        // update moves a popup that is already showing instead of showing it a second time.
        if (popupWindow.isShowing()) {
            popupWindow.update(left, top, popupSize, popupSize, true);
        } else {
            popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, left, top);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null == colors || colors.length == 0) {
            return;
        }
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            // Each cell spans i*cellWidth to (i+1)*cellWidth. Cells before the selection, or all
            // cells when nothing is selected, are inset by cellVerticalPadding, and only the first
            // and last get rounded outer corners.
            fillPaint.setColor(colors[i]);

            //非选中项
            if (selectedIndex < 0 || i < selectedIndex) {
                if (i == 0) {
                    selectedPath.reset();
                    selectedPath.addRoundRect(
                            i * cellWidth, getPaddingTop() + cellVerticalPadding,
                            (i + 1) * cellWidth, getMeasuredHeight() - getPaddingBottom() - cellVerticalPadding,
                            topCornerRadii, Path.Direction.CCW
                    );
                    canvas.drawPath(selectedPath, fillPaint);
                } else if (i == length - 1) {
                    selectedPath.reset();
                    selectedPath.addRoundRect(
                            i * cellWidth, getPaddingTop() + cellVerticalPadding,
                            (i + 1) * cellWidth, getMeasuredHeight() - getPaddingBottom() - cellVerticalPadding,
                            bottomCornerRadii, Path.Direction.CCW
                    );
                    canvas.drawPath(selectedPath, fillPaint);
                } else {
                    //中间项
                    canvas.drawRect(i * cellWidth, getPaddingTop() + cellVerticalPadding, (i + 1) * cellWidth, getMeasuredHeight() - getPaddingBottom() - cellVerticalPadding, fillPaint);
                }
            } else if (i == selectedIndex) {
                // The selected cell ignores cellVerticalPadding and fills the full padded height;
                // it stays square even at either end.
                canvas.drawRect(i * cellWidth, getPaddingTop(), (i + 1) * cellWidth, getMeasuredHeight() - getPaddingBottom(), fillPaint);
            } else {
                // Cells after the selection. Here i is at least 1, so only the last cell can need
                // rounding.
                if (i == length - 1) {
                    selectedPath.reset();
                    selectedPath.addRoundRect(
                            (i - 1 + 1) * cellWidth, getPaddingTop() + cellVerticalPadding,
                            (i + 1) * cellWidth, getMeasuredHeight() - getPaddingBottom() - cellVerticalPadding,
                            bottomCornerRadii, Path.Direction.CCW
                    );
                    canvas.drawPath(selectedPath, fillPaint);
                } else {
                    canvas.drawRect((i - 1 + 1) * cellWidth, getPaddingTop() + cellVerticalPadding, (i + 1) * cellWidth, getMeasuredHeight() - getPaddingBottom() - cellVerticalPadding, fillPaint);
                }
            }
        }

        //绘制选中项
        if (selectedIndex >= 0 && selectedIndex < colors.length) {
            // The outline is drawn after all fills so neighbouring cells cannot cover it. An index
            // beyond the list, which is possible after setColors shrinks it, skips both the tall
            // cell and the outline.
            canvas.drawRect(selectedIndex * cellWidth, getPaddingTop(), (selectedIndex + 1) * cellWidth, getMeasuredHeight() - getPaddingBottom(), strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (null != colors && colors.length > 0) {
            // With the default 27 colors and a width of 270, each cell is 10 px wide. The padding
            // below works out to height/12: a height of 120 gives 10, so unselected cells are 100
            // tall.
            cellWidth = width * 1f / (colors.length - 1f + 1f);
            //非选中项上下各留出的间距
            cellVerticalPadding = (height - Math.min(height / 1.2f, height)) / 2f;
        } else {
            cellWidth = 0f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
            // The scroll parent is told not to intercept, so it cannot take over a drag.
            requestParentDisallowIntercept(true);
            // Must run before updateSelectionAt, which places the popup from windowLocation.
            getLocationInWindow(windowLocation);
            updateSelectionAt(event.getX(), false);
            invalidate();
            return true;
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            updateSelectionAt(event.getX(), false);
            invalidate();
        } else if (MotionEvent.ACTION_CANCEL == event.getAction()
                || MotionEvent.ACTION_UP == event.getAction()) {
            // Releases the parent again; notifyAndDismiss then sends the final color with
            // fireEvent true.
            requestParentDisallowIntercept(false);
            notifyAndDismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置颜色列表
     *
     * @param colors 颜色列表
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        if (null != this.colors && this.colors.length > 0) {
            // cellWidth is refreshed at once, so touches use the new count before the next
            // measure. selectedIndex is kept as it is, and a null or empty array leaves cellWidth
            // unchanged and skips the redraw.
            cellWidth = getMeasuredWidth() * 1f / (colors.length - 1f + 1f);
            invalidate();
        }
    }

    /**
     * 设置颜色改变监听器
     *
     * @param listener 监听器
     */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListener = listener;
    }

    /**
     * 设置选中的颜色
     *
     * @param color 颜色(如果在列表中存在则选中, 否则取消选中)
     */
    public void setSelectedColor(int color) {
        if (null == colors || colors.length == 0) return;

        // With no colors the method returned above and left the selection untouched. Otherwise it
        // starts from no selection, so a color absent from the list clears it, and the first match
        // wins when a color appears twice. Neither the listener nor the popup is involved.
        selectedIndex = -1;
        final int colorSize = colors.length;
        for (int i = 0; i < colorSize; i++) {
            if (color == colors[i]) {
                selectedIndex = i;
                break;
            }
        }

        invalidate();
    }

    /**
     * 设置选中的颜色项
     *
     * @param index 颜色项
     */
    public void setSelectedIndex(int index) {
        if (null == colors || colors.length == 0) return;

        final int colorSize = colors.length;
        // Out-of-range indexes, including negative ones, clear the selection instead of throwing.
        if (index >= 0 && index < colorSize) {
            this.selectedIndex = index;
        } else {
            this.selectedIndex = -1;
        }

        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * 将dp转成Pixel
     *
     * @param dp dp
     * @return Pixel
     */
    int dpToPx(int dp) {
        // The cast truncates, so 1dp at density 2.75 gives 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    /**
     * 通知颜色变化并消失选择popupWindow
     */
    private void notifyAndDismiss() {
        // Fires only for a valid selection, so lifting when nothing is selected reports nothing.
        if (null != colorChangedListener && null != colors && selectedIndex >= 0 && selectedIndex < colors.length) {
            colorChangedListener.onColorChanged(colors[selectedIndex], true);
        }
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * 控制父View是否拦截触摸事件
     * <p>解决外层 ScrollView 拦截 touch 事件</p>
     *
     * @param disallowIntercept disallowIntercept
     */
    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        ViewParent p = getParent();
        // Climbs to the nearest ScrollView or NestedScrollView ancestor, or to the topmost parent
        // if there is none, and asks that ancestor not to intercept.
        while (p.getParent() != null && !(p instanceof ScrollView) && !(p instanceof NestedScrollView)) {
            p = p.getParent();
        }
        if (p != null) {
            p.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public interface OnColorChangedListener {
        /**
         * fireEvent is false for updates during a drag and true for the final one on lift or
         * cancel.
         */
        void onColorChanged(int color, boolean fireEvent);
    }


    /**
     * Bubble shown in the popup: a fixed path filled with the most recent setFillColor value.
     */
    private static class ColorRingDrawable extends Drawable {
        ///填充画笔
        private Paint paint;
        private Path path;

        public ColorRingDrawable() {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);

            path = new Path();
        }

        public void setFillColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            // The path coordinates below lie in a 30-unit box and are scaled by width/30, so
            // bounds 90 px wide give scale 3. Only the width is read, so the height is taken to
            // match it, as the square popupSize bounds do.
            float scale = bounds.width() / 30f;

            //绘制气泡形状
            path.reset();
            path.moveTo(26.818f, 13.6365f);
            path.cubicTo(26.818f, 17.2472f, 25.1988f, 20.4797f, 22.6469f, 22.6475f);
            path.cubicTo(20.5857f, 24.3984f, 15.3938f, 28.9307f, 15.3938f, 28.9307f);
            path.cubicTo(15.3938f, 28.9307f, 9.4139f, 24.3984f, 7.3528f, 22.6475f);
            path.cubicTo(4.8009f, 20.4797f, 3.1816f, 17.2472f, 3.1816f, 13.6365f);
            path.cubicTo(3.1816f, 7.1095f, 8.4728f, 1.8184f, 14.9998f, 1.8184f);
            path.cubicTo(21.5268f, 1.8184f, 26.818f, 7.1095f, 26.818f, 13.6365f);
            path.close();

            //缩放绘制
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            path.transform(matrix);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the area outside the bubble path stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
