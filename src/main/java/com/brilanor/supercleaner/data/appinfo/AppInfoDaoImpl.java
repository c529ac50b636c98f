/*
 * Implements AppInfoDao over the Room database by pairing fixed SQL statements with binders that
 * copy AppInfo fields into numbered parameters, and by rebuilding AppInfo objects from cursor
 * columns. Each write runs in its own transaction on the shared database, so a failure rolls back
 * the whole call. Reads run on the calling thread, except getAllLive, whose query Room re-runs
 * whenever the invalidation tracker reports a change to AppInfo. Results never include the icon,
 * which has no column.
 */
package com.brilanor.supercleaner.data.appinfo;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AppInfoDaoImpl implements AppInfoDao {
  /**
   * The database supplies transactions, compiled statements and the invalidation tracker;
   * CleanDataBase_Impl passes itself in here.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter reuses one compiled statement and rebinds it for every entity passed in.
   */
  private final EntityInsertionAdapter<AppInfo> __insertionAdapterOfAppInfo;

  private final EntityDeletionOrUpdateAdapter<AppInfo> __deletionAdapterOfAppInfo;

  private final EntityDeletionOrUpdateAdapter<AppInfo> __updateAdapterOfAppInfo;

  public AppInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppInfo = new EntityInsertionAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a second row with an existing packageName fail with a constraint
        // error, and the surrounding transaction is then not committed.
        return "INSERT OR ABORT INTO `AppInfo`(`packageName`,`appName`,`time`,`size`,`fileSize`,`isSelected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        // Parameters are 1-based and follow the column order in the SQL. A null packageName is
        // bound as NULL, which the NOT NULL key column rejects.
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppName());
        }
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.getSize());
        stmt.bindLong(5, value.getFileSize());
        final int _tmp;
        // The boolean is written as 1 or 0 to match the INTEGER column.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfAppInfo = new EntityDeletionOrUpdateAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by primary key only, so the other fields of the passed object do not
        // affect which row is deleted.
        return "DELETE FROM `AppInfo` WHERE `packageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
      }
    };
    this.__updateAdapterOfAppInfo = new EntityDeletionOrUpdateAdapter<AppInfo>(__db) {
      @Override
      public String createQuery() {
        // Parameter 7 is the WHERE key. Parameter 1 rewrites packageName to the same value, so the
        // key never changes, and an object whose package has no row updates nothing.
        return "UPDATE OR ABORT `AppInfo` SET `packageName` = ?,`appName` = ?,`time` = ?,`size` = ?,`fileSize` = ?,`isSelected` = ? WHERE `packageName` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppInfo value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppName());
        }
        stmt.bindLong(3, value.getTime());
        stmt.bindLong(4, value.getSize());
        stmt.bindLong(5, value.getFileSize());
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        if (value.getPackageName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPackageName());
        }
      }
    };
  }

  @Override
  public void insert(AppInfo appInfo) {
    // beginTransaction comes before the try so that endTransaction in finally always pairs with
    // it; if setTransactionSuccessful is not reached, endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppInfo.insert(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<AppInfo> appInfoList) {
    __db.beginTransaction();
    try {
      // Deletes each element in turn within one transaction, so an exception midway undoes the
      // earlier deletes; an empty list changes nothing.
      __deletionAdapterOfAppInfo.handleMultiple(appInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(AppInfo appInfo) {
    __db.beginTransaction();
    try {
      // Changes at most one row because the WHERE clause uses the primary key; an unmatched key is
      // not an error.
      __updateAdapterOfAppInfo.handle(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(AppInfo appInfo) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppInfo.handle(appInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<AppInfo>> getAllLive() {
    // Sorted newest first by time. The statement stays acquired until the callable is finalized,
    // because the callable may run many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AppInfo ORDER BY time DESC", 0);
    // While the LiveData is observed, the tracker re-runs call whenever an insert, update or
    // delete touches AppInfo, so observers get a fresh list each time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppInfo"}, new Callable<List<AppInfo>>() {
      @Override
      public List<AppInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name once per run rather than once per row; a
          // missing column throws before any row is read.
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          // Sizing the list to the row count avoids growth while copying.
          final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AppInfo _item;
            _item = new AppInfo();
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _item.setPackageName(_tmpPackageName);
            final String _tmpAppName;
            _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            _item.setAppName(_tmpAppName);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.setFileSize(_tmpFileSize);
            final boolean _tmpIsSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _tmpIsSelected = _tmp != 0;
            _item.setSelected(_tmpIsSelected);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public AppInfo findByPackageName(String packageName) {
    // IN with one parameter acts as equality. A null name binds NULL, and since NULL never
    // compares equal, no row matches and the method returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AppInfo WHERE packageName IN (?)", 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final AppInfo _result;
      // Only the first row is read; packageName is the primary key, so there is at most one.
      if(_cursor.moveToFirst()) {
        _result = new AppInfo();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final String _tmpAppName;
        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        _result.setAppName(_tmpAppName);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.setFileSize(_tmpFileSize);
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _result.setSelected(_tmpIsSelected);
      } else {
        // An absent package gives null rather than an exception, so callers must check the result
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike getAllLive, this one-shot query releases the statement right after the cursor
      // closes.
      _statement.release();
    }
  }

  @Override
  public List<AppInfo> getAll() {
    // There is no ORDER BY, so row order is whatever SQLite returns, unlike the time-sorted live
    // query; an empty table yields an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AppInfo", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop reads every row exactly once.
      while (_cursor.moveToNext()) {
        final AppInfo _item;
        _item = new AppInfo();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpAppName;
        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
        _item.setAppName(_tmpAppName);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpFileSize;
        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.setFileSize(_tmpFileSize);
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
