package app.audio.market;

import app.base2.BaseView;

/**
 * Callbacks for the list screen: load result, single-row refresh and end of preview playback.
 */
public interface AudioListView extends BaseView {

    /**
     * 列表加载完成
     *
     * @param success 是否加载成功
     */
    void onLoadFinished(boolean success);

    /**
     * 通知项目刷新
     *
     * @param position 指定要刷新项目
     */
    void notifyItemChange(int position);

    /**
     * 音乐播放结束
     */
    void onMusicCompletion();
}
