/*
 * Hosts a tab strip over a ViewPager whose only page is a ShowOtherFragment titled with the
 * add_resource_color string. initContentView reads the from-type that newInstance stored in the
 * arguments, builds the page list and then calls initViewPager. That method attaches the adapter
 * and swaps each tab's view for an inflated custom layout showing the same title. The from-type is
 * passed unchanged to the child page.
 */
package com.cydalin.resource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cydalin.lib_common.base.BaseMvpFragment;
import com.cydalin.lib_common.module.resource.bean.PageBean;

import app.core.common.ui.pager.adapter.FragmentPageAdapter;
import app.core.resource.mvp.MaterialLibraryPresenter;
import app.core.resource.mvp.MaterialLibraryView;

import java.util.ArrayList;

public class MaterialLibraryFragment extends BaseMvpFragment<MaterialLibraryPresenter> implements MaterialLibraryView {
    public int mCurrentFromType;
    public ArrayList<PageBean> pageBeans;
    public TabLayout tabLocalLayout;
    public ViewPager vpLocalList;

    private void initViewPager() {
        // setupWithViewPager runs before setAdapter; TabLayout then builds its tabs when the
        // adapter is attached, which has to happen before setCustomTabView reads them with
        // getTabAt.
        this.tabLocalLayout.setupWithViewPager(this.vpLocalList);
        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(getChildFragmentManager(), 1, this.pageBeans);
        this.vpLocalList.setAdapter(fragmentPageAdapter);
        // Keeps up to two pages on each side of the current one alive; with the single page built
        // in initContentView it has no visible effect.
        this.vpLocalList.setOffscreenPageLimit(2);
        this.vpLocalList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
        setCustomTabView();
    }

    public static MaterialLibraryFragment newInstance(int fromType) {
        Bundle bundle = new Bundle();
        bundle.putInt("add_resource_from", fromType);
        MaterialLibraryFragment fragment = new MaterialLibraryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setCustomTabView() {
        // Iterates by page count, assuming one tab per page; getTabAt returns null for an index
        // past the tab count, and such tabs are skipped.
        for (int i = 0; i < this.pageBeans.size(); i++) {
            TabLayout.Tab tabAt = this.tabLocalLayout.getTabAt(i);
            if (tabAt != null) {
                // Inflated with a null parent, so the root's layout params from XML are not
                // applied and the tab sizes the custom view itself.
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.tab_resource_second_view, null);
                ((TextView) inflate.findViewById(R.id.tv_tab_content)).setText(tabAt.getText());
                tabAt.setCustomView(inflate);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lcoal_album;
    }

    @Override
    public void initContentView(View view) {
        // Without arguments the from-type keeps its default of 0.
        if (getArguments() != null) {
            this.mCurrentFromType = getArguments().getInt("add_resource_from");
        }
        // pageBeans has to be filled before initViewPager, since both the adapter and
        // setCustomTabView read it.
        this.pageBeans = new ArrayList<>();
        String string = getResources().getString(R.string.add_resource_color);
        this.pageBeans.add(new PageBean(string, ShowOtherFragment.newInstance(this.mCurrentFromType)));
        initViewPager();
    }

    @Override
    public void initData() {
    }

    @Override
    public MaterialLibraryPresenter initPresenter() {
        return new MaterialLibraryPresenter();
    }
}
