/*
 * Restores main-track clips on undo or redo. onClipModified copies the snapshot's clip list at
 * index 0 into the live data source, redraws the clips, and then refreshes the preview. Add and
 * remove do nothing.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
/**
 * 视频的分发 f(;ω;`)
 */
public class VideoUndoImpl implements IUndoInterface {

    @Override
    public void onClipAdd(UndoInfo info, boolean isUndoOrRedoOp) {
    }

    @Override
    public void onClipModified(String opName, UndoInfo undoInfo, boolean isUndoOrRedoOp) {
        // The operation name and direction are ignored, so every modify takes this same path.
        EditManager.getInstance().getTimelineDataSource().setClipInfoData(0,undoInfo.dataSource.getClipInfoData(0));
        TimelineRefresher.refreshClip(undoInfo);
        TimelineRefresher.refreshPreview();
    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndoOrRedoOp) {
    }

}
