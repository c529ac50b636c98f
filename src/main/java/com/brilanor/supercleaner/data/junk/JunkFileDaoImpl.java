/*
 * Implements JunkFileDao with Room over a shared RoomDatabase. Statement adapters update and
 * delete JunkFile rows matched by id, and each call runs in its own transaction. getCarefulFiles
 * returns LiveData that reruns its query whenever the JunkFile table is invalidated. Rows map to
 * JunkFile column by column through setters, and the booleans checked and careful are stored as 0
 * or 1 integers.
 */
package com.brilanor.supercleaner.data.junk;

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

public final class JunkFileDaoImpl implements JunkFileDao {
    /**
     * Shared by both adapters, the query and every transaction below.
     */
    private final RoomDatabase __db;

    /**
     * Binds only the id, so a row is deleted by key whatever its other fields hold.
     */
    private final EntityDeletionOrUpdateAdapter<JunkFile> __deletionAdapterOfJunkFile;

    private final EntityDeletionOrUpdateAdapter<JunkFile> __updateAdapterOfJunkFile;

    public JunkFileDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        new EntityInsertionAdapter<JunkFile>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an object whose id was never set is
                // not written with id 0.
                return "INSERT OR ABORT INTO `JunkFile`(`id`,`packageName`,`appName`,`filePath`,`fileName`,`fileSize`,`checked`,`fileType`,`careful`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, JunkFile value) {
                // Placeholder positions 1 to 9 follow the column order in the statement above.
                stmt.bindLong(1, value.getId());
                // A null string is bound with bindNull because binding a null through bindString
                // throws IllegalArgumentException.
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getAppName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAppName());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFilePath());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileName());
                }
                stmt.bindLong(6, value.getFileSize());
                final int _tmp;
                // SQLite has no boolean type, so the flag is written as 1 or 0; the query maps any
                // nonzero value back to true.
                _tmp = value.isChecked() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getFileType());
                final int _tmp_1;
                _tmp_1 = value.isCareful() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
            }
        };
        this.__deletionAdapterOfJunkFile = new EntityDeletionOrUpdateAdapter<JunkFile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `JunkFile` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, JunkFile value) {
                stmt.bindLong(1, value.getId());
            }
        };
        // Built once and reused for every update call.
        this.__updateAdapterOfJunkFile = new EntityDeletionOrUpdateAdapter<JunkFile>(__db) {
            @Override
            public String createQuery() {
                // Every column is rewritten, including id to its own value. OR ABORT aborts the
                // statement on a constraint conflict, and the exception ends the transaction in
                // update.
                return "UPDATE OR ABORT `JunkFile` SET `id` = ?,`packageName` = ?,`appName` = ?,`filePath` = ?,`fileName` = ?,`fileSize` = ?,`checked` = ?,`fileType` = ?,`careful` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, JunkFile value) {
                stmt.bindLong(1, value.getId());
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getAppName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAppName());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFilePath());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFileName());
                }
                stmt.bindLong(6, value.getFileSize());
                final int _tmp;
                _tmp = value.isChecked() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getFileType());
                final int _tmp_1;
                _tmp_1 = value.isCareful() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                // The tenth placeholder is the WHERE key, so the row is matched by the object's
                // current id; an id with no row changes nothing.
                stmt.bindLong(10, value.getId());
            }
        };
    }


    @Override
    public LiveData<List<JunkFile>> getCarefulFiles(final String packageName,
                                                    final int fileType) {
        // IN (?) with a single bound value acts as equality on packageName; only rows with careful
        // = 1 are returned.
        final String _sql = "SELECT * FROM JunkFile WHERE careful = 1 AND packageName IN (?) AND fileType = (?)";
        // The statement is taken from a shared pool with two argument slots and goes back to the
        // pool in finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null package name binds NULL, and packageName IN (NULL) is never true, so the query
        // returns an empty list.
        if (packageName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, packageName);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, fileType);
        // The callable is rerun while the LiveData is observed and after any write invalidates the
        // JunkFile table, so observers get the new list without polling.
        return __db.getInvalidationTracker().createLiveData(new String[]{"JunkFile"}, new Callable<List<JunkFile>>() {
            @Override
            public List<JunkFile> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Columns are found by name and throw if one is missing, so the order of
                    // SELECT * does not matter.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
                    final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
                    final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
                    final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
                    final int _cursorIndexOfCareful = CursorUtil.getColumnIndexOrThrow(_cursor, "careful");
                    // Sized to the row count up front; no rows yields an empty list, not null.
                    final List<JunkFile> _result = new ArrayList<JunkFile>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final JunkFile _item;
                        _item = new JunkFile();
                        final int _tmpId;
                        // Each row is rebuilt through the no-argument constructor and setters, so
                        // no disk access happens here, unlike the File constructor.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        _item.setPackageName(_tmpPackageName);
                        final String _tmpAppName;
                        _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                        _item.setAppName(_tmpAppName);
                        final String _tmpFilePath;
                        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        _item.setFilePath(_tmpFilePath);
                        final String _tmpFileName;
                        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                        _item.setFileName(_tmpFileName);
                        final long _tmpFileSize;
                        _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                        _item.setFileSize(_tmpFileSize);
                        final boolean _tmpChecked;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfChecked);
                        // Nonzero means true, matching the 1 and 0 written by the adapters.
                        _tmpChecked = _tmp != 0;
                        _item.setChecked(_tmpChecked);
                        final int _tmpFileType;
                        _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
                        _item.setFileType(_tmpFileType);
                        final boolean _tmpCareful;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfCareful);
                        _tmpCareful = _tmp_1 != 0;
                        _item.setCareful(_tmpCareful);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // In finally, so the cursor closes even when column lookup or reading throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The same statement serves every rerun of the query, so it is returned to the
                // pool only when the callable itself is garbage collected.
                _statement.release();
            }
        });
    }

    @Override
    public void update(JunkFile junkFile) {
        // setTransactionSuccessful runs only if handle returns normally. Otherwise endTransaction
        // rolls back, and the exception still propagates.
        __db.beginTransaction();
        try {
            __updateAdapterOfJunkFile.handle(junkFile);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }


    @Override
    public void deleteAll(List<JunkFile> junkFileList) {
        __db.beginTransaction();
        try {
            // All deletes share one transaction. Example: with three files where the second delete
            // throws, none is deleted; an empty list commits with no change.
            __deletionAdapterOfJunkFile.handleMultiple(junkFileList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
