/*
 * Receives online music collections, or null when loading them failed.
 */
package app.music.extract.ui;

import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicCollectionsBean;

import app.base2.BaseView;

import java.util.ArrayList;

/**
 * 在线音乐页面
 */
public interface LineMusicView extends BaseView {
    void callLineMusicSuccess(ArrayList<MusicCollectionsBean> musicCollectionsBeans);
}
