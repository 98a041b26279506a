/*
 * Hosts the audio picker for one menu type, 2101 for music or 2102 for effects, as three fixed
 * tabs: online, local and extract. initView reads the menu type from the intent, builds the pages
 * and calls setupTabs, which wires the pager, tab strip, analytics and custom tab views. The
 * online list fragments store and fetch their category items through cacheAssets and
 * getCachedAssets, so the map lasts as long as this activity. A result with request code 4 turns
 * the chosen file into a MusicInfo, adds it as music or effect, and closes the activity.
 */
package com.cydalin.videap.module.edit.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.PreferenceUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.common.util.click.ClickThrottle;
import com.cydalin.videap.module.base.BaseActivity;
import com.cydalin.videap.module.resource.resource.PageBean;
import com.cydalin.videap.module.resource.adapter.ResourcePagerAdapter;
import com.cydalin.videap.module.resource.view.FormatErrorDialog;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.TabChangeViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicResourceActivity extends BaseActivity {

    //标签栏 滑动
    @BindView(R.id.tab_music_layout)
    TabLayout tabLayout;

    //ViewPager滑动自定义，关闭左右滑动
    @BindView(R.id.vp_music_list)
    TabChangeViewPager viewPager;

    @BindView(R.id.iv_music_close)
    AppCompatImageView ivClose;

    //  菜单类型：2101音乐  2102音效
    private int menuType;

    private ArrayList<PageBean> pages;
    /**
     * Keyed by category slug; an unknown slug yields null, and caching a slug again replaces the
     * earlier list.
     */
    private Map<String, List<AssetsItem>> assetsByCategory = new HashMap<>();
    
    private void setupTabs() {
        ResourcePagerAdapter pagerAdapter = new ResourcePagerAdapter(
            getSupportFragmentManager(),
            1,
            pages
        );
        // With swiping turned off, pages change only through the tabs.
        viewPager.setCanScroll(false);//禁止ViewPager的滑动
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of two, all pages stay created whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the extract page; posting there stops any preview playing in the
                // online lists.
                if (2 == position) {
                    LiveEventBus.get("music_page_change", Integer.class).post(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after setAdapter, so the tabs exist by the time addTabCustomViews runs.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // The tip shows each time the local tab at index 1 is selected until the dialog
                // has been dismissed once, since the flag is written only on dismiss.
                if (tab.getPosition() == 1 && !PreferenceUtil.getBoolean("local_music_tip", false)) {
                    FormatErrorDialog dialog = new FormatErrorDialog(MusicResourceActivity.this);
                    dialog.setMessage(getResources().getString(R.string.local_music_first_tip));
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setOnDismissListener(dialogInterface -> PreferenceUtil.putBoolean("local_music_tip", true));
                }
                if (menuType == 2101) {
                    // A null tab text is sent as an empty string.
                    TrackEventUtil.trackEvent("audio_data", "audio_music_tab", "audio_music_tab_name", tab.getText() != null ? tab.getText().toString(): "");
                } else if (menuType == 2102) {
                    TrackEventUtil.trackEvent("audio_data", "audio_effect_tab", "audio_effect_tab_name", tab.getText() != null ? tab.getText().toString(): "");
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
        addTabCustomViews();
    }

    /**
     * 给tablay的添加layout
     */
    private void addTabCustomViews() {
        // Replaces each tab's view with the inflated layout and copies the tab's text into it; an
        // index with no tab is skipped.
        for (int i = 0; i < pages.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabCustomLayout = LayoutInflater.from(this).inflate(R.layout.tab_resource_second_view, null);
                TextView textView = tabCustomLayout.findViewById(R.id.tv_tab_content);
                textView.setText(tab.getText());
                tab.setCustomView(tabCustomLayout);
            }
        }
    }

    @Override
    protected void initView() {
        pages = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            menuType = bundle.getInt("menu_type");
        }

        String online = getResources().getString(R.string.online);
        String local = getResources().getString(R.string.local);
        String music_extract = getResources().getString(R.string.music_extract);

        // This order fixes the tab positions used elsewhere: index 1 is the local tab that shows
        // the tip, and index 2 is the extract page that posts music_page_change.
        pages.add(new PageBean(online, MusicOnlineFragment.newInstance(menuType, 1)));
        pages.add(new PageBean(local, MusicListFragment.newInstance(menuType, 2)));
        pages.add(new PageBean(music_extract, MusicListFragment.newInstance(menuType, 3)));
        setupTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_resource;
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Returns null when the slug was never cached.
     */
    public List<AssetsItem> getCachedAssets(String key) {
        return assetsByCategory.get(key);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with data is handled; a missing path leaves the activity open.
        if (requestCode == 4 && data != null) {
            String originPath = data.getStringExtra("select_resource_path");
            long duration = data.getLongExtra("select_resource_duration", 0L);
            String musicName = data.getStringExtra("select_resource_name");
            if (originPath != null) {
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setPath(originPath);
                musicInfo.setDuration(duration);
                musicInfo.setTitle(musicName);
                // Trim-out is set to the full duration read from the result.
                musicInfo.setTrimOut(duration);
                if (menuType == 2101) {
                    musicInfo.setType(4);
                    MusicClipHelper.addMusic(musicInfo);
                } else {
                    musicInfo.setType(3);
                    MusicClipHelper.addEffect(musicInfo.clone());
                }
                TrackEventUtil.trackEvent("import_data", "im_suc_num", null, null);
                // Divides by 10^6 and truncates, so 5,500,000 becomes 5.
                TrackEventUtil.trackDuration((long) (duration / Math.pow(10, 6)));
                finish();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only records the click; the close button is handled in onClickEvent.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onClickEvent(View view) {
        if (view.getId() == R.id.iv_music_close) {
            // The close button goes through onBackPressed, so it behaves like the back key.
            onBackPressed();
        }
    }

    public static void start(Context context, int menuType) {
        // On a fast repeated click this returns without starting the activity.
        if (ClickThrottle.isFastClick()) return;
        Intent intent = new Intent(context, MusicResourceActivity.class);
        intent.putExtra("menu_type", menuType);
        context.startActivity(intent);
    }

    public void cacheAssets(String category, List<AssetsItem> list) {
        assetsByCategory.put(category, list);
    }
}
