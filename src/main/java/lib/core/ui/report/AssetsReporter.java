/*
 * Sends asset-panel analytics through EventTracker with "edit_data" as the first argument, one
 * event name per action, and panel, name, position and category as key-value pairs. Exposure comes
 * from bindExposure. When the list stops scrolling, and again after each resume of the owner, the
 * visible range of a LinearLayoutManager is walked. The listener is called for positions not yet
 * in the exposed set, and that set is emptied on every resume.
 */
package lib.core.ui.report;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import app.core.track.EventTracker;

/**
 * Analytics of an asset panel (transitions, effects...): which cells were shown (once each while
 * the owner is resumed), clicked, downloaded and applied.
 */
public class AssetsReporter {
    public interface OnExposeListener {
        void onExpose(int position);
    }

    /**
     * Holds positions already reported. The set is shared by every list bound to this instance, so
     * two lists on one reporter suppress each other's equal positions.
     */
    private final Set<Integer> exposed = new HashSet<>();

    public void bindExposure(RecyclerView recyclerView, LifecycleOwner owner, OnExposeListener listener) {
        Runnable report = () -> {
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int first = lm.findFirstVisibleItemPosition();
            int last = lm.findLastVisibleItemPosition();
            // findFirstVisibleItemPosition returns -1 when nothing is laid out, for example for an
            // empty list, so nothing is reported.
            if (first < 0) {
                return;
            }
            for (int i = first; i <= last; i++) {
                // add returns false for a position already in the set. For example, scrolling back
                // to positions 0 through 3 after they were seen reports nothing new.
                if (exposed.add(i)) {
                    listener.onExpose(i);
                }
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Only the position where scrolling settles is reported, not each step of a
                // scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    report.run();
                }
            }
        });
        // Without an owner nothing clears the set, so each position is reported at most once for
        // this reporter's life, and nothing is reported until the first scroll stops.
        if (owner != null) {
            owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(LifecycleOwner o) {
                    exposed.clear();
                    // Posted so the visible range is read after the list lays out, instead of
                    // during the resume callback.
                    recyclerView.post(report);
                }
            });
        }
    }

    public void reportExpose(String panel, String name, String position, String category) {
        EventTracker.trackEvent("edit_data", "assets_expose", "panel", panel, "name", name, "position", position, "category", category);
    }

    public void reportClick(String panel, String name, String position, String category) {
        EventTracker.trackEvent("edit_data", "assets_click", "panel", panel, "name", name, "position", position, "category", category);
    }

    public void reportDownload(String panel, String name, String position, String category) {
        EventTracker.trackEvent("edit_data", "assets_download", "panel", panel, "name", name, "position", position, "category", category);
    }

    public void reportApply(String name) {
        EventTracker.trackEvent("edit_data", "assets_apply", "name", name);
    }
}
