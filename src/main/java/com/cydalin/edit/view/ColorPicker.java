/*
 * Draws a horizontal strip of colour cells and lets the user pick one by touching or dragging
 * along it. onMeasure splits the width evenly between the colours. onDraw paints unselected cells
 * inset vertically with rounded outer ends, and the selected cell at full height with an outline.
 * During a drag, updateSelection maps x to a cell, reports its colour with finished false and
 * shows an IndicatorDrawable above the cell in a PopupWindow. On up or cancel, dismissIndicator
 * reports the colour with finished true and hides the popup, while the enclosing scroll view is
 * kept from intercepting the drag.
 */
package com.cydalin.edit.view;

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
import androidx.core.widget.NestedScrollView;

public class ColorPicker extends View {
    public int[] colors = new int[]{0xffffffff, 0xffe0e0e0, 0xffc5c4c4, 0xff5e5d63, 0xff000000, 0xffffa8a8, 0xfffb8686,
            0xffff6a6a, 0xfffe5454, 0xffff4545, 0xfffe813b, 0xffffae50, 0xffffc76c, 0xffffe973, 0xfffbff4a, 0xffe3ff73, 0xffb5f44e, 0xff7ff338,
            0xff6bffb8, 0xff5ae1ff, 0xff5ac4ff, 0xff5a9cff, 0xff5a6bff, 0xffc05aff, 0xffe85aff, 0xfffc69ff, 0xfffc82ff};
    /**
     * Index into colors, or -1 for no selection. onDraw and dismissIndicator check its range
     * before using it.
     */
    public int selectedIndex = -1;
    public float cellWidth;
    /**
     * Gap above and below each unselected cell, so the selected cell stands taller.
     */
    public float verticalInset;
    public final int indicatorSize;
    public final int indicatorMargin;
    public PopupWindow popupWindow;
    public IndicatorDrawable indicatorDrawable;
    /**
     * Window position read on ACTION_DOWN and reused to place the indicator popup throughout the
     * drag.
     */
    public int[] locationInWindow = new int[2];
    public Paint fillPaint;
    public Paint strokePaint;
    public Path clipPath = new Path();
    public OnColorChangedListener colorChangedListener;
    /**
     * Corner radii in Path order (top-left, top-right, bottom-right, bottom-left, x and y each).
     * topRadii rounds the two left corners of the first cell, and bottomRadii rounds the two right
     * corners of the last.
     */
    public float[] topRadii = new float[]{8f, 8f, 0f, 0f, 0f, 0f, 8f, 8f};
    public float[] bottomRadii = new float[]{0f, 0f, 8f, 8f, 8f, 8f, 0f, 0f};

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
        strokePaint.setStrokeWidth(2);
        // The indicator is a 30 dp square placed 1 dp above the strip.
        indicatorSize = dpToPx(30);
        indicatorDrawable = new IndicatorDrawable();
        indicatorDrawable.setBounds(0, 0, indicatorSize, indicatorSize);
        indicatorMargin = dpToPx(1);
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (null != colors && colors.length > 0) {
            // Each colour gets width / count: 27 colours across 540 px gives 20 px cells. The
            // inset leaves unselected cells at 1/1.2 of the height, so at 120 px they are 100 px
            // tall with 10 px above and below.
            cellWidth = width * 1f / (colors.length - 1 + 1f);
            verticalInset = (height - Math.min(height / 1.2f, height)) / 2;
        } else {
            cellWidth = 0f;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == colors || colors.length == 0) {
            return;
        }
        final int colorNum = colors.length;
        int height = getMeasuredHeight();
        for (int i = 0; i < colorNum; ++i) {
            fillPaint.setColor(colors[i]);
            // Cells before the selection, or every cell when nothing is selected, are inset, with
            // the first and last cells rounded on their outer side.
            if (selectedIndex < 0 || i < selectedIndex) {
                if (i == 0) {
                    clipPath.reset();
                    clipPath.addRoundRect(cellWidth * i, verticalInset + getPaddingTop(), cellWidth * (i + 1),
                    height - getPaddingBottom() - verticalInset, topRadii, Path.Direction.CCW);
                    canvas.drawPath(clipPath, fillPaint);
                } else if (i == colorNum - 1) {
                    clipPath.reset();
                    clipPath.addRoundRect(cellWidth * i, verticalInset + getPaddingTop(), cellWidth * (i + 1),
                    height - getPaddingBottom() - verticalInset, bottomRadii, Path.Direction.CCW);
                    canvas.drawPath(clipPath, fillPaint);
                } else {
                    canvas.drawRect(cellWidth * i, verticalInset + getPaddingTop(), cellWidth * (i + 1),
                            height - getPaddingBottom() - verticalInset, fillPaint);
                }
            } else if (i == selectedIndex) {
                canvas.drawRect(cellWidth * i, getPaddingTop(), cellWidth * (i + 1f), height - getPaddingBottom(),
                fillPaint);
            } else {
                if (i == colorNum - 1) {
                    clipPath.reset();
                    clipPath.addRoundRect(cellWidth * (i - 1 + 1f), verticalInset + getPaddingTop(), cellWidth * (i + 1f),
                    height - getPaddingBottom() - verticalInset, bottomRadii, Path.Direction.CCW);
                    canvas.drawPath(clipPath, fillPaint);
                } else {
                    canvas.drawRect(cellWidth * (i - 1 + 1f), verticalInset + getPaddingTop(), cellWidth * (i + 1f),
                            height - getPaddingBottom() - verticalInset, fillPaint);
                }
            }
        }
        // The outline is drawn after all fills, so no neighbouring cell paints over it.
        if (selectedIndex >= 0 && selectedIndex < colors.length) {
            canvas.drawRect(cellWidth * selectedIndex, getPaddingTop(), cellWidth * (selectedIndex + 1f), height - getPaddingBottom(), strokePaint);
        }
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        if (null != this.colors && this.colors.length > 0) {
            // cellWidth is recomputed right away, so the next draw uses the new count without
            // waiting for a measure pass. A null or empty array leaves the old width and skips the
            // redraw.
            cellWidth = getMeasuredWidth() * 1f / (this.colors.length - 1 + 1f);
            invalidate();
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListener = listener;
    }

