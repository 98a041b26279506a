package app.core.edit.music.online;

import app.base2.BaseView;

/** An online music page of the music picker. */
public interface MusicOnlineListView extends BaseView {
    void callLineMusicSuccess(java.util.List<com.veltatix.sdk.bean.edit.AssetsItem> items);

    void callEmptyView();
}
