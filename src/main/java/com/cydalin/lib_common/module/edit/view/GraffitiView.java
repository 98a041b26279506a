/*
 * Overlay view for drawing graffiti over a video preview. Every touch is forwarded to a
 * GraffitiHelper built from the timeline and live window, which setTimeline and setLiveWindow
 * rebuild once both are known. An optional guide draws a centred guide image plus a hand icon
 * moving along a curved path. setNeedShowGuide builds the path and starts a repeating animator
 * that writes the current point into guidePosition, which onDraw reads. The first touch-down hides
 * the guide for good. Attach, detach and visibility changes pause and resume the animator.
 */
package com.cydalin.lib_common.module.edit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.cydalin.lib_common.R;

import app.editor.module.edit.helper.GraffitiHelper;
public class GraffitiView extends View {
    public boolean showGuide = false;
    public NvsTimeline timeline;
    public GraffitiHelper graffitiHelper;
    public NvsLiveWindowExt liveWindow;
    public Drawable guideDrawable = null;
    public Drawable handDrawable = null;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraffitiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Applies a graffiti effect, creating the helper on first use.
     *
     * @param effectMode    模式
     * @param tintBitmapRes 纹理图片
     * @param alphaBitmap   alpha图片
     */
    public void applyGraffiti(String effectMode, String tintBitmapRes, String alphaBitmap) {
        // Creates the helper lazily; if the timeline or live window is still unset, it is built
        // with those null values.
        if (graffitiHelper == null) {
            graffitiHelper = new GraffitiHelper(timeline, liveWindow);
        }
        graffitiHelper.applyGraffiti(effectMode, tintBitmapRes, alphaBitmap);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGuide && guideDrawable != null) {
            int guideWidth = guideDrawable.getIntrinsicWidth();
            int guideHeight = guideDrawable.getIntrinsicHeight();
            // Centres the guide image; for example, width 1080 and guide width 200 give left 440.
            int rectLeft = (getMeasuredWidth() - guideWidth) / 2;
            int rectTop = (getMeasuredHeight() - guideHeight) / 2;
            guideDrawable.setBounds(rectLeft, rectTop, rectLeft + guideWidth, rectTop + guideHeight);
            guideDrawable.draw(canvas);
        }
        if (showGuide && handDrawable != null) {
            int handWidth = handDrawable.getIntrinsicWidth();
            int handHeight = handDrawable.getIntrinsicHeight();
            // Places the hand at the animated path point, offset by the guide's centred top-left.
            // It then shifts the hand by fractions of its own size: a 78 px wide hand moves left
            // by 78 / 39 × 7.5 = 15 px. This reads guideDrawable, which setNeedShowGuide loads
            // together with handDrawable.
            int handLeft = (int) guidePosition[0] + ((getMeasuredWidth() - guideDrawable.getIntrinsicWidth()) / 2) - (int) (handWidth / 39F * 7.5F);
            int handTop = (int) guidePosition[1] + ((getMeasuredHeight() - guideDrawable.getIntrinsicHeight()) / 2) - (int) (handHeight / 38F * 4.5F);
            handDrawable.setBounds(handLeft, handTop, handLeft + handWidth, handTop + handHeight);
            handDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch-down while the guide is shown dismisses it; it stays off until
        // setNeedShowGuide(true). Every event then goes to graffitiHelper, which must already
        // exist.
        if (event.getAction() == MotionEvent.ACTION_DOWN && showGuide) {
            showGuide = false;
            if (guideAnimator != null) {
                guideAnimator.cancel();
            }
            invalidate();
        }
        return graffitiHelper.handleTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the guide after re-attach, because onDetachedFromWindow cancels it.
        if (showGuide && guideAnimator != null && !guideAnimator.isStarted()) {
            guideAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hidden stops the animation; visible starts it. startGuideAnimation needs pathMeasure,
        // and setNeedShowGuide(true) sets that together with showGuide, so the showGuide check
        // keeps that order.
        if (showGuide) {
            if (visibility != VISIBLE) {
                if (guideAnimator != null) {
                    guideAnimator.cancel();
                }
            } else if (guideAnimator == null || !guideAnimator.isStarted()) {
                startGuideAnimation(3000);
            }
        }
    }

    /**
     * Each call with a known timeline builds a new helper, so a seeking callback set on the
     * previous helper must be set again.
     */
    public void setLiveWindow(NvsLiveWindowExt liveWindow) {
        this.liveWindow = liveWindow;
        if (timeline != null) {
            graffitiHelper = new GraffitiHelper(timeline, liveWindow);
        }
    }

    public void setNeedShowGuide(boolean needShowGuide) {
        this.showGuide = needShowGuide;
        if (showGuide) {
            guideDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_graffiti_guide);
            handDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_hand);
            // The curve is defined in a 46 × 70 unit box and scaled to the guide image. A 92 × 140
            // guide gives scale 2, so the start point (3, 3.0659) becomes (6, 6.1318).
            path = new Path();
            path.moveTo(3, 3.0659F);
            path.cubicTo(11F, 2.3992F, 29F, 6.5078F, 29F, 28.5659F);
            path.cubicTo(29F, 53.0659F, 33F, 59.0659F, 43.5F, 66.0659F);
            Matrix matrix = new Matrix();
            matrix.setScale(guideDrawable.getIntrinsicWidth() / 46f, guideDrawable.getIntrinsicHeight() / 70f);
            path.transform(matrix);
            pathMeasure = new PathMeasure(path, false);
            guidePosition = new float[2];
            startGuideAnimation(3000);
        }
    }

    /**
     * The animator is created once, so later calls with a different duration keep the first one.
     * It runs over arc length from 0 to the path length, restarting forever with deceleration.
     * Each frame, getPosTan writes the point into guidePosition and postInvalidate schedules a
     * redraw.
     */
    public final void startGuideAnimation(long duration) {
        if (guideAnimator == null) {
            guideAnimator = ValueAnimator.ofFloat(0F, pathMeasure.getLength());
            guideAnimator.setDuration(duration);
            guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
            guideAnimator.setRepeatMode(ValueAnimator.RESTART);
            guideAnimator.setInterpolator(new DecelerateInterpolator());
            guideAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(progress, guidePosition, null);
                postInvalidate();
            });
        }
        if (!guideAnimator.isStarted()) {
            guideAnimator.start();
        }
    }

    public Path path;
    public PathMeasure pathMeasure;

    /**
     * Current guide point in guide-image coordinates, before onDraw adds the centring offset.
     */
    public float[] guidePosition = new float[2];

    public ValueAnimator guideAnimator;

    public void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
        // Both setters rebuild the helper, so whichever of setTimeline and setLiveWindow is called
        // second creates it.
        if(liveWindow != null){
            graffitiHelper = new GraffitiHelper(this.timeline, liveWindow);
        }
    }

    /**
     * Applies only to the current helper; it does nothing if none exists yet.
     */
    public void setSeekingCallback(NvsStreamingContext.SeekingCallback callback) {
        if (graffitiHelper != null) {
            graffitiHelper.setSeekingCallback(callback);
        }
    }

}
