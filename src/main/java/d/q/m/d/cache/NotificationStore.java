/*
 * Reads and writes cached notifications through the DAO of the WGPMessageDatabase held in a static
 * field. An insert first filters out items with no box and items already stored, checking each
 * against a DAO count, then writes the rest in one batch. A query builds a WHERE clause from the
 * wsid and optional filters, runs it as raw SQL and wraps each row in a WGPNotification. While the
 * database field is null, inserts drop the batch, the existence check returns false and queries
 * return an empty list.
 */
package d.q.m.d.cache;

import android.database.DatabaseUtils;

import com.cydalin.message.bean.WGPNotification;
import com.cydalin.message.bean.WGPQueryParams;
import com.cydalin.message.business.message.db.WGPMessageDatabase;

import androidx.sqlite.db.SimpleSQLiteQuery;
import core.sdk.message.data.cache.db.DbNotification;
import core.sdk.message.data.cache.db.NotificationDao;
import app.logging.WgpLogger;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotificationStore {
   public static WGPMessageDatabase database;
   public static final NotificationStore instance = new NotificationStore();

   public final String buildQuerySql(Long wsId, WGPQueryParams queryParams) {
      StringBuilder sb = new StringBuilder();
      // Rows stored with wsid 0 match every account, so wsid 12 gives (wsid=12 OR wsid=0). A null
      // wsId would be written as wsid=null, so callers pass 0 instead.
      sb.append("(wsid=" + wsId + " OR wsid=0)");
      if (queryParams != null) {
         if (queryParams.getRead() != null) {
            Boolean read = queryParams.getRead();
            sb.append(" AND is_read=" + (read ? 1 : 0));
         }

         if (queryParams.getMsgType() != null) {
            // Only the message type is text, so it is quoted with sqlEscapeString; the boolean
            // filters are appended as the digits 1 or 0.
            sb.append(" AND msg_type=" + DatabaseUtils.sqlEscapeString(String.valueOf(queryParams.getMsgType())));
         }

         if (queryParams.getSticky() != null) {
            Boolean sticky = queryParams.getSticky();
            sb.append(" AND sticky=" + (sticky ? 1 : 0));
         }

         // The append order matters: ORDER BY must come after the conditions and before LIMIT, or
         // the SQL is invalid.
         if (queryParams.getAsc() != null) {
            Boolean asc = queryParams.getAsc();
            sb.append(" ORDER BY received_time " + (asc ? "ASC" : "DESC"));
         }

         if (queryParams.getLimit() != null) {
            // SQLite reads LIMIT a,b as offset a, count b. For example, a null offset with limit
            // 20 gives LIMIT 0,20. An offset given without a limit is ignored.
            sb.append(" LIMIT " + (queryParams.getOffset() != null ? queryParams.getOffset() : Integer.valueOf(0)) + ',' + queryParams.getLimit());
         }
      }

      return sb.toString();
   }

   // skips notifications without a box and those already stored
   public final void insertNotifications(ArrayList<WGPNotification> notifications) {
      if (!notifications.isEmpty()) {
         ArrayList<DbNotification> dbNotifications = new ArrayList<>();
         Iterator<WGPNotification> iterator = notifications.iterator();

         while(iterator.hasNext()) {
            WGPNotification notification = iterator.next();
            if (notification.getBox() == 0) {
               WgpLogger.INSTANCE.debug("no need insert with no box:" + notification.getNid());
            } else if (instance.existsNotification(notification.getWsId(), notification.getNid())) {
               WgpLogger.INSTANCE.debug("notification is exist wsid:" + notification.getWsId() + ",nid:" + notification.getNid());
            } else {
               dbNotifications.add(notification.transformToDbNotification());
            }
         }

         WGPMessageDatabase db = database;
         if (db != null) {
            NotificationDao dao = db.notificationDao();
            if (dao != null) {
               // This can receive an empty list when every item was skipped.
               dao.insert(dbNotifications);
            }
         }

      }
   }

   public final boolean existsNotification(Long wsId, long nid) {
      WGPMessageDatabase db = database;
      Integer count = null;
      if (db != null) {
         NotificationDao dao = db.notificationDao();
         if (dao != null) {
            // A null wsId is counted as 0, matching how SaveNotificationsTask stamps rows.
            count = dao.countNotification(wsId != null ? wsId : 0L, nid);
         }
      }

      return count != null && count > 0;
   }

   public final ArrayList<WGPNotification> queryNotifications(Long wsId, WGPQueryParams queryParams) {
      String sql = "SELECT * FROM T_NOTIFICATION WHERE " + this.buildQuerySql(wsId, queryParams);
      WGPMessageDatabase db = database;
      Iterable rows = null;
      if (db != null) {
         NotificationDao dao = db.notificationDao();
         if (dao != null) {
            rows = dao.rawQuery(new SimpleSQLiteQuery(sql));
         }
      }

      ArrayList<WGPNotification> rst = new ArrayList<>();
      if (rows != null) {
         Iterator iterator = rows.iterator();

         while(iterator.hasNext()) {
            DbNotification row = (DbNotification)iterator.next();
            rst.add(new WGPNotification(row));
         }
      }

      return rst;
   }
}
