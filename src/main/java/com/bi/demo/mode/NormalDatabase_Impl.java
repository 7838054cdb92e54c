/*
 * Implements NormalDatabase on top of Room's open helper: on open it creates normal_data_table if
 * missing, checks that the stored schema matches the expected columns, and tracks that table for
 * change notifications. clearAllTables empties the table inside a transaction and then compacts
 * the file. The DAO is created once on first request and shared afterwards.
 */
package com.bi.demo.mode;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bi.demo.bean.NormalDataDao;
import com.bi.demo.bean.NormalDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class NormalDatabase_Impl extends NormalDatabase {
  private volatile NormalDataDao _normalDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 2 must match the @Database version. The two strings passed after this
    // delegate are identity values that RoomOpenHelper compares with the one stored in
    // room_master_table when opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // recordTime is the text primary key, so two rows cannot share one recordTime, while data
        // and action may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `normal_data_table` (`recordTime` TEXT NOT NULL, `data` TEXT, `action` TEXT, PRIMARY KEY(`recordTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row however often tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42be9634db48f31432d7e8931985e018')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the data table first, then tells each registered callback that a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `normal_data_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker is set up, since the tracker
        // works on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNormalDataTable = new HashMap<String, TableInfo.Column>(3);
        // The arguments give the column name, SQL type, not-null flag and primary-key position;
        // recordTime is the only not-null column and the first key column, and the other two use 0
        // for no key.
        _columnsNormalDataTable.put("recordTime", new TableInfo.Column("recordTime", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalDataTable.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNormalDataTable.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNormalDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNormalDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNormalDataTable = new TableInfo("normal_data_table", _columnsNormalDataTable, _foreignKeysNormalDataTable, _indicesNormalDataTable);
        final TableInfo _existingNormalDataTable = TableInfo.read(_db, "normal_data_table");
        // Any difference between the expected and the actual table fails validation, and the
        // message lists both shapes.
        if (! _infoNormalDataTable.equals(_existingNormalDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "normal_data_table(com.bi.demo.bean.NormalDataEntity).\n"
                  + " Expected:\n" + _infoNormalDataTable + "\n"
                  + " Found:\n" + _existingNormalDataTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "42be9634db48f31432d7e8931985e018", "944a6ee18773145bce655dd779a941f7");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow or view tables exist, so only normal_data_table is watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "normal_data_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the work below touches the database directly.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `normal_data_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL is checkpointed, and VACUUM runs only when no outer
      // transaction is still open, because VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NormalDataDao getNormalDataDao() {
    // Lazy creation with a second null check under the lock, so concurrent callers get the same
    // DAO.
    if (_normalDataDao != null) {
      return _normalDataDao;
    } else {
      synchronized(this) {
        if(_normalDataDao == null) {
          _normalDataDao = new NormalDataDao_Impl(this);
        }
        return _normalDataDao;
      }
    }
  }
}
