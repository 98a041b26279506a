/*
 * Stores and reads MediaItem rows in the assets table through Room. The constructor builds one
 * insertion adapter that maps each item onto fifteen columns. insert and insertAll run that
 * adapter inside a database transaction, and findByTypeAndPreset reads rows back through the
 * inverse mapping. The preset flag is written as 1 or 0 and queried the same way, so both sides
 * must keep that encoding. Bind positions and the column names used when reading must stay in step
 * with the table.
 */
package app.media.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public final class AssetDaoImpl implements AssetDao {
  public final RoomDatabase __db;

  /**
   * Shared by insert and insertAll; it compiles the INSERT OR REPLACE statement and binds one item
   * per row.
   */
  public final EntityInsertionAdapter<MediaItem> __insertionAdapterOfMediaItem;

  public AssetDaoImpl(RoomDatabase database) {
    super();
    this.__db = database;
    this.__insertionAdapterOfMediaItem = new EntityInsertionAdapter<MediaItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an item that collides with an existing row on a unique or primary key
        // overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `assets` (`packageId`,`packageSlug`,`type`,`name`,`path`,`coverUri`,`categoryId`,`categoryName`,`aspectRatio`,`remotePackageSize`,`templateId`,`order`,`version`,`duration`,`isPreset`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MediaItem value) {
        // Nullable strings go through bindNull, so a missing value is stored as SQL NULL. getId
        // fills packageId, getLocalPath fills path, getCoverPath fills coverUri and
        // getCategorySlug fills categoryId.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getId());
        }
        if (value.getSlug() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getSlug());
        }
        statement.bindLong(3, value.getType());
        if (value.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getName());
        }
        if (value.getLocalPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getLocalPath());
        }
        if (value.getCoverPath() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCoverPath());
        }
        if (value.getCategorySlug() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getCategorySlug());
        }
        if (value.getCategoryName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getCategoryName());
        }
        statement.bindLong(9, value.getAspectRatio());
        statement.bindLong(10, value.getRemotePackageSize());
        if (value.getTemplateId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getTemplateId());
        }
        statement.bindLong(12, value.getOrder());
        statement.bindLong(13, value.getVersion());
        statement.bindLong(14, value.getDuration());
        // Booleans are stored as integers: true becomes 1 and false becomes 0. findByTypeAndPreset
        // binds the same encoding for its filter.
        final int _tmp;
        _tmp = value.isPreset() ? 1 : 0;
        statement.bindLong(15, _tmp);
      }
    };
    // The statements below are created but not kept; no method of this DAO uses them.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM assets";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM assets WHERE type=? AND packageId=?";
        return _query;
      }
    };
  }

  @Override
  public List<MediaItem> findByTypeAndPreset(int type, boolean isPreset) {
    final String _sql = "SELECT * FROM assets WHERE type=? AND isPreset=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    final int _tmp;
    // The flag must be bound as 1 or 0 to match what the adapter writes; for example, isPreset
    // true looks only for rows holding 1.
    _tmp = isPreset ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter. A missing
      // column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfPackageId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
      final int _cursorIndexOfPackageSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "packageSlug");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfCoverUri = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUri");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfAspectRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatio");
      final int _cursorIndexOfRemotePackageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePackageSize");
      final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfIsPreset = CursorUtil.getColumnIndexOrThrow(_cursor, "isPreset");
      // Sized from the row count; no matching rows give an empty list, never null.
      final List<MediaItem> _result = new ArrayList<MediaItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaItem _item;
        _item = new MediaItem();
        final String _tmpTitle;
        // Each column goes back to the setter whose getter filled it on insert, e.g. packageId to
        // setId and coverUri to setCoverPath.
        _tmpTitle = _cursor.getString(_cursorIndexOfPackageId);
        _item.setId(_tmpTitle);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfPackageSlug);
        _item.setSlug(_tmpAuthor);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpCount);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpPath);
        final String _tmpAlbum;
        _tmpAlbum = _cursor.getString(_cursorIndexOfPath);
        _item.setLocalPath(_tmpAlbum);
        final String _tmpYear;
        _tmpYear = _cursor.getString(_cursorIndexOfCategoryId);
        _item.setCategorySlug(_tmpYear);
        final String _tmpGenre;
        _tmpGenre = _cursor.getString(_cursorIndexOfCoverUri);
        _item.setCoverPath(_tmpGenre);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfCategoryName);
        _item.setCategoryName(_tmpComment);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfAspectRatio);
        _item.setAspectRatio(_tmpPosition);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfRemotePackageSize);
        _item.setRemotePackageSize(_tmpDuration);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfTemplateId);
        _item.setTemplateId(_tmpUrl);
        final int _tmpRating;
        _tmpRating = _cursor.getInt(_cursorIndexOfOrder);
        _item.setOrder(_tmpRating);
        final int _tmpTrackNumber;
        _tmpTrackNumber = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpTrackNumber);
        final long _tmpSize;
        // duration is read as a long, while the other numeric columns are read as int.
        _tmpSize = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpSize);
        final boolean _tmpFavorite;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPreset);
        // Any nonzero stored value reads as true, so both 1 and, for example, 2 give a preset
        // item.
        _tmpFavorite = _tmp_1 != 0;
        _item.setPreset(_tmpFavorite);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(MediaItem assets) {
    // Room's check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful marks the insert for commit. If the adapter throws, endTransaction
    // in finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMediaItem.insert(assets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<MediaItem> assets) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items share one transaction, so a failure on any of them rolls back the whole batch.
      // An empty list inserts nothing and commits an empty transaction.
      __insertionAdapterOfMediaItem.insert(assets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
