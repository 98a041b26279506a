package d.q.m.d.cache;

import com.cydalin.message.bean.WGPNotification;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;

public final class SaveNotificationsTask extends Lambda implements Function0 {
   public final ArrayList notifications;
   private final Long wsId = PushTokenManager.instance.getBaseInfo().getWsId();
   private final String clientSign = PushTokenManager.instance.getBaseInfo().getClientSign();

   public SaveNotificationsTask(ArrayList notifications) {
      super(0);
      this.notifications = notifications;
   }

   // stamps each notification with the current account and missing times before storing them
   public final void markAndInsert() {
      Iterator iterator = this.notifications.iterator();

      while(iterator.hasNext()) {
         WGPNotification notification = (WGPNotification)iterator.next();
         // Rows are stamped with the account current when the task was created, using 0 and empty
         // for missing values. The store's duplicate check keys on this wsId.
         Long wsId = this.wsId;
         long wsIdValue = 0L;
         if (wsId != null) {
            wsIdValue = wsId;
         }

         notification.setWsId(wsIdValue);
         String clientSign = this.clientSign;
         String sign = clientSign;
         if (clientSign == null) {
            sign = "";
         }

         notification.setClientSign(sign);
         // Times are epoch seconds: milliseconds divided by 1000. Zero or negative values are
         // replaced with now.
         if (notification.getCreateTime() <= 0L) {
            notification.setCreateTime(System.currentTimeMillis() / 1000L);
         }

         if (notification.getReceivedTime() <= 0L) {
            notification.setReceivedTime(System.currentTimeMillis() / 1000L);
         }
      }

      // The insert runs once, after every item has been stamped.
      NotificationStore.instance.insertNotifications(this.notifications);
   }

   @Override
   public Object invoke() {
      this.markAndInsert();
      return Unit.INSTANCE;
   }
}
