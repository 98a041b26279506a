/*
 * Receives the boolean outcome of saving a fetched notification batch. On success it hands the
 * same list to the registered notification listener through PushTokenManager; otherwise it only
 * logs an error.
 */
package d.q.m.d.cache;

import app.logging.WgpLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class InsertNotificationCallback extends Lambda implements Function1 {
   public final ArrayList notifications;

   public final void onInsertResult(boolean success) {
      if (success) {
         // The listener gets the whole list, including items the store skipped because they had no
         // box or already existed.
         PushTokenManager.instance.dispatchNotifications(this.notifications);
      } else {
         WgpLogger.INSTANCE.error("insert notifications fail");
      }

   }

   public InsertNotificationCallback(ArrayList notifications) {
      super(1);
      this.notifications = notifications;
   }

   @Override
   public Object invoke(Object success) {
      this.onInsertResult(((Boolean)success).booleanValue());
      return Unit.INSTANCE;
   }
}
