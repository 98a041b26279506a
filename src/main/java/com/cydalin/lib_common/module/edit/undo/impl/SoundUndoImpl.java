/*
 * Restores the list of sound clips on undo or redo. onClipModified puts the snapshot's sound list
 * into the live data source, rebuilds the timeline audio through MusicHelper, and then notifies
 * observers. The operation name and direction are not read, and add and remove only log.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import app.base.common.log.LogUtil;
import app.editor.module.edit.data.manager.EditManager;
import app.core.common.module.edit.helper.MusicHelper;
import java.util.ArrayList;

/**
 * 音频的→_→
 */
public class SoundUndoImpl implements IUndoInterface {

    public static final String TAG = "SoundUndoImpl";

    @Override
    public void onClipAdd(UndoInfo info, boolean isUndoOrRedoOp) {
        LogUtil.d(TAG, "onClipAdd");
    }

    @Override
    public void onClipModified(String opName, UndoInfo undoInfo, boolean isUndoOrRedoOp) {
        LogUtil.d(TAG, "onClipModified");
        ArrayList<MusicInfo> soundData = undoInfo.dataSource.getSoundData();
        EditManager.getInstance().getTimelineDataSource().setSoundData(soundData);
        MusicHelper.updateSound(EditManager.getInstance().getTimeline());

        // Both notifications fire after every sound restore, clip first and then sound.
        EditManager.getInstance().notifyClipUpdated();
        EditManager.getInstance().notifySoundUpdated();
    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndoOrRedoOp) {
        LogUtil.d(TAG, "onClipRemove");
    }
}
