/*
 * Exercises the push flow under Robolectric: FCM intents delivered to the app's messaging service,
 * the push cloud server binding the device's token to the signed-in user, and message lists being
 * fetched, stored and read back. PushTestSupport delivers intents and signs users in. binding()
 * looks records up by AppDelegate's device id, so every binding check is for this device.
 * SignedInEarlier replaces the application to save a user before the app's own start, for the
 * start-up binding test.
 */
package com.cydalin.message;

import static com.cydalin.videap.testing.Screens.follow;
import static com.cydalin.videap.testing.Screens.route;
import static com.cydalin.videap.testing.Screens.waitUntil;
import static com.cydalin.message.PushTestSupport.deliverToken;
import static com.cydalin.message.PushTestSupport.account;
import static com.cydalin.message.PushTestSupport.deliver;
import static com.cydalin.message.PushTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import com.cydalin.home.HomeActivity;
import com.cydalin.login.EnterPasswordActivity;
import com.cydalin.login.GoogleLoginActivity;
import com.cydalin.login.LoginActivity;
import com.cydalin.message.bean.WGPNotification;
import com.cydalin.message.bean.WGPQueryParams;
import com.cydalin.setup.SetupActivity;
import com.cydalin.user.user.bean.UserBean;
import com.cydalin.videap.VideapApplication;
import com.cydalin.videap.module.splash.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;

