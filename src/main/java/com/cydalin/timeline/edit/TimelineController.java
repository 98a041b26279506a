package com.cydalin.timeline.edit;

import android.os.Handler;
import android.os.Looper;

import app.editor.module.edit.data.manager.EditManager;

/**
 * Watches the project's edit data (EditManager) while the editor is open and, after each change
 * (once per main-loop turn), lays the timeline's rows out again and has the editor redraw it.
 */
public class TimelineController implements EditManager.OnEditChangedListener {
    private static final TimelineController INSTANCE = new TimelineController();

    private final Handler main = new Handler(Looper.getMainLooper());
    private TimelineRefreshListener listener;
    private boolean posted;

    public static TimelineController getInstance() {
        return INSTANCE;
    }

    public void init() {
        EditManager.getInstance().addOnEditChangedListener(this);
    }

    public void setRefreshListener(TimelineRefreshListener listener) {
        this.listener = listener;
    }

    public void release() {
        EditManager.getInstance().removeOnEditChangedListener(this);
        main.removeCallbacksAndMessages(null);
        posted = false;
        listener = null;
    }

    @Override
    public void onEditChanged() {
        if (posted) {
            return;
        }
        posted = true;
        main.post(() -> {
            posted = false;
            if (EditManager.getInstance().getTimelineAdapter() instanceof EditTimelineAdapter) {
                ((EditTimelineAdapter) EditManager.getInstance().getTimelineAdapter()).notifyTimelineChanged();
            }
            if (listener != null) {
                listener.refreshTimelineView();
            }
        });
    }
}
