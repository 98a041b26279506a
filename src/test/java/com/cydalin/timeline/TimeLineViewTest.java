/*
 * Robolectric tests of TimeLineView, fed by a small in-memory adapter. Clip holds a time range,
 * Adapter exposes one continuous main track whose clip durations add up to the total frame count,
 * and show() lays the view out at 320 x 400 and refreshes it. The tests then tap or press at fixed
 * pixel points and record which clip, if any, the click listener reports. Those points depend on
 * the row sizes the adapter gives: a 40 px header, then 100 px for each track.
 */
package com.cydalin.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lib.shared.timeline.ClipView;
import lib.shared.timeline.TimelineAdapter;
import lib.shared.timeline.Track;
import lib.shared.timeline.TrackView;

/** The older editor's timeline view lays out its adapter's clips and reports a tap on one. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineViewTest {

    /**
     * A minimal TimelineClip whose length and duration are both end minus start. The type, index
     * and level are fixed at 0, and the speed is fixed at 1.
     */
    static class Clip implements TimelineClip {
        final String id;
        long in;
        long start;
        long end;

        /**
         * The length is stored in end while start stays 0, so a clip built with length 3_000_000
         * spans 0 to 3_000_000 until something calls setStart. The in-point is kept apart and also
         * serves as the sort key: 0 for "a", 3_000_000 for "b".
         */
        Clip(String id, long in, long length) {
            this.id = id;
            this.in = in;
            this.end = length;
        }

        public String getId() { return id; }
        public int getType() { return 0; }
        public int getIndex() { return 0; }
        public void setIndex(int index) { }
        public long getInPoint() { return in; }
        public void setInPoint(long inPoint) { in = inPoint; }
        public long getStart() { return start; }
        public void setStart(long s) { start = s; }
        public long getEnd() { return end; }
        public void setEnd(long e) { end = e; }
        public long getLength() { return end - start; }
        public long getDuration() { return end - start; }
        public boolean isInfiniteLength() { return false; }
        public long getLevel() { return 0; }
        public long getSortKey() { return in; }
        public float getSpeed() { return 1; }
        public String getPath() { return null; }
    }

    /**
     * An adapter with one main track, id 0. Its getClips returns the clips field itself, so clips
     * added after construction are seen when the view next reads the track.
     */
    static class Adapter extends TimelineAdapter {
        final List<Clip> clips = new ArrayList<>();
        final Track main = new Track() {
            public int getId() { return 0; }
            public List<? extends TimelineClip> getClips() { return clips; }
            public boolean isContinuous() { return true; }
        };

        public List<Track> getTracks() { return Collections.singletonList(main); }
        public int getMainTrackId() { return 0; }
        /**
         * Adds up the clip durations. While each start is still 0, clips "a" (3_000_000) and "b"
         * (2_000_000) give 5_000_000, the source frame count that the first test checks.
         */
        public long getTotalFrames() {
            long total = 0;
            for (Clip c : clips) {
                total += c.getDuration();
            }
            return total;
        }
        /**
         * Track rows are built with 100 and the header with 40, which are the 100 px and 40 px
         * heights that the tests' tap points assume.
         */
        public TrackView createTrackView(Context context, Track track) { return new TrackView(track, 0, true, 100); }
        public TrackView createHeaderTrackView(Context context) { return new TrackView(null, -1, false, 40); }
        public ClipView createClipView(Context context, TimelineClip clip) { return new ClipView(100, Color.BLUE); }
    }

    /** A timeline on a 320 x 400 screen, showing the adapter's tracks. */
    private static TimeLineView show(Adapter adapter) {
        // Measures and lays the view out by hand at exactly 320 x 400, then runs pending
        // main-looper tasks, so the view has its size before refreshAll.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TimeLineView view = new TimeLineView(activity);
        view.setAdapter(adapter);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 400);
        ShadowLooper.idleMainLooper();
        // the first pass sets the scale from the width; the editor refreshes when its data changes
        view.refreshAll();
        return view;
    }

    @Test
    public void tappingAClipSelectsIt() {
        Adapter adapter = new Adapter();
        adapter.clips.add(new Clip("a", 0, 3_000_000));
        adapter.clips.add(new Clip("b", 3_000_000, 2_000_000));
        TimeLineView view = show(adapter);
        assertEquals(5_000_000, view.getSourceFrameCount());

        // A lambda can capture only effectively final locals, so a one-element array carries the
        // clicked clip out of the listener.
        TimelineClip[] clicked = new TimelineClip[1];
        view.setOnClipClickListener(clip -> clicked[0] = clip);
        // the first clip starts under the play line, in the middle of the (320 px) view
        long t = SystemClock.uptimeMillis();
        // Calls onTap directly, which skips gesture detection. x 170 lies just past the 160 px
        // middle of the view, and y 80 lies in the main row below the header (40 to 140 px), so
        // the tap hits clip "a".
        view.onTap(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 170, 80, 0));
        assertNotNull(clicked[0]);
        assertEquals("a", clicked[0].getId());
        // The tap must also record the selection in the adapter, not only report it to the
        // listener.
        assertEquals("a", adapter.getSelectedClipId());
    }

    @Test
    public void liftingAfterALongPressIsNoTap() {
        Adapter adapter = new Adapter();
        adapter.clips.add(new Clip("a", 0, 3_000_000));
        adapter.clips.add(new Clip("b", 3_000_000, 2_000_000));
        TimeLineView view = show(adapter);

        TimelineClip[] clicked = new TimelineClip[1];
        view.setOnClipClickListener(clip -> clicked[0] = clip);
        // a finger held still on the first clip past the long press, then lifted
        long t = SystemClock.uptimeMillis();
        // Down and up go through dispatchTouchEvent, so the view's own touch handling sees the
        // whole gesture. The 600 ms of looper time between them lets the long press fire, after
        // which lifting the finger must not count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 170, 80, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 170, 80, 0));
        assertNull(clicked[0]);
    }

    @Test
    public void aTrackRemovedFromTheAdapterLeavesTheTimeline() {
        // Tracks come from a mutable list, so the test can drop one after the view is already
        // shown.
        List<Track> tracks = new ArrayList<>();
        Adapter adapter = new Adapter() {
            public List<Track> getTracks() { return tracks; }
        };
        adapter.clips.add(new Clip("a", 0, 3_000_000));
        List<Clip> stickers = Collections.singletonList(new Clip("s", 0, 1_000_000));
        // A non-continuous lane, id 1, with one sticker at time 0. It is added after the main
        // track, so it is drawn below it.
        Track lane = new Track() {
            public int getId() { return 1; }
            public List<? extends TimelineClip> getClips() { return stickers; }
            public boolean isContinuous() { return false; }
        };
        tracks.add(adapter.main);
        tracks.add(lane);
        TimeLineView view = show(adapter);

        // the lane (below the 40 px header and the 100 px main row) goes, e.g. its last sticker deleted
        tracks.remove(lane);
        // refreshAll makes the view read the tracks again. y 190 lies in the middle of the lane's
        // old row (140 to 240 px), so without the lane the tap must hit no clip.
        view.refreshAll();
        TimelineClip[] clicked = new TimelineClip[1];
        view.setOnClipClickListener(clip -> clicked[0] = clip);
        long t = SystemClock.uptimeMillis();
        view.onTap(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 170, 190, 0));
        assertNull(clicked[0]);
    }
}