import app.base.AppDelegate;
import app.user.UserManager;
import d.q.m.d.cache.PushTokenManager;
import d.q.message.MessageFacade;
import kotlin.Unit;
import stubs.account.AccountServer;
import stubs.push.PushCloudServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /** The app as it starts when an earlier run left a user signed in. */
    public static class SignedInEarlier extends VideapApplication {
        @Override
        public void onCreate() {
            UserBean user = new UserBean();
            user.access_token = "token-of-an-earlier-run";
            user.uid = 4242;
            // The prefs store is set up with this application ahead of saveUser. Both steps come
            // before super.onCreate, so the app's start sees this user as signed in.
            app.common.PrefsStore.getInstance(this);
            UserManager.getInstance().saveUser(user);
            super.onCreate();
        }
    }

    @Test
    public void aPushInTheBackgroundBecomesANotificationThatOpensTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // Marking the app's only process as cached puts it in the background, so the push below
        // must become a notification rather than be handled in the app.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        // The receive intent carries a notification title and body plus the app's messageKey and
        // messageUrl. Those two must ride through the notification's tap to home.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m-offer").putExtra("from", "push-cloud")
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "New effects").putExtra("gcm.n.body", "Try them today")
                .putExtra("messageKey", "20005").putExtra("messageUrl", "https://links.example/effects"));

        // Exactly one notification is posted, and it shows the pushed title and body.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New effects", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Try them today", shadowOf(shown.get(0)).getContentText());
        // The tap's PendingIntent is unwrapped to its saved Intent, which must target the splash
        // screen.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // Building the splash from the tap intent gives it the message extras, just as a real tap
        // would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();

        // the splash skips consent and the guide for a message and hands its extras to home
        HomeActivity home = follow(splash, HomeActivity.class);
        assertEquals("20005", home.getIntent().getStringExtra("messageKey"));
        assertEquals("https://links.example/effects", home.getIntent().getStringExtra("messageUrl"));
    }

    /**
     * The push cloud's record for this device, or null while nothing is bound.
     */
    private static PushCloudServer.Binding binding() {
        return PushCloudServer.shared().binding(AppDelegate.getInstance().getDeviceId());
    }

    /**
     * True only for a record that holds exactly this token. A record without a token, or with
     * another token, gives false, so polling on it waits out a tokenless bind.
     */
    private static boolean boundWith(String token) {
        PushCloudServer.Binding binding = binding();
        return binding != null && token.equals(binding.pushToken);
    }

    @Test
    @Config(application = SignedInEarlier.class)
    public void pushTokenIsBoundAtStartForTheUserSignedInBefore() {
        // the start binds the user, still without a token: its end first, as a token that came
        // while that bind was on its way raced it to the cloud (the later reply kept no token)
        waitUntil(() -> PushTokenManager.pushTokenInfo != null);
        // The token is delivered only once the token manager has its info, so it meets the
        // start-up bind that is already under way.
        deliverToken("fcm-token-start");

        waitUntil(() -> boundWith("fcm-token-start"));
        PushCloudServer.Binding binding = binding();
        // wsId and userToken come from the user saved in SignedInEarlier. The pid and push channel
        // are checked as the values the app sends.
        assertEquals(4242L, binding.wsId);
        assertEquals(8989, binding.pid);
        assertEquals(Integer.valueOf(3), binding.pushChannel);
        assertEquals("token-of-an-earlier-run", binding.userToken);
    }

    @Test
    public void pushTokenIsBoundAfterSignIn() {
        AccountServer.shared().addAccount("ada@mail.example", "secret-1", "Ada", "Lovelace");
        deliverToken("fcm-token-sign-in");
        // Running the looper dry after the token arrives shows that no one is bound yet. The bind
        // waits for a signed-in user.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(binding());

        // settings, Account, "sign in with e-mail", the e-mail, then the password
        SetupActivity setup = route("/module_setup/setup", SetupActivity.class);
        setup.findViewById(com.cydalin.setup.R.id.tv_setup_member_center).performClick();
        GoogleLoginActivity choice = follow(setup, GoogleLoginActivity.class);
        choice.findViewById(com.cydalin.login.R.id.sign_in_button_wonder).performClick();
        LoginActivity login = follow(choice, LoginActivity.class);
        ((EditText) login.findViewById(com.cydalin.login.R.id.editEmail)).setText("ada@mail.example");
        login.findViewById(com.cydalin.login.R.id.tvNext).performClick();
        // The password screen starts only after the e-mail check answers, so the test waits for
        // it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        EnterPasswordActivity password = follow(login, EnterPasswordActivity.class);
        ((EditText) password.findViewById(com.cydalin.login.R.id.editPassword)).setText("secret-1");
        password.findViewById(com.cydalin.login.R.id.tvSignIn).performClick();

        // Signing in binds the token delivered before, under the new user's id and token.
        waitUntil(() -> boundWith("fcm-token-sign-in"));
        assertEquals(UserManager.getInstance().getUserId(), binding().wsId);
        assertEquals(UserManager.getInstance().getUserToken(), binding().userToken);
    }

    /**
     * The JSON body the push cloud publishes. Remark is derived from the title so each stored row
     * can be checked against its own title.
     */
    private static JsonObject notification(String title) {
        JsonObject n = new JsonObject();
        n.addProperty("title", title);
        n.addProperty("remark", "about " + title);
        n.addProperty("msg_type", "news");
        return n;
    }

    /**
     * Queries the facade with default params and blocks until the callback hands back its rows.
     * The callback is a Kotlin function, so it returns Unit.INSTANCE.
     */
    private static List<WGPNotification> stored() {
        AtomicReference<List<WGPNotification>> rows = new AtomicReference<>();
        MessageFacade.instance.queryNotifications(new WGPQueryParams(), list -> {
            rows.set(list);
            return Unit.INSTANCE;
        });
        waitUntil(() -> rows.get() != null);
        return rows.get();
    }

    /**
     * A TreeSet sorts the titles and drops duplicates, so comparing it with the sent set ignores
     * the order of the rows.
     */
    private static Set<String> titles(List<WGPNotification> list) {
        Set<String> out = new TreeSet<>();
        for (WGPNotification n : list) {
            out.add(n.getTitle());
        }
        return out;
    }

    @Test
    public void messageListIsFetchedStoredAndReadBack() {
        Set<String> sent = new TreeSet<>();
        // PAGE + 2 titles make the list longer than one page of the server, so the fetch must go
        // past the first page.
        for (int i = 1; i <= PushCloudServer.PAGE + 2; i++) {
            sent.add("Tip " + i);
        }
        deliverToken("fcm-token-list");
        UserBean user = account("bo@mail.example", "secret-2");
        for (String title : sent) {
            // Titles ending in 1, such as "Tip 1" and "Tip 11", are published to id 0, and the
            // rest to the user's uid. The assertion below needs both kinds back.
            PushCloudServer.shared().publish(title.endsWith("1") ? 0 : user.getUid(), notification(title));
        }
        // Published to another uid, so it must be absent from the stored titles.
        PushCloudServer.shared().publish(user.getUid() + 1, notification("For someone else"));

        // account() only checked the password. The fetch follows onLoginSuccess.
        UserManager.getInstance().onLoginSuccess(user);

        // Polls until the store holds as many rows as were sent to this user or to 0.
        waitUntil(() -> stored().size() == sent.size());
        List<WGPNotification> rows = stored();
        assertEquals(sent, titles(rows));
        WGPNotification first = rows.get(0);
        // Stored rows carry the signed-in user's uid as wsId, and carry msg_type and remark as
        // published.
        assertEquals(user.getUid(), first.getWsId());
        assertEquals("news", first.getMsgType());
        assertEquals("about " + first.getTitle(), first.getRemark());
    }

    @Test
    public void refreshAlarmFiresAndFetchesWhatCameSince() throws Exception {
        deliverToken("fcm-token-alarm");
        signIn("cy@mail.example", "secret-3");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Signing in schedules a refresh alarm. 300_000 ms is five minutes, and the 10 s margin
        // absorbs the time between scheduling and this check.
        waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long inFive = System.currentTimeMillis() + 300_000;
        assertTrue(Math.abs(alarm.getTriggerAtMs() - inFive) < 10_000);
        String client = AppDelegate.getInstance().getDeviceId();
        // Signing in makes one query, and that query finds nothing yet.
        waitUntil(() -> PushCloudServer.shared().queries(client) == 1);
        assertEquals(new ArrayList<>(), stored());

        PushCloudServer.shared().publish(0, notification("Weekly picks"));
        alarm = alarms.peekNextScheduledAlarm();
        // Sending the alarm's PendingIntent runs what the alarm would run when it goes off.
        alarm.operation.send();

        waitUntil(() -> titles(stored()).contains("Weekly picks"));
        // The alarm made the second query and scheduled a new alarm in place of the fired one.
        assertEquals(2, PushCloudServer.shared().queries(client));
        assertNotSame(alarm, alarms.peekNextScheduledAlarm());
    }
}
