/*
 * Receives the scanned local audio tracks once a scan finishes.
 */
package app.music.extract.ui;

import app.base2.BaseView;

import java.util.ArrayList;

/**
 * 音乐提取页面
 */
public interface ExtractMusicView extends BaseView {
    void callExtractMusicSuccess(ArrayList<MusicTrackItem> list);
}
