/*
 * Supplies Room with the concrete version-9 database behind AppDatabase: how to create, drop, open
 * and validate its five tables, which tables feed change notifications, and how the DAOs are
 * built. createOpenHelper wraps a RoomOpenHelper delegate in a SupportSQLiteOpenHelper. Room calls
 * createAllTables for a new file and runs the AppDatabase migrations for an older one, then checks
 * the result with onValidateSchema. onOpen hands the connection to the invalidation tracker that
 * createInvalidationTracker builds. Each DAO getter creates its DAO once and then shares it.
 */
package com.cydalin.edit.business.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.market.dao.MarketUseDao;
import app.market.dao.MarketUseDaoImpl;
import app.resource.dao.ResourceGroupDao;
import app.resource.dao.ResourceGroupDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Set lazily by getResourceGroupDao; volatile so the unlocked read there sees a fully
   * constructed DAO.
   */
  public volatile ResourceGroupDao _resourceGroupDao;

  /**
   * Filled by getMarketUseDao with the same lazy pattern as _resourceGroupDao.
   */
  public volatile MarketUseDao _marketUseDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 9 is the version stamped on the file; it must equal the end version of every AppDatabase
    // migration so an upgraded file counts as current.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a brand-new file. These column sets must equal both what onValidateSchema
        // expects and what the migrations produce, or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resource_group_config` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT, `level` INTEGER NOT NULL, `path` TEXT, `source` INTEGER NOT NULL, `source_data` TEXT, `download_user` TEXT, `create_time` INTEGER NOT NULL, `extra` TEXT, `version` INTEGER NOT NULL, `fs_version` TEXT, `slug` TEXT)");
        // Unique index on id: inserting a second row with the same non-null id raises a constraint
        // error, while SQLite still allows many null ids.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `resource_group_id` ON `resource_group_config` (`id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `resource_group_type` ON `resource_group_config` (`type`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `resource_group_create_time` ON `resource_group_config` (`create_time`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `google_subs` (`sku` TEXT NOT NULL, `purchase_state` INTEGER NOT NULL, `purchase_time` INTEGER NOT NULL, `is_auto_renew` INTEGER NOT NULL, `is_acknowledge` INTEGER NOT NULL, `purchase_token` TEXT, `only_key` TEXT, PRIMARY KEY(`sku`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `google_inApp` (`sku` TEXT NOT NULL, PRIMARY KEY(`sku`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `active_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_time` TEXT, `count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `market_use` (`pid` INTEGER PRIMARY KEY AUTOINCREMENT, `onlyKey` TEXT NOT NULL, `date` INTEGER, `type` INTEGER, `id` TEXT, `packageId` TEXT, `icon` TEXT, `extra` TEXT, `selectItemName` TEXT, `selectItemOnlyKey` TEXT)");
        // room_master_table stores the identity hash, and on later opens Room compares it with the
        // hash passed to RoomOpenHelper to detect a schema that differs from this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with OR REPLACE keeps exactly one row, so rewriting the hash never adds
        // duplicates.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '634c2d72790ac8e725b22dffd8110cb2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `resource_group_config`");
        _db.execSQL("DROP TABLE IF EXISTS `google_subs`");
        _db.execSQL("DROP TABLE IF EXISTS `google_inApp`");
        _db.execSQL("DROP TABLE IF EXISTS `active_info`");
        _db.execSQL("DROP TABLE IF EXISTS `market_use`");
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
        // mDatabase and the invalidation tracker are set up before user onOpen callbacks run, so
        // those callbacks can already query and observe tables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text sync triggers after a migration so they do not survive into the
        // new schema.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsResourceGroupConfig = new HashMap<String, TableInfo.Column>(13);
        // Column arguments are name, SQL type, NOT NULL flag, primary-key position (1 for the key,
        // 0 otherwise), default value and origin. Columns are keyed by name, so their order in a
        // CREATE statement does not affect the comparison.
        _columnsResourceGroupConfig.put("pid", new TableInfo.Column("pid", "INTEGER", true, 1, null, 1));
        _columnsResourceGroupConfig.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsResourceGroupConfig.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsResourceGroupConfig.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, 1));
        _columnsResourceGroupConfig.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsResourceGroupConfig.put("source", new TableInfo.Column("source", "INTEGER", true, 0, null, 1));
        _columnsResourceGroupConfig.put("source_data", new TableInfo.Column("source_data", "TEXT", false, 0, null, 1));
        _columnsResourceGroupConfig.put("download_user", new TableInfo.Column("download_user", "TEXT", false, 0, null, 1));
        _columnsResourceGroupConfig.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsResourceGroupConfig.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
        // Expected as NOT NULL; the migrations add it with DEFAULT 0, so existing rows meet this
        // rule.
        _columnsResourceGroupConfig.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        _columnsResourceGroupConfig.put("fs_version", new TableInfo.Column("fs_version", "TEXT", false, 0, null, 1));
        _columnsResourceGroupConfig.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceGroupConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResourceGroupConfig = new HashSet<TableInfo.Index>(3);
        // true marks the unique index; the three index names must match those created in
        // createAllTables.
        _indicesResourceGroupConfig.add(new TableInfo.Index("resource_group_id", true, Arrays.asList("id")));
        _indicesResourceGroupConfig.add(new TableInfo.Index("resource_group_type", false, Arrays.asList("type")));
        _indicesResourceGroupConfig.add(new TableInfo.Index("resource_group_create_time", false, Arrays.asList("create_time")));
        final TableInfo _infoResourceGroupConfig = new TableInfo("resource_group_config", _columnsResourceGroupConfig, _foreignKeysResourceGroupConfig, _indicesResourceGroupConfig);
        final TableInfo _existingResourceGroupConfig = TableInfo.read(_db, "resource_group_config");
        // A missing table reads back with no columns, so it fails here just like a differing type,
        // nullability, key position or index.
        if (! _infoResourceGroupConfig.equals(_existingResourceGroupConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "resource_group_config(com.cydalin.edit.business.database.resource.ResourceGroupConfigEntity).\n"
                  + " Expected:\n" + _infoResourceGroupConfig + "\n"
                  + " Found:\n" + _existingResourceGroupConfig);
        }
        final HashMap<String, TableInfo.Column> _columnsGoogleSubs = new HashMap<String, TableInfo.Column>(7);
        // sku alone is the primary key of google_subs.
        _columnsGoogleSubs.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
        _columnsGoogleSubs.put("purchase_state", new TableInfo.Column("purchase_state", "INTEGER", true, 0, null, 1));
        _columnsGoogleSubs.put("purchase_time", new TableInfo.Column("purchase_time", "INTEGER", true, 0, null, 1));
        _columnsGoogleSubs.put("is_auto_renew", new TableInfo.Column("is_auto_renew", "INTEGER", true, 0, null, 1));
        _columnsGoogleSubs.put("is_acknowledge", new TableInfo.Column("is_acknowledge", "INTEGER", true, 0, null, 1));
        _columnsGoogleSubs.put("purchase_token", new TableInfo.Column("purchase_token", "TEXT", false, 0, null, 1));
        _columnsGoogleSubs.put("only_key", new TableInfo.Column("only_key", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoogleSubs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoogleSubs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoogleSubs = new TableInfo("google_subs", _columnsGoogleSubs, _foreignKeysGoogleSubs, _indicesGoogleSubs);
        final TableInfo _existingGoogleSubs = TableInfo.read(_db, "google_subs");
        if (! _infoGoogleSubs.equals(_existingGoogleSubs)) {
          return new RoomOpenHelper.ValidationResult(false, "google_subs(com.cydalin.edit.business.database.googlepay.SubscribeInfo).\n"
                  + " Expected:\n" + _infoGoogleSubs + "\n"
                  + " Found:\n" + _existingGoogleSubs);
        }
        final HashMap<String, TableInfo.Column> _columnsGoogleInApp = new HashMap<String, TableInfo.Column>(1);
        _columnsGoogleInApp.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoogleInApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoogleInApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoogleInApp = new TableInfo("google_inApp", _columnsGoogleInApp, _foreignKeysGoogleInApp, _indicesGoogleInApp);
        final TableInfo _existingGoogleInApp = TableInfo.read(_db, "google_inApp");
        if (! _infoGoogleInApp.equals(_existingGoogleInApp)) {
          return new RoomOpenHelper.ValidationResult(false, "google_inApp(com.cydalin.edit.business.database.googlepay.InAppGoodsInfo).\n"
                  + " Expected:\n" + _infoGoogleInApp + "\n"
                  + " Found:\n" + _existingGoogleInApp);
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
          return new RoomOpenHelper.ValidationResult(false, "active_info(com.cydalin.edit.business.database.active.ActiveEntity).\n"
                  + " Expected:\n" + _infoActiveInfo + "\n"
                  + " Found:\n" + _existingActiveInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsMarketUse = new HashMap<String, TableInfo.Column>(10);
        // pid is the key but has no NOT NULL flag, matching every CREATE statement for market_use,
        // none of which marks pid NOT NULL.
        _columnsMarketUse.put("pid", new TableInfo.Column("pid", "INTEGER", false, 1, null, 1));
        _columnsMarketUse.put("onlyKey", new TableInfo.Column("onlyKey", "TEXT", true, 0, null, 1));
        _columnsMarketUse.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, 1));
        _columnsMarketUse.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsMarketUse.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
        _columnsMarketUse.put("packageId", new TableInfo.Column("packageId", "TEXT", false, 0, null, 1));
        _columnsMarketUse.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsMarketUse.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
        _columnsMarketUse.put("selectItemName", new TableInfo.Column("selectItemName", "TEXT", false, 0, null, 1));
        _columnsMarketUse.put("selectItemOnlyKey", new TableInfo.Column("selectItemOnlyKey", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarketUse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarketUse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarketUse = new TableInfo("market_use", _columnsMarketUse, _foreignKeysMarketUse, _indicesMarketUse);
        final TableInfo _existingMarketUse = TableInfo.read(_db, "market_use");
        if (! _infoMarketUse.equals(_existingMarketUse)) {
          return new RoomOpenHelper.ValidationResult(false, "market_use(com.cydalin.edit.business.database.marketuse.MarketUseEntity).\n"
                  + " Expected:\n" + _infoMarketUse + "\n"
                  + " Found:\n" + _existingMarketUse);
        }
        // All five tables matched, so Room accepts the file and records the identity hash.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "634c2d72790ac8e725b22dffd8110cb2", "adc5a37eafc9aaedf6d245acfe013fba");
    // The two strings passed above are the identity hash this code expects and a legacy hash that
    // is also accepted. The builder names the file from the configuration and routes create,
    // upgrade and open through the RoomOpenHelper.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The configured factory chooses the SQLite implementation; the file itself opens on the first
    // database access, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "resource_group_config","google_subs","google_inApp","active_info","market_use");
  }

  @Override
  public void clearAllTables() {
    // getWritableDatabase may open the file first, so creation or migration can run before the
    // deletes.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // All five deletes share one transaction. If any statement throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back, leaving every table as it was.
    super.beginTransaction();
    try {
      // Only rows are removed; the table definitions and the room_master_table row stay.
      _db.execSQL("DELETE FROM `resource_group_config`");
      _db.execSQL("DELETE FROM `google_subs`");
      _db.execSQL("DELETE FROM `google_inApp`");
      _db.execSQL("DELETE FROM `active_info`");
      _db.execSQL("DELETE FROM `market_use`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public ResourceGroupDao getResourceGroupDao() {
    // Fast path with no lock once the DAO exists; the synchronized block re-checks, so concurrent
    // first calls build exactly one ResourceGroupDaoImpl.
    if (_resourceGroupDao != null) {
      return _resourceGroupDao;
    } else {
      synchronized(this) {
        if(_resourceGroupDao == null) {
          _resourceGroupDao = new ResourceGroupDaoImpl(this);
        }
        return _resourceGroupDao;
      }
    }
  }

  @Override
  public MarketUseDao getMarketUseDao() {
    // Same double-checked pattern, locking on this database; the DAO is bound to this database
    // instance.
    if (_marketUseDao != null) {
      return _marketUseDao;
    } else {
      synchronized(this) {
        if(_marketUseDao == null) {
          _marketUseDao = new MarketUseDaoImpl(this);
        }
        return _marketUseDao;
      }
    }
  }
}
