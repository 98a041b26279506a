/*
 * Base drawing and hit-testing for one clip on a timeline track. drawContent insets the given rect
 * into bounds and opens an offscreen layer that also covers the selector margin. It then prepares
 * a shared TextPaint and hands off to one of three subclass draw methods, chosen by contentType.
 * draw reuses the bounds that drawContent last computed, painting either a rounded stroke border
 * or a filled selector with two grab lines. The filled selector's width follows one static
 * progress value that SelectAnimator drives for every instance. The handle hit tests read
 * clipBounds, so setClipBounds must be called before them.
 */
package app.timeline.clip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.text.TextPaint;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.ui.R;

public abstract class ClipItemView {
    /**
     * Draws with this mode erase layer pixels. It punches the inner hole out of the filled
     * selector inside that selector's own layer.
     */
    public static final Xfermode CLEAR_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Static, so every ClipItemView and every SelectAnimator reads and writes this one value. It
     * runs from 0 (collapsed) to 1 (expanded).
     */
    public static float animationProgress = 0f;

    /**
     * Returns the value it assigns so the call can be used inside an expression.
     */
    public static float setAnimationProgress(float value) {
        return animationProgress = value;
    }

    public static float getAnimationProgress() {
        return animationProgress;
    }

    /**
     * 选中框展开/收起动画
     */
    public static class SelectAnimator extends ValueAnimator {

        /**
         * Replaced by every expand or collapse call. It is invoked after the shared progress is
         * stored on each animation frame.
         */
        public AnimationCallback callback;
        /**
         * True while the current or last run heads toward 0.
         */
        public boolean reversed = false;

        public SelectAnimator() {
            this.addUpdateListener(this::updateProgress);
        }

        /**
         * Cancels any run and snaps the shared progress to 0 without invoking the callback.
         */
        public void reset() {
            cancel();
            setAnimationProgress(0f);
        }

        /**
         * 更新动画进度并通知回调
         *
         * @param animation animation
         */
        public final void updateProgress(ValueAnimator animation) {
            // The animated value is a Float because only setFloatValues is used to configure runs.
            float value = (float) animation.getAnimatedValue();
            setAnimationProgress(value);
            if (callback != null) {
                callback.onUpdate();
            }
        }

        public void expand(AnimationCallback callback) {
            this.callback = callback;
            // A call in the direction already running only swaps the callback. Reversing mid-run
            // restarts from the current progress, using the elapsed play time as the new duration,
            // so the return takes as long as the run so far. For example, 80 ms into a collapse,
            // expand goes back to 1 over 80 ms; a play time of 0 makes the run jump straight to
            // its end.
            if (isRunning()) {
                if (reversed) {
                    long playTime = getCurrentPlayTime();
                    cancel();
                    reversed = false;
                    setFloatValues(getAnimationProgress(), 1f);
                    setRepeatCount(0);
                    setDuration(playTime);
                    start();
                }
            } else {
                // When idle, a full run always starts from 0 over 200 ms. The current progress is
                // ignored here.
                reversed = false;
                setFloatValues(0f, 1f);
                setRepeatCount(0);
                setDuration(200);
                start();
            }
        }

        public void collapse(AnimationCallback callback) {
            this.callback = callback;

            if (isRunning()) {
                // Mirrors expand: reversing an expand restarts from the current progress toward 0
                // over the elapsed play time.
                if (!reversed) {
                    long playTime = getCurrentPlayTime();
                    cancel();
                    reversed = true;
                    setFloatValues(getAnimationProgress(), 0f);
                    setRepeatCount(0);
                    setDuration(playTime);
                    start();
                }
            } else {
                // When idle, a full collapse always starts from 1 over 200 ms.
                reversed = true;
                setFloatValues(1f, 0f);
                setRepeatCount(0);
                setDuration(200);
                start();
            }
        }

    }

    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rewritten by every drawContent call and then read by draw.
     */
    public final Rect bounds = new Rect(); // 单片段绘制区域尺寸
    public final Path clipPath = new Path();
    public final Path maskPath = new Path();
    public final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public final SelectAnimator animator = new SelectAnimator();
    public Context context;
    public float cornerRadius; // 裁剪圆角大小
    public final float signWidth; // 拖动标志线宽度
    public final float signHeight; // 拖动标志线高度
    public int selectorBackgroundColor; // 片段拖动标志线背景色
    public int signColor; // 拖动标志线颜色
    public int dragBorderColor; // 拖动边框颜色
    public final float dragBorderWidth; // 拖动边框宽度

