/*
 * Undoes or redoes transitions by refreshing the live timeline's transitions from the snapshot's
 * clip data at index 0. isUndo and packageType are not read, and add and remove only log.
 */
package com.cydalin.videap.module.edit.undo.impl;

import android.util.Log;

import com.meicam.sdk.NvsTimeline;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.engine.refresh.PreviewRefresher;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

public class TransitionUndoImpl implements IUndoInterface {

    private static final String TAG = "TransitionUndoImpl";

    @Override
    public void onClipAdd(UndoInfo info, boolean isUndo) {
        if (info == null) {
            return;
        }
        Log.d(TAG, "onClipAdd: " + isUndo + ",info " + info.toString());
    }

    @Override
    public void onClipModified(String packageType, UndoInfo info, boolean isUndo) {
        //transition mod.
        Log.d(TAG, "onClipModified: " + info);
        // Skips when info, its data source or the live timeline is null. The snapshot's clip data
        // is not written into the live data source here; it is only handed to refreshTransition.
        if (info != null && info.dataSource != null) {
            NvsTimeline timeline = EditManager.getInstance().getTimeline();
            if (timeline == null) return;
            PreviewRefresher.refreshTransition(timeline, info.dataSource.getClipInfoData(0));
        }
    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndo) {
        Log.d(TAG, "onClipRemove: " + isUndo);
    }
}
