/*
 * Draws a draggable color-picker ring over a possibly rotated and flipped video frame and reports
 * where inside the frame the ring's center sits. updateFrame must run first: from the frame's
 * corners it derives the frame center, an unrotated bounding box and the frame size. A touch drag
 * moves the ring; each move is rotated into the frame's unrotated space, clamped to the box,
 * rotated back and reported as fractions of the frame size. The picked color changes only through
 * the setters.
 */
package com.cydalin.lib_common.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * 视频取色器
 */
public class FrameColorPicker extends View {
    public static final int DEFAULT_COLOR = Color.parseColor("#80FFFFFF");
    public int strokeWidth;
    public int radius;
    public int ringRadius;
    public int ringWidth;
    public Paint paint;
    public PointF centerPoint = new PointF();
    // 框中心点
    public PointF originCenter = new PointF();
    /**
     * Frame edges with rotation removed, around originCenter; drags are clamped against it.
     */
    public RectF bounds = new RectF();
    public float rotation = 0;
    public int borderColor = Color.WHITE;
    public int pickedColor = DEFAULT_COLOR;
    public boolean visible = true;
    /**
     * False until the first updateFrame after creation or after GONE; only then does the ring jump
     * to the frame center.
     */
    public boolean initialized = false;
    public float lastTouchX, lastTouchY;
    public CenterPointListener centerPointListener;
    public boolean flipped = false;
    public String selectedClipId;
    public SizeF frameSize;

    public FrameColorPicker(@NonNull Context context) {
        this(context, null);
    }

