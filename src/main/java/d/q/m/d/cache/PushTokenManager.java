/*
 * Keeps process-wide push state in static fields and coordinates push-token binding with cloud
 * notification sync. Binding needs a logged-in user, a user token and a client sign. If the stored
 * binding still matches the base info, the bind call is skipped and notifications are fetched
 * directly; otherwise CloudApi binds and BindTokenCallback records the result. Fetched
 * notifications are saved on one background thread, and results come back on the main thread
 * through runAsync. The bound-token record is kept in memory and also as JSON in preferences under
 * a single key.
 */
package d.q.m.d.cache;

import android.os.Handler;
import android.os.Looper;

import com.cydalin.message.bean.WGPBaseInfo;
import com.cydalin.message.bean.WGPNotification;
import com.cydalin.message.bean.WGPQueryParams;
import com.cydalin.message.business.message.bean.PushTokenSettingInfo;

import com.google.gson.Gson;
import d.q.message.cloud.CloudApi;
import app.timer.TimeTaskAlarmScheduler;
import net.ellazo.ApiMarker;
import net.jalvovia.listener.UnauthorizedListener;
import app.logging.WgpLogger;
import app.prefs.PreferenceStore;
import d.q.message.listener.NotificationListListener;
import d.q.message.listener.RefreshListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PushTokenManager implements ApiMarker, UnauthorizedListener {
   public static final PushTokenManager instance = new PushTokenManager();
   public static final WGPBaseInfo baseInfo = new WGPBaseInfo();
   /**
    * Gates only the scheduling of the periodic refresh, not binding or fetching.
    */
   public static boolean enabled = true;
   public static NotificationListListener notificationListener;
   public static RefreshListener tokenInvalidListener;
   /**
    * Shared by all BindTokenCallback instances, so at most one delayed bind retry is pending.
    */
   public static boolean retryScheduled;
   public static PushTokenSettingInfo pushTokenInfo;
   public static boolean userLoggedIn;
   /**
    * A single thread runs the tasks, so inserts and queries execute one at a time in the order
    * they were submitted.
    */
   public static final ExecutorService executor = Executors.newSingleThreadExecutor();
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());

   public final WGPBaseInfo getBaseInfo() {
      return baseInfo;
   }

   public final boolean isEnabled() {
      return enabled;
   }

   // the stored binding counts only while push token, wsid and client sign are all unchanged
   public final boolean isPushTokenBound() {
      PushTokenSettingInfo info = pushTokenInfo;
      if (info != null) {
         String boundPushToken = info.getPushToken();
         String pushToken = baseInfo.getPushToken();
         // A null current token is compared as "", which is how BindTokenCallback stores a missing
         // token.
         if (Intrinsics.areEqual(boundPushToken, pushToken == null ? "" : pushToken)) {
            info = pushTokenInfo;
            if (info != null) {
               long boundWsId = info.getWsId();
               Long wsId = baseInfo.getWsId();
               // A null current wsid is treated as 0, the same default used when the binding was
               // saved.
               if (boundWsId == (wsId != null ? wsId : 0L)) {
                  info = pushTokenInfo;
                  if (Intrinsics.areEqual(info != null ? info.getClientSign() : null, baseInfo.getClientSign())) {
                     return true;
                  }
               }
            }
         }
      }

      return false;
   }

   public final boolean isBindReady() {
      // Uses the same three conditions as isCloudReady.
      if (userLoggedIn && baseInfo.getUserToken() != null && baseInfo.getClientSign() != null) {
         return true;
      } else {
         return false;
      }
   }

   public final void bindIfReady() {
      // Unlike tryBindPushToken, this silently does nothing when not ready.
      if (instance.isBindReady()) {
         instance.bindPushTokenIfNeeded();
      }

   }

   public final void tryBindPushToken() {
      if (isBindReady()) {
         bindPushTokenIfNeeded();
      } else {
         WgpLogger.INSTANCE.error("should no enable to bind push token");
      }

   }

   public final boolean isCloudReady() {
      if (userLoggedIn && baseInfo.getUserToken() != null && baseInfo.getClientSign() != null) {
         return true;
      } else {
         return false;
      }
   }

   public final void refreshNotifications() {
      fetchNotifications();
   }

   @Override
   public void onUnauthorized() {
      WgpLogger.INSTANCE.debug("on user token invalid");
      RefreshListener listener = tokenInvalidListener;
      if (listener != null) {
         listener.onRefresh();
      }

   }

   public final void queryNotificationList(WGPQueryParams queryParams, Function1<? super ArrayList<WGPNotification>, Unit> callback) {
      runAsync(new QueryNotificationsTask(queryParams), new QueryResultCallback(callback));
   }

   public final void dispatchNotifications(ArrayList<WGPNotification> notifications) {
      NotificationListListener listener = notificationListener;
      if (listener != null) {
         listener.onNotificationsLoaded(notifications);
      }

   }

   public final void insertNotifications(ArrayList<WGPNotification> notifications, Function1<? super Boolean, Unit> complete) {
      runAsync(new SaveNotificationsTask(notifications), new InsertCompleteCallback(complete));
   }

   public final void fetchNotifications() {
      if (!isCloudReady()) {
         WgpLogger.INSTANCE.error("can't req cloud message");
      } else {
         // Starts the query counter at 0; QueryNotificationCallback can follow up until the
         // counter reaches 3.
         queryNotifications(0);
      }

   }

   public final void queryNotifications(int times) {
      CloudApi.instance.queryNotifications(baseInfo, new QueryNotificationCallback(times));
   }

   public final void bindPushToken(int times, boolean fetchAnyway) {
      // The callback constructor takes its arguments in the other order: the fetch flag first,
      // then the attempt number.
      CloudApi.instance.bindToken(baseInfo, new BindTokenCallback(fetchAnyway, times));
   }

   public final void savePushTokenInfo(PushTokenSettingInfo pushTokenInfo) {
      String json = (new Gson()).toJson(pushTokenInfo);
      PreferenceStore.instance.saveString("WGPPushTokenInfo", json);
      // The record is persisted first and then published in memory, where isPushTokenBound and
      // matchesMachineNo read it.
      PushTokenManager.pushTokenInfo = pushTokenInfo;
   }

   public final void clearPushTokenInfo() {
      pushTokenInfo = null;
      // Clears both copies, so the next bindPushTokenIfNeeded always makes a bind call.
      PreferenceStore.instance.saveString("WGPPushTokenInfo", null);
   }

   // the interval is never set below 300
   public final void scheduleRefresh(int second) {
      int interval = second;
      // For example, 60 becomes 300, while 600 is kept.
      if (second < 300) {
         interval = 300;
      }

      TimeTaskAlarmScheduler.instance.setInterval(interval);
   }

   public final boolean matchesMachineNo(String machineNo) {
      if (machineNo != null) {
         PushTokenSettingInfo info = pushTokenInfo;
         // Returns false only when a machine number is given, a record exists and the two differ.
         // A null machine number or no stored record counts as a match.
         if (info != null && !Intrinsics.areEqual(info.getMachineNo(), machineNo)) {
            return false;
         }
      }

      return true;
   }

   public final void bindPushTokenIfNeeded() {
      if (instance.isPushTokenBound()) {
         WgpLogger.INSTANCE.debug("push token has bound");
         fetchNotifications();
         if (enabled) {
            scheduleRefresh(300);
         }
      } else {
         // Starts at attempt 0 and asks the callback to fetch notifications after a successful
         // bind.
         bindPushToken(0, true);
      }

   }

   // runs the block on the background executor and hands its result to the callback on the main thread
   public final <Res> void runAsync(Function0<? extends Res> block, Function1<? super Res, Unit> callback) {
      executor.execute(new RunAsyncTask(block, callback));
   }
}
