/*
 * Replays picture-in-picture changes from an undo snapshot. Add works on one clip, either removing
 * its video track or redrawing it. Modification and removal replace the whole pip list with the
 * snapshot's and refresh every pip.
 */
package com.cydalin.videap.module.edit.undo.impl;

import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.videap.engine.edit.editor.EditManager;
import com.cydalin.videap.engine.player.PreviewRefresher;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

public class PipUndoImpl implements IUndoInterface {

	@Override
	public void onClipAdd(UndoInfo undoInfo, boolean isUndo) {
		// With no snapshot or an empty pip list there is nothing to match clipId against, so the
		// call does nothing.
		if (undoInfo.dataSource == null || CollectionUtils
				.isEmpty(undoInfo.dataSource.getPipClipInfoList())) {
			return;
		}
		//删除
		if (isUndo) {
			NvsTimeline nvsTimeline = EditManager.getInstance().getTimeline();
			if (nvsTimeline == null) {
				return;
			}
			for (MediaClipInfo clipInfo : undoInfo.dataSource.getPipClipInfoList()) {
				if (TextUtils.equals(clipInfo.getId(), undoInfo.clipId)) {
					// Undo of an add removes the whole video track at the clip's stored track
					// index, not just the clip.
					nvsTimeline.removeVideoTrack(clipInfo.getTrackIndex());
					break;
				}
			}
		} else {
			for (MediaClipInfo clipInfo : undoInfo.dataSource.getPipClipInfoList()) {
				if (TextUtils.equals(clipInfo.getId(), undoInfo.clipId)) {
					PreviewRefresher.updatePip(clipInfo);
					EditManager.getInstance().selectClip(undoInfo.clipId);
					break;
				}
			}
		}
	}

	@Override
	public void onClipModified(String opt, UndoInfo undoInfo, boolean isUndo) {
		// The list is cleared and refilled in place, so the edit data keeps the same list object.
		EditManager.getInstance().getEditData().getPipClipInfoList().clear();
		EditManager.getInstance().getEditData()
				.getPipClipInfoList().addAll(undoInfo.dataSource.getPipClipInfoList());
		PreviewRefresher.refreshPip();
	}

	@Override
	public void onClipRemove(UndoInfo undoInfo, boolean isUndo) {
		EditManager.getInstance().getEditData().getPipClipInfoList().clear();
		EditManager.getInstance().getEditData()
				.getPipClipInfoList().addAll(undoInfo.dataSource.getPipClipInfoList());
		PreviewRefresher.refreshPip();
		// Only undo of a remove selects the restored clip; redo leaves the selection as it was.
		if (isUndo) {
			EditManager.getInstance().selectClip(undoInfo.clipId);
		}
	}
}
