/*
 * Holds the single Room database for the app and the upgrade paths to schema version 9.
 * getInstance builds one instance on first use and registers every migration. Callers then reach
 * tables through the two DAO getters. Each migration jumps straight from its start version to 9,
 * so it runs every later schema change in one go. A later start version runs a shorter tail of the
 * same statement list, and every migration ends by creating market_use.
 */
package com.cydalin.edit.business.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.market.dao.MarketUseDao;
import app.resource.dao.ResourceGroupDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Written only inside the lock in getInstance; volatile so a thread that reads it as non-null
     * also sees a fully built database.
     */
    public static volatile AppDatabase INSTANCE = null;

    /**
     * Double-checked locking: the outer test skips the lock once the database exists, and the
     * inner test stops two threads that both saw null from each building one. The application
     * context is used so the singleton does not keep the caller's context alive.
     */
    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // Only start versions 3 to 8 have a registered path to 9, and no fallback is
                    // set on the builder, so Room fails to open a file at any other older version.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "videap_edit.db")
                            .addMigrations(MIGRATION_3_9, MIGRATION_4_9, MIGRATION_5_9, MIGRATION_6_9, MIGRATION_7_9, MIGRATION_8_9)
                            .build();
                }
            }
        }

        return INSTANCE;
    }

    public abstract ResourceGroupDao getResourceGroupDao();

    public abstract MarketUseDao getMarketUseDao();

    /**
     * 下面是数据库迁移 migration
     */
    public static Migration MIGRATION_3_9 = new Migration(3, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A version-3 file also lacks purchase_token, so this path adds it before the steps it
            // shares with MIGRATION_4_9. SQLite's ADD COLUMN fails if the column already exists,
            // so each list must match exactly what its start version lacks.
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN purchase_token TEXT");
            // SQLite requires a default when adding a NOT NULL column, and existing rows receive
            // 0.
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN version INTEGER NOT NULL DEFAULT 0");
            // IF NOT EXISTS lets this step pass if the table is already there; the ALTER
            // statements have no such guard.
            database.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN fs_version TEXT");
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN slug TEXT");
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
            database.execSQL(getMarketUseSql());
        }
    };

    public static Migration MIGRATION_4_9 = new Migration(4, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN version INTEGER NOT NULL DEFAULT 0");
            database.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN fs_version TEXT");
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN slug TEXT");
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
            database.execSQL(getMarketUseSql());
        }
    };

    public static Migration MIGRATION_5_9 = new Migration(5, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT , `count` INTEGER NOT NULL DEFAULT 0)");
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN fs_version TEXT");
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN slug TEXT");
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
            database.execSQL(getMarketUseSql());
        }
    };

    /**
     * Example: a version-6 file gets fs_version and slug on resource_group_config, only_key on
     * google_subs, and then the market_use table.
     */
    public static Migration MIGRATION_6_9 = new Migration(6, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN fs_version TEXT");
            database.execSQL("ALTER TABLE resource_group_config  ADD COLUMN slug TEXT");
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
            database.execSQL(getMarketUseSql());
        }
    };

    public static Migration MIGRATION_7_9 = new Migration(7, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE google_subs  ADD COLUMN only_key TEXT");
            database.execSQL(getMarketUseSql());
        }
    };

    /**
     * From version 8, the only missing piece is the market_use table.
     */
    public static Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(getMarketUseSql());
        }
    };

    /**
     * Every migration goes through this method, so the market_use definition lives in one place.
     */
    public static String getMarketUseSql() {
        return createMarketUseTableSql();
    }

    public static String createMarketUseTableSql() {
        // pid is left nullable and onlyKey is NOT NULL, which is what the schema check in
        // AppDatabase_Impl expects for market_use.
        return "CREATE TABLE IF NOT EXISTS `market_use` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT, `onlyKey` TEXT NOT NULL , `type` INTEGER, `id` TEXT, `packageId` TEXT, `icon` TEXT, `selectItemName` TEXT, `selectItemOnlyKey` TEXT, `date` INTEGER, `extra` TEXT)";
    }

}
