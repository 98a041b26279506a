package shared.lib.common.engine.timeline;

import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;

import java.util.List;

import lib.sdk.common.util.NvsIdHelper;

/** Keeps the SDK objects in step with the older editor's data: the engine, camera sides, clip spans. */
public class TimelineSyncHelper {
    private static final TimelineSyncHelper INSTANCE = new TimelineSyncHelper();

    public static TimelineSyncHelper getInstance() {
        return INSTANCE;
    }

    public NvsStreamingContext getStreamingContext() {
        return NvsStreamingContext.getInstance();
    }

    /** Device 0 of the engine is the back camera. */
    public boolean isBackCamera(int cameraFacing) {
        return cameraFacing == 0;
    }

    /** Gives each clip of the track the span and id of its data item, in order. */
    public void syncClips(NvsTimeline timeline, List<MediaClipInfo> clips, int trackIndex) {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(trackIndex);
        if (track == null || clips == null) {
            return;
        }
        for (int i = 0; i < clips.size() && i < track.getClipCount(); i++) {
            MediaClipInfo info = clips.get(i);
            NvsVideoClip clip = track.getClipByIndex(i);
            NvsIdHelper.setId(clip, info.getId());
            clip.changeTrimInPoint(info.getTrimIn(), true);
            clip.changeTrimOutPoint(info.getTrimOut(), true);
        }
    }
}
