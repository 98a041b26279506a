/*
 * Shows one category's music tracks in a RecyclerView inside a MusicNestedScrollView, paging
 * results in through SearchMusicsTask. The arguments set the category id, title and flags. Loading
 * starts in initData only when INIT_DATA is true; otherwise it starts from loadResourceData, which
 * the market fragment calls when its pager settles. Each fetched page is added to musics and
 * pushed to the adapter, and reaching the bottom of the scroll view asks for the next page.
 * Settled scrolls schedule a one-second task that walks the visible rows.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicItemBean;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.SearchMusicsDataItem;
import com.cydalin.edit.ui.edit.view.WrapContentLinearLayoutManager;

import app.base2.BasePresenter;
import app.music.extract.ui.MusicExtractAdapter;
import app.music.extract.ui.MusicTrackItem;
import app.music.extract.ui.SearchMusicsTask;

import java.util.ArrayList;
import java.util.List;

public class MusicMarketResourceFragment extends BaseMvpFragment {
    public static final String FROM_MARKET = "from_market";
    public static final String TAG = MusicMarketResourceFragment.class.getSimpleName();
    public static final String INIT_DATA = "init_data";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_TITLE = "category_title";
    public static final String FROM_THEME = "from_theme";
    public RecyclerView recyclerView;
    public MusicNestedScrollView nestedScrollView;

    public int id;
    public String title;
    public boolean initData;
    /**
     * Holds every loaded track across pages; cleared when page 1 returns and in onDestroyView.
     */
    public final ArrayList<MusicTrackItem> musics = new ArrayList<>();
    /**
     * Both come from the server's pagination; totalPage stays 0 until the first response.
     */
    public int currentPage = 1;
    public int totalPage = 0;
    /**
     * Set while a request is out, so onLoadMore can't start a second one.
     */
    private boolean isLoading;
    public boolean fromMarket;
    public MusicExtractAdapter mAdapter;
    public boolean fromTheme;

    @Override
    public int getLayoutId() {
        return R.layout.fragmet_music_market_resource;

    }

    @Override
    public void initContentView(View contentView) {
        Bundle bundle = getArguments();
        // Without arguments, id stays 0, title null and every flag false.
        if (bundle != null) {
            id = bundle.getInt(CATEGORY_ID);
            title = bundle.getString(CATEGORY_TITLE);
            initData = bundle.getBoolean(INIT_DATA, false);
            fromMarket = bundle.getBoolean(FROM_MARKET);
            fromTheme = bundle.getBoolean(FROM_THEME, false);
        }
        this.mAdapter = new MusicExtractAdapter(getContext(), getActivity(), title);
        mAdapter.setResourceMode(fromMarket);
        mAdapter.setCloseOnPick(fromTheme);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        // A scroll start cancels the pending row task; a settle replaces it and reposts it one
        // second later.
        nestedScrollView.setOnScrollStatusListener(new MusicNestedScrollView.OnScrollStatusListener() {
            @Override
            public void onScrollStarted() {
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }

            @Override
            public void onScrollSettled() {
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
                mRunnable = () -> {
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        View view = layoutManager.findViewByPosition(i);
                        Rect localRect = new Rect();
                        // Walks only rows backed by musics whose views are at least partly on
                        // screen; getLocalVisibleRect returns false for a fully clipped view.
                        if (i < musics.size() && view != null && view.getLocalVisibleRect(localRect)) {
                            MusicTrackItem musicTrackItem = musics.get(i);
                            int isProMusic = 0;
                            // Tracks with source 6 get is_pro_music set to 1; all others get 0.
                            if (musicTrackItem.source == 6) {
                                isProMusic = 1;
                            }
                            // Builds a JSON text with the track id, track title, category title
                            // and that flag.
                            String track = "{\"music_id\":\"" + musicTrackItem.resId + "\",\"music_name\":\"" + musicTrackItem.title + "\",\"music_scene\":\"" + title + "\",\"is_pro_music\":" + isProMusic + "}";
                        }
                    }
                };
                mHandler.postDelayed(mRunnable, 1000);
            }
        });
        nestedScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Fires only when scrolled exactly to the bottom; for example, with content 3000 px
            // tall and a view 1000 px tall, it fires at scrollY 2000.
            if (scrollY == ((NestedScrollView) v).getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                onLoadMore();//加载更多的功能
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The outer scroll view does the scrolling, which is why load-more is detected on it and
        // not on the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        initEventBus();
    }

    public Runnable mRunnable;
    public final Handler mHandler = new Handler();

    private void initEventBus() {
        LiveEventBus.get("MusicFavouriteListChange", MusicTrackItem.class)
                .observe(this, musicTrackItem -> {
                });
    }


    @Override
    public void initData() {
        // Only pages built with INIT_DATA true load on their own.
        if (initData)
            loadMusicMarketResource(currentPage);
    }

    /**
     * create a new instance of MusicMarketResourceFragment
     *
     * @param categoryId the category id of fragment
     */
    public static MusicMarketResourceFragment newInstance(int categoryId, String categoryTitle, boolean initData, boolean fromMarket,boolean fromTheme) {
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_ID, categoryId);
        bundle.putString(CATEGORY_TITLE, categoryTitle);
        bundle.putBoolean(INIT_DATA, initData);
        bundle.putBoolean(FROM_MARKET, fromMarket);
        bundle.putBoolean(FROM_THEME, fromTheme);
        MusicMarketResourceFragment musicMarketResourceFragment = new MusicMarketResourceFragment();
        musicMarketResourceFragment.setArguments(bundle);
        return musicMarketResourceFragment;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }


    /**
     * make request to get music list
     *
     * @param pgNo the page number of request
     */
    public void loadMusicMarketResource(int pgNo) {
        // The callback clears this whether or not the request succeeded.
        isLoading = true;
        SearchMusicsTask.loadConnections(new SearchMusicsTask.SearchMusicsCallback() {
            @Override
            public void onFetched(boolean success, List<SearchMusicsDataItem> items, MusicItemBean.PaginationBean pagination) {
                isLoading = false;
                // Once the fragment has no activity, the results are dropped.
                if (getActivity() == null) {
                    return;
                }
                // Page 1 replaces the list; later pages add to it.
                if (pgNo == 1) {
                    musics.clear();
                }
                // currentPage follows the server's value, so the next onLoadMore requests the page
                // after the one actually returned.
                if (pagination != null) {
                    totalPage = pagination.getTotal_page();
                    currentPage = pagination.getCurrent_page();
                }
                // An empty or null result leaves the adapter untouched.
                if (items != null && items.size() > 0) {
                    for (SearchMusicsDataItem item : items) {
                        // Items without a bean are skipped.
                        if (item.getBean() == null) {
                            continue;
                        }
                        MusicTrackItem itemRaw = new MusicTrackItem();
                        itemRaw.bindItem(item);
                        musics.add(itemRaw);
                    }
                    if (mAdapter != null) {
                        mAdapter.updateItems(musics, false);
                    }
                }
            }

            @Override
            public void onLoaded(List<SearchMusicsDataItem> items) {

            }
        }, new ArrayMap<String, SearchMusicsDataItem>(), true, id, pgNo);
    }

    /**
     * Updates the category fields, then fetches page 1 when nothing is held yet; otherwise it
     * reuses the held list.
     */
    public void loadResourceData(int item, int categoryId, String categoryTitle, boolean fromMarket) {
        this.id = categoryId;
        this.title = categoryTitle;
        this.fromMarket = fromMarket;
        if (musics.size() == 0) {//首次进入
            currentPage = 1;
            loadMusicMarketResource(currentPage);
        } else {//否则走列表内存缓存
            // Re-pushes the held list only when the adapter reports exactly one item.
            if (mAdapter != null && mAdapter.getItemCount() == 1) {
                mAdapter.updateItems(musics, false);
            }
        }
    }


    private void onLoadMore() {

        // For example, with currentPage 2 and totalPage 5 it requests page 3; it stops once
        // currentPage equals totalPage, and before the first response, 1 != 0 lets it through.
        if (!isLoading && totalPage != currentPage) {
            int pgNo = currentPage + 1;
            loadMusicMarketResource(pgNo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the list makes the next loadResourceData fetch page 1 again.
        musics.clear();
        mAdapter.releaseTasks();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops interaction and drops the pending row task while paused.
        mAdapter.disableInteraction();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.enableInteraction();
        // Restores the adapter's selection only when tracks are present.
        if (musics.size() > 0 && mAdapter != null) {
            mAdapter.reapplySelection();
        }
    }
}