    /**
     * Selects the first cell whose colour equals the argument exactly, alpha included. A colour
     * that is not in the list clears the selection to -1.
     */
    public void setSelectedColor(int color){
        if (null == colors || colors.length == 0) {
            return;
        }
        final int colorNum = colors.length;
        int selectedIndex = -1;
        for (int i = 0; i < colorNum; ++i) {
            if (color == colors[i]) {
                selectedIndex = i;
                break;
            }
        }
        
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public void setSelectedIndex(int selectedIndex){
        if (null == colors || colors.length == 0) {
            return;
        }
        final int colorNum = colors.length;
        // An out-of-range index clears the selection instead of being clamped.
        if (selectedIndex >= 0 && selectedIndex < colorNum) {
            this.selectedIndex = selectedIndex;
        } else {
            this.selectedIndex = -1;
        }
        
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN is what makes the view receive the move and up events that
        // follow. The window location is read once here, because the drag reuses it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestParentInterception(true);
            getLocationInWindow(locationInWindow);
            updateSelection(event.getX(), false);
            invalidate();
            return true;
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // Moves report with finished false; only dismissIndicator reports the final colour.
            updateSelection(event.getX(), false);
            invalidate();
        } else if (MotionEvent.ACTION_CANCEL == event.getAction() || MotionEvent.ACTION_UP == event.getAction()) {
            requestParentInterception(false);
            dismissIndicator();
        }
        return super.onTouchEvent(event);
    }

