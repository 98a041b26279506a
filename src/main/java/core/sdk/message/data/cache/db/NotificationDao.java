/*
 * Declares Room's access to T_NOTIFICATION: batch inserts of DbNotification rows, a row count by
 * wsid and nid, and caller-built queries whose result rows are mapped back to DbNotification
 * objects.
 */
package core.sdk.message.data.cache.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * The notification store's access to T_NOTIFICATION (implemented by NotificationDao_Impl).
 */
@Dao
public interface NotificationDao {

    @Insert
    void insert(List<DbNotification> notifications);

    @Query("SELECT COUNT(*) FROM T_NOTIFICATION WHERE wsid = :wsId AND nid = :nid")
    Integer countNotification(long wsId, long nid);

    @RawQuery
    List<DbNotification> rawQuery(SupportSQLiteQuery query);
}
