package app.market.dao;

import android.database.Cursor;

import b.s.j_2;
import b.s.m_2;
import b.s.p;
import b.u.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps MarketUse to the market_use table. Every statement binds by 1-based position, so bind
 * indexes must follow the order of the ? marks in its SQL string.
 */
public final class MarketUseDaoImpl extends MarketUseDao {
  public final j_2 database;

  public final b.s.c_2<MarketUse> insertionAdapter;

  public final p updateSelectItemQuery;

  public MarketUseDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new b.s.c_2<MarketUse>(database) {
      @Override
      public void a(f_2 statement, MarketUse theme) {
        if (theme.getPid() == null) {
          statement.a(1);
        } else {
          statement.a(1, theme.getPid());
        }
        if (theme.getOnlyKey() == null) {
          statement.a(2);
        } else {
          statement.a(2, theme.getOnlyKey());
        }
        if (theme.getDate() == null) {
          statement.a(3);
        } else {
          statement.a(3, theme.getDate());
        }
        if (theme.getTypeValue() == null) {
          statement.a(4);
        } else {
          statement.a(4, theme.getTypeValue());
        }
        if (theme.getId() == null) {
          statement.a(5);
        } else {
          statement.a(5, theme.getId());
        }
        if (theme.getPackageId() == null) {
          statement.a(6);
        } else {
          statement.a(6, theme.getPackageId());
        }
        if (theme.getIcon() == null) {
          statement.a(7);
        } else {
          statement.a(7, theme.getIcon());
        }
        if (theme.getExtra() == null) {
          statement.a(8);
        } else {
          statement.a(8, theme.getExtra());
        }
        if (theme.getSelectName() == null) {
          statement.a(9);
        } else {
          statement.a(9, theme.getSelectName());
        }
        if (theme.getSelectItemKey() == null) {
          statement.a(10);
        } else {
          statement.a(10, theme.getSelectItemKey());
        }
      }

      @Override
      public String d() {
        // With OR REPLACE, a row that conflicts on a unique constraint is deleted and rewritten
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `market_use` (`pid`,`onlyKey`,`date`,`type`,`id`,`packageId`,`icon`,`extra`,`selectItemName`,`selectItemOnlyKey`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }
    };
    new p(database) {
      @Override
      public String d() {
        String _query = "DELETE FROM market_use WHERE onlyKey = ?";
        return _query;
      }
    };
    this.updateSelectItemQuery = new p(database) {
      @Override
      public String d() {
        String _query = "UPDATE market_use SET selectItemOnlyKey = ?, selectItemName = ? WHERE onlyKey = ? AND type = ?";
        return _query;
      }
    };
  }



  @Override
  public int updateSelectItem(String onlyKey, int type, String selectKey, String selectName) {
    database.b();
    f_2 statement = updateSelectItemQuery.a();
    if (selectKey == null) {
      statement.a(1);
    } else {
      statement.a(1, selectKey);
    }
    if (selectName == null) {
      statement.a(2);
    } else {
      statement.a(2, selectName);
    }
    // A null key binds NULL, and onlyKey = NULL is never true in SQL, so the update then changes
    // nothing.
    if (onlyKey == null) {
      statement.a(3);
    } else {
      statement.a(3, onlyKey);
    }
    statement.a(4, type);
    database.c();
    // k() is reached only when n() returns. e() and handing the statement back to
    // updateSelectItemQuery run in every case, including when n() throws.
    try {
      int _result = statement.n();
      database.k();
      return _result;
    } finally {
      database.e();
      updateSelectItemQuery.a(statement);
    }
  }

  @Override
  public List<MarketUse> getByType(int type) {
    // Rows come back newest first by date. SQLite sorts NULL lowest, so rows without a date come
    // last.
    final String _sql = "SELECT * FROM market_use WHERE type = ? ORDER BY date DESC";
    final m_2 _statement = m_2.b(_sql, 1);
    _statement.a(1, type);
    database.b();
    final Cursor _cursor = b.s.s.c_2.a(database, _statement, false, null);
    try {
      final int _cursorIndexOfPid = b.s.s.b_2.a(_cursor, "pid");
      final int _cursorIndexOfOnlyKey = b.s.s.b_2.a(_cursor, "onlyKey");
      final int _cursorIndexOfDate = b.s.s.b_2.a(_cursor, "date");
      final int _cursorIndexOfType = b.s.s.b_2.a(_cursor, "type");
      final int _cursorIndexOfId= b.s.s.b_2.a(_cursor, "id");
      final int _cursorIndexOfPackageId = b.s.s.b_2.a(_cursor, "packageId");
      final int _cursorIndexOfIcon = b.s.s.b_2.a(_cursor, "icon");
      final int _cursorIndexOfExtra= b.s.s.b_2.a(_cursor, "extra");
      final int _cursorIndexOfSelectName= b.s.s.b_2.a(_cursor, "selectItemName");
      final int _cursorIndexOfSelectKey= b.s.s.b_2.a(_cursor, "selectItemOnlyKey");
      final List<MarketUse> _result = new ArrayList<MarketUse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MarketUse _item;
        _item = new MarketUse();
        final Integer _tmpPid;
        // getInt alone cannot tell NULL from 0, so the nullable Integer and Long fields check
        // isNull first. Strings come back as null directly.
        if (_cursor.isNull(_cursorIndexOfPid)) {
          _tmpPid = null;
        } else {
          _tmpPid = _cursor.getInt(_cursorIndexOfPid);
        }
        _item.setPid(_tmpPid);
        final String _tmpOnlyKey;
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
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public void insert(MarketUse... theme) {
    database.b();
    database.c();
    try {
      insertionAdapter.a(theme);
      database.k();
    } finally {
      database.e();
    }
  }


}
