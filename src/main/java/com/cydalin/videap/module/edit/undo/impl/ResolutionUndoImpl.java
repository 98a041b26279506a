/*
 * Passes undo and redo of a resolution change to a single static listener, giving it the direction
 * and the snapshot's make ratio. It never changes the timeline itself. Clip add and remove only
 * log.
 */
package com.cydalin.videap.module.edit.undo.impl;

import android.util.Log;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

public class ResolutionUndoImpl implements IUndoInterface {

    private static final String TAG = "ResolutionUndoImpl";

    /**
     * This field is static, so all instances share one listener. It is null until set, and while
     * it is null onClipModified runs its checks and does nothing more.
     */
    private static OnResolutionUndoListener resolutionUndoListener;

    public static OnResolutionUndoListener getResolutionUndoListener() {
        return resolutionUndoListener;
    }

    public static void setOnResolutionUndoListener(OnResolutionUndoListener listener) {
        resolutionUndoListener = listener;
    }

    /**
     * Called with the isUndo flag and getMakeRatio() of the snapshot data source.
     */
    public interface OnResolutionUndoListener {
        void onResolutionUndo(boolean isUndo, int ratio);
    }

    @Override
    public void onClipAdd(UndoInfo info, boolean isUndo) {
        Log.d(TAG, "onClipAdd: " + isUndo);
    }

    @Override
    public void onClipModified(String packageType, UndoInfo info, boolean isUndo) {
        if (info != null) {
            TimelineDataSource dataSource = info.dataSource;
            if (dataSource != null) {
                NvsVideoResolution videoResolution = dataSource.getVideoResolution();
                NvsTimeline timeline = EditManager.getInstance().getTimeline();

                // The listener is notified only when info, its data source, the snapshot's
                // resolution and the live timeline are all non-null. Width and height are read
                // only for the log line.
                if (videoResolution != null && timeline != null) {
                    if (resolutionUndoListener != null) {
                        Log.d(TAG, "onClipModified: " + isUndo + ",makeRatio " + info.dataSource.getMakeRatio() + ",width " + videoResolution.imageWidth
                                + ",height " + videoResolution.imageHeight);
                        resolutionUndoListener.onResolutionUndo(isUndo, info.dataSource.getMakeRatio());
                    }
                }
            }
        }
    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndo) {
        Log.d(TAG, "onClipRemove: " + isUndo);
    }
}
