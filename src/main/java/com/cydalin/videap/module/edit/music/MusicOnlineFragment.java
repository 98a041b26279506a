/*
 * Shows the online tab of the audio picker as a tab strip over a pager, with one page per asset
 * category. initContentView reads the menu type from the arguments. initData then asks the
 * presenter for categories: 27 for menu type 2101, 28 for 2102, and nothing for any other type.
 * The presenter answers through callLineMusicSuccess, which turns each category into a
 * MusicOnlineListFragment page and only then builds the pager, or through callEmptyView, which
 * reveals the empty layout. Selecting a tab records an analytics event, and selecting page 2 posts
 * on the music_page_change bus.
 */
package com.cydalin.videap.module.edit.music;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.videap.R;
import com.cydalin.videap.module.edit.music.mvp.MusicOnlinePresenter;
import com.cydalin.videap.module.edit.music.mvp.MusicOnlineView;
import com.cydalin.videap.module.resource.base.BaseMvpFragment;
import com.cydalin.videap.module.resource.resource.PageBean;
import com.cydalin.videap.module.resource.adapter.ResourcePagerAdapter;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MusicOnlineFragment extends
    BaseMvpFragment<MusicOnlinePresenter> implements MusicOnlineView {

    /**
     * Argument keys written by newInstance; initContentView reads MENU_TYPE back.
     */
    private static final String MENU_TYPE = "menu_type";
    private static final String SELECT_TYPE = "select_type";

    /**
     * Package-visible rather than private because MusicOnlineFragment_ViewBinding assigns these
     * fields directly.
     */
    @BindView(R.id.tab_online_layout)
    TabLayout tabLayout;

    @BindView(R.id.vp_online_list)
    ViewPager viewPager;

    @BindView(R.id.ll_music_empty)
    LinearLayout ll_music_empty;

    //  菜单类型：2101音乐  2102音效
    private int mMenuType;

    /**
     * Pages fed to the pager adapter; created empty in initContentView and filled by
     * callLineMusicSuccess before initViewPager runs.
     */
    private ArrayList<PageBean> pageBeans;

    /**
     * Called from callLineMusicSuccess, so the pager is built only after pageBeans holds its
     * pages.
     */
    private void initViewPager() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                if (mMenuType == 2101) {
                    // requireNonNull makes a tab with null text fail here instead of sending null
                    // as the tab name; menu types other than 2101 and 2102 record nothing but the
                    // auto-track call.
                    TrackEventUtil.trackEvent("audio_data", "audio_music_online_tab", "audio_music_online_tab_name", Objects.requireNonNull(tab.getText()).toString());
                } else if (mMenuType == 2102) {
                    TrackEventUtil.trackEvent("audio_data", "audio_effect_lib_tab", "audio_effect_lib_tab_name", Objects.requireNonNull(tab.getText()).toString());
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // TabLayout keeps listening to the pager's adapter changes, so attaching before setAdapter
        // still fills the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        ResourcePagerAdapter pagerAdapter = new ResourcePagerAdapter(
                getChildFragmentManager(),
                1,
                pageBeans
        );
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side alive, so with three categories all list fragments stay
        // created while switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only landing on index 2 posts, and the posted value is that index; list
                // fragments observing music_page_change then stop any playing preview.
                if (2 == position) {
                    LiveEventBus.get("music_page_change", Integer.class).post(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Packs both values into the argument bundle so they are restored when the fragment is
     * recreated.
     */
    public static MusicOnlineFragment newInstance(int menuType, int select_type) {
        Bundle args = new Bundle();
        args.putInt(MENU_TYPE, menuType);
        args.putInt(SELECT_TYPE, select_type);
        MusicOnlineFragment fragment = new MusicOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_online;
    }

    @Override
    public void callEmptyView() {
        ll_music_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void initContentView(View mRootView) {

        // initData depends on mMenuType set here, and callLineMusicSuccess appends to this list,
        // so this must run first.
        pageBeans = new ArrayList<>();
        if (getArguments() != null) {
            mMenuType = getArguments().getInt(MENU_TYPE);
        }
    }

    @Override
    public void initData() {
        // 27 is requested for music and 28 for sound effects; any other menu type issues no
        // request and leaves the pager unbuilt.
        if (2101 == mMenuType) {
            //在线音乐
            mPresenter.requestCategories(27);
        } else if (2102 == mMenuType) {
            //音效库
            mPresenter.requestCategories(28);
        }
    }

    @Override
    protected MusicOnlinePresenter initPresenter() {
        return new MusicOnlinePresenter();
    }

    @Override
    public void callLineMusicSuccess(List<AssetsCategory> assetsCategoryList) {
        // Each category becomes one page titled with its name, whose list fragment carries the
        // category's items so a non-empty list shows without another request; an empty category
        // list adds no pages.
        for (AssetsCategory assetsCategory : assetsCategoryList) {
            String categoryName = assetsCategory.getName();
            String categorySlug = assetsCategory.getSlug();
            List<AssetsItem> assetsItems = assetsCategory.getList();
            pageBeans.add(new PageBean(categoryName,
                    MusicOnlineListFragment.newInstance(
                            mMenuType, categoryName, categorySlug, assetsItems
                    )));
        }
        initViewPager();
    }

}
