/*
 * Lazily creates one shared manager that caches a RecyclerExposeTracker for each RecyclerView id
 * through weak references. A later request for the same id reuses the live tracker, pointed at the
 * new view, or builds a fresh one once the old tracker has been garbage collected.
 */
package app.track2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.trackevent.RecyclerExposeTracker;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class RecyclerTrackerManager {

    public static RecyclerTrackerManager instance;
    public Set<String> exposedSet;
    /**
     * Keyed by view id, so views with the same id share one slot; for example, every view left at
     * View.NO_ID (-1) maps to the same entry.
     */
    public SparseArray<WeakReference<RecyclerExposeTracker>> trackers;

    public static RecyclerTrackerManager getInstance() {
        if (instance == null) {
            instance = new RecyclerTrackerManager();
        }
        return instance;
    }

    public RecyclerTrackerManager() {
        new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (exposedSet != null) {
                    exposedSet.remove(msg.obj);
                }
                return true;
            }
        });
        exposedSet = new HashSet<>();
        trackers = new SparseArray<>();
    }

    public RecyclerExposeTracker getTracker(RecyclerView recyclerView) {
        RecyclerExposeTracker tracker;
        // The stored reference may already be cleared; that case takes the inner else branch,
        // which replaces the entry with a new tracker.
        if (trackers != null && trackers.get(recyclerView.getId()) != null) {
            tracker = trackers.get(recyclerView.getId()).get();
            if (tracker != null) {
                // Reuses the live tracker but attaches it to the current view instance, because a
                // different view object can carry the same id.
                tracker.setRecyclerView(recyclerView);
            } else {
                tracker = new RecyclerExposeTracker(recyclerView);
                trackers.put(recyclerView.getId(), new WeakReference<RecyclerExposeTracker>(tracker));
            }
        } else {
            tracker = new RecyclerExposeTracker(recyclerView);
            trackers.put(recyclerView.getId(), new WeakReference<>(tracker));
        }
        return tracker;
    }
}
