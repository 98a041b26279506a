/*
 * Background step of queryNotificationList. It reads cached notifications for the current wsid,
 * using 0 when the wsid is unset, applies the caller's filters, reports the returned items to the
 * id batcher and returns the list to the main-thread callback.
 */
package d.q.m.d.cache;

import com.cydalin.message.bean.WGPNotification;
import com.cydalin.message.bean.WGPQueryParams;

import app.notify.batch.NotificationIdBatcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class QueryNotificationsTask extends Lambda<ArrayList<WGPNotification>> implements Function0<ArrayList<WGPNotification>> {
   public final WGPQueryParams params;

   @Override
   public final ArrayList<WGPNotification> invoke() {
      Long wsId = PushTokenManager.instance.getBaseInfo().getWsId();
      ArrayList<WGPNotification> indexIds = NotificationStore.instance.queryNotifications(wsId != null ? wsId : 0L, params);
      // Runs on the executor thread, before the result is posted to the main thread.
      NotificationIdBatcher.instance.sendQueryEvents(indexIds);
      return indexIds;
   }

   public QueryNotificationsTask(WGPQueryParams params) {
      super(0);
      this.params = params;
   }
}
