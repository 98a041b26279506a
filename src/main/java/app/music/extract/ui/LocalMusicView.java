package app.music.extract.ui;

import app.base2.BaseView;

/**
 * 我的音乐页面
 */
public interface LocalMusicView extends BaseView {
}
