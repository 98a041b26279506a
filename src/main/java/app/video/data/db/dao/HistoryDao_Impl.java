/*
 * Keeps the Room database it is given; HistoryDao declares no queries, so nothing here uses it.
 */
package app.video.data.db.dao;

import androidx.room.RoomDatabase;

/** Room's side of HistoryDao. */
public final class HistoryDao_Impl implements HistoryDao {
    public final RoomDatabase __db;

    public HistoryDao_Impl(RoomDatabase database) {
        this.__db = database;
    }
}
