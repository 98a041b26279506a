/*
 * Shows a full-screen overlay that draws an icon with a tip string centered over it, hovering
 * above a target view and bobbing up and down. setGuideParent stores the target and converts its
 * on-screen position into padded anchor bounds. show adds the overlay to the activity's decor view
 * and starts a looping animator. Each animation frame updates bounceOffset and redraws. dismiss
 * removes the overlay and ends the animator. The context must be an Activity, because show and
 * dismiss cast it to reach the window.
 */
package com.cydalin.common.guide;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.cydalin.common.R;

import app.common.ScreenUtils;

/**
 * 保存草稿tips弹窗，显示在引导目标View上方，带动画效果；
 */
public class SaveDraftPopView extends View {
    public TextPaint textPaint;
    public Drawable icon;
    public String tipText;
    public int paddingPx;
    public View guideParent;

    public Context context;
    /**
     * Anchor bounds are in screen pixels and widened by paddingPx on each side: a target at x=100,
     * 200 px wide, with 10 px padding gives anchorLeft 90 and anchorWidth 220. They are read
     * directly as drawing coordinates, which relies on the overlay filling the decor view.
     */
    public int anchorTop,anchorLeft,anchorWidth;
    public ValueAnimator animator;
    /**
     * Distance in pixels by which the icon's bottom edge sits above anchorTop; the animator
     * rewrites it on every frame.
     */
    public float bounceOffset;

    @SuppressLint("UseCompatLoadingForDrawables")
    public SaveDraftPopView(Context context) {
        super(context);
        this.context=context;
        initPaint();
        paddingPx =ScreenUtils.dpToPxInt(context,4);
        icon = getResources().getDrawable(R.drawable.lib_common_ic_combined_shape,null);
        tipText = getResources().getString(R.string.lib_common_tip_save_draft_position);
    }

    public final void initAnimator(){
        // The animated fraction scales an 8dp distance. If 8dp is 16 px, the offset swings between
        // 8 and 16 px.
        animator = ValueAnimator.ofFloat(0.5f,1f);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            bounceOffset = value*ScreenUtils.dpToPxInt(context,8);
            // Redraws on every frame so the new offset is drawn.
            invalidate();
        });
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());
        // REVERSE with INFINITE makes the icon bob back and forth until dismiss ends the animator.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Guards against adding the view to the decor view a second time, which ViewGroup.addView
     * rejects for a view that already has a parent.
     */
    public boolean showing = false;


    public final void updateAnchorBounds(){
        // With a non-Activity context the anchor fields keep their previous values, which start at
        // 0.
        if (context instanceof Activity){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            int []location = new int[2];
            // Before the target has been laid out, its width is still 0.
            guideParent.getLocationOnScreen(location);

            anchorLeft = location[0]-paddingPx;
            anchorTop = location[1]-paddingPx;
            anchorWidth = guideParent.getWidth()+paddingPx*2;
        }
    }

    public final void initPaint() {
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        // 设置 画笔颜色
        textPaint.setColor(Color.WHITE);
        // 设置 画笔宽度
        textPaint.setStrokeWidth(ScreenUtils.dpToPxInt(context,1));
        // 设置 字号（px为单位）
        textPaint.setTextSize(ScreenUtils.spToPx(context,16));
    }

    public void show(){
        if (animator==null){
            // The animator is created lazily on the first show and reused after that.
            initAnimator();
        }
        if (!showing){
            // MATCH_PARENT makes the overlay cover the whole decor view, so its drawing
            // coordinates line up with the screen position of the anchor.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup)((Activity)context).getWindow().getDecorView()).addView(this);
            showing = true;
        }
        // Repeated show calls leave a running animation alone instead of restarting it.
        if (!animator.isRunning()){
            animator.start();
        }
    }

    public void dismiss(){
        if (showing){
            ((ViewGroup)((Activity)context).getWindow().getDecorView()).removeView(this);
            showing = false;
        }
        if (animator!=null&&animator.isRunning()){
            animator.end();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float centerX = anchorLeft+anchorWidth/2f;
        // Subtracting the offset moves the icon upward, away from the anchor.
        float bottom = anchorTop-bounceOffset;
        int iconW = icon.getIntrinsicWidth();
        int iconH = icon.getIntrinsicHeight();
        // The icon is drawn at its intrinsic size, centered on the anchor, with its bottom edge at
        // bottom.
        icon.setBounds((int) (centerX-iconW/2f),(int) (bottom-iconH),(int) (centerX+iconW/2f),(int) bottom);
        icon.draw(canvas);
        // Text alignment is LEFT, so the x position is moved left by half the measured text width
        // to center the text.
        float textLeft = centerX-(textPaint.measureText(tipText)/2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        //文字中心点
        int textH = (int) (iconH*44/52f);
        // (descent-ascent)/2 - descent is the distance from the text's middle to its baseline.
        // With ascent -30 and descent 8, the baseline sits 11 px below the text center.
        float baseline = bottom-iconH+textH/2f-fontMetrics.descent+(fontMetrics.descent-fontMetrics.ascent)/2;
        canvas.drawText(tipText,textLeft,baseline,textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGuideParent(View guideParent) {
        this.guideParent = guideParent;
        // Anchor bounds are only recomputed here, so the method has to be called again if the
        // target moves.
        updateAnchorBounds();
        invalidate();
    }
}
