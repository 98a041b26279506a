/*
 * Draws a rotatable, scalable box over a preview canvas that is centered in the view, and reports
 * the box's center (as a fraction of the canvas), its accumulated scale and its rotation to
 * listeners. setEditBox and layoutEditBox place four corners in view pixels, and onTouchEvent
 * routes touches to the down, move and up handlers. A single finger either drags the box (moveBy,
 * snapToCenter, clampEditBox) or rotates and resizes it from the third-corner handle
 * (angleBetween, scaleRatio, snapAngle, changeEditBoxSize); two fingers pinch-resize. Each step's
 * offset, angle and scale are mapped onto corners through transformMatrix and cleared by
 * resetTransform after every draw, while realScale and rotation accumulate. The snap and lock
 * flags are shared by the angle and position snapping.
 */
package com.cydalin.edit.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cydalin.edit.R;

import app.log.LogManager;
import app.common.ResourceUtils;
import app.project.DeviceUtil;
import app.core.editor.module.ui.input.InputHelper;

/**
 * corners, center, offset and downPoint are in view pixels, while centerX/centerY and the values
 * sent to listeners are fractions of the canvas; the canvas edges are taken to lie at (viewWidth ∓
 * canvasWidth) / 2 and (viewHeight ∓ canvasHeight) / 2.
 */
public class PlayerEditBoxView extends View {
    private static final String TAG = "PlayerEditBoxView";

    /**
     * touchMode values. onSingleTouchMove acts only on NONE, DRAG_INSIDE,
     * DRAG_ROTATE_BOTTOM_RIGHT, COPY and MULTI_TOUCH; the four corner-drag modes fall through to
     * just updating downPoint, notifying and redrawing.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_DRAG_INSIDE = 1;
    public static final int ACTION_DRAG_TOP_LEFT = 2;
    public static final int ACTION_DRAG_BOTTOM_LEFT = 3;
    public static final int ACTION_DRAG_TOP_RIGHT = 4;
    public static final int ACTION_DRAG_BOTTOM_RIGHT = 5;
    public static final int ACTION_DELETE = 6;
    public static final int ACTION_DRAG_ROTATE_BOTTOM_RIGHT = 7;
    public static final int ACTION_COPY = 8;
    public static final int ACTION_MULTI_TOUCH = 9;

    /**
     * Zero until layout() first runs; layoutEditBox checks for zero and defers placing the box
     * until then.
     */
    public int viewWidth;
    public int viewHeight;

    // 这两个点组成的向量，决定着两指距离和角度
    public final PointF downPoint = new PointF();
    /**
     * For one finger, downPoint is the previous touch position, so every move is measured as a
     * delta from it; for two fingers, downPoint holds pointer 0 and lastPoint holds pointer 1.
     */
    public final PointF lastPoint = new PointF();

    // 移动偏移量
    public final PointF offset = new PointF();
    // 中心点坐标
    public final PointF center = new PointF();
    // 四个顶点位置，从左上顶点开始，顺时针
    public final float[] corners = new float[8];
    /**
     * Unrotated box size in pixels, multiplied by every scale step that applyScaleAndRotation
     * applies.
     */
    public float editBoxWidth;
    public float editBoxHeight;
    // 在画布上的相对位置
    public float centerX;
    /**
     * centerX and centerY are the fractional position given to setEditBox and are assigned only
     * there; the live pixel center is held in center.
     */
    public float centerY;
    // 矩阵变换。用于旋转、缩放、移动
    public final Matrix transformMatrix = new Matrix();
    // 当前缩放
    public float scale = 1.0F;
    // 当前角度
    public float angle = 0F;
    // 预览画布尺寸
    public int canvasWidth;
    /**
     * Needed by changeEditBoxSize, clampEditBox and the notify methods to find the canvas edges
     * inside the view.
     */
    public int canvasHeight;
    // 当前模式
    public int touchMode;
    // 画笔。分别用于填充、外边框、操作点。
    public Paint fillPaint, borderPaint, dotPaint, handlePaint;
    // 操作点图标: the delete handle (first corner) and the turn-and-size handle (third corner)
    public Bitmap deleteIcon, scaleIcon;
    // 当前实际缩放比例
    public float realScale;
    // 最大最小缩放比例
    public float maxScale = 4F, minScale = 0.1F;
    // 移动监听器和删除复制监听器
    public OnMovingListener movingListener;
    /**
     * Either listener may be null; every call site checks before calling.
     */
    public OnDeleteOrCopyListener deleteOrCopyListener;

    // 累计旋转角度
    public float rotation = 0F;
    // 角度差记忆
    public float pendingAngle = 0F;
    // x差记忆
    public float pendingX = 0F;
    // y差记忆
    public float pendingY = 0F;
    // 记忆状态
    public boolean snapYLocked = false;
    /**
     * A lock records that the vibration for the current snap has already fired, so the device
     * buzzes once per entry. snapAngle clears the locks when the rotation leaves every window, and
     * snapToCenter clears them when the center leaves the middle line. snapXLocked and snapYLocked
     * are set by both angle and position snapping, and moveBy reads them to hold movement back.
     */
    public boolean snapXLocked = false;
    public boolean snap45Locked = false;
    public boolean snap135Locked = false;

    // 当前移动直接自动吸附center
    public boolean snappedCenterY = false;
    /**
     * Set by snapAngle and snapToCenter, and cleared by either one or on touch-up.
     */
    public boolean snappedCenterX = false;
    public boolean snapped45 = false;
    public boolean snapped135 = false;

