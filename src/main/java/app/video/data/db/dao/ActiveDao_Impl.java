/*
 * Only holds the database for ActiveDao, which declares no queries.
 */
package app.video.data.db.dao;

import androidx.room.RoomDatabase;

/** Room's side of ActiveDao. */
public final class ActiveDao_Impl implements ActiveDao {
    public final RoomDatabase __db;

    public ActiveDao_Impl(RoomDatabase database) {
        this.__db = database;
    }
}
