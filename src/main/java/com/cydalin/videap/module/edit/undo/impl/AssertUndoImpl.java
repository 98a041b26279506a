/*
 * Handles undo and redo callbacks by pushing the snapshot in an UndoInfo back onto the live
 * timeline. Only modification does real work: it rebuilds the clip, then the stickers and effects,
 * from the snapshot. Add and remove just log.
 */
package com.cydalin.videap.module.edit.undo.impl;

import android.util.Log;

import com.meicam.sdk.NvsTimeline;
import com.cydalin.videap.engine.edit.editor.EditManager;
import com.cydalin.videap.engine.player.PreviewRefresher;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

public class AssertUndoImpl implements IUndoInterface {
	private static final String TAG = AssertUndoImpl.class.getSimpleName();

	@Override
	public void onClipAdd(UndoInfo undoInfo, boolean isUndo) {
		if (undoInfo == null) {
			return;
		}
		Log.d(TAG, "onClipAdd: " + isUndo + ",info " + undoInfo.toString());
	}

	@Override
	public void onClipModified(String opt, UndoInfo undoInfo, boolean isUndo) {
		Log.d(TAG, "onClipModified: " + undoInfo);
		// A missing snapshot or a missing timeline ends the call before any refresh, so nothing is
		// partly applied.
		if (undoInfo == null || undoInfo.dataSource == null) {
			return;
		}
		NvsTimeline nvsTimeline =
				EditManager.getInstance().getTimeline();
		if (nvsTimeline == null) {
			return;
		}
		PreviewRefresher.updateClip(undoInfo);
		PreviewRefresher.updateStickers(nvsTimeline, undoInfo.dataSource.getStickerData());
		PreviewRefresher.updateFxEffects(nvsTimeline, undoInfo.dataSource.getFxEffectClipInfoList());
	}

	@Override
	public void onClipRemove(UndoInfo undoInfo, boolean isUndo) {
		Log.d(TAG, "onClipRemove: " + isUndo);
	}
}
