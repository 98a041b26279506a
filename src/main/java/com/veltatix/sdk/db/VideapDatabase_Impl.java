package com.veltatix.sdk.db;

import f.u.l_2;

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

/**
 * Concrete database with the schema, the schema check and lazily built DAOs for the four tables.
 */
public final class VideapDatabase_Impl extends VideapDatabase {
    public volatile AssetDao _assetDao;

    public volatile MusicDao _musicDao;

    public volatile ActiveDao _activeDao;

    public volatile HistoryDao _historyDao;

    /**
     * The callback declares version 3, which must equal the end of the migration chain in
     * VideapDatabase. Its first hash string must be the same value the create step writes into
     * room_master_table.
     */
    @Override
    public f.w.a.c a(f.u.a configuration) {
        final l_2 _openCallback = new l_2(configuration, new l_2.a(3) {
            @Override
            public void a(f.w.a.b _db) {
                // Builds every table at its version-3 shape in one pass, so a fresh install runs
                // no migration. Each statement must stay in step with the expected columns and
                // indices in g below, or a new database fails its own check.
                _db.b("CREATE TABLE IF NOT EXISTS `assets` (`packageId` TEXT NOT NULL, `type` INTEGER NOT NULL, `name` TEXT, `path` TEXT NOT NULL, `target` TEXT, `coverUri` TEXT, `categoryId` TEXT, `categoryName` TEXT, `aspectRatio` INTEGER NOT NULL, `remotePackageSize` INTEGER NOT NULL, `templateId` TEXT, `order` INTEGER NOT NULL, `version` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `licFilePath` TEXT, PRIMARY KEY(`packageId`))");
                _db.b("CREATE INDEX IF NOT EXISTS `index_assets_type` ON `assets` (`type`)");
                _db.b("CREATE TABLE IF NOT EXISTS `music` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `category` INTEGER NOT NULL, `mineType` TEXT, `path` TEXT, `duration` INTEGER NOT NULL, `create_at` INTEGER NOT NULL)");
                _db.b("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT, `count` INTEGER NOT NULL)");
                _db.b("CREATE TABLE IF NOT EXISTS `history` (`rid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT, `uid` TEXT, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL, `extra` TEXT)");
                _db.b("CREATE INDEX IF NOT EXISTS `index_history_type` ON `history` (`type`)");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 keeps the identity hash in one row; INSERT OR REPLACE overwrites
                // it instead of adding a duplicate.
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c023f359a4c4e823441dca31b5eb97c')");
            }

            @Override
            public void b(f.w.a.b _db) {
                // All four tables are dropped before the entries in g are called, so those entries
                // see the database without them.
                _db.b("DROP TABLE IF EXISTS `assets`");
                _db.b("DROP TABLE IF EXISTS `music`");
                _db.b("DROP TABLE IF EXISTS `active_info`");
                _db.b("DROP TABLE IF EXISTS `history`");
                // The list g may be null, which skips the loop; otherwise each entry runs once, in
                // list order.
                if (VideapDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = VideapDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        VideapDatabase_Impl.this.g.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void c(f.w.a.b _db) {
                if (VideapDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = VideapDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        VideapDatabase_Impl.this.g.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(f.w.a.b _db) {
                // Field a is set before a(_db) and the g entries run, so anything they reach sees
                // this database rather than an older value.
                VideapDatabase_Impl.this.a = _db;
                VideapDatabase_Impl.this.a(_db);
                if (VideapDatabase_Impl.this.g != null) {
                    for (int _i = 0, _size = VideapDatabase_Impl.this.g.size(); _i < _size; _i++) {
                        VideapDatabase_Impl.this.g.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void f(f.w.a.b _db) {
                f.u.s.c.a(_db);
            }

            @Override
            public void e(f.w.a.b _db) {
            }

            @Override
            public l_2.b g(f.w.a.b _db) {
                // Expected shape of assets; the capacity 15 equals its column count. Each entry
                // mirrors the CREATE statement: name, type, true for NOT NULL columns. packageId
                // alone has 1 in the fourth argument, matching PRIMARY KEY(packageId).
                final HashMap<String, f.u.s.e_2.a> _columnsAssets = new HashMap<String, f.u.s.e_2.a>(15);
                _columnsAssets.put("packageId", new f.u.s.e_2.a("packageId", "TEXT", true, 1, null, 1));
                _columnsAssets.put("type", new f.u.s.e_2.a("type", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("name", new f.u.s.e_2.a("name", "TEXT", false, 0, null, 1));
                _columnsAssets.put("path", new f.u.s.e_2.a("path", "TEXT", true, 0, null, 1));
                _columnsAssets.put("target", new f.u.s.e_2.a("target", "TEXT", false, 0, null, 1));
                _columnsAssets.put("coverUri", new f.u.s.e_2.a("coverUri", "TEXT", false, 0, null, 1));
                _columnsAssets.put("categoryId", new f.u.s.e_2.a("categoryId", "TEXT", false, 0, null, 1));
                _columnsAssets.put("categoryName", new f.u.s.e_2.a("categoryName", "TEXT", false, 0, null, 1));
                _columnsAssets.put("aspectRatio", new f.u.s.e_2.a("aspectRatio", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("remotePackageSize", new f.u.s.e_2.a("remotePackageSize", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("templateId", new f.u.s.e_2.a("templateId", "TEXT", false, 0, null, 1));
                _columnsAssets.put("order", new f.u.s.e_2.a("order", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("version", new f.u.s.e_2.a("version", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("duration", new f.u.s.e_2.a("duration", "INTEGER", true, 0, null, 1));
                _columnsAssets.put("licFilePath", new f.u.s.e_2.a("licFilePath", "TEXT", false, 0, null, 1));
                final HashSet<f.u.s.e_2.b> _foreignKeysAssets = new HashSet<f.u.s.e_2.b>(0);
                final HashSet<f.u.s.e_2.d_2> _indicesAssets = new HashSet<f.u.s.e_2.d_2>(1);
                // The only index on assets, on type, under the same name the create step uses.
                _indicesAssets.add(new f.u.s.e_2.d_2("index_assets_type", false, Arrays.asList("type")));
                final f.u.s.e_2 _infoAssets = new f.u.s.e_2("assets", _columnsAssets, _foreignKeysAssets, _indicesAssets);
                final f.u.s.e_2 _existingAssets = f.u.s.e_2.a(_db, "assets");
                // The first table that differs ends the check with a message holding both the
                // expected and the found description; later tables are not examined.
                if (! _infoAssets.equals(_existingAssets)) {
                    return new l_2.b(false, "assets(com.veltatix.sdk.db.entity.AssetsEntity).\n"
                            + " Expected:\n" + _infoAssets + "\n"
                            + " Found:\n" + _existingAssets);
                }
                // music has no indices; id is the autoincrement key, so it alone has 1 in the
                // fourth argument.
                final HashMap<String, f.u.s.e_2.a> _columnsMusic = new HashMap<String, f.u.s.e_2.a>(7);
                _columnsMusic.put("id", new f.u.s.e_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsMusic.put("name", new f.u.s.e_2.a("name", "TEXT", false, 0, null, 1));
                _columnsMusic.put("category", new f.u.s.e_2.a("category", "INTEGER", true, 0, null, 1));
                _columnsMusic.put("mineType", new f.u.s.e_2.a("mineType", "TEXT", false, 0, null, 1));
                _columnsMusic.put("path", new f.u.s.e_2.a("path", "TEXT", false, 0, null, 1));
                _columnsMusic.put("duration", new f.u.s.e_2.a("duration", "INTEGER", true, 0, null, 1));
                _columnsMusic.put("create_at", new f.u.s.e_2.a("create_at", "INTEGER", true, 0, null, 1));
                final HashSet<f.u.s.e_2.b> _foreignKeysMusic = new HashSet<f.u.s.e_2.b>(0);
                final HashSet<f.u.s.e_2.d_2> _indicesMusic = new HashSet<f.u.s.e_2.d_2>(0);
                final f.u.s.e_2 _infoMusic = new f.u.s.e_2("music", _columnsMusic, _foreignKeysMusic, _indicesMusic);
                final f.u.s.e_2 _existingMusic = f.u.s.e_2.a(_db, "music");
                if (! _infoMusic.equals(_existingMusic)) {
                    return new l_2.b(false, "music(com.veltatix.sdk.db.entity.MusicEntity).\n"
                            + " Expected:\n" + _infoMusic + "\n"
                            + " Found:\n" + _existingMusic);
                }
                // The same rules apply to active_info: three columns, key id, no indices.
                final HashMap<String, f.u.s.e_2.a> _columnsActiveInfo = new HashMap<String, f.u.s.e_2.a>(3);
                _columnsActiveInfo.put("id", new f.u.s.e_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsActiveInfo.put("record_time", new f.u.s.e_2.a("record_time", "TEXT", false, 0, null, 1));
                _columnsActiveInfo.put("count", new f.u.s.e_2.a("count", "INTEGER", true, 0, null, 1));
                final HashSet<f.u.s.e_2.b> _foreignKeysActiveInfo = new HashSet<f.u.s.e_2.b>(0);
                final HashSet<f.u.s.e_2.d_2> _indicesActiveInfo = new HashSet<f.u.s.e_2.d_2>(0);
                final f.u.s.e_2 _infoActiveInfo = new f.u.s.e_2("active_info", _columnsActiveInfo, _foreignKeysActiveInfo, _indicesActiveInfo);
                final f.u.s.e_2 _existingActiveInfo = f.u.s.e_2.a(_db, "active_info");
                if (! _infoActiveInfo.equals(_existingActiveInfo)) {
                    return new l_2.b(false, "active_info(com.veltatix.sdk.db.entity.ActiveEntity).\n"
                            + " Expected:\n" + _infoActiveInfo + "\n"
                            + " Found:\n" + _existingActiveInfo);
                }
                // Column order differs from the migration's CREATE, but the expected columns are
                // keyed by name in a map.
                final HashMap<String, f.u.s.e_2.a> _columnsHistory = new HashMap<String, f.u.s.e_2.a>(6);
                _columnsHistory.put("rid", new f.u.s.e_2.a("rid", "INTEGER", true, 1, null, 1));
                _columnsHistory.put("keyword", new f.u.s.e_2.a("keyword", "TEXT", false, 0, null, 1));
                _columnsHistory.put("uid", new f.u.s.e_2.a("uid", "TEXT", false, 0, null, 1));
                _columnsHistory.put("type", new f.u.s.e_2.a("type", "INTEGER", true, 0, null, 1));
                _columnsHistory.put("date", new f.u.s.e_2.a("date", "INTEGER", true, 0, null, 1));
                _columnsHistory.put("extra", new f.u.s.e_2.a("extra", "TEXT", false, 0, null, 1));
                final HashSet<f.u.s.e_2.b> _foreignKeysHistory = new HashSet<f.u.s.e_2.b>(0);
                final HashSet<f.u.s.e_2.d_2> _indicesHistory = new HashSet<f.u.s.e_2.d_2>(1);
                _indicesHistory.add(new f.u.s.e_2.d_2("index_history_type", false, Arrays.asList("type")));
                final f.u.s.e_2 _infoHistory = new f.u.s.e_2("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final f.u.s.e_2 _existingHistory = f.u.s.e_2.a(_db, "history");
                if (! _infoHistory.equals(_existingHistory)) {
                    return new l_2.b(false, "history(com.veltatix.sdk.db.entity.HistoryEntity).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
                // Success only when all four tables matched.
                return new l_2.b(true, null);
            }
        }, "2c023f359a4c4e823441dca31b5eb97c", "792c5b2d5a54d3f9db2389b9a6fd8060");
        final f.w.a.c.b.a _sqliteConfigBuilder = f.w.a.c.b.a(configuration.b);
        _sqliteConfigBuilder.a(configuration.c);
        _sqliteConfigBuilder.a(_openCallback);
        return configuration.a.a(_sqliteConfigBuilder.a());
    }

    @Override
    public f.u.g_2 d() {
        // No shadow tables or views. The four names given must cover every table the create step
        // makes.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new f.u.g_2(this, _shadowTablesMap, _viewTables, "assets", "music", "active_info", "history");
    }

    @Override
    public AssetDao assetDao() {
        // Lazy creation with double-checked locking on this instance. The volatile field lets
        // other threads see the built DAO, and each database hands out only one DAO of each kind.
        // The three getters below follow the same rule.
        if (_assetDao != null) {
            return _assetDao;
        } else {
            synchronized(this) {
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
}