    public final void updateSelection(float x, boolean fireAlways) {
        if (null == colors || colors.length == 0) {
            return;
        }
        // x is truncated to a cell index and clamped, so dragging past either end keeps the first
        // or last colour. With 20 px cells, x 105 picks index 5 and x -10 picks 0.
        int pos = (int) (x / cellWidth);
        pos = Math.min(colors.length - 1, Math.max(0, pos));
        selectedIndex = pos;

        indicatorDrawable.setFillColor(colors[selectedIndex]);
        if(colorChangedListener != null) {
            colorChangedListener.onColorChanged(colors[selectedIndex], fireAlways);
        }
        // The popup and its ImageView are built on first use and only moved after that.
        if (null == popupWindow) {
            ImageView iv = new ImageView(getContext());
            iv.setImageDrawable(indicatorDrawable);
            popupWindow = new PopupWindow(iv, indicatorSize, indicatorSize);
            popupWindow.setBackgroundDrawable(null);
        }

        int currentX = locationInWindow[0];
        int currentY = locationInWindow[1];
        // The popup is centred over the cell and placed its own height plus the margin above the
        // view's top. Window x 0, cell 5 of 20 px and a 60 px indicator give dx = 0 + 20 × 5.5 -
        // 30 = 80.
        int dx = Math.round(currentX + cellWidth * (selectedIndex + 0.5f) - indicatorSize / 2.0f);
        int dy = currentY - indicatorMargin - indicatorSize;

        if (popupWindow.isShowing()) {
            popupWindow.update(dx, dy, indicatorSize, indicatorSize, true);
        } else {
            popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, dx, dy);
        }
    }

    /**
     * Reports the color only when the down event set a valid selectedIndex.
     */
    public final void dismissIndicator() {
        if (null != colorChangedListener && null != colors && selectedIndex >= 0 && selectedIndex < colors.length) {
            colorChangedListener.onColorChanged(colors[selectedIndex], true);
        }
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * Walks up from the direct parent to the first ScrollView or NestedScrollView, or to the
     * topmost parent when there is none. It then asks that parent to stop (true) or resume (false)
     * intercepting touches, so a scroll does not take over a horizontal drag.
     */
    public final void requestParentInterception(boolean shouldIntercept) {
        ViewParent vp = getParent();
        while (vp.getParent() != null && !(vp instanceof ScrollView) && !(vp instanceof NestedScrollView)) {
            vp = vp.getParent();
        }
        if (null != vp) {
            vp.requestDisallowInterceptTouchEvent(shouldIntercept);
        }
    }

    /**
     * Fill-only shape whose colour is set to the selected cell's colour and which redraws itself
     * inside the indicator popup.
     */
    public static class IndicatorDrawable extends Drawable {
        public Paint paint;
        public Path path;

        public IndicatorDrawable() {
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
        public void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The outline is defined in a 30-unit box and scaled by bounds width / 30, so at 60 px
            // every coordinate doubles. Only the width is read, so both axes are scaled by it even
            // when the bounds are not square.
            float s = bounds.width() / 30.0f;
            path.reset();
            path.moveTo(26.818f, 13.6365f);
            path.cubicTo(26.818f, 17.2472f, 25.1988f, 20.4797f, 22.6469f, 22.6475f);
            path.cubicTo(20.5857f, 24.3984f, 15.3938f, 28.9307f, 15.3938f, 28.9307f);
            path.cubicTo(15.3938f, 28.9307f, 9.4139f, 24.3984f, 7.3528f, 22.6475f);
            path.cubicTo(4.8009f, 20.4797f, 3.1816f, 17.2472f, 3.1816f, 13.6365f);
            path.cubicTo(3.1816f, 7.1095f, 8.4728f, 1.8184f, 14.9998f, 1.8184f);
            path.cubicTo(21.5268f, 1.8184f, 26.818f, 7.1095f, 26.818f, 13.6365f);
            path.close();
            Matrix matrix = new Matrix();
            matrix.setScale(s, s);
            path.transform(matrix);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * finished is false for each change during a drag, and true when the touch ends or is
     * cancelled on a valid cell.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color, boolean finished);
    }
}
