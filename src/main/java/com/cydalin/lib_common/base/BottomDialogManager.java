package com.cydalin.lib_common.base;

import android.content.Context;

import com.cydalin.timeline.TimelineClip;

import java.lang.reflect.Constructor;

/**
 * Holds the one bottom panel the editor shows at a time. create() builds a panel from its class
 * (each panel has a constructor taking a Context), closing the one before it; setClip/setType
 * feed it, show() slides it in and dismiss() slides it out. Once the panel has gone, by any
 * route, getCurrentView() and getClip() are null again and the caller's dismiss listener runs.
 */
public class BottomDialogManager {

    private BaseBottomPopView currentView;
    private TimelineClip clip;
    private BaseBottomPopView.DismissListener dismissListener;

    public BaseBottomPopView create(Class<? extends BaseBottomPopView> type, Context context) {
        hide();
        BaseBottomPopView view;
        try {
            Constructor<? extends BaseBottomPopView> constructor = type.getConstructor(Context.class);
            view = constructor.newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no panel constructor (Context) in " + type.getName(), e);
        }
        currentView = view;
        clip = null;
        dismissListener = null;
        view.setOnDismissListener(() -> {
            if (currentView != view) {
                return;
            }
            currentView = null;
            clip = null;
            BaseBottomPopView.DismissListener listener = dismissListener;
            dismissListener = null;
            if (listener != null) {
                listener.onDismiss();
            }
        });
        return view;
    }

    public BaseBottomPopView getCurrentView() {
        return currentView;
    }

    public TimelineClip getClip() {
        return clip;
    }

    /** The clip the panel works on; an open panel refreshes for it. */
    public void setClip(TimelineClip clip) {
        this.clip = clip;
        if (currentView != null && clip != null) {
            currentView.setSelectedClip(clip);
        }
    }

    /** The menu entry the panel was opened from (fade in or out, adjust kind...). */
    public void setType(int type) {
        if (currentView != null) {
            currentView.setMenuType(type);
        }
    }

    public void setOnDismissListener(BaseBottomPopView.DismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        if (currentView != null) {
            currentView.showAnimated();
        }
    }

    public boolean isShowing() {
        return currentView != null && currentView.isAttached();
    }

    /** Slides the panel out. */
    public void dismiss() {
        if (currentView != null) {
            currentView.dismissWithAnimation();
        }
    }

    /** Takes the panel away at once, without the slide. */
    public void hide() {
        BaseBottomPopView view = currentView;
        if (view == null) {
            return;
        }
        if (view.isAttached()) {
            view.removeFromActivity();
        }
        if (currentView == view) {
            // Never attached, so no detach callback came.
            currentView = null;
            clip = null;
            dismissListener = null;
        }
    }
}
