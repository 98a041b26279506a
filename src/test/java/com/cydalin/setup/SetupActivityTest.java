/*
 * Robolectric tests that open the settings screen through the app's router and click its items,
 * checking what each one starts: a mail composer, the legal and social pages, the survey page with
 * its JavaScript bridge, and the restore flow. Each test opens a fresh screen with open(), clicks
 * by view id, and then reads the intents the activity started from its shadow, one read per click
 * in the order of the clicks.
 */
package com.cydalin.setup;

import static com.cydalin.videap.testing.Screens.route;
import static com.cydalin.videap.testing.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.cydalin.setup.nps.NPSActivity;
import com.cydalin.videap.testing.Screens;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** The settings screen as home opens it (/module_setup/setup), and what its items do. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class SetupActivityTest {

    /**
     * Opens the screen through Screens.route with the same path that home uses, rather than
     * building the activity directly, and returns the SetupActivity that the tests click on.
     */
    private SetupActivity open() {
        return route("/module_setup/setup", SetupActivity.class);
    }

    /**
     * A missing id makes findViewById return null, so the click throws a NullPointerException and
     * fails the test at once.
     */
    private static void click(SetupActivity setup, int id) {
        setup.findViewById(id).performClick();
    }

    @Test
    public void feedbackWritesAnEmailToSupportWithTheDeviceLine() {
        SetupActivity setup = open();
        // Registers a mail activity that accepts SENDTO with mailto data, so that Robolectric's
        // package manager can resolve the feedback intent to an activity.
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        shadowOf(setup.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(setup.getPackageManager()).addIntentFilterForActivity(mailApp, mail);

        click(setup, R.id.tv_setup_feedback);

        // getNextStartedActivity takes the oldest intent that has not been read yet. The asserts
        // check the single recipient and that the body carries the device line, which is
        // recognised by its android: marker.
        Intent sent = shadowOf(setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertArrayEquals(new String[]{"mailer@service.vendor.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("android:"));
    }

    @Test
    public void legalPagesAndSocialLinksOpenTheirPages() {
        SetupActivity setup = open();

        // Each read takes the next started intent, so a read follows each click to pair every item
        // with its own URL.
        click(setup, R.id.tv_setup_privacy);
        assertEquals("https://www.vendor.example/privacy.html", shadowOf(setup).getNextStartedActivity().getDataString());
        click(setup, R.id.tv_setup_user_agreement);
        assertEquals("https://www.vendor.example/company/end-user-license-agreement.html",
                shadowOf(setup).getNextStartedActivity().getDataString());
        // no Facebook app here: its page opens in the browser
        click(setup, R.id.iv_set_share_facebook);
        assertEquals("https://www.facebook.com/sample.app", shadowOf(setup).getNextStartedActivity().getDataString());
    }

    @Test
    public void surveyOpensThePageAndAnswersItsVersionRequest() throws Exception {
        SetupActivity setup = open();
        // performClick works on a hidden view too, so this check is what proves that the survey
        // entry is actually shown.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tv_nps).getVisibility());

        click(setup, R.id.tv_nps);
        NPSActivity survey = Screens.follow(setup, NPSActivity.class);
        BridgeWebView page = survey.findViewById(R.id.bridgeWebView);
        assertTrue(shadowOf((WebView) page).getLastLoadedUrl().startsWith("https://links.example/go.php?pid=8989&m=np"));

        // Fetches the bridge object by its registered name and calls its callHandler(String,
        // String) by reflection, as page JavaScript would. The JSON asks the app for its version
        // under session s1.
        Object bridge = shadowOf((WebView) page).getJavascriptInterface(BridgeWebView.BRIDGE_NAME);
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class);
        call.invoke(bridge, "WSClientFunction",
                "{\"mode\":\"h5_to_app\",\"action\":\"WS_APP_GET_VERSION\",\"session_id\":\"s1\"}");
        // The reply comes back later, as a javascript: URL loaded into the page, so the test waits
        // until the last loaded URL takes that form. Only then does it check that the reply echoes
        // session s1 and reports version 3.1.3.
        waitUntil(() -> shadowOf((WebView) page).getLastLoadedUrl().startsWith("javascript: WSAppInvoke("));
        String answer = shadowOf((WebView) page).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"session_id\":\"s1\"") && answer.contains("\"version\":\"3.1.3\""));
    }

    @Test
    public void restoreWithNoPurchaseSaysNoneWasFound() {
        SetupActivity setup = open();

        click(setup, R.id.tv_setup_restore);
        // The restore result arrives as a toast some time after the click, so the test waits for a
        // toast before checking the not-VIP message and the no-VIP panel.
        waitUntil(() -> Screens.latestToast() != null);

        assertEquals(setup.getString(R.string.module_setup_restore_succ_current_state_not_vip), Screens.latestToast());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.cl_content_no_vip).getVisibility());
    }
}
