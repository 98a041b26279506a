/*
 * Draws a draggable colour-picker marker over a video frame whose outline may be rotated and
 * mirrored, and reports where inside that frame the marker sits. updateFrame takes the frame's
 * four outline points, rotation and flip, keeps their midpoint as the pivot, and turns the outline
 * back into an axis-aligned rectangle. A drag moves the marker, which is rotated into that
 * unrotated space, clamped to the rectangle, rotated back, and sent to the listener as fractions
 * of the frame size. The marker jumps to the frame midpoint on the first updateFrame after
 * creation or after GONE, and updateFrame must run before a drag reaches the listener, since the
 * fractions divide by the size it builds.
 */
package com.cydalin.videap.module.view;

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

import androidx.annotation.Nullable;

import java.util.List;

public class FrameColorPicker extends View {

    /**
     * Semi-transparent white, shown in the ring until a colour is picked and restored by reset.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#80FFFFFF");

    private int smallStrokeWidth;
    private int ringWidth;
    private Paint paint;
    /**
     * Radius of the centre line of the thick ring; its two thin borders sit half the ring width on
     * either side of it.
     */
    private int outerRadius;
    private int innerRadius;
    private int borderColor = Color.WHITE;
    private int pickedColor = DEFAULT_COLOR;
    private boolean visible = true;
    /**
     * False until the first updateFrame, and set back to false by GONE, so the marker is moved to
     * the frame midpoint only then and otherwise keeps the position the user dragged it to.
     */
    private boolean initialized = false;
    private OnCenterPointChangedListener listener;
    /**
     * 帧框的矩形区域
     */
    private RectF frameBounds = new RectF();
    /**
     * 原始中点,用来旋转的基准点
     */
    private PointF originCenter = new PointF();
    /**
     * 当前中点
     */
    private PointF center = new PointF();
    /**
     * Frame rotation in degrees; to undo it the code rotates by -rotation, or by +rotation when
     * flipped is set.
     */
    private float rotation = 0;
    /**
     * Width and height of the unrotated frame, used as denominators for the fractions sent to the
     * listener; null until updateFrame runs.
     */
    private SizeF frameSize;
    private boolean flipped = false;
    /**
     * Last touch position, so each move shifts the marker by the delta since the previous event
     * instead of jumping it under the finger.
     */
    private float lastTouchX;
    private float lastTouchY;
    private String selectedClipId;

    public FrameColorPicker(Context context) {
        this(context, null);
    }

