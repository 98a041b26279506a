/*
 * Overlay view that passes touches to a GraffitiHelper built from the timeline and live window,
 * and can show a guide animation before the first touch. The helper is created once both
 * setTimeline and setLiveWindow have run, in either order, or lazily by applyStyle, and touch
 * events need it to exist. setNeedShowGuide(true) loads a guide image and a hand image, builds an
 * S-shaped path sized to the guide, and starts an endlessly repeating animator that moves the hand
 * along it. The first down event hides the guide; attach, detach and visibility changes start and
 * stop the animator while the guide is still shown.
 */
package com.cydalin.videap.module.view;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.cydalin.videap.R;
import com.cydalin.videap.editor.graffiti.GraffitiHelper;

public class GraffitiView extends View {

    private boolean showGuide = false;
    private ValueAnimator guideAnimator;
    private Drawable graffitiGuideDrawable = null;
    private Drawable handGuideDrawable = null;
    /**
     * Current point on the guide path in the guide image's own coordinates; onDraw adds the offset
     * that centres the image in the view.
     */
    private float[] handPosition = new float[2];
    private PathMeasure pathMeasure;
    private Path guidePath;
    private GraffitiHelper guideHelper;
    private NvsTimeline timeline;
    private NvsLiveWindowExt liveWindow;

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraffitiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the helper only if neither setter has made one yet, using whatever timeline and live
     * window are set at that moment.
     */
    public void applyStyle(String style, String value) {
        if (guideHelper == null) {
            guideHelper = new GraffitiHelper(timeline, liveWindow);
        }
        guideHelper.applyStyle(style, value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The guide image is centred in the view at its intrinsic size.
        if (showGuide && graffitiGuideDrawable != null) {
            int width = graffitiGuideDrawable.getIntrinsicWidth();
            int height = graffitiGuideDrawable.getIntrinsicHeight();
            int lefPadding = (getMeasuredWidth() - width) / 2;
            int topPadding = (getMeasuredHeight() - height) / 2;
            graffitiGuideDrawable.setBounds(lefPadding, topPadding, lefPadding + width, topPadding + height);
            graffitiGuideDrawable.draw(canvas);
        }

        if (showGuide && handGuideDrawable != null) {
            int width = handGuideDrawable.getIntrinsicWidth();
            int height = handGuideDrawable.getIntrinsicHeight();
            // Places the hand so that the point 7.5/39 of its width and 4.5/38 of its height in
            // from its top-left corner sits on the path point; this reads the guide image too,
            // which setNeedShowGuide loads together with the hand.
            int lefPadding = (int) handPosition[0] + ((getMeasuredWidth() - graffitiGuideDrawable.getIntrinsicWidth()) / 2) - (int) (width / 39f * 7.5f);
            int topPadding = (int) handPosition[1] + ((getMeasuredHeight() - graffitiGuideDrawable.getIntrinsicHeight()) / 2) - (int) (height / 38f * 4.5f);
            handGuideDrawable.setBounds(lefPadding, topPadding, lefPadding + width, topPadding + height);
            handGuideDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first down while the guide is shown stops it; showGuide stays false afterwards,
        // so lifecycle callbacks will not restart it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && showGuide) {
            showGuide = false;
            if (guideAnimator != null) {
                guideAnimator.cancel();
            }
            invalidate();
        }
        // Every event, including the one that hid the guide, goes to the helper, and its result
        // decides whether this view keeps the gesture.
        return guideHelper.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Pauses the guide while the view is not visible and resumes it, creating the animator if
        // needed, when it becomes visible again.
        if (showGuide) {
            if (visibility != VISIBLE) {
                if (guideAnimator != null) {
                    guideAnimator.cancel();
                }
            } else {
                if (guideAnimator == null || !guideAnimator.isStarted()) {
                    startGuideAnimation(3000);
                }
            }
        }
    }

    public void setLiveWindow(NvsLiveWindowExt liveWindow) {
        this.liveWindow = liveWindow;
        if (timeline != null) {
            guideHelper = new GraffitiHelper(timeline, liveWindow);
        }
    }

    /**
     * Passing false only clears the flag, so onDraw stops drawing both images.
     */
    public void setNeedShowGuide(boolean needShowGuide) {
        this.showGuide = needShowGuide;
        if (needShowGuide) {
            graffitiGuideDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_graffiti_guide);
            handGuideDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_hand);
            // 绘制那个 S 形
            guidePath = new Path();
            guidePath.moveTo(3, 3.0659f);
            guidePath.cubicTo(11, 2.3992f, 29, 6.5078f, 29, 28.5659f);
            guidePath.cubicTo(29, 53.0659f, 33, 59.0659f, 43.5f, 66.0659f);
            Matrix matrix = new Matrix();
            // The path is written in a 46 by 70 box and scaled to the guide image's intrinsic
            // size, so it lines up with the image bounds at any size.
            matrix.setScale(graffitiGuideDrawable.getIntrinsicWidth() / 46f, graffitiGuideDrawable.getIntrinsicHeight() / 70f);
            guidePath.transform(matrix);
            pathMeasure = new PathMeasure(guidePath, false);
            handPosition = new float[2];
            startGuideAnimation(3000);
        }
    }

    /**
     * Only reaches a helper that already exists; one created afterwards by setTimeline or
     * setLiveWindow is not given it, so call this after both.
     */
    public void setSeekingCallback(NvsStreamingContext.SeekingCallback callback) {
        if (guideHelper != null) {
            guideHelper.setSeekingCallback(callback);
        }
    }

    public void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
        if (liveWindow != null) {
            guideHelper = new GraffitiHelper(timeline, liveWindow);
        }
    }

    /**
     * The animator is built once: its range stays the path length measured on the first call,
     * while each update reads the current pathMeasure field, moves handPosition to that distance
     * along the path with a decelerating pace over 3000 ms per pass, and posts a redraw.
     */
    private void startGuideAnimation(long time) {
        if (guideAnimator == null) {
            guideAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            guideAnimator.setDuration(time);
            guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
            guideAnimator.setRepeatMode(ValueAnimator.RESTART);
            guideAnimator.setInterpolator(new DecelerateInterpolator());
            guideAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, handPosition, null);
                postInvalidate();
            });
        }
        if (!guideAnimator.isStarted()) {
            guideAnimator.start();
        }
    }
}
