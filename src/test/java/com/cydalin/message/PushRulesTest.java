/*
 * Checks the push token manager's rules against the push cloud and the message store under
 * Robolectric. A failed bind is retried ten seconds later on the main looper, which retryQueued
 * finds by walking the paused looper's pending messages. A cloud that has lost the binding gets it
 * again on the next message fetch. The store tests save through PushTokenManager.instance and read
 * through MessageFacade.instance under a wsId set directly on PushTokenManager.baseInfo. The last
 * test counts ids per query event in the tracker's queue file.
 */
package com.cydalin.message;

import static com.cydalin.videap.testing.Screens.waitUntil;
import static com.cydalin.message.PushTestSupport.deliver;
import static com.cydalin.message.PushTestSupport.deliverToken;
import static com.cydalin.message.PushTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.cydalin.message.bean.WGPNotification;
import com.cydalin.message.bean.WGPQueryParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.base.AppDelegate;
import app.net.api.ServerUrls;
import d.q.m.d.cache.BindTokenCallback;
import d.q.m.d.cache.PushTokenManager;
import d.q.message.MessageFacade;
import kotlin.Unit;
import stubs.push.PushCloudServer;

/** The binding's retry and re-bind rules, and what the message store keeps and finds. */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    private static PushCloudServer.Binding binding() {
        return PushCloudServer.shared().binding(AppDelegate.getInstance().getDeviceId());
    }

    /** Whether the bind's retry waits on the main looper, at least that far ahead. */
    private static boolean retryQueued(long aheadMillis) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // MessageQueue guards its list by synchronizing on itself, so the walk holds that lock
        // while it follows the next links.
        synchronized (queue) {
            // (the paused looper's shadow hands out no queue: its messages, as the queue keeps them)
            for (Message message = ReflectionHelpers.getField(queue, "mMessages"); message != null;
                 message = ReflectionHelpers.getField(message, "next")) {
                // A retry is a posted Runnable whose class is nested in BindTokenCallback and
                // whose due time is at least aheadMillis past now. With 9_000, a message posted
                // due in 10 s matches for its first second.
                if (message.getCallback() != null && message.getCallback().getClass().getEnclosingClass() == BindTokenCallback.class
                        && message.getWhen() >= SystemClock.uptimeMillis() + aheadMillis) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aFailedBindIsTriedAgainTenSecondsLater() {
        // The API base is saved and pointed at port 1 on localhost so the bind fails. It is
        // restored once the retry is queued, so the retry can succeed.
        String cloud = System.getProperty(ServerUrls.PREFIX + "api.example");
        System.setProperty(ServerUrls.PREFIX + "api.example", "http://127.0.0.1:1");
        deliverToken("fcm-token-retry");
        signIn("dee@mail.example", "secret-4");
        // the retry is posted on the main looper, ten seconds ahead (by the thread the failure
        // reaches the app on, after it flags the retry)
        waitUntil(() -> PushTokenManager.retryScheduled && retryQueued(9_000));
        System.setProperty(ServerUrls.PREFIX + "api.example", cloud);

        // Nine seconds of looper time leave the retry unrun and nothing bound. The tenth second
        // runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(binding());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        waitUntil(() -> binding() != null && "fcm-token-retry".equals(binding().pushToken));
        // The flag clears once the retried bind has gone through.
        waitUntil(() -> !PushTokenManager.retryScheduled);
    }

    @Test
    public void aCloudThatLostTheBindingGetsItAgainOnTheNextFetch() {
        deliverToken("fcm-token-lost");
        signIn("eve@mail.example", "secret-5");
        String client = AppDelegate.getInstance().getDeviceId();
        // Waiting for the sign-in's first fetch makes sure a binding existed before reset wipes
        // the cloud's state.
        waitUntil(() -> PushCloudServer.shared().queries(client) == 1);
        PushCloudServer.shared().reset();

        // a data message in the foreground: the app fetches its messages
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", "m-lost").putExtra("from", "push-cloud").putExtra("kind", "messages"));

        // The fetch that the data message starts binds again, using the token kept since delivery.
        waitUntil(() -> binding() != null);
        assertEquals("fcm-token-lost", binding().pushToken);
    }

    /**
     * Box, read and received time are what the store queries below select and order by. The title
     * is derived from nid.
     */
    private static WGPNotification notification(long nid, int box, int read, long receivedTime) {
        WGPNotification n = new WGPNotification();
        n.setNid(nid);
        n.setTitle("n" + nid);
        n.setBox(box);
        n.setRead(read);
        n.setReceivedTime(receivedTime);
        return n;
    }

    /**
     * Blocks until the insert's callback has run, whatever it reports.
     */
    private static void save(WGPNotification... notifications) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        PushTokenManager.instance.insertNotifications(new ArrayList<>(Arrays.asList(notifications)), ok -> {
            done.set(ok);
            return Unit.INSTANCE;
        });
        waitUntil(() -> done.get() != null);
    }

    private static List<Long> query(WGPQueryParams params) {
        AtomicReference<List<Long>> nids = new AtomicReference<>();
        MessageFacade.instance.queryNotifications(params, list -> {
            List<Long> out = new ArrayList<>();
            for (WGPNotification n : list) {
                out.add(n.getNid());
            }
            nids.set(out);
            return Unit.INSTANCE;
        });
        waitUntil(() -> nids.get() != null);
        return nids.get();
    }

    @Test
    public void theStoreKeepsEachBoxedNotificationOnceAndFindsThemByTheQuery() {
        PushTokenManager.baseInfo.setWsId(5L);
        // Nid 1 is saved twice, and nid 2 is in box 0. The unread query in ascending order gives 1
        // and 4: 2 is not kept, 3 is read, and 1 appears once.
        save(notification(1, 1, 0, 100), notification(2, 0, 0, 200), notification(3, 1, 1, 300));
        save(notification(1, 1, 0, 400), notification(4, 1, 0, 500));

        WGPQueryParams unread = new WGPQueryParams();
        unread.setRead(false);
        unread.setAsc(true);
        assertEquals(Arrays.asList(1L, 4L), query(unread));

        WGPQueryParams page = new WGPQueryParams();
        page.setAsc(false);
        page.setOffset(1);
        page.setLimit(2);
        // The kept rows in descending order are 4, 3, 1. Offset 1 and limit 2 skip 4 and give 3,
        // 1.
        assertEquals(Arrays.asList(3L, 1L), query(page));

        PushTokenManager.baseInfo.setWsId(6L);
        // Under another wsId the rows saved for 5 are not found, so queries are scoped to the
        // current user id.
        assertFalse(query(new WGPQueryParams()).contains(1L));
    }

    @Test
    public void readNotificationsAreReportedToTheTrackerTwentyIdsAtATime() throws Exception {
        PushTokenManager.baseInfo.setWsId(5L);
        WGPNotification[] forty = new WGPNotification[40];
        for (int i = 0; i < forty.length; i++) {
            // Forty unread notifications in box 1, nids and received times 1 to 40.
            forty[i] = notification(i + 1, 1, 0, i + 1);
        }
        save(forty);

        // The query that returns the forty rows is what reports them to the tracker.
        query(new WGPQueryParams());

        waitUntil(() -> queryBatches().size() >= 2);
        // After two batches, a 200 ms pause gives any further batch time to land, so the check
        // sees the full count of twenty and twenty.
        Thread.sleep(200);
        assertEquals(Arrays.asList(20, 20), queryBatches());
    }

    /** The number of ids in each "query_event" the tracker has queued. */
    private static List<Integer> queryBatches() {
        File queue = crypto.SparrowApi.queueFile();
        List<Integer> batches = new ArrayList<>();
        try {
            // A missing queue file counts as no events. Each line is one JSON event.
            for (String line : queue.exists() ? Files.readAllLines(queue.toPath()) : new ArrayList<String>()) {
                JSONObject event = new JSONObject(line);
                if ("query_event".equals(event.getString("event"))) {
                    // The data field is itself a JSON string whose ids are comma-separated, so
                    // "1,2,3" counts as 3.
                    batches.add(new JSONObject(event.getString("data")).getString("ids").split(",").length);
                }
            }
        } catch (Exception e) {
            // Any read or parse failure fails the test.
            throw new AssertionError(e);
        }
        return batches;
    }
}
