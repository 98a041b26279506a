/*
 * Turns a downward drag on a fully expanded app bar into a pull-to-refresh. The banner and a
 * loading background scale up, a loading GIF slides down and fades in, and the bar's bottom edge
 * is pushed down. onNestedPreScroll feeds each drag step into applyPullScale. When the gesture
 * stops, onStopNestedScroll either fires trigger, if the GIF reached its 79dp limit, or cancels
 * and hides the loading views; animateBack then shrinks everything back. The views are looked up
 * again on every layout, so they stay null until the first layout. While resetting is set, no new
 * pull can start.
 */
package com.cydalin.home.discover.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.cydalin.home.R;
import com.cydalin.home.discover.banner.MediaBanner;

import app.common.ScreenUtils;

import pl.droidsonroids.gif.GifImageView;

public class AppbarZoomBehavior extends AppBarLayout.Behavior {

    public ImageView loadingBg;
    public GifImageView loadingGif;
    public MediaBanner banner;

    public float pullDistance;
    public boolean resetting = false;
    public int bannerHeight;
    public int appBarHeight;
    public float scale;
    public int targetBottom;
    public ValueAnimator animator;
    public boolean pullTriggered = false;
    public boolean animate;
    public LoadingListener loadingListener;

    public AppbarZoomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int type) {
        // translationY is clamped to exactly this 79dp value in applyPullScale, so equality means
        // the pull went far enough. If 79dp converts to 237px, for instance, that happens once
        // pullDistance reaches 474. On this branch resetting stays set; the class itself clears it
        // only when resetBanner finishes.
        if (loadingGif.getTranslationY() == ScreenUtils.dpToPxInt(appBarLayout.getContext(), 79) && !resetting) {
            resetting = true;
            pullTriggered = false;

            if (loadingListener != null) {
                loadingListener.trigger();
            }
        } else if (pullDistance > 0 || pullTriggered) {
            pullTriggered = false;
            if (loadingListener != null) {
                loadingListener.cancel();
            }
            resetBanner();
        }

        // Runs on both branches. It returns at once when nothing was pulled, because pullDistance
        // is then 0.
        animateBack(appBarLayout);
        super.onStopNestedScroll(coordinatorLayout, appBarLayout, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed, int type) {
        // Only touch drags with the bar fully expanded and no reset running can start or
        // extend a pull. dy < 0 means dragging down.
        if (banner != null && appBarLayout.getBottom() >= appBarHeight && dy < 0 && type == ViewCompat.TYPE_TOUCH && !resetting) {

            // pull fires only once per gesture. pullTriggered stays set until the gesture stops.
            if (loadingListener != null && !pullTriggered) {
                pullTriggered = true;
                loadingListener.pull();
            }

            applyPullScale(appBarLayout, dy);
        } else if (banner != null && appBarLayout.getBottom() > appBarHeight && dy > 0 && type == ViewCompat.TYPE_TOUCH && !resetting) {
            // While the bar is still stretched past its normal height, an upward drag is consumed
            // entirely. It shrinks the pull instead of scrolling the content.
            consumed[1] = dy;
            applyPullScale(appBarLayout, dy);
        } else if (animator == null || !animator.isRunning()) {
            // Normal collapse handling is skipped while the snap-back animator runs, so it does
            // not fight the animated bottom edge.
            super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        // super lays the bar out first, so the heights read in updateViews are current.
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        updateViews(child);
        return handled;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        // A fling with upward speed above 100 switches off animation. Any reset in the same
        // gesture then applies instantly.
        if (velocityY > 100) {
            animate = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int axes, int type) {
        // Accepts every nested scroll on any axis, and turns animation back on at the start of
        // each gesture.
        animate = true;
        return true;
    }

    public final void updateViews(AppBarLayout abl) {
        // Lets the scaled banner and background draw outside the bar's bounds.
        abl.setClipChildren(false);
        appBarHeight = abl.getHeight();
        banner = abl.findViewById(R.id.mb_banner_home);
        loadingBg = abl.findViewById(R.id.iv_loading_bg);
        loadingGif = abl.findViewById(R.id.giv_loading);

        if (banner != null) {
            bannerHeight = banner.getHeight();
        }
    }

    public final void applyPullScale(AppBarLayout abl, int dy) {
        if (loadingBg == null || loadingGif == null || banner == null)
            return;

        // dy is negative when dragging down, so pullDistance grows; it is clamped to 0..2000 and
        // mapped to a scale of 1..2. For example, at 1000 the scale is 1.5, the background alpha
        // is min(2.5, 0.6) = 0.6 and the GIF alpha is min(5, 1) = 1.
        pullDistance -= dy;
        pullDistance = Math.max(0f, Math.min(pullDistance, 2000f));
        scale = Math.max(1f, pullDistance / 2000f + 1f);

        banner.setScaleX(scale);
        banner.setScaleY(scale);

        if (loadingBg.getVisibility() != View.VISIBLE) {
            loadingBg.setVisibility(View.VISIBLE);
        }
        loadingBg.setScaleX(scale);
        loadingBg.setScaleY(scale);
        loadingBg.setAlpha(Math.min((pullDistance * 5) / 2000f, 0.6f));

        if (loadingGif.getVisibility() != View.VISIBLE) {
            loadingGif.setVisibility(View.VISIBLE);
        }
        loadingGif.setAlpha(Math.min((pullDistance * 10) / 2000f, 1f));
        // The GIF moves half the pull distance, capped at 79dp. This cap is the exact value the
        // stop handler tests.
        loadingGif.setTranslationY(Math.min(pullDistance * 0.5f,
                ScreenUtils.dpToPxInt(abl.getContext(), 79)));

        // bannerHeight / 2 is integer division. With a banner height of 600 and a scale of 1.5,
        // the bottom moves down by 300 * 0.5 = 150.
        targetBottom = appBarHeight + (int) (bannerHeight / 2 * (scale - 1));
        abl.setBottom(targetBottom);
    }

    public void resetBanner() {
        if (loadingBg != null && loadingGif != null && banner != null) {
            if (animate) {
                float translationY = loadingGif.getTranslationY();
                // Slides the GIF from where it is back to 0 over 220 ms. Both alphas follow the
                // fraction value / translationY, and the background's alpha is capped at 0.6.
                animator = ValueAnimator.ofFloat(translationY, 0)
                        .setDuration(220);
                animator.addUpdateListener(animator -> {
                    float value = (float) animator.getAnimatedValue();
                    loadingBg.setAlpha(Math.min(value / translationY, 0.6f));
                    loadingGif.setAlpha(value / translationY);
                    loadingGif.setTranslationY(value);

                    // The final frame reaches exactly 0, which hides both loading views.
                    if (value == 0) {
                        loadingGif.setVisibility(View.GONE);
                        loadingBg.setVisibility(View.GONE);

                        // resetting is cleared 100 ms after hiding, through the banner's handler,
                        // so a new pull cannot begin during the hide.
                        banner.postDelayed(() -> resetting = false, 100);
                    }
                });
                animator.start();
            } else {
                // This is the instant path, used after a fast fling. Alphas, offset and visibility
                // are all cleared at once.
                loadingBg.setAlpha(0);
                loadingGif.setAlpha(0);
                loadingGif.setTranslationY(0);
                loadingGif.setVisibility(View.GONE);
                loadingBg.setVisibility(View.GONE);
                banner.postDelayed(() -> resetting = false, 100);
            }
        }
    }

    public final void animateBack(AppBarLayout abl) {
        if (loadingBg == null || loadingGif == null || banner == null || pullDistance <= 0)
            return;

        // Zeroed before animating, so the next pull starts from no distance.
        pullDistance = 0;

        if (animate) {
            // Scales the banner and background from the last scale back to 1 over 220 ms. The
            // bottom moves linearly with the fraction. For example, with targetBottom 1150 and
            // appBarHeight 1000, the bottom is at 1075 at halfway.
            animator = ValueAnimator.ofFloat(scale, 1)
                    .setDuration(220);
            animator.addUpdateListener(animator -> {
                float val = (float) animator.getAnimatedValue();
                banner.setScaleX(val);
                banner.setScaleY(val);
                loadingBg.setScaleX(val);
                loadingBg.setScaleY(val);

                abl.setBottom((int) (targetBottom
                        - (targetBottom - appBarHeight) * animator.getAnimatedFraction()));
            });
            animator.start();
        } else {
            // This is the instant path. It also clears the background alpha, which the animated
            // path leaves to resetBanner.
            banner.setScaleX(1);
            banner.setScaleY(1);
            loadingBg.setScaleX(1);
            loadingBg.setScaleY(1);
            loadingBg.setAlpha(0);
            abl.setBottom(appBarHeight);
        }
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * pull fires when a drag begins on the expanded bar. trigger fires on release at the 79dp
     * limit, and cancel fires on release short of it.
     */
    public interface LoadingListener {
        void pull();

        void cancel();

        void trigger();
    }
}
