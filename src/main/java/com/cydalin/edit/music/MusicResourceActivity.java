/*
 * Hosts the music picker as a tabbed pager whose pages depend on the menu type passed in the
 * intent, and finishes once something is added. Menu type 2104 gets one MusicListFragment page
 * with select type 3, while 2101 and 2102 get an online page and a local page; any other value
 * gets none. It keeps a per-slug cache of category items that the online list fragments fill and
 * read. It also takes a request-code-4 result to add an imported file as music or as a sound
 * effect. Pager settling, tab selection and the close button drive the stop-preview event, a tip
 * for the local tab, tab tracking and finishing.
 */
package com.cydalin.edit.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.ClipType;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.base.BaseActivity;
import com.cydalin.lib_common.module.resource.bean.PageBean;
import com.cydalin.lib_common.module.utils.CommonTrackHelper;
import com.cydalin.lib_common.module.view.TabChangeViewPager;

import app.common.PrefsStore;
import app.core.common.module.edit.helper.MusicHelper;
import app.core.common.module.resource.adapter.MusicPagerAdapter;
import app.core.common.module.dialog.TipDialog;
import app.core.track.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/edit/music_resource")
public class MusicResourceActivity extends BaseActivity {

    public ArrayList<PageBean> pages;
    public TabLayout tabLayout;
    public TabChangeViewPager viewPager;
    public AppCompatImageView ivClose;
    public int menuType;
    /**
     * Maps a category slug to its item list. The list reference is stored as given, so what is
     * cached is the list fragment's own mData.
     */
    public Map<String, List<AssetsItem>> assetsBySlug = new HashMap<>();


    /**
     * Opens the music picker for this menu entry: 2101 and 2102 music (online and local tabs),
     * 2104 music extracted from videos.
     */
    public static void start(android.app.Activity activity, int menuType) {
        Intent intent = new Intent(activity, MusicResourceActivity.class);
        // The key must match the one initViews reads back.
        intent.putExtra("menu_type", menuType);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_music_resource;
    }

    @Override
    public void initViews() {
        pages = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, menuType stays 0, no page is added and the pager is empty.
            menuType = bundle.getInt("menu_type");
        }
        if (menuType == 2104) {
            //如果是本地提取音频跳转，只显示本地提取的音频
            String server = getResources().getString(R.string.extracted);
            pages.add(new PageBean(server, MusicListFragment.newInstance(menuType, 3)));
        } else if (menuType == 2101 || menuType == 2102) {
            String server = getResources().getString(R.string.online);
            String local = getResources().getString(R.string.local);
            pages.add(new PageBean(server, MusicOnlineFragment.newInstance(menuType, 1)));
            pages.add(new PageBean(local, MusicListFragment.newInstance(menuType, 2)));
        }
        // setupTabs needs pages filled first, because the adapter and the custom tab views are
        // built from it.
        setupTabs();
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initListeners() {
    }


    public final void setupTabs() {
        MusicPagerAdapter musicPagerAdapter = new MusicPagerAdapter(getSupportFragmentManager(), 1, pages);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(musicPagerAdapter);
        // initViews adds at most two pages, so an offscreen limit of 2 keeps every page alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // As in the online fragment, the settling state itself is posted; observers ignore
                // it and just stop previews.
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
        // Tabs are created from the adapter here, so setupTabViews must run after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // Index 1 exists only for 2101 and 2102, where it is the local page. The flag is
                // written on dismiss, so the tip reappears on each selection until it has been
                // dismissed once.
                if (tab.getPosition() == 1 && !PrefsStore.getBoolean("local_music_tip", false)) {
                    TipDialog tipDialog = new TipDialog(MusicResourceActivity.this);
                    tipDialog.setTip(getResources().getString(R.string.local_music_first_tip));
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.show();
                    tipDialog.setOnDismissListener(dialog -> PrefsStore.putBoolean("local_music_tip", true));
                }
                // Tab tracking covers 2101 and 2102 only, using the tab text or an empty string
                // when the tab has no text.
                if (menuType == 2101) {
                    EventTracker.trackEvent("audio_data",
                            "audio_music_tab", "audio_music_tab_name",
                            tab.getText() != null ? tab.getText().toString() : "");
                } else if (menuType == 2102) {
                    EventTracker.trackEvent("audio_data",
                            "audio_effect_tab", "audio_effect_tab_name",
                            tab.getText() != null ? tab.getText().toString() : "");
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
        setupTabViews();
    }

    /**
     * 设置tab显示适配布局
     */
    public final void setupTabViews() {
        // Each existing tab's view is replaced with an inflated custom layout that copies the
        // tab's text; null tabs are skipped.
        for (int i = 0; i < pages.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                View view = LayoutInflater.from(this).inflate(R.layout.tab_resource_second_view, null);
                ((TextView) view.findViewById(R.id.tv_tab_content)).setText(tab.getText());
                tab.setCustomView(view);
            }
        }
    }

    public List<AssetsItem> getAssetsBySlug(String slug) {
        // Returns null for a slug that no list fragment has stored yet.
        return assetsBySlug.get(slug);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with a result intent is handled. A null path leaves the activity
        // open with nothing added.
        if (requestCode == 4 &&
                data != null) {
            String target = data.getStringExtra("select_resource_path");
            long duration = data.getLongExtra("select_resource_duration", 0);
            String name = data.getStringExtra("select_resource_name");
            if (target != null) {
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setPath(target);
                musicInfo.setDuration(duration);
                musicInfo.setTitle(name);
                musicInfo.setTrimOut(duration);
                // Menu type 2101 adds the object as music and passes it directly; every other menu
                // type adds it as a sound effect and passes a clone.
                if (menuType == 2101) {
                    //音乐
                    musicInfo.setType(ClipType.TYPE_CLIP_MUSIC);
                    MusicHelper.addMusic(musicInfo);
                } else {
                    //音效
                    musicInfo.setType(ClipType.TYPE_CLIP_SOUND);
                    MusicHelper.addEffect(musicInfo.clone());
                }
                //导入成功
                EventTracker.trackEvent("import_data",
                        "im_suc_num",null,null);
                // The duration is divided by 10^6 and truncated to a long, so 3,700,000 becomes 3.
                CommonTrackHelper.reportMusicExtractImportSuccess((long) (duration/Math.pow(10,6)));
                // The activity finishes after any import that has a path, whatever the add call
                // returned.
                finish();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only forwards the click to the analytics helper; closing is handled in onClickEvent.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void onClickEvent(View v) {
        if (v.getId() == R.id.iv_music_close) {
            onBackPressed();
        }
    }

    public void putAssets(String categorySlug, List<AssetsItem> list) {
        // A later put for the same slug replaces the earlier list.
        assetsBySlug.put(categorySlug, list);
    }
}
