/*
 * Tests the "request an effect" page, opened through its ARouter path. The path's navigation does
 * not start the activity itself; instead, the application shadow records the intent it would
 * start, and each test builds the page from that intent. One test checks that the feedback button
 * composes a SENDTO e-mail to the support address. The other checks that "try now" opens the
 * resource picker with source 1 and finishes the page.
 */
package com.cydalin.home.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydalin.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage.AppConstants;

/** The "request an effect" page, opened by its route as the discover tab's last card does. */
@RunWith(RobolectricTestRunner.class)
public class EffectFeedBackActivityTest {
    private Application app;
    private EffectFeedBackActivity page;

    @Before
    public void openThePage() {
        app = RuntimeEnvironment.getApplication();
        // Navigating by path checks that the route resolves to this page, and the recorded intent
        // carries whatever the route adds.
        ARouter.getInstance().build("/module_home/effect_feed_back").navigation();
        Intent opened = shadowOf(app).getNextStartedActivity();
        page = Robolectric.buildActivity(EffectFeedBackActivity.class, opened).setup().get();
    }

    @Test
    public void feedbackWritesAnEmailToSupport() {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // A mail app is registered for mailto SENDTO intents so the page finds a handler to send
        // the e-mail to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        page.findViewById(R.id.iv_feed_back).performClick();

        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@feedback.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body must begin with the page's e-mail template string; anything after that prefix
        // is not checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(page.getString(R.string.module_home_feed_back_email_content)));
    }

    @Test
    public void tryNowOpensThePickerAndLeaves() {
        shadowOf(app).grantPermissions(AppConstants.STORAGE_PERMISSIONS);

        page.findViewById(R.id.iv_try_now).performClick();

        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cydalin.resource.AddResourceActivity", picker.getComponent().getClassName());
        // Coming from this page, the picker gets add_resource_from 1, while a template opened from
        // discover gets 8.
        assertEquals(1, picker.getIntExtra("add_resource_from", 0));
        assertTrue(page.isFinishing());
    }
}
