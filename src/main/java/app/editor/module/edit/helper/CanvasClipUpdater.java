package app.editor.module.edit.helper;

import android.text.TextUtils;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import java.util.ArrayList;
import java.util.List;

import app.editor.module.edit.data.manager.EditManager;
import lib.sdk.common.util.NvsIdHelper;

/**
 * Finds the SDK clip of a video or picture clip of the older editor's project, counts and lists
 * them, and applies the canvas background (colour, blur or picture) of each clip.
 */
public class CanvasClipUpdater {
    /** Name of the clip effect that draws the canvas background behind a clip. */
    public static final String BACKGROUND_FX = "Background";

    /** The SDK clip with this id on any video track of the current timeline, or null. */
    public static NvsVideoClip getClip(String clipId) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null || TextUtils.isEmpty(clipId)) {
            return null;
        }
        for (int t = 0; t < timeline.videoTrackCount(); t++) {
            NvsVideoTrack track = timeline.getVideoTrackByIndex(t);
            for (int i = 0; i < track.getClipCount(); i++) {
                NvsVideoClip clip = track.getClipByIndex(i);
                if (TextUtils.equals(NvsIdHelper.getId(clip), clipId)) {
                    return clip;
                }
            }
        }
        return null;
    }

    public static NvsVideoClip findClip(String clipId) {
        return getClip(clipId);
    }

    private static List<MediaClipInfo> allClips() {
        TimelineDataSource data = EditManager.getInstance().getTimelineDataSource();
        List<MediaClipInfo> all = new ArrayList<>();
        ArrayList<MediaClipInfo> main = data.getClipInfoData(0);
        if (main != null) {
            all.addAll(main);
        }
        if (data.getPipClipInfoList() != null) {
            all.addAll(data.getPipClipInfoList());
        }
        return all;
    }

    /** How many clips of the project are videos (kind 0) or pictures (kind 1), main track and pip. */
    public static int getClipCount(int kind) {
        int count = 0;
        for (MediaClipInfo clip : allClips()) {
            int type = clip.getType();
            boolean picture = type == ClipType.TYPE_CLIP_IMAGE || type == ClipType.TYPE_CLIP_PIP_IMAGE || type == ClipType.TYPE_CLIP_GIF;
            if (kind == 1 ? picture : !picture) {
                count++;
            }
        }
        return count;
    }

    /** Ids of every clip a filter can be put on: the main track's and the pip clips. */
    public static List<String> getFilterIds() {
        List<String> ids = new ArrayList<>();
        for (MediaClipInfo clip : allClips()) {
            ids.add(clip.getId());
        }
        return ids;
    }

    /** Gives each SDK clip of the track the canvas background its data item holds. */
    public static void updateCanvasClip(NvsTimeline timeline, List<MediaClipInfo> clips, int trackIndex) {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(trackIndex);
        if (track == null || clips == null) {
            return;
        }
        for (int i = 0; i < clips.size() && i < track.getClipCount(); i++) {
            applyBackground(track.getClipByIndex(i), clips.get(i).getBackgroundInfo());
        }
    }

    public static void applyBackground(NvsVideoClip clip, ClipBackgroundInfo info) {
        if (clip == null) {
            return;
        }
        for (int i = clip.getRawFxCount() - 1; i >= 0; i--) {
            if (BACKGROUND_FX.equals(clip.getRawFxByIndex(i).getBuiltinVideoFxName())) {
                clip.removeRawFx(i);
            }
        }
        if (info == null || ClipBackgroundInfo.MODE_NONE.equals(info.getMode())) {
            return;
        }
        NvsVideoFx fx = clip.appendRawBuiltinFx(BACKGROUND_FX);
        fx.setStringVal("Mode", info.getMode());
        if (ClipBackgroundInfo.MODE_COLOR.equals(info.getMode()) && info.getColor() != null) {
            NvsColor c = info.getColor();
            fx.setColorVal("Color", c);
        } else if (ClipBackgroundInfo.MODE_BLUR.equals(info.getMode())) {
            fx.setFloatVal("Blur", info.getBlurValue());
        } else if (ClipBackgroundInfo.MODE_IMAGE.equals(info.getMode())) {
            fx.setStringVal("Image", info.getImagePath());
        }
    }
}
