/*
 * Ends a long-press drag of a clip block and writes the move into EditManager's timeline data.
 * While dragging, onDragging keeps the block in its row. When it is dropped, onDragEnd either
 * changes the clip's place in the main track's list or shifts its in and out points. Then, in
 * order, the timeline is rebuilt, the adapter lays its rows out again, EditManager's listeners are
 * told, and an undo step named through ClipTrimListener.undoOp is recorded.
 */
package com.cydalin.timeline.edit;

import com.cydalin.videap.R;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.timeline.TimelineClip;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;

import java.util.ArrayList;

import app.common.ResourceUtils;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import lib.shared.timeline.ClipView;
import lib.shared.timeline.listener.OnClipDragListener;

/**
 * Moving clips on the timeline by long press: a main-track clip moves to the place it is dropped
 * in the track's order; a clip of another row moves in time by the drop offset (not before 0).
 * The project is updated, the timeline rebuilt and an undo step added.
 */
public class ClipDragListener implements OnClipDragListener {
    private final EditTimelineAdapter adapter;

    public ClipDragListener(EditTimelineAdapter adapter, Object host) {
        this.adapter = adapter;
    }

    @Override
    public void onDragStart(ClipView clipView) {
    }

    @Override
    public int[] onDragging(ClipView clipView, int offsetX, int offsetY) {
        // Only the horizontal offset passes through; the vertical part is forced to 0, so a block
        // can never leave its row.
        return new int[]{offsetX, 0};
    }

    @Override
    public void onDragEnd(ClipView clipView, int offset) {
        TimelineClip clip = clipView.getClip();
        // Only project clips can be written back; any other TimelineClip returns without touching
        // data, relayout or undo.
        if (!(clip instanceof ClipInfo)) {
            return;
        }
        ClipInfo info = (ClipInfo) clip;
        if (info instanceof MediaClipInfo && ((MediaClipInfo) info).getTrackIndex() == 0) {
            ArrayList<MediaClipInfo> main = EditManager.getInstance().getTimelineData().getClipInfoData(0);
            int from = main.indexOf(info);
            // The view's height serves as the width of one place, and at least 1 so the division
            // never fails. For example, with height 96 an offset of 150 gives 150 / 96 ≈ 1.56,
            // which rounds to 2, so the clip moves two places on; from 3 in 5 clips with offset
            // -400 gives -4, clamped to index 0.
            int width = Math.max(1, clipView.getViewHeight());
            int to = Math.max(0, Math.min(main.size() - 1, from + Math.round(offset / (float) width)));
            // A clip not found in the list, or one dropped back on its own place, only gets a
            // relayout, so the block snaps back; no undo step is added.
            if (from < 0 || to == from) {
                adapter.notifyDataChanged();
                return;
            }
            // After the removal the list is one shorter, so a target of size - 1 appends the clip
            // at the end.
            main.remove(from);
            main.add(to, (MediaClipInfo) info);
        } else {
            float scale = adapter.getFrame2PxScale();
            // Here scale is pixels per microsecond, and the cast truncates toward zero. For
            // example, at 0.0001 px/µs an offset of 50 px gives 500000 µs; a scale of 0 or less
            // moves nothing.
            long dt = scale <= 0 ? 0 : (long) (offset / scale);
            // The span is kept: only the in point is clamped at 0, and the out point follows it.
            // For example, in 200000 with dt -500000 gives in 0 and out equal to the old length.
            long length = info.getOutPoint() - info.getInPoint();
            long in = Math.max(0, info.getInPoint() + dt);
            info.setInPoint(in);
            info.setOutPoint(in + length);
        }
        TimelineRefresher.refresh();
        adapter.notifyDataChanged();
        EditManager.getInstance().notifyChanged();
        UndoManager.getInstance().addUndoInfo(new UndoInfo(ClipTrimListener.undoOp(info, "mod"), info.getId(), ResourceUtils.getString(R.string.edit_operation_move)));
    }
}
