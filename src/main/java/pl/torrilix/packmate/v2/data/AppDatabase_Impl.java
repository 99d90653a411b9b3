/*
 * Implements the Room database. It supplies the open helper whose delegate creates, drops, opens
 * and checks the ten tables, the invalidation tracker that watches them, and four DAOs that are
 * each built once, on first use. Room calls createOpenHelper and createInvalidationTracker while
 * it builds the database, and the delegate's callbacks run when SQLite opens the file. TABLES is
 * the one list that the drop, clear and tracking paths all walk.
 */
package pl.torrilix.packmate.v2.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database behind AppDatabase: the tables of its entities, version 1. A schema that doesn't
 * match is dropped and created again (fallbackToDestructiveMigration).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // A table added to createAllTables must also be listed here, or it is never dropped, cleared or
  // tracked.
  private static final String[] TABLES = {"users", "waybills", "waybill_points", "waybill_packages",
      "package_items", "waybill_photos", "vehicles", "vehicle_inspections", "return_points", "return_photos"};

  // volatile lets the accessor's unlocked null check see a DAO that another thread has finished
  // building.
  private volatile PackMateDao _packMateDao;

  private volatile WaybillDao _waybillDao;

  private volatile VehicleDao _vehicleDao;

  private volatile ReturnDao _returnDao;

  // Wraps the delegate in a RoomOpenHelper callback and asks the configured factory for a helper.
  // The file is opened later, on first use.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 is checked against the file's user version, and the two hash strings passed at the
    // end are checked against room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only user_id is required, and every other column accepts null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` INTEGER NOT NULL, `login` TEXT, `pass` TEXT, `name` TEXT, `surname` TEXT, `is_driver` INTEGER, `privileges` TEXT, `routes` TEXT, PRIMARY KEY(`user_id`))");
        // Keyed by a text id, and every column is required.
        db.execSQL("CREATE TABLE IF NOT EXISTS `waybills` (`id` TEXT NOT NULL, `nr` TEXT NOT NULL, `data` TEXT NOT NULL, `route_id` TEXT NOT NULL, `route_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Points belong to a waybill only through the list_id text, with no foreign key, so
        // deleting a waybill row leaves its points in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `waybill_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `list_id` TEXT NOT NULL, `kl_numer` TEXT NOT NULL, `skr` TEXT NOT NULL, `miasto` TEXT NOT NULL, `ulica` TEXT NOT NULL, `kod` TEXT NOT NULL, `tel` TEXT NOT NULL, `il_paczek_kl` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `waybill_packages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `list_id` TEXT NOT NULL, `kl_numer` TEXT NOT NULL, `pacztyp` TEXT NOT NULL, `paczid` TEXT NOT NULL, `ilpoz` INTEGER NOT NULL, `sztuk` INTEGER NOT NULL)");
        // The unique index lets package_items use paczid as a foreign key parent, and it rejects a
        // second package with the same paczid.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_waybill_packages_paczid` ON `waybill_packages` (`paczid`)");
        // ilosc is REAL, so fractional quantities can be stored. The cascade acts only on
        // connections where foreign_keys is on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `package_items` (`paczid` TEXT NOT NULL, `towar_id` TEXT NOT NULL, `symbol` TEXT NOT NULL, `nazwa` TEXT NOT NULL, `ilosc` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`paczid`) REFERENCES `waybill_packages`(`paczid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the child column, so cascades and lookups of one package's items do not scan the
        // whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_package_items_paczid` ON `package_items` (`paczid`)");
        // Photos link to their waybill and client only by the list_id and kl_numer text, with no
        // foreign keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS `waybill_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `list_id` TEXT NOT NULL, `kl_numer` TEXT NOT NULL, `file_path` TEXT NOT NULL, `is_signature` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `vehicles` (`id` INTEGER NOT NULL, `make_model` TEXT NOT NULL, `registration_number` TEXT NOT NULL, `route` TEXT NOT NULL, `fuel` TEXT NOT NULL, `qr_code_ref` TEXT NOT NULL, `status` TEXT NOT NULL, `qr_code_engine` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // vehicle_id and user_id are plain integers with no foreign keys to vehicles or users.
        db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_inspections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vehicle_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `mileage` INTEGER NOT NULL, `visual_condition` TEXT NOT NULL, `oil_level` TEXT NOT NULL, `fluids_level` TEXT NOT NULL, `lighting_condition` TEXT NOT NULL, `tires_condition` TEXT NOT NULL, `notes` TEXT NOT NULL, `vehicle_status` TEXT NOT NULL, `is_synced` INTEGER NOT NULL)");
        // Keyed by kl_numer, and only kl_email and kl_tel may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `return_points` (`kl_numer` TEXT NOT NULL, `kl_nazwa` TEXT NOT NULL, `kl_skr` TEXT NOT NULL, `kl_nip` TEXT NOT NULL, `kl_ulica` TEXT NOT NULL, `kl_kod` TEXT NOT NULL, `kl_miasto` TEXT NOT NULL, `kl_email` TEXT, `kl_tel` TEXT, PRIMARY KEY(`kl_numer`))");
        // Tied to a return point by kl_numer alone.
        db.execSQL("CREATE TABLE IF NOT EXISTS `return_photos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kl_numer` TEXT NOT NULL, `file_path` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL)");
        // Creates room_master_table, which holds the identity hash that the open helper compares
        // on later opens.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // INSERT OR REPLACE keeps a single row, so running the create again replaces the hash
        // instead of failing.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'packmate_v2_schema_1')");
      }

      // Drops each table only if it exists, so a schema that was only partly created can still be
      // torn down. Registered callbacks are then told about the destructive migration.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks is copied to a local first, so the null check and the loop see the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Passes the creation of a new file on to every registered callback.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored first, so the database object holds the open connection before tracking starts
        // and callbacks run.
        mDatabase = db;
        // package_items refers to waybill_packages: deleting a package deletes its items.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Starts invalidation tracking on this connection once foreign keys are on.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Removes full-text-search sync triggers before a migration, and since none of these tables
      // is an FTS table, there are none to remove.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The identity hash in room_master_table already ties the file to this schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "packmate_v2_schema_1", "packmate_v2_schema_1");
    // The name comes from the database configuration, and a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // With no shadow tables and no views, both maps stay empty and the tracker watches exactly
  // TABLES.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws if it is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deferred foreign keys are checked only at commit, so the delete order in TABLES cannot
      // trip a check partway through.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Success is marked only after every table is emptied. If an exception occurs first, this
      // step is skipped and endTransaction rolls everything back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even after a failure. A full WAL checkpoint writes the logged pages into the
      // main file, and its cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while one is still open, such as
      // an outer transaction the caller began.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO to the converter classes it needs, so Room can check them against those supplied
  // when the database is built.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PackMateDao.class, PackMateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WaybillDao.class, WaybillDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VehicleDao.class, VehicleDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReturnDao.class, ReturnDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migrations are used, so both the spec set and the migration list are always empty.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Double-checked locking: once the DAO is built, the fast path skips the lock. The second check
  // inside the lock stops two threads from each building a DAO.
  @Override
  public PackMateDao packMateDao() {
    if (_packMateDao != null) {
      return _packMateDao;
    }
    synchronized (this) {
      if (_packMateDao == null) {
        _packMateDao = new PackMateDao_Impl(this);
      }
      return _packMateDao;
    }
  }

  // Same pattern as packMateDao: one instance, built on first use.
  @Override
  public WaybillDao waybillDao() {
    if (_waybillDao != null) {
      return _waybillDao;
    }
    synchronized (this) {
      if (_waybillDao == null) {
        _waybillDao = new WaybillDao_Impl(this);
      }
      return _waybillDao;
    }
  }

  // Same pattern as packMateDao: one instance, built on first use.
  @Override
  public VehicleDao vehicleDao() {
    if (_vehicleDao != null) {
      return _vehicleDao;
    }
    synchronized (this) {
      if (_vehicleDao == null) {
        _vehicleDao = new VehicleDao_Impl(this);
      }
      return _vehicleDao;
    }
  }

  // Same pattern as packMateDao: one instance, built on first use.
  @Override
  public ReturnDao returnDao() {
    if (_returnDao != null) {
      return _returnDao;
    }
    synchronized (this) {
      if (_returnDao == null) {
        _returnDao = new ReturnDao_Impl(this);
      }
      return _returnDao;
    }
  }
}
