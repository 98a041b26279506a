package com.cydalin.videap.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.common.PrefsStore;
import com.cydalin.videap.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchAsksConsentThenOpensTheGuide() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_privacy_agree).performClick();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StartUpGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        assertTrue(PrefsStore.getBoolean("authority", false));
    }

    @Test
    public void decliningClosesWithoutStoringConsent() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_decline).performClick();

        assertTrue(controller.get().isFinishing());
        assertFalse(PrefsStore.getBoolean("authority", false));
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }
}
