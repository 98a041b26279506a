package com.cydalin.videap.module.camera.home.boom;

import android.content.Context;
import android.util.AttributeSet;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

/**
 * The boomerang preview's player: the video SDK's live window showing a timeline, playing it from
 * where it stands to its end, seeking in it, and telling the time it is at while it plays.
 */
public class LiveWindow extends NvsLiveWindowExt implements NvsStreamingContext.PlaybackCallback2 {

    /** The time of the timeline the window shows, while it plays. */
    public interface TimeChangeListener {
        void onTimeChanged(long time);
    }

    private TimeChangeListener timeChangeListener;
    private NvsTimeline connected;

    public LiveWindow(Context context) {
        super(context);
    }

    public LiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the whole picture and follows the playback's time. */
    public void init() {
        setFillMode(FILLMODE_PRESERVEASPECTFIT);
        NvsStreamingContext.getInstance().setPlaybackCallback2(this);
    }

    public void setLiveWindowTimeChangeListener(TimeChangeListener listener) {
        timeChangeListener = listener;
    }

    private NvsStreamingContext show(NvsTimeline timeline) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (connected != timeline) {
            context.connectTimelineWithLiveWindowExt(timeline, this);
            connected = timeline;
        }
        return context;
    }

    /** Plays from the current time to the end, from the start when it stands at the end. */
    public void play(NvsTimeline timeline) {
        if (timeline == null) {
            return;
        }
        NvsStreamingContext context = show(timeline);
        long from = context.getTimelineCurrentPosition(timeline);
        if (from >= timeline.getDuration()) {
            from = 0;
        }
        context.playbackTimeline(timeline, from, timeline.getDuration(), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
    }

    public void seek(NvsTimeline timeline, long time) {
        if (timeline == null) {
            return;
        }
        show(timeline).seekTimeline(timeline, time, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
    }

    /** Shows the picture at the current time again. */
    public void refresh(NvsTimeline timeline) {
        if (timeline == null) {
            return;
        }
        seek(timeline, NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline));
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long position) {
        if (timeline == connected && timeChangeListener != null) {
            timeChangeListener.onTimeChanged(position);
        }
    }
}
