/*
 * Presents the device's local media as tabs in a ViewPager, one ShowResourceFragment per page, and
 * reports the selected tab as a resource type through the activity-scoped AddResourceViewModel.
 * initContentView reads the source type from the arguments, builds the page list and calls
 * initViewPager. initViewPager attaches the TabLayout, sets the pager adapter and replaces each
 * tab with a custom view. A source type of 4 builds only the video page; otherwise there is a
 * video page (type 2) and an image page (type 1).
 */
package com.cydalin.videap.module.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.videap.R;
import com.cydalin.videap.module.resource.adapter.ResourcePagerAdapter;
import com.cydalin.videap.module.resource.base.BaseMvpFragment;
import com.cydalin.videap.module.resource.mvp.AddResourceViewModel;
import com.cydalin.videap.module.resource.mvp.ResourcePresenter2;
import com.cydalin.videap.module.resource.mvp.ResourceView;
import com.cydalin.videap.module.resource.resource.PageBean;

import java.util.ArrayList;

/**
 * 本地资源展示Fragment
 */
public class LocalAlbumFragment extends BaseMvpFragment<ResourcePresenter2> implements ResourceView {

    /**
     * Assigned by LocalAlbumFragment_ViewBinding from the tab_local_layout and vp_local_list ids.
     */
    TabLayout tabLocalLayout;
    ViewPager vpLocalList;
    /**
     * Each PageBean pairs a tab title with the fragment shown on that page, and the list order
     * fixes the tab order.
     */
    private ArrayList<PageBean> pageBeans;
    /**
     * Source code read from the "add_resource_from" argument; 4 limits the pager to videos, and
     * the value stays 0 when no arguments were set.
     */
    private int mCurrentFromType;
    /**
     * Fetched in initData from the activity's ViewModelProvider, so the same instance is shared by
     * everything that asks that provider.
     */
    private AddResourceViewModel addResourceViewModel;

    private void initViewPager() {
        // setupWithViewPager creates the tabs from the adapter's page titles, and setCustomTabView
        // reads those titles afterwards.
        tabLocalLayout.setupWithViewPager(vpLocalList);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is moved to the
        // resumed state.
        ResourcePagerAdapter resourcePagerAdapter = new ResourcePagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pageBeans);
        vpLocalList.setAdapter(resourcePagerAdapter);
        // A limit of 2 keeps both pages alive while the user switches between them.
        vpLocalList.setOffscreenPageLimit(2);
        vpLocalList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // tab 0 shows videos (type 2), tab 1 shows images (type 1)
                if (i == 0) {
                    // The view model comes from initData, so this listener relies on initData
                    // having run before the user can swipe.
                    addResourceViewModel.getResourceType().setValue(2);
                } else if (i == 1) {
                    addResourceViewModel.getResourceType().setValue(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Must come after setAdapter, because the tabs exist only once the adapter is set.
        setCustomTabView();
    }

    public static LocalAlbumFragment newInstance(int fromType) {
        Bundle args = new Bundle();
        args.putInt("add_resource_from", fromType);
        LocalAlbumFragment fragment = new LocalAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setCustomTabView() {
        // For each page, the tab's own text is copied into a tab_resource_second_view layout,
        // which then replaces the tab's default view.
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
        String videoTitle = getResources().getString(R.string.add_resource_video);
        String imageTitle = getResources().getString(R.string.add_resource_image);
        // For source type 4 the image page is left out and only the video page is built.
        if (mCurrentFromType == 4) {
            ShowResourceFragment showResourceReplaceFragment = ShowResourceFragment.newInstance(2, mCurrentFromType);
            pageBeans.add(new PageBean(videoTitle, showResourceReplaceFragment));
        } else {
            ShowResourceFragment showResourceFragment = ShowResourceFragment.newInstance(2, mCurrentFromType);
            pageBeans.add(new PageBean(videoTitle, showResourceFragment));
            ShowResourceFragment showImageFragment = ShowResourceFragment.newInstance(1, mCurrentFromType);
            pageBeans.add(new PageBean(imageTitle, showImageFragment));
        }
        initViewPager();
    }

    @Override
    public void initData() {
        addResourceViewModel = new ViewModelProvider(requireActivity()).get(AddResourceViewModel.class);
    }

    @Override
    protected ResourcePresenter2 initPresenter() {
        return new ResourcePresenter2();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lcoal_album;
    }

}
