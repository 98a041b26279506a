/*
 * Builds the online tab of the music picker: it reads the menu type from its arguments, asks the
 * presenter for categories, and turns each returned category into a child list page in a tabbed
 * pager. Menu type 2101 requests category type 27 and 2102 requests 28. Any other value requests
 * nothing, so no pages appear. The presenter answers through callLineMusicSuccess, which fills
 * pageBeans and only then wires the pager, or through callEmptyView, which shows the empty
 * placeholder. Page swipes are broadcast on the music_page_change event so list pages can stop
 * previews.
 */
package com.cydalin.edit.music;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.bean.edit.AssetsCategory;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseMvpFragment;
import com.cydalin.lib_common.module.resource.bean.PageBean;

import app.core.edit.music.online.MusicOnlinePresenter;
import app.core.edit.music.online.MusicOnlineView;
import app.core.common.module.resource.adapter.MusicPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线音乐、音效筛选列表Fragment
 */
public class MusicOnlineFragment extends BaseMvpFragment<MusicOnlinePresenter> implements MusicOnlineView {
    public static final String SELECT_TYPE = "select_type";
    public static final String MENU_TYPE = "menu_type";
    public ArrayList<PageBean> pageBeans;
    public int mMenuType;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout ll_music_empty;
    /**
     * Both types go into the arguments, but only MENU_TYPE is read back here.
     */
    public static MusicOnlineFragment newInstance(int menuType, int selectType) {
        Bundle bundle = new Bundle();
        bundle.putInt(MENU_TYPE, menuType);
        bundle.putInt(SELECT_TYPE, selectType);
        MusicOnlineFragment fragment = new MusicOnlineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MusicOnlinePresenter initPresenter() {
        return new MusicOnlinePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_online;
    }

    @Override
    public void initContentView(View view) {
        pageBeans = new ArrayList<>();
        // Without arguments, mMenuType stays 0 and initData loads nothing.
        if (getArguments() != null) {
            mMenuType = getArguments().getInt(MENU_TYPE);
        }
    }

    @Override
    public void initData() {
        if (2101 == mMenuType) {
            mPresenter.loadCategories(27);
        } else if (2102 == mMenuType) {
            mPresenter.loadCategories(28);
        }
    }

    @Override
    public void callLineMusicSuccess(List<AssetsCategory> assetsCategoryBeans) {
        for (AssetsCategory category : assetsCategoryBeans) {
            String title = category.getName();
            String categorySlug = category.getSlug();
            List<AssetsItem> musicDataBeans = category.getList();
            // Each page gets its category's items up front, so the list page can show them without
            // another request. The title serves as the tab label and as the category name the list
            // page sends with its reports.
            pageBeans.add(new PageBean(title, MusicOnlineListFragment.newInstance(mMenuType, title, categorySlug, musicDataBeans)));
        }
        initViewPager();
    }

    private void initViewPager() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tabs are linked before the adapter is set; TabLayout follows the pager's adapter
        // change and creates one tab per page when the adapter arrives.
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager ties the pages to this fragment rather than to the host
        // activity.
        MusicPagerAdapter musicPagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), 1, pageBeans);
        viewPager.setAdapter(musicPagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the settling state is forwarded, and the posted value is that state
                // constant, not a page index. The list pages ignore the value and just stop any
                // running preview.
                if (ViewPager.SCROLL_STATE_SETTLING == state) {
                    LiveEventBus
                            .get("music_page_change", Integer.class)
                            .post(state);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    public void callEmptyView() {
        ll_music_empty.setVisibility(View.VISIBLE);
    }

}
