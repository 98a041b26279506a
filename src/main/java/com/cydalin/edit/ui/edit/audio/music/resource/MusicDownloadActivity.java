/*
 * Shows music tracks from LocalMusicTask in a vertical RecyclerView. The screen closes via the
 * close button or either of two bus events. initView reads the from_market and from_theme flags
 * (false when absent) and passes them to MusicExtractAdapter as resource mode and close-on-pick.
 * initData loads tracks through a callback and replaces the adapter's items. No presenter is
 * created, and preview playback is paused whenever the screen pauses.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.BaseMvpActivity;
import com.cydalin.edit.R;

import app.base2.BasePresenter;
import app.edit.audio.music.AudioMusicUtils;
import app.music.extract.ui.LocalMusicTask;
import app.music.extract.ui.MusicExtractAdapter;
import app.music.extract.ui.MusicTrackItem;

import java.util.ArrayList;

public class MusicDownloadActivity extends BaseMvpActivity {

    public AppCompatTextView tv_title;
    public RecyclerView mRecyclerView;

    public MusicExtractAdapter adapter;
    /**
     * Copy of the last loaded list, cleared and refilled on each load before it reaches the
     * adapter.
     */
    public final ArrayList<MusicTrackItem> downloads = new ArrayList<>();

    public static void start(Context context, boolean fromExport, boolean fromTheme) {
        Intent intent = new Intent(context, MusicDownloadActivity.class);
        // fromExport is stored under from_market, the key initView reads back.
        intent.putExtra("from_market", fromExport);
        intent.putExtra("from_theme", fromTheme);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_download;
    }

    @Override
    public void initView() {
        boolean fromExport = false;
        boolean fromTheme = false;
        final Intent intent = getIntent();
        if (intent != null) {
            fromExport = intent.getBooleanExtra("from_market", false);
            fromTheme = intent.getBooleanExtra("from_theme", false);
        }
        tv_title.setText(R.string.template_download);
        setupRecyclerView(fromExport, fromTheme);
        observeCloseEvents();
    }

    @Override
    public void initData() {
        // The callback uses adapter, so setupRecyclerView must have created it before results
        // arrive.
        LocalMusicTask.start(list -> {
            downloads.clear();
            downloads.addAll(list);
            adapter.updateItems(downloads, true);
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // With no presenter, this screen loads its data directly in initData.
        return null;
    }

    /**
     * Values on either CLOSEMUSICACTIVITY or CloaseMusicActivityForResult finish this screen. It
     * therefore closes together with MusicActivity on the shared channel.
     */
    public final void observeCloseEvents() {
        // 关闭界面事件
        LiveEventBus.get("CLOSEMUSICACTIVITY", Boolean.class)
                .observe(this, isClose -> {
                    finish();
                });
        LiveEventBus.get("CloaseMusicActivityForResult", Boolean.class)
                .observe(this, isClose -> {
                    finish();
                });
    }

    public final void setupRecyclerView(boolean fromExport, boolean fromTheme) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new MusicExtractAdapter(this, this, "download");
        // fromExport turns on the adapter's resource mode, and fromTheme its close-on-pick
        // behavior.
        adapter.setResourceMode(fromExport);
        adapter.setCloseOnPick(fromTheme);
        mRecyclerView.setAdapter(adapter);
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Only the close button is handled, but every click is still reported to analytics.
        if (id == R.id.iv_list_close) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Preview playback stops whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 停止播放
        AudioMusicUtils.pausePreview();
    }

}
