/*
 * Keeps one process-wide Room database, opened from the application context, and exposes three DAO
 * accessors whose implementations come from a subclass.
 */
package com.cydalin.db;

import android.content.Context;

import app.media.dao.ActiveInfoDao;
import app.media.dao.AssetDao;
import app.media.dao.VideoDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public abstract AssetDao assetDao();

    public abstract ActiveInfoDao historyDao();

    public abstract VideoDao recordDao();

    public static volatile AppDatabase instance;

    /**
     * Double-checked locking: once the volatile field is set, the unlocked read skips the lock.
     * The second null check inside the lock stops two threads that both saw null from each
     * building a database. Using the application context keeps the singleton from holding an
     * Activity.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "ws_videap30.db")
                            .build();
                }
            }
        }
        return instance;
    }
}
