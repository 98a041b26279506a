/*
 * Undoes and redoes adding or removing a graffiti item. The add and remove handlers mirror each
 * other, and modification does nothing.
 */
package com.cydalin.videap.module.edit.undo.impl;

import com.veltatix.sdk.utils.dataInfo.GraffitiInfo;
import com.cydalin.videap.engine.edit.editor.EditManager;
import com.cydalin.videap.engine.player.GraffitiHelper;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.util.UndoUtils;

public class GraffitiUndoImpl implements IUndoInterface {

	@Override
	public void onClipAdd(UndoInfo undoInfo, boolean isUndo) {
		// Undo of an add removes the item by id and clears the selection. Redo looks the item up
		// in the snapshot, re-adds it and selects it.
		if (isUndo) {
			GraffitiHelper.removeGraffiti(undoInfo.clipId);
			EditManager.getInstance().selectClip((String) null);
		} else {
			GraffitiInfo graffitiInfo = UndoUtils.getGraffitiInfoById(undoInfo.dataSource, undoInfo.clipId);
			if (graffitiInfo == null) {
				return;
			}
			GraffitiHelper.addGraffiti(graffitiInfo);
			EditManager.getInstance().selectClip(graffitiInfo.getId());
		}
	}

	@Override
	public void onClipModified(String opt, UndoInfo info, boolean isUndo) {

	}

	@Override
	public void onClipRemove(UndoInfo undoInfo, boolean isUndo) {
		if (isUndo) {
			GraffitiInfo graffitiInfo = UndoUtils.getGraffitiInfoById(undoInfo.dataSource, undoInfo.clipId);
			// If the snapshot has no entry for this id, the timeline and the selection are left
			// untouched.
			if (graffitiInfo == null) {
				return;
			}
			GraffitiHelper.addGraffiti(graffitiInfo);
			EditManager.getInstance().selectClip(graffitiInfo.getId());
		} else {
			// Redo of a remove deletes the item again and clears the selection.
			GraffitiHelper.removeGraffiti(undoInfo.clipId);
			EditManager.getInstance().selectClip((String) null);
		}
	}
}
