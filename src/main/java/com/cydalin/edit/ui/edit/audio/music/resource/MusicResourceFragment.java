/*
 * Hosts two tabs in a pager, device music at position 0 and extracted audio at position 1. Both
 * child pages are created with the market and theme flags this fragment received. initContentView
 * reads the arguments and builds pageBeans, then initViewPager attaches the adapter, the custom
 * tab views and the selection styling, and picks the starting page from menuType. A tip dialog is
 * shown only while the stored preference flag is unset. Hiding the fragment pauses the shared
 * AudioPlayer.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.bean.PageBean;
import com.cydalin.edit.ui.view.TabChangeViewPager;

import app.base2.BasePresenter;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import media.player.AudioPlayer;
import app.music.extract.ui.MusicTabAdapter;
import app.media.ui.CommonTipDialog;

import java.util.ArrayList;

public class MusicResourceFragment extends BaseMvpFragment {

    /**
     * These keys equal the literals newInstance writes and the child fragments read.
     */
    public static final String FROM_MARKET = "from_market";
    public static final String MENU_TYPE = "menu_type";
    public static final String FROM_THEME = "from_theme";

    public TabLayout tabLayout;

    public TabChangeViewPager viewPager;

    public ArrayList<PageBean> pageBeans;

    public static MusicResourceFragment newInstance(int menuType, boolean isFromMarket,
                                                    boolean isFromTheme) {
        Bundle args = new Bundle();
        args.putInt("menu_type", menuType);
        args.putBoolean("from_market", isFromMarket);
        args.putBoolean("from_theme", isFromTheme);

        MusicResourceFragment fragment = new MusicResourceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_resource;
    }

    public void initContentView(View view) {
        // The order of these pages sets the tab positions that the switch cases and setCurrentItem
        // rely on: 0 is device, 1 is extract.
        pageBeans = new ArrayList<>();
        boolean isFromMarket = false;
        boolean isFromTheme = false;
        int menuType = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromMarket = bundle.getBoolean(FROM_MARKET, false);
            isFromTheme = bundle.getBoolean(FROM_THEME, false);
            // getInt without a default returns 0 when the key is missing, so a missing menu type
            // opens the device page.
            menuType = bundle.getInt(MENU_TYPE);
        }

        pageBeans.add(new PageBean(ResourceUtils.getString(R.string.audio_device), "",
                MusicResourceDeviceFragment.newInstance(isFromMarket, isFromTheme)));
        pageBeans.add(new PageBean(ResourceUtils.getString(R.string.audio_extracting), "",
                MusicResourceExtractFragment.newInstance(isFromMarket, isFromTheme)));

        initViewPager(menuType);

        if (!PrefsStore.getBoolean("local_music_has_tip", false)) {
            CommonTipDialog commonTipDialog = new CommonTipDialog(getActivity());
            String tipText = getResources().getString(R.string.local_music_first_tip);
            commonTipDialog.setTipText(tipText);
            commonTipDialog.setCanceledOnTouchOutside(false);
            commonTipDialog.show();
            // The flag is written right after show, so the tip appears once even if the dialog is
            // closed without any action.
            PrefsStore.putBoolean("local_music_has_tip", true);
        }
    }

    @Override
    public void initData() {
    }

    private void initViewPager(int menuType) {
        // The TabLayout builds its tabs from the adapter once setAdapter runs, so the loop below
        // finds one tab per page.
        tabLayout.setupWithViewPager(viewPager);
        MusicTabAdapter musicTabAdapter = new MusicTabAdapter(getChildFragmentManager(),
                getContext(), 1, pageBeans);
        viewPager.setScanScroll(false);
        viewPager.setAdapter(musicTabAdapter);

        // With two pages, a limit of 2 keeps both child fragments attached while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = musicTabAdapter.createTabView(i);
            // updateTabSelected and updateTabUnselected assume this view contains iv_music_pic,
            // ll_content and tv_tab_content.
            tab.setCustomView(view);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabSelected(tab);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabUnselected(tab);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The music tool's extract entry (2104) opens on the extracted audio.
        viewPager.setCurrentItem(menuType == MenuType.AUDIO_EXTRACT ? 1 : 0);
    }

    /**
     * A position other than 0 or 1 would keep its icon and only get the background and text colour
     * reset.
     */
    private void updateTabUnselected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                tab.getCustomView().findViewById(R.id.iv_music_pic)
                        .setBackgroundResource(R.drawable.device);
                break;
            case 1:
                tab.getCustomView().findViewById(R.id.iv_music_pic)
                        .setBackgroundResource(R.drawable.tabicon_music_extract);
                break;
        }
        tab.getCustomView().findViewById(R.id.ll_content).
                setBackgroundResource(R.color.transparent_background);
        ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_content))
                .setTextColor(getResources().getColor(R.color.c999999));

    }

    /**
     * Switches the icon to its pressed variant, puts a rounded background behind the tab and sets
     * the text to cursor_color.
     */
    private void updateTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                tab.getCustomView().findViewById(R.id.iv_music_pic)
                        .setBackgroundResource(R.drawable.tabicon_music_device_press);

                break;
            case 1:
                tab.getCustomView().findViewById(R.id.iv_music_pic)
                        .setBackgroundResource(R.drawable.tabicon_music_extract_press);
                break;
        }

        tab.getCustomView().findViewById(R.id.ll_content).
                setBackgroundResource(R.drawable.shape_radius_8_333333);
        ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_content))
                .setTextColor(getResources().getColor(R.color.cursor_color));

    }

    @Override
    public BasePresenter initPresenter() {
        // This container has no presenter, so it returns null.
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses only when the fragment is hidden; playback is not resumed when it is shown again.
        if (hidden) {
            AudioPlayer.getInstance().pause();

        }
    }
}
