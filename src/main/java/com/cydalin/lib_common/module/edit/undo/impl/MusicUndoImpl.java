/*
 * Restores music on undo and redo by replacing the whole music list with the snapshot's. Add and
 * remove only log. The modification path reads neither curOpt nor the undo flag.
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
 * 音乐撤销/反撤销接口默认实现类
 */
public class MusicUndoImpl implements IUndoInterface {
    public static final String TAG = "MusicUndoImpl";

    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean undo) {
        LogUtil.debug(TAG, "onClipAdd");
    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean undo) {
        LogUtil.debug(TAG, "onClipRemove");
    }

    @Override
    public void onClipModified(String curOpt, UndoInfo undoInfo, boolean undo) {
        LogUtil.debug(TAG, "onClipModified");
        // dataSource must be non-null. The list is swapped in before refreshMusic so the timeline
        // is rebuilt from the restored list. Music and timeline listeners are notified only after
        // that rebuild.
        ArrayList<MusicInfo> musicData = undoInfo.dataSource.getMusicData();
        EditManager.getInstance().getDataSource().setMusicList(musicData);
        MusicHelper.refreshMusic(EditManager.getInstance().getTimeline());
        EditManager.getInstance().notifyMusicChanged();
        EditManager.getInstance().notifyTimelineChanged();
    }
}
