/*
 * Undoes or redoes sound edits by replacing the live data source's sound list with the list from
 * info.dataSource, then updating music clips on the timeline and refreshing music and the sound
 * track. isUndo is not read, so the snapshot alone decides the result. Add and remove only log.
 */
package com.cydalin.videap.module.edit.undo.impl;

import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.module.edit.music.MusicClipHelper;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

import java.util.ArrayList;

public class SoundUndoImpl implements IUndoInterface {

    public static final String TAG = "SoundUndoImpl";

    @Override
    public void onClipAdd(UndoInfo info, boolean isUndo) {
        Logger.log(TAG, "onClipAdd");

    }

    @Override
    public void onClipModified(String packageType, UndoInfo info, boolean isUndo) {
        Logger.log(TAG, "onClipModified");
        TimelineDataSource sourceDataSource = info.dataSource;
        ArrayList<MusicInfo> soundData = sourceDataSource.getSoundData();
        // The list is replaced first, then the timeline clips are updated and the two refreshes
        // follow, in that order.
        EditManager.getInstance().getDataSource().setSoundData(soundData);
        MusicClipHelper.updateMusicClips(EditManager.getInstance().getTimeline());
        EditManager.getInstance().refreshMusic();
        EditManager.getInstance().refreshSoundTrack();

    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndo) {
        Logger.log(TAG, "onClipRemove");
    }
}
