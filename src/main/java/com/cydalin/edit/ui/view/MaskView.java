/*
 * Draws an editable mask outline over content and turns touch gestures into its position, scale
 * and rotation. configure() supplies the box size, scales, rotation, relative center and content
 * size. The first layout() then places the center and corners and builds the shape path. onDraw
 * transforms that path with mScaleX, mScaleY and mRotation, remaps the four corners into
 * mCenterPointsF and positions the width and height handles. onTouchEvent uses hitTest on the last
 * drawn corners and handle bounds to pick a mode, then drags, pinches or stretches through
 * autoScale and autoAlign, reporting each update to OnMovingListener and onMoveFinished when the
 * finger lifts.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.MenuType;

import app.log.LogManager;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.project.DeviceUtil;
import app.edit.mask.ShapePathFactory;

/**
 * @describe：制作蒙版时显示的图形
 */

public class MaskView extends View {

    @SuppressWarnings("unused")
    private static final String TAG = "MaskView";

    /**
     * Callback for gesture results. onMoving receives the center's offset from the content's
     * top-left as fractions of the content width and height, the two scales and mRotation in
     * degrees. onMoveFinished follows ACTION_UP.
     */
    public interface OnMovingListener {
        public void onMoving(float left, float top, float sx, float sy, float r);
        public void onMoveFinished();
    }

    /**
     * Stroke paint shared by the outline and the center circle; its width is reset on every draw
     * against the view's scaleX.
     */
    public Paint mPaint;
    /**
     * Last position of the first pointer, the anchor from which each move computes its delta; it
     * is re-anchored after every handled move.
     */
    public final PointF mFirst = new PointF();
    /**
     * Last position of the second pointer during a pinch; with mFirst it gives the previous line
     * for the slope and distance comparison.
     */
    public final PointF mSecond = new PointF();
    /**
     * Scratch matrix, reset before each use, that moves mCenterPointsF by one scale, rotation or
     * translation step.
     */
    public final Matrix mMatrix = new Matrix();
    /**
     * Pending translation added by translateBy; autoAlign clamps it, applies it to the corners and
     * zeroes it.
     */
    public final PointF mMove = new PointF();
    /**图形中心点*/
    public final PointF mCenter = new PointF();
    /**计算边框相关点*/
    public final float[] mCenterPointsF = new float[8];

    /**
     * Scale step of the current update, where 1 means no change; autoScale may shrink it to
     * respect the limits, and onDraw resets it.
     */
    public float mLastFactor = 1;
    /**
     * Rotation step in degrees applied to the corners, set by configure, setAngle and the pinch;
     * onDraw resets it to 0 so a later autoScale does not rotate the corners again.
     */
    public float mAngle = 0;
    /**限制最大放大倍数*/
    public float mMax = 10.0f;
    /**限制最小缩小 */
    public float mMin = 0.25f;
    /**
     * Per-axis scales used by the drawing matrix and reported to the listener; a handle drag
     * changes just one of them.
     */
    public float mScaleX = 1.0f;
    public float mScaleY = 1.0f;
    /**
     * Accumulated rotation in degrees, used by the drawing matrix and reported to the listener.
     */
    public float mRotation = 0.0f;
    /**
     * Uniform scale that is clamped to [mMin, mMax]; it is multiplied by every step, whichever
     * axis changes.
     */
    public float mRealScale = 1.0f;
    /**
     * Box size in pixels used to lay out the axis-aligned corners; both dimensions grow by every
     * accepted scale step.
     */
    public float mWidth;
    public float mHeight;
    /**
     * Size of the content area, which is centered in the view; used to convert the center between
     * view pixels and fractions of the content.
     */
    public float mContentWidth;
    public float mContentHeight;
    /**
     * Gesture modes: DRAG and NONE translate on a single pointer, ZOOM rotates and scales with
     * two, and SCALE_WIDTH and SCALE_HEIGHT stretch one axis from a handle.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int SCALE_WIDTH = 3;
    private static final int SCALE_HEIGHT = 4;
    /**
     * Set by hitTest on ACTION_DOWN and by beginTwoPointerGesture; lifting the second pointer or
     * the last finger returns it to NONE.
     */
    public int mStatus = NONE;
    /**点击屏幕的次数，实现双击*/
    public int count = 0;
    /**点击屏幕的时间，实现双击， 给点时间建立下一次点击事件*/
    public long lastTime = 0;
    /**
     * The handle drawables are loaded lazily in onDraw, and the bounds set there are what hitTest
     * and the handle drag read, so they reflect the last frame.
     */
    public Drawable widthHandle;
    public Drawable heightHandle;
    /**
     * Half the side of a handle's square: 16dp in pixels, before it is divided by the view's
     * scaleX.
     */
    public int touchSize;

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public float getAngle() {
        return mAngle;
    }

