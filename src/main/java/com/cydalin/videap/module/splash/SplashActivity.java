/*
 * Decides where the app goes at launch and then finishes itself. If the launch intent carries any
 * extras, they are forwarded to the routed home page; otherwise the stored "authority" flag and
 * "startup_time" timestamp in PrefsStore choose between the privacy dialog, the guide page and
 * home. Each routing path ends in finish(), so the splash does not stay on the back stack once it
 * has routed.
 */
package com.cydalin.videap.module.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydalin.videap.R;

import app.log.LogManager;
import app.common.PrefsStore;
import app.common.ScreenUtils;
import app.home.privacy.PrivacyDialog;

public class SplashActivity extends AppCompatActivity {
    public static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched again while the task is already running: just bring the existing task forward
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        // Called before any PrefsStore read or write below; the returned instance is not kept.
        PrefsStore.getInstance(getApplicationContext());

        ScreenUtils.setImmersiveMode(getWindow());
        // Any extras at all on the launch intent take this path, and the authority check is then
        // skipped entirely.
        if (!gotoHomeFromMessage()) {
            boolean authority = PrefsStore.getBoolean("authority", false);
            LogManager.debug(TAG, "onCreate(), not received message authority: " + authority);
            // With the default of 1 a missing timestamp looks decades old, so an authorized launch
            // without one goes to the guide.
            long lastTime = PrefsStore.getLong("startup_time", 1);
            if (authority) {
                // Show the guide again once three days have passed since it was last shown
                if ((System.currentTimeMillis() - lastTime) >= 1000 * 60 * 60 * 24 * 3) {
                    PrefsStore.putLong("startup_time", System.currentTimeMillis());
                    navigateToGuide();
                } else {
                    LogManager.debug(TAG, "onCreate(), not received message authority: true gotoHomePageActivity");
                    startHome(null);
                }
            } else {
                showAuthorityDialog();
                PrefsStore.putLong("startup_time", System.currentTimeMillis());
            }
        }

    }

    public final void navigateToGuide() {
        ARouter.getInstance().build("/module_app/guide_page").navigation();
        finish();
    }


    public final boolean gotoHomeFromMessage() {
        LogManager.debug(TAG, "onMessageReceived()");
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        Postcard postcard = ARouter.getInstance().build("/module_home/home_page");
        // Resolves the route so getDestination() returns the target Activity class, letting the
        // extras be attached to an explicit Intent.
        LogisticsCenter.completion(postcard);
        Intent home = new Intent(this, postcard.getDestination());
        home.putExtras(bundle);
        LogManager.debug(TAG, "onMessageReceived(), gotoHomePageActivity");
        startHome(home);
        return true;
    }


    public final void showAuthorityDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setListener(which -> {
            // 0 means the user declined; any other value accepts, opens the guide and stores the
            // flag that later launches check.
            if (which == 0) {
                finish();
            } else {
                navigateToGuide();
                // Still runs after navigateToGuide() because finish() only schedules the
                // activity's teardown.
                PrefsStore.putBoolean("authority", true);
            }
        });
        dialog.setOnCancelListener(dialog1 -> finish());
        dialog.show();
    }


    public final void startHome(Intent intent) {
        LogManager.debug(TAG, "gotoHomePageActivity()");
        if (intent == null) {
            Postcard postcard = ARouter.getInstance().build("/module_home/home_page");
            LogisticsCenter.completion(postcard);
            Class<?> home = postcard.getDestination();
            startActivity(new Intent(this, home));
        } else {
            startActivity(intent);
        }
        finish();
    }
}
