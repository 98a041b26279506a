/*
 * Restores filter state on undo and redo through modifications only; add and remove are empty.
 * Each option reapplies filters from the snapshot by clip id. Every path, including unknown
 * options, ends with refreshFilters. The undo flag is unused because the snapshot is the target
 * state.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;
import com.cydalin.lib_common.module.common.helper.FilterHelper;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.util.UndoUtils;

import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.filter.FilterInfo;
import app.editor.module.edit.helper.CanvasClipUpdater;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 滤镜撤销/反撤销接口默认实现类
 */
public class FilterUndoImpl implements IUndoInterface {
    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean undo) {

    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean undo) {

    }

    @Override
    public void onClipModified(String curOpt, UndoInfo undoInfo, boolean undo) {
        switch (curOpt) {
            case "opt_filter_clip_mod_add":                 // 添加、切换滤镜
                FilterInfo filterInfo = UndoUtils.getFilterInfoById(undoInfo.dataSource, undoInfo.clipId);
                // If the snapshot has no filter for this clip, the restored state had none, so the
                // live filter is removed rather than kept.
                if (filterInfo != null) {
                    FilterHelper.addFilter(undoInfo.clipId, filterInfo, filterInfo.getIntensity());
                } else {
                    FilterHelper.removeFilter(undoInfo.clipId);
                }
                break;
            case "opt_filter_clip_mod_intensity":       // 修改滤镜强度
                filterInfo = UndoUtils.getFilterInfoById(undoInfo.dataSource, undoInfo.clipId);
                // Only the intensity changes. A missing snapshot entry leaves the live filter
                // untouched.
                if (filterInfo != null) {
                    FilterHelper.updateFilterIntensity(undoInfo.clipId, filterInfo.getIntensity());
                }
                break;
            case "opt_filter_clip_mod_apply_all":       // 一键应用到全部片段
                ConcurrentHashMap<String, VideoClipFxInfo> fxInfoMap = undoInfo.dataSource.getVideoClipFxMap();
                // A null or empty map means no clip had a filter, so filters are removed from
                // every clip in one call.
                if (fxInfoMap == null || fxInfoMap.isEmpty()) {
                    FilterHelper.removeFilterFromAll();
                } else {
                    // Each id from getFilterIds is looked up in the map. Ids missing from the map
                    // lose their filter. Ids present get a FilterInfo rebuilt from the stored
                    // VideoClipFxInfo, applied at its stored intensity.
                    for (String fid : CanvasClipUpdater.getFilterIds()) {
                        VideoClipFxInfo fxInfo = fxInfoMap.get(fid);
                        if (fxInfo == null) {
                            FilterHelper.removeFilter(fid);
                            continue;
                        }
                        filterInfo = new FilterInfo();
                        filterInfo.setCartoon(fxInfo.isCartoon());
                        filterInfo.setStrokeOnly(fxInfo.isStrokeOnly());
                        filterInfo.setGrayScale(fxInfo.isGrayScale());
                        filterInfo.setIntensity(fxInfo.getFxIntensity());
                        filterInfo.setFxPackageId(fxInfo.getFxPackageId());
                        filterInfo.setFilterMode(fxInfo.getFxMode());
                        FilterHelper.addFilter(fid, filterInfo, filterInfo.getIntensity());
                    }
                }
                break;
            default:
                break;
        }
        TimelineRefresher.refreshFilters();
    }
}