    // 双击事件
    public long lastTapTime;
    /**
     * Incremented on each ACTION_DOWN; onTouchEvent treats two downs within the double-tap timeout
     * of lastTapTime as a double tap.
     */
    public int tapCount = 0;
    // 开启软键盘编辑
    public boolean needShowEditInput;
    /**
     * Built in initPaints with this view; setInput passes it text and asks it to show input.
     */
    public InputHelper inputHelper;
    // 模板模式
    public boolean templateMode = false;

    /**
     * Every constructor goes through initPaints; the box has no size or position until setEditBox
     * is called.
     */
    public PlayerEditBoxView(Context context) {
        super(context);
        initPaints(context, null, 0);
    }

    public PlayerEditBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs, 0);
    }

    public PlayerEditBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs, defStyleAttr);
    }

    /**
     * Called with a null text when a double tap is detected and needShowEditInput is set.
     */
    public OnTextChangeListener valueChangeListener;

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * Math.max(a, x) == Math.min(b, x) holds exactly when a <= x <= b, so each test is a window 6°
     * either side of a multiple of 45. On a hit, rotation is set to the target angle and target
     * minus curAngle is returned as the correction to add to this step's angle. For example, 43
     * gives rotation 45 and a return of 2. A return of 0 also results from an exact hit such as
     * 45, which the caller treats the same as no snap because the resulting angle is identical.
     */
    public final float snapAngle(float curAngle) {
        if (Math.max(0.0f, curAngle) == Math.min(6.0f, curAngle)) {
            rotation = 0.0f;
            snappedCenterY = true;

            if (!snapYLocked) {
                vibrate();
                snapYLocked = true;
            }
            return rotation - curAngle;
        }

        if (Math.max(39.0f, curAngle) == Math.min(51.0f, curAngle)) {
            rotation = 45.0f;
            snapped45 = true;

            if (!snap45Locked) {
                vibrate();
                snap45Locked = true;
            }
            return rotation - curAngle;
        }

        if (Math.max(84.0f, curAngle) == Math.min(96.0f, curAngle)) {
            rotation = 90.0f;
            snappedCenterX = true;

            if (!snapXLocked) {
                vibrate();
                snapXLocked = true;
            }
            return rotation - curAngle;
        }

        if (Math.max(129.0f, curAngle) == Math.min(141.0f, curAngle)) {
            rotation = 135.0f;
            snapped135 = true;

            if (!snap135Locked) {
                vibrate();
                snap135Locked = true;
            }
            return rotation - curAngle;
        }

        if (Math.max(174.0f, curAngle) == Math.min(186.0f, curAngle)) {
            rotation = 180.0f;
            snappedCenterY = true;

            if (!snapYLocked) {
                vibrate();
                snapYLocked = true;
            }
            return rotation - curAngle;
        }

        if (Math.max(219.0f, curAngle) == Math.min(231.0f, curAngle)) {
            rotation = 225.0f;
            snapped45 = true;

            if (!snap45Locked) {
                vibrate();
                snap45Locked = true;
            }
            return rotation - curAngle;
        }

        if (Math.max(264.0f, curAngle) == Math.min(276.0f, curAngle)) {
            rotation = 270.0f;
            snappedCenterX = true;

            if (!snapXLocked) {
                vibrate();
                snapXLocked = true;
            }
            return rotation - curAngle;
        }

        if (Math.max(309.0f, curAngle) == Math.min(321.0f, curAngle)) {
            rotation = 315.0f;
            snapped135 = true;

            if (!snap135Locked) {
                vibrate();
                snap135Locked = true;
            }
            return rotation - curAngle;
        }

        // The upper end snaps to 360 rather than 0; the caller's later % 360 folds it back, for
        // example 360 + 1 becomes 1.
        if (Math.max(354.0f, curAngle) == Math.min(360.0f, curAngle)) {
            rotation = 360.0f;
            snappedCenterY = true;

            if (!snapYLocked) {
                vibrate();
                snapYLocked = true;
            }
            return rotation - curAngle;
        }

        // Outside every window all flags are cleared, so the next entry into a window vibrates
        // again, and 0 is returned as no correction.
        snapXLocked = false;
        snapYLocked = false;
        snap135Locked = false;
        snap45Locked = false;
        snappedCenterX = false;
        snappedCenterY = false;
        snapped135 = false;
        snapped45 = false;
        return 0;
    }

    /**
     * The sign comes from the cross product of (downPoint − center) and (x2, y2) − center, which
     * matches (x1, y1) because callers pass downPoint. The magnitude is the angle between the two
     * lines through center, computed from their slopes. For example, with center at the origin,
     * moving from (100, 0) to (100, 10) gives k1 = 0, k2 = 0.1, atan(0.1) ≈ 0.0997 and × 50 ≈
     * 4.98, with a positive sign. postRotate takes this as degrees, which is clockwise on screen.
     */
    public final float angleBetween(float x1, float y1, float x2, float y2) {
        int sign = (downPoint.x - center.x) * (y2 - center.y) - (downPoint.y - center.y) * (x2 - center.x) > 0 ? 1 : ((downPoint.x - center.x) * (y2 - center.y) - (downPoint.y - center.y) * (x2 - center.x) < 0 ? -1 : 0);
        float k1 = (y1 - center.y) / (x1 - center.x);
        float k2 = (y2 - center.y) / (x2 - center.x);
        // Slopes with equal magnitude, including mirrored ones such as 1 and −1, yield 0.
        if (Math.abs(k1) == Math.abs(k2)) {
            return 0;
        }
        float result = 0;
        if (!Float.isInfinite(k1) && !Float.isInfinite(k2)) {
            // If either point lies straight above or below center, its slope is infinite, this
            // branch is skipped and the result stays 0.
            float tangent = (k1 - k2) / (k1 * k2 + 1);
            tangent = Math.abs(tangent);
            result = (float) Math.atan(tangent);
            result *= 50;
        }
        return result * sign;
    }

    /**
     * Limits the factor so a box that covers the canvas along an axis does not shrink away from
     * its edges (an axis the box does not cover sets no limit), then applies it as this step's
     * scale.
     */
    public final void changeEditBoxSize(float scale) {
        // 这里处理宽高都顶满的情况
        if (editBoxWidth == viewWidth && editBoxHeight == viewHeight) {
            // 缩小宽高都小于等于视图就不准缩小了，不能让左右空出来
            if (editBoxWidth * scale < viewWidth || editBoxHeight * scale < viewHeight) {
                // When the box exactly fills the view, a shrink that would leave either side short
                // is dropped entirely, and neither the scale field nor the corners change.
                return;
            }
        } else if (scale < 1.0f) {
            // 计算各个边需要的缩放系数，再取最大的那个
            // Only an axis along which the box covers the canvas limits the shrink.
            boolean coversX = corners[0] <= (viewWidth - canvasWidth) / 2.0F && corners[2] >= (viewWidth + canvasWidth) / 2.0F;
            // corners[0]/corners[2] are used as the left/right edges and corners[1]/corners[5] as
            // the top/bottom edges, which matches the box while it is unrotated.
            boolean coversY = corners[1] <= (viewHeight - canvasHeight) / 2.0F && corners[5] >= (viewHeight + canvasHeight) / 2.0F;
            // 当前左边距离画布左边的距离
            float left = (viewWidth - canvasWidth) / 2.0F;
            // 当前左边限制系数
            if (!coversX ||
                    (corners[0] <= left && (editBoxWidth * (1f - scale) / 2) <= (left - corners[0]))) {
            } else {
                // A shrink moves each side inward by editBoxWidth × (1 − scale) / 2. For example,
                // with left = 40, corners[0] = 20, width 400 and scale 0.8, the inset of 40
                // exceeds the gap of 20, so scale becomes 1 − 20 × 2 / 400 = 0.9 and the left edge
                // lands exactly on 40.
                scale = 1f - (left - corners[0]) * 2 / editBoxWidth;
            }
            // 当前右边限制系数
            // 当前右边距离画布左边的距离
            float right = (viewWidth + canvasWidth) / 2.0F;
            if (!coversX ||
                    (corners[2] >= right && (editBoxWidth * (1f - scale) / 2) <= (corners[2] - right))) {
            } else {
                // Each further side keeps the larger of the current factor and its own limit, so
                // the tightest side decides.
                float minScale = 1f - (corners[2] - right) * 2 / editBoxWidth;
                if (!(scale > minScale)) {
                    scale = minScale;
                }
            }
            // 当前上边限制系数
            // 当前上边距离画布上边的距离
            float top = (viewHeight - canvasHeight) / 2.0F;
            if (!coversY ||
                    (corners[1] <= top && (editBoxHeight * (1f - scale) / 2) <= (top - corners[1]))) {
            } else {
                float minScale = 1f - (top - corners[1]) * 2 / editBoxHeight;
                if (!(scale > minScale)) {
                    scale = minScale;
                }
            }
            // 当前底边限制系数
            // 当前底边距离画布上边的距离
            float bottom = (viewHeight + canvasHeight) / 2.0F;
            if (!coversY ||
                    (corners[5] >= bottom && (editBoxHeight * (1f - scale) / 2) <= (corners[5] - bottom))) {
            } else {
                float minScale = 1f - (corners[5] - bottom) * 2 / editBoxHeight;
                if (!(scale > minScale)) {
                    scale = minScale;
                }
            }
        }

        Log.e("editbox",  "mEditBoxWidth="+editBoxWidth+",mEditBoxHeight="+editBoxHeight+",scale="+scale+",mEditBoxWidth * scale="+editBoxWidth * scale+",mCanvasWidth"+canvasWidth);

        LogManager.debug(TAG, "changeEditBoxSize scale == " + scale + ", mRealScale == " + realScale + ", end == " + realScale * scale);
        // This step's scale and the caller's angle are applied together; applyScaleAndRotation may
        // still reduce the factor to stay within minScale..maxScale.
        this.scale = scale;
        applyScaleAndRotation();
    }


    /**
     * snapToCenter can first set offset to pull the center onto a middle line, and the finger
     * delta from downPoint is then added to it.
     */
    public final void moveBy(float x, float y) {
        // 这里要根据吸附情况改变最终可能变更的位置
        // 检查是否还处在吸附中心轴的范围内？
        snapToCenter();

        // 把偏差量存下来，和上一次吸附后的偏移量相加
        offset.x = offset.x + x - downPoint.x;
        offset.y = offset.y + y - downPoint.y;


        // 吸附状态下累计偏移，超过12才移动
        if (snapYLocked) {
            // While locked on an axis, deltas are accumulated and the box holds still until their
            // total passes 12 px. For example, moves of 5, 5 and 5 give pending values of 5, 10
            // and 15, and only the third moves the box, by 15.
            pendingY += offset.y;
            if (Math.abs(pendingY) > 12) {
                offset.y = pendingY;
                pendingY = 0;
            } else {
                // 未超过12，跳过本次移动
                offset.y = 0;
            }
        }

        if (snapXLocked) {
            pendingX += offset.x;
            if (Math.abs(pendingX) > 12) {
                offset.x = pendingX;
                pendingX = 0;
            } else {
                // 未超过12，跳过本次移动
                offset.x = 0;
            }
        }

        // Resets the delta origin so the next event is measured from this one; clampEditBox then
        // applies offset to the corners.
        setDownPoint(x, y);
        // 直接限定位置
        clampEditBox();
    }

    /**
     * Hit-test order matters. The delete circle (radius 80 around the first corner) is checked
     * first and so wins over the top-left corner circle it contains. The rotate handle (radius 30
     * at the third corner) is checked before the corner loop, so it takes that spot. Corner
     * indices run clockwise from top-left, matching corners.
     */
    public final void onSingleTouchDown(float x, float y) {
        setDownPoint(x, y);
        // 删除按钮
        if (isWithinRadius(x, y, corners[0], corners[1], 80)) {
            // Deletion fires on the down itself; onSingleTouchUp then returns early for this mode.
            touchMode = ACTION_DELETE;
            if (deleteOrCopyListener != null) {
                deleteOrCopyListener.onDelete();
            }
        }
        // 旋转按钮
        else if (isWithinRadius(x, y, corners[4], corners[5], 30)) {
            // Moves in this mode rotate and scale around center using the finger's position
            // relative to this handle.
            touchMode = ACTION_DRAG_ROTATE_BOTTOM_RIGHT;
        } else {
            // 四个顶点，半径大小和操作按钮半径保持一致
            for (int i = 0; i < 4; i++) {
                // Index i maps to corners[2i], corners[2i+1]: 0 top-left, 1 top-right, 2
                // bottom-right, 3 bottom-left.
                if (isWithinRadius(x, y, corners[i * 2], corners[i * 2 + 1], 30)) {
                    if (i == 0) {
                        touchMode = ACTION_DRAG_TOP_LEFT;
                    } else if (i == 1) {
                        touchMode = ACTION_DRAG_TOP_RIGHT;
                    } else if (i == 2) {
                        touchMode = ACTION_DRAG_BOTTOM_RIGHT;
                    } else if (i == 3) {
                        touchMode = ACTION_DRAG_BOTTOM_LEFT;
                    }
                    return;
                }
            }


            // 与四条边比较触点位置
            for (int i = 0; i < 4; i++) {
                // Each directed edge from corner i to corner i+1 is tested with isLeftOfLine; any
                // true result sets DRAG_INSIDE.
                if (isLeftOfLine(
                        new PointF(corners[i * 2], corners[i * 2 + 1]),
                        new PointF(corners[(i * 2 + 2) % 8], corners[(i * 2 + 3) % 8]),
                        new PointF(x, y)
                )) {
                    touchMode = ACTION_DRAG_INSIDE;
                    return;
                }
            }

            // onSingleTouchMove moves the box for both NONE and DRAG_INSIDE, so a touch away from
            // the handles drags the box either way.
            touchMode = ACTION_NONE;
        }
    }

    public final void onSingleTouchMove(MotionEvent event) {
        if (touchMode == ACTION_MULTI_TOUCH) {
            return;
        }

        // canMove may refuse the move; downPoint is still advanced so the refused distance is not
        // applied later.
        if (touchMode == ACTION_NONE || touchMode == ACTION_DRAG_INSIDE) {
            // 判断是否需要限位
            if (!canMove(event.getX(), event.getY())) {
                setDownPoint(event.getX(), event.getY());
                return;
            }
            moveBy(event.getX(), event.getY());
        } else if (touchMode == ACTION_DRAG_ROTATE_BOTTOM_RIGHT) {
            float curAngle = angleBetween(downPoint.x, downPoint.y, event.getX(), event.getY());
            // Ratio of the finger's distance from center to the handle's distance; a handle 100 px
            // out with the finger at 120 px gives 1.2.
            float scale = scaleRatio(corners[4], corners[5], event.getX(), event.getY());
            String message = "curAngle:" + curAngle;

            // 检查是否有自动吸附的直接舍弃改变
            if (snapYLocked || snapXLocked || snap45Locked || snap135Locked) {
                // While snapped, steps under 6° are accumulated with angle 0, so the box holds.
                // For example, locked at 45 with steps of 2, pendingAngle goes 2, 4, 6, 8; at 8
                // rotation becomes 53, which is outside 39..51, so the flags clear and angle = 8.
                // A single step of 6° or more skips the hold.
                if (Math.abs(curAngle) < 6) {
                    // 暂时锁住角度
                    pendingAngle += curAngle;
                    angle = 0;
                    if (Math.abs(pendingAngle) > 6) {
                        rotation += pendingAngle;
                        // A negative sum is wrapped once by adding 360; otherwise the sum is
                        // reduced modulo 360.
                        if (rotation < 0f) {
                            rotation += 360;
                        } else {
                            rotation = (rotation % 360);
                        }

                        // Any snap correction is added to the step so the box lands exactly on the
                        // target angle.
                        float increment = snapAngle(rotation);
                        if (increment == 0.0f) {
                            // 没吸附
                            angle = pendingAngle;
                        } else {
                            // 吸附后的角度
                            angle = increment + pendingAngle;
                        }
                        pendingAngle = 0;
                    }
                } else {
                    pendingAngle = 0;
                    rotation += curAngle;
                    if (rotation < 0f) {
                        rotation += 360;
                    } else {
                        rotation = (rotation % 360);
                    }

                    float increment = snapAngle(rotation);
                    if (increment == 0.0f) {
                        // 没吸附
                        angle = curAngle;
                    } else {
                        // 吸附后的角度
                        angle = curAngle + increment;
                    }

                    pendingAngle = 0;
                }
            } else {
                pendingAngle = 0;
                rotation += curAngle;

                if (rotation < 0f) {
                    rotation += 360;
                } else {
                    rotation = (rotation % 360);
                }

                float increment = snapAngle(rotation);
                if (increment == 0.0f) {
                    // 没吸附
                    angle = curAngle;
                } else {
                    // 吸附后的角度
                    angle = curAngle + increment;
                }
            }
            // angle has already been set above, so this single call applies both the scale and the
            // rotation to the corners.
            changeEditBoxSize(scale);
        } else if (touchMode == ACTION_COPY) {
            if (deleteOrCopyListener != null) {
                deleteOrCopyListener.onCopy();
            }
            return;
        }

        setDownPoint(event.getX(), event.getY());

        // 通知移动
        notifyMoving();

        // 触发渲染
        invalidate();
    }

    /**
     * Only called during moves; notifyMoveDone sends the same values once on finger-up.
     */
    public final void notifyMoving() {
        if (movingListener == null) {
            return;
        }
        // Inverse of layoutEditBox. For example, with viewWidth 1080, canvasWidth 1000, center.x
        // 540 and no padding: (540 − 40) / 1000 = 0.5.
        float x = center.x - getPaddingStart() - (1f * viewWidth - canvasWidth) / 2;
        float y = center.y - getPaddingTop() - (1f * viewHeight - canvasHeight) / 2;
        movingListener.onMoving(x / canvasWidth, y / canvasHeight, realScale, rotation);
    }

    public final void notifyMoveDone() {
        if (movingListener == null) {
            return;
        }
        float x = center.x - getPaddingStart() - (1f * viewWidth - canvasWidth) / 2;
        float y = center.y - getPaddingTop() - (1f * viewHeight - canvasHeight) / 2;
        movingListener.moveDone(x / canvasWidth, y / canvasHeight, realScale, rotation);
    }

    /**
     * transformMatrix is rebuilt from identity each time, so only this step's scale and angle are
     * applied to the current corners.
     */
    public final void applyScaleAndRotation() {
        transformMatrix.reset();

        // 限制缩放区间
        if (realScale * scale > maxScale) {
            // The step is reduced to land exactly on the limit. For example, with realScale 3.5,
            // maxScale 4 and scale 1.2, the product 4.2 becomes scale ≈ 1.143 and realScale 4.
            scale = maxScale / realScale;
            realScale = maxScale;
        } else if (realScale * scale < minScale) {
            scale = minScale / realScale;
            realScale = minScale;
        } else {
            realScale *= scale;
        }

        // Scaling happens before rotating, and both pivot on center, so center stays fixed;
        // mapPoints rewrites corners in place.
        transformMatrix.postScale(scale, scale, center.x, center.y);
        transformMatrix.postRotate(angle, center.x, center.y);
        transformMatrix.mapPoints(corners);
        editBoxWidth *= scale;
        editBoxHeight *= scale;
    }

    /**
     * Rotates the current corners by angle about center without touching scale, size or rotation.
     */
    public final void applyRotation() {
        transformMatrix.reset();
        transformMatrix.postRotate(angle, center.x, center.y);
        transformMatrix.mapPoints(corners);
    }

    /**
     * Limits offset so a box that covers the canvas along an axis keeps covering it (a box smaller
     * than the canvas along that axis moves freely), applies it to the corners, then recomputes
     * center.
     */
    public final void clampEditBox() {
        // Identity first, so only this offset is applied to the corners.
        transformMatrix.reset();

        // 计算容器限位点
        // 其实就是四根线的xy值

        // 计算需要的坐标点
        float left = (viewWidth - canvasWidth) / 2.0F;
        float right = (viewWidth + canvasWidth) / 2.0F;
        float top = (viewHeight - canvasHeight) / 2.0F;
        float bottom = (viewHeight + canvasHeight) / 2.0F;

        // 处理X轴溢出情况
        if (offset.x >= 0) {
            // 表示向右偏移了
            if (corners[0] <= left && corners[2] >= right && corners[0] + offset.x > left) {
                // For example, with left = 40, corners[0] = 20, the box covering the canvas and
                // offset.x = 30, the left edge would reach 50, so offset.x is cut to 20 and the
                // edge stops at 40.
                offset.x = left - corners[0];
            }
        } else {
            // 表示向左偏移了
            if (corners[0] <= left && corners[2] >= right && corners[2] + offset.x < right) {
                offset.x = right - corners[2];
            }
        }

        // 处理Y轴溢出情况
        if (offset.y >= 0) {
            // 表示向下偏移了
            if (corners[1] <= top && corners[5] >= bottom && corners[1] + offset.y > top) {
                offset.y = top - corners[1];
            }
        } else {
            // 表示向上偏移了
            if (corners[1] <= top && corners[5] >= bottom && corners[5] + offset.y < bottom) {
                offset.y = bottom - corners[5];
            }
        }

        // 这里处理一下贴边
        transformMatrix.postTranslate(offset.x, offset.y);
        transformMatrix.mapPoints(corners);
        // Midpoint of the first and third corners, which are diagonal, so this is the center at
        // any rotation.
        center.x = (corners[4] - corners[0]) / 2 + corners[0];
        center.y = (corners[5] - corners[1]) / 2 + corners[1];
    }

    public final void layoutEditBox(float x, float y) {
        // Before the first layout there is no size to place against; center is set to the view
        // size, the corners are left alone, and layout() calls this again once viewWidth is known.
        if (viewWidth == 0 || viewHeight == 0) {
            this.center.x = getWidth();
            this.center.y = getHeight();
            return;
        }
        // 宽度
        float fullWidth = canvasWidth;
        float fullHeight = canvasHeight;
        // 左右边缘留白，根据宽度
        float paddingX = (viewWidth - fullWidth) * 1F / 2;
        float paddingY = (viewHeight - fullHeight) * 1F / 2;
        // 中心点计算公式(x坐标)，整体宽度 * (x * 画布宽 + 留白 * 1.0 / 2) / 视图宽度
        // 最后加上paddingStart
        this.center.x = viewWidth * ((x * fullWidth + paddingX) / viewWidth) + getPaddingStart();
        this.center.y = viewHeight * ((y * fullHeight + paddingY) / viewHeight) + getPaddingTop();
        // 定点计算一下
        // 先左上角
        corners[0] = center.x - editBoxWidth / 2;
        corners[1] = center.y - editBoxHeight / 2;
        // 右上角
        corners[2] = center.x + editBoxWidth / 2;
        corners[3] = center.y - editBoxHeight / 2;
        // 右下角
        corners[4] = center.x + editBoxWidth / 2;
        corners[5] = center.y + editBoxHeight / 2;
        // 左下角
        corners[6] = center.x - editBoxWidth / 2;
        corners[7] = center.y + editBoxHeight / 2;
    }

    /**
     * Ratio of the two points' distances from center.
     */
    public final float scaleRatio(float px, float py, float qx, float qy) {
        float fromP = (float) Math.hypot(px - center.x, py - center.y);
        float toP = (float) Math.hypot(qx - center.x, qy - center.y);
        float ratio = toP / fromP;
        // A zero distance for the first point makes the ratio infinite, and that case is replaced
        // by 1 (no scaling).
        if (Float.isInfinite(ratio)) {
            // 不是有效值
            return 1.0F;
        } else {
            return ratio;
        }
    }

    /**
     * Sign of the 2D cross product of (end − start) and (point − start); a point on the line gives
     * 0 and therefore false. The third argument is the tested point, not the center field.
     */
    public final boolean isLeftOfLine(PointF start, PointF end, PointF center) {
        float dx1 = end.x - start.x;
        float dy1 = end.y - start.y;
        float dx2 = center.x - start.x;
        float dy2 = center.y - start.y;
        float crossProduct = dx1 * dy2 - dx2 * dy1;
        return crossProduct < 0;
    }

    public final void initPaints(Context context, AttributeSet attrs, int defStyle) {

        LogManager.error(TAG, "init");

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1F); // 设置边框宽度
        fillPaint.setColor(ResourceUtils.getColor(R.color.public_color_brand));

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setStrokeWidth(5F); // 设置边框宽度
        handlePaint.setAntiAlias(true); // 去掉毛边
        handlePaint.setColor(ResourceUtils.getColor(R.color.public_color_brand));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE); // 空心
        borderPaint.setStrokeWidth(5F); // 设置空心边框宽度
        borderPaint.setColor(ResourceUtils.getColor(R.color.public_color_brand));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(5F); // 设置边框宽度
        dotPaint.setAntiAlias(true); // 去掉毛边
        dotPaint.setColor(ResourceUtils.getColor(R.color.public_color_brand));

        // The icon bitmaps are decoded once here and drawn centered on their corners in onDraw.
        inputHelper = new InputHelper(getContext(), this);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_select_delete);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_edit_select_scale);
    }

    public final void vibrate() {
        // The vibrator service is looked up on first use and then kept in vibrator.
        if(vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //判读版本是否在8.0以上
            vibrator.vibrate(VibrationEffect.createOneShot(50L, 50)); //第一个50是震动的时长，第二个50表示震动强度。第二个参数必须在1-255之间
        } else {
            vibrator.vibrate(50L, null);
        }
    }

    public Vibrator vibrator;

    public final void snapToCenter() {
        // 这里获取移动那几个轴是否靠近center，否则取消相关状态
        if (snapped45 || snapped135) {

        } else if (snappedCenterX) {

        } else if (snappedCenterY) {

        }


        // True when the view's middle lies within 12 px of center.y. For example, with viewHeight
        // 1920 and center.y 950, max(938, 960) and min(962, 960) are both 960.
        if (Math.max(center.y - 12, viewHeight / 2F) == Math.min(center.y + 12, viewHeight / 2F)) {
            // On first entry, offset is set to the gap to the middle line and center is written
            // directly; the corners follow only when clampEditBox applies offset.
            if (!snapYLocked) {
                vibrate();
                snappedCenterY = true;
                snapYLocked = true;
                // 因为要吸附到该线，所以需要对偏移量取反
                offset.y = viewHeight / 2F - center.y;
                center.y = viewHeight / 2F;
            }
        } else {
            // 取消ready to center位置标志位
            snappedCenterY = false;
            snapYLocked = false;
        }

        if (Math.max(center.x - 12, viewWidth / 2F) == Math.min(center.x + 12, viewWidth / 2F)) {
            if (!snapXLocked) {
                vibrate();
                snapXLocked = true;
                snappedCenterX = true;
                // 因为要吸附到该线，所以需要对偏移量取反
                offset.x = viewWidth / 2F - center.x;
                center.x = viewWidth / 2F;
            }
        } else {
            // 取消ready to center位置标志位
            snappedCenterX = false;
            snapXLocked = false;
        }
    }

    // 判断两点距离是否在半径内
    public final boolean isWithinRadius(float x1, float y1, float x2, float y2, float radius) {
        double distance = Math.hypot(x1 - x2, y1 - y2);
        return distance <= radius;
    }

    /**
     * An event at the same position as downPoint never moves the box.
     */
    public final boolean canMove(float x, float y) {
        if (downPoint.x == x && downPoint.y == y) {
            return false;
        }

        // Blocks a move only when center is past a corner of
        // getLeft()/getTop()/getRight()/getBottom() on both axes and the finger heads further out
        // on both.
        if (center.x <= getLeft() && x - downPoint.x <= 0 &&
                center.y <= getTop() && y - downPoint.y <= 0) {
            LogManager.debug(TAG, "左上角移动");
            return false;
        }

        if (center.x <= getLeft() && x - downPoint.x <= 0 &&
                center.y >= getBottom() && y - downPoint.y >= 0) {
            LogManager.debug(TAG, "左下角移动");
            return false;
        }

        if (center.x >= getRight() && x - downPoint.x > 0 &&
                center.y <= getTop() && y - downPoint.y <= 0) {
            LogManager.debug(TAG, "右上角移动");
            return false;
        }

        if (center.x >= getRight() && x - downPoint.x > 0 &&
                center.y >= getBottom() && y - downPoint.y >= 0) {
            LogManager.debug(TAG, "右下角移动");
            return false;
        }

        LogManager.debug(TAG, "正常移动，绘制");
        return true;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Only the first layout places the box and applies any pending scale or angle; later
        // layouts update the size but leave the corners where they are.
        if (viewWidth == 0 && viewHeight == 0) {
            // 视图尺寸
            viewHeight = getHeight();
            viewWidth = getWidth();

            layoutEditBox(centerX, centerY);

            if (scale != 1F) {
                applyScaleAndRotation();
            }

            if (angle != 0) {
                applyRotation();
            }
        } else {
            viewHeight = getHeight();
            viewWidth = getWidth();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogManager.debug(TAG, "onDraw");
        // The box: its border through the corners and its handles where onSingleTouchDown finds
        // them (delete on the first corner, turn and size on the third).
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
        }
        // Each icon's top-left corner is offset by half its size so the icon is centered on the
        // hit point that onSingleTouchDown uses.
        canvas.drawBitmap(deleteIcon, corners[0] - deleteIcon.getWidth() / 2f, corners[1] - deleteIcon.getHeight() / 2f, handlePaint);
        canvas.drawBitmap(scaleIcon, corners[4] - scaleIcon.getWidth() / 2f, corners[5] - scaleIcon.getHeight() / 2f, handlePaint);
        // Clears this frame's offset, angle and scale so the next event starts a fresh step.
        resetTransform();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture unconsumed.
        if (templateMode) {
            return false;
        }
        int pointerCount = event.getPointerCount();
        // Three or more fingers are consumed and ignored.
        if (pointerCount > 2) {
            return true;
        }
        // 一次比较短的间隔内触发了俩次以上的点击事件，判定为双击
        if (tapCount == 2 && (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) && needShowEditInput) {
            // Reached on the event after a second ACTION_DOWN inside the double-tap timeout; the
            // counters reset only when the listener is set.
            if (valueChangeListener != null) {
                valueChangeListener.onTextChange(null);
                tapCount = 0;
                lastTapTime = 0;
            }
            return true;
        }

        // A first touch within 15 dp of the view's top is not handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < DeviceUtil.dpToPx(15)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapCount++;
                if (tapCount == 1) {
                    lastTapTime = System.currentTimeMillis();
                }
                LogManager.debug(TAG, "ACTION_POINTER_DOWN   " + tapCount);
                // Keeps the parent from taking the gesture once a touch starts on the box.
                getParent().requestDisallowInterceptTouchEvent(true);
                onSingleTouchDown(event.getX(), event.getY());
                LogManager.debug(TAG, "ACTION_DOWN" + ", type == " + touchMode);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogManager.debug(TAG, "ACTION_POINTER_DOWN");
                onSecondPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount == 1) {
                    LogManager.debug(TAG, "ACTION_MOVE");
                    onSingleTouchMove(event);
                } else {
                    LogManager.debug(TAG, "ACTION_POINTER_MOVE");
                    onPointersMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // If more than the double-tap timeout has passed since the first tap, counting
                // restarts from this release.
                if (Math.abs(lastTapTime - System.currentTimeMillis()) > ViewConfiguration.getDoubleTapTimeout()) {
                    tapCount = 0;
                    lastTapTime = System.currentTimeMillis();
                }
                LogManager.debug(TAG, "ACTION_UP");
                onSingleTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                LogManager.debug(TAG, "ACTION_POINTER_UP");
                onSecondPointerUp(event);
                break;
        }
        return true;
    }

    public final void setDownPoint(float x, float y) {
        this.downPoint.x = x;
        this.downPoint.y = y;
    }

    /**
     * Pointers 0 and 1 seed the pinch distance, and MULTI_TOUCH makes single-finger moves return
     * early.
     */
    public final void onSecondPointerDown(MotionEvent event) {
        this.setDownPoint(event.getX(0), event.getY(0));
        this.setLastPoint(event.getX(1), event.getY(1));
        touchMode = ACTION_MULTI_TOUCH;
    }

    public final void setLastPoint(float x, float y) {
        this.lastPoint.x = x;
        this.lastPoint.y = y;
    }

    public final void onPointersMove(MotionEvent event) {
        if (touchMode != ACTION_MULTI_TOUCH) {
            return;
        }
        // 按两指距离变化缩放
        float lastDistance = (float) Math.hypot(lastPoint.x - downPoint.x, lastPoint.y - downPoint.y);
        // New finger distance divided by the previous one, so 200 px to 220 px scales the box by
        // 1.1.
        changeEditBoxSize((float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) / lastDistance);
        setDownPoint(event.getX(0), event.getY(0));
        setLastPoint(event.getX(1), event.getY(1));
        notifyMoving();
        invalidate();
    }

    public final void onSingleTouchUp(MotionEvent event) {
        // 这里要处理复制和删除的问题
        if (this.deleteOrCopyListener != null) {
            if (touchMode == ACTION_COPY) {
                deleteOrCopyListener.onCopy();
                return;
            } else if (touchMode == ACTION_DELETE) {
                return;
            }
        }
        // Only the center flags are cleared; the locks stay until snapToCenter or snapAngle clears
        // them.
        snappedCenterX = false;
        snappedCenterY = false;
        this.setDownPoint(0, 0);
        this.setLastPoint(0, 0);
        // 检查是否越界
        clampEditBox();
        notifyMoveDone();
    }

    public final void onSecondPointerUp(MotionEvent event) {
        // 判断是哪根手指抬起
        int pointerIndex = ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) - 1;
        // The lifted index minus 1, made positive, picks the remaining finger: lifting index 1
        // gives 0, and lifting index 0 gives −1, then 1. downPoint continues from that finger.
        this.setDownPoint(event.getX(Math.abs(pointerIndex)), event.getY(Math.abs(pointerIndex)));

        // 去掉多指模式
        touchMode = ACTION_NONE;
    }

    /**
     * Called after every draw.
     */
    public final void resetTransform() {
        // 重置本次变换
        offset.x = 0F;
        offset.y = 0F;
        angle = 0F;
        scale = 1.0F;
    }

    public float getRealScale() {
        return realScale;
    }

    /**
     * Turns an absolute target into a step ratio. For example, realScale 2 with target 3 gives a
     * step of 1.5, which is clamped to the limits; any pending angle is applied in the same call.
     */
    public void setScale(float realScale) {
        this.scale = realScale / this.realScale;
        applyScaleAndRotation();

        invalidate();
    }

    /**
     * Rotates the current corners by angle; the accumulated rotation field is left as it is.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        applyRotation();

        invalidate();
    }

    /**
     * Computed from center and the unrotated half-size, so it ignores rotation.
     */
    public PointF getRightBottom() {
        float x = center.x + editBoxWidth / 2;
        float y = center.y + editBoxHeight / 2;
        return new PointF(x, y);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /**
     * A per-step value reset to 0 after each draw, not the accumulated rotation.
     */
    public float getAngle() {
        return angle;
    }

    public interface OnMovingListener {
        void onMoving(float x, float y, float realScale, float rotation);

        void moveDone(float x, float y, float realScale, float rotation);
    }

    public interface OnDeleteOrCopyListener {
        void onDelete();

        void onCopy();
    }

    /**
     * 设置编辑框的尺寸参数
     * @param editBoxWidth 编辑框宽度
     * @param editBoxHeight 编辑框高度
     * @param canvasWidth 画布宽度
     * @param canvasHeight 画布高度
     * @param realScale 当前实际缩放比例
     * @param angle 角度
     * @param x 标准横向位置，不是像素位置
     * @param y 标准纵向位置，不是像素位置
     */
    public void setEditBox(int editBoxWidth, int editBoxHeight, int canvasWidth, int canvasHeight, float realScale,
                           float angle, float x, float y) {
        // The sizes and canvas must be set before layoutEditBox, which reads them to place the
        // corners.
        this.editBoxWidth = editBoxWidth;
        this.editBoxHeight = editBoxHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        // Java's % keeps the sign, so −30 stays −30 here while rotation starts from the same
        // value.
        this.angle = angle % 360;
        rotation = this.angle;
        this.realScale = realScale;
        this.scale = 1.0f;
        this.centerX = x;
        this.centerY = y;
        // 布局center位置
        layoutEditBox(this.centerX, this.centerY);
        // 缩放
        if (Float.compare(scale, 1.0f) != 0) {
            applyScaleAndRotation();
        }
        // 旋转
        if (this.angle != 0) {
            // Turns the axis-aligned corners from layoutEditBox to the given angle.
            applyRotation();
        }

        invalidate();
    }

    public void setOnDelecteOrCopyListener(OnDeleteOrCopyListener deleteOrCopyListener) {
        this.deleteOrCopyListener = deleteOrCopyListener;
    }

    public void setOnMovingListener(OnMovingListener onMovingListener) {
        this.movingListener = onMovingListener;
    }

    /**
     * 设置缩放比例区间, exp：0.1 - 4.0
     *
     * @param minScale 最小缩放比例
     * @param maxScale 最大缩放比例
     */
    public void setScaleLimits(float minScale, float maxScale) {
        // Not checked against each other; applyScaleAndRotation tests maxScale before minScale.
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    /**
     * 是否可以输入
     *
     * @param can boolean
     */
    public void setNeedShowEditInput(boolean can) {
        // Gates the double-tap callback in onTouchEvent.
        needShowEditInput = can;
    }

    /**
     * 开启软键盘
     *
     * @param defaultText 默认显示文字
     */
    public void setInput(String defaultText) {
        // Skipped if inputHelper is null.
        if (inputHelper != null) {
            inputHelper.setText(defaultText);
            inputHelper.showInput(true);
        }
    }

    public void setValueChangeListener(OnTextChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * 是否是模板的扩展模式设置
     *
     * @param value true 是，false 不是
     */
    public void setTemplateMode(boolean value) {
        // When value is true, onTouchEvent declines every touch.
        templateMode = value;
        fillPaint.setColor(ResourceUtils.getColor(R.color.public_color_white));
        handlePaint.setColor(ResourceUtils.getColor(R.color.public_color_white));
        borderPaint.setColor(ResourceUtils.getColor(R.color.public_color_white));
        dotPaint.setColor(ResourceUtils.getColor(R.color.public_color_white));
        handlePaint.setStrokeWidth(2F);
    }
}
