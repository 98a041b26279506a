/*
 * Hosts two tabs, a searchable stock grid (ShowResourceFragment of type 128) and SampleFragment,
 * and drives the paged search behind the first. initContentView reads the arguments and builds the
 * pager and tab strip. initData creates the TemplateViewModel the child grid observes, starts the
 * color and sample loads that currentFromType allows, and requests page 1. Search results come
 * back through the PixabayImageView callbacks, which post them into the view model on the UI
 * thread. pixabayPage, pixTotalPage and pixabayTags form the paging state shared by
 * loadPixabalResource, searchPixabalResource and the failure callback.
 */
package com.cydalin.edit.ui.resource;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;

import app.media.album.PixabayImageView;
import app.media.album.PixabaySearch;
import app.media.album.TemplateViewModel;
import app.clip.adapter.TitledFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.cydalin.edit.ui.edit.bean.MenuType;

public class StockFragment extends BaseMvpFragment<PixabaySearch> implements PixabayImageView {
    public MagicIndicator tabLayout;
    public ViewPager viewPager;

    public TemplateViewModel addResourceViewModel;
    public String templateId;
    public String templateName;
    /**
     * A value of 3 marks the call as coming from edit; other values decide which loads initData
     * starts.
     */
    public int currentFromType;
    /**
     * Paging state: the page last requested and the page count from the latest result. Both start
     * at 1, so scrolling asks for nothing until a result arrives.
     */
    public int pixabayPage = 1;
    public int pixTotalPage = 1;
    public String pixabayTags;
    /**
     * Page size used for every request and for the page-count rounding.
     */
    public final int pixabayPageSize = 52;

    public int selectType = 0;

