/*
 * Defines the Room database for the assets, music, active_info and history tables and hands out
 * one shared instance per process. The instance is built lazily from the application context with
 * both schema migrations attached. Callers reach the tables only through the abstract DAO
 * accessors, which Room fills in with a concrete subclass. A version 1 file gains active_info and
 * then history with its type index on the way to version 3.
 */
package com.veltatix.sdk.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.video.data.db.dao.ActiveDao;
import app.video.data.db.dao.AssetDao;
import app.video.data.db.dao.HistoryDao;
import app.video.data.db.dao.MusicDao;

/**
 * Database with the assets, music, active_info and history tables.
 */
public abstract class VideapDatabase extends RoomDatabase {

    public static volatile VideapDatabase instance;
    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the class lock stops two racing threads from each
     * building a database. The application context keeps the instance from holding on to an
     * Activity.
     */
    public static VideapDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (VideapDatabase.class) {
                if (instance == null) {
                    instance = Room
                            .databaseBuilder(
                                    context.getApplicationContext(),
                                    VideapDatabase.class,
                                    "ws_videap.db"
                            )
                            .addMigrations(migration1To2, migration2To3)
                            .build();
                }
            }
        }
        return instance;
    }



    public abstract AssetDao assetDao();
    public abstract MusicDao musicDao();
    public abstract ActiveDao activeDao();

    public abstract HistoryDao historyDao();

    /**
     * Registered together with migration2To3, so a version 1 file runs both migrations in order to
     * reach version 3.
     */
    public static Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
        }
    };

    public static Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // 创建 history 表
            database.execSQL("CREATE TABLE IF NOT EXISTS `history` (`rid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,`uid` TEXT , `keyword` TEXT ,`type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `extra` TEXT)");

            // 为 type 列添加索引
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_history_type` ON `history`(`type`)");
        }
    };
}