    public Clip clip;
    public Rect clipBounds; // 整个片段区域尺寸
    public boolean locked; // 是否锁定
    public boolean leftTrimming;
    public boolean rightTrimming;
    public int trackIndex;
    /**
     * A value of 1 selects drawMainContent and 2 selects drawAlternateContent. Any other value
     * falls back to drawDefaultContent.
     */
    public int contentType;

    /**
     * 圆角选择区域
     */
    public boolean roundSelector;
    public final float selectorHorizontalWidth; // 拖动控制横向宽度
    public final float selectorVerticalWidth; // 拖动控制纵向宽度
    /**
     * Pixels trimmed from each side of the incoming rect before the subclass paddings are applied.
     */
    public int offset = 1;
    public Rect hitBounds;

    public ClipItemView(Context context) {
        this.context = context;
        clipPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.setFillType(Path.FillType.EVEN_ODD);

        Resources res = context.getResources();
        cornerRadius = res.getDimension(R.dimen.clip_width_clip_radius);

        selectorHorizontalWidth = res.getDimension(R.dimen.clip_width_selector_horizontal);
        selectorVerticalWidth = res.getDimension(R.dimen.clip_width_selector_vertical);
        signWidth = res.getDimension(R.dimen.clip_width_selector_sign_width);
        signHeight = res.getDimension(R.dimen.clip_width_selector_sign_height);

        selectorBackgroundColor = ContextCompat.getColor(context,R.color.clip_selector_background);
        signColor = ContextCompat.getColor(context,R.color.clip_selector_sign);


        dragBorderWidth = res.getDimension(R.dimen.clip_width_drag_border);
        dragBorderColor = ContextCompat.getColor(context,R.color.clip_drag_border);
    }

    public Clip getClip() {
        return clip;
    }

    public ClipItemView setClipBounds(Rect clipBounds) {
        this.clipBounds = clipBounds;
        return this;
    }

    public ClipItemView bindClip(Clip clip, int trackIndex) {
        this.clip = clip;
        this.trackIndex = trackIndex;
        return this;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * 布置子视图
     *
     * @param left   左
     * @param top    上
     * @param right  右
     * @param bottom 下
     */
    public abstract void layoutContent(int left, int top, int right, int bottom);

    /**
     * 绘制选中边框
     *
     * @param canvas canvas
     */
    public void draw(Canvas canvas) {
        // Locking hides the selector only for clips that are neither video nor image. Locked video
        // and image clips still get one.
        boolean disable = locked && clip.getType() != ClipType.TYPE_CLIP_VIDEO && clip.getType() != ClipType.TYPE_CLIP_IMAGE;

        if (!disable) {
            if (roundSelector) {
                drawStrokeSelector(canvas, bounds);
            } else {
                // The filled selector's rect is bounds grown by the horizontal width left and
                // right and by the vertical width above and below. The int casts truncate, so
                // bounds.left 100 with a width of 12.5 gives 87.
                drawFilledSelector(canvas, new Rect((int) (bounds.left - selectorHorizontalWidth),
                        (int) (bounds.top - selectorVerticalWidth),
                        (int) (bounds.right + selectorHorizontalWidth),
                        (int) (bounds.bottom + selectorVerticalWidth)));
            }
        }
    }

    /**
     * 绘制圆角边框
     *
     * @param canvas  画布
     * @param bounds  外接绘制矩形
     */
    public final void drawStrokeSelector(Canvas canvas, Rect bounds) {
        strokePaint.setColor(dragBorderColor);
        // The stroke is doubled because only the inner half survives the clip below. The visible
        // band is therefore dragBorderWidth thick.
        strokePaint.setStrokeWidth(dragBorderWidth * 2);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);

        // clip to the rounded rect so only the inner half of the stroke is drawn
        clipPath.reset();
        clipPath.addRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom,
                cornerRadius, cornerRadius, Path.Direction.CW);

