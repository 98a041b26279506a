/*
 * Restores picture-in-picture clips on undo and redo. Undoing an add removes the video track of
 * the clip found by clipId in the snapshot. Redoing it refreshes that clip from the snapshot and
 * selects it. Removal and modification replace the live clip list with the snapshot's and rebuild
 * all pip tracks.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import com.cydalin.mid.utils.CollectionUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;

/**
 * 画中画撤销/反撤销接口默认实现类
 */
public class PipUndoImpl implements IUndoInterface {

    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean undo) {
        // In either direction, the call ends if the snapshot is absent or its pip list is empty.
        if (undoInfo.dataSource == null || CollectionUtils.isEmpty(undoInfo.dataSource.getPipClipInfoList())) {
            return;
        }
        if (undo) {     // 撤销
            NvsTimeline timeline = EditManager.getInstance().getTimeline();
            if (timeline == null) {
                return;
            }
            for (MediaClipInfo mediaClipInfo : undoInfo.dataSource.getPipClipInfoList()) {
                if (!TextUtils.equals(mediaClipInfo.getId(), undoInfo.clipId)) {
                    continue;
                }
                // The track index stored in the snapshot's entry picks which track is removed.
                // Only the first entry with a matching id is used.
                timeline.removeVideoTrack(mediaClipInfo.getTrackIndex());
                break;
            }
        } else {        // 撤销的反撤销
            for (MediaClipInfo mediaClipInfo : undoInfo.dataSource.getPipClipInfoList()) {
                if (!TextUtils.equals(mediaClipInfo.getId(), undoInfo.clipId)) {
                    continue;
                }
                TimelineRefresher.refreshPipClip(mediaClipInfo);
                EditManager.getInstance().setSelectedId(undoInfo.clipId);
                break;
            }
        }
    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean undo) {
        // Clearing and refilling keeps the list object the data source holds while giving it the
        // snapshot's contents. The selection is restored only on undo.
        EditManager.getInstance().getDataSource().getPipClipInfoList().clear();
        EditManager.getInstance().getDataSource().getPipClipInfoList().addAll(undoInfo.dataSource.getPipClipInfoList());
        TimelineRefresher.refreshPipTracks();
        if (undo) {
            EditManager.getInstance().setSelectedId(undoInfo.clipId);
        }
    }

    @Override
    public void onClipModified(String curOpt, UndoInfo undoInfo, boolean undo) {
        // Every modification, whatever curOpt is, restores the full snapshot list and rebuilds the
        // pip tracks. The selection is not changed.
        EditManager.getInstance().getDataSource().getPipClipInfoList().clear();
        EditManager.getInstance().getDataSource().getPipClipInfoList().addAll(undoInfo.dataSource.getPipClipInfoList());
        TimelineRefresher.refreshPipTracks();
    }
}
