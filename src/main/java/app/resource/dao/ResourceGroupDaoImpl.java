package app.resource.dao;

import android.database.Cursor;

import b.s.j_2;
import b.s.m_2;
import b.s.p;
import b.u.a.f_2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResourceGroupDaoImpl extends ResourceGroupDao {
  public final j_2 database;

  public final b.s.c_2<ResourceGroupConfig> insertionAdapter;

  public final b.s.b_2<ResourceGroupConfig> deleteAdapter;

  public final p deleteByKeyStatement;

  public final p updateSlugStatement;

  public final p updateExtraStatement;

  public ResourceGroupDaoImpl(j_2 database) {
    this.database = database;
    this.insertionAdapter = new b.s.c_2<ResourceGroupConfig>(database) {
      @Override
      public void a(f_2 statement, ResourceGroupConfig entity) {
        // A pid of 0 is turned into NULL by nullif so the row gets a generated key
        statement.a(1, entity.pid);
        statement.a(2, entity.type);
        if (entity.id == null) {
          statement.a(3);
        } else {
          statement.a(3, entity.id);
        }
        statement.a(4, entity.level);
        if (entity.path == null) {
          statement.a(5);
        } else {
          statement.a(5, entity.path);
        }
        statement.a(6, entity.source);
        if (entity.sourceData == null) {
          statement.a(7);
        } else {
          statement.a(7, entity.sourceData);
        }
        if (entity.downloadUser == null) {
          statement.a(8);
        } else {
          statement.a(8, entity.downloadUser);
        }
        statement.a(9, entity.createTime);
        if (entity.extra == null) {
          statement.a(10);
        } else {
          statement.a(10, entity.extra);
        }
        statement.a(11, entity.version);
        if (entity.fsVersion == null) {
          statement.a(12);
        } else {
          statement.a(12, entity.fsVersion);
        }
        if (entity.slug == null) {
          statement.a(13);
        } else {
          statement.a(13, entity.slug);
        }
      }

      @Override
      public String d() {
        // With OR REPLACE, a row that conflicts on a unique constraint is deleted and rewritten
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `resource_group_config` (`pid`,`type`,`id`,`level`,`path`,`source`,`source_data`,`download_user`,`create_time`,`extra`,`version`,`fs_version`,`slug`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteAdapter = new b.s.b_2<ResourceGroupConfig>(database) {
      @Override
      public void a(f_2 statement, ResourceGroupConfig entity) {
        statement.a(1, entity.pid);
      }

      @Override
      public String d() {
        return "DELETE FROM `resource_group_config` WHERE `pid` = ?";
      }
    };
    this.deleteByKeyStatement = new p(database) {
      @Override
      public String d() {
        String query = "DELETE FROM resource_group_config WHERE type = ? AND id = ? AND slug = ?";
        return query;
      }
    };
    new p(database) {
      @Override
      public String d() {
        String query = "UPDATE resource_group_config SET id = ? WHERE slug = ? AND type = ?";
        return query;
      }
    };
    this.updateSlugStatement = new p(database) {
      @Override
      public String d() {
        String query = "UPDATE resource_group_config SET slug = ? WHERE id = ? AND type = ?";
        return query;
      }
    };
    this.updateExtraStatement = new p(database) {
      @Override
      public String d() {
        String query = "UPDATE resource_group_config SET extra = ? WHERE slug = ? AND type = ?";
        return query;
      }
    };
  }

  @Override
  public void insert(final ResourceGroupConfig... config) {
    this.database.b();
    this.database.c();
    try {
      this.insertionAdapter.a(config);
      this.database.k();
    } finally {
      this.database.e();
    }
  }

  @Override
  public void delete(final ResourceGroupConfig... config) {
    this.database.b();
    this.database.c();
    try {
      this.deleteAdapter.a(config);
      this.database.k();
    } finally {
      this.database.e();
    }
  }

  @Override
  public int deleteByKey(int type, String id, String slug) {
    this.database.b();
    f_2 stmt = this.deleteByKeyStatement.a();
    stmt.a(1, type);
    if (id == null) {
      stmt.a(2);
    } else {
      stmt.a(2, id);
    }
    if (slug == null) {
      stmt.a(3);
    } else {
      stmt.a(3, slug);
    }
    this.database.c();
    try {
      final int result = stmt.n();
      this.database.k();
      return result;
    } finally {
      this.database.e();
      this.deleteByKeyStatement.a(stmt);
    }
  }

  @Override
  public int updateExtra(String extra, String slug, int type) {
    this.database.b();
    f_2 stmt = this.updateExtraStatement.a();
    if (extra == null) {
      stmt.a(1);
    } else {
      stmt.a(1, extra);
    }
    if (slug == null) {
      stmt.a(2);
    } else {
      stmt.a(2, slug);
    }
    stmt.a(3, type);
    this.database.c();
    try {
      final int result = stmt.n();
      this.database.k();
      return result;
    } finally {
      this.database.e();
      this.updateExtraStatement.a(stmt);
    }
  }

  @Override
  public int updateSlug(String value, String id, int type) {
    this.database.b();
    f_2 stmt = this.updateSlugStatement.a();
    if (value == null) {
      stmt.a(1);
    } else {
      stmt.a(1, value);
    }
    if (id == null) {
      stmt.a(2);
    } else {
      stmt.a(2, id);
    }
    stmt.a(3, type);
    // k() runs only after n() returns. e() and handing stmt back to updateSlugStatement happen in
    // every case.
    this.database.c();
    try {
      final int result = stmt.n();
      this.database.k();
      return result;
    } finally {
      this.database.e();
      this.updateSlugStatement.a(stmt);
    }
  }

  @Override
  public List<ResourceGroupConfig> getByType(int type) {
    // Higher source comes first, then oldest first within one source. For example, rows (source 2,
    // time 5), (2, 3), (1, 1) come back as (2, 3), (2, 5), (1, 1).
    final String sql = "SELECT * FROM resource_group_config WHERE type = ? ORDER BY source DESC , create_time ASC";
    final m_2 stmt = m_2.b(sql, 1);
    stmt.a(1, type);
    this.database.b();
    final Cursor cursor = b.s.s.c_2.a(this.database, stmt, false, null);
    try {
      final int indexOfPid = b.s.s.b_2.a(cursor, "pid");
      final int indexOfType = b.s.s.b_2.a(cursor, "type");
      final int indexOfId = b.s.s.b_2.a(cursor, "id");
      final int indexOfLevel = b.s.s.b_2.a(cursor, "level");
      final int indexOfPath = b.s.s.b_2.a(cursor, "path");
      final int indexOfSource = b.s.s.b_2.a(cursor, "source");
      final int indexOfSourceData = b.s.s.b_2.a(cursor, "source_data");
      final int indexOfDownloadUser = b.s.s.b_2.a(cursor, "download_user");
      final int indexOfCreateTime = b.s.s.b_2.a(cursor, "create_time");
      final int indexOfExtra = b.s.s.b_2.a(cursor, "extra");
      final int indexOfVersion = b.s.s.b_2.a(cursor, "version");
      final int indexOfFsVersion = b.s.s.b_2.a(cursor, "fs_version");
      final int indexOfSlug = b.s.s.b_2.a(cursor, "slug");
      final List<ResourceGroupConfig> result = new ArrayList<ResourceGroupConfig>(cursor.getCount());
      while (cursor.moveToNext()) {
        final ResourceGroupConfig item;
        item = new ResourceGroupConfig();
        // Numeric columns are read without isNull checks because the fields are primitives. A NULL
        // there arrives as the cursor getter's default rather than as null.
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
      // The cursor is closed even when mapping a row throws.
      cursor.close();
      stmt.b();
    }
  }
}