    /**
     * 处理用户点击输入框外部
     *
     * @param ev event参数
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Finds the first pager page, the type-128 grid, by its ViewPager switcher tag built from
        // the pager id and position 0. The touch is passed on so the grid's keyboard can close.
        ShowResourceFragment showResourceFragment = (ShowResourceFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        showResourceFragment.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resource_stock;
    }

    @Override
    public void initContentView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave the from-type 0, select type 0 and null template values.
            currentFromType = bundle.getInt("add_resource_from");
            selectType = bundle.getInt("add_resource_select_type");
            templateId = bundle.getString("add_resource_template_id");
            templateName = bundle.getString("add_resource_template_name");
        }
        boolean fromEdit = false;
        if (currentFromType == 3) {
            fromEdit = true;
        }
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.add_resource_pixabal));
        titles.add(getString(R.string.add_resource_sample));
        List<Fragment> clipFragments = new ArrayList<>();
        // Order matches titles; position 0 is the grid that dispatchTouchEvent looks up.
        clipFragments.add(ShowResourceFragment.newInstance(128, selectType, templateId, templateName, fromEdit));
        clipFragments.add(SampleFragment.newInstance(selectType, templateId, templateName, fromEdit, currentFromType));
        TitledFragmentAdapter titledFragmentAdapter = new TitledFragmentAdapter(getChildFragmentManager(), 1,
                clipFragments, titles
        );
        viewPager.setAdapter(titledFragmentAdapter);
        initMagicIndicator(titles);
    }


    @Override
    public void initData() {
        // 初始化ViewModel.
        addResourceViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        // The view model above is scoped to this fragment, so the child grid, which asks its
        // parent fragment for it, gets the same instance.
        addResourceViewModel.resetSelectionCounts();
        // Color resources load except for from-types 4 and HOME_SPEED, and go into getVideos.
        if (currentFromType != 4 && currentFromType != MenuType.HOME_SPEED) {
            mPresenter.getColorResourcesObservable().compose(this.bindToLifecycle()).subscribe(resourceInfos -> callColorResourceSuccess((ArrayList<MediaResourceInfo>) resourceInfos));
        }
        // Sample resources load except for from-types 2, 20, 8 and 21, and go into getAudios.
        if (currentFromType != 2 && currentFromType != 20
                && currentFromType != 8
                && currentFromType != 21) {
            mPresenter.getAllResourcesObservable().compose(bindToLifecycle()).subscribe(resourceInfos -> callSampleResourceSuccess((ArrayList<MediaResourceInfo>) resourceInfos));
        }
        // The first request uses empty tags and page 1.
        pixabayTags = "";
        mPresenter.requestPixabayResource(pixabayTags, pixabayPage, pixabayPageSize);
    }

    private void initMagicIndicator(List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.25f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // No titles gives no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#FF6654"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView title = new SimplePagerTitleView(context);
                title.setText(titles.get(index));
                title.setNormalColor(Color.parseColor("#CCFFFFFF"));
                title.setSelectedColor(Color.WHITE);
                title.setTextAppearance(R.style.TabPhotoAlbumTextAppearance);
                // A title tap moves the pager, and ViewPagerHelper.bind keeps the indicator in
                // step with swipes.
                title.setOnClickListener(v -> {
                    viewPager.setCurrentItem(index);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                return title;
            }
        });
        tabLayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabLayout, viewPager);
    }

    @Override
    public PixabaySearch initPresenter() {
        return new PixabaySearch();
    }

    @Override
    public void callPixabayImageResourceSuccess(ArrayList<MediaResourceInfo> resourceInfos, int totalHits) {
        // Rounded up: 130 hits at 52 per page gives 3.
        pixTotalPage = (totalHits + pixabayPageSize - 1) / pixabayPageSize;
        if (getActivity() != null) {
            // LiveData.setValue must run on the main thread, hence runOnUiThread; the child grid
            // appends the list. A detached fragment drops the result.
            getActivity().runOnUiThread(() -> addResourceViewModel.getSelectedAudios().setValue(resourceInfos));
        }
    }

    /**
     * loadPixabalResource counted the page before asking for it; a page that failed is counted
     * back, so the next scroll to the bottom asks for it again.
     */
    @Override
    public void callPixabayImageResourceFailure(int pageIndex) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Example: page 3 fails while pixabayPage is 3, so it drops to 2 and the next
                // scroll asks for 3 again. A late failure after a new search has reset the counter
                // to 1 changes nothing.
                if (pageIndex > 1 && pageIndex == pixabayPage) {
                    pixabayPage--;
                }
            });
        }
    }

    /**
     * Video results take the same path to the grid but leave pixTotalPage unchanged.
     */
    public void callPixabayVideoResourceSuccess(ArrayList<MediaResourceInfo> resourceInfos, int totalHits) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> addResourceViewModel.getSelectedAudios().setValue(resourceInfos));
        }
    }

    /**
     * Sample results fill getAudios, while color results fill getVideos.
     */
    public void callSampleResourceSuccess(ArrayList<MediaResourceInfo> resourceInfos) {
        addResourceViewModel.getAudios().setValue(resourceInfos);
    }

    public void callColorResourceSuccess(ArrayList<MediaResourceInfo> resourceInfos) {
        addResourceViewModel.getVideos().setValue(resourceInfos);
    }

    /**
     * Requests the next page unless the current page has reached the total. The counter is advanced
     * before the request is made.
     */
    public void loadPixabalResource() {
        if (pixabayPage < pixTotalPage) {
            // Example: with pixTotalPage 3, scrolls request pages 2 and 3, then stop.
            pixabayPage++;
            mPresenter.requestPixabayResource(pixabayTags, pixabayPage, pixabayPageSize);
        }
    }

    public void searchPixabalResource(String keyWord) {
        // A new search starts over at page 1. Setting pixTotalPage to 1 stops scrolling from
        // asking for page 2 until the first result brings the real total.
        pixabayTags = keyWord;
        pixabayPage = 1;
        pixTotalPage = 1;
        mPresenter.requestPixabayResource(pixabayTags, pixabayPage, pixabayPageSize);
    }
}