    /**图形的相对中心点位置*/
    public float mCenterX;
    public float mCenterY;
    /**
     * Measured view size; both being 0 marks that layout() has not run yet.
     */
    public int viewHeight, viewWidth;
    public int maskMenuType;
    /**
     * edge is the untransformed shape from ShapePathFactory, path is a per-frame copy of it
     * transformed by matrix, and circle marks the center.
     */
    public Path path, edge, circle;
    /**
     * Extra factor applied to the vertical scale of the drawing matrix; it does not change mScaleY
     * or what the listener receives.
     */
    public float ori_scale = 1.0f;
    /**
     * Position passed with the view size to ShapePathFactory when the shape path is built.
     */
    public int mleft, mtop;
    public OnMovingListener mListener;

    /**
     * Bounds of edge; on each draw its corners, mapped through the drawing matrix, become
     * mCenterPointsF.
     */
    public RectF area;

    public MaskView(Context context) {
        super(context);
        initPaint();
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Sets the 16dp handle size and a 5 px anti-aliased stroke in the brand color; onDraw later
     * divides the stroke width by the view's scaleX.
     */
    public final void initPaint() {
        touchSize = ScreenUtils.dpToPxInt(getContext(), 16);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        mPaint.setAntiAlias(true);
        mPaint.setColor(ResourceUtils.getColor(R.color.public_color_brand));
    }

    /**
     * 对图形重新布局
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);

        // First layout only: now that the view size is known, layoutCenter places the center and
        // corners from mCenterX and mCenterY, and any pending scale or rotation step is applied to
        // those corners.
        if (viewWidth == 0 && viewHeight == 0) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            layoutCenter(mCenterX, mCenterY);

            if (mLastFactor != 1) {
                //等比放大缩小
                autoScale();
            }

            if (mAngle != 0) {
                //初始自动旋转设置
                unfixedRotate();
            }

        } else {
            // Later layouts only refresh the size, keeping the center and corners where the
            // gestures left them.
            viewHeight = getHeight();
            viewWidth = getWidth();
        }

        // The shape path is rebuilt on every layout because ShapePathFactory takes the current
        // view size.
        buildShapePath();
    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn for the NONE mask type.
        if (maskMenuType == MenuType.THIRD_LEVEL_MENU_OF_MASK.NONE) {
            return;
        }

        // Resetting path from edge each frame keeps transforms from accumulating across draws.
        if (path == null) {
            path = new Path(edge);
        } else {
            path.set(edge);
        }

        // vl and vt are the center's offset from the content's top-left, with the content centered
        // in the view after padding; notifyChanged computes the same values.
        float vl = mCenter.x - getPaddingStart() - ((viewWidth - mContentWidth) / 2);
        float vt = mCenter.y - getPaddingTop() - ((viewHeight - mContentHeight) / 2);

        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        // Scales and rotates about the view center, then shifts by the center's offset from the
        // content's middle. Example: viewWidth 1000, content width 800, no padding and mCenter.x
        // 500 give vl 400 and an x shift of 400 - 400 = 0.
        matrix.postScale(mScaleX, mScaleY * ori_scale, getWidth() >> 1, getHeight() >> 1);
        matrix.postRotate(mRotation, getWidth() >> 1, getHeight() >> 1);
        matrix.postTranslate(vl -mContentWidth / 2, vt-mContentHeight / 2);
        path.transform(matrix);

        // Overwrites the corners with the path bounds' corners in the order top-left, top-right,
        // bottom-right, bottom-left, mapped through the same matrix, so hitTest and autoAlign work
        // from what is drawn.
        mCenterPointsF[0] = area.left;
        mCenterPointsF[1] = area.top;
        mCenterPointsF[2] = area.right;
        mCenterPointsF[3] = mCenterPointsF[1];
        mCenterPointsF[4] = area.right;
        mCenterPointsF[5] = area.bottom;
        mCenterPointsF[6] = area.left;
        mCenterPointsF[7] = area.bottom;
        matrix.mapPoints(mCenterPointsF);

        // The midpoint of the top-left to bottom-right diagonal is the box center at any rotation.
        float vx = (mCenterPointsF[0] + mCenterPointsF[4]) / 2;
        float vy = (mCenterPointsF[1] + mCenterPointsF[5]) / 2;

        // Dividing by the view's scaleX keeps the on-screen stroke near 5 px; with scaleX 2 the
        // stroke width is 2.5.
        mPaint.setStrokeWidth(5 / (getScaleX()));


        // 中心点圆形制作
        if (null == circle) {
            circle = new Path();
        } else {
            circle.reset();
        }
        // A circle of 20 px radius around the center.
        circle.addOval(vx - 20, vy - 20, vx + 20, vy + 20, Path.Direction.CW);

        canvas.drawPath(circle, mPaint);

        // 镂空洞
        if (Build.VERSION.SDK_INT >= 26) {
            // Clipping the circle out keeps the outline from being drawn inside the center marker;
            // clipOutPath needs API 26, so older versions use a DIFFERENCE clip.
            canvas.clipOutPath(circle);
        } else {
            canvas.clipPath(circle, Region.Op.DIFFERENCE);
        }
        canvas.drawPath(path, mPaint);

        // Only these three mask types get stretch handles.
        if (maskMenuType == MenuType.THIRD_LEVEL_MENU_OF_MASK.CIRCLE ||
                maskMenuType == MenuType.THIRD_LEVEL_MENU_OF_MASK.BOUNDS ||
                maskMenuType == MenuType.THIRD_LEVEL_MENU_OF_MASK.CIRCLE_BOUNDS) {

            float dp = touchSize / getScaleX();

            if (widthHandle == null) {
                widthHandle = ContextCompat.getDrawable(getContext(), R.drawable.mask_adjust_width);
            }

            if (heightHandle == null) {
                heightHandle = ContextCompat.getDrawable(getContext(), R.drawable.mask_adjust_height);
            }

            if (widthHandle != null) {
                // The width handle sits at the midpoint of the right edge, pushed 2*dp outward
                // along the rotation. With mRotation 0 the offset is (2*dp, 0).
                vx = (float) ((mCenterPointsF[2] + mCenterPointsF[4]) / 2 +
                        2 * dp * Math.cos(mRotation * Math.PI / 180));
                vy = (float) ((mCenterPointsF[3] + mCenterPointsF[5]) / 2 +
                        2 * dp * Math.sin(mRotation * Math.PI / 180));

                // Each handle is a square of side 2*dp centered on its computed point.
                widthHandle.setBounds((int) (vx - dp), (int) (vy - dp), (int) (vx + dp), (int) (vy + dp));
                // A handle that is being dragged is drawn at half opacity.
                if (mStatus == SCALE_WIDTH) {
                    widthHandle.setAlpha(127);
                } else {
                    widthHandle.setAlpha(255);
                }
                // save and restore confine the rotation to the handle, so later drawing is
                // unaffected.
                canvas.save();
                canvas.rotate(mRotation, vx, vy);
                widthHandle.draw(canvas);
                canvas.restore();
            }

            if (heightHandle != null) {
                // The height handle sits at the midpoint of the top edge, pushed 2*dp outward
                // perpendicular to it. With mRotation 0 the offset is (0, -2*dp).
                vx = (float) ((mCenterPointsF[0] + mCenterPointsF[2]) / 2 +
                        2 * dp * Math.sin(mRotation * Math.PI / 180));
                vy = (float) ((mCenterPointsF[1] + mCenterPointsF[3]) / 2 -
                        2 * dp * Math.cos(mRotation * Math.PI / 180));

                heightHandle.setBounds((int) (vx - dp), (int) (vy - dp), (int) (vx + dp), (int) (vy + dp));
                if (mStatus == SCALE_HEIGHT) {
                    heightHandle.setAlpha(127);
                } else {
                    heightHandle.setAlpha(255);
                }
                canvas.save();
                canvas.rotate(mRotation, vx, vy);
                heightHandle.draw(canvas);
                canvas.restore();
            }
        }

        // 重置为0
        mMove.x = 0;
        mMove.y = 0;
        // mAngle and mLastFactor are one-step deltas; clearing them keeps the next autoScale from
        // reapplying the last pinch rotation or scale.
        mAngle = 0;
        mLastFactor = 1;
    }



    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pointer count; it shadows the tap counter field, which is reached through this.count.
        final int count = event.getPointerCount();

        // Gestures with three or more pointers are consumed without effect.
        if (count > 2) {
            return true;
        }

        // A down within the top 15dp returns false, so the view does not take that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < DeviceUtil.dpToPx(15)) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Counts downs and times the first one; ACTION_UP resets the count once the
                // double-tap timeout has passed.
                if (++this.count == 1) {
                    lastTime = System.currentTimeMillis();
                }
                LogManager.debug(TAG, "ACTION_POINTER_DOWN   " + this.count);
                // Stops the parent from intercepting the moves that follow.
                getParent().requestDisallowInterceptTouchEvent(true);
                hitTest(event.getX(), event.getY());
                LogManager.debug(TAG, "ACTION_DOWN, type == " + mStatus);
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                LogManager.debug(TAG, "ACTION_POINTER_DOWN");
                beginTwoPointerGesture(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // One pointer drags or stretches; two pointers rotate and scale.
                if (count == 1) {
                    LogManager.debug(TAG, "ACTION_MOVE");
                    handleSingleMove(event);

                } else {
                    LogManager.debug(TAG, "ACTION_POINTER_MOVE");
                    handleTwoPointerMove(event);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                LogManager.debug(TAG, "ACTION_POINTER_UP");
                endSecondPointer(event);
                break;

            case MotionEvent.ACTION_UP: {
                if (Math.abs(lastTime - System.currentTimeMillis()) > ViewConfiguration.getDoubleTapTimeout()) {
                    this.count = 0;
                    lastTime = System.currentTimeMillis();
                }

                LogManager.debug(TAG, "ACTION_UP");
                handleActionUp(event);
                break;
            }
        }
        return true;
    }

    /**
     * 单指滑动处理
     */
    public final void handleSingleMove(MotionEvent event) {
        // Single-pointer moves are ignored while a pinch is active.
        if (mStatus == ZOOM) {
            return;
        }

        // NONE translates too, so a down that set neither a handle mode nor DRAG still moves the
        // box.
        if (mStatus == DRAG || mStatus == NONE) {
            if (canMoveTo(event.getX(), event.getY())) {
                translateBy(event.getX(), event.getY());

            } else {
                // A blocked or zero move only re-anchors, with no notification or redraw.
                setStartPoint(event.getX(), event.getY());
                return;
            }

        } else if (mStatus == SCALE_WIDTH || mStatus == SCALE_HEIGHT){
            // The factor is the finger's distance from the center divided by the handle's.
            // Example: a handle 100 px from mCenter and a finger 150 px away give 1.5, after which
            // the finger becomes the anchor.
            float factor;
            if (mStatus == SCALE_WIDTH) {
                factor = scaleRatio(widthHandle.getBounds().centerX(), widthHandle.getBounds().centerY(),
                        event.getX(), event.getY());
            } else {
                factor = scaleRatio(heightHandle.getBounds().centerX(), heightHandle.getBounds().centerY(),
                        event.getX(), event.getY());
            }

            // Goes through autoScale, which in this status changes just mScaleX or just mScaleY.
            changeEditBoxSize(factor);
            setStartPoint(event.getX(), event.getY());

        } else {
            setStartPoint(event.getX(), event.getY());
        }

        // Reports the new state, then requests a redraw, which also moves the handles.
        notifyChanged();
        invalidate();
    }


    /**
     * 双指触摸处理
     */
    public final void handleTwoPointerMove(MotionEvent event) {
        if (mStatus != ZOOM) {
            return;
        }

        // Slopes of the previous and the current line between the two pointers.
        final float first = (mSecond.y - mFirst.y) / (mSecond.x - mFirst.x);
        final float end = ((event.getY(1) - event.getY(0))) / (event.getX(1) - event.getX(0));
        float angle = 0;

        // A vertical line gives an infinite slope, and then no rotation is applied for this step.
        if (!Float.isInfinite(first) && !Float.isInfinite(end)) {
            // Tangent of the angle between the lines, |(k1 - k2) / (1 + k1*k2)|. atan gives the
            // angle in radians, and multiplying by 50 makes the step, so 0.1 rad becomes 5.
            final float tan =  Math.abs((first - end) / (first * end + 1));
            float atan = (float) Math.atan(tan);
            angle = atan * 50;
        }

        int slopeOrder = Math.abs(first) > Math.abs(end) ? 1 : Math.abs(first) == Math.abs(end) ? 0 : -1;

        String state = " K1 == " + first + "  K2 == " + end + "  mAngle == " + mAngle +
                "  First: " + mFirst.toString() + "  Secend: " + mSecond.toString();

        // 叉积判断旋转方向
        float cross = (mSecond.x - mFirst.x) * (event.getY(1) - event.getY(0)) -
                (mSecond.y - mFirst.y) * (event.getX(1) - event.getX(0));

        // A non-negative cross product of the old and new pointer vectors gives a positive step,
        // which Canvas and Matrix rotate clockwise on screen.
        if (cross >= 0){
            angle = 1 * angle;
        }else {
            angle = -1 * angle;
        }

        // 旋转角度判断
        mAngle = angle;
        mRotation += mAngle;
        // While mRotation is in [0, 360), one addition of 360 suffices because a step is at most 50 * π/2
        // ≈ 78.5. Examples: 3 - 5 = -2 becomes 358, and 355 + 10 = 365 becomes 5.
        if (mRotation < 0) {
            mRotation = mRotation + 360;
        } else {
            mRotation = mRotation % 360;
        }

        // The scale step is the ratio of the pointer distances; 200 px growing to 220 px gives
        // 1.1.
        final float oldDistance = (float) Math.hypot(mSecond.x - mFirst.x, mSecond.y - mFirst.y);
        final float newDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));

