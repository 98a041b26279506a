/*
 * Concrete Room database for the four tables at schema version 3. When Room opens the file, the
 * delegate built in createOpenHelper either creates every table on a fresh database or, after
 * migrations, checks each table against its expected shape in onValidateSchema. onOpen then keeps
 * the connection and starts change tracking for the four tables. Each DAO accessor builds its
 * implementation once and caches it. clearAllTables empties all four tables in one transaction and
 * leaves their structure in place.
 */
package com.veltatix.sdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.video.data.db.dao.ActiveDao;
import app.video.data.db.dao.ActiveDao_Impl;
import app.video.data.db.dao.AssetDao;
import app.video.data.db.dao.AssetDao_Impl;
import app.video.data.db.dao.HistoryDao;
import app.video.data.db.dao.HistoryDao_Impl;
import app.video.data.db.dao.MusicDao;
import app.video.data.db.dao.MusicDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class VideapDatabase_Impl extends VideapDatabase {
    /**
     * Each DAO field stays null until its accessor first runs. Being volatile lets the accessor's
     * unlocked fast path see a fully constructed DAO.
     */
    public volatile AssetDao _assetDao;

    public volatile MusicDao _musicDao;

    public volatile ActiveDao _activeDao;

    public volatile HistoryDao _historyDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 given to Delegate is the schema version this class expects. RoomOpenHelper
        // compares it with the version stored in the file to decide whether to create, migrate or
        // drop and recreate. The two strings after the delegate are the identity hash and a legacy
        // hash, which are checked against the value stored in room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // packageId is the primary key, so each package appears at most once in assets;
                // the type index speeds lookups by asset type.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `assets` (`packageId` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `path` TEXT NOT NULL, `target` TEXT, `coverUri` TEXT, `categoryId` TEXT, `categoryName` TEXT, `aspectRatio` INTEGER NOT NULL, `remotePackageSize` INTEGER NOT NULL, `templateId` TEXT, `order` INTEGER NOT NULL, `version` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `licFilePath` TEXT, PRIMARY KEY(`packageId`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_assets_type` ON `assets` (`type`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `music` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `category` INTEGER NOT NULL, `mineType` TEXT, `path` TEXT, `duration` INTEGER NOT NULL, `create_at` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT, `count` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`rid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT, `uid` TEXT, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `extra` TEXT)");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_type` ON `history` (`type`)");
                // Row 42 of room_master_table records the identity hash. Later opens read it back
                // and compare it with the hash passed to RoomOpenHelper, so the stored value and
                // the constructor argument must stay equal.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c023f359a4c4e823441dca31b5eb97c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs when Room chooses a destructive migration. All four tables are dropped
                // before the callbacks hear of it, so createAllTables can then rebuild them empty.
                _db.execSQL("DROP TABLE IF EXISTS `assets`");
                _db.execSQL("DROP TABLE IF EXISTS `music`");
                _db.execSQL("DROP TABLE IF EXISTS `active_info`");
                _db.execSQL("DROP TABLE IF EXISTS `history`");
                // mCallbacks is null when no callbacks were registered on the builder, hence the
                // guard here and in onCreate and onOpen.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the invalidation tracker starts, and the tracker
                // is set up on this same connection. This lets writes to the four tables be
                // reported to observers from the first query onward.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Clears any FTS sync triggers that a migration may have left behind.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            // Runs after migrations. For each table it builds the expected TableInfo and compares
            // it with what TableInfo.read finds in SQLite. Each Column takes the name, affinity,
            // not-null flag, primary-key position, default value and creation source. For example,
            // packageId is TEXT, not null and key position 1, while name is TEXT, nullable and
            // position 0.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsAssets = new HashMap<String, TableInfo.Column>(15);
                _columnsAssets.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 1, null, 1));
                _columnsAssets.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsAssets.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsAssets.put("target", new TableInfo.Column("target", "TEXT", false, 0, null, 1));
                _columnsAssets.put("coverUri", new TableInfo.Column("coverUri", "TEXT", false, 0, null, 1));
                _columnsAssets.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
                _columnsAssets.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
                _columnsAssets.put("aspectRatio", new TableInfo.Column("aspectRatio", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("remotePackageSize", new TableInfo.Column("remotePackageSize", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0, null, 1));
                _columnsAssets.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("licFilePath", new TableInfo.Column("licFilePath", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAssets = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAssets = new HashSet<TableInfo.Index>(1);
                _indicesAssets.add(new TableInfo.Index("index_assets_type", false, Arrays.asList("type")));
                final TableInfo _infoAssets = new TableInfo("assets", _columnsAssets, _foreignKeysAssets, _indicesAssets);
                final TableInfo _existingAssets = TableInfo.read(_db, "assets");
                // Tables are checked in the order assets, music, active_info, history, and the
                // first mismatch returns at once. A broken later table is therefore not reported
                // until the earlier ones match. The result carries both expected and found
                // descriptions so the failure shows the exact difference.
                if (! _infoAssets.equals(_existingAssets)) {
                    return new RoomOpenHelper.ValidationResult(false, "assets(com.veltatix.sdk.db.entity.AssetsEntity).\n"
                            + " Expected:\n" + _infoAssets + "\n"
                            + " Found:\n" + _existingAssets);
                }
                final HashMap<String, TableInfo.Column> _columnsMusic = new HashMap<String, TableInfo.Column>(7);
                _columnsMusic.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMusic.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsMusic.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
                _columnsMusic.put("mineType", new TableInfo.Column("mineType", "TEXT", false, 0, null, 1));
                _columnsMusic.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsMusic.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsMusic.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMusic = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMusic = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMusic = new TableInfo("music", _columnsMusic, _foreignKeysMusic, _indicesMusic);
                final TableInfo _existingMusic = TableInfo.read(_db, "music");
                if (! _infoMusic.equals(_existingMusic)) {
                    return new RoomOpenHelper.ValidationResult(false, "music(com.veltatix.sdk.db.entity.MusicEntity).\n"
                            + " Expected:\n" + _infoMusic + "\n"
                            + " Found:\n" + _existingMusic);
                }
                final HashMap<String, TableInfo.Column> _columnsActiveInfo = new HashMap<String, TableInfo.Column>(3);
                _columnsActiveInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsActiveInfo.put("record_time", new TableInfo.Column("record_time", "TEXT", false, 0, null, 1));
                _columnsActiveInfo.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysActiveInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesActiveInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoActiveInfo = new TableInfo("active_info", _columnsActiveInfo, _foreignKeysActiveInfo, _indicesActiveInfo);
                final TableInfo _existingActiveInfo = TableInfo.read(_db, "active_info");
                if (! _infoActiveInfo.equals(_existingActiveInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "active_info(com.veltatix.sdk.db.entity.ActiveEntity).\n"
                            + " Expected:\n" + _infoActiveInfo + "\n"
                            + " Found:\n" + _existingActiveInfo);
                }
                // Column order in the map does not matter, because TableInfo compares columns by
                // name. The history layout built by migration2To3 therefore matches even though it
                // lists uid before keyword.
                final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(6);
                _columnsHistory.put("rid", new TableInfo.Column("rid", "INTEGER", true, 1, null, 1));
                _columnsHistory.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0, null, 1));
                _columnsHistory.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
                _columnsHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                _columnsHistory.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(1);
                _indicesHistory.add(new TableInfo.Index("index_history_type", false, Arrays.asList("type")));
                final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final TableInfo _existingHistory = TableInfo.read(_db, "history");
                if (! _infoHistory.equals(_existingHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "history(com.veltatix.sdk.db.entity.HistoryEntity).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
                // Reached only when all four tables match. A true result lets the open finish and
                // onOpen run.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2c023f359a4c4e823441dca31b5eb97c", "792c5b2d5a54d3f9db2389b9a6fd8060");
        // Builds the SQLite helper with the database name from the Room configuration and the
        // RoomOpenHelper as its callback. The configured factory decides which helper
        // implementation opens the file.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only these four table names are observed; with no FTS shadow tables or views, both maps
        // are empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "assets", "music", "active_info", "history");
    }

    @Override
    public AssetDao assetDao() {
        // Fast path without locking once the DAO exists. All four accessors lock on this same
        // database object, so building one DAO briefly blocks first calls to the others.
        if (_assetDao != null) {
            return _assetDao;
        } else {
            synchronized(this) {
                // Rechecked under the lock so two threads arriving together create only one DAO
                // instance.
                if(_assetDao == null) {
                    _assetDao = new AssetDao_Impl(this);
                }
                return _assetDao;
            }
        }
    }

    @Override
    public MusicDao musicDao() {
        if (_musicDao != null) {
            return _musicDao;
        } else {
            synchronized(this) {
                if(_musicDao == null) {
                    _musicDao = new MusicDao_Impl(this);
                }
                return _musicDao;
            }
        }
    }

    @Override
    public ActiveDao activeDao() {
        if (_activeDao != null) {
            return _activeDao;
        } else {
            synchronized(this) {
                if(_activeDao == null) {
                    _activeDao = new ActiveDao_Impl(this);
                }
                return _activeDao;
            }
        }
    }

    @Override
    public HistoryDao historyDao() {
        if (_historyDao != null) {
            return _historyDao;
        } else {
            synchronized(this) {
                if(_historyDao == null) {
                    _historyDao = new HistoryDao_Impl(this);
                }
                return _historyDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Getting the writable database opens the file if it is not yet open, which can run
        // creation, migration and validation before any row is deleted.
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        // Room's own beginTransaction is used so its transaction bookkeeping and invalidation
        // tracking see these deletes.
        super.beginTransaction();
        try {
            // DELETE without WHERE removes rows but keeps the tables and indexes. AUTOINCREMENT
            // counters in SQLite are not reset, so a music table whose last id was 10 hands out 11
            // next.
            _db.execSQL("DELETE FROM `assets`");
            _db.execSQL("DELETE FROM `music`");
            _db.execSQL("DELETE FROM `active_info`");
            _db.execSQL("DELETE FROM `history`");
            // If any DELETE throws, this is skipped and endTransaction rolls back, so either all
            // four tables are emptied or none is.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
