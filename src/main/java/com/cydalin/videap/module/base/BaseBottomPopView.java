/*
 * Bottom menu panel that places itself over the activity's content root as a full-size overlay.
 * The inflated menu child is pinned to the bottom above a margin. It slides up on show and down on
 * hide, then removes itself. Any removal reaches onDetachedFromWindow, which resets the dismissing
 * flag and notifies the dismiss listener. setSelectedClip either removes the panel (null) or
 * refreshes it through onAfterShow.
 */
package com.cydalin.videap.module.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydalin.timeline.TimelineClip;
import com.cydalin.videap.R;

/**
 * 编辑界面二级底部菜单
 * Secondary-level bottom menu of the editing screen
 */
public abstract class BaseBottomPopView extends FrameLayout implements DismissibleView {
    private DismissListener dismissListener;
    /**
     * Set while the hide animation runs, so repeated hide calls don't start a second animation.
     */
    private boolean isDismissing;
    private TimelineClip selectedClip;
    protected int menuType;

    public BaseBottomPopView(Context context) {
        super(context);
        // Inflating with this as parent but not attaching gives the child FrameLayout params,
        // which the casts below rely on.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        // A clickable child takes touches on the menu. The full-size outer frame is not clickable,
        // so touches elsewhere can pass to the views beneath.
        view.setFocusable(true);
        view.setClickable(true);
        ((LayoutParams) view.getLayoutParams()).bottomMargin = getBottomMargin();
        ((LayoutParams) view.getLayoutParams()).gravity = Gravity.BOTTOM;
        // The child sits at the bottom, raised by getBottomMargin().
        addView(view);
    }

    public void hideWithAnimation() {
        if (getParent() == null) {
            return;
        }
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // Slides down by margin plus child height, for example 150 + 400 = 550 px, which moves it
        // fully below the screen before removal.
        animate()
            .translationY(getBottomMargin() + getChildAt(0).getHeight())
            .setDuration(getAnimationDuration())
            .withEndAction(this::removeFromActivity)
            .start();
    }

    protected int getBottomMargin() {
        return getResources().getDimensionPixelSize(R.dimen.edit_main_bottom_menu_inner_level_height);
    }

    public int getMenuType() {
        return menuType;
    }

    public TimelineClip getSelectedClip() {
        return selectedClip;
    }

    public void removeFromActivity() {
        isDismissing = false;
        // Assumes the context is an Activity. It finds the content root again, not a stored
        // parent.
        FrameLayout root = ((Activity) this.getContext()).findViewById(android.R.id.content);
        root.removeView(this);
    }

    public boolean isAttachedToActivity() {
        return getParent() != null;
    }

    public void showWithAnimation() {
        if (getParent() != null) {
            return;
        }
        // Starts shifted fully off-screen and animates up to 0. onBeforeShow and onAfterShow both
        // run as soon as the animation starts, not when it ends.
        FrameLayout root = ((Activity) this.getContext()).findViewById(android.R.id.content);
        setTranslationY(getBottomMargin() + getChildAt(0).getHeight());
        root.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animate().translationY(0).setDuration(getAnimationDuration()).start();
        onBeforeShow();
        onAfterShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reached on every removal path, whether animated, immediate or from
        // setSelectedClip(null), so the listener fires once per detach.
        super.onDetachedFromWindow();
        isDismissing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void showImmediately() {
        if (getParent() != null) {
            return;
        }
        FrameLayout root = ((Activity) this.getContext()).findViewById(android.R.id.content);
        // Resets any leftover offset from an earlier slide-out before adding the panel without
        // animation.
        setTranslationY(0);
        root.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        onBeforeShow();
        onAfterShow();
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    @Override
    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setSelectedClip(TimelineClip clip) {
        // A null clip removes the panel, which fires the dismiss listener. The attached check
        // below then fails, so onAfterShow is skipped.
        if (clip == null) {
            removeFromActivity();
        }
        this.selectedClip = clip;
        // A non-null clip set while showing reruns onAfterShow so subclasses can refresh for the
        // new clip.
        if (isAttachedToActivity()) {
            onAfterShow();
        }
    }

    protected long getAnimationDuration() {
        // Used for both the slide-up and the slide-down, in milliseconds.
        return 100;
    }

    protected abstract int getLayoutId();

    protected void onBeforeShow() {

    }

    protected void onAfterShow() {

    }

    public interface DismissListener {
        void onDismiss();
    }
}
