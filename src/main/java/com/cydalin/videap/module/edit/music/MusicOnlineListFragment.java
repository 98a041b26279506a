/*
 * Lists the audio assets of one online category and lets the user preview, download and add them.
 * initContentView builds the adapter over mData and wires its clicks. initData then fills mData
 * from the arguments, from the host activity's cache keyed by category slug, or from the
 * presenter, which answers through callLineMusicSuccess or callEmptyView. A tap plays a downloaded
 * item through MusicPlayer, the download button runs an AssetsDownloadRequest whose callbacks
 * update that item, and the add button hands a MusicInfo to MusicClipHelper and closes the
 * activity. Playback stops on destroy and whenever music_page_change is posted.
 */
package com.cydalin.videap.module.edit.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.cydalin.libcommon.app.AppContext;
import com.cydalin.libcommon.utils.ToastUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.common.download.AssetsDownloadRequest;
import com.cydalin.videap.module.edit.music.adapter.MusicOnlineItemAdapter;
import com.cydalin.videap.module.edit.music.mvp.MusicOnlineListPresenter;
import com.cydalin.videap.module.edit.music.mvp.MusicOnlineListView;
import com.cydalin.videap.module.resource.base.BaseMvpFragment;
import com.cydalin.videap.module.track.TrackEventUtil;

import downloader.core.api.DownloadCallback;
import downloader.core.api.DownloadTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 云市场音频资源列表
 */
public class MusicOnlineListFragment extends BaseMvpFragment<MusicOnlineListPresenter> implements MusicOnlineListView {

    private static final String TAG = MusicOnlineListFragment.class.getSimpleName();
    private static final String MENU_TYPE = "menu_type";
    private static final String CATEGORY_NAME = "category_name";
    private static final String CATEGORY_SLUG = "category_slug";
    private static final String LIST_DATA = "list_data";
    private static final String SELECT_TYPE = "select_type";

    /**
     * Package-visible so MusicOnlineListFragment_ViewBinding can assign it; nulled again on
     * unbind, which is why callEmptyView and callLineMusicSuccess check ll_music_empty first.
     */
    @BindView(R.id.rv_music_list)
    RecyclerView recyclerView;

    @BindView(R.id.ll_music_empty)
    LinearLayout ll_music_empty;

    //  菜单类型：2101音乐  2102音效
    private int mMenuType;
    private String mCategoryName;
    private String mCategorySlug;

    private Context mContext;
    /**
     * Backing list of the adapter, refreshed in place with clear and addAll; this same object is
     * handed to the activity's cache.
     */
    private ArrayList<AssetsItem> mData;
    private MusicOnlineItemAdapter mMusicOnLineItemAdapter;

    private MusicPlayer mMusicPlayer;

    /**
     * Host activity, cast in initData; used for the asset cache and to finish the picker after an
     * item is added.
     */
    private MusicResourceActivity activity;

    public static MusicOnlineListFragment newInstance(int menuType, String categoryName, String categorySlug, List<AssetsItem> itemList) {
        Bundle args = new Bundle();
        args.putInt(MENU_TYPE, menuType);
        args.putString(CATEGORY_NAME, categoryName);
        args.putString(CATEGORY_SLUG, categorySlug);
        // The cast needs a List that is Serializable, such as ArrayList, or it throws
        // ClassCastException.
        args.putSerializable(LIST_DATA, (Serializable) itemList);
        MusicOnlineListFragment fragment = new MusicOnlineListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_online_list;
    }

