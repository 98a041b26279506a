/*
 * Restores transitions on undo or redo. onClipModified rebuilds them on the live timeline from the
 * snapshot's clip list at index 0, without writing that list into the live data source. Add and
 * remove only log.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import android.util.Log;

import com.meicam.sdk.NvsTimeline;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
/**
 * 转场的⭕️
 */
public class TransitionUndoImpl implements IUndoInterface {
    public static final String TAG = "TransitionUndoImpl";

    @Override
    public void onClipAdd(UndoInfo info, boolean isUndoOrRedoOp) {
        // A null info returns before toString is called on it.
        if (info == null) {
            return;
        }
        Log.d(TAG, "onClipAdd: " + isUndoOrRedoOp + ",info " + info.toString());


    }

    @Override
    public void onClipModified(String opName, UndoInfo undoInfo, boolean isUndoOrRedoOp) {
        // This log runs before the null check; string concatenation prints null rather than
        // failing.
        Log.d(TAG, "onClipModified: " + undoInfo);
        if (undoInfo == null || undoInfo.dataSource == null) {
            return;
        }
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (timeline == null) {
            return;
        }
        TimelineRefresher.refreshTransition(timeline, undoInfo.dataSource.getClipInfoData(0));
    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndoOrRedoOp) {
        Log.d(TAG, "onClipRemove: " + isUndoOrRedoOp);

    }


}
