/*
 * Full-screen overlay that dims the window, cuts a clear circle or rounded rectangle around one
 * target view, and draws an animated arrow plus bracketed text next to it. setGuideParent runs
 * updateLayout, which reads the target's screen rectangle and derives the arrow direction,
 * drawable, anchor point and text side. show then adds the overlay to the Activity's decor view
 * and starts the arrow animator, and onDraw composes the hole, mask, arrow, border and text in one
 * offscreen layer. The first accepted touch removes the overlay and calls closeListener. Without a
 * target, only plain text is drawn near the screen centre.
 */
package com.cydalin.common.guide;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.cydalin.common.R;

import app.common.ScreenUtils;

public class GuideView extends View {
    public Context context;
    public Drawable leftBracket, rightBracket;
    //遮罩的画笔
    public Paint maskPaint;

    //高亮View的画笔
    public Paint highlightPaint;

    //文字画笔
    public TextPaint textPaint;

    //边框画笔
    public Paint borderPaint;
    //边框样式
    public int borderStyle = 0;

    //整个引导层的宽、高
    public int screenWidth;

    /**
     * Real display metrics, system bars included, so the overlay matches the decor view that hosts
     * it.
     */
    public int screenHeight;

    //高亮View的左侧x、y
    public int locationX;
    /**
     * locationX and locationY are the target's top-left already pushed outward by extraDistance;
     * drawText overwrites locationY when there is no target.
     */
    public int locationY;

    //高亮View的宽、高
    public int targetWidth;
    /**
     * targetWidth and targetHeight include extraDistance on both sides and stay 0 until a target
     * has been measured.
     */
    public int targetHeight;

    //与高亮View的间隔距离
    public int extraDistance;

    //高亮View的位置,用于绘制
    public RectF targetRect = new RectF();

    //箭头Drawable
    public Drawable arrowDrawable;

    //箭头的宽、高
    public int arrowWidth;
    public int arrowHeight;

    //箭头动画的的间隔
    public float arrowOffset;
    //点击高亮View区域外时，是否允许关闭当前引导层
    //默认允许
    public boolean allowTouchClose = true;

    //圆角矩形圆角的大小
    //默认为0
    public int cornerRadius = 0;

    /**
     * Repeats forever and feeds arrowOffset; it is ended on touch-close and on detach.
     */
    public ValueAnimator animator;



    public View guideParent; // 引导对应控件

    public String guideText; // 引导文字

    public float textOffset; // 文字距离控件的偏移量

    /**
     * anchorX and anchorY are the point on the target's padded edge that the arrow is placed
     * against; they are set only when a target exists.
     */
    public float anchorX;
    public float anchorY;

    // 箭头方向 1=向上 2=向下 3=向左 4=向右
    public int arrowDirection = 0;
    // 控件位置 1=上半屏 2=下半屏 3=左半屏 4=右半屏
    public int arrowPosition = 0;

    //引导层已经被添加成功
    public boolean attached = false;


    /**
     * initHighlightPaint must run first because initBorderPaint and initTextPaint also call
     * highlightPaint. show and updateLayout cast or check context as an Activity. extraDistance
     * starts at 4dp.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public GuideView(Context context) {
        super(context);
        this.context = context;
        //初始化各种画笔
        initHighlightPaint();
        initMaskPaint();
        initTextPaint();
        initBorderPaint();
        //使用软件绘制图层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        leftBracket = getResources().getDrawable(R.drawable.lib_common_ic_guide_text_left_bracket, null);
        rightBracket = getResources().getDrawable(R.drawable.lib_common_ic_guide_text_right_bracket, null);
        extraDistance = ScreenUtils.dpToPxInt(context, 4);
    }

    /**
     * The target must already be laid out, because updateLayout reads its on-screen position and
     * size. Before layout these are 0, and the hole becomes a small square near the top-left
     * corner.
     */
    public void setGuideParent(View guideParent) {
        this.guideParent = guideParent;
        updateLayout();
        invalidate();
    }

    /**
     * Only redraws; the text layout is rebuilt on every onDraw.
     */
    public void setGuideStr(String guideStr) {
        this.guideText = guideStr;
        invalidate();
    }


