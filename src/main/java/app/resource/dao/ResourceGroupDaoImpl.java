/*
 * Implements ResourceGroupDao over a Room database for resource_group_config. insert writes all
 * thirteen columns with INSERT OR REPLACE, and delete removes rows by pid. deleteByKey, updateSlug
 * and updateExtra each acquire one shared statement, bind it, run it in its own transaction and
 * release it. getByType reads the rows of one type back into ResourceGroupConfig objects, ordered
 * by source descending and then create_time ascending.
 */
package app.resource.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResourceGroupDaoImpl extends ResourceGroupDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<ResourceGroupConfig> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<ResourceGroupConfig> deleteAdapter;

  public final SharedSQLiteStatement deleteByKeyStatement;

  public final SharedSQLiteStatement updateSlugStatement;

  public final SharedSQLiteStatement updateExtraStatement;

  public ResourceGroupDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ResourceGroupConfig>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, ResourceGroupConfig entity) {
        // A pid of 0 is turned into NULL by nullif so the row gets a generated key
        statement.bindLong(1, entity.pid);
        // The other binds follow the column list in createQuery, from 2 type to 13 slug. Primitive
        // fields are bound directly and so are never NULL, while String fields bind NULL when
        // unset.
        statement.bindLong(2, entity.type);
        if (entity.id == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.id);
        }
        statement.bindLong(4, entity.level);
        if (entity.path == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.path);
        }
        statement.bindLong(6, entity.source);
        if (entity.sourceData == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.sourceData);
        }
        if (entity.downloadUser == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.downloadUser);
        }
        statement.bindLong(9, entity.createTime);
        if (entity.extra == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.extra);
        }
        statement.bindLong(11, entity.version);
        if (entity.fsVersion == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.fsVersion);
        }
        if (entity.slug == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.slug);
        }
      }

      @Override
      public String createQuery() {
        // Because of OR REPLACE, a row whose pid or a unique column matches an existing row
        // replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `resource_group_config` (`pid`,`type`,`id`,`level`,`path`,`source`,`source_data`,`download_user`,`create_time`,`extra`,`version`,`fs_version`,`slug`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ResourceGroupConfig>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, ResourceGroupConfig entity) {
        // Only pid identifies the row to delete; the object's other fields play no part in the
        // match.
        statement.bindLong(1, entity.pid);
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `resource_group_config` WHERE `pid` = ?";
      }
    };
    this.deleteByKeyStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "DELETE FROM resource_group_config WHERE type = ? AND id = ? AND slug = ?";
        return query;
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "UPDATE resource_group_config SET id = ? WHERE slug = ? AND type = ?";
        return query;
      }
    };
    this.updateSlugStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "UPDATE resource_group_config SET slug = ? WHERE id = ? AND type = ?";
        return query;
      }
    };
    this.updateExtraStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String query = "UPDATE resource_group_config SET extra = ? WHERE slug = ? AND type = ?";
        return query;
      }
    };
  }

  @Override
  public void insert(final ResourceGroupConfig... config) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(config);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void delete(final ResourceGroupConfig... config) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Runs the delete once for each given object inside this one transaction. The count of
      // deleted rows is not returned to the caller.
      this.deleteAdapter.handleMultiple(config);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteByKey(int type, String id, String slug) {
    // type, id and slug must all match. A null id or slug binds NULL, which equals nothing in SQL,
    // so such a call deletes no rows and returns 0.
    this.database.assertNotSuspendingTransaction();
    SupportSQLiteStatement stmt = this.deleteByKeyStatement.acquire();
    stmt.bindLong(1, type);
    if (id == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, id);
    }
    if (slug == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, slug);
    }
    this.database.beginTransaction();
    try {
      final int result = stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return result;
    } finally {
      this.database.endTransaction();
      this.deleteByKeyStatement.release(stmt);
    }
  }

  @Override
  public int updateExtra(String extra, String slug, int type) {
    this.database.assertNotSuspendingTransaction();
    SupportSQLiteStatement stmt = this.updateExtraStatement.acquire();
    if (extra == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, extra);
    }
    if (slug == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, slug);
    }
    stmt.bindLong(3, type);
    this.database.beginTransaction();
    try {
      final int result = stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return result;
    } finally {
      this.database.endTransaction();
      this.updateExtraStatement.release(stmt);
    }
  }

  @Override
  public int updateSlug(String value, String id, int type) {
    this.database.assertNotSuspendingTransaction();
    SupportSQLiteStatement stmt = this.updateSlugStatement.acquire();
    if (value == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value);
    }
    if (id == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, id);
    }
    stmt.bindLong(3, type);
    this.database.beginTransaction();
    try {
      final int result = stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return result;
    } finally {
      this.database.endTransaction();
      this.updateSlugStatement.release(stmt);
    }
  }

  @Override
  public List<ResourceGroupConfig> getByType(int type) {
    // Higher source values come first, and within an equal source the oldest entries come first.
    // source is the value that getCount exposes.
    final String sql = "SELECT * FROM resource_group_config WHERE type = ? ORDER BY source DESC , create_time ASC";
    final RoomSQLiteQuery stmt = RoomSQLiteQuery.acquire(sql, 1);
    stmt.bindLong(1, type);
    this.database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(this.database, stmt, false, null);
    try {
      final int indexOfPid = CursorUtil.getColumnIndexOrThrow(cursor, "pid");
      final int indexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      final int indexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      final int indexOfLevel = CursorUtil.getColumnIndexOrThrow(cursor, "level");
      final int indexOfPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
      final int indexOfSource = CursorUtil.getColumnIndexOrThrow(cursor, "source");
      final int indexOfSourceData = CursorUtil.getColumnIndexOrThrow(cursor, "source_data");
      final int indexOfDownloadUser = CursorUtil.getColumnIndexOrThrow(cursor, "download_user");
      final int indexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
      final int indexOfExtra = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
      final int indexOfVersion = CursorUtil.getColumnIndexOrThrow(cursor, "version");
      final int indexOfFsVersion = CursorUtil.getColumnIndexOrThrow(cursor, "fs_version");
      final int indexOfSlug = CursorUtil.getColumnIndexOrThrow(cursor, "slug");
      final List<ResourceGroupConfig> result = new ArrayList<ResourceGroupConfig>(cursor.getCount());
      while (cursor.moveToNext()) {
        final ResourceGroupConfig item;
        item = new ResourceGroupConfig();
        // Every field is set with a primitive getter and no isNull test, unlike the MarketUse
        // mapping, because these fields cannot hold null.
        item.pid = cursor.getLong(indexOfPid);
        item.type = cursor.getInt(indexOfType);
        item.id = cursor.getString(indexOfId);
        item.level = cursor.getInt(indexOfLevel);
        item.path = cursor.getString(indexOfPath);
        item.source = cursor.getInt(indexOfSource);
        item.sourceData = cursor.getString(indexOfSourceData);
        item.downloadUser = cursor.getString(indexOfDownloadUser);
        item.createTime = cursor.getLong(indexOfCreateTime);
        item.extra = cursor.getString(indexOfExtra);
        item.version = cursor.getInt(indexOfVersion);
        item.fsVersion = cursor.getString(indexOfFsVersion);
        item.slug = cursor.getString(indexOfSlug);
        result.add(item);
      }
      return result;
    } finally {
      // Closes the cursor and returns the pooled query even if mapping a row throws.
      cursor.close();
      stmt.release();
    }
  }
}
