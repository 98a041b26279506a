/*
 * A bottom menu panel that adds itself full-screen to the activity's content frame, with its
 * inflated layout pinned to the bottom above a fixed margin. showAnimated slides the panel up from
 * below over getAnimationDuration, and showInstant places it directly. dismissWithAnimation slides
 * it back down before removing it, and isDismissing stops repeated calls from stacking animations.
 * Every detach notifies the dismiss listener.
 */
package com.cydalin.lib_common.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydalin.lib_common.R;

import com.app.edit.menu.DismissibleMenu;
import com.cydalin.timeline.TimelineClip;
public abstract class BaseBottomPopView extends FrameLayout implements DismissibleMenu {

    public TimelineClip selectedClip;
    public boolean isDismissing;
    public DismissListener dismissListener;
    public int menuType;

    public BaseBottomPopView(Context context) {
        super(context);

        // getLayoutId and getBottomMargin run from this constructor, before subclass fields are
        // set, so overrides must not read those fields. Inflating with this as parent gives
        // FrameLayout params for the casts below.
        View innerContainer = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        innerContainer.setFocusable(true);
        innerContainer.setClickable(true);

        ((LayoutParams)innerContainer.getLayoutParams()).bottomMargin = getBottomMargin();
        ((LayoutParams)innerContainer.getLayoutParams()).gravity = Gravity.BOTTOM;
        addView(innerContainer);
    }

    public long getAnimationDuration() {
        return 100;
    }

    public void dismissWithAnimation() {
        if (getParent() == null) {
            return;
        }

        if (isDismissing) {
            return;
        }

        isDismissing = true;
        animate()
                .translationY(getBottomMargin() + getChildAt(0).getHeight())
                .setDuration(getAnimationDuration())
                .withEndAction(this::removeFromActivity)
                .start();
    }

    public int getBottomMargin() {
        return getResources().getDimensionPixelSize(R.dimen.edit_main_bottom_menu_inner_level_height);
    }

    public int getMenuType() {
        return menuType;
    }

    public TimelineClip getSelectedClip() {
        return selectedClip;
    }

    public abstract int getLayoutId();

    public void onBeforeShow() {}

    public void onAfterShow() {}

    public void removeFromActivity() {
        isDismissing = false;
        // The context must be an Activity, and the panel lives only in its android.R.id.content
        // frame.
        Activity activity = (Activity) getContext();
        FrameLayout activityRootLayout = activity.findViewById(android.R.id.content);
        activityRootLayout.removeView(this);
    }

    public boolean isAttached() {
        return getParent() != null;
    }

    public void showAnimated() {
        if (getParent() != null) {
            return;
        }
        Activity activity = (Activity) getContext();
        FrameLayout activityRootLayout = activity.findViewById(android.R.id.content);
        // Starts fully below its resting place, offset by margin plus panel height. Before the
        // panel is first laid out its height is 0, so only the margin is used.
        setTranslationY(getBottomMargin() + getChildAt(0).getHeight());
        activityRootLayout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animate().translationY(0).setDuration(getAnimationDuration()).start();
        // Both hooks run as soon as the slide starts, not when it ends.
        onBeforeShow();

        onAfterShow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Every removal, animated or not, ends here and notifies the listener.
        isDismissing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void showInstant() {
        if (getParent() != null) {
            return;
        }
        Activity activity = (Activity) getContext();
        FrameLayout activityRootLayout = activity.findViewById(android.R.id.content);
        setTranslationY(0);
        activityRootLayout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        onBeforeShow();
        onAfterShow();

    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    @Override
    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSelectedClip(TimelineClip clip) {
        // A null clip removes the panel, so isAttached is false below and onAfterShow is skipped.
        // A non-null clip while the panel is shown refreshes it through onAfterShow.
        if (clip == null) {
            removeFromActivity();
        }
        this.selectedClip = clip;
        if (isAttached()) {
            onAfterShow();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