    /**
     * 初始化动画
     */
    public final void initAnimator() {
        //箭头移动的动画
        animator = ValueAnimator.ofFloat(0.5f, 1.0f);
        // Each frame sets arrowOffset to 15dp times the animated value, so the arrow moves between
        // 7.5dp and 15dp from its anchor and back, 350 ms each way.
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            arrowOffset = ScreenUtils.dpToPxInt(context, 15) * value;
            invalidate();
        });
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(Animation.INFINITE);
    }

    /**
     * 绘制箭头
     *
     * @param direction 1=向上 2=向下 3=向左 4=向右
     * @param canvas    canvas
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void drawArrow(int direction, Canvas canvas, float anchorX, float anchorY) {

        // Direction 1 places the drawable below the anchor, 2 above it, 3 to its right and 4 to
        // its left, each time arrowOffset away. Example: direction 1, anchor (540, 500), offset 20
        // and a 60x40 drawable give bounds 510,520 to 570,560. Other values draw nothing.
        switch (direction) {
            case 1:
                anchorY = anchorY + arrowOffset;
                arrowDrawable.setBounds((int) (anchorX - (arrowWidth / 2f)), (int) (anchorY),
                        (int) (anchorX + (arrowWidth / 2f)), (int) (anchorY + arrowHeight));
                arrowDrawable.draw(canvas);
                break;
            case 2:
                anchorY = (anchorY - arrowOffset);
                arrowDrawable.setBounds((int) (anchorX - (arrowWidth / 2f)), (int) (anchorY - arrowHeight),
                        (int) (anchorX + (arrowWidth / 2f)), (int) (anchorY));
                arrowDrawable.draw(canvas);
                break;
            case 3:
                anchorX = (anchorX + arrowOffset);
                arrowDrawable.setBounds((int) anchorX, (int) (anchorY - (arrowHeight / 2f)),
                        (int) (anchorX + arrowWidth), (int) (anchorY + (arrowHeight / 2f)));
                arrowDrawable.draw(canvas);
                break;
            case 4:
                anchorX = (anchorX - arrowOffset);
                arrowDrawable.setBounds((int) (anchorX - arrowWidth), (int) (anchorY - (arrowHeight / 2f)),
                        (int) (anchorX), (int) (anchorY + (arrowHeight / 2f)));
                arrowDrawable.draw(canvas);
            default:
                break;
        }
    }

    /**
     * 绘制文字
     *
     * @param canvas canvas
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(guideText)) {
            // The 20sp size persists on textPaint, so drawTextWithBrackets also uses 20sp after
            // this has run once.
            textPaint.setTextSize(ScreenUtils.spToPx(context, 20f));
            //文字宽度小于屏幕宽度
            Rect bounds = new Rect();
            textPaint.getTextBounds(guideText, 0, guideText.length(), bounds);
            // Layout width is the smaller of 80% of screenWidth and the text bounds plus 20px. On
            // a 1080px screen a 1000px line wraps at 864px, with each line centred.
            StaticLayout staticLayout = StaticLayout.Builder.obtain(guideText, 0, guideText.length(),
                    textPaint, (int) Math.min(screenWidth * 4.0f / 5, bounds.width() + 20))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setIncludePad(false)
                    .build();
            int textWidth = staticLayout.getWidth();
            if (guideParent == null) {
                // Places the text so its bottom edge sits on the view's vertical middle.
                locationY = (getMeasuredHeight() / 2 - staticLayout.getHeight());
                // The translation stays in effect for the rest of onDraw's layer and is undone by
                // restoreToCount.
                canvas.translate((screenWidth / 2.0f) - (textWidth / 2.0f), locationY);
            } else {
                canvas.translate((screenWidth / 2.0f) - (textWidth / 2.0f), locationY + textOffset);
            }
            staticLayout.draw(canvas);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void drawTextWithBrackets(Canvas canvas, int direction, int position) {
        if (!TextUtils.isEmpty(guideText)) {
            //文字宽度小于屏幕宽度
            Rect bounds = new Rect();
            textPaint.getTextBounds(guideText, 0, guideText.length(), bounds);
            StaticLayout staticLayout = StaticLayout.Builder.obtain(guideText, 0, guideText.length(),
                    textPaint, (int) Math.min(screenWidth * 4.0f / 5, bounds.width() + 20))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setIncludePad(false)
                    .build();
            int textWidth = staticLayout.getWidth();
            int textHeight = staticLayout.getHeight();

            // An upward arrow (1) puts the text below the target and a downward arrow (2) above
            // it; side arrows follow arrowPosition, below for the upper half (1) and above
            // otherwise. Example: locationY 288, targetHeight 104, arrowHeight 40 and textOffset
            // 84 give a text top of 516. Other directions leave the origin at the layer's
            // top-left.
            switch (direction) {
                case 1:
                    canvas.translate((screenWidth / 2.0f) - (textWidth / 2.0f), locationY + targetHeight + arrowHeight + textOffset);
                    break;
                case 2:
                    canvas.translate((screenWidth / 2.0f) - (textWidth / 2.0f), locationY - arrowHeight - textHeight - textOffset);
                    break;
                case 3:
                case 4:
                    if (position == 1) {
                        canvas.translate((screenWidth / 2.0f) - (textWidth / 2.0f), locationY + targetHeight + arrowHeight + textOffset);
                    } else {
                        canvas.translate((screenWidth / 2.0f) - (textWidth / 2.0f), locationY - arrowHeight - textHeight - textOffset);
                    }
                    break;
            }

            // Bounds are relative to the translated origin, the text block's top-left: the left
            // bracket ends at x 0, the right one starts at textWidth, and both are vertically
            // centred on the text's top edge.
            leftBracket.setBounds(-leftBracket.getIntrinsicWidth(), -leftBracket.getIntrinsicHeight() / 2, 0, leftBracket.getIntrinsicHeight() / 2);
            leftBracket.draw(canvas);
            rightBracket.setBounds(textWidth, -rightBracket.getIntrinsicHeight() / 2, textWidth + rightBracket.getIntrinsicWidth(), rightBracket.getIntrinsicHeight() / 2);
            rightBracket.draw(canvas);
            staticLayout.draw(canvas);
        }
    }

    /**
     * 初始化遮罩画笔
     */
    public final void initMaskPaint() {
        maskPaint = new Paint();
        //填充色
        maskPaint.setColor(Color.BLACK);
        //填充样式
        maskPaint.setStyle(Paint.Style.FILL);
        //抗锯齿
        maskPaint.setAntiAlias(true);
        // SRC_OUT keeps the mask only where the layer is still empty, scaled by one minus the
        // alpha already there, so the highlight shape drawn first becomes a clear hole. With
        // borderStyle 0 nothing is drawn first and the whole screen is dimmed.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // This paint is also the saveLayer paint, so its alpha applies again when the layer is
        // restored, dimming the arrow, border and text as well as the mask.
        maskPaint.setAlpha(225);
    }

    /**
     * 初始化边框画笔
     */
    public final void initBorderPaint() {
        borderPaint = new Paint();
        //填充色
        borderPaint.setColor(Color.WHITE);
        //抗锯齿
        highlightPaint.setAntiAlias(true);
        //填充样式
        borderPaint.setStyle(Paint.Style.STROKE);

        borderPaint.setStrokeWidth(ScreenUtils.dpToPxInt(context, 1));

        float[] interval = new float[]{ScreenUtils.dpToPx(getContext(), 2f), ScreenUtils.dpToPx(getContext(), 2f), ScreenUtils.dpToPx(getContext(), 2f), ScreenUtils.dpToPx(getContext(), 2f)};

        // Dashes of 2dp on and 2dp off, starting 1dp into the pattern.
        PathEffect effects = new DashPathEffect(interval, ScreenUtils.dpToPx(getContext(), 1f));
        borderPaint.setPathEffect(effects);
    }

    public final void initHighlightPaint() {
        highlightPaint = new Paint();
        //填充色
        highlightPaint.setColor(Color.BLUE);
        //填充样式
        highlightPaint.setStyle(Paint.Style.FILL);
        //抗锯齿
        highlightPaint.setAntiAlias(true);
        // Only the alpha matters here: under SRC_OUT the colour never shows, and full alpha makes
        // the hole fully clear.
        highlightPaint.setAlpha(255);
    }

    public final void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        //抗锯齿
        highlightPaint.setAntiAlias(true);
        //填充色
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(ScreenUtils.dpToPxInt(context, 1));
        // drawTextWithBrackets uses this 16sp size until drawText switches the paint to 20sp.
        textPaint.setTextSize(ScreenUtils.spToPx(context, 16f));
    }

    /**
     * 显示引导层
     */
    public void show() {
        //初始化动画
        if (animator == null) {
            initAnimator();
        }

        //将引导层添加到DecorView上
        if (!attached) {
            // The attached flag keeps repeated show calls from adding the view twice; a
            // non-Activity context throws ClassCastException here.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setLayoutParams(lp);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this);
            attached = true;
        }

        //开启动画
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void updateLayout() {
        // With any other context nothing is recomputed and the earlier geometry stays.
        if (context instanceof Activity) {
            //获取整个引导层的宽、高
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;

            int[] location = new int[2];
            if (guideParent != null) {
                // The position is the transformed on-screen one, and the size is multiplied by the
                // scale here. Example at 3x density (extraDistance 12px): a 200x80 target at (100,
                // 300) gives locationX 88, locationY 288, targetWidth 224 and targetHeight 104.
                guideParent.getLocationOnScreen(location);
                locationX = (location[0] - extraDistance);
                locationY = (location[1] - extraDistance);
                targetWidth = (int) (guideParent.getWidth() * guideParent.getScaleX() + extraDistance * 2);
                targetHeight = (int) (guideParent.getHeight() * guideParent.getScaleY() + extraDistance * 2);
            } else {
                locationX = (screenWidth / 2);
                locationY = (screenHeight / 2);
            }
            // Starting values used until the animator's first frame: arrow 16dp from the anchor,
            // text 28dp beyond it.
            arrowOffset = (ScreenUtils.dpToPxInt(context, 12) + ScreenUtils.dpToPxInt(context, 4));
            textOffset = (ScreenUtils.dpToPxInt(context, 12) + ScreenUtils.dpToPxInt(context, 16));
            //高亮View的位置
            targetRect = new RectF(locationX, locationY, (locationX + targetWidth), (locationY + targetHeight));
            // The left edge is tested first: the left quarter gives direction 3, anchored at the
            // right edge's middle, and the right quarter gives 4, anchored at the left edge.
            // Otherwise the upper half gives 1, anchored at the bottom centre, and the lower half
            // gives 2, anchored at the top centre. On 1080x2400, locationX 88 < 270 gives 3 and
            // locationY 288 < 1200 gives position 1. An edge exactly at screenWidth / 4 falls
            // through to the vertical cases.
            if (guideParent != null) {
                if (locationX < screenWidth / 4) {
                    arrowDirection = 3;
                    arrowDrawable = getResources().getDrawable(R.drawable.lib_common_ic_guide_left, null);
                    if (locationY < screenHeight / 2) {
                        arrowPosition = 1;
                    } else {
                        arrowPosition = 2;
                    }
                    anchorX = (locationX + targetWidth);
                    anchorY = (locationY + targetHeight / 2f);
                } else if (locationX > screenWidth / 4 * 3) {
                    //箭头方向
                    arrowDirection = 4;
                    arrowDrawable = getResources().getDrawable(R.drawable.lib_common_ic_guide_right, null);
                    if (locationY < screenHeight / 2) {
                        arrowPosition = 1;
                    } else {
                        arrowPosition = 2;
                    }
                    anchorX = (locationX);
                    anchorY = (locationY + targetHeight / 2f);
                } else if (locationY < screenHeight / 2) {
                    //箭头方向
                    arrowDirection = 1;
                    if (locationX < screenWidth / 2) {
                        arrowPosition = 3;
                        arrowDrawable = getResources().getDrawable(R.drawable.lib_common_ic_guide_top_left, null);
                    } else {
                        arrowPosition = 4;
                        arrowDrawable = getResources().getDrawable(R.drawable.lib_common_ic_guide_top_right, null);

                    }

                    anchorX = (locationX + targetWidth / 2f);
                    anchorY = (locationY + targetHeight);
                } else if (locationY >= screenHeight / 2) {
                    //箭头方向
                    arrowDirection = 2;

                    if (locationX < screenWidth / 2) {
                        arrowPosition = 3;
                        arrowDrawable = getResources().getDrawable(R.drawable.lib_common_ic_guide_bottom_left, null);
                    } else {
                        arrowPosition = 4;
                        arrowDrawable = getResources().getDrawable(R.drawable.lib_common_ic_guide_bottom_right, null);

                    }

                    anchorX = (locationX + targetWidth / 2f);
                    anchorY = (locationY);
                }
                // arrowDrawable stays null until a target is set; drawArrow is only reached with a
                // target.
                if (arrowDrawable != null) {
                    arrowWidth = arrowDrawable.getIntrinsicWidth();
                    arrowHeight = (arrowDrawable.getIntrinsicHeight());
                }
            }

        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endlessly repeating animator from invalidating a detached view.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        //保证画笔存在
        if (maskPaint == null) return;
        if (highlightPaint == null) return;

        //通过离屏缓存,实现画笔的透明效果
        int save = canvas.saveLayer(0.0f, 0.0f, screenWidth, screenHeight, maskPaint);

        // The hole is drawn before the mask. A 224x104 rect in circle mode gets radius 112, so the
        // circle covers its full width.
        if (borderStyle == 1) {
            canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), Math.max(targetRect.width() / 2.0f, targetRect.height() / 2.0f), highlightPaint);
        } else if (borderStyle == 2) {
            canvas.drawRoundRect(targetRect, cornerRadius, cornerRadius, highlightPaint);
        }

        //绘制遮罩
        canvas.drawRect(0.0f, 0.0f, screenWidth, screenHeight, maskPaint);

        // Arrow and border come after the mask, so they sit on the dimmed area and are not cut
        // out.
        if (guideParent != null) {
            //绘制箭头
            drawArrow(arrowDirection, canvas, anchorX, anchorY);
            if (borderStyle == 1) {
                canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), Math.max(targetRect.width() / 2f, targetRect.height() / 2f), borderPaint);
            } else if (borderStyle == 2) {
                canvas.drawRoundRect(targetRect, cornerRadius, cornerRadius, borderPaint);
            }
            //绘制文字
            drawTextWithBrackets(canvas, arrowDirection, arrowPosition);
        } else {
            drawText(canvas);
        }
        //将离屏缓存的内容,显示到画布上
        canvas.restoreToCount(save);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击了高亮View之外的区域,且不允许关闭
        if (!targetRect.contains((int) event.getX(), (int) event.getY()) && !allowTouchClose) {
            // Outside the target, while closing is disallowed, the touch is swallowed and the
            // overlay stays.
            return true;
        }

        //移除引导层
        if (attached) {
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(this);
            attached = false;
        }

        //关闭动画
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        //回调监听
        if (closeListener != null) {
            // No action check, so the first event, usually ACTION_DOWN, closes the guide; the
            // listener runs even if the view was already removed.
            closeListener.close();
        }

        // Returns false inside the target, so the parent may pass the touch to views beneath, such
        // as the target itself; outside touches are consumed. Coordinates are truncated to int
        // first.
        return !targetRect.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * 设置点击高亮View之外的区域,是否允许关闭引导层
     *
     * @param allow 是否允许
     */
    public void setAllowTouchClose(boolean allow) {
        this.allowTouchClose = allow;
    }

    public void setBorderStyle(int borderStyle) {
        // 1 draws a circle, 2 a rounded rect, and any other value draws neither hole nor border;
        // takes effect on the next draw.
        this.borderStyle = borderStyle;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = ScreenUtils.dpToPxInt(getContext(), cornerRadius);
    }

    public void setExtraDistance(int extraDistance) {
        // Takes dp and stores px, but only the next updateLayout, via setGuideParent, applies it.
        this.extraDistance = ScreenUtils.dpToPxInt(getContext(), extraDistance);
    }

    public OnViewCloseListener closeListener;

    public void setOnViewCloseListener(OnViewCloseListener listener) {
        this.closeListener = listener;
    }

    public interface OnViewCloseListener {
        void close();
    }
}
