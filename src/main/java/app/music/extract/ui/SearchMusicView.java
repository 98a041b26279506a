/*
 * Receives search result tracks, possibly as an empty list.
 */
package app.music.extract.ui;

import app.base2.BaseView;

import java.util.ArrayList;

/**
 * 搜索页面
 */
public interface SearchMusicView extends BaseView {
    void onMusicLoaded(ArrayList<MusicTrackItem> tracks);
}
