/*
 * Implements MarketUseDao over a Room database for the market_use table. insert writes all ten
 * columns through insertionAdapter with INSERT OR REPLACE. updateSelectItem reuses one shared
 * UPDATE statement keyed on onlyKey and type. getByType maps each row of a type-filtered,
 * newest-first query back into a MarketUse. Both writes run in their own transaction, and each
 * method first asserts that it is not inside a suspending transaction.
 */
package app.market.dao;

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

public final class MarketUseDaoImpl extends MarketUseDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<MarketUse> insertionAdapter;

  public final SharedSQLiteStatement updateSelectItemQuery;

  public MarketUseDaoImpl(RoomDatabase database) {
    this.database = database;
    // The bind order must match the column list in createQuery, from 1 pid to 10
    // selectItemOnlyKey. Every value is null-checked, so a missing boxed number or string becomes
    // SQL NULL instead of failing on unboxing.
    this.insertionAdapter = new EntityInsertionAdapter<MarketUse>(database) {
      @Override
      public void bind(SupportSQLiteStatement statement, MarketUse theme) {
        if (theme.getPid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, theme.getPid());
        }
        if (theme.getOnlyKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, theme.getOnlyKey());
        }
        if (theme.getDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, theme.getDate());
        }
        if (theme.getTypeValue() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, theme.getTypeValue());
        }
        if (theme.getId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, theme.getId());
        }
        if (theme.getPackageId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, theme.getPackageId());
        }
        if (theme.getIcon() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, theme.getIcon());
        }
        if (theme.getExtra() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, theme.getExtra());
        }
        if (theme.getSelectName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, theme.getSelectName());
        }
        if (theme.getSelectItemKey() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, theme.getSelectItemKey());
        }
      }

      @Override
      public String createQuery() {
        // Because of OR REPLACE, a row that clashes with an existing primary key or unique
        // constraint replaces the old row instead of failing the insert.
        return "INSERT OR REPLACE INTO `market_use` (`pid`,`onlyKey`,`date`,`type`,`id`,`packageId`,`icon`,`extra`,`selectItemName`,`selectItemOnlyKey`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM market_use WHERE onlyKey = ?";
        return _query;
      }
    };
    // acquire hands out one compiled statement that is reused across calls, so each acquire must
    // be paired with a release once the statement has run.
    this.updateSelectItemQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "UPDATE market_use SET selectItemOnlyKey = ?, selectItemName = ? WHERE onlyKey = ? AND type = ?";
        return _query;
      }
    };
  }



  @Override
  public int updateSelectItem(String onlyKey, int type, String selectKey, String selectName) {
    // Throws if the calling thread is inside a suspending Room transaction, before any statement
    // is taken.
    database.assertNotSuspendingTransaction();
    SupportSQLiteStatement statement = updateSelectItemQuery.acquire();
    // Placeholders follow the SQL text: 1 selectItemOnlyKey, 2 selectItemName, 3 onlyKey, 4 type.
    // A null onlyKey binds NULL, and NULL never compares equal in SQL, so such a call changes no
    // rows and returns 0.
    if (selectKey == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, selectKey);
    }
    if (selectName == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, selectName);
    }
    if (onlyKey == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, onlyKey);
    }
    statement.bindLong(4, type);
    database.beginTransaction();
    try {
      // Returns the number of rows changed. MarketUseDao.save inserts a new row when this is 0.
      int _result = statement.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on failure too: without setTransactionSuccessful the transaction rolls back, and the
      // statement is released so the next caller can acquire it.
      database.endTransaction();
      updateSelectItemQuery.release(statement);
    }
  }

  @Override
  public List<MarketUse> getByType(int type) {
    // Returns rows of one type, newest date first. In SQLite, NULL sorts lowest, so rows with a
    // NULL date come last under DESC.
    final String _sql = "SELECT * FROM market_use WHERE type = ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, type);
    database.assertNotSuspendingTransaction();
    // Passing false and null means the cursor is not copied first and the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each column index is looked up once by name. A missing column throws here, before any row
      // is read, and the table's column order does not matter.
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfOnlyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "onlyKey");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId= CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfExtra= CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
      final int _cursorIndexOfSelectName= CursorUtil.getColumnIndexOrThrow(_cursor, "selectItemName");
      final int _cursorIndexOfSelectKey= CursorUtil.getColumnIndexOrThrow(_cursor, "selectItemOnlyKey");
      final List<MarketUse> _result = new ArrayList<MarketUse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MarketUse _item;
        _item = new MarketUse();
        final Integer _tmpPid;
        // Numeric columns are tested with isNull first so that NULL stays null in the boxed fields
        // instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfPid)) {
          _tmpPid = null;
        } else {
          _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        }
        _item.setPid(_tmpPid);
        final String _tmpOnlyKey;
        // No null test is made for strings. A NULL onlyKey reaches setOnlyKey, which throws and
        // aborts the whole query.
        _tmpOnlyKey = _cursor.getString(_cursorIndexOfOnlyKey);
        _item.setOnlyKey(_tmpOnlyKey);
        final Long _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        _item.setPackageId(_tmpPackageId);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final String _tmpExtra;
        _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        _item.setExtra(_tmpExtra);
        final String _tmpSelectName;
        _tmpSelectName = _cursor.getString(_cursorIndexOfSelectName);
        _item.setSelectItemName(_tmpSelectName);
        final String _tmpSelectKey;
        _tmpSelectKey = _cursor.getString(_cursorIndexOfSelectKey);
        _item.setSelectItemOnlyKey(_tmpSelectKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(MarketUse... theme) {
    // All given rows go in one transaction, so a failure on any of them rolls back the whole
    // batch.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(theme);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }


}
