/*
 * Handles one response of the cloud notification query. On a zero code, any returned list is
 * reported to the id batcher, saved in the background and then delivered to the listener. If the
 * machine number differs from the stored binding, the binding is cleared and a bind runs without
 * fetching. Otherwise a positive remaining count triggers another query with an incremented
 * counter.
 */
package d.q.m.d.cache;

import com.cydalin.message.business.cloud.bean.QueryNotificationListRes;

import app.notify.batch.NotificationIdBatcher;
import app.logging.WgpLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class QueryNotificationCallback extends Lambda implements Function3 {
   public final int times;

   public QueryNotificationCallback(int times) {
      super(3);
      this.times = times;
   }

   public final void handleQueryResult(int code, String msg, QueryNotificationListRes res) {
      // Non-zero codes are dropped without logging.
      if (code == 0) {
         ArrayList notifications = null;
         Integer remainNum = null;
         if (res != null) {
            notifications = res.getList();
         }

         if (res != null) {
            remainNum = res.getRemainNum();
         }

         if (notifications != null) {
            NotificationIdBatcher.instance.sendObtainEvents(notifications);
            PushTokenManager.instance.insertNotifications(notifications, new InsertNotificationCallback(notifications));
         }

         // another machine number came back: forget the stored binding and bind again
         if (!PushTokenManager.instance.matchesMachineNo(res != null ? res.getMachineNo() : null)) {
            PushTokenManager.instance.clearPushTokenInfo();
            // Passing false stops the rebind from starting another fetch.
            PushTokenManager.instance.bindPushToken(0, false);
         } else if (remainNum != null && remainNum.intValue() > 0) {
            // The counter goes 0, 1, 2, 3, so one fetch makes at most four queries; at 3 the
            // remaining items are only logged.
            if (this.times < 3) {
               WgpLogger.INSTANCE.debug("notifications has remain num:" + remainNum + ",current times:" + this.times);
               PushTokenManager.instance.queryNotifications(this.times + 1);
            } else {
               WgpLogger.INSTANCE.error("remain times is beyond (" + this.times + ",3)");
            }
         }
      }

   }

   @Override
   public Object invoke(Object code, Object msg, Object res) {
      this.handleQueryResult(((Number)code).intValue(), (String)msg, (QueryNotificationListRes)res);
      return Unit.INSTANCE;
   }
}
