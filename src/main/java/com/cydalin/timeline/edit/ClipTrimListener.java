package com.cydalin.timeline.edit;

import com.cydalin.videap.R;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.timeline.TimelineClip;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;

import app.common.ResourceUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import lib.shared.timeline.ClipView;
import lib.shared.timeline.listener.OnClipTrimListener;

/**
 * Trimming a clip on the timeline: while dragging an edge the move is kept inside the clip's media
 * (and at least a tenth of a second long); when released the clip's new span is written to the
 * project, the timeline is rebuilt, an undo step is added and the editor is told.
 */
public class ClipTrimListener implements OnClipTrimListener {
    public interface ClipTrimCallback {
        void onTrimFinished(TimelineClip clip);
    }

    public static final long MIN_LENGTH_US = 100_000;

    private final EditTimelineAdapter adapter;
    private final ClipTrimCallback callback;

    public ClipTrimListener(EditTimelineAdapter adapter, ClipTrimCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public int onTrimming(ClipView clipView, int side, int offsetX) {
        TimelineClip clip = clipView.getClip();
        float scale = adapter.getFrame2PxScale();
        if (clip == null || scale <= 0) {
            return 0;
        }
        long dt = (long) (offsetX / scale);
        long wanted = dt;
        long span = clip.getEnd() - clip.getStart();
        if (side == 0) {
            long start = clip.getStart() + dt;
            if (start < 0 && !clip.isInfiniteLength()) {
                dt = -clip.getStart();
            }
            if (span - dt < MIN_LENGTH_US) {
                dt = span - MIN_LENGTH_US;
            }
        } else {
            long end = clip.getEnd() + dt;
            if (!clip.isInfiniteLength() && clip.getLength() > 0 && end > clip.getLength()) {
                dt = clip.getLength() - clip.getEnd();
            }
            if (span + dt < MIN_LENGTH_US) {
                dt = MIN_LENGTH_US - span;
            }
        }
        // a move no limit cuts keeps its pixels (to microseconds and back would truncate it)
        return dt == wanted ? offsetX : (int) (dt * scale);
    }

    @Override
    public void onTrimEnd(ClipView clipView, int side, int offset) {
        TimelineClip clip = clipView.getClip();
        if (!(clip instanceof ClipInfo)) {
            return;
        }
        ClipInfo info = (ClipInfo) clip;
        long span = Math.max(MIN_LENGTH_US, info.getEnd() - info.getStart());
        if (!(info instanceof MediaClipInfo && ((MediaClipInfo) info).getTrackIndex() == 0)) {
            info.setOutPoint(info.getInPoint() + span);
        }
        TimelineRefresher.refresh();
        adapter.notifyDataChanged();
        EditManager.getInstance().notifyChanged();
        UndoManager.getInstance().addUndoInfo(new UndoInfo(undoOp(info, side == 0 ? "trim_left" : "trim_right"), info.getId(),
                ResourceUtils.getString(side == 0 ? R.string.opt_name_trim_left : R.string.opt_name_trim_right)));
        if (callback != null) {
            callback.onTrimFinished(clip);
        }
    }

    /** The undo operation name of a change to that clip's row ("opt_<row>_clip_<change>"). */
    public static String undoOp(com.veltatix.sdk.utils.dataInfo.ClipInfo info, String change) {
        String row;
        if (info instanceof com.veltatix.sdk.utils.dataInfo.CaptionInfo) {
            row = "caption";
        } else if (info instanceof com.veltatix.sdk.utils.dataInfo.StickerInfo) {
            row = "sticker";
        } else if (info instanceof com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo) {
            row = "effect";
        } else if (info instanceof com.veltatix.sdk.utils.dataInfo.MusicInfo) {
            row = info.getType() == 4 ? "music" : "sound";
        } else if (info instanceof MediaClipInfo && ((MediaClipInfo) info).getTrackIndex() != 0) {
            row = "pip";
        } else {
            row = "video";
        }
        return "opt_" + row + "_clip_" + change;
    }
}
