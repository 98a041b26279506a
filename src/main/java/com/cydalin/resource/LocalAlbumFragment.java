/*
 * Hosts the local album screen: a tabbed pager of ShowResourceFragment pages for videos and,
 * unless the caller type is 4, images, plus a list of sample resources. initContentView reads the
 * caller type and builds the pages and pager. initData then gets the activity-scoped
 * ResourceViewModel, mirrors its sample list into mData, sends taps to the activity's addResource
 * and long taps to a preview dialog. Switching pages writes the page's resource type code into the
 * shared view model.
 */
package com.cydalin.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.resource.bean.PageBean;

import app.analytics.ImportReporter;
import app.media.DefaultPresenter;
import app.media.PresenterView;
import app.media.ResourceViewModel;
import app.resource.editor.adapter.PagerAdapter;
import app.resource.editor.adapter.SampleResourceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册资源
 */
public class LocalAlbumFragment extends BaseMvpFragment<DefaultPresenter> implements PresenterView {

    public TabLayout tabLocalLayout;
    public ViewPager vpLocalList;
    public TextView tvTips;
    public RecyclerView rvSampleResource;
    public ArrayList<PageBean> pageBeans;
    public PreviewResourceDialog previewResourceDialog;

    public List<MediaResourceInfo> mData;

    public ResourceViewModel addResourceViewModel;

    /**
     * Caller type from the add_resource_from argument; it stays 0 when no arguments were set, and
     * is passed on to each page and to the sample adapter.
     */
    public int mCurrentFromType;

    private void initViewPager() {
        tabLocalLayout.setupWithViewPager(vpLocalList);
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), 1, pageBeans);
        vpLocalList.setAdapter(pagerAdapter);
        vpLocalList.setOffscreenPageLimit(2);
        // The listener reads addResourceViewModel, which only initData assigns, so it depends on
        // initData having run before the first page change.
        vpLocalList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is always the video page and page 1 the image page, so the value written
                // is the type code that page was built with (2 video, 1 image); with caller type 4
                // only page 0 exists.
                if (position == 0) {
                    addResourceViewModel.getSelectedAlbumCount().setValue(2);
                    ImportReporter.reportMaterialSelect("videao");
                } else if (position == 1) {
                    addResourceViewModel.getSelectedAlbumCount().setValue(1);
                    ImportReporter.reportMaterialSelect("photo");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter because setupWithViewPager makes the tabs from the adapter, and
        // each custom view copies the text of a tab that must already exist.
        setCustomTabView();
    }

    public static LocalAlbumFragment newInstance(int fromType) {
        Bundle bundle = new Bundle();
        bundle.putInt("add_resource_from", fromType);
        LocalAlbumFragment fragment = new LocalAlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setCustomTabView() {
        for (int i = 0; i < pageBeans.size(); i++) {
            TabLayout.Tab tab = tabLocalLayout.getTabAt(i);
            if (tab != null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.module_resource_tab_resource_second_view, null);
                TextView tv = view.findViewById(R.id.tv_tab_content);
                tv.setText(tab.getText());
                tab.setCustomView(view);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.module_resource_fragment_lcoal_album;
    }

    @Override
    public void initContentView(View contentView) {

        tabLocalLayout = contentView.findViewById(R.id.tab_local_layout);
        vpLocalList = contentView.findViewById(R.id.vp_local_list);
        tvTips = contentView.findViewById(R.id.tv_top_tips);
        rvSampleResource = contentView.findViewById(R.id.rv_sample_resource);
        if (getArguments() != null) {
            mCurrentFromType = getArguments().getInt("add_resource_from");
        }
        pageBeans = new ArrayList<>();
        String video = getResources().getString(R.string.add_resource_video);
        String image = getResources().getString(R.string.add_resource_image);
        // Caller type 4 gets only the video page; any other type gets video then image, and that
        // order fixes the positions handled in onPageSelected.
        if (mCurrentFromType == 4) {
            pageBeans.add(new PageBean(video, ShowResourceFragment.newInstance(2, mCurrentFromType)));
        } else {
            pageBeans.add(new PageBean(video, ShowResourceFragment.newInstance(2, mCurrentFromType)));
            pageBeans.add(new PageBean(image, ShowResourceFragment.newInstance(1, mCurrentFromType)));
        }

        initViewPager();

    }

    @Override
    public void initData() {
        // mData is the very list the sample adapter shows, so the observer below refills it in
        // place and notifies the adapter instead of swapping lists.
        mData = new ArrayList<>();
        AddResourceActivity activity = (AddResourceActivity) getActivity();
        SampleResourceAdapter sampleAdapter = new SampleResourceAdapter(getContext(), mData, mCurrentFromType, false);

        rvSampleResource.setAdapter(sampleAdapter);

        // Using the activity as owner makes this fragment, its pages and the activity share one
        // view model instance and its live data.
        addResourceViewModel = new ViewModelProvider(requireActivity()).get(ResourceViewModel.class);
        addResourceViewModel.getSampleList().observe(this, mediaResourceInfos -> {
            mData.clear();
            mData.addAll(mediaResourceInfos);
            sampleAdapter.notifyDataSetChanged();
        });
        sampleAdapter.setOnItemClickListener(new SampleResourceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                activity.addResource(mData.get(position));
            }
        });

        sampleAdapter.setOnItemLongClickListener(new SampleResourceAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                MediaResourceInfo mediaInfo = mData.get(position);
                if (mediaInfo.type == 4) {
                    return;
                }
                previewResourceDialog = new PreviewResourceDialog();
                // showNow commits the dialog at once, so its views and player exist when setData
                // runs right after; calling setData first would find them unset.
                previewResourceDialog.showNow(getChildFragmentManager(), "PreviewResourceDialog");
                previewResourceDialog.setData(mediaInfo);
            }
        });

    }

    @Override
    public DefaultPresenter initPresenter() {
        return new DefaultPresenter();
    }
}
