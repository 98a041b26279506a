/*
 * Undoes or redoes video edits by writing the snapshot's clip data at index 0 into the live data
 * source, then refreshing clip info and the preview. isUndo and packageType are ignored, and add
 * and remove do nothing.
 */
package com.cydalin.videap.module.edit.undo.impl;

import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.engine.refresh.PreviewRefresher;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

public class VideoUndoImpl implements IUndoInterface {
    @Override
    public void onClipAdd(UndoInfo info, boolean isUndo) {

    }

    @Override
    public void onClipModified(String packageType, UndoInfo info, boolean isUndo) {
        // The live clip data is replaced first, then clip info and the preview are refreshed in
        // that order.
        EditManager.getInstance().getDataSource().setClipInfoData(0, info.dataSource.getClipInfoData(0));
        PreviewRefresher.refreshClipInfo(info);
        PreviewRefresher.refreshPreview();
    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndo) {

    }
}
