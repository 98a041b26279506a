/*
 * Keeps ProgressInfo records in the video table through Room. The constructor builds the insertion
 * adapter and the kept delete-by-url statement once, and later calls reuse them. insert and
 * deleteByUrl wrap their writes in a transaction. findByType and findByUrl run pooled queries that
 * return rows with the newest create_at first. Reads map each column back onto the setter whose
 * getter filled it on insert.
 */
package app.media.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.ProgressInfo;

import java.util.ArrayList;
import java.util.List;

public final class VideoDaoImpl implements VideoDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<ProgressInfo> __insertionAdapterOfProgressInfo;

  /**
   * Compiled once and shared across calls; deleteByUrl acquires it, binds the url and must release
   * it afterwards.
   */
  public final SharedSQLiteStatement deleteByUrlStatement;

  public VideoDaoImpl(RoomDatabase database) {
    super();
    this.__db = database;
    this.__insertionAdapterOfProgressInfo = new EntityInsertionAdapter<ProgressInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif makes a bound id of 0 arrive as NULL, so a record with priority 0 lets the
        // database choose the id. OR REPLACE overwrites a row with a clashing key.
        return "INSERT OR REPLACE INTO `video` (`id`,`url`,`path`,`duration`,`type`,`create_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProgressInfo value) {
        // id takes getPriority, url takes getTitle, duration takes getTotalBytes, type takes
        // getState and create_at takes getDownloadedBytes. The read methods use the same pairs in
        // reverse.
        statement.bindLong(1, value.getPriority());
        if (value.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getTitle());
        }
        if (value.getPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getPath());
        }
        statement.bindLong(4, value.getTotalBytes());
        statement.bindLong(5, value.getState());
        statement.bindLong(6, value.getDownloadedBytes());
      }
    };
    // Created but not kept; no method of this DAO uses it.
    new EntityDeletionOrUpdateAdapter<ProgressInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `video` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProgressInfo value) {
        statement.bindLong(1, value.getPriority());
      }
    };
    this.deleteByUrlStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM video WHERE url = ?";
        return _query;
      }
    };
    // Created but not kept; no method of this DAO uses it.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE video SET path=? WHERE url = ?";
        return _query;
      }
    };
  }

  @Override
  public int deleteByUrl(String value) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the shared statement, so arguments are rebound on every call. release in
    // finally returns it for the next caller.
    final SupportSQLiteStatement _stmt = deleteByUrlStatement.acquire();
    int _argIndex = 1;
    // A null url binds NULL, and url = NULL matches no row, so the call deletes nothing and
    // returns 0.
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, e.g. 2 when two records share the
      // url.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction ends before the statement is released, so the statement goes back to the
      // pool only after it has finished running.
      __db.endTransaction();
      deleteByUrlStatement.release(_stmt);
    }
  }

  @Override
  public List<ProgressInfo> findByType(int value) {
    // DESC puts the largest create_at first; rows with equal create_at come back in no guaranteed
    // order.
    final String _sql = "SELECT * FROM video WHERE type = ? ORDER BY create_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, value);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and a missing one throws before any row is read. No matches
      // give an empty list.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      final List<ProgressInfo> _result = new ArrayList<ProgressInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProgressInfo _item;
        _item = new ProgressInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setPriority(_tmpId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setTitle(_tmpUrl);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final long _tmpDuration;
        // duration and create_at are read as long, while id and type are read as int.
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setTotalBytes(_tmpDuration);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setState(_tmpType);
        final long _tmpCreateAt;
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        _item.setDownloadedBytes(_tmpCreateAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(ProgressInfo... entities) {
    // Every argument is inserted in one transaction. If one insert fails, endTransaction runs
    // without setTransactionSuccessful and rolls back all of them. Calling with no arguments
    // inserts nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProgressInfo.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ProgressInfo> findByUrl(String value) {
    final String _sql = "SELECT * FROM video WHERE url = ? ORDER BY create_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in deleteByUrl, a null url binds NULL, and the query returns an empty list.
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based column lookup and mapping as findByType; only the filter differs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      final List<ProgressInfo> _result = new ArrayList<ProgressInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProgressInfo _item;
        _item = new ProgressInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setPriority(_tmpId);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setTitle(_tmpUrl);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setTotalBytes(_tmpDuration);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setState(_tmpType);
        final long _tmpCreateAt;
        _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        _item.setDownloadedBytes(_tmpCreateAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
