/*
 * Base for the model behind a timeline view. Subclasses supply the tracks, the main track id, the
 * total frames and factories for track, header and clip views. This class keeps the selection,
 * focus, drag and scale state and a list of listeners. Setters only store values, and nothing is
 * announced until a caller invokes notifyTimelineChanged or notifySelectionChanged, so state is
 * set first and announced after.
 */
package lib.shared.timeline;

import android.content.Context;

import com.cydalin.timeline.TimelineClip;

import java.util.ArrayList;
import java.util.List;

/**
 * What a timeline view shows: its tracks and clips, the views that draw them, the total length in
 * frames, and the selection (track, clip, focus, dragged clip). Listeners hear when the content
 * or the selection changes.
 */
public abstract class TimelineAdapter {
    public interface Listener {
        void onTimelineChanged();

        void onSelectionChanged();
    }

    /**
     * Kept free of duplicates by addListener.
     */
    private final List<Listener> listeners = new ArrayList<>();
    protected String selectedClipId;
    /**
     * -1 means no track is selected. The clip, focus and dragging ids use null for none.
     */
    protected int selectedTrackId = -1;
    protected String focusClipId;
    protected String focusTrackId;
    protected String draggingClipId;
    /**
     * Stays 0 until setFrame2PxScale is called.
     */
    protected float frame2PxScale;
    protected boolean selectionLocked;

    public abstract List<Track> getTracks();

    public abstract int getMainTrackId();

    /** The timeline's length in frames (the unit the clips' points use). */
    public abstract long getTotalFrames();

    public abstract TrackView createTrackView(Context context, Track track);

    public abstract TrackView createHeaderTrackView(Context context);

    public abstract ClipView createClipView(Context context, TimelineClip clip);

    public void addListener(Listener listener) {
        // Adding the same listener twice keeps a single entry, so it is not called twice for one
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyTimelineChanged() {
        // Iterates over a copy, so a listener may add or remove listeners in its callback without
        // a ConcurrentModificationException.
        for (Listener l : new ArrayList<>(listeners)) {
            l.onTimelineChanged();
        }
    }

    public void notifySelectionChanged() {
        for (Listener l : new ArrayList<>(listeners)) {
            l.onSelectionChanged();
        }
    }

    public String getSelectedClipId() {
        return selectedClipId;
    }

    public void setSelectedClipId(String clipId) {
        selectedClipId = clipId;
    }

    /** The selected clip among the tracks' clips, or null. */
    public TimelineClip getSelectedClip() {
        if (selectedClipId == null) {
            return null;
        }
        // Searches every track and clip on each call, skipping null clips. The first clip whose id
        // matches wins, and null is returned once the selected id is in no track.
        for (Track t : getTracks()) {
            for (int i = 0; i < t.getClipCount(); i++) {
                TimelineClip c = t.getClip(i);
                if (c != null && selectedClipId.equals(c.getId())) {
                    return c;
                }
            }
        }
        return null;
    }

    public int getSelectedTrackId() {
        return selectedTrackId;
    }

    public void setSelectedTrackId(int trackId) {
        selectedTrackId = trackId;
    }

    public String getFocusClipId() {
        return focusClipId;
    }

    public void setFocusClipId(String clipId) {
        focusClipId = clipId;
    }

    public String getFocusTrackId() {
        return focusTrackId;
    }

    public void setFocusTrackId(String trackId) {
        focusTrackId = trackId;
    }

    public String getDraggingClipId() {
        return draggingClipId;
    }

    public void setDraggingClipId(String clipId) {
        draggingClipId = clipId;
    }

    public float getFrame2PxScale() {
        return frame2PxScale;
    }

    public void setFrame2PxScale(float scale) {
        frame2PxScale = scale;
    }

    public boolean isSelectionLocked() {
        return selectionLocked;
    }

    public void setSelectionLocked(boolean locked) {
        selectionLocked = locked;
    }
}
