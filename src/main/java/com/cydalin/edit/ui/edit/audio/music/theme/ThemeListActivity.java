/*
 * Opens a list of music resources for one market menu entry and lets other screens close it.
 * start() packs the entry's title, id and two flags into an Intent under string keys. initView()
 * reads the same keys back, shows the title and places a MusicMarketResourceFragment built from
 * them into fl_content. Two bus events and the close button each finish the screen, and pausing
 * the screen also pauses the shared AudioPlayer.
 */
package com.cydalin.edit.ui.edit.audio.music.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.fragment.app.FragmentTransaction;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicMarketResourceFragment;

import media.player.AudioPlayer;
import app.core.edit.feature.ui.music.theme.list.ThemeListPresenter;
import app.core.edit.feature.ui.music.theme.list.ThemeListView;
import app.project.ClickUtils;

public class ThemeListActivity extends BaseMvpActivity<ThemeListPresenter> implements ThemeListView {

    public AppCompatTextView tv_title;
    public AppCompatImageButton iv_list_close;
    public String menuTitle;
    public int menuId;

    public static void start(Context context, String name, int id, boolean fromMarket, boolean fromTheme) {
        // When a fast repeated tap is reported, the method returns before any Intent is built, so
        // that tap does not start the screen.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, ThemeListActivity.class);
        // These four extra keys must stay identical to the ones initView() reads; a mismatch
        // leaves menuTitle null, menuId 0 and both flags false.
        intent.putExtra("menu_title", name);
        intent.putExtra("menu_id", id);
        intent.putExtra("from_market", fromMarket);
        intent.putExtra("from_theme", fromTheme);
        context.startActivity(intent);
    }

    public FrameLayout fl_content;
    @Override
    public int getLayoutId() {
        return R.layout.activity_list_music_theme;
    }

    @Override
    public void initView() {
        Bundle extras = getIntent().getExtras();
        // Both flags default to false, so an Intent without extras still builds a fragment, with a
        // null title and id 0.
        boolean fromMarketDetail = false;
        boolean forceRefresh = false;
        if (extras != null) {
            menuTitle = extras.getString("menu_title");
            menuId = extras.getInt("menu_id");
            fromMarketDetail = extras.getBoolean("from_market");
            forceRefresh = extras.getBoolean("from_theme");
        }
        tv_title.setText(menuTitle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MusicMarketResourceFragment fragment =
                MusicMarketResourceFragment.newInstance(menuId, menuTitle, true, fromMarketDetail, forceRefresh);
        transaction.replace(R.id.fl_content, fragment, "content");
        transaction.commit();
        observeEvents();
    }

    @Override
    public void initData() {

    }

    @Override
    public ThemeListPresenter createPresenter() {
        return new ThemeListPresenter();
    }

    public final void observeEvents() {
        // Either key finishes the screen and the Boolean payload is ignored; observing with this
        // activity as owner ties each observer to its lifecycle.
        LiveEventBus
                .get("CLOSEMUSICACTIVITY", Boolean.class)
                .observe(this, aBoolean -> {
                    finish();
                });
        LiveEventBus
                .get("CloaseMusicActivityForResult", Boolean.class)
                .observe(this, aBoolean -> {
                    finish();
                });
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_list_close) {
            finish();
        }
        // Tracking runs for every click, including the close button after finish() has been
        // requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback whenever the screen leaves the foreground, whether it is
        // finishing or only covered.
        AudioPlayer.getInstance().pause();
    }
}
