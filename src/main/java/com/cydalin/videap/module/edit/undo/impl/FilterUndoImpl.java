/*
 * Replays filter changes from an undo snapshot, for one clip, for all clips at once, or for
 * intensity alone, and then refreshes the filters in the preview. Add and remove are empty.
 */
package com.cydalin.videap.module.edit.undo.impl;

import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.cydalin.videap.engine.player.ClipCounter;
import com.cydalin.videap.engine.player.PreviewRefresher;
import com.cydalin.videap.module.common.helper.FilterHelper;
import com.cydalin.videap.module.edit.filter.FilterInfo;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.util.UndoUtils;

import java.util.concurrent.ConcurrentHashMap;

public class FilterUndoImpl implements IUndoInterface {

	@Override
	public void onClipAdd(UndoInfo undoInfo, boolean isUndo) {

	}

	@Override
	public void onClipModified(String opt, UndoInfo undoInfo, boolean isUndo) {
		switch (opt) {
			case "opt_filter_clip_mod_add":
				FilterInfo filterData =
						UndoUtils.getFilterInfoById(undoInfo.dataSource, undoInfo.clipId);
				// A filter found in the snapshot is reapplied with its intensity. If none is
				// found, the clip had no filter in that state, so its filter is removed.
				if (filterData != null) {
					FilterHelper.addFilter(undoInfo.clipId, filterData, filterData.getIntensity());
				} else {
					FilterHelper.removeFilter(undoInfo.clipId);
				}
				break;
			case "opt_filter_clip_mod_apply_all":
				ConcurrentHashMap<String, VideoClipFxInfo> videoClipFxInfoMap = undoInfo.dataSource.getVideoClipFxMap();
				// A missing or empty map means no clip had a filter, so filters are cleared
				// everywhere.
				if (videoClipFxInfoMap == null || videoClipFxInfoMap.isEmpty()) {
					FilterHelper.removeFilterFromAll();
				} else {
					// Each clip id from ClipCounter is matched against the map. Ids that are
					// missing lose their filter, and the others get a FilterInfo rebuilt from the
					// stored fields.
					for (String id : ClipCounter.getFilterClipIds()) {
						VideoClipFxInfo fxInfo = videoClipFxInfoMap.get(id);
						if (fxInfo == null) {
							FilterHelper.removeFilter(id);
						} else {
							FilterInfo info = new FilterInfo();
							info.setCartoon(fxInfo.isCartoon());
							info.setStrokeOnly(fxInfo.isStrokeOnly());
							info.setGrayScale(fxInfo.isGrayScale());
							info.setFxIntensity(fxInfo.getFxIntensity());
							info.setFxPackageId(fxInfo.getFxPackageId());
							info.setFxMode(fxInfo.getFxMode());
							FilterHelper.addFilter(id, info, info.getIntensity());
						}
					}
				}
				break;
			case "opt_filter_clip_mod_intensity":
				filterData = UndoUtils.getFilterInfoById(undoInfo.dataSource, undoInfo.clipId);
				if (filterData != null) {
					FilterHelper
							.updateFilterIntensity(undoInfo.clipId, filterData.getIntensity());
				}
				break;
			default:
				break;
		}
		// Runs after every opt, including unknown ones.
		PreviewRefresher.refreshFilters();
	}

	@Override
	public void onClipRemove(UndoInfo undoInfo, boolean isUndo) {

	}
}
