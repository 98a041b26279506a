/*
 * Implements the notification DAO on a RoomDatabase. Inserts bind each DbNotification to a
 * prepared INSERT OR ABORT inside one transaction. The count runs a pooled query with two
 * arguments. Raw queries are read back through a cursor whose column positions are looked up by
 * name from COLUMNS. Each method asserts it is not inside a suspending transaction before touching
 * the database, and each closes its cursor, and releases any pooled query, in a finally block.
 */
package core.sdk.message.data.cache.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * NotificationDao on Room's runtime, written the way Room's compiler writes a DAO.
 */
public final class NotificationDao_Impl implements NotificationDao {

    /**
     * Column names in the order of DbNotification's constructor arguments. rawQuery looks up all
     * 23 by name, so a raw query's result must contain every one of them or the lookup throws
     * before any row is read.
     */
    private static final String[] COLUMNS = {"id", "nid", "msg_class", "create_time", "expire_time", "received_time", "title", "remark", "icon_url", "h5_url", "jump", "box", "pop_type", "show_frequency", "frequency", "sticky", "sticky_expire", "msg_type", "wsid", "client_sign", "is_read", "ext", "ad_position_id"};

    private final RoomDatabase db;
    private final EntityInsertionAdapter<DbNotification> insertAdapter;

    public NotificationDao_Impl(RoomDatabase db) {
        this.db = db;
        // The adapter supplies the SQL and binds one entity per row. Bind indexes are 1-based and
        // follow the column list of the INSERT, so the first column, id, is index 1.
        this.insertAdapter = new EntityInsertionAdapter<DbNotification>(db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict, such as a duplicate id, fail the
                // statement. The exception then leaves insert's transaction without a commit, so
                // none of the batch is kept.
                return "INSERT OR ABORT INTO `T_NOTIFICATION` (`id`,`nid`,`msg_class`,`create_time`,`expire_time`,`received_time`,`title`,`remark`,`icon_url`,`h5_url`,`jump`,`box`,`pop_type`,`show_frequency`,`frequency`,`sticky`,`sticky_expire`,`msg_type`,`wsid`,`client_sign`,`is_read`,`ext`,`ad_position_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DbNotification entity) {
                // Only id is checked for null, and a null id is bound as SQL NULL instead of a
                // number.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getId());
                }
                statement.bindLong(2, entity.getNid());
                statement.bindString(3, entity.getMsgClass());
                statement.bindLong(4, entity.getCreateTime());
                statement.bindLong(5, entity.getExpireTime());
                statement.bindLong(6, entity.getReceivedTime());
                statement.bindString(7, entity.getTitle());
                statement.bindString(8, entity.getRemark());
                statement.bindString(9, entity.getIconUrl());
                statement.bindString(10, entity.getH5Url());
                statement.bindString(11, entity.getJump());
                statement.bindLong(12, entity.getBox());
                statement.bindLong(13, entity.getPopType());
                statement.bindLong(14, entity.getShowFrequency());
                statement.bindLong(15, entity.getFrequency());
                statement.bindLong(16, entity.getSticky());
                statement.bindLong(17, entity.getStickyExpire());
                statement.bindString(18, entity.getMsgType());
                statement.bindLong(19, entity.getWsId());
                statement.bindString(20, entity.getClientSign());
                statement.bindLong(21, entity.getIsRead());
                statement.bindString(22, entity.getExt());
                statement.bindLong(23, entity.getAdPositionId());
            }
        };
    }

    @Override
    public void insert(List<DbNotification> notifications) {
        // Throws if called inside one of Room's suspending transactions, where a blocking DAO call
        // is not allowed.
        db.assertNotSuspendingTransaction();
        // One transaction covers the whole list. Either every row is written or, on any exception,
        // none is.
        db.beginTransaction();
        try {
            insertAdapter.insert(notifications);
            // endTransaction in the finally block commits only if this line was reached. Otherwise
            // it rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Integer countNotification(long wsId, long nid) {
        // acquire takes a statement from Room's pool, sized for two bound arguments. It must be
        // released after use, which the finally block does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM T_NOTIFICATION WHERE wsid = ? AND nid = ?", 2);
        query.bindLong(1, wsId);
        query.bindLong(2, nid);
        db.assertNotSuspendingTransaction();
        // false and null mean the cursor is used as returned, with no copy and no cancellation
        // signal.
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // COUNT(*) yields one row, so a match-free wsid and nid gives 0, not null. Null comes
            // back only for an empty cursor or a NULL value.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<DbNotification> rawQuery(SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Resolves every column position once before the loop instead of once per row. A
            // missing column throws IllegalArgumentException here.
            int[] index = new int[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                index[i] = CursorUtil.getColumnIndexOrThrow(cursor, COLUMNS[i]);
            }
            // Presizes the list to the cursor's row count.
            List<DbNotification> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Arguments follow COLUMNS order. Only id is tested for NULL, and each other
                // column is read with the getter matching its constructor parameter.
                rows.add(new DbNotification(
                        cursor.isNull(index[0]) ? null : cursor.getLong(index[0]),
                        cursor.getLong(index[1]),
                        cursor.getString(index[2]),
                        cursor.getLong(index[3]),
                        cursor.getLong(index[4]),
                        cursor.getLong(index[5]),
                        cursor.getString(index[6]),
                        cursor.getString(index[7]),
                        cursor.getString(index[8]),
                        cursor.getString(index[9]),
                        cursor.getString(index[10]),
                        cursor.getInt(index[11]),
                        cursor.getInt(index[12]),
                        cursor.getInt(index[13]),
                        cursor.getInt(index[14]),
                        cursor.getInt(index[15]),
                        cursor.getLong(index[16]),
                        cursor.getString(index[17]),
                        cursor.getLong(index[18]),
                        cursor.getString(index[19]),
                        cursor.getInt(index[20]),
                        cursor.getString(index[21]),
                        cursor.getInt(index[22])));
            }
            return rows;
        } finally {
            cursor.close();
        }
    }
}
