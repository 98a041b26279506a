package com.cydalin.lib_common.module.edit.undo.impl;

import com.veltatix.sdk.utils.dataInfo.GraffitiInfo;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.util.UndoUtils;

import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.helper.GraffitiHelper;

/**
 * 涂鸦撤销/反撤销接口默认实现类
 */
public class GraffitiUndoImpl implements IUndoInterface {
    /**
     * Undoing an add removes the graffiti and clears the selection. Redoing it restores the
     * graffiti from the snapshot and selects it, or does nothing if the snapshot lacks it.
     */
    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean undo) {
        if (undo) {
            GraffitiHelper.removeGraffiti(undoInfo.clipId);
            EditManager.getInstance().setSelectedId(null);
        } else {
            GraffitiInfo info = UndoUtils.getGraffitiInfoById(undoInfo.dataSource, undoInfo.clipId);
            if (info == null) {
                return;
            }
            GraffitiHelper.addGraffiti(info);
            EditManager.getInstance().setSelectedId(info.getId());
        }
    }

    /**
     * This mirrors onClipAdd: undoing a removal restores the graffiti, and redoing it removes the
     * graffiti again. The restore swaps in the snapshot's list, which holds the graffiti in its
     * place, before the timeline effects are rebuilt from it.
     */
    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean undo) {
        if (undo) {
            GraffitiInfo info = UndoUtils.getGraffitiInfoById(undoInfo.dataSource, undoInfo.clipId);
            if (info == null) {
                return;
            }
            EditManager.getInstance().getTimelineDataSource().setGraffitiData(undoInfo.dataSource.getGraffitiData());
            GraffitiHelper.refreshFx();
            EditManager.getInstance().setSelectedId(info.getId());
        } else {
            GraffitiHelper.removeGraffiti(undoInfo.clipId);
            EditManager.getInstance().setSelectedId(null);
        }
    }

    /**
     * Graffiti modifications are not replayed.
     */
    @Override
    public void onClipModified(String curOpt, UndoInfo undoInfo, boolean undo) {

    }
}
