/*
 * Restores the canvas after an undo or redo of a canvas change; add and remove are left empty.
 */
package com.cydalin.videap.module.edit.undo.impl;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.edit.canvas.CanvasHelper;
import com.cydalin.videap.engine.edit.editor.EditManager;
import com.cydalin.videap.engine.player.ClipCounter;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

public class CanvasUndoImpl implements IUndoInterface {

	@Override
	public void onClipAdd(UndoInfo undoInfo, boolean isUndo) {

	}

	@Override
	public void onClipModified(String opt, UndoInfo undoInfo, boolean isUndo) {
		if (undoInfo == null || undoInfo.dataSource == null) {
			return;
		}
		NvsTimeline nvsTimeline =
				EditManager.getInstance().getTimeline();
		if (nvsTimeline == null) {
			return;
		}
		// Only the first clip (index 0) of the snapshot is rebuilt, and then the canvas held by
		// EditManager is reapplied at that same index.
		ClipCounter.updateClip(nvsTimeline, undoInfo.dataSource.getClipInfoData(0), 0);
		CanvasHelper.getInstance()
				.applyCanvas(nvsTimeline, EditManager.getInstance().getCanvas(), 0);
	}

	@Override
	public void onClipRemove(UndoInfo undoInfo, boolean isUndo) {

	}
}
