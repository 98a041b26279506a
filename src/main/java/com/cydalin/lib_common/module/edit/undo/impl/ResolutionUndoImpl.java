/*
 * Hands resolution undo and redo to a listener set from outside, which applies the change.
 * onClipModified checks that the snapshot carries a video resolution and that a live timeline
 * exists. It then passes the direction flag and the snapshot's make ratio to the static listener.
 * Add and remove only write a log line with the flag.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import android.util.Log;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import app.editor.module.edit.data.manager.EditManager;
/**
 * 分辨率切换的撤销处理
 */
public class ResolutionUndoImpl implements IUndoInterface {
    public static final String TAG = "ResolutionUndoImpl";

    /**
     * Static, so one listener serves every instance; while it is null, resolution steps are
     * skipped without any effect.
     */
    public static OnResolutionUndoListener resolutionUndoListener;


    public interface OnResolutionUndoListener {

        void onResolutionUndo(boolean isUndoOrRedoOp, int makeRatio);

    }


    public static OnResolutionUndoListener getResolutionUndoListener() {
        return resolutionUndoListener;
    }

    public static void setOnResolutionUndoListener(OnResolutionUndoListener resolutionUndoListener) {
        ResolutionUndoImpl.resolutionUndoListener = resolutionUndoListener;
    }


    @Override
    public void onClipAdd(UndoInfo info, boolean isUndoOrRedoOp) {
        Log.d(TAG, "onClipAdd: " + isUndoOrRedoOp);

    }

    @Override
    public void onClipModified(String opName, UndoInfo undoInfo, boolean isUndoOrRedoOp) {
        // A missing snapshot or missing data source ends the call before anything is read.
        if (undoInfo == null || undoInfo.dataSource == null) {
            return;
        }

        NvsVideoResolution resolution = undoInfo.dataSource.getVideoResolution();
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        // All three must be present or the step is dropped silently; width and height are only
        // logged, and the ratio alone is passed on.
        if (resolution != null && timeline != null && resolutionUndoListener != null) {
            Log.d(TAG, "onClipModified: " + isUndoOrRedoOp + ",makeRatio " + undoInfo.dataSource.getMakeRatio() + ",width " + resolution.imageWidth + ",height " + resolution.imageHeight);
            resolutionUndoListener.onResolutionUndo(isUndoOrRedoOp, undoInfo.dataSource.getMakeRatio());
        }

    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndoOrRedoOp) {
        Log.d(TAG, "onClipRemove: " + isUndoOrRedoOp);

    }
}