        // save and restore confine the clip path to this one border draw.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRoundRect(bounds.left, bounds.top, bounds.right, bounds.bottom,
                cornerRadius, cornerRadius, strokePaint);
        canvas.restore();

        // strokePaint is shared with drawFilledSelector and with the saveLayer calls, so its style
        // goes back to FILL. Its color, width, join and cap are left as set here.
        strokePaint.setStyle(Paint.Style.FILL);
    }

    public void drawContent(Canvas canvas, Rect bounds, int position, float alpha, boolean showUnAddedTipText, boolean endPos) {
        // The paddings move edges outward. With bounds (0,0,200,80), offset 1 and zero paddings,
        // the result is (1,1,199,79).
        this.bounds.set(
                bounds.left + offset - getLeftPadding(),
                bounds.top + offset - getTopPadding(),
                bounds.right - offset + getRightPadding(),
                bounds.bottom - offset + getBottomPadding()
        );

        // offscreen layer that also covers the selector area
        int count = canvas.saveLayer(this.bounds.left - selectorHorizontalWidth,
                this.bounds.top - selectorVerticalWidth,
                this.bounds.right + selectorHorizontalWidth,
                this.bounds.bottom + selectorVerticalWidth,
                strokePaint);

        // reset clears the color filter and other settings left from the previous draw, which is
        // why antialiasing is set again below.
        textPaint.reset();
        boolean disable = locked && clip.getType() != ClipType.TYPE_CLIP_VIDEO && clip.getType() != ClipType.TYPE_CLIP_IMAGE;
        // A MULTIPLY color filter dims everything the subclass draws with textPaint for locked
        // clips that are neither video nor image.
        if (disable) {
            textPaint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#80ffffff"), PorterDuff.Mode.MULTIPLY));
        }


        // 计算像素密度用于文字绘制
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);

        // The subclasses draw into the offscreen layer opened above, using the inset bounds.
        if (contentType == 1) {
            drawMainContent(canvas, clip, this.bounds, position, alpha, showUnAddedTipText, endPos, textPaint);
        } else if (contentType == 2) {
            drawAlternateContent(canvas, clip, this.bounds, position, alpha, showUnAddedTipText, endPos, textPaint);
        } else {
            drawDefaultContent(canvas, this.bounds, textPaint);
        }

        // Restoring to the saved count composites the layer back to the canvas. Clearing the
        // xfermode afterwards keeps a CLEAR mode off the shared paint for later layers and draws.
        canvas.restoreToCount(count);
        strokePaint.setXfermode(null);
    }

    public abstract void drawMainContent(Canvas canvas, Clip clip, Rect bounds, int position, float alpha, boolean showUnAddedTipText, boolean endPos, TextPaint textPaint);

    public abstract void drawAlternateContent(Canvas canvas, Clip clip, Rect rect, int position, float alpha, boolean showUnAddedTipText, boolean endPos, TextPaint textPaint);

    public abstract void drawDefaultContent(Canvas canvas, Rect rect, TextPaint textPaint);

    /**
     * 绘制填充选中边框
     *
     * @param canvas  画布
     * @param rect 圆角边框尺寸
     */
    public final void drawFilledSelector(Canvas canvas, Rect rect) {
        // p runs from selectorHorizontalWidth at progress 0 to selectorVerticalWidth at progress
        // 1. The background therefore reaches p pixels past the content on each side. With a
        // horizontal width of 12, a vertical width of 4 and progress 0.5, p = 12 - 8 * 0.5 = 8.
        float p = selectorHorizontalWidth - (selectorHorizontalWidth - selectorVerticalWidth) * getAnimationProgress();

        // The layer spans the same horizontal extent as the background, so the CLEAR draw below
        // erases only this selector's pixels.
        int saveCount = canvas.saveLayer(rect.left + selectorHorizontalWidth - p, rect.top,
                rect.right - selectorHorizontalWidth + p, rect.bottom,
                strokePaint);

        clipPath.reset();
        clipPath.addRoundRect(
                rect.left + selectorHorizontalWidth - p, rect.top,
                rect.right - selectorHorizontalWidth + p, rect.bottom,
                cornerRadius, cornerRadius, Path.Direction.CW
        );
        strokePaint.setColor(selectorBackgroundColor);
        canvas.drawPath(clipPath, strokePaint);

        strokePaint.setColor(signColor);

        // Each grab line is centred in its horizontal margin, half the selector width outside the
        // content, and is signHeight long, centred vertically. Anything outside the narrowed layer
        // is not shown.
        float x1 = rect.left + selectorHorizontalWidth * 0.5f;
        float x2 = rect.right - selectorHorizontalWidth * 0.5f;
        float y = rect.centerY();
        float hh = signHeight * 0.5f;

        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(signWidth);
        canvas.drawLine(x1, y - hh, x1, y + hh, strokePaint);
        canvas.drawLine(x2, y - hh, x2, y + hh, strokePaint);

        // Under CLEAR the colour has no effect. The inner rect equals rect shrunk back by both
        // widths, so it clears the content area and lets the clip drawn beneath show through.
        strokePaint.setColor(Color.BLACK);
        strokePaint.setXfermode(CLEAR_XFERMODE);
        canvas.drawRoundRect(
                rect.left + selectorHorizontalWidth, rect.top + selectorVerticalWidth,
                rect.right - selectorHorizontalWidth, rect.bottom - selectorVerticalWidth,
                cornerRadius, cornerRadius, strokePaint);

        canvas.restoreToCount(saveCount);

        strokePaint.setXfermode(null);
    }

    public interface AnimationCallback {
        void onUpdate();
    }

    /**
     * These early returns compare the shared static progress, so they reflect whichever view
     * animated last. animateOut skips the same way at 0.
     */
    public void animateIn(AnimationCallback callback) {
        if (animationProgress == 1f) {
            return;
        }
        animator.expand(callback);
    }

    public void animateOut(AnimationCallback callback) {
        if (animationProgress == 0f) {
            return;
        }
        animator.collapse(callback);
    }

    public void cancelAnimation() {
        animator.reset();
    }

    public void setHighlighted(boolean value) {
        // do nothing
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public void setRoundSelector(boolean value) {
        roundSelector = value;
    }

    public void setTrimming(boolean left, boolean right) {
        leftTrimming = left;
        rightTrimming = right;
    }

    /**
     * The left zone runs from the left edge minus the slop and the selector width to the left edge
     * plus the slop, with the vertical span widened by the slop. For left 100, top 0, bottom 60,
     * slop 16 and width 12, that is x in [72,116) and y in [-16,76). An empty or inverted zone
     * matches nothing.
     */
    public boolean hitTestLeftHandle(float x, float y) {
        float dist = ViewConfiguration.get(context).getScaledTouchSlop();

        float hl = clipBounds.left - dist - selectorHorizontalWidth;
        float ht = clipBounds.top - dist;
        float hr = clipBounds.left + dist;
        float hb = clipBounds.bottom + dist;

        return hl < hr && ht < hb && (x >= hl && x < hr) && (y >= ht && y < hb);
    }

    /**
     * Mirrors the left test outward from the right edge. Edges are half-open, so a point exactly
     * on hr or hb misses.
     */
    public boolean hitTestRightHandle(float x, float y) {
        float dist = ViewConfiguration.get(context).getScaledTouchSlop();

        float hl = clipBounds.right - dist;
        float ht = clipBounds.top - dist;
        float hr = clipBounds.right + dist + selectorHorizontalWidth;
        float hb = clipBounds.bottom + dist;

        return hl < hr && ht < hb && (x >= hl && x < hr) && (y >= ht && y < hb);
    }

    /**
     * Overridable hooks that default to 0. drawContent subtracts the left and top paddings and
     * adds the right and bottom ones, so positive values widen the drawing bounds.
     */
    public int getLeftPadding() {
        return 0;
    }

    public int getTopPadding() {
        return 0;
    }

    public int getRightPadding() {
        return 0;
    }

    public int getBottomPadding() {
        return 0;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public boolean isLocked() {
        return locked;
    }

    public Rect getClipBounds() {
        return clipBounds;
    }

    public boolean isLeftTrimming() {
        return leftTrimming;
    }

    public boolean isRightTrimming() {
        return rightTrimming;
    }

    public ClipItemView setHitBounds(Rect value) {
        hitBounds = value;
        return this;
    }

}
