package com.cydalin.db;

import app.media.dao.ActiveInfoDao;
import app.media.dao.ActiveInfoDaoImpl;
import app.media.dao.AssetDao;
import app.media.dao.AssetDaoImpl;
import app.media.dao.VideoDao;
import app.media.dao.VideoDaoImpl;

import b.s.g_2;
import b.s.j_2;
import b.s.l_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the open helper whose callbacks create, drop, open and check the six tables. Each DAO is
 * created lazily and only once.
 */
public final class AppDatabase_Impl extends AppDatabase {
  public volatile AssetDao _assetDao;

  public volatile VideoDao _recordDao;

  public volatile ActiveInfoDao _historyDao;

  @Override
  public b.u.a.c_2 a(b.s.a_2 config) {
    final l_2 _openCallback = new l_2(config, new l_2.a_2(1) {
      @Override
      public void a(b.u.a.b_2 _db) {
        // IF NOT EXISTS lets this run on a file that already has some tables without failing. Each
        // statement here must match the expected columns and indices checked in g further down.
        _db.b("CREATE TABLE IF NOT EXISTS `assets` (`packageId` TEXT NOT NULL, `packageSlug` TEXT, `type` INTEGER NOT NULL, `name` TEXT, `path` TEXT NOT NULL, `coverUri` TEXT, `categoryId` TEXT, `categoryName` TEXT, `aspectRatio` INTEGER NOT NULL, `remotePackageSize` INTEGER NOT NULL, `templateId` TEXT, `order` INTEGER NOT NULL, `version` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `isPreset` INTEGER NOT NULL, PRIMARY KEY(`packageId`))");
        // Name and column must equal the index expected for assets in g. Otherwise the check
        // fails.
        _db.b("CREATE INDEX IF NOT EXISTS `index_assets_type` ON `assets` (`type`)");
        _db.b("CREATE TABLE IF NOT EXISTS `music` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `category` INTEGER NOT NULL, `mineType` TEXT, `path` TEXT, `duration` INTEGER NOT NULL, `create_at` INTEGER NOT NULL)");
        _db.b("CREATE TABLE IF NOT EXISTS `video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `path` TEXT, `duration` INTEGER NOT NULL, `type` INTEGER NOT NULL, `create_at` INTEGER NOT NULL)");
        _db.b("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT, `count` INTEGER NOT NULL)");
        _db.b("CREATE TABLE IF NOT EXISTS `history` (`rid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT, `uid` TEXT, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `extra` TEXT)");
        _db.b("CREATE INDEX IF NOT EXISTS `index_history_type` ON `history` (`type`)");
        _db.b("CREATE TABLE IF NOT EXISTS `record` (`filePath` TEXT NOT NULL, `fileName` TEXT, `createTime` INTEGER NOT NULL, `frameRate` INTEGER NOT NULL, `mediaWidth` INTEGER NOT NULL, `mediaHeight` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `mineType` TEXT, `resolution` TEXT, PRIMARY KEY(`filePath`))");
        _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. It must equal the first hash passed to the l_2
        // constructor below. Any change to a CREATE statement means updating that hash and the
        // matching checks in g together.
        _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c03df9df210c0d599267dac35f75ca19')");
      }

      @Override
      public void b(b.u.a.b_2 _db) {
        // Drops exactly the tables created above, then notifies each element of g if g is set.
        // Keep this list, the CREATE list and the names in d() in step.
        _db.b("DROP TABLE IF EXISTS `assets`");
        _db.b("DROP TABLE IF EXISTS `music`");
        _db.b("DROP TABLE IF EXISTS `video`");
        _db.b("DROP TABLE IF EXISTS `active_info`");
        _db.b("DROP TABLE IF EXISTS `history`");
        _db.b("DROP TABLE IF EXISTS `record`");
        // g may be null, so the loops only run when it has been set.
        if (AppDatabase_Impl.this.g != null) {
          final int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j_2.b_2) AppDatabase_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void c(b.u.a.b_2 _db) {
        if (AppDatabase_Impl.this.g != null) {
          final int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j_2.b_2) AppDatabase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(b.u.a.b_2 _db) {
        // The field is assigned before a(_db) and the element callbacks run, so anything they
        // reach through it already sees the opened database.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.g != null) {
          final int _size = AppDatabase_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j_2.b_2) AppDatabase_Impl.this.g.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(b.u.a.b_2 _db) {
      }

      @Override
      public void f(b.u.a.b_2 _db) {
        b.s.s.c_2.a(_db);
      }

      // Compares each table on disk with the schema the entities expect.
      @Override
      public l_2.b_2 g(b.u.a.b_2 _db) {
        // Capacity matches the column count, 15 here. The third argument mirrors NOT NULL in the
        // CREATE statement. The fourth is 1 only on the table's primary-key column and 0
        // elsewhere.
        final HashMap<String, b.s.s.e_2.a_2> _columnsAssets = new HashMap<String, b.s.s.e_2.a_2>(15);
        _columnsAssets.put("packageId", new b.s.s.e_2.a_2("packageId", "TEXT", true, 1, null, 1));
        _columnsAssets.put("packageSlug", new b.s.s.e_2.a_2("packageSlug", "TEXT", false, 0, null, 1));
        _columnsAssets.put("type", new b.s.s.e_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("name", new b.s.s.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsAssets.put("path", new b.s.s.e_2.a_2("path", "TEXT", true, 0, null, 1));
        _columnsAssets.put("coverUri", new b.s.s.e_2.a_2("coverUri", "TEXT", false, 0, null, 1));
        _columnsAssets.put("categoryId", new b.s.s.e_2.a_2("categoryId", "TEXT", false, 0, null, 1));
        _columnsAssets.put("categoryName", new b.s.s.e_2.a_2("categoryName", "TEXT", false, 0, null, 1));
        _columnsAssets.put("aspectRatio", new b.s.s.e_2.a_2("aspectRatio", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("remotePackageSize", new b.s.s.e_2.a_2("remotePackageSize", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("templateId", new b.s.s.e_2.a_2("templateId", "TEXT", false, 0, null, 1));
        _columnsAssets.put("order", new b.s.s.e_2.a_2("order", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("version", new b.s.s.e_2.a_2("version", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("duration", new b.s.s.e_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsAssets.put("isPreset", new b.s.s.e_2.a_2("isPreset", "INTEGER", true, 0, null, 1));
        final HashSet<b.s.s.e_2.b_2> _foreignKeysAssets = new HashSet<b.s.s.e_2.b_2>(0);
        final HashSet<b.s.s.e_2.d_2> _indicesAssets = new HashSet<b.s.s.e_2.d_2>(1);
        _indicesAssets.add(new b.s.s.e_2.d_2("index_assets_type", false, Arrays.asList("type")));
        final b.s.s.e_2 _infoAssets = new b.s.s.e_2("assets", _columnsAssets, _foreignKeysAssets, _indicesAssets);
        final b.s.s.e_2 _existingAssets = b.s.s.e_2.a(_db, "assets");
        // The check stops at the first table whose on-disk shape differs. Later tables are not
        // examined, and the message shows the expected and found descriptions.
        if (! _infoAssets.equals(_existingAssets)) {
          return new l_2.b_2(false, "assets(com.cydalin.db.entity.AssetsEntity).\n"
                  + " Expected:\n" + _infoAssets + "\n"
                  + " Found:\n" + _existingAssets);
        }
        final HashMap<String, b.s.s.e_2.a_2> _columnsMusic = new HashMap<String, b.s.s.e_2.a_2>(7);
        // id is an AUTOINCREMENT primary key, so it is declared not null with key position 1.
        _columnsMusic.put("id", new b.s.s.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsMusic.put("name", new b.s.s.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsMusic.put("category", new b.s.s.e_2.a_2("category", "INTEGER", true, 0, null, 1));
        _columnsMusic.put("mineType", new b.s.s.e_2.a_2("mineType", "TEXT", false, 0, null, 1));
        _columnsMusic.put("path", new b.s.s.e_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsMusic.put("duration", new b.s.s.e_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsMusic.put("create_at", new b.s.s.e_2.a_2("create_at", "INTEGER", true, 0, null, 1));
        final HashSet<b.s.s.e_2.b_2> _foreignKeysMusic = new HashSet<b.s.s.e_2.b_2>(0);
        // An empty set means music must have no index on disk, since any extra index also fails
        // the comparison.
        final HashSet<b.s.s.e_2.d_2> _indicesMusic = new HashSet<b.s.s.e_2.d_2>(0);
        final b.s.s.e_2 _infoMusic = new b.s.s.e_2("music", _columnsMusic, _foreignKeysMusic, _indicesMusic);
        final b.s.s.e_2 _existingMusic = b.s.s.e_2.a(_db, "music");
        if (! _infoMusic.equals(_existingMusic)) {
          return new l_2.b_2(false, "music(com.cydalin.db.entity.MusicEntity).\n"
                  + " Expected:\n" + _infoMusic + "\n"
                  + " Found:\n" + _existingMusic);
        }
        final HashMap<String, b.s.s.e_2.a_2> _columnsVideo = new HashMap<String, b.s.s.e_2.a_2>(6);
        _columnsVideo.put("id", new b.s.s.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsVideo.put("url", new b.s.s.e_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsVideo.put("path", new b.s.s.e_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsVideo.put("duration", new b.s.s.e_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsVideo.put("type", new b.s.s.e_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsVideo.put("create_at", new b.s.s.e_2.a_2("create_at", "INTEGER", true, 0, null, 1));
        final HashSet<b.s.s.e_2.b_2> _foreignKeysVideo = new HashSet<b.s.s.e_2.b_2>(0);
        final HashSet<b.s.s.e_2.d_2> _indicesVideo = new HashSet<b.s.s.e_2.d_2>(0);
        final b.s.s.e_2 _infoVideo = new b.s.s.e_2("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final b.s.s.e_2 _existingVideo = b.s.s.e_2.a(_db, "video");
        if (! _infoVideo.equals(_existingVideo)) {
          return new l_2.b_2(false, "video(com.cydalin.db.entity.VideoEntity).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        final HashMap<String, b.s.s.e_2.a_2> _columnsActiveInfo = new HashMap<String, b.s.s.e_2.a_2>(3);
        _columnsActiveInfo.put("id", new b.s.s.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsActiveInfo.put("record_time", new b.s.s.e_2.a_2("record_time", "TEXT", false, 0, null, 1));
        _columnsActiveInfo.put("count", new b.s.s.e_2.a_2("count", "INTEGER", true, 0, null, 1));
        final HashSet<b.s.s.e_2.b_2> _foreignKeysActiveInfo = new HashSet<b.s.s.e_2.b_2>(0);
        final HashSet<b.s.s.e_2.d_2> _indicesActiveInfo = new HashSet<b.s.s.e_2.d_2>(0);
        final b.s.s.e_2 _infoActiveInfo = new b.s.s.e_2("active_info", _columnsActiveInfo, _foreignKeysActiveInfo, _indicesActiveInfo);
        final b.s.s.e_2 _existingActiveInfo = b.s.s.e_2.a(_db, "active_info");
        if (! _infoActiveInfo.equals(_existingActiveInfo)) {
          return new l_2.b_2(false, "active_info(com.cydalin.db.entity.ActiveEntity).\n"
                  + " Expected:\n" + _infoActiveInfo + "\n"
                  + " Found:\n" + _existingActiveInfo);
        }
        final HashMap<String, b.s.s.e_2.a_2> _columnsHistory = new HashMap<String, b.s.s.e_2.a_2>(6);
        _columnsHistory.put("rid", new b.s.s.e_2.a_2("rid", "INTEGER", true, 1, null, 1));
        _columnsHistory.put("keyword", new b.s.s.e_2.a_2("keyword", "TEXT", false, 0, null, 1));
        _columnsHistory.put("uid", new b.s.s.e_2.a_2("uid", "TEXT", false, 0, null, 1));
        _columnsHistory.put("type", new b.s.s.e_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("date", new b.s.s.e_2.a_2("date", "INTEGER", true, 0, null, 1));
        _columnsHistory.put("extra", new b.s.s.e_2.a_2("extra", "TEXT", false, 0, null, 1));
        final HashSet<b.s.s.e_2.b_2> _foreignKeysHistory = new HashSet<b.s.s.e_2.b_2>(0);
        final HashSet<b.s.s.e_2.d_2> _indicesHistory = new HashSet<b.s.s.e_2.d_2>(1);
        // Must match the CREATE INDEX for history by name, uniqueness and column.
        _indicesHistory.add(new b.s.s.e_2.d_2("index_history_type", false, Arrays.asList("type")));
        final b.s.s.e_2 _infoHistory = new b.s.s.e_2("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final b.s.s.e_2 _existingHistory = b.s.s.e_2.a(_db, "history");
        if (! _infoHistory.equals(_existingHistory)) {
          return new l_2.b_2(false, "history(com.cydalin.db.entity.HistoryEntity).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, b.s.s.e_2.a_2> _columnsRecord = new HashMap<String, b.s.s.e_2.a_2>(10);
        // filePath is a TEXT primary key, unlike the integer ids used by the other tables.
        _columnsRecord.put("filePath", new b.s.s.e_2.a_2("filePath", "TEXT", true, 1, null, 1));
        _columnsRecord.put("fileName", new b.s.s.e_2.a_2("fileName", "TEXT", false, 0, null, 1));
        _columnsRecord.put("createTime", new b.s.s.e_2.a_2("createTime", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("frameRate", new b.s.s.e_2.a_2("frameRate", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("mediaWidth", new b.s.s.e_2.a_2("mediaWidth", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("mediaHeight", new b.s.s.e_2.a_2("mediaHeight", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("fileSize", new b.s.s.e_2.a_2("fileSize", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("duration", new b.s.s.e_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsRecord.put("mineType", new b.s.s.e_2.a_2("mineType", "TEXT", false, 0, null, 1));
        _columnsRecord.put("resolution", new b.s.s.e_2.a_2("resolution", "TEXT", false, 0, null, 1));
        final HashSet<b.s.s.e_2.b_2> _foreignKeysRecord = new HashSet<b.s.s.e_2.b_2>(0);
        final HashSet<b.s.s.e_2.d_2> _indicesRecord = new HashSet<b.s.s.e_2.d_2>(0);
        final b.s.s.e_2 _infoRecord = new b.s.s.e_2("record", _columnsRecord, _foreignKeysRecord, _indicesRecord);
        final b.s.s.e_2 _existingRecord = b.s.s.e_2.a(_db, "record");
        if (! _infoRecord.equals(_existingRecord)) {
          return new l_2.b_2(false, "record(com.cydalin.db.entity.RecordEntity).\n"
                  + " Expected:\n" + _infoRecord + "\n"
                  + " Found:\n" + _existingRecord);
        }
        // Reached only when all six tables match their expected descriptions.
        return new l_2.b_2(true, null);
      }
    }, "c03df9df210c0d599267dac35f75ca19", "971bac25b4c5f7c843742cd21da16452");
    // The helper is configured from config.b and config.c and given the open callback. It is then
    // built by config.a, so the callbacks above run through it.
    final b.u.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.u.a.c_2.b_2.a(config.b);
    _sqliteConfigBuilder.a(config.c);
    _sqliteConfigBuilder.a(_openCallback);
    final b.u.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.u.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public g_2 d() {
    // Both maps are empty because the schema declares no shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists every table created in the callback. A table added there but left out here is not
    // included in this object.
    return new g_2(this, _shadowTablesMap, _viewTables, "assets","music","video","active_info","history","record");
  }

  @Override
  public AssetDao assetDao() {
    // Fast path without locking once the volatile field is set. The lock and second check stop two
    // threads from creating separate instances.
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
    // Same double-checked pattern as assetDao, guarded by the same lock on this database.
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
    // Same double-checked pattern. The field is volatile, so a thread skipping the lock sees a
    // fully constructed object.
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
