/*
 * Handles undo and redo for assets. Add and remove only write a log entry. A modification rebuilds
 * the clip, the stickers and the effects on the current timeline from the snapshot held in the
 * undo record. onClipModified never reads the undo flag, so both directions restore the snapshot.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import android.util.Log;

import com.meicam.sdk.NvsTimeline;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;

/**
 * 素材撤销/反撤销接口实现类
 */
public class AssertUndoImpl implements IUndoInterface {
    public static final String TAG = "AssertUndoImpl";

    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean undo) {
        // A null record is skipped before logging, because building the message calls toString on
        // it.
        if (undoInfo == null) {
            return;
        }
        Log.d(TAG, "onClipAdd: " + undo + ",info " + undoInfo.toString());
    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean undo) {
        Log.d(TAG, "onClipRemove: " + undo);
    }

    @Override
    public void onClipModified(String curOpt, UndoInfo undoInfo, boolean undo) {
        Log.d(TAG, "onClipModified: " + undoInfo);
        // Nothing is refreshed without a snapshot or before a timeline exists. The clip is
        // refreshed first, then stickers and effects are rebuilt from the same snapshot's lists.
        if (undoInfo != null && undoInfo.dataSource != null) {
            NvsTimeline timeline = EditManager.getInstance().getTimeline();
            if (timeline == null) {
                return;
            }
            TimelineRefresher.refreshClip(undoInfo);
            TimelineRefresher.refreshStickers(timeline, undoInfo.dataSource.getStickerData());  // 贴纸
            TimelineRefresher.refreshFxEffects(timeline, undoInfo.dataSource.getFxEffectClipInfoList()); // 特效
        }
    }


}
