package app.core.common.module.edit.helper;

import com.meicam.sdk.NvsTimeline;

import app.editor.module.edit.timeline.refresh.TimelineRefresher;

/** Music and sound clips of the older editor's project on the timeline's audio tracks. */
public class MusicHelper {

    public static void refreshMusic(NvsTimeline timeline) {
        TimelineRefresher.refreshAudio(timeline);
    }

    public static void updateSound(NvsTimeline timeline) {
        TimelineRefresher.refreshAudio(timeline);
    }
}