    @Override
    public void callEmptyView() {
        // The view is null after unbind, so a late presenter callback does nothing.
        if (ll_music_empty == null) return;
        ll_music_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void initContentView(View mRootView) {
        FragmentActivity activity = getActivity();
        mData = new ArrayList<>();
        mContext = getContext();
        mMusicPlayer = MusicPlayer.getInstance();
        // initData relies on mData and the adapter created here, so this must run first.
        mMusicOnLineItemAdapter = new MusicOnlineItemAdapter(mContext, mData);

        recyclerView.setAdapter(mMusicOnLineItemAdapter);
        mMusicOnLineItemAdapter.setItemOnClickListener(new MusicOnlineItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                AssetsItem assetsItem = mData.get(position);
                // Taps on items that are not downloaded are ignored; downloading goes through
                // onDownloadClick instead.
                if (!assetsItem.isDownloaded()) {
                    return;
                }
                mMusicOnLineItemAdapter.setPlayingPosition(position);

                // Play events are recorded only when nothing is playing, so switching from one
                // preview straight to another is not counted.
                if (mMusicPlayer != null && !mMusicPlayer.isPlaying()) {
                    trackPlayEvent(assetsItem);
                }

                mMusicPlayer.play(assetsItem.getLocalPath(), new MusicPlayer.PlayerListener() {
                    @Override
                    public void playOver(MediaPlayer mediaPlayer) {
                        // When playback ends, the row highlight is cleared.
                        mMusicOnLineItemAdapter.clearPlayingPosition();
                    }
                });
            }

            @Override
            public void onAddClick(int position) {
                AssetsItem assetsItem = mData.get(position);
                MusicInfo musicInfo = MusicClipHelper.createMusicInfo(assetsItem);
                // Any menu type other than 2101 takes the effect branch with type 3; both branches
                // pass a clone of the built MusicInfo.
                if (mMenuType == 2101) {
                    //音乐处理
                    musicInfo.setType(4);
                    MusicClipHelper.addMusic(musicInfo.clone());
                } else {
                    musicInfo.setType(3);
                    //音效处理
                    MusicClipHelper.addEffect(musicInfo.clone());
                }
                //埋点
                trackAddEvent(assetsItem);

                // Finishing closes the picker once the item has been handed over.
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onDownloadClick(ImageView ivState, int position) {
                // The state ImageView is not used; progress reaches the row through refreshItem.
                downloadAssets(position);
            }
        });
    }

    @Override
    public void initData() {
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        activity = (MusicResourceActivity) getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMenuType = bundle.getInt(MENU_TYPE);
            mCategoryName = bundle.getString(CATEGORY_NAME);
            mCategorySlug = bundle.getString(CATEGORY_SLUG);
            // Same mapping as downloadAssets: 27 for 2101, 28 for 2102, and 27 for any other menu
            // type.
            int type = 27;
            if (2101 == mMenuType) {
                //在线音乐
                type = 27;
            } else if (2102 == mMenuType) {
                //音效库
                type = 28;
            }
            // Sources are tried in order: items passed in the arguments, which are also cached;
            // then the activity cache for this slug; then a presenter request. With a null
            // activity and no items in the arguments, nothing is loaded.
            List<AssetsItem> datas = (List<AssetsItem>) bundle.getSerializable(LIST_DATA);
            if (datas != null && datas.size() > 0) {
                ll_music_empty.setVisibility(View.GONE);
                mData.clear();
                mData.addAll(datas);
                mMusicOnLineItemAdapter.refreshAll();
                if (activity != null) {
                    activity.cacheAssets(mCategorySlug, mData);
                }
            } else {
                if (activity != null) {
                    List<AssetsItem> assetsItemList = activity.getCachedAssets(mCategorySlug);
                    if (assetsItemList != null && assetsItemList.size() > 0) {
                        ll_music_empty.setVisibility(View.GONE);
                        mData.clear();
                        mData.addAll(assetsItemList);
                        mMusicOnLineItemAdapter.refreshAll();
                    } else {
                        mPresenter.requestMusicList(type, mCategorySlug);
                    }
                }
            }
        }

