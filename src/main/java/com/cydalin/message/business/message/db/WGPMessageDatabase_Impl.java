/*
 * Room database with a single table, T_NOTIFICATION, at schema version 1. The open helper creates
 * the table and the room_master_table identity row, checks on open that the real table matches the
 * expected columns, drops the table on destructive migration, and passes each lifecycle event on
 * to the registered RoomDatabase callbacks. The NotificationDao is built lazily once and shared.
 * clearAllTables deletes every row in a transaction, and the invalidation tracker watches
 * T_NOTIFICATION so observers are told when it changes.
 */
package com.cydalin.message.business.message.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import core.sdk.message.data.cache.db.NotificationDao;
import core.sdk.message.data.cache.db.NotificationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WGPMessageDatabase_Impl extends WGPMessageDatabase {
    /**
     * Volatile so that a DAO published by one thread inside the lock is fully visible to threads
     * that read it on the lock-free path.
     */
    public volatile NotificationDao notificationDao;

    public WGPMessageDatabase_Impl() {
    }

    @Override
    public NotificationDao notificationDao() {
        // Double-checked locking: the common case returns without taking the lock, and the second
        // null check inside synchronized stops two racing threads from each building a
        // NotificationDao_Impl.
        if(this.notificationDao != null) {
            return this.notificationDao;
        } else {
            synchronized(this) {
                if(this.notificationDao == null) {
                    this.notificationDao = new NotificationDao_Impl(this);
                }

                return this.notificationDao;
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) gives schema version 1. The first hash passed at the end of this call must
        // equal the identity hash written into room_master_table at create time, because Room
        // compares the two on open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column is NOT NULL except id, which is the autoincrement primary key, so a
                // row inserted with a null id gets a key from SQLite. This column list must match
                // onValidateSchema column for column, or validation fails on every open.
                db.execSQL("CREATE TABLE IF NOT EXISTS `T_NOTIFICATION` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` INTEGER NOT NULL, `msg_class` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `expire_time` INTEGER NOT NULL, `received_time` INTEGER NOT NULL, `title` TEXT NOT NULL, `remark` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `h5_url` TEXT NOT NULL, `jump` TEXT NOT NULL, `box` INTEGER NOT NULL, `pop_type` INTEGER NOT NULL, `show_frequency` INTEGER NOT NULL, `frequency` INTEGER NOT NULL, `sticky` INTEGER NOT NULL, `sticky_expire` INTEGER NOT NULL, `msg_type` TEXT NOT NULL, `wsid` INTEGER NOT NULL, `client_sign` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `ext` TEXT NOT NULL, `ad_position_id` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed key 42 keeps room_master_table at a single row,
                // even if this runs more than once.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0392c53891f66bacee6a75cb9b483bcc')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // After the drop, each callback gets onDestructiveMigration. The list size is read
                // once before the loop starts.
                db.execSQL("DROP TABLE IF EXISTS `T_NOTIFICATION`");
                if(WGPMessageDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    for(int size = WGPMessageDatabase_Impl.this.mCallbacks.size();
                        i < size;
                        ++i) {
                        ((RoomDatabase.Callback)WGPMessageDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if(WGPMessageDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    for(int size = WGPMessageDatabase_Impl.this.mCallbacks.size();
                        i < size;
                        ++i) {
                        ((RoomDatabase.Callback)WGPMessageDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker set up before the callbacks
                // run, so any callback that queries through this object finds it ready.
                WGPMessageDatabase_Impl.this.mDatabase = db;
                WGPMessageDatabase_Impl.this.internalInitInvalidationTracker(db);
                if(WGPMessageDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    for(int size = WGPMessageDatabase_Impl.this.mCallbacks.size();
                        i < size;
                        ++i) {
                        ((RoomDatabase.Callback)WGPMessageDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before any migration step and removes Room's FTS sync triggers from the
                // database.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Capacity 23 matches the 23 columns put below, so the map never needs to grow.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(23);
                // Column arguments are name, SQL type, not-null flag, primary-key position and
                // default value. id alone has not-null false and position 1; every other column
                // has true and 0.
                columns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                columns.put("nid", new TableInfo.Column("nid", "INTEGER", true, 0, null, 1));
                columns.put("msg_class", new TableInfo.Column("msg_class", "TEXT", true, 0, null, 1));
                columns.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                columns.put("expire_time", new TableInfo.Column("expire_time", "INTEGER", true, 0, null, 1));
                columns.put("received_time", new TableInfo.Column("received_time", "INTEGER", true, 0, null, 1));
                columns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                columns.put("remark", new TableInfo.Column("remark", "TEXT", true, 0, null, 1));
                columns.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0, null, 1));
                columns.put("h5_url", new TableInfo.Column("h5_url", "TEXT", true, 0, null, 1));
                columns.put("jump", new TableInfo.Column("jump", "TEXT", true, 0, null, 1));
                columns.put("box", new TableInfo.Column("box", "INTEGER", true, 0, null, 1));
                columns.put("pop_type", new TableInfo.Column("pop_type", "INTEGER", true, 0, null, 1));
                columns.put("show_frequency", new TableInfo.Column("show_frequency", "INTEGER", true, 0, null, 1));
                columns.put("frequency", new TableInfo.Column("frequency", "INTEGER", true, 0, null, 1));
                columns.put("sticky", new TableInfo.Column("sticky", "INTEGER", true, 0, null, 1));
                columns.put("sticky_expire", new TableInfo.Column("sticky_expire", "INTEGER", true, 0, null, 1));
                columns.put("msg_type", new TableInfo.Column("msg_type", "TEXT", true, 0, null, 1));
                columns.put("wsid", new TableInfo.Column("wsid", "INTEGER", true, 0, null, 1));
                columns.put("client_sign", new TableInfo.Column("client_sign", "TEXT", true, 0, null, 1));
                columns.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, 1));
                columns.put("ext", new TableInfo.Column("ext", "TEXT", true, 0, null, 1));
                columns.put("ad_position_id", new TableInfo.Column("ad_position_id", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("T_NOTIFICATION", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(db, "T_NOTIFICATION");
                // Compares the whole expected table, including its columns, foreign keys and
                // indices, against what is actually in the file. On a mismatch it returns false
                // with both descriptions, and Room's open helper then refuses the database instead
                // of running queries against the wrong layout.
                return !expected.equals(existing)?new RoomOpenHelper.ValidationResult(false, "T_NOTIFICATION(com.cydalin.message.business.message.db.DBNotification).\n Expected:\n" + expected + "\n Found:\n" + existing):new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0392c53891f66bacee6a75cb9b483bcc", "ba5c17ca807a436343bc3ea60cd4a1ec");
        // The underlying SQLite helper gets the configured file name and the RoomOpenHelper as its
        // callback, so create, upgrade and open events go through the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the database was configured to allow that.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // setTransactionSuccessful is reached only if the DELETE succeeds. endTransaction in
            // finally then commits, or rolls back if the DELETE threw, and in both cases the
            // transaction is closed.
            beginTransaction();
            db.execSQL("DELETE FROM `T_NOTIFICATION`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow or view tables, so the only table watched for change notifications
        // is T_NOTIFICATION.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, new String[]{"T_NOTIFICATION"});
    }
}