        float factor = newDistance / oldDistance;
        changeEditBoxSize(factor);

        // The current pointers become the baseline for the next move.
        setStartPoint(event.getX(0), event.getY(0));
        setEndPoint(event.getX(1), event.getY(1));

        notifyChanged();
        invalidate();
    }

    /**
     * 启动双指滑动模式
     */
    public final void beginTwoPointerGesture(MotionEvent event) {
        // Any second pointer enters ZOOM, whatever hitTest chose, with both pointers as the
        // baseline.
        mStatus = ZOOM;
        setStartPoint(event.getX(0), event.getY(0));
        setEndPoint(event.getX(1), event.getY(1));
    }


    /**
     * 结束双指触摸时， 重设所有参数
     */
    public final void endSecondPointer(MotionEvent event) {
        // Finds the pointer that stays. With two pointers, lifting index 0 gives -1 and abs picks
        // 1, while lifting index 1 gives 0. Re-anchoring there and returning to NONE lets the
        // remaining finger keep dragging without a jump.
        int i = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT) - 1;
        setStartPoint(event.getX(Math.abs(i)),
                event.getY(Math.abs(i)));
        mStatus = NONE;
        return;
    }

    /**
     * 抬起手指，结束触摸操作
     */
    public final void handleActionUp(MotionEvent event) {
        // Clears the anchors, lets autoAlign clamp any pending move and recompute the center from
        // the corners, then reports the end.
        mStatus = NONE;

        setStartPoint(0, 0);
        setEndPoint(0, 0);

        autoAlign();

        notifyMoving();
    }

    /**
     * 命中测试
     */
    public final void hitTest(float x, float y) {
        // The down point becomes the anchor for the first move.
        setStartPoint(x, y);

        // The height handle is tested first, so a point inside both bounds selects SCALE_HEIGHT;
        // the bounds come from the last draw.
        if (heightHandle != null) {
            RectF rectF = new RectF(heightHandle.getBounds().left - 0, heightHandle.getBounds().top - 0,
                    heightHandle.getBounds().right  + 0, heightHandle.getBounds().bottom);
            if (rectF.contains(x, y)) {
                mStatus = SCALE_HEIGHT;
                return;
            }
        }

        if (widthHandle != null) {
            RectF rectF = new RectF(widthHandle.getBounds().left, widthHandle.getBounds().top - 0,
                    widthHandle.getBounds().right  + 0, widthHandle.getBounds().bottom + 0);
            if (rectF.contains(x, y)) {
                mStatus = SCALE_WIDTH;
                return;
            }
        }

        // 多边形点击
        //点击次序为左上角， 右上角， 右下角，左下角
        for (int i = 0; i < 4; i++) {
            // Edge i runs from corner i to the next, and % 8 wraps the last edge back to the first
            // corner. The first edge for which isOnLeftSide holds sets DRAG; if none does, the
            // status is NONE.
            PointF start = new PointF(mCenterPointsF[i * 2], mCenterPointsF[i * 2 + 1]);
            PointF end = new PointF(mCenterPointsF[(i * 2 + 2) % 8],
                    mCenterPointsF[(i * 2 + 3) % 8]);

            if (!isOnLeftSide(start, end, new PointF(x, y))) {
                continue;
            }

            mStatus = DRAG;
            return;
        }

        mStatus = NONE;
        return;
    }
    /**
     * 判断点是否在边的一侧
     */
    public final boolean isOnLeftSide(PointF start, PointF end, PointF p) {
        // start,end为边界两点,p为触摸点, 顺时针
        return ((end.x - start.x)*(p.y - start.y) - (p.x - start.x)*(end.y - start.y) < 0);
    }


    /**
     * 等比缩小放大， 限制在[mMin, mMax]之间
     */
    public final void autoScale() {
        // scale keeps the old value, so endSc is the step actually taken.
        float scale = mRealScale;

        // LINE masks are not scaled: the step is dropped without touching the scales, corners or
        // size.
        if (maskMenuType == MenuType.THIRD_LEVEL_MENU_OF_MASK.LINE) {
            return;
        }

        mMatrix.reset();
        // Clamps the product. Example: mRealScale 8 and factor 1.5 would give 12, so mLastFactor
        // becomes 10 / 8 = 1.25 and mRealScale becomes 10.
        if (mRealScale * mLastFactor > mMax) {
            mLastFactor = this.mMax / mRealScale;
            mRealScale = this.mMax;
        } else if (mRealScale * mLastFactor < mMin) {
            mLastFactor = this.mMin / mRealScale;
            mRealScale = this.mMin;

        } else {
            mRealScale *= mLastFactor;
        }
        float endSc = mRealScale / scale;

        // A handle drag scales one axis; a pinch or any other status scales both.
        if (mStatus == SCALE_WIDTH) {
            mScaleX *= endSc;
        } else if (mStatus == SCALE_HEIGHT) {
            mScaleY *= endSc;
        } else {
            mScaleX *= endSc;
            mScaleY *= endSc;
        }

        // Corners are scaled uniformly about mCenter by the clamped step, even for a one-axis
        // stretch, and then rotated by the pending mAngle step.
        mMatrix.postScale(mLastFactor, mLastFactor,
                mCenter.x, mCenter.y);
        mMatrix.postRotate(mAngle, mCenter.x, mCenter.y);
        mMatrix.mapPoints(mCenterPointsF);

        // The box size follows the same uniform step.
        mWidth *= mLastFactor;
        mHeight *= mLastFactor;
    }

    /**
     * 是否可移动至指定点
     */
    public final boolean canMoveTo(float x, float y) {
        // 相对于原点坐标移动记录
        if(mFirst.x == x && mFirst.y == y) {
            // No movement since the anchor leaves nothing to do.
            return false;
        }

        // Refuses a move that pushes the center further out when it already lies beyond both a
        // horizontal and a vertical bound of the view's own rectangle, given in parent
        // coordinates. Example: with the center above and left of the top-left corner, moving up
        // and left is refused. Overflow past a single side is left to the autoAlign clamp.
        if ((mCenter.x <= getLeft() && (x - mFirst.x) <= 0)
                && (mCenter.y <= getTop()) && (y - mFirst.y) <= 0) {
            LogManager.debug(TAG, "左上角移动");

            return false;

        } else if ((mCenter.x <= getLeft() && (x - mFirst.x) <= 0)
                && (mCenter.y >= getBottom()) && (y - mFirst.y) >= 0) {
            LogManager.debug(TAG, "左下角移动");

            return false;

        } else if ((mCenter.x >= getRight() && (x - mFirst.x) > 0)
                && (mCenter.y <= getTop()) && (y - mFirst.y) <= 0) {
            LogManager.debug(TAG, "右上角移动");

            return false;

        } else if ((mCenter.x >= getRight() && (x - mFirst.x) > 0)
                && (mCenter.y >= getBottom()) && (y - mFirst.y) >= 0) {
            LogManager.debug(TAG, "右下角移动");
            return false;
        }

        LogManager.debug(TAG, "正常移动，绘制");
        return true;
    }


    /**
     * 限制图形中心不移出控件范围，并平移边框点
     */
    public final void autoAlign() {
        // Shrinks the pending move so the center stays within [|getLeft()|, getRight()] and
        // [|getTop()|, getBottom()]. Example: getRight 1080, center.x 1000 and mMove.x 200 give
        // mMove.x 80.
        mMatrix.reset();

        // 防止图形全部移出屏幕不可操作
        if (mCenter.x + mMove.x < Math.abs(getLeft())) {
            mMove.x = Math.abs(getLeft()) - mCenter.x;
        }

        if (mCenter.x + mMove.x > getRight()) {
            mMove.x = getRight() - mCenter.x;
        }

        if (mCenter.y + mMove.y < Math.abs(getTop())) {
            mMove.y = Math.abs(getTop()) - mCenter.y;
        }

        if (mCenter.y + mMove.y > getBottom()) {
            mMove.y =  getBottom() - mCenter.y;
        }

        // The clamped move is applied to the corners and then cleared, so each call consumes it.
        mMatrix.postTranslate(mMove.x, mMove.y);
        mMatrix.mapPoints(mCenterPointsF);
        mMove.x = 0;
        mMove.y = 0;

        // The center becomes the midpoint of the top-left and bottom-right corners.
        mCenter.x = (mCenterPointsF[4] - mCenterPointsF[0]) / 2 + mCenterPointsF[0];
        mCenter.y = (mCenterPointsF[5] - mCenterPointsF[1]) / 2 + mCenterPointsF[1];
    }

    /**
     * 记录第一个触摸点
     */
    public final void setStartPoint(float x, float y) {
        mFirst.x = x;
        mFirst.y = y;
    }

    /**
     * 记录第二个触摸点
     */
    public final void setEndPoint(float x, float y) {
        mSecond.x = x;
        mSecond.y = y;
    }

    /**
     * 根据相对中心点计算图形中心及四个顶点
     */
    public final void layoutCenter(float horizontal, float vertical) {
        // Before the first layout the center is parked at (width, height) and the corners are left
        // unchanged; the first layout() calls this again.
        if (viewWidth == 0 || viewHeight == 0) {
            mCenter.x = getWidth();
            mCenter.y = getHeight();

        } else {
            float sw = 0, sh = 0;
            sw = mContentWidth;
            sh = mContentHeight;
            // This reduces to padding + horizontal * contentWidth + (viewWidth - contentWidth) /
            // 2, so horizontal is a fraction of the content width measured from the content's left
            // edge. Example: viewWidth 1000, content 800, horizontal 0.1 and no padding give 80 +
            // 100 = 180, which notifyChanged turns back into 0.1.
            mCenter.x = (float) (getPaddingStart() + sw * ((horizontal * sw + ((viewWidth - sw) * 1.0f / 2)) / sw)) ;
            // Same conversion vertically, with vertical as a fraction of the content height from
            // the content's top edge.
            mCenter.y = (float) (viewHeight * ((vertical * sh + ((viewHeight - sh) * 1.0f / 2)) / viewHeight) + getPaddingTop());

            // 四个拐点坐标
            mCenterPointsF[0] = mCenter.x - mWidth / 2;
            mCenterPointsF[1] = mCenter.y - mHeight / 2;
            mCenterPointsF[2] = mCenter.x + mWidth / 2;
            mCenterPointsF[3] = mCenter.y - mHeight / 2;
            mCenterPointsF[4] = mCenter.x + mWidth / 2;
            mCenterPointsF[5] = mCenter.y + mHeight / 2;
            mCenterPointsF[6] = mCenter.x - mWidth / 2;
            mCenterPointsF[7] = mCenter.y + mHeight / 2;
        }
    }

    /**
     * 改变控件大小
     */
    public final void changeEditBoxSize(float factor) {
        LogManager.debug(TAG, "changeEditBoxSize scale == " + factor + ", mRealScale == " + mRealScale +
                 ", end == " + (mRealScale * factor));
        // The factor is held in mLastFactor, which autoScale clamps and consumes.
        mLastFactor = factor;
        autoScale();
    }

    /**
     * 旋转
     */
    public final void unfixedRotate() {
        // Rotates the corner points by the mAngle step about mCenter, leaving mRotation untouched.
        mMatrix.reset();
        mMatrix.postRotate(mAngle, mCenter.x, mCenter.y);
        mMatrix.mapPoints(mCenterPointsF);
    }

    /**
     * 平移
     */
    public final void translateBy(float x, float y) {
        // mWust aliases mMove, so the delta since the anchor is added to the pending move, which
        // autoAlign then applies and clears.
        PointF mWust = mMove;

        mWust.x = mWust.x + x - mFirst.x;
        mWust.y = mWust.y + y - mFirst.y;
        // Re-anchoring keeps the next delta relative to this point.
        setStartPoint(x, y);

        autoAlign();
    }


    public final float scaleRatio(float handleX, float handleY, float touchX, float touchY) {
        float handleDistance = (float) Math.hypot(handleX - mCenter.x, handleY - mCenter.y);
        float scale = (float) Math.hypot(touchX - mCenter.x, touchY - mCenter.y) / handleDistance;
        // A handle at the exact center gives an infinite ratio, which is replaced by 1 so nothing
        // changes.
        return (!Float.isInfinite(scale)) ? scale : 1;
    }
    public Matrix matrix;

    /**
     * Loads a saved box: size, shape position, rotation, scales, relative center and content size.
     * It places the corners now, rotates them by the initial angle and asks for a layout, whose
     * first pass repeats the placement once the view size is known.
     */
    public void configure(int width, int height, int x, int y, float sx, float sy, float r,
                          float cx, float cy, int contentW, int contentH) {
        this.mWidth = width;
        this.mHeight = height;
        mleft = x;
        mtop = y;

        // r may be negative and % keeps its sign, so mRotation starts in (-360, 360).
        mAngle = r % 360;
        mRotation = mAngle;

        mScaleX = sx;
        mScaleY = sy;

        // Clamping starts from the x scale.
        mRealScale = sx;

        mLastFactor = 1;
        mCenterX = cx;
        mCenterY = cy;
        mContentWidth = contentW;
        mContentHeight = contentH;

        layoutCenter(mCenterX, mCenterY);

        // 产生旋转
        if (mAngle != 0) {
            unfixedRotate();
        }

        // Leads to layout(), which on its first pass recomputes the center and corners with the
        // real view size.
        requestLayout();
    }


    public void setMaskMenuType(int type) {
        maskMenuType = type;
        // 重建图形路径
        if (viewWidth > 0) {
            buildShapePath();
        }
    }

    /**
     * 根据蒙版类型重建图形路径及其边界
     */
    public final void buildShapePath() {
        // area is recomputed from the new path's exact bounds for onDraw's corner mapping.
        edge = ShapePathFactory.createShapePath(maskMenuType, viewWidth, viewHeight, mleft, mtop);
        area = new RectF();
        edge.computeBounds(area, true);
    }

    public void setAngle(float angle) {
        // The angle is applied as a step to the corner points and to mRotation, which onDraw uses.
        mAngle = angle;
        // % keeps the sign, so mRotation can become negative here.
        mRotation = (mRotation + angle) % 360;
        unfixedRotate();
        invalidate();
    }

    public int getMaskMenuType() {
        return maskMenuType;
    }

    public void setOriginalRatio(float scale) {
        // Affects only the vertical scale in onDraw's matrix.
        this.ori_scale = scale;
    }

    public void setOnMovingListener(OnMovingListener listener) {
        this.mListener = listener;
    }

    public final void notifyChanged() {
        if (mListener == null) {
            return;
        }

        // Inverse of layoutCenter: the center's offset from the content's top-left, sent as
        // fractions of the content size.
        float left = mCenter.x - getPaddingStart() - ((viewWidth - mContentWidth) / 2);
        float top = mCenter.y - getPaddingTop() - ((viewHeight - mContentHeight) / 2);
        mListener.onMoving(left/mContentWidth,top/mContentHeight, mScaleX, mScaleY, mRotation);
    }

    public final void notifyMoving() {
        if (mListener == null) {
            return;
        }

        mListener.onMoveFinished();
    }
}