        // Observing with this fragment as owner ties the subscription to its lifecycle. Any post
        // stops a playing preview whatever its value: onPause here posts 0, and the pagers post 2.
        LiveEventBus.get("music_page_change", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A negative playing position means no row is highlighted, so the stop is skipped.
                if (mMusicOnLineItemAdapter.getPlayingPosition() >= 0) {
                    if (mMusicPlayer != null) {
                        mMusicPlayer.stop();
                        mMusicOnLineItemAdapter.clearPlayingPosition();
                    }
                }
            }
        });
    }

    /**
     * 下载资源
     */
    private void downloadAssets(int position) {
        // The callbacks update this captured item and refresh the row at the captured position.
        AssetsItem assetsItem = mData.get(position);
        int type = 27;
        if (2101 == mMenuType) {
            //在线音乐
            type = 27;
        } else if (2102 == mMenuType) {
            //音效库
            type = 28;
        }
        // Status becomes 2 on start and on each progress call. It returns to 1 with progress 0 on
        // cancel or error, and becomes 8 with progress 100 on completion. For example, a failure
        // at 40 percent resets the item to status 1 and progress 0 and shows a toast.
        AssetsDownloadRequest assetsRequest = new AssetsDownloadRequest(type, assetsItem.getId(), mCategoryName, new DownloadCallback<AssetsItem>() {

            @Override
            public void onDownloadStart(DownloadTask task) {
                assetsItem.setDownloadStatus(2);
                mMusicOnLineItemAdapter.refreshItem(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                mMusicOnLineItemAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                mMusicOnLineItemAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable throwable) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                mMusicOnLineItemAdapter.refreshItem(position);
                ToastUtils.show(AppContext.getInstance().getContext(), R.string.music_download_failure_net);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem item) {
                // Copies the downloaded item's id, local path and duration onto the listed item,
                // so a later tap plays from that path.
                assetsItem.setId(item.getId());
                assetsItem.setDownloadStatus(8);
                assetsItem.setProgress(100);
                assetsItem.setLocalPath(item.getLocalPath());
                assetsItem.setDuration(item.getDuration());
                mMusicOnLineItemAdapter.refreshItem(position);
            }
        });
        AssetsLoadManager.getInstance().download(type, assetsRequest);
    }

    @Override
    protected MusicOnlineListPresenter initPresenter() {
        return new MusicOnlineListPresenter();
    }

    @Override
    public void onDestroy() {
        // Stops the player with the fragment so a preview does not keep playing after the list is
        // gone.
        super.onDestroy();
        if (mMusicPlayer != null) {
            mMusicPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any list fragment observing music_page_change stops its preview on this post, including
        // this one, so leaving the screen stops playback.
        LiveEventBus.get("music_page_change", Integer.class).post(0);
    }

    @Override
    public void callLineMusicSuccess(List<AssetsItem> assetsList) {
        if (ll_music_empty == null) return;
        ll_music_empty.setVisibility(View.GONE);
        // Replaces rather than appends, then caches the list under the slug so a recreated
        // fragment can skip the request.
        mData.clear();
        mData.addAll(assetsList);
        mMusicOnLineItemAdapter.refreshAll();
        if (activity != null) {
            activity.cacheAssets(mCategorySlug, mData);
        }
    }

    private void trackAddEvent(AssetsItem assetsItem) {
        // Music add events carry only the item name; every other menu type records category and
        // name together.
        if (mMenuType == 2101) {
            TrackEventUtil.trackEvent("audio_data", "audio_music_online_add", "audio_music_online_add_name", assetsItem.getName());
        } else {
            Map<String, String> values = new HashMap<>();
            values.put("audio_effect_lib_add_type", mCategoryName);
            values.put("audio_effect_lib_add_name", assetsItem.getName());
            TrackEventUtil.trackEvent("audio_data", "audio_effect_lib_add", values);
        }
    }

    private void trackPlayEvent(AssetsItem assetsItem) {
        // Only music previews are tracked; effect previews record nothing.
        if (mMenuType == 2101) {
            Map<String, String> values = new HashMap<>();
            values.put("audio_music_online_play_type", mCategoryName);
            values.put("audio_music_online_play_name", assetsItem.getName());
            TrackEventUtil.trackEvent("audio_data", "audio_music_online_play", values);
        }
    }
}
