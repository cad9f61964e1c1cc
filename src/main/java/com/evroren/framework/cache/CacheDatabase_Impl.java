/*
 * Implements the Room database for a single `caches` table whose primary key is the pair (pk, sk).
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and validates that table.
 * On open, the delegate stores the database, starts invalidation tracking and forwards create,
 * open and destructive-migration events to any registered callbacks. clearAllTables empties the
 * table inside a transaction, then checkpoints and vacuums. cacheDao lazily builds one
 * CacheDao_Impl shared by every caller.
 */
package com.evroren.framework.cache;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDatabase_Impl extends CacheDatabase {
  // Volatile so the unlocked first read in cacheDao sees an instance fully published by the locked
  // write.
  private volatile CacheDao _cacheDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 2 is the schema version. The two strings after the delegate are the identity hashes that
    // RoomOpenHelper checks against room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // With a composite key, inserting an existing (pk, sk) pair conflicts rather than adding a
        // row, and all six columns reject NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `caches` (`pk` TEXT NOT NULL, `sk` TEXT NOT NULL, `content` TEXT NOT NULL, `createTs` INTEGER NOT NULL, `updateTs` INTEGER NOT NULL, `expireTs` INTEGER NOT NULL, PRIMARY KEY(`pk`, `sk`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the same identity string passed to RoomOpenHelper below, and INSERT OR
        // REPLACE keeps it a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'db68cbc54264ff8ae79b4215fb820895')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `caches`");
        if (CacheDatabase_Impl.this.mCallbacks != null) {
          final int _size = CacheDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            // Callbacks are told after the table is dropped, so they see a database without
            // `caches`.
            CacheDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (CacheDatabase_Impl.this.mCallbacks != null) {
          final int _size = CacheDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CacheDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The database is stored before tracker initialization and callbacks, so both run against
        // the newly opened instance.
        CacheDatabase_Impl.this.mDatabase = _db;
        CacheDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CacheDatabase_Impl.this.mCallbacks != null) {
          final int _size = CacheDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CacheDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // In each Column, true means NOT NULL and the int is the primary-key position: pk is 1, sk
        // is 2 and the rest are 0, matching the CREATE TABLE above.
        final HashMap<String, TableInfo.Column> _columnsCaches = new HashMap<String, TableInfo.Column>(6);
        _columnsCaches.put("pk", new TableInfo.Column("pk", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaches.put("sk", new TableInfo.Column("sk", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaches.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaches.put("createTs", new TableInfo.Column("createTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaches.put("updateTs", new TableInfo.Column("updateTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaches.put("expireTs", new TableInfo.Column("expireTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCaches = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCaches = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCaches = new TableInfo("caches", _columnsCaches, _foreignKeysCaches, _indicesCaches);
        final TableInfo _existingCaches = TableInfo.read(_db, "caches");
        // Any mismatch in columns, foreign keys or indices against the on-disk table fails
        // validation, and the message includes both descriptions.
        if (! _infoCaches.equals(_existingCaches)) {
          return new RoomOpenHelper.ValidationResult(false, "caches(com.evroren.framework.cache.CacheEntry).\n"
                  + " Expected:\n" + _infoCaches + "\n"
                  + " Found:\n" + _existingCaches);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "db68cbc54264ff8ae79b4215fb820895", "14d36ca961317c94608fb7cf0d16a84a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // `caches` is the only observed table, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "caches");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete, checkpoint and vacuum block.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `caches`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction so the WAL contents are written into the main
      // file. VACUUM runs only when no outer transaction is still open, since SQLite rejects
      // VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CacheDao cacheDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check under the lock stops two threads each creating one.
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }
}