    public FrameColorPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameColorPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, dm);
        ringRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        // Renders in software so the shadow layer set on the paint below is drawn around the
        // circles.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(5f, 0, 0, Color.parseColor("#40000000"));
    }

    /**
     * Reads points 0 to 3 as corners, with 0 and 2 opposite each other. Rotating by minus the
     * rotation around the center undoes the frame's rotation. When flipped, the corner order
     * shifts by two and the rotation sign reverses.
     */
    public void updateFrame(@NonNull List<PointF> five, float rotation, boolean flipped) {
        this.rotation = rotation;
        this.flipped = flipped;
        // Midpoint of the diagonal from corner 0 to corner 2; for example, (100,50) and (300,250)
        // give (200,150).
        this.originCenter.set((five.get(0).x + five.get(2).x) / 2, (five.get(0).y + five.get(2).y) / 2);

        if (!initialized) {
            initialized = true;
            centerPoint.set(originCenter);
        }

        PointF a, b, c, d;
        if (!flipped) {
            a = rotatePoint(five.get(0), originCenter, -rotation);
            b = rotatePoint(five.get(1), originCenter, -rotation);
            c = rotatePoint(five.get(2), originCenter, -rotation);
            d = rotatePoint(five.get(3), originCenter, -rotation);
        } else {
            a = rotatePoint(five.get(2), originCenter, rotation);
            b = rotatePoint(five.get(3), originCenter, rotation);
            c = rotatePoint(five.get(0), originCenter, rotation);
            d = rotatePoint(five.get(1), originCenter, rotation);
        }
        // Each edge averages its two unrotated corners; for example, a.x 100 and b.x 102 give a
        // left edge of 101.
        bounds = new RectF();
        bounds.left = (a.x + b.x) / 2;
        bounds.top = (a.y + d.y) / 2;
        bounds.right = (d.x + c.x) / 2;
        bounds.bottom = (b.y + c.y) / 2;
        // Width and height of the a-to-c diagonal, used to turn ring positions into fractions.
        frameSize = new SizeF(c.x - a.x, c.y - a.y);
    }

    /**
     * Standard 2D rotation about center in degrees. In view coordinates, where y grows downward,
     * positive angles turn clockwise on screen; for example, (10,0) about (0,0) by 90 gives about
     * (0,10).
     */
    public final PointF rotatePoint(PointF point, PointF center, float rotation) {
        PointF result = new PointF();
        double rotationRad = Math.toRadians(rotation);
        double cosVal = Math.cos(rotationRad);
        double sinVal = Math.sin(rotationRad);
        result.x = (float) (cosVal * (point.x - center.x) - sinVal * (point.y - center.y) + center.x);
        result.y = (float) (sinVal * (point.x - center.x) + cosVal * (point.y - center.y) + center.y);
        return result;
    }

    public int getPickedColor() {
        return pickedColor;
    }

    public String getSelectedClipId() {
        return selectedClipId;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws a filled dot of the picked color inside a thin border, then a thick picked-color
        // ring edged by thin borders on both sides. Style and width are reset before each circle
        // because one paint is shared.
        if (visible) {
            paint.setColor(pickedColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerPoint.x, centerPoint.y, ringRadius - strokeWidth, paint);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerPoint.x, centerPoint.y, ringRadius, paint);
            paint.setColor(pickedColor);
            paint.setStrokeWidth(ringWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerPoint.x, centerPoint.y, radius, paint);
            paint.setColor(borderColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerPoint.x, centerPoint.y, radius + ringWidth / 2f, paint);
            paint.setColor(borderColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerPoint.x, centerPoint.y, radius - ringWidth / 2f, paint);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE skips the superclass, so the view keeps receiving touches; drawing stops and
        // onTouchEvent swallows touches while hidden.
        if (visibility == INVISIBLE) {
            visible = false;
            invalidate();
        } else if (visibility == GONE) {
            visible = false;
            initialized = false;
            super.setVisibility(visibility);
        } else {
            visible = true;
            super.setVisibility(visibility);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!visible) {
            return true;
        }
        if (event.getPointerCount() > 1) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();
                float touchY = event.getY();

                float deltaX = touchX - lastTouchX;
                float deltaY = touchY - lastTouchY;

                lastTouchX = touchX;
                lastTouchY = touchY;
                // Moves by the finger's delta, not to the touch point, so a drag starting anywhere
                // shifts the ring relatively.
                centerPoint.offset(deltaX, deltaY);

                // Undoes the rotation with the sign updateFrame used, so clamping can use the
                // axis-aligned bounds.
                PointF newCenter = rotatePoint(centerPoint, originCenter, flipped ? rotation : -rotation);
                if (newCenter.x < bounds.left) {
                    newCenter.x = bounds.left;
                } else if (newCenter.x > bounds.right) {
                    newCenter.x = bounds.right;
                }
                if (newCenter.y < bounds.top) {
                    newCenter.y = bounds.top;
                } else if (newCenter.y > bounds.bottom) {
                    newCenter.y = bounds.bottom;
                }

                // Rotates the clamped point back, which keeps the ring inside the rotated frame.
                PointF targetCenter = rotatePoint(newCenter, originCenter, flipped ? -rotation : rotation);
                centerPoint.set(targetCenter);
                invalidate();

                if (centerPointListener != null && frameSize != null) {
                    // Fractions from the top-left; for example, bounds left 100, top 50, size 200
                    // by 100 and newCenter (150,100) give 0.25 and 0.5.
                    centerPointListener.onCenterPointChanged(
                            this,
                            (newCenter.x - bounds.left) / frameSize.getWidth(),
                            (newCenter.y - bounds.top) / frameSize.getHeight()
                    );
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
        }
        // Always consumes the event, so views underneath never receive touches that land here.
        return true;
    }

    public void setPickedColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        pickedColor = Color.parseColor(color);
        invalidate();
    }

    public void setPickedColor(int color) {
        pickedColor = color;
        invalidate();
    }

    /**
     * Restores the default color and recenters the ring without calling the listener.
     */
    public void reset() {
        pickedColor = DEFAULT_COLOR;
        centerPoint.set(originCenter);
        invalidate();
    }

    public void setSelectedClipId(String selectedClipId) {
        this.selectedClipId = selectedClipId;
    }

    public void setOnCenterPointChangedListener(CenterPointListener centerPointListener) {
        this.centerPointListener = centerPointListener;
    }

    public interface CenterPointListener {
        void onCenterPointChanged(FrameColorPicker colorPicker, float xScale, float yScale);
    }
}