    public FrameColorPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and truncated to whole pixels; at density 2 the ring is 16 px wide
        // around a 116 px radius.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        smallStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        outerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, metrics);
        innerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
        ringWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);

        // Software rendering lets the shadow set below be drawn around circles too; on older
        // platform versions hardware-accelerated canvases draw shadow layers only for text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(smallStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShadowLayer(5, 0, 0, Color.parseColor("#40000000"));
    }

    /**
     * Expects at least four points, with indices 0 and 2 on opposite corners, because their
     * average is taken as the pivot. When flipped, indices 2 and 3 become the left points and 0
     * and 1 the right ones, and they are rotated by +rotation instead of -rotation.
     */
    public void updateFrame(List<PointF> outlinePoints, float rotation, boolean flipped) {
        this.rotation = rotation;
        this.flipped = flipped;
        originCenter.set((outlinePoints.get(0).x + outlinePoints.get(2).x) / 2, (outlinePoints.get(0).y + outlinePoints.get(2).y) / 2);
        if (!initialized) {
            initialized = true;
            center.set(originCenter);
        }

        PointF leftTop;
        PointF leftBottom;
        PointF rightTop;
        PointF rightBottom;
        if (!flipped) {
            leftTop = rotatePoint(outlinePoints.get(0), originCenter, -rotation);
            leftBottom = rotatePoint(outlinePoints.get(1), originCenter, -rotation);
            rightTop = rotatePoint(outlinePoints.get(2), originCenter, -rotation);
            rightBottom = rotatePoint(outlinePoints.get(3), originCenter, -rotation);
        } else {
            leftTop = rotatePoint(outlinePoints.get(2), originCenter, rotation);
            leftBottom = rotatePoint(outlinePoints.get(3), originCenter, rotation);
            rightTop = rotatePoint(outlinePoints.get(0), originCenter, rotation);
            rightBottom = rotatePoint(outlinePoints.get(1), originCenter, rotation);
        }
        // A new rectangle is built on each call, each edge being the mean of two turned-back
        // corners. frameSize is the vector from leftTop to rightTop, which come from indices 0 and
        // 2 (swapped when flipped), the two opposite corners.
        frameBounds = new RectF();
        frameBounds.left = (leftTop.x + leftBottom.x) / 2;
        frameBounds.top = (leftTop.y + rightBottom.y) / 2;
        frameBounds.right = (rightTop.x + rightBottom.x) / 2;
        frameBounds.bottom = (leftBottom.y + rightTop.y) / 2;
        frameSize = new SizeF(rightTop.x - leftTop.x, rightTop.y - leftTop.y);
    }

    public int getPickedColor() {
        return pickedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        paint.setColor(pickedColor);
        paint.setStyle(Paint.Style.FILL);
        // Filled dot shrunk by one stroke width so it stays inside the white border drawn next.
        canvas.drawCircle(center.x, center.y, innerRadius - smallStrokeWidth, paint);
        paint.setStrokeWidth(smallStrokeWidth);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center.x, center.y, innerRadius, paint);
        // Thick ring in the picked colour; with outerRadius 58 and ringWidth 8 at density 1 it
        // covers radii 54 to 62, and the two borders drawn after it trace exactly those edges.
        paint.setColor(pickedColor);
        paint.setStrokeWidth(ringWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center.x, center.y, outerRadius, paint);
        paint.setColor(borderColor);
        paint.setStrokeWidth(smallStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center.x, center.y, outerRadius + ringWidth / 2f, paint);
        paint.setColor(borderColor);
        paint.setStrokeWidth(smallStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center.x, center.y, outerRadius - ringWidth / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After setVisibility(INVISIBLE) the view stays laid out, so touches are still consumed
        // here but move nothing.
        if (!visible) {
            return true;
        }
        float nowX, nowY;
        // Multi-touch events are ignored, though still consumed by the return below.
        if (event.getPointerCount() <= 1) {
            int what = event.getAction();
            switch (what) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    nowX = event.getX();
                    nowY = event.getY();
                    float offsetX = nowX - lastTouchX;
                    float offsetY = nowY - lastTouchY;
                    lastTouchX = nowX;
                    lastTouchY = nowY;
                    // Moves freely first, then corrects: the point is taken into the frame's
                    // unrotated space, where the frame is the axis-aligned frameBounds and
                    // clamping is a plain per-axis limit.
                    center.offset(offsetX, offsetY);
                    PointF rotatedPoint = rotatePoint(center, originCenter, !flipped ? -rotation : rotation);
                    if (rotatedPoint.x < frameBounds.left) {
                        rotatedPoint.x = frameBounds.left;
                    } else if (rotatedPoint.x > frameBounds.right) {
                        rotatedPoint.x = frameBounds.right;
                    }
                    if (rotatedPoint.y < frameBounds.top) {
                        rotatedPoint.y = frameBounds.top;
                    } else if (rotatedPoint.y > frameBounds.bottom) {
                        rotatedPoint.y = frameBounds.bottom;
                    }
                    // Back to screen space for drawing; the listener gets the clamped, unrotated
                    // coordinates instead.
                    PointF rotatedBackPoint = rotatePoint(rotatedPoint, originCenter, !flipped ? rotation : -rotation);
                    center.set(rotatedBackPoint);
                    invalidate();
                    if (listener != null) {
                        // Example: frameBounds.left 100, frame width 200 and a clamped x of 150
                        // give percentX (150 - 100) / 200 = 0.25.
                        float percentX = (rotatedPoint.x - frameBounds.left) / frameSize.getWidth();
                        float percentY = (rotatedPoint.y - frameBounds.top) / frameSize.getHeight();
                        listener.onCenterPointChanged(this, percentX, percentY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    nowX = event.getX();
                    nowY = event.getY();
                    lastTouchX = nowX;
                    lastTouchY = nowY;
                    break;
            }
        }
        return true;
    }

    public void setOnCenterPointChangedListener(OnCenterPointChangedListener listener) {
        this.listener = listener;
    }

    public void setPickedColor(int pickedColor) {
        this.pickedColor = pickedColor;
        invalidate();
    }

    public void setPickedColor(String pickedColor) {
        // Null or empty strings leave the colour unchanged; other strings go to Color.parseColor,
        // which throws IllegalArgumentException for formats it cannot read.
        if (TextUtils.isEmpty(pickedColor)) {
            return;
        }
        this.pickedColor = Color.parseColor(pickedColor);
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE is handled without calling super: the view keeps its framework visibility,
        // stops drawing the marker, and keeps swallowing touches.
        if (visibility == INVISIBLE) {
            visible = false;
            invalidate();
            return;
        } else if (visibility != GONE) {
            visible = true;
        } else {
            // GONE also clears initialized, so the next updateFrame recentres the marker on the
            // frame.
            visible = false;
            initialized = false;
        }
        super.setVisibility(visibility);
    }

    /**
     * Colour back to the default and marker back to the midpoint from the last updateFrame; the
     * listener is not told of the new position.
     */
    public void reset() {
        pickedColor = DEFAULT_COLOR;
        center.set(originCenter);
        invalidate();
    }

    /**
     * Standard 2D rotation about the pivot; since screen y grows downward, a positive angle turns
     * clockwise. Example: (10, 0) about (0, 0) by 90 degrees gives about (0, 10). A new PointF is
     * returned and the inputs are left untouched.
     */
    private PointF rotatePoint(PointF sourcePoint, PointF pivot, float angleDegrees) {
        PointF targetPoint = new PointF();
        double rotateRadians = Math.toRadians(angleDegrees);
        double rotateCos = Math.cos(rotateRadians);
        double rotateSin = Math.sin(rotateRadians);

        targetPoint.x = (float) ((sourcePoint.x - pivot.x) * rotateCos - (sourcePoint.y - pivot.y) * rotateSin + pivot.x);
        targetPoint.y = (float) ((sourcePoint.x - pivot.x) * rotateSin + (sourcePoint.y - pivot.y) * rotateCos + pivot.y);
        return targetPoint;
    }

    public void setSelectedClipId(String selectedClipId) {
        this.selectedClipId = selectedClipId;
    }

    public String getSelectedClipId() {
        return selectedClipId;
    }

    /**
     * Fractions are measured from the frame's left and top edges in its unrotated space, relative
     * to frameSize.
     */
    public interface OnCenterPointChangedListener {
        void onCenterPointChanged(FrameColorPicker picker, float percentX, float percentY);
    }
}
