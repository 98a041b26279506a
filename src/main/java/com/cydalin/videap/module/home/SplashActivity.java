/*
 * Decides the first screen on launch. An intent with extras goes straight to HomePageActivity
 * carrying those extras. Otherwise a splash video plays when privacy consent is missing or at
 * least three days have passed since the last video, and home opens directly in between. The skip
 * button and video completion both lead to launchHome, which updates and applies the A/B group
 * before starting home and finishing. A group report is logged at most once a day.
 */
package com.cydalin.videap.module.home;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.view.TextureView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.libcommon.util.DpUtil;
import com.cydalin.libcommon.util.PreferenceUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.business.poster.promotion.PromotionCache;
import com.cydalin.videap.core.abtest.AbTest;
import com.cydalin.videap.module.resource.player.VideoPlayer;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    private VideoPlayer videoPlayer;
    private boolean authorityGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brings an existing task to the front, this instance finishes at
        // once instead of showing a second splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        // Preferences must be initialized before the reads below.
        PreferenceUtil.init(getApplicationContext());

        DpUtil.setupWindow(getWindow());

        PromotionCache.getInstance().preload();
        //带 extras 启动时直接转到主页
        if (!handleLaunchIntent()) {
            authorityGranted = PreferenceUtil.getBoolean("authority", false);
            long startupTime = PreferenceUtil.getLong("startup_time", 1L);
            if (authorityGranted) {
                // Three days is 259,200,000 ms. For example, if the last video played on day 0, a
                // launch on day 2 goes straight home, while a launch on day 3 plays the video and
                // resets the timestamp.
                if (System.currentTimeMillis() - startupTime >= 3 * 24 * 60 * 60 * 1000) {
                    PreferenceUtil.putLong("startup_time", System.currentTimeMillis());
                    setupSplashVideo();
                } else {
                    launchHome(null);
                }
            } else {
                // A launch without consent always records the time and plays the video, which is
                // preceded by the consent dialog.
                PreferenceUtil.putLong("startup_time", System.currentTimeMillis());
                setupSplashVideo();
            }
        }
        // Runs on every path that does not return early, including the ones that have already
        // called finish through launchHome.
        reportAbTest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player stays null when home was opened directly, so release is only called when a
        // video was set up.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    private void setupSplashVideo() {
        TextureView playView = findViewById(R.id.play_view);
        findViewById(R.id.tv_skip).setOnClickListener(v -> {
            launchHome(null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        videoPlayer = new VideoPlayer();
        videoPlayer.setTextureView(playView);

        // Without consent, playback waits for the user to accept the dialog.
        if (!authorityGranted) {
            showPrivacyDialog();
        } else {
            playStartupVideo();
        }
    }

    /**
     * 启动 Intent 带 extras 时转交主页处理
     */
    private boolean handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Any extras bundle at all, even one with a single entry, routes the launch to home.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Intent target = new Intent(this, HomePageActivity.class);
                target.putExtras(bundle);
                launchHome(target);
                return true;
            }
        }
        return false;
    }

    private void reportAbTest() {
        //每天上报一次
        long reportTime = PreferenceUtil.getLong("abtest_report_time", 0L);
        // The default of 0 makes the first launch report. After that, a report is sent only once
        // more than 24 hours (86,400,000 ms) have passed.
        if (System.currentTimeMillis() - reportTime > 24 * 60 * 60 * 1000L) {
            Map<String, String> map = new HashMap<>();
            map.put("abtest_name", "promotion_new_user_def");
            map.put("group_name", AbTest.getGroupName());
            TrackEventUtil.logEvent("abtest", "abtest_group", map);
            PreferenceUtil.putLong("abtest_report_time", System.currentTimeMillis());
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setOnResultListener(state -> {
            // State 0 closes the app without saving consent; any other state plays the video and
            // stores consent. Cancelling the dialog also finishes.
            if (state == 0) {
                finish();
            } else {
                playStartupVideo();
                PreferenceUtil.putBoolean("authority", true);
            }
        });
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }

    private void launchHome(Intent home0) {
        // The A/B group is updated and applied before home starts, so home sees the current group.
        AbTest.updateUserGroup();
        AbTest.applyUserGroup();
        if (home0 == null) {
            startActivity(new Intent(this, HomePageActivity.class));
        } else {
            startActivity(home0);
        }
        finish();
    }

    public void playStartupVideo() {
        // The view is resized when the video size arrives, playback starts once the player is
        // prepared, and completion opens home.
        videoPlayer.setOnVideoSizeChangeListener((width, height) -> videoPlayer.resize(width, height));
        videoPlayer.setOnMediaStatusChangeListener(new VideoPlayer.PlayerStatusListener() {
            @Override
            public void onError(int error) {
            }

            @Override
            public void onComplete() {
                //跳转主页
                launchHome(null);
            }

            @Override
            public void onPrepared() {
                videoPlayer.start();
            }
        });
        // authorityGranted is read as it was when onCreate ran, so a launch that has just accepted
        // consent in the dialog plays the startup_first clip.
        AssetFileDescriptor fd = authorityGranted ? getResources().openRawResourceFd(R.raw.startup_normal) :
                getResources().openRawResourceFd(R.raw.startup_first);
        videoPlayer.setDataSource(fd);
    }
}
