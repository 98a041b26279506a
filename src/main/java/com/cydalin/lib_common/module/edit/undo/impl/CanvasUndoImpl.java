/*
 * Restores canvas state on undo and redo, but only for modifications; add and remove do nothing. A
 * modification rewrites the first clip's canvas from the snapshot and then resyncs the clips on
 * the timeline.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import com.meicam.sdk.NvsTimeline;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import shared.lib.common.engine.timeline.TimelineSyncHelper;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.helper.CanvasClipUpdater;

/**
 * 画布撤销/反撤销接口默认实现类
 */
public class CanvasUndoImpl implements IUndoInterface {

    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean undo) {

    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean undo) {

    }

    @Override
    public void onClipModified(String curOpt, UndoInfo undoInfo, boolean undo) {
        if (undoInfo == null || undoInfo.dataSource == null) {
            return;
        }
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        // Only the clip at index 0 takes the snapshot's canvas. syncClips then receives the
        // manager's live clip list, not the snapshot's.
        CanvasClipUpdater.updateCanvasClip(timeline, undoInfo.dataSource.getClipInfoData(0), 0);
        TimelineSyncHelper.getInstance().syncClips(timeline, EditManager.getInstance().getClipData(), 0);
    }

}
