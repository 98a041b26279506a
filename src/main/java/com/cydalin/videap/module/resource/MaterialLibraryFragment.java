/*
 * Shows the material library as a tabbed ViewPager with a single color page backed by
 * ShowOtherFragment. initContentView reads the source type from the "add_resource_from" argument,
 * builds the one PageBean and calls initViewPager. initViewPager attaches the tab strip, sets the
 * pager adapter and swaps each tab for a custom view. Unlike the local album screen, page changes
 * are not reported anywhere, because the listener methods are empty.
 */
package com.cydalin.videap.module.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;
import com.cydalin.videap.module.resource.adapter.ResourcePagerAdapter;
import com.cydalin.videap.module.resource.base.BaseMvpFragment;
import com.cydalin.videap.module.resource.mvp.ResourcePresenter2;
import com.cydalin.videap.module.resource.mvp.ResourceView;
import com.cydalin.videap.module.resource.resource.PageBean;

import java.util.ArrayList;

/**
 * 材质库Fragment
 */
public class MaterialLibraryFragment extends BaseMvpFragment<ResourcePresenter2> implements ResourceView {
    TabLayout tabLocalLayout;
    ViewPager vpLocalList;
    /**
     * Holds one entry, the color page; setCustomTabView walks it by index.
     */
    private ArrayList<PageBean> pageBeans;
    /**
     * Forwarded to ShowOtherFragment, and 0 when no arguments were set.
     */
    private int mCurrentFromType;

    private void initViewPager() {
        // The tabs are built from the adapter's titles once the adapter is set below.
        tabLocalLayout.setupWithViewPager(vpLocalList);
        ResourcePagerAdapter resourcePagerAdapter = new ResourcePagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pageBeans);
        vpLocalList.setAdapter(resourcePagerAdapter);
        // Keeps up to two pages on each side of the current one; with a single page this has no
        // visible effect.
        vpLocalList.setOffscreenPageLimit(2);
        vpLocalList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setCustomTabView();
    }

    public static MaterialLibraryFragment newInstance(int fromType) {
        Bundle args = new Bundle();
        args.putInt("add_resource_from", fromType);
        MaterialLibraryFragment fragment = new MaterialLibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setCustomTabView() {
        for (int i = 0; i < pageBeans.size(); i++) {
            TabLayout.Tab tab = tabLocalLayout.getTabAt(i);
            if (tab != null) {
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tab_resource_second_view, null);
                TextView mTabTitle = contentView.findViewById(R.id.tv_tab_content);
                mTabTitle.setText(tab.getText());
                tab.setCustomView(contentView);
            }
        }
    }

    @Override
    public void initContentView(View view) {
        if (getArguments() != null) {
            mCurrentFromType = getArguments().getInt("add_resource_from");
        }
        pageBeans = new ArrayList<>();
        String colorTitle = getResources().getString(R.string.add_resource_color);
        // The source type given to newInstance is passed on unchanged to the color page.
        pageBeans.add(new PageBean(colorTitle, ShowOtherFragment.newInstance(mCurrentFromType)));
        initViewPager();
    }

    @Override
    protected ResourcePresenter2 initPresenter() {
        return new ResourcePresenter2();
    }

    @Override
    public int getLayoutId() {
        // Reuses the local album layout, so the binding looks up the same tab_local_layout and
        // vp_local_list ids.
        return R.layout.fragment_lcoal_album;
    }

    @Override
    public void initData() {
    }

}
