/*
 * Draws a selection outline around a four-corner shape, with delete, scale and flip icons on its
 * corners, and turns touches on it into listener callbacks. Callers supply the corners, optional
 * sub-shapes and a mode through the setters. onDraw traces the outline and records the delete,
 * scale and flip hit rectangles, which onTouchEvent tests on the next ACTION_DOWN, so touches
 * depend on a prior draw. Two-finger gestures go through MovingHelper and its listener.
 * Single-finger drags that start on the scale icon compute scale and rotation around the shape's
 * centre, and short taps are dispatched by mode.
 */
package com.cydalin.lib_common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cydalin.lib_common.R;

import app.common.ResourceUtils;
import app.core.foundation.utils.StatusBarUtils;
import app.common.BitmapUtils;
import app.gesture.core.moving.MovingHelper;

import java.util.List;

public class DrawRect extends View {

    /**
     * Scale and degree values are per-event increments from the previous touch position, not
     * totals.
     */
    public interface DrawRectListener {
        // scale：缩放比例 centerPoint：中心点 degree：全局旋转角度 手指缩放
        public void onScale(float scale, PointF centerPoint, float degree);

        // degree：全局旋转角度 手指旋转结束
        public void onScaleEnd(float scale, PointF centerPoint, float degree);

        // move
        public void onMove(PointF movePoint, PointF lastPoint);

        /**
         * Receives the tap position and a flag that is true when the tap missed the scale and
         * delete icons (and, in mode 1, the flip icon).
         */
        public void onSingleTap(PointF pointF, boolean isCloseModule);

        /**
         * Called on release after a single-finger move that did not start on the scale icon.
         */
        public void onPointTap(PointF pointF);

        // press
        public void onPress();

        // release
        public void onRelease();

        /**
         * Called for a tap on horizontalFlipArea in mode 0, passing the current horizontal value
         * unchanged.
         */
        public void onHorizontalChanged(boolean isLeft);

        /**
         * Called for a tap on verticalFlipArea in mode 0, after horizontal has been toggled, with
         * the new value.
         */
        public void onHorizontalToggled(boolean isTop);

        //删除
        public void onTap();

        //翻转
        public void onFlip();

        //双击
        public void onAlignedChanged(boolean lefAligned);

    }

    /**
     * Reports a tap inside the outline: index 0 in mode 0, or in mode 4 the matching position in
     * rectPointGroups (-1 when no group matched).
     */
    public interface DrawRectClickListener {

        public void onRectClick(int index);

    }
    /**
     * Set by a second finger going down; while set, the next ACTION_UP skips all tap handling, and
     * that ACTION_UP clears it.
     */
    public boolean multiTouch = false;
    /**
     * Wall-clock time of the last ACTION_DOWN; a release counts as a tap only within 200 ms of it.
     */
    public long downTime = 0;
    public MovingHelper.OnMovingListener movingListener;

    /**
     * Reused on every draw so onDraw does not allocate a new path each frame.
     */
    public Path rectPath = new Path();

    /**
     * Needs at least four points; the closed path runs 0→1→2→3→0, so the corners must be in
     * drawing order.
     */
    private void setRectPath(List<PointF> rectPoints) {
        rectPath.reset();
        rectPath.moveTo(rectPoints.get(0).x, rectPoints.get(0).y);
        rectPath.lineTo(rectPoints.get(1).x, rectPoints.get(1).y);
        rectPath.lineTo(rectPoints.get(2).x, rectPoints.get(2).y);
        rectPath.lineTo(rectPoints.get(3).x, rectPoints.get(3).y);
        rectPath.close();
    }

    /**
     * Corner 0 carries the delete icon, 1 the flip icon (mode 1), and 2 the scale icon; 0 and 2
     * are treated as opposite corners when computing the centre.
     */
    public List<PointF> rectPoints;
    /**
     * Sub-shapes tested in list order by findRectIndex for mode 4 taps.
     */
    public List<List<PointF>> rectPointGroups;
    public DrawRectListener listener;
    public MovingHelper movingHelper;
    public DrawRectClickListener clickListener;

    /**
     * True while a drag that started on the scale icon is active; it also stops MovingHelper move
     * callbacks from moving the shape.
     */
    public boolean scaling = false;

    public List<PointF> getDrawRect() {
        return rectPoints;
    }

