/*
 * Callbacks the presenter invokes with a loaded list, with a renamed or deleted row's position, or
 * for an empty result.
 */
package com.app.edit.music.presenter;

import com.veltatix.sdk.utils.dataInfo.MusicInfo;

import java.util.ArrayList;

import app.base2.BaseView;

/** The local and extracted music lists. */
public interface MusicListView extends BaseView {
    void callLocalMusicSuccess(ArrayList<MusicInfo> list);

    void callRenameMusicSuccess(int position);

    void callDeleteMusicSuccess(int position);

    void callEmptyView();
}
