/*
 * Undoes or redoes project-wide edits by copying state from the snapshot in info.dataSource into
 * the live data source held by EditManager, then asking PreviewRefresher or the timeline view to
 * redraw. The packageType string picks the branch, and any other type does nothing. No method here
 * reads isUndo, so undo and redo both restore whatever snapshot they are given. Clip add and
 * remove do nothing.
 */
package com.cydalin.videap.module.edit.undo.impl;

import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.TrackInfo;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.engine.refresh.PreviewRefresher;
import com.cydalin.videap.module.edit.timelineview.TimelineView;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

public class ProjectUndoImpl implements IUndoInterface {

    @Override
    public void onClipAdd(UndoInfo info, boolean isUndo) {

    }

    @Override
    public void onClipModified(String packageType, UndoInfo info, boolean isUndo) {
        if ("opt_project_mute_all".equals(packageType)) {
            // Only the main track's mute flag is carried over. The live track object stays in
            // place, and then the audio mute state is refreshed.
            TrackInfo videoTrack = EditManager.getInstance().getDataSource().getMainTrackInfo();
            if (videoTrack != null) {
                TrackInfo destVideoTrack = info.dataSource.getMainTrackInfo();
                videoTrack.mute = destVideoTrack.mute;
                PreviewRefresher.refreshAudioMute();
            }
        } else if ("opt_project_cover_mod".equals(packageType)) {
            TimelineDataSource destSource = info.dataSource;
            if (destSource == null) {
                return;
            }
            TimelineView timelineView = (TimelineView) EditManager.getInstance().getTimelineView();
            if (timelineView == null) {
                return;
            }
            // A cover is restored only when the snapshot marks it as manually selected. Otherwise
            // the view's cover is set to null.
            if (destSource.getCoverInfo().isCoverManualSelected()) {
                timelineView.setCover(destSource.getCoverInfo().getCover());
            } else {
                timelineView.setCover(null);
            }
        } else if ("opt_project_adjust_all".equalsIgnoreCase(packageType)) {
            // Clip data at index 0 is replaced before any refresh. The picture-in-picture list is
            // cleared and refilled only when the snapshot's list is non-empty, so an empty
            // snapshot list leaves the live list as it was.
            EditManager.getInstance().getDataSource().setClipInfoData(0, info.dataSource.getClipInfoData(0));

            PreviewRefresher.refreshClipInfo(info);

            if (!CollectionUtils.isEmpty(info.dataSource.getPipClipInfoList())) {
                EditManager.getInstance().getDataSource().getPipClipInfoList().clear();
                EditManager.getInstance().getDataSource().getPipClipInfoList().addAll(info.dataSource.getPipClipInfoList());
                PreviewRefresher.refreshPip();
            }

            PreviewRefresher.refreshPreview();
        }
    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndo) {

    }
}
