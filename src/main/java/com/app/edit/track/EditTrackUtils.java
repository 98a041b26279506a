/*
 * Every public action method forwards its arguments to send, which flattens them into one varargs
 * array for EventTracker.track. The array holds the event name, then the action name, then
 * alternating keys value0, value1 and so on with their values as strings. The four list methods
 * that take a RecyclerView share watch. Watch reports each visible position once until the owner
 * resumes again, checking when scrolling stops and just after each resume.
 */
package com.app.edit.track;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.track.EventTracker;

/**
 * Analytics of the older editor's panels. Each action (a cell shown, clicked, downloaded,
 * applied, a text typed...) is sent as an "edit_data" event named after the action, with the
 * values the panel gives (panel, item name, position, category...). Exposure watches a list and
 * reports each position once per resume of its owner.
 */
public class EditTrackUtils {
    public interface ItemVisibleScreenCallback {
        void callback(int position);
    }

    /**
     * Passed first in every tracked array.
     */
    public static final String EVENT = "edit_data";

    private final Object owner;

    public EditTrackUtils() {
        this(null);
    }

    public EditTrackUtils(Object owner) {
        this.owner = owner;
    }

    protected void send(String action, Object... values) {
        // E.g. send("trackClick", "sticker", 3, null) tracks [edit_data, trackClick, value0,
        // sticker, value1, 3, value2, ""].
        List<Object> args = new ArrayList<>();
        args.add(EVENT);
        args.add(action);
        // A null varargs array adds no values, and a null element becomes an empty string so that
        // every key keeps a value.
        for (int i = 0; values != null && i < values.length; i++) {
            args.add("value" + i);
            args.add(values[i] == null ? "" : String.valueOf(values[i]));
        }
        EventTracker.track(args.toArray());
    }

    /**
     * This method and the three that follow behave the same: each only calls watch.
     */
    public void observeItemExposure(RecyclerView list, LifecycleOwner owner, ItemVisibleScreenCallback callback) {
        watch(list, owner, callback);
    }

    public void setExposureListener(RecyclerView list, LifecycleOwner owner, ItemVisibleScreenCallback callback) {
        watch(list, owner, callback);
    }

    public void trackRecyclerExpose(RecyclerView list, LifecycleOwner owner, ItemVisibleScreenCallback callback) {
        watch(list, owner, callback);
    }

    public void trackExposure(RecyclerView list, LifecycleOwner owner, ItemVisibleScreenCallback callback) {
        watch(list, owner, callback);
    }

    /**
     * This varargs overload sends a trackExposure event directly; it shares its name with the list
     * overload above but does no watching.
     */
    public void trackExposure(Object... values) {
        send("trackExposure", values);
    }

    public void onItemApplied(Object... values) {
        send("onItemApplied", values);
    }

    public void track(Object... values) {
        send("track", values);
    }

    public void trackAdd(Object... values) {
        send("trackAdd", values);
    }

    public void trackApplyAll(Object... values) {
        send("trackApplyAll", values);
    }

    public void trackClick(Object... values) {
        send("trackClick", values);
    }

    public void trackDownload(Object... values) {
        send("trackDownload", values);
    }

    public void trackEffectExposure(Object... values) {
        send("trackEffectExposure", values);
    }

    public void trackExposeItem(Object... values) {
        send("trackExposeItem", values);
    }

    public void trackFilterDownload(Object... values) {
        send("trackFilterDownload", values);
    }

    public void trackFilterSelect(Object... values) {
        send("trackFilterSelect", values);
    }

    public void trackFilterUse(Object... values) {
        send("trackFilterUse", values);
    }

    public void trackItemClick(Object... values) {
        send("trackItemClick", values);
    }

    public void trackItemDownload(Object... values) {
        send("trackItemDownload", values);
    }

    public void trackItemExposure(Object... values) {
        send("trackItemExposure", values);
    }

    public void trackPlay(Object... values) {
        send("trackPlay", values);
    }

    public void trackSelect(Object... values) {
        send("trackSelect", values);
    }

    public void trackSuccess(Object... values) {
        send("trackSuccess", values);
    }

    public void trackTextInput(Object... values) {
        send("trackTextInput", values);
    }

    public void reportAdd(Object... values) {
        send("reportAdd", values);
    }

    public void reportDownloadSuccess(Object... values) {
        send("reportDownloadSuccess", values);
    }

    public void reportExpose(Object... values) {
        send("reportExpose", values);
    }

    public void reportPlay(Object... values) {
        send("reportPlay", values);
    }

    public void reportSelect(Object... values) {
        send("reportSelect", values);
    }

    /**
     * Each call keeps its own reported set, so two watches on one list report independently.
     */
    private static void watch(RecyclerView list, LifecycleOwner owner, ItemVisibleScreenCallback callback) {
        // A null list or callback installs nothing.
        if (list == null || callback == null) {
            return;
        }
        Set<Integer> reported = new HashSet<>();
        Runnable report = () -> {
            // Only linear layouts, which grid layouts extend, are checked; other layout managers
            // never report.
            if (!(list.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
            int first = lm.findFirstVisibleItemPosition();
            int last = lm.findLastVisibleItemPosition();
            // first is -1 when nothing is visible, which skips the loop. E.g. with rows 2 to 5
            // visible and rows 2 and 3 already reported, only 4 and 5 are called back.
            for (int i = Math.max(0, first); first >= 0 && i <= last; i++) {
                // Set.add returns false for a duplicate, so each position fires once per reset.
                if (reported.add(i)) {
                    callback.callback(i);
                }
            }
        };
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Checking only at rest skips positions that are flung past mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    report.run();
                }
            }
        });
        // Without an owner, positions never reset and no check runs until the first scroll
        // settles.
        if (owner != null) {
            owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(LifecycleOwner o) {
                    // Clears the set first, then posts the check so it runs after pending layout,
                    // which re-reports everything visible on each resume.
                    reported.clear();
                    list.post(report);
                }
            });
        }
    }
}