    /**
     * downPoint is where the finger went down, used for the 10 px tap slop; lastPoint is the
     * previous accepted move and is the base for scale and angle.
     */
    public PointF downPoint = new PointF(0, 0);
    public PointF lastPoint = new PointF(0, 0);

    public boolean flipTouched = false;
    public boolean muteTouched = false;
    public boolean pointInside = false;
    public boolean deleteTouched = false;
    public boolean horizontalFlipTouched = false;
    public boolean verticalFlipTouched = false;
    /**
     * Chooses which icons onDraw paints and how taps are handled: mode 0 caps scale and uses the
     * flip areas, mode 1 adds flip and mute, and modes 5 and 6 keep the rotation sign.
     */
    public int mode = 0;
    public Bitmap scaleIcon;
    public Bitmap[] alignIcons;
    public Bitmap deleteIcon;
    public Bitmap flipIcon;
    public Bitmap[] muteIcons;
    public Bitmap[] alignVerticalIcons;
    /**
     * Hit rectangles in view coordinates, tested only on ACTION_DOWN.
     */
    public RectF verticalFlipArea = new RectF();
    public RectF horizontalFlipArea = new RectF();
    public RectF flipArea = new RectF();
    public RectF scaleArea = new RectF();
    public RectF deleteArea = new RectF();
    public RectF muteArea = new RectF();

    public Paint linePaint;
    public Paint dashPaint;

    /**
     * Set when a move lands near or past the view edges; the first in-bounds move afterwards is
     * also dropped, and lastPoint is not updated for any dropped move.
     */
    public boolean skipNextMove = false;


    public DrawRect(Context context) {
        this(context, null);
    }

