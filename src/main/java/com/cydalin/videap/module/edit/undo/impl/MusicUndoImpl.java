/*
 * Restores music after an undo or redo by replacing the edit data's music list with the snapshot's
 * and refreshing the timeline from it. Add and remove only log.
 */
package com.cydalin.videap.module.edit.undo.impl;

import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.cydalin.videap.engine.edit.editor.EditManager;
import com.cydalin.videap.module.edit.music.MusicClipHelper;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

import java.util.ArrayList;

public class MusicUndoImpl implements IUndoInterface {
    public static final String TAG = MusicUndoImpl.class.getSimpleName();


    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean isUndo) {
        Logger.log(TAG, "onClipAdd");
    }

    @Override
    public void onClipModified(String opt, UndoInfo undoInfo, boolean isUndo) {
        Logger.log(TAG, "onClipModified");
        ArrayList<MusicInfo> music_infos = undoInfo.dataSource.getMusicData();
        // The snapshot list is installed first, then the music is refreshed on the current
        // timeline, followed by the track view and the preview.
        EditManager.getInstance().getEditData().setMusicList(music_infos);
        MusicClipHelper.refreshMusic(EditManager.getInstance().getTimeline());
        EditManager.getInstance().refreshTracks();
        EditManager.getInstance().refreshPreview();
    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean isUndo) {
        Logger.log(TAG, "onClipRemove");
    }
}
