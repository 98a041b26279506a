/*
 * Implements AssetDao over Room. Inserts go through a prepared INSERT OR REPLACE adapter that
 * binds fifteen columns by position. Deletes use a shared statement acquired and released per
 * call. Both reads go through query, which maps each cursor row to a new AssetEntity by column
 * name. Writes run inside a transaction, and each read's RoomSQLiteQuery is released together with
 * its cursor.
 */
package app.video.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.video.editor.data.entity.AssetEntity;

import java.util.ArrayList;
import java.util.List;

/** Room's side of AssetDao: AssetEntity rows of the "assets" table, bound by position, read by name. */
public final class AssetDao_Impl implements AssetDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<AssetEntity> __insertionAdapterOfAssetEntity;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAsset;

    public AssetDao_Impl(RoomDatabase database) {
        this.__db = database;
        // OR REPLACE makes a row that clashes on a unique key replace the old one instead of
        // failing. The column list order must match bind indexes 1 to 15 below.
        this.__insertionAdapterOfAssetEntity = new EntityInsertionAdapter<AssetEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `assets` (`packageId`,`type`,`name`,`path`,`target`,`coverUri`,`categoryId`,`categoryName`,`aspectRatio`,`remotePackageSize`,`templateId`,`order`,`version`,`duration`,`licFilePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AssetEntity value) {
                bindString(statement, 1, value.getId());
                statement.bindLong(2, value.getType());
                bindString(statement, 3, value.getName());
                // A null local path is stored as an empty string, so it reads back as "", while
                // other null strings are stored as NULL and read back as null.
                bindString(statement, 4, value.getLocalPath() == null ? "" : value.getLocalPath());
                bindString(statement, 5, value.getTargetCafPath());
                bindString(statement, 6, value.getCoverPath());
                bindString(statement, 7, value.getCategoryId());
                // The slug goes into the categoryName column and comes back through
                // setCategorySlug in query.
                bindString(statement, 8, value.getCategorySlug());
                statement.bindLong(9, value.getAspectRatio());
                statement.bindLong(10, value.getRemotePackageSize());
                bindString(statement, 11, value.getTemplateId());
                statement.bindLong(12, value.getOrder());
                statement.bindLong(13, value.getVersion());
                statement.bindLong(14, value.getDuration());
                bindString(statement, 15, value.getLicFilePath());
            }
        };
        this.__preparedStmtOfDeleteAsset = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM assets WHERE type=? AND packageId=?";
            }
        };
    }

    /**
     * Maps null to SQL NULL, since the statement's bindString does not take null.
     */
    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insertAsset(AssetEntity entity) {
        // Room's check against running this blocking call while a suspending transaction is
        // active.
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert did not throw; otherwise
        // endTransaction rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAssetEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAsset(int type, String packageId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired per call and released in finally so it can be reused.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAsset.acquire();
        // Placeholders are type then packageId, matching the DELETE text, not getAsset's argument
        // order.
        _stmt.bindLong(1, type);
        bindString(_stmt, 2, packageId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAsset.release(_stmt);
        }
    }

    @Override
    public List<AssetEntity> getAssetsByType(int type) {
        // order is backticked because it is an SQL keyword; the second argument is the placeholder
        // count.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assets WHERE type=? ORDER BY `order`", 1);
        _statement.bindLong(1, type);
        return query(_statement);
    }

    @Override
    public AssetEntity getAsset(String packageId, int type) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM assets WHERE packageId=? AND type=? LIMIT 1", 2);
        // A null id binds NULL, and packageId = NULL matches no row in SQL, so the result is null.
        if (packageId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageId);
        }
        _statement.bindLong(2, type);
        List<AssetEntity> list = query(_statement);
        // LIMIT 1 gives at most one row; null means no match.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<AssetEntity> query(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are looked up once before the loop; a missing column throws here, before any
            // row is read.
            final int iId = CursorUtil.getColumnIndexOrThrow(_cursor, "packageId");
            final int iType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int iName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int iPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int iTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target");
            final int iCover = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUri");
            final int iCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int iCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int iRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "aspectRatio");
            final int iSize = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePackageSize");
            final int iTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int iOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
            final int iVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int iDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int iLic = CursorUtil.getColumnIndexOrThrow(_cursor, "licFilePath");
            // Sized from the row count, so no growth is needed while mapping.
            final List<AssetEntity> result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                AssetEntity e = new AssetEntity();
                e.setId(_cursor.getString(iId));
                e.setType(_cursor.getInt(iType));
                e.setName(_cursor.getString(iName));
                e.setLocalPath(_cursor.getString(iPath));
                e.setTargetCafPath(_cursor.getString(iTarget));
                e.setCoverPath(_cursor.getString(iCover));
                e.setCategoryId(_cursor.getString(iCategoryId));
                e.setCategorySlug(_cursor.getString(iCategoryName));
                e.setAspectRatio(_cursor.getInt(iRatio));
                e.setRemotePackageSize(_cursor.getInt(iSize));
                e.setTemplateId(_cursor.getString(iTemplate));
                e.setOrder(_cursor.getInt(iOrder));
                e.setVersion(_cursor.getInt(iVersion));
                // Duration is read as a long; the other numbers are read as ints.
                e.setDuration(_cursor.getLong(iDuration));
                e.setLicFilePath(_cursor.getString(iLic));
                result.add(e);
            }
            return result;
        } finally {
            // Runs even if mapping throws. Release returns the query to Room's pool, so the
            // statement must not be used afterwards.
            _cursor.close();
            _statement.release();
        }
    }
}
