/*
 * Builds the concrete database behind AppDatabase. It hands Room an open helper whose delegate
 * creates or drops six tables, forwards lifecycle events to registered callbacks, and checks
 * on-disk tables against the expected columns and indices. It also sets up an invalidation tracker
 * watching the same six tables and clears their rows in one transaction. Each DAO implementation
 * is created lazily once per database instance. The table list, the DDL strings, the validation
 * maps and the tracker list must all name the same tables and columns, or validation fails on
 * open.
 */
package com.cydalin.db;

import app.media.dao.ActiveInfoDao;
import app.media.dao.ActiveInfoDaoImpl;
import app.media.dao.AssetDao;
import app.media.dao.AssetDaoImpl;
import app.media.dao.VideoDao;
import app.media.dao.VideoDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances; volatile so the unlocked fast path in each accessor only sees a fully
   * constructed object.
   */
  public volatile AssetDao _assetDao;

  public volatile VideoDao _recordDao;

  public volatile ActiveInfoDao _historyDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version RoomOpenHelper reports to SQLite; opening a file stored under a
    // different version sends it through the helper's upgrade or downgrade handling instead of a
    // plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run against a file that already has the table without failing.
        // `order` is backquoted because ORDER is an SQL keyword. Flag-like fields such as isPreset
        // are stored as INTEGER NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `assets` (`packageId` TEXT NOT NULL, `packageSlug` TEXT, `type` INTEGER NOT NULL, `name` TEXT, `path` TEXT NOT NULL, `coverUri` TEXT, `categoryId` TEXT, `categoryName` TEXT, `aspectRatio` INTEGER NOT NULL, `remotePackageSize` INTEGER NOT NULL, `templateId` TEXT, `order` INTEGER NOT NULL, `version` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `isPreset` INTEGER NOT NULL, PRIMARY KEY(`packageId`))");
        // This index must match the Index entry built for assets in onValidateSchema by name,
        // uniqueness and column, or validation rejects the table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_assets_type` ON `assets` (`type`)");
        // AUTOINCREMENT makes SQLite never reuse an id, even after the row holding the highest id
        // is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `music` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `category` INTEGER NOT NULL, `mineType` TEXT, `path` TEXT, `duration` INTEGER NOT NULL, `create_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `path` TEXT, `duration` INTEGER NOT NULL, `type` INTEGER NOT NULL, `create_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT, `count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`rid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT, `uid` TEXT, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `extra` TEXT)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_type` ON `history` (`type`)");
        // record is keyed by the text filePath, so a second row with the same path conflicts with
        // the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record` (`filePath` TEXT NOT NULL, `fileName` TEXT, `createTime` INTEGER NOT NULL, `frameRate` INTEGER NOT NULL, `mediaWidth` INTEGER NOT NULL, `mediaHeight` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `mineType` TEXT, `resolution` TEXT, PRIMARY KEY(`filePath`))");
        // room_master_table holds one row with the identity hash. INSERT OR REPLACE with a fixed
        // id keeps it at a single row. The stored string must equal the first hash passed to
        // RoomOpenHelper below, which compares the two when the file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c03df9df210c0d599267dac35f75ca19')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the six entity tables are dropped; room_master_table stays and is rewritten when
        // createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `assets`");
        _db.execSQL("DROP TABLE IF EXISTS `music`");
        _db.execSQL("DROP TABLE IF EXISTS `video`");
        _db.execSQL("DROP TABLE IF EXISTS `active_info`");
        _db.execSQL("DROP TABLE IF EXISTS `history`");
        _db.execSQL("DROP TABLE IF EXISTS `record`");
        // mCallbacks is null-checked because no callbacks may be registered; each callback is told
        // the data was wiped.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs once the file has just been created, so callbacks can seed the fresh tables.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is initialised, so RoomDatabase and the tracker
        // work on the same open connection.
        mDatabase = _db;
        // Sets up the tracker's change bookkeeping on this connection; without it, observers of
        // these tables would not be notified of writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers after migrating; no FTS table is declared here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table on disk with the schema the entities expect.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, type affinity, not-null flag and position in the primary key: 1
        // for packageId, the sole key, and 0 for every other column. The capacity of 15 equals the
        // column count.
        final HashMap<String, TableInfo.Column> _columnsAssets = new HashMap<String, TableInfo.Column>(15);
        _columnsAssets.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 1, null, 1));
        _columnsAssets.put("packageSlug", new TableInfo.Column("packageSlug", "TEXT", false, 0, null, 1));
        _columnsAssets.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsAssets.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
        _columnsAssets.put("coverUri", new TableInfo.Column("coverUri", "TEXT", false, 0, null, 1));
        _columnsAssets.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        _columnsAssets.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
        _columnsAssets.put("aspectRatio", new TableInfo.Column("aspectRatio", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("remotePackageSize", new TableInfo.Column("remotePackageSize", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("templateId", new TableInfo.Column("templateId", "TEXT", false, 0, null, 1));
        _columnsAssets.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("isPreset", new TableInfo.Column("isPreset", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssets = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssets = new HashSet<TableInfo.Index>(1);
        _indicesAssets.add(new TableInfo.Index("index_assets_type", false, Arrays.asList("type")));
        final TableInfo _infoAssets = new TableInfo("assets", _columnsAssets, _foreignKeysAssets, _indicesAssets);
        // TableInfo.read inspects the live table. equals compares columns, foreign keys and
        // indices, so for example a nullable `path` on disk would fail here.
        final TableInfo _existingAssets = TableInfo.read(_db, "assets");
        // The first mismatching table returns at once and later tables are not checked. A false
        // result makes the open helper reject the database, with this expected-versus-found text
        // in the error.
        if (! _infoAssets.equals(_existingAssets)) {
          return new RoomOpenHelper.ValidationResult(false, "assets(com.cydalin.db.entity.AssetsEntity).\n"
                  + " Expected:\n" + _infoAssets + "\n"
                  + " Found:\n" + _existingAssets);
        }
        final HashMap<String, TableInfo.Column> _columnsMusic = new HashMap<String, TableInfo.Column>(7);
        // id is not null with key position 1, matching INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL
        // in the DDL.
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
          return new RoomOpenHelper.ValidationResult(false, "music(com.cydalin.db.entity.MusicEntity).\n"
                  + " Expected:\n" + _infoMusic + "\n"
                  + " Found:\n" + _existingMusic);
        }
        final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(6);
        _columnsVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVideo.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsVideo.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsVideo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsVideo.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsVideo.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideo = new TableInfo("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final TableInfo _existingVideo = TableInfo.read(_db, "video");
        if (! _infoVideo.equals(_existingVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "video(com.cydalin.db.entity.VideoEntity).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        final HashMap<String, TableInfo.Column> _columnsActiveInfo = new HashMap<String, TableInfo.Column>(3);
        // record_time is TEXT and nullable, while count is NOT NULL, as in the CREATE statement
        // for active_info.
        _columnsActiveInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsActiveInfo.put("record_time", new TableInfo.Column("record_time", "TEXT", false, 0, null, 1));
        _columnsActiveInfo.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActiveInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActiveInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActiveInfo = new TableInfo("active_info", _columnsActiveInfo, _foreignKeysActiveInfo, _indicesActiveInfo);
        final TableInfo _existingActiveInfo = TableInfo.read(_db, "active_info");
        if (! _infoActiveInfo.equals(_existingActiveInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "active_info(com.cydalin.db.entity.ActiveEntity).\n"
                  + " Expected:\n" + _infoActiveInfo + "\n"
                  + " Found:\n" + _existingActiveInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsHistory.put("rid", new TableInfo.Column("rid", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 0, null, 1));
        _columnsHistory.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
        _columnsHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(1);
        // Must repeat index_history_type from the DDL exactly: same name, non-unique, on type
        // alone.
        _indicesHistory.add(new TableInfo.Index("index_history_type", false, Arrays.asList("type")));
        final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "history");
        if (! _infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "history(com.cydalin.db.entity.HistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsRecord = new HashMap<String, TableInfo.Column>(10);
        // The text key column is declared NOT NULL in the DDL, so notNull must be true here with
        // key position 1.
        _columnsRecord.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 1, null, 1));
        _columnsRecord.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, 1));
        _columnsRecord.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("frameRate", new TableInfo.Column("frameRate", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("mediaWidth", new TableInfo.Column("mediaWidth", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("mediaHeight", new TableInfo.Column("mediaHeight", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("mineType", new TableInfo.Column("mineType", "TEXT", false, 0, null, 1));
        _columnsRecord.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecord = new TableInfo("record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        final TableInfo _existingRecord = TableInfo.read(_db, "record");
        if (! _infoRecord.equals(_existingRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "record(com.cydalin.db.entity.RecordEntity).\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        // Reached only when all six tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c03df9df210c0d599267dac35f75ca19", "971bac25b4c5f7c843742cd21da16452");
    // The file name comes from DatabaseConfiguration, which carries the name given to
    // databaseBuilder. Setting RoomOpenHelper as the callback routes SQLite's create, upgrade and
    // open events into the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views. A table added to the
    // schema must also be listed here, or its observers get no invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "assets","music","video","active_info","history","record");
  }

  @Override
  public void clearAllTables() {
    // Rows are deleted but the tables, indices and room_master_table stay.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // All six deletes commit together. If any statement throws before setTransactionSuccessful,
    // endTransaction in the finally block rolls the whole set back.
    super.beginTransaction();
    try {
      // Delete order does not matter because no table declares foreign keys.
      _db.execSQL("DELETE FROM `assets`");
      _db.execSQL("DELETE FROM `music`");
      _db.execSQL("DELETE FROM `video`");
      _db.execSQL("DELETE FROM `active_info`");
      _db.execSQL("DELETE FROM `history`");
      _db.execSQL("DELETE FROM `record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public AssetDao assetDao() {
    // The fast path reads the volatile field without locking. Otherwise it locks on this database
    // and checks again, so two racing threads still share one AssetDaoImpl.
    if (_assetDao != null) {
      return _assetDao;
    } else {
      synchronized(this) {
        if(_assetDao == null) {
          _assetDao = new AssetDaoImpl(this);
        }
        return _assetDao;
      }
    }
  }

  @Override
  public ActiveInfoDao historyDao() {
    // Same lazy pattern, locked on this: historyDao returns an ActiveInfoDaoImpl held in
    // _historyDao.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new ActiveInfoDaoImpl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public VideoDao recordDao() {
    // Same lazy pattern, locked on this: recordDao returns a VideoDaoImpl held in _recordDao.
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new VideoDaoImpl(this);
        }
        return _recordDao;
      }
    }
  }
}
