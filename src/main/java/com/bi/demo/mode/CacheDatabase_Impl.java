/*
 * Room's generated implementation of CacheDatabase. createOpenHelper supplies the callback Room
 * uses to create the cache_data_table, validate its shape on open, and notify registered callbacks
 * on create, open and destructive migration. The identity hash written into room_master_table lets
 * Room detect schema changes. clearAllTables empties the table and compacts the file, and the DAO
 * is created lazily once per database object.
 */
package com.bi.demo.mode;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bi.demo.bean.CacheDataDao;
import com.bi.demo.bean.CacheDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class CacheDatabase_Impl extends CacheDatabase {
  private volatile CacheDataDao _cacheDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version, 2, must match the version declared on the database class, or Room
    // treats the file as needing migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // cacheId is a non-null text primary key and data is nullable text. onValidateSchema below
        // must describe exactly this shape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cache_data_table` (`cacheId` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`cacheId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema identity hash. Room compares it with the hash passed to
        // RoomOpenHelper to decide whether the file's schema matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'edb764fefffd42ab8dff109ea6c69340')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: the table is dropped, then each registered callback is
        // told.
        _db.execSQL("DROP TABLE IF EXISTS `cache_data_table`");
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
        // The database handle and invalidation tracking are set up before user callbacks run, so
        // those callbacks can already query.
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
        // Expected columns: cacheId as TEXT, not null, primary key position 1; data as TEXT,
        // nullable, not part of the key. There are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsCacheDataTable = new HashMap<String, TableInfo.Column>(2);
        _columnsCacheDataTable.put("cacheId", new TableInfo.Column("cacheId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheDataTable.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheDataTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheDataTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheDataTable = new TableInfo("cache_data_table", _columnsCacheDataTable, _foreignKeysCacheDataTable, _indicesCacheDataTable);
        final TableInfo _existingCacheDataTable = TableInfo.read(_db, "cache_data_table");
        // A mismatch returns an invalid result whose message shows expected versus found, and Room
        // refuses to open the database with it.
        if (! _infoCacheDataTable.equals(_existingCacheDataTable)) {
          return new RoomOpenHelper.ValidationResult(false, "cache_data_table(com.bi.demo.bean.CacheDataEntity).\n"
                  + " Expected:\n" + _infoCacheDataTable + "\n"
                  + " Found:\n" + _existingCacheDataTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "edb764fefffd42ab8dff109ea6c69340", "7f7c8d1f7c22555082a1e8a17856e28d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The actual SQLite helper comes from the factory in the configuration, wrapped around the
    // Room callback built above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Watches only cache_data_table, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cache_data_table");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread. The delete runs in a transaction, so the table is either
    // fully emptied or left as it was.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `cache_data_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a full WAL checkpoint flushes the log into the main file. VACUUM
      // then reclaims space, but only when no outer transaction is open, since VACUUM cannot run
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CacheDataDao getCacheDataDao() {
    // Double-checked locking ensures at most one DAO is created per database object.
    if (_cacheDataDao != null) {
      return _cacheDataDao;
    } else {
      synchronized(this) {
        if(_cacheDataDao == null) {
          _cacheDataDao = new CacheDataDao_Impl(this);
        }
        return _cacheDataDao;
      }
    }
  }
}
