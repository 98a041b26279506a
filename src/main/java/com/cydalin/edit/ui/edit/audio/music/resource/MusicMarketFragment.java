/*
 * Shows the online music market: a horizontal strip of theme collections above a tab bar and pager
 * of category pages. initData asks the presenter to load collections, and callLineMusicSuccess
 * receives them. That callback caches a non-null list on disk or falls back to the cached copy
 * when given null, sends type 1 entries to the theme strip and type 2 entries to pager tabs, then
 * builds the pager. initContentView must run before that callback, because it creates the lists,
 * the theme adapter and the disk cache the callback uses. The category id passed in the arguments
 * either opens a matching theme screen or selects the matching tab.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicCollectionsBean;
import com.cydalin.edit.ui.edit.audio.music.theme.ThemeListActivity;
import com.cydalin.edit.ui.edit.bean.PageBean;
import com.cydalin.edit.ui.view.NonScrollLayoutManager;
import com.cydalin.edit.ui.view.TabChangeViewPager;

import app.cache.DiskCache;
import app.music.extract.ui.LineMusicPresenter;
import app.music.extract.ui.LineMusicView;
import app.music.extract.ui.MusicCategoryAdapter;
import app.music.extract.ui.ThemeAdapter;
import media.player.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线音乐:主界面
 */
public class MusicMarketFragment extends BaseMvpFragment<LineMusicPresenter> implements LineMusicView {
    /**
     * Number of placeholder category pages built when neither the network nor the disk cache
     * supplies a collection list.
     */
    public static final int DEFAULT_COUNT = 9;
    public static final String MUSIC_COLLECTIONS = "music_collections";
    public static final String MUSIC_CACHE = "music_cache";
    public static final String MENU_TYPE = "menu_type";
    public static final String EXTRA_CATEGORY = "extra_category";
    public static final String MUSIC_FROM_MARKET = "music_from_market";
    public static final String MUSIC_FROM_THEME = "music_from_theme";
    /**
     * Collection type values: entries of type 1 go to the theme strip, entries of type 2 become
     * pager tabs.
     */
    public static final int TYPE_MUSIC_THEME = 1;
    public static final int TYPE_MUSIC_CATEGORY = 2;

    public MusicTabLayout tabLayout;
    public TabChangeViewPager viewPager;
    public LinearLayout ll_music_empty;
    public RecyclerView rl_theme;
    public ThemeAdapter musicOnlineThemeAdapter;
    /**
     * One entry per pager tab, in tab order; rebuilt on every collections callback and read by
     * index through pagePosition.
     */
    public ArrayList<PageBean> pageBeans;
    /**
     * Starts at 1, and initViewPager uses it before any page change, lowering it to the last page
     * when fewer pages exist.
     */
    public int pagePosition = 1;
    /**
     * Category id from the arguments as a string, compared with String.valueOf of each collection
     * id to pick a theme to open or a tab to select.
     */
    public String categorySlug;
    public boolean fromMarket;
    public boolean fromTheme;
    /**
     * Disk cache under the MUSIC_CACHE name that holds the last non-null collections list under
     * the MUSIC_COLLECTIONS key.
     */
    public DiskCache diskLruCacheUtil;
    public List<MusicCollectionsBean> themeBeanList;

