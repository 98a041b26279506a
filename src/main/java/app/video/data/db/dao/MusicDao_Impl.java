/*
 * Keeps the Room database it is given; MusicDao declares no methods, so nothing here queries it.
 */
package app.video.data.db.dao;

import androidx.room.RoomDatabase;

/** Room's side of MusicDao. */
public final class MusicDao_Impl implements MusicDao {
    public final RoomDatabase __db;

    public MusicDao_Impl(RoomDatabase database) {
        this.__db = database;
    }
}
