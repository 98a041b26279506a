package app.editor.module.edit.timeline.refresh;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import app.core.common.module.edit.helper.MusicHelper;
import app.editor.module.edit.data.manager.EditManager;

/**
 * The older editor screen's preview: makes its timeline from the project's data, rebuilds tracks
 * after changes, redraws the frame at the play position, seeks, and tells whether the selected
 * clip's key frames can be edited here (the play position lies inside that clip).
 */
public final class PreviewRefresher {
    private PreviewRefresher() {
    }

    public static NvsTimeline createTimeline() {
        TimelineDataSource data = EditManager.getInstance().getTimelineData();
        return TimelineRefresher.createTimeline(data == null ? null : data.getVideoResolution());
    }

    public static void rebuildVideoTrack() {
        TimelineRefresher.rebuildMainTrack();
        refreshPreview();
    }

    public static void rebuildPipTracks() {
        TimelineRefresher.rebuildPipTrack();
        refreshPreview();
    }

    /** Shows the frame at the play position again. */
    public static void refreshPreview() {
        seekTo(EditManager.getInstance().getCurrentStamp());
    }

    public static void seekTo(long stamp) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (timeline == null || context == null) {
            return;
        }
        long at = Math.max(0, Math.min(stamp, Math.max(0, timeline.getDuration() - 1)));
        context.seekTimeline(timeline, at, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
    }

    public static boolean canEditKeyFrame() {
        EditManager manager = EditManager.getInstance();
        String id = manager.getSelectedId();
        TimelineDataSource data = manager.getTimelineData();
        if (id == null || data == null) {
            return false;
        }
        ClipInfo clip = data.getClipInfoById(id);
        if (clip == null) {
            clip = data.getCaptionInfoById(id);
        }
        if (clip == null) {
            clip = data.getStickerInfoById(id);
        }
        if (clip == null) {
            clip = data.getEffectClipInfoById(id);
        }
        if (clip == null) {
            clip = MusicHelper.getMusicInfo(id);
        }
        if (clip == null) {
            return false;
        }
        long stamp = manager.getCurrentStamp();
        return stamp >= clip.getInPoint() && stamp < clip.getOutPoint();
    }
}