    /**
     * Handler on the creating thread's looper, used for the delayed tab runnable; its queue is
     * emptied in onDestroyView.
     */
    public final Handler mHandler = new Handler();
    /**
     * Runs one second after the tab strip settles and measures each tab's custom view's local and
     * global visible rectangles.
     */
    public final Runnable mTabPostEventRunnable = () -> {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = tabLayout.getTabAt(i).getCustomView();
            Rect localRect = new Rect();
            view.getLocalVisibleRect(localRect);
            Rect globalRect = new Rect();
            view.getGlobalVisibleRect(globalRect, new Point());
        }
    };

    @Override
    public void initData() {
        // Starts the collections request; the presenter reports the result through
        // callLineMusicSuccess.
        mPresenter.load();
    }

    @Override
    public LineMusicPresenter initPresenter() {
        return new LineMusicPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_market;
    }

    @Override
    public void initContentView(View contentView) {
        // Both lists are created before initTheme builds the theme adapter over themeBeanList.
        pageBeans = new ArrayList<>();
        themeBeanList = new ArrayList<>();
        Bundle bundle = getArguments();
        // Without arguments, categorySlug stays null and both origin flags stay false.
        if (bundle != null) {
            categorySlug = bundle.getString(EXTRA_CATEGORY);
            fromMarket = bundle.getBoolean(MUSIC_FROM_MARKET);
            fromTheme = bundle.getBoolean(MUSIC_FROM_THEME);
        }
        initTheme();
        // Created last here, but callLineMusicSuccess depends on it, so this must happen before
        // any presenter result arrives.
        diskLruCacheUtil = new DiskCache(getContext(), MUSIC_CACHE);
    }

    /**
     * Lays out themes horizontally with NonScrollLayoutManager; tapping one opens
     * ThemeListActivity with its title, id and the two origin flags.
     */
    private void initTheme() {
        rl_theme.setLayoutManager(new NonScrollLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        musicOnlineThemeAdapter = new ThemeAdapter(getContext(), themeBeanList);
        rl_theme.setAdapter(musicOnlineThemeAdapter);
        musicOnlineThemeAdapter.setOnThemeItemClickListener((position, themeBean) -> ThemeListActivity.start(getContext(), themeBean
                .getTitle(), themeBean.getId(),fromMarket,fromTheme));
    }

    /**
     * extract theme from themeBeanList
     *
     * @param themeBeanList the range to be extracted
     */
    private void initThemeData(ArrayList<MusicCollectionsBean> themeBeanList) {
        // A null list leaves the current themes as they are.
        if (themeBeanList == null) return;
        if (this.themeBeanList == null) {
            this.themeBeanList = new ArrayList<>();
        }
        // Refilled in place on each call, so repeated callbacks don't pile up duplicate themes.
        this.themeBeanList.clear();
        for (int i = 0; i < themeBeanList.size(); i++) {
            if (themeBeanList.get(i).getType() == TYPE_MUSIC_THEME) {
                MusicCollectionsBean collectionsBean = themeBeanList.get(i);
                this.themeBeanList.add(collectionsBean);
                // A theme whose id matches the requested category opens at once; for example,
                // categorySlug "12" matches a theme with id 12.
                if (!TextUtils.isEmpty(categorySlug) && TextUtils.equals(categorySlug, String.valueOf(collectionsBean.getId()))) {
                    ThemeListActivity.start(getContext(), collectionsBean.getTitle(), collectionsBean.getId(), fromMarket, fromTheme);
                }
            }
        }
        musicOnlineThemeAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after pageBeans is filled, since the adapter and the initial selection read it.
     */
    private void initViewPager() {
        // Linking before setAdapter lets TabLayout fill its tabs from the adapter when it is set,
        // so the loop below finds one tab per page.
        tabLayout.setupWithViewPager(viewPager);
        MusicCategoryAdapter musicFragmentPagerAdapter = new MusicCategoryAdapter(getChildFragmentManager(),
                getContext(), TYPE_MUSIC_THEME, pageBeans);
        viewPager.setAdapter(musicFragmentPagerAdapter);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setScanScroll(true);
        // The listener below casts into these custom views, so each must contain tv_tab_content
        // and iv_music_bg.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(musicFragmentPagerAdapter.getTabView(i));
        }
        // Selected and reselected tabs get cursor_color text and a visible background image;
        // unselected tabs get c999999 text and an invisible image.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_content))
                        .setTextColor(getResources().getColor(R.color.cursor_color));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_music_bg)).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_content))
                        .setTextColor(getResources().getColor(R.color.c999999));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_music_bg)).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_content))
                        .setTextColor(getResources().getColor(R.color.cursor_color));
                ((ImageView) tab.getCustomView().findViewById(R.id.iv_music_bg)).setVisibility(View.VISIBLE);
            }
        });
        // Clamps to the last page; with one page, pagePosition 1 becomes 0, and with no pages it
        // becomes 0 and getTabAt returns null, so nothing is selected.
        if (pagePosition >= pageBeans.size()) {
            pagePosition = Math.max(0, pageBeans.size() - 1);
        }
        TabLayout.Tab initialTab = tabLayout.getTabAt(pagePosition);
        if (initialTab != null) {
            initialTab.select();
        }
        // Each settled scroll of the tab strip removes any pending tab runnable and posts it again
        // one second later, so at most one is queued.
        tabLayout.setOnScrollStatusListener(new MusicNestedScrollView.OnScrollStatusListener() {
            @Override
            public void onScrollStarted() {
            }

            @Override
            public void onScrollSettled() {
                if (mTabPostEventRunnable != null) {
                    mHandler.removeCallbacks(mTabPostEventRunnable);
                }
                mHandler.postDelayed(mTabPostEventRunnable, 1000);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // When a scroll comes to rest at offset 0, the page at pagePosition is asked to
                // load its category; the child either fetches or reuses items it already holds.
                if (positionOffset == 0) {
                    PageBean pageBean = pageBeans.get(pagePosition);
                    Fragment fragment = pageBean.getBaseMvpFragment();
                    if (fragment instanceof MusicMarketResourceFragment) {
                        ((MusicMarketResourceFragment) fragment).loadResourceData(position, pageBean.getCategoryId(), pageBean.getTitle(),
                                fromMarket);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the current page for onPageScrolled and for later initViewPager calls.
                pagePosition = position;
                pageBeans.get(pagePosition).getTitle();
            }
        });
        viewPager.setCurrentItem(pagePosition, true);

    }

    /**
     * create a new instance of MusicMarketFragment
     */
    public static MusicMarketFragment newInstance(int menuType, String category, boolean fromMarket, boolean fromTheme) {
        // Packs the values that initContentView reads back into the fields.
        Bundle bundle = new Bundle();
        bundle.putInt(MENU_TYPE, menuType);
        bundle.putString(EXTRA_CATEGORY, category);
        bundle.putBoolean(MUSIC_FROM_MARKET, fromMarket);
        bundle.putBoolean(MUSIC_FROM_THEME, fromTheme);
        MusicMarketFragment musicListFragment = new MusicMarketFragment();
        musicListFragment.setArguments(bundle);
        return musicListFragment;
    }


    @Override
    public void callLineMusicSuccess(ArrayList<MusicCollectionsBean> list) {
        // A non-null result replaces the cached copy; a null result falls back to the cache, which
        // may itself yield null.
        if (list != null) {
            diskLruCacheUtil.put(MUSIC_COLLECTIONS, list);
        } else {
            list = (ArrayList<MusicCollectionsBean>) diskLruCacheUtil.getObject(MUSIC_COLLECTIONS);
        }
        initThemeData(list);
        if (pageBeans == null) {
            pageBeans = new ArrayList<>();
        }
        pageBeans.clear();
        // Stays -1 unless a category matches; it takes the tab index, not the list index, so for a
        // list of theme, category, category(id 12) with categorySlug "12", index becomes 1.
        int index = -1;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                int categoryId = list.get(i).getId();
                int type = list.get(i).getType();
                String title = list.get(i).getTitle();
                if (type == TYPE_MUSIC_CATEGORY) {
                    // Pages are created with initData false, so they fetch only when
                    // loadResourceData is called on them.
                    if (TextUtils.equals(categorySlug, String.valueOf(categoryId)))
                        index = pageBeans.size();
                    PageBean pageBean = new PageBean(list.get(i).getTitle(), list.get(i).getThumbnail(),
                            MusicMarketResourceFragment.newInstance(categoryId, title, false,
                                    fromMarket,fromTheme), categoryId);
                    pageBeans.add(pageBean);
                }
            }
        } else {
            // With no data at all, nine placeholder pages with empty titles and category 0 are
            // shown.
            for (int i = 0; i < DEFAULT_COUNT; i++) {
                PageBean pageBean = new PageBean("", "",
                        MusicMarketResourceFragment.newInstance(0, "", false, fromMarket,fromTheme), 0);
                pageBeans.add(pageBean);
            }

        }
        initViewPager();
        // A matched category overrides the page chosen by initViewPager.
        if (index >= 0) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending tab runnable so it can't run against tabs after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Pauses the shared AudioPlayer whenever this fragment is hidden.
            AudioPlayer.getInstance().pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
