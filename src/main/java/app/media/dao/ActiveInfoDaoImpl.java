/*
 * Answers range-sum queries over the active_info table through a Room database. sumCountBetween
 * builds a pooled query, binds both bounds, reads the single aggregate cell and returns the pooled
 * statement in a finally block. The constructor also builds an insertion adapter, a delete-by-id
 * adapter and two shared statements on the same database.
 */
package app.media.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.FileEntry;

public final class ActiveInfoDaoImpl extends ActiveInfoDao {
  public final RoomDatabase __db;

  public ActiveInfoDaoImpl(RoomDatabase database) {
    super();
    this.__db = database;
    // The adapters and statements below are created but not kept; no method of this DAO uses them.
    new EntityInsertionAdapter<FileEntry>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so the id column receives NULL rather than 0.
        // The adapter binds the entry's count into id, its label into record_time and its size
        // into count.
        return "INSERT OR REPLACE INTO `active_info` (`id`,`record_time`,`count`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FileEntry value) {
        statement.bindLong(1, value.getCount());
        if (value.getLabel() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getLabel());
        }
        statement.bindLong(3, value.getSize());
      }
    };
    new EntityDeletionOrUpdateAdapter<FileEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `active_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FileEntry value) {
        statement.bindLong(1, value.getCount());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM active_info WHERE record_time = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE active_info SET count=count+1 WHERE record_time = ?";
        return _query;
      }
    };
  }

  @Override
  public int sumCountBetween(final String start, final String end) {
    final String _sql = "SELECT SUM(count) FROM active_info where record_time >= ? AND record_time <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null bound is bound as SQL NULL. Any comparison with NULL is unknown, so no row matches
    // and SUM yields NULL.
    if (start == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, start);
    }
    _argIndex = 2;
    if (end == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, end);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY returns one row even when nothing matches. The else branch
      // only covers a cursor with no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
