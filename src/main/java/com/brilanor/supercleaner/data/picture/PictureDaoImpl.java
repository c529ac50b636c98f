/*
 * Implements PictureDao by binding Picture fields to SQL statements and mapping cursor rows back
 * to Picture objects. queryByType hands Room's invalidation tracker a callable, so the returned
 * LiveData runs the select again whenever the Picture table changes and delivers a fresh list.
 * deleteAll runs the id-keyed delete adapter over the whole list inside one transaction. Booleans
 * go in as 1 or 0 and come back as non-zero equals true.
 */
package com.brilanor.supercleaner.data.picture;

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

public final class PictureDaoImpl implements PictureDao {
  /**
   * Database that every statement and transaction runs against, and the source of the invalidation
   * tracker behind queryByType's LiveData.
   */
  private final RoomDatabase __db;

  /**
   * Deletes one row per Picture keyed only on id, so the other field values of the passed objects
   * play no part.
   */
  private final EntityDeletionOrUpdateAdapter<Picture> __deletionAdapterOfPicture;

  public PictureDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    new EntityInsertionAdapter<Picture>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh row id; INSERT OR
        // ABORT fails the statement on a constraint conflict such as an existing id.
        return "INSERT OR ABORT INTO `Picture`(`id`,`path`,`size`,`name`,`checked`,`type`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Picture value) {
        stmt.bindLong(1, value.getId());
        // A null path is bound explicitly as SQL NULL instead of being passed to bindString; name
        // is handled the same way below.
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        stmt.bindLong(3, value.getSize());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        // SQLite has no boolean column type, so checked is stored as 1 or 0; queryByType turns any
        // non-zero value back into true.
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getType());
      }
    };
    this.__deletionAdapterOfPicture = new EntityDeletionOrUpdateAdapter<Picture>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Picture` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Picture value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<Picture>(__db) {
      @Override
      public String createQuery() {
        // Id is bound twice from the same getter: parameter 1 sets the id and parameter 7 selects
        // the row, so the row keeps the id it already had.
        return "UPDATE OR ABORT `Picture` SET `id` = ?,`path` = ?,`size` = ?,`name` = ?,`checked` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Picture value) {
        stmt.bindLong(1, value.getId());
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        stmt.bindLong(3, value.getSize());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final int _tmp;
        _tmp = value.isChecked() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public LiveData<List<Picture>> queryByType(int type) {
    final String _sql = "SELECT * FROM Picture WHERE type = (?)";
    // Pooled statement with one bind slot; it is kept for every rerun of the callable and released
    // only in the callable's finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // Watches the Picture table: any write to it invalidates the LiveData, which then calls call()
    // again and posts the new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Picture"}, new Callable<List<Picture>>() {
      @Override
      public List<Picture> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name on every run, so column order in the table does
          // not matter; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Sized to the row count; no matching rows give an empty list rather than null.
          final List<Picture> _result = new ArrayList<Picture>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Picture _item;
            _item = new Picture();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _item.setPath(_tmpPath);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpChecked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChecked);
            _tmpChecked = _tmp != 0;
            _item.setChecked(_tmpChecked);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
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
  public void deleteAll(List<Picture> pictures) {
    // One transaction for the whole list: if any delete throws, setTransactionSuccessful is
    // skipped and endTransaction rolls every delete back. Pictures whose id has no row simply
    // delete nothing.
    __db.beginTransaction();
    try {
      __deletionAdapterOfPicture.handleMultiple(pictures);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
