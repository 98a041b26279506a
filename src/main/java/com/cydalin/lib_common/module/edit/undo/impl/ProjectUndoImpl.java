/*
 * Restores project-wide settings from an undo snapshot. onClipModified picks a branch by operation
 * name, copies the matching part of undoInfo.dataSource into the live timeline data from
 * EditManager, and then asks TimelineRefresher to redraw. It handles three operations: main-track
 * mute, the cover, and the global adjust that covers both main clips and picture-in-picture. Any
 * other name has no effect. The isUndoOrRedoOp flag is not read, so undo and redo take the same
 * path, and adding or removing a clip does nothing here.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.TrackInfo;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import com.cydalin.mid.utils.CollectionUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.lib.edit.manager.cover.CoverEditor;

/**
 * 工程撤销
 */
public class ProjectUndoImpl implements IUndoInterface {


    @Override
    public void onClipAdd(UndoInfo info, boolean isUndoOrRedoOp) {

    }

    @Override
    public void onClipModified(String opName, UndoInfo undoInfo, boolean isUndoOrRedoOp) {
        if ("opt_project_mute_all".equals(opName)) {
            // 设置主轨是否静音被分发
            TimelineDataSource dataSource = EditManager.getInstance().getTimelineDataSource();
            TrackInfo trackInfo = dataSource.getMainTrackInfo();
            // With no live main track, the snapshot's mute flag is dropped and nothing is
            // refreshed; when the track exists, only its mute field is copied and its other fields
            // stay as they are.
            if (trackInfo != null) {
                trackInfo.mute = undoInfo.dataSource.getMainTrackInfo().mute;
                TimelineRefresher.refreshMainTrack();
            }
        } else if ("opt_project_cover_mod".equals(opName)) {
            // 封面变更
            TimelineDataSource dataSource = undoInfo.dataSource;
            if (dataSource == null) {
                return;
            }
            CoverEditor currentEditor = (CoverEditor) EditManager.getInstance().getCurrentEditor();
            if (currentEditor == null) {
                return;
            }
            // A manually chosen cover is reapplied from the snapshot; otherwise null is passed, so
            // no chosen cover stays set on the editor.
            if (dataSource.getCoverInfo().isCoverManualSelected()) {
                currentEditor.setCover(dataSource.getCoverInfo().getCover());
            } else {
                currentEditor.setCover(null);
            }
        } else if ("opt_project_adjust_all".equalsIgnoreCase(opName)) {
            // 全局调节 调节媒体 画中画
            EditManager.getInstance().getTimelineDataSource().setClipInfoData(0, undoInfo.dataSource.getClipInfoData(0));
            TimelineRefresher.refreshClip(undoInfo);

            // An empty snapshot list leaves the live picture-in-picture clips untouched; otherwise
            // the live list is cleared and refilled in place before the picture-in-picture
            // refresh.
            if (!CollectionUtils.isEmpty(undoInfo.dataSource.getPipClipInfoList())) {
                // 如果画中画不为空 则处理
                EditManager.getInstance().getTimelineDataSource().getPipClipInfoList().clear();
                EditManager.getInstance().getTimelineDataSource().getPipClipInfoList().addAll(undoInfo.dataSource.getPipClipInfoList());
                TimelineRefresher.refreshPip();
            }
            TimelineRefresher.refreshPreview();
        }
    }


    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean isUndoOrRedoOp) {

    }
}
