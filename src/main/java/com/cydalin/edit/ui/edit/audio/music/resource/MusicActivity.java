/*
 * Hosts two music tabs, market and resource, each as a fragment in R.id.container. initView reads
 * the menu type and source flags from the launch extras, picks the start tab (0 for AUDIO_MUSIC, 1
 * otherwise) and subscribes to the close event. initData asks the presenter to load. Every tab
 * switch goes through showTab, which hides existing fragments and then adds or shows the chosen
 * one under a fragmentTag tag, so fragments the FragmentManager already holds are reused. onClick
 * routes clicks by view id; AudioPlayer is paused in onPause and released in onDestroy.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.edit.R;

import app.music.extract.ui.MusicSafeConfigPresenter;
import app.music.extract.ui.MusicView;
import media.player.AudioPlayer;
import app.project.ClickUtils;
import com.cydalin.edit.ui.edit.bean.MenuType;

public class MusicActivity extends BaseMvpActivity<MusicSafeConfigPresenter> implements MusicView {

    /**
     * Assigned from the layout by MusicActivity_ViewBinding.
     */
    public AppCompatImageButton ivClose;
    public ImageButton iv_music_download;

    public TextView textMusicMarket;
    public ImageView imageMusicMarket;
    public TextView textMusicResource;
    public ImageView imageMusicResource;

    /**
     * Cached tab fragments. detachFragments refreshes them from the FragmentManager by tag, so
     * after recreation they point at the restored instances.
     */
    public MusicMarketFragment marketFragment;
    public MusicResourceFragment resourceFragment;

    /**
     * Read from the launch extras. It decides the start tab and is passed to both fragments.
     */
    public int menuType = 0;
    public String category = "";
    public boolean fromMarket;
    public boolean fromTheme;
    public int tabIndex = 0;

    public static void start(Context context, int menuType) {
        // Fast double clicks are ignored. Only menu_type is sent, so category comes back null and
        // both flags false.
        if (ClickUtils.isFastDoubleClick()) return;
        Intent intent = new Intent(context, MusicActivity.class);
        intent.putExtra("menu_type", menuType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing menu_type defaults to AUDIO_MUSIC. extra_category may be null and is
            // passed to the market fragment as is.
            menuType = bundle.getInt("menu_type", MenuType.AUDIO_MUSIC);
            category = bundle.getString("extra_category");
            fromMarket = bundle.getBoolean("from_market");
            fromTheme = bundle.getBoolean("from_theme");
        } else {
            menuType = MenuType.AUDIO_MUSIC;
        }

        // Example: AUDIO_MUSIC opens market tab 0; any other menu type opens resource tab 1.
        if (menuType == MenuType.AUDIO_MUSIC) {
            tabIndex = 0;
        } else {
            tabIndex = 1;
        }
        showTab(tabIndex);
        observeCloseEvent();
    }

    @Override
    public void initData() {
        presenter.load();
    }

    @Override
    public MusicSafeConfigPresenter createPresenter() {
        return new MusicSafeConfigPresenter();
    }

    /**
     * Any value posted on the CLOSEMUSICACTIVITY channel finishes this screen. The value is
     * ignored, and the subscription follows this activity's lifecycle.
     */
    public final void observeCloseEvent() {
        // 关闭界面事件
        LiveEventBus.get("CLOSEMUSICACTIVITY", Boolean.class)
                .observe(this, isClose -> {
                    finish();
                });
    }

    /**
     * Hides rather than detaches. It first picks up fragments the FragmentManager holds under each
     * tab tag, then hides both in the given transaction so the caller can show one.
     */
    public final void detachFragments(FragmentTransaction transaction) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag(0));
        if (fragment != null) {
            marketFragment = (MusicMarketFragment) fragment;
        }
        fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag(1));
        if (fragment != null) {
            resourceFragment = (MusicResourceFragment) fragment;
        }

        if (marketFragment != null) {
            transaction.hide(marketFragment);
        }
        if (resourceFragment != null) {
            transaction.hide(resourceFragment);
        }
    }

    /**
     * Tags are container:0 for market and container:1 for resource; showTab and detachFragments
     * must use the same ones.
     */
    public final String fragmentTag(int tab) {
        return "container:" + tab;
    }


    public final void updateTabs(int tab) {
        // The active tab's indicator is visible and its label white; the other tab uses the
        // translucent white.
        if (tab == 0) {
            imageMusicMarket.setVisibility(View.VISIBLE);
            imageMusicResource.setVisibility(View.GONE);
            textMusicMarket.setTextColor(getResources().getColor(R.color.public_color_white));
            textMusicResource.setTextColor(getResources().getColor(R.color.text_alpha_white));
        } else {
            imageMusicMarket.setVisibility(View.GONE);
            imageMusicResource.setVisibility(View.VISIBLE);
            textMusicMarket.setTextColor(getResources().getColor(R.color.text_alpha_white));
            textMusicResource.setTextColor(getResources().getColor(R.color.public_color_white));
        }
    }

    public final void showTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        detachFragments(transaction);

        if (tab == 0) { // show market
            // Each tab's fragment is created and added once; later switches only show it, keeping
            // its state.
            if (marketFragment == null) {
                marketFragment = MusicMarketFragment.newInstance(menuType, category, fromMarket, fromTheme);
                transaction.add(R.id.container, marketFragment, fragmentTag(tab));
            } else {
                transaction.show(marketFragment);
            }
        } else { // show res
            if (resourceFragment == null) {
                resourceFragment = MusicResourceFragment.newInstance(menuType, fromMarket, fromTheme);
                transaction.add(R.id.container, resourceFragment, fragmentTag(tab));
            } else {
                transaction.show(resourceFragment);
            }
        }
        // The commit is scheduled by the FragmentManager, while the tab styling below changes at
        // once.
        transaction.commit();
        updateTabs(tab);
    }

    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Ids match the views wired in MusicActivity_ViewBinding. The download and search screens
        // get fromMarket and fromTheme so they follow this screen's mode.
        int id = view.getId();
        if (id == R.id.iv_music_close) {
            finish();
        } else if (id == R.id.iv_music_download) {
            MusicDownloadActivity.start(MusicActivity.this, fromMarket, fromTheme);
        } else if (id == R.id.ll_search) {
            MusicSearchActivity.start(MusicActivity.this, fromMarket, fromTheme);
        } else if (id == R.id.layout_music_market) {
            showTab(0);
        } else if (id == R.id.layout_music_resource) {
            showTab(1);
        }
        // Every click is reported to analytics after handling, including unmatched ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared player is released when this screen is destroyed; onPause only pauses it.
        AudioPlayer.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止播放
        AudioPlayer.getInstance().pause();
    }

}
