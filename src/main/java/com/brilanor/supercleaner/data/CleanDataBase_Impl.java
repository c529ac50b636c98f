/*
 * Concrete Room database that defines the JunkFile, AppInfo and Picture tables, checks an existing
 * file against that schema, and hands out one lazily built DAO of each kind. Room calls
 * createOpenHelper, whose delegate creates the tables on first open, records the identity hash in
 * room_master_table and validates the layout after a migration. onOpen stores the open database in
 * the shared base-class state and starts the invalidation tracker, which later lets DAO LiveData
 * queries refresh when one of the three tables changes. clearAllTables and the DAO getters all
 * work against that same open helper.
 */
package com.brilanor.supercleaner.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.brilanor.supercleaner.data.appinfo.AppInfoDao;
import com.brilanor.supercleaner.data.appinfo.AppInfoDaoImpl;
import com.brilanor.supercleaner.data.junk.JunkFileDao;
import com.brilanor.supercleaner.data.junk.JunkFileDaoImpl;
import com.brilanor.supercleaner.data.picture.PictureDao;
import com.brilanor.supercleaner.data.picture.PictureDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CleanDataBase_Impl extends CleanDataBase {
  /**
   * Each DAO reference is volatile, so the unsynchronized first read in the getters below sees a
   * fully constructed object published by another thread.
   */
  private volatile AppInfoDao _appInfoDao;

  private volatile PictureDao _pictureDao;

  private volatile JunkFileDao _junkFileDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The schema version is 1. The two strings after the delegate are the expected identity hash,
    // which must equal the one written into room_master_table below, and a legacy hash that Room
    // also accepts; any other stored hash makes Room refuse to open the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so running createAllTables against a file that
        // already holds these tables leaves them and their rows untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JunkFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `appName` TEXT, `filePath` TEXT, `fileName` TEXT, `fileSize` INTEGER NOT NULL, `checked` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `careful` INTEGER NOT NULL)");
        // Unlike JunkFile and Picture, which use AUTOINCREMENT integer ids, AppInfo is keyed by
        // packageName, so two rows for the same package cannot coexist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppInfo` (`packageName` TEXT NOT NULL, `appName` TEXT, `time` INTEGER NOT NULL, `size` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Picture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `size` INTEGER NOT NULL, `name` TEXT, `checked` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single fixed id with INSERT OR REPLACE keeps exactly one identity row, which is
        // overwritten on each run rather than duplicated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b745d0b5cd348eff4934472a899effd8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table is left in place, and
        // createAllTables rewrites its hash afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `JunkFile`");
        _db.execSQL("DROP TABLE IF EXISTS `AppInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `Picture`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no builder callbacks were registered, hence the check before
        // each one receives onCreate.
        if (CleanDataBase_Impl.this.mCallbacks != null) {
          int _size = CleanDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CleanDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is assigned and the tracker initialised before the callbacks run, so a
        // callback that issues queries already sees a working database and tracker.
        CleanDataBase_Impl.this.mDatabase = _db;
        CleanDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (CleanDataBase_Impl.this.mCallbacks != null) {
          int _size = CleanDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CleanDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any full-text-search sync triggers before migrations run; none of the three tables
        // here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected layout of each table and compares it with what TableInfo.read finds
        // in the file. In each Column, the boolean means NOT NULL and the last argument is the
        // primary-key position: 1 for the key column, 0 otherwise.
        final HashMap<String, TableInfo.Column> _columnsJunkFile = new HashMap<String, TableInfo.Column>(9);
        _columnsJunkFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsJunkFile.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
        _columnsJunkFile.put("appName", new TableInfo.Column("appName", "TEXT", false, 0));
        _columnsJunkFile.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
        _columnsJunkFile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
        _columnsJunkFile.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsJunkFile.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0));
        _columnsJunkFile.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0));
        _columnsJunkFile.put("careful", new TableInfo.Column("careful", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJunkFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJunkFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJunkFile = new TableInfo("JunkFile", _columnsJunkFile, _foreignKeysJunkFile, _indicesJunkFile);
        final TableInfo _existingJunkFile = TableInfo.read(_db, "JunkFile");
        // Any difference in column names, types, nullability or key position aborts opening, with
        // both layouts in the message, instead of letting queries run against a wrong schema.
        if (! _infoJunkFile.equals(_existingJunkFile)) {
          throw new IllegalStateException("Migration didn't properly handle JunkFile(com.brilanor.supercleaner.data.junkFile.JunkFile).\n"
                  + " Expected:\n" + _infoJunkFile + "\n"
                  + " Found:\n" + _existingJunkFile);
        }
        final HashMap<String, TableInfo.Column> _columnsAppInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsAppInfo.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1));
        _columnsAppInfo.put("appName", new TableInfo.Column("appName", "TEXT", false, 0));
        _columnsAppInfo.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsAppInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsAppInfo.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsAppInfo.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppInfo = new TableInfo("AppInfo", _columnsAppInfo, _foreignKeysAppInfo, _indicesAppInfo);
        final TableInfo _existingAppInfo = TableInfo.read(_db, "AppInfo");
        if (! _infoAppInfo.equals(_existingAppInfo)) {
          throw new IllegalStateException("Migration didn't properly handle AppInfo(com.brilanor.supercleaner.data.appInfo.AppInfo).\n"
                  + " Expected:\n" + _infoAppInfo + "\n"
                  + " Found:\n" + _existingAppInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsPicture = new HashMap<String, TableInfo.Column>(6);
        _columnsPicture.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPicture.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsPicture.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsPicture.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPicture.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0));
        _columnsPicture.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPicture = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPicture = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPicture = new TableInfo("Picture", _columnsPicture, _foreignKeysPicture, _indicesPicture);
        final TableInfo _existingPicture = TableInfo.read(_db, "Picture");
        if (! _infoPicture.equals(_existingPicture)) {
          throw new IllegalStateException("Migration didn't properly handle Picture(com.brilanor.supercleaner.data.picture.Picture).\n"
                  + " Expected:\n" + _infoPicture + "\n"
                  + " Found:\n" + _existingPicture);
        }
      }
    }, "b745d0b5cd348eff4934472a899effd8", "2af2f061f452d95b7b9b04b1ae31c703");
    // The SQLite helper gets the database name from the configuration (here clean.db) and the
    // RoomOpenHelper as its callback, so table creation and validation run when the file is first
    // opened.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig2 = _sqliteConfig.build();
    // The factory comes from the Room builder configuration; with none set, Room uses the
    // framework SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig2);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since deleting every row is blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Empties the three entity tables in one transaction; the schema and room_master_table stay.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `JunkFile`");
      _db.execSQL("DELETE FROM `AppInfo`");
      _db.execSQL("DELETE FROM `Picture`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and the tracker watches just
    // the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "JunkFile","AppInfo","Picture");
  }

  @Override
  public AppInfoDao getAppInfoDao() {
    // Double-checked locking: the fast path returns an existing DAO without locking, and the
    // synchronized re-check ensures two racing first calls still build only one AppInfoDaoImpl.
    if (_appInfoDao != null) {
      return _appInfoDao;
    } else {
      synchronized(this) {
        if(_appInfoDao == null) {
          _appInfoDao = new AppInfoDaoImpl(this);
        }
        return _appInfoDao;
      }
    }
  }

  @Override
  public PictureDao getPictureDao() {
    // Same lazy pattern as getAppInfoDao, also locking on this database object.
    if (_pictureDao != null) {
      return _pictureDao;
    } else {
      synchronized(this) {
        if(_pictureDao == null) {
          _pictureDao = new PictureDaoImpl(this);
        }
        return _pictureDao;
      }
    }
  }

  @Override
  public JunkFileDao getJunkFileDao() {
    // Same pattern again; all three getters share the one monitor, so first calls for different
    // DAOs briefly wait on each other.
    if (_junkFileDao != null) {
      return _junkFileDao;
    } else {
      synchronized(this) {
        if(_junkFileDao == null) {
          _junkFileDao = new JunkFileDaoImpl(this);
        }
        return _junkFileDao;
      }
    }
  }
}
