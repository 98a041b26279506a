/*
 * Abstract bridge between a timeline view and its track data. Subclasses supply the tracks and
 * clips, plus the ruler, clip handle, track icon and clip views. This base holds the selected
 * track, scroll position and scale, and fans change notifications out to registered observers.
 * getTotalLength derives the timeline length from whatever getTracks returns.
 */
package app.timeline.clip;

import android.content.Context;
import android.database.Observable;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.utils.CollectionUtils;

import timeline.ruler.RulerView;

import java.util.List;

public abstract class TimelineAdapter implements TimelineItem {
    /**
     * Empty defaults let an observer override only the callbacks it needs.
     */
    public static abstract class TimelineObserver {
        public void onChanged() {}
        public void onRefresh() {}
        public void onInvalidate() {}
    }

    public class TimelineObservable extends Observable<TimelineObserver> {
        public void dispatchChanged() {
            // Walking from the end keeps the unvisited entries in place if an observer unregisters
            // itself during its callback.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void dispatchRefresh() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onRefresh();
            }
        }

        public void dispatchInvalidate() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onInvalidate();
            }
        }
    }

    public final TimelineObservable observable = new TimelineObservable();
    /**
     * Starts at -1 before any track has been selected.
     */
    public int selectedTrack = -1;

    public int scrollPosition;
    public int pixelsPerUnit;

    /**
     * Android's Observable throws if the observer is null or already registered.
     */
    public void registerObserver(TimelineObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(TimelineObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyChanged() {
        observable.dispatchChanged();
    }

    public void notifyRefresh() {
        observable.dispatchRefresh();
    }

    public void notifyInvalidate() {
        observable.dispatchInvalidate();
    }

    public void setSelectedTrack(int index) {
        selectedTrack = index;
    }

    public int getSelectedTrack() {
        return selectedTrack;
    }

    public void setScrollPosition(int value) {
        scrollPosition = value;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setPixelsPerUnit(int value) {
        pixelsPerUnit = value;
    }

    public int getPixelsPerUnit() {
        return pixelsPerUnit;
    }

    public abstract boolean isEditable();

    public abstract void bindDataSource(NonLinearEditingDataSource source);
    public abstract void reset();
    public abstract Track getFirstTrack();
    public abstract Track getActiveTrack();
    public abstract int getTrackCount();
    public abstract Track getTrackAt(int index);
    public abstract int getTrackLevel(int index);
    public abstract Clip getSelectedClip();

    public abstract RulerView createToolbar(Context context);
    public abstract ClipHandle createClipHandle(Context context);
    public abstract TrackIconDrawer createTrackIcon(Context context);

    public abstract ClipItemView createViewAt(Context context, int index);
    public abstract ClipItemView createViewForClip(Context context, Clip source);

    /**
     * A main track contributes the sum of its clips' trim lengths. Any other track contributes
     * where its last clip ends. The result is the maximum over all tracks: a main track of 3000 +
     * 2000 gives 5000, and a last clip at 4000 trimmed to 1500 gives 5500, so the total is 5500.
     * The long result is cast to int.
     */
    public int getTotalLength() {
        int total = 0;

        if (CollectionUtils.isEmpty(getTracks())) {
            return total;
        }

        for (Track track : getTracks()) {
            // Tracks at these three special levels never add to the length.
            if (track.getLevel() == -9999
                    || track.getLevel() == -9998
                    || track.getLevel() == 9999) {
                // skip tracks with special levels
                continue;
            }

            // The track's clip collection is held as a lock while it is read and summed.
            synchronized (track.getClip()) {
                if (CollectionUtils.isEmpty(track.getClip())) {
                    continue;
                }

                if (track.getMainTrack()) {
                    long length = 0;

                    for (Clip clip : track.getClip()) {
                        if (clip == null) {
                            continue;
                        }
                        length += clip.getTrimLength();
                    }

                    total = (int) Math.max(length, total);
                } else {
                    // Only the clip at the last index is used, so its end is taken as the track's
                    // end. A null last clip skips the track.
                    Clip clip = track.get(track.getClipCount() - 1);
                    if (clip == null) {
                        continue;
                    }

                    long position = clip.getPosition();
                    // Without a trim range, only the clip's start position counts.
                    if (clip.getTrimRange() != null) {
                        position += clip.getTrimLength();
                    }
                    total = (int) Math.max(position, total);
                }
            }

        }

        return total;
    }

    public abstract boolean toggleTrack(int index, boolean value);
    public abstract void setTrackEnabled(int index, boolean value);
    public abstract List<Track> getTracks();
}
