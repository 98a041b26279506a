/*
 * Shows one category's online audio items as a list. A tap previews a downloaded item, the
 * download button fetches an item, and a select adds it to the edit as music or as a sound effect.
 * Items come from the arguments first, then from the host activity's per-slug cache, and only then
 * from the presenter, which answers through callLineMusicSuccess or callEmptyView. initContentView
 * creates mData, the adapter and the tracking helper, which initData and the callbacks then rely
 * on. Previews stop when the music_page_change event fires, when any list page pauses (which posts
 * that event) and on destroy.
 */
package com.cydalin.edit.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseMvpFragment;

import app.download.DownloadListener;
import app.download.DownloadTask;
import com.app.edit.music.MusicPlayer;
import app.core.edit.music.adapter.MusicOnlineAdapter;
import app.core.edit.music.online.MusicOnlineListPresenter;
import app.core.edit.music.online.MusicOnlineListView;
import app.core.edit.track.EditTrackHelper;
import app.base.AppDelegate;
import com.cydalin.mid.utils.CollectionUtils;
import app.core.common.module.edit.helper.MusicHelper;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.common.ToastUtils;
import app.core.track.EventTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicOnlineListFragment extends BaseMvpFragment<MusicOnlineListPresenter> implements MusicOnlineListView {
    public static final String TAG = MusicOnlineListFragment.class.getSimpleName();
    public static final String MENU_TYPE = "menu_type";
    public static final String SELECT_TYPE = "select_type";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_SLUG = "category_slug";
    public static final String LIST_DATA = "list_data";
    public MusicOnlineAdapter mMusicOnLineItemAdapter;
    /**
     * Backs the adapter; it is cleared and refilled in place so the adapter keeps the same list
     * instance.
     */
    public ArrayList<AssetsItem> mData;

    public Context mContext;

    public int mMenuType;
    public String mCategoryName;
    public String mCategorySlug;
    public RecyclerView recyclerView;
    public MusicPlayer mMusicPlayer;
    /**
     * Set in initData by casting the host, which therefore must be a MusicResourceActivity; it
     * stays null until then.
     */
    public MusicResourceActivity activity;
    public LinearLayout ll_music_empty;
    public EditTrackHelper editTrackUtils;
    /**
     * The item list goes into the arguments through a Serializable cast, so the list passed in
     * must itself be serializable.
     */
    public static MusicOnlineListFragment newInstance(int menuType, String categoryName, String categorySlug, List<AssetsItem> data) {
        Bundle bundle = new Bundle();
        bundle.putInt(MENU_TYPE, menuType);
        bundle.putString(CATEGORY_NAME, categoryName);
        bundle.putString(CATEGORY_SLUG, categorySlug);
        bundle.putSerializable(LIST_DATA, (Serializable) data);
        MusicOnlineListFragment fragment = new MusicOnlineListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MusicOnlineListPresenter initPresenter() {
        return new MusicOnlineListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_online_list;
    }

    @Override
    public void initContentView(View view) {
        FragmentActivity activity = getActivity();


        mData = new ArrayList<>();
        mContext = getContext();
        mMusicPlayer = MusicPlayer.getInstance();
        // The adapter receives this same mData instance, so refreshAll after refilling mData shows
        // the new items.
        mMusicOnLineItemAdapter = new MusicOnlineAdapter(mContext, mData, mPresenter);
        recyclerView.setAdapter(mMusicOnLineItemAdapter);
        mMusicOnLineItemAdapter.setItemOnClickListener(new MusicOnlineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AssetsItem itemBean = mData.get(position);
                // A tap on an item that is not downloaded does nothing; fetching it goes through
                // onDownloadClick.
                if (!itemBean.isDownloaded()) {
                    return;
                }
                mMusicOnLineItemAdapter.setPlayingPosition(position);
                // The play event is recorded only when nothing is playing, so switching straight
                // from one preview to another records no new event.
                if (mMusicPlayer != null && !mMusicPlayer.isPlaying()) {
                    trackPlayEvent(itemBean, position);
                }
                // On completion, the highlight that setPlayingPosition set is cleared.
                mMusicPlayer.play(itemBean.getLocalPath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mMusicOnLineItemAdapter.clearPlaying();
                    }
                });

            }

            @Override
            public void onItemSelect(int position) {
                AssetsItem itemBean = mData.get(position);
                // The converted info is tagged with the clip type and source details for the menu
                // type, and a clone of it is passed to the helper.
                MusicInfo musicInfo = MusicHelper.toMusicInfo(itemBean);
                editTrackUtils.reportSelect("音乐", itemBean.getName(), "" + position, mCategoryName);
                if (mMenuType == 2101) {
                    //在线音乐
                    musicInfo.setType(ClipType.TYPE_CLIP_MUSIC);
                    musicInfo.setAudioType("在线");
                    musicInfo.setSourceIndex(position + "");
                    musicInfo.setSourceTab(mCategoryName);
                    boolean add = MusicHelper.addMusic(musicInfo.clone());
                    // The add report is sent only when the helper returns true; the select report
                    // above is sent either way.
                    if (add) {
                        editTrackUtils.reportAdd("在线", musicInfo.getTitle(), "" + position, mCategoryName);
                    }
                } else {
                    //在线音效
                    musicInfo.setType(ClipType.TYPE_CLIP_SOUND);
                    musicInfo.setAudioType("在线");
                    musicInfo.setSourceIndex(position + "");
                    musicInfo.setSourceTab(mCategoryName);
                    boolean add = MusicHelper.addEffect(musicInfo.clone());
                    if (add) {
                        editTrackUtils.reportAdd("在线", musicInfo.getTitle(), "" + position, mCategoryName);
                    }
                }
                // The picker closes after a select whether or not the add succeeded.
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onDownloadClick(ImageView ivDownload, int position) {
                //开始下载
                downloadAssets(position);

            }
        });
        // Created after the listener is registered, which works because the listener reads this
        // field only when clicked.
        editTrackUtils = new EditTrackHelper(this);
        trackMusicSourceExposureEvent();

    }

    /**
     * 素材下载
     */
    private void downloadAssets(int position) {
        // Menu type 2102 downloads with type 28 and every other value with 27, the same mapping
        // initData uses.
        AssetsItem assetsData = mData.get(position);
        int type = 27;
        if (2102 == mMenuType) {
            type = 28;
        }
        AssetsDownloadRequest musicDownloadTask = new AssetsDownloadRequest(type, assetsData.getId(), mCategoryName,
                new DownloadListener<AssetsItem>() {
                    @Override
                    public void onDownloadStart(DownloadTask task) {
                        assetsData.setDownloadStatus(2);
                        mMusicOnLineItemAdapter.refreshItem(position);
                    }

                    @Override
                    public void onDownloading(DownloadTask task, int progress) {
                        assetsData.setDownloadStatus(2);
                        assetsData.setProgress(progress);
                        mMusicOnLineItemAdapter.refreshItem(position);

                    }

                    @Override
                    public void onDownloadComplete(DownloadTask task, AssetsItem result) {
                        // The result's id, local path and duration are copied onto the listed
                        // item; onItemClick later plays that local path.
                        assetsData.setId(result.getId());
                        assetsData.setDownloadStatus(8);
                        assetsData.setProgress(100);
                        assetsData.setLocalPath(result.getLocalPath());
                        assetsData.setDuration(result.getDuration());
                        mMusicOnLineItemAdapter.refreshItem(position);
                        editTrackUtils.reportDownloadSuccess("音乐", result.getName(), position + "", mCategoryName);
                    }

                    @Override
                    public void onDownloadError(DownloadTask task, Throwable exception) {
                        assetsData.setDownloadStatus(1);
                        assetsData.setProgress(0);
                        mMusicOnLineItemAdapter.refreshItem(position);
                        // Only an error shows a toast; a cancel resets the row silently.
                        ToastUtils.show(AppDelegate.getInstance().getContext(),
                                R.string.music_download_failure_net);

                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask task) {
                        assetsData.setDownloadStatus(1);
                        assetsData.setProgress(0);
                        mMusicOnLineItemAdapter.refreshItem(position);
                    }
                });
        AssetsLoadManager.getInstance().download(type, musicDownloadTask);
    }

    @Override
    public void initData() {
        activity = (MusicResourceActivity) getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            mMenuType = arguments.getInt(MENU_TYPE);
            mCategoryName = arguments.getString(CATEGORY_NAME);
            mCategorySlug = arguments.getString(CATEGORY_SLUG);

            // Same type mapping as downloadAssets; it is used only if the presenter has to load
            // the list.
            int type = 27;
            if (2102 == mMenuType) {
                type = 28;
            }
            List<AssetsItem> musicDataBeans = (List<AssetsItem>) arguments.getSerializable(LIST_DATA);
            // Items from the arguments take priority. They are also stored in the activity under
            // the slug, so a page whose arguments carry no items can reuse them.
            if (musicDataBeans != null && musicDataBeans.size() > 0) {
                ll_music_empty.setVisibility(View.GONE);
                mData.clear();
                mData.addAll(musicDataBeans);
                mMusicOnLineItemAdapter.refreshAll();
                if (activity != null) {
                    activity.putAssets(mCategorySlug, mData);
                }
            } else {
                // With no argument items, the cached list for the slug is tried. Only if that is
                // also empty is the presenter asked, and with no activity nothing loads at all.
                if (activity != null) {
                    List<AssetsItem> assetsBeans = activity.getAssetsBySlug(mCategorySlug);
                    if (assetsBeans != null && assetsBeans.size() > 0) {
                        ll_music_empty.setVisibility(View.GONE);
                        mData.clear();
                        mData.addAll(assetsBeans);
                        mMusicOnLineItemAdapter.refreshAll();
                    } else {
                        mPresenter.loadAssets(type, mCategorySlug);
                    }
                }
            }
        }
        // The observation is tied to this fragment's lifecycle. The posted value is ignored: any
        // event stops a running preview and clears the highlight, which is how page swipes and
        // other pages' pauses end previews here.
        LiveEventBus
                .get("music_page_change", Integer.class)
                .observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer position) {
                        if (mMusicOnLineItemAdapter.getPlayingPosition() >= 0) {
                            if (mMusicPlayer != null) {
                                mMusicPlayer.stop();
                                mMusicOnLineItemAdapter.clearPlaying();
                            }
                        }
                    }
                });
    }

    /**
     * 埋点-素材列表曝光
     */
    private void trackMusicSourceExposureEvent() {
        editTrackUtils.trackRecyclerExpose(recyclerView, this, index -> {
            // Exposure callbacks can report indices beyond the current list, and those are
            // dropped.
            if (!CollectionUtils.isEmpty(mData) && index < mData.size()) {
                editTrackUtils.reportExpose("音乐", mData.get(index).getName(), index + "", mCategoryName);
            }
        });
    }


    @Override
    public void callEmptyView() {
        // The view binding's unbind sets this field to null, so a presenter reply that arrives
        // after the views are released is dropped.
        if(ll_music_empty==null)return;
        ll_music_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void callLineMusicSuccess(List<AssetsItem> assetsBeans) {
        if(ll_music_empty==null)return;
        ll_music_empty.setVisibility(View.GONE);
        mData.clear();
        mData.addAll(assetsBeans);
        mMusicOnLineItemAdapter.refreshAll();
        // The loaded list also goes into the activity cache, as in the argument path of initData.
        if (activity != null) {
            activity.putAssets(mCategorySlug, mData);
        }
    }

    /**
     * 埋点-在线试听
     */
    private void trackPlayEvent(AssetsItem itemBean, int position) {
        // Both known menu types send the same play report; any other type sends nothing.
        if (mMenuType == 2101) {
            editTrackUtils.reportPlay("在线", itemBean.getName(), position + "", mCategoryName);
        } else if (mMenuType == 2102) {
            editTrackUtils.reportPlay("在线", itemBean.getName(), position + "", mCategoryName);
        }
    }

    /**
     * 埋点-在线添加
     */
    private void trackAddEvent(AssetsItem itemBean) {
        // Menu type 2101 sends a single name parameter; every other type sends a map holding the
        // category name and the item name.
        if (mMenuType == 2101) {
            EventTracker.trackEvent("audio_data",
                    "audio_music_online_add", "audio_music_online_add_name",
                    itemBean.getName());
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("audio_effect_lib_add_type", mCategoryName);
            params.put("audio_effect_lib_add_name", itemBean.getName());
            EventTracker.trackEvent("audio_data", "audio_effect_lib_add", params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player obtained from MusicPlayer.getInstance(), so a preview does not outlive
        // the list.
        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posting 0 triggers the music_page_change observers, and each one stops the player if its
        // list shows a playing row.
        LiveEventBus
                .get("music_page_change", Integer.class)
                .post(0);
    }

}