    public DrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each instance decodes its own icons; releaseBitmaps recycles them.
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_select_scale);
        alignIcons = new Bitmap[3];
        alignIcons[0] = BitmapFactory.decodeResource(getResources(), R.mipmap.left_align);
        alignIcons[1] = BitmapFactory.decodeResource(getResources(), R.mipmap.center_align);
        alignIcons[2] = BitmapFactory.decodeResource(getResources(), R.mipmap.right_align);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_select_delete);
        flipIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_select_flip);
        muteIcons = new Bitmap[2];
        muteIcons[0] = BitmapFactory.decodeResource(getResources(), R.mipmap.stickerunmute);
        muteIcons[1] = BitmapFactory.decodeResource(getResources(), R.mipmap.stickermute);

        Bitmap[] horizontalFlipIcons = new Bitmap[2];
        horizontalFlipIcons[0] = BitmapFactory.decodeResource(getResources(),
                R.mipmap.change_horizontal);
        horizontalFlipIcons[1] = BitmapFactory.decodeResource(getResources(),
                R.mipmap.change_vertical);
        alignVerticalIcons = new Bitmap[3];
        alignVerticalIcons[0] = BitmapFactory.decodeResource(getResources(), R.mipmap.align_top);
        alignVerticalIcons[1] = BitmapFactory.decodeResource(getResources(),
                R.mipmap.vertical_center);
        alignVerticalIcons[2] = BitmapFactory.decodeResource(getResources(), R.mipmap.align_bottom);
        linePaint = new Paint();
        dashPaint = new Paint();
        // Receives gestures from MovingHelper and reads scaling, mode, scaleFactor and rectPoints
        // from this view at call time.
        movingListener = new MovingHelper.OnMovingListener() {
            @Override
            public void onMove(PointF lastPoint, PointF movePoint) {
                // A drag on the scale icon must not also move the shape.
                if (listener != null && !scaling) {
                    listener.onMove(movePoint, lastPoint);
                }
            }

            @Override
            public void onScale(float scale, float globalDegree) {
                // In mode 0 the running scale (scaleFactor × increment) is capped at 5.5555553:
                // with scaleFactor 5 and scale 1.2 the product is 6, so scale becomes about 1.111.
                // When scaleFactor is already at the cap, scale comes out 1 and the event is
                // dropped. The caller must keep scaleFactor current through setScaleFactor.
                if (mode == 0 && scaleFactor * scale >= 5.5555553f) {
                    scale = 5.5555553f / scaleFactor;
                    if (scale == 1.0f) {
                        return;
                    }
                }
                if (listener != null) {
                    PointF centerPoint = new PointF();
                    // The centre is the midpoint of corners 0 and 2; without four points it stays
                    // at (0,0).
                    if (rectPoints != null && rectPoints.size() == 4) {
                        centerPoint.x = (rectPoints.get(0).x + rectPoints.get(2).x) / 2;
                        centerPoint.y = (rectPoints.get(0).y + rectPoints.get(2).y) / 2;
                    }
                    // Modes 5 and 6 pass the rotation as given; all other modes negate it.
                    if (mode == 5 || mode == 6) {
                        listener.onScale(scale, centerPoint, globalDegree);
                    } else {
                        listener.onScale(scale, centerPoint, -globalDegree);
                    }
                }
            }

            @Override
            public void onGestureEnd(MotionEvent event, int pointerCount) {
                // Only multi-finger gestures end with onScaleEnd; the values 1 and 0 mean no
                // further change.
                if (listener != null && pointerCount > 1) {
                    PointF centerPoint = new PointF();
                    if (rectPoints != null && rectPoints.size() == 4) {
                        centerPoint.x = (rectPoints.get(0).x + rectPoints.get(2).x) / 2;
                        centerPoint.y = (rectPoints.get(0).y + rectPoints.get(2).y) / 2;
                    }
                    listener.onScaleEnd(1.0f, centerPoint, 0);
                }
            }
        };
        // linePaint and dashPaint must be created above before these calls configure them.
        initPaints();
        initDashPaint();
        initMovingHelper();
    }

    /**
     * Drawing a recycled bitmap throws, so onDraw must not run after this unless the icons are
     * decoded again. textBitmap is released too.
     */
    public void releaseBitmaps() {
        recycleBitmap(scaleIcon);
        scaleIcon = null;
        for (int i = 0, len = alignIcons.length; i < len; i++) {
            recycleBitmap(alignIcons[i]);
            alignIcons[i] = null;
        }
        for (int i = 0; i < alignVerticalIcons.length; i++) {
            recycleBitmap(alignVerticalIcons[i]);
            alignVerticalIcons[i] = null;
        }
        for (int i = 0; i < alignVerticalIcons.length; i++) {
            recycleBitmap(alignVerticalIcons[i]);
            alignVerticalIcons[i] = null;
        }
        recycleBitmap(deleteIcon);
        deleteIcon = null;
        recycleBitmap(flipIcon);
        flipIcon = null;
        for (int i = 0, len = muteIcons.length; i < len; i++) {
            recycleBitmap(muteIcons[i]);
            muteIcons[i] = null;
        }
        recycleBitmap(textBitmap);
        textBitmap = null;
    }

    /**
     * Takes a DrawRectListener, so this is an overload and does not replace View's
     * OnTouchListener.
     */
    public void setOnTouchListener(DrawRectListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the helper only once; later calls do nothing.
     */
    public final void initMovingHelper() {
        if (movingHelper == null) {
            movingHelper = new MovingHelper(getContext());
            movingHelper.setOnMovingListener(movingListener);
        }
    }

    public final void initPaints() {
        linePaint.setColor(Color.parseColor("#FFFFFF"));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(4);
        linePaint.setStyle(Paint.Style.STROKE);

        auxLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        auxLinePaint.setStyle(Paint.Style.FILL);
        auxLinePaint.setStrokeWidth(5f);
        auxLinePaint.setAntiAlias(true);
        auxLinePaint.setColor(ResourceUtils.getColor(R.color.color_auxiliary_line));
    }

    public final void initDashPaint() {
        dashPaint.setColor(Color.parseColor("#9B9B9B"));
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(4);
        dashPaint.setStyle(Paint.Style.STROKE);
        float dashLength = 4;
        float gapLength = 2;
        // Draws 4 px dashes with 2 px gaps, starting at phase 0.
        PathEffect pe = new DashPathEffect(new float[]{dashLength, gapLength}, 0);
        dashPaint.setPathEffect(pe);
    }

    /**
     * Set on ACTION_DOWN from findRectIndex when the touch is inside the outline; otherwise it
     * keeps its previous value.
     */
    public int hitIndex = -1;

    public void setDrawRectClickListener(DrawRectClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with three or more pointers are consumed and ignored.
        boolean handled = true;
        int maxPointers = 2;
        int pointerCount = event.getPointerCount();
        if (pointerCount > maxPointers) {
            return handled;
        } else {
            // Any event whose y is within 15 dp of the top is not handled; returning false on
            // ACTION_DOWN means the view gets no more events from that gesture.
            if (event.getY() < StatusBarUtils.dp2px(getContext(), 15)) {
                return false;
            }
            float rawX = event.getX();
            float rawY = event.getY();

            // With no corners set, events are still consumed but do nothing.
            if (rectPoints != null) {
                // Non-down events reach MovingHelper here, including ACTION_POINTER_DOWN, because
                // getAction includes the pointer index; ACTION_DOWN is passed inside its own
                // branch after multiTouch is reset.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    movingHelper.onTouchEvent(event);
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    multiTouch = false;
                    movingHelper.onTouchEvent(event);
                    long now = System.currentTimeMillis();
                    // These hit tests use the rectangles recorded during the last onDraw.
                    scaling = scaleArea.contains(rawX, rawY);
                    deleteTouched = deleteArea.contains(rawX, rawY);
                    if (mode == 0) {
                        if (listener != null) {
                            listener.onPress();
                        }
                        horizontalFlipTouched = horizontalFlipArea.contains(rawX, rawY);
                        verticalFlipTouched = verticalFlipArea.contains(rawX, rawY);
                    } else if (mode == 1) {
                        flipTouched = flipArea.contains(rawX, rawY);
                        muteTouched = muteArea.contains(rawX, rawY);
                    }
                    if (rectPoints != null && rectPoints.size() == 4) {
                        pointInside = containsPoint((int) rawX, (int) rawY);
                    }
                    if (this.pointInside) {
                        this.hitIndex = findRectIndex((int) rawX, (int) rawY);
                    }
                    lastPoint.set(rawX, rawY);
                    downPoint.set(rawX, rawY);
                    downTime = System.currentTimeMillis();

                    // prevUpEvent holds a copy of the previous down, so this needs an earlier down
                    // and up; the check compares only the last up with this down.
                    if (lastUpEvent != null && prevUpEvent != null) {
                        boolean isDouble = isDoubleClick(prevUpEvent, lastUpEvent, event);
                        if (isDouble) {
                            if (listener != null) {
                                listener.onAlignedChanged(pointInside);
                            }
                        }
                    }
                    // Obtained copies are recycled before they are replaced so they return to the
                    // event pool.
                    if (prevUpEvent != null) {
                        prevUpEvent.recycle();
                    }
                    prevUpEvent = MotionEvent.obtain(event);

                } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    multiTouch = true;
                    if (mode == 0 && listener != null) {
                        listener.onPress();
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float distanceMoved = (float) Math.sqrt(
                            Math.pow(rawX - lastPoint.x, 2) + Math.pow(rawY - lastPoint.y, 2));
                    int maxX = getWidth();
                    // Moves within 100 px of the left edge or 20 px of the top, or at or past the
                    // right or bottom edge, are dropped.
                    if (rawX <= 100 || rawX >= maxX || rawY >= getHeight() || rawY <= 20) {
                        skipNextMove = true;
                    } else if (skipNextMove) {
                        skipNextMove = false;
                    } else {
                        PointF centerPoint = new PointF();
                        if (rectPoints != null && rectPoints.size() == 4) {
                            centerPoint.x = (rectPoints.get(0).x + rectPoints.get(2).x) / 2;
                            centerPoint.y = (rectPoints.get(0).y + rectPoints.get(2).y) / 2;
                        }
                        int maxPointers2 = 1;
                        if (listener != null && pointerCount == maxPointers2) {
                            if (scaling) {
                                pointInside = false;

                                // Scale is the ratio of distances from the centre: with the centre
                                // at (0,0), last (100,0) and now (150,0), it is 1.5.
                                double d1 = Math.sqrt(Math.pow((lastPoint.x - centerPoint.x), 2) + Math.pow((lastPoint.y - centerPoint.y), 2));
                                double d2 = Math.sqrt(Math.pow((rawX - centerPoint.x), 2) + Math.pow((rawY - centerPoint.y), 2));
                                float scale = (float) (d2 / d1);

                                if (mode == 0 && scaleFactor * scale >= 5.5555553f) {
                                    scale = 5.5555553f / scaleFactor;
                                    // Returning here also skips the lastPoint update, so the next
                                    // move measures from the same base.
                                    if (scale == 1.0f) {
                                        return true;
                                    }
                                }
                                // Rotation is the angle swept around the centre: going from last
                                // (100,0) to now (0,100) gives 90° − 0° = +90°, which is sent as
                                // −90 outside modes 5 and 6.
                                double y1 = rawY - centerPoint.y;
                                double x1 = rawX - centerPoint.x;
                                double angle1 = Math.atan2(y1, x1);
                                double y2 = lastPoint.y - centerPoint.y;
                                double x2 = lastPoint.x - centerPoint.x;
                                double angle2 = Math.atan2(y2, x2);
                                float radian = (float) (angle1 - angle2);
                                float degree = (float) (radian * 180f / 3.141592653589793);
                                if (mode != 5 && mode != 6) {
                                    listener.onScale(scale, new PointF(centerPoint.x, centerPoint.y), -degree);
                                } else {
                                    listener.onScale(scale, new PointF(centerPoint.x, centerPoint.y), degree);
                                }
                            } else {
                                // A single-finger move off the scale icon marks the gesture, so a
                                // release that is not a tap reports onPointTap.
                                waitingForTap = true;
                            }
                        }
                        lastPoint.set(rawX, rawY);
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // A copy of this up is kept so the next ACTION_DOWN can test for a double
                    // click.
                    if (lastUpEvent != null) {
                        lastUpEvent.recycle();
                    }
                    lastUpEvent = MotionEvent.obtain(event);
                    if (!multiTouch) {
                        // A tap releases within 200 ms of the down and within 10 px of the down
                        // point on both axes.
                        if (System.currentTimeMillis() - downTime < 200
                                && Math.abs(downPoint.x - rawX) < 10
                                && Math.abs(downPoint.y - rawY) < 10) {
                            // Passed as isCloseModule; mode 1 also excludes flip-icon taps.
                            boolean value = !scaling && !deleteTouched;
                            if (mode == 1) {
                                value = !scaling && !deleteTouched && !flipTouched;
                            }
                            if (listener != null) {
                                listener.onSingleTap(new PointF(rawX, rawY), value);
                            }
                            if (!scaling && deleteTouched && listener != null) {
                                pointInside = false;
                                listener.onTap();
                            }
                            if (mode == 0) {
                                if (horizontalFlipTouched && listener != null) {
                                    pointInside = false;
                                    // Reports the current value without toggling it, unlike the
                                    // vertical branch below.
                                    listener.onHorizontalChanged(horizontal);
                                }
                                if (verticalFlipTouched && listener != null) {
                                    pointInside = false;
                                    horizontal = !horizontal;
                                    listener.onHorizontalToggled(horizontal);
                                }
                            } else if (mode == 1) {
                                if (flipTouched && listener != null) {
                                    listener.onFlip();
                                }
                                if (muteTouched && stickerMuteListener != null) {
                                    stickerMuteListener.onMuteClick();
                                }
                            }

                            // The first matching case wins. Mode 0 inside the outline reports rect
                            // index 0, and mode 0 outside with no icon hit releases. Mode 1
                            // releases only when nothing was hit, modes 2 and 3 release outside,
                            // and mode 4 inside reports the group index.
                            if (mode == 0 &&
                                    pointInside && !scaling && !deleteTouched && !horizontalFlipTouched && !verticalFlipTouched) {
                                if (clickListener != null) {
                                    clickListener.onRectClick(0);
                                }
                            } else if (mode == 0 &&
                                    !scaling && !deleteTouched && !horizontalFlipTouched && !verticalFlipTouched
                                    && listener != null) {
                                listener.onRelease();
                            } else if (mode == 1 &&
                                    !(pointInside || scaling || deleteTouched || flipTouched || muteTouched)) {
                                if (listener != null) {
                                    listener.onRelease();
                                }
                            } else if (mode == 3 && !pointInside && listener != null) {
                                listener.onRelease();
                            } else if (mode == 2 && !pointInside && listener != null) {
                                listener.onRelease();
                            } else if (mode == 4) {
                                if (pointInside && !scaling && !deleteTouched) {
                                    if (clickListener != null) {
                                        clickListener.onRectClick(this.hitIndex);
                                    }
                                } else if (!scaling && !deleteTouched && !horizontalFlipTouched && listener != null) {
                                    listener.onRelease();
                                }
                            }
                        } else if (waitingForTap) {
                            if (listener != null) {
                                listener.onPointTap(new PointF(rawX, rawY));
                            }
                            waitingForTap = false;
                        } else if (scaling) {
                            PointF centerPoint = new PointF();
                            if (rectPoints != null && rectPoints.size() == 4) {
                                centerPoint.x = (rectPoints.get(0).x + rectPoints.get(2).x) / 2;
                                centerPoint.y = (rectPoints.get(0).y + rectPoints.get(2).y) / 2;
                            }
                            float scale = 1f;
                            float degree = 0;
                            if (listener != null) {
                                listener.onScaleEnd(scale, new PointF(centerPoint.x, centerPoint.y), degree);
                            }
                            scaling = false;
                        }
                    }
                    // Per-gesture hit flags are cleared on every ACTION_UP, including multi-finger
                    // and non-tap releases.
                    deleteTouched = false;
                    scaling = false;
                    pointInside = false;
                    horizontalFlipTouched = false;
                    verticalFlipTouched = false;
                    flipTouched = false;
                    muteTouched = false;
                    multiTouch = false;
                }
            }
            return true;
        }
    }

    /**
     * Returns the first group that contains the point, or -1 when there are no groups or none
     * match.
     */
    public final int findRectIndex(int x, int y) {
        if (rectPointGroups == null) return -1;
        int size = rectPointGroups.size();
        for (int i = 0; i < size; i++) {
            if (isPointInRect(rectPointGroups.get(i), x, y)) {
                return i;
            }
        }
        return -1;
    }

    public final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Toggled by taps on verticalFlipArea in mode 0; callers can also set it.
     */
    public boolean horizontal = true;
    public boolean horizontalLine;
    public boolean verticalLine;

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setHorizontalLine(boolean horizontalLine) {
        this.horizontalLine = horizontalLine;
        invalidate();
    }

    /**
     * Running scale as tracked by the caller; used only for the mode-0 cap of 5.5555553.
     */
    public float scaleFactor = 1f;

    public void setScaleFactor(float scale) {
        this.scaleFactor = scale;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to those points show on the
     * next redraw.
     */
    public void setRectPoints(List<PointF> rectPoints, int mode) {
        this.rectPoints = rectPoints;
        this.mode = mode;
        invalidate();
    }

    public void setRectPointGroups(List<PointF> rectPoints, List<List<PointF>> rectPointGroups, int mode) {
        this.rectPoints = rectPoints;
        this.rectPointGroups = rectPointGroups;
        this.mode = mode;
        invalidate();
    }

    public Paint auxLinePaint;

    public boolean visible = true;

    /**
     * Only drawing is hidden; onTouchEvent does not check this flag, so the hit areas from earlier
     * draws still respond.
     */
    public void setDrawRectVisible(boolean isVisible) {
        visible = isVisible;
        invalidate();
    }

    public StickerMuteListener stickerMuteListener;

    public void setStickerMuteIndex(int stickerMuteIndex) {
        invalidate();
    }

    public void setStickerMuteListenser(StickerMuteListener listener) {
        this.stickerMuteListener = listener;
    }

    public interface StickerMuteListener {
        void onMuteClick();
    }


    public void setAlignIndex(int alignIndex) {
        invalidate();
    }

    public void setMuteVisible(boolean muteVisible) {
        invalidate();
    }

    public void setVerticalLine(boolean verticalLine) {
        this.verticalLine = verticalLine;
        invalidate();
    }

    /**
     * Draws 50 px stubs at both ends of the centre lines; for a width of 1080, the horizontal
     * stubs span 0–50 and 1030–1080 at height/2.
     */
    public final void drawGuideLines(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (this.horizontalLine) {
            canvas.drawLine(0.0f, height / 2.0f, 50.0f, height / 2.0f, this.auxLinePaint);
            canvas.drawLine(width - 50, height / 2.0f, width, height / 2.0f, this.auxLinePaint);
        }
        if (this.verticalLine) {
            canvas.drawLine(width / 2.0f, 0.0f, width / 2.0f, 50.0f, this.auxLinePaint);
            canvas.drawLine(width / 2.0f, height - 50, width / 2.0f, height, this.auxLinePaint);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.visible) {
            List<PointF> list = this.rectPoints;
            if (list != null && list.size() == 4) {
                setRectPath(this.rectPoints);
                canvas.drawPath(this.rectPath, this.linePaint);
                drawGuideLines(canvas);
                int i = this.mode;
                if (i == 5) {
                    return;
                }
                if (i == 1) {
                    canvas.drawBitmap(flipIcon, rectPoints.get(1).x - (flipIcon.getHeight() / 2), rectPoints.get(1).y - (flipIcon.getWidth() / 2), this.linePaint);
                    this.flipArea.set(rectPoints.get(1).x - (flipIcon.getWidth() / 2), rectPoints.get(1).y - (flipIcon.getHeight() / 2), rectPoints.get(1).x + (flipIcon.getWidth() / 2), rectPoints.get(1).y + (flipIcon.getHeight() / 2));
                }
                if (this.mode == 3) {
                    return;
                }
                canvas.drawBitmap(deleteIcon, rectPoints.get(0).x - (deleteIcon.getWidth() / 2), rectPoints.get(0).y - (deleteIcon.getHeight() / 2), this.linePaint);
                this.deleteArea.set(rectPoints.get(0).x - (deleteIcon.getWidth() / 2), rectPoints.get(0).y - (deleteIcon.getHeight() / 2), rectPoints.get(0).x + (deleteIcon.getWidth() / 2), rectPoints.get(0).y + (deleteIcon.getHeight() / 2));
                canvas.drawBitmap(scaleIcon, rectPoints.get(2).x - (scaleIcon.getHeight() / 2), rectPoints.get(2).y - (scaleIcon.getWidth() / 2), this.linePaint);
                // The scale hit area extends a full icon size each way from corner 2: a 40 px icon
                // gives an 80×80 square, larger than the drawn icon.
                this.scaleArea.set(rectPoints.get(2).x - (scaleIcon.getWidth()), rectPoints.get(2).y - (scaleIcon.getHeight()), rectPoints.get(2).x + (scaleIcon.getWidth()), rectPoints.get(2).y + (scaleIcon.getHeight()));
            }
        }
    }


    public Bitmap textBitmap;
    public boolean waitingForTap;


    /**
     * Tests the point against the actual quadrilateral, not just its bounding box, by clipping a
     * region to the path's bounds; the bounds are truncated to int.
     */
    public boolean isPointInRect(List<PointF> rectPoints, int x, int y) {
        if (rectPoints == null || rectPoints.size() != 4) {
            return false;
        }
        RectF rectF = new RectF();
        Path path = new Path();
        path.moveTo(rectPoints.get(0).x, rectPoints.get(0).y);
        path.lineTo(rectPoints.get(1).x, rectPoints.get(1).y);
        path.lineTo(rectPoints.get(2).x, rectPoints.get(2).y);
        path.lineTo(rectPoints.get(3).x, rectPoints.get(3).y);
        path.close();
        path.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains(x, y);
    }

    public boolean containsPoint(int x, int y) {
        return isPointInRect(rectPoints, x, y);
    }

    public MotionEvent prevUpEvent;

    public MotionEvent lastUpEvent;

    // 抬起后200ms内、距离小于100像素再次按下视为双击
    public final boolean isDoubleClick(MotionEvent prevUp, MotionEvent secondUp, MotionEvent secondDown) {
        long timeDelta = secondDown.getEventTime() - secondUp.getEventTime();
        if (timeDelta > 200) {
            return false;
        }
        int deltaX = (int) secondUp.getX() - (int) secondDown.getX();
        int deltaY = (int) secondUp.getY() - (int) secondDown.getY();
        return deltaX * deltaX + deltaY * deltaY < 10000;
    }

    /**
     * The previous text bitmap is recycled before it is replaced.
     */
    public void loadTextBitmap(String text, int borderWidth, int borderHeight) {
        recycleBitmap(this.textBitmap);
        this.textBitmap = BitmapUtils.decodeBitmap(getContext(), text, borderWidth, borderHeight);
    }

    public Point getImageSize(String imagePath) {
        return BitmapUtils.getImageSize(imagePath, getContext());
    }

    /**
     * Accepts any string Color.parseColor understands, such as "#RRGGBB", and throws
     * IllegalArgumentException otherwise; the change shows on the next redraw because nothing is
     * invalidated here.
     */
    public void setRectColor(String color) {
        linePaint.setColor(Color.parseColor(color));
    }
}
