/*
 * Reads and writes waybills, their client points, packages, package items and photos through Room.
 * Five insertion adapters bind entity fields by position into INSERT OR REPLACE statements, and
 * seven shared statements hold fixed UPDATE and DELETE SQL. Every write goes through one of two
 * helpers: insert wraps an adapter in a transaction, and execute acquires a shared statement,
 * binds an optional id, runs it in a transaction and releases it. Reads build a pooled query with
 * acquire, copy every cursor row into a new list, and close the cursor and release the query in a
 * finally. The delete calls are separate, so clearing waybills leaves points, packages, items and
 * photos in place.
 */
package pl.torrilix.packmate.v2.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for waybills, their client points, packages, package items and photos. Every write
 * runs in its own transaction: it commits only if the statement returned normally.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WaybillDao_Impl implements WaybillDao {
  private final RoomDatabase __db;

  // One adapter per table, each reused across calls; the bind order in each must match its column
  // list.
  private final EntityInsertionAdapter<WaybillEntity> __insertionAdapterOfWaybillEntity;

  private final EntityInsertionAdapter<WaybillPointEntity> __insertionAdapterOfWaybillPointEntity;

  private final EntityInsertionAdapter<WaybillPackageEntity> __insertionAdapterOfWaybillPackageEntity;

  private final EntityInsertionAdapter<PackageItemEntity> __insertionAdapterOfPackageItemEntity;

  private final EntityInsertionAdapter<PhotoEntity> __insertionAdapterOfPhotoEntity;

  // The only shared statements that take a parameter are this one and the one below, each bound to
  // a photo id in execute.
  private final SharedSQLiteStatement __preparedStmtOfMarkPhotoAsSynced;

  private final SharedSQLiteStatement __preparedStmtOfDeletePhoto;

  // These table-wide deletes have no placeholder, so execute is given a null id for them.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWaybills;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPackages;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPoints;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPackageItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedPhotos;

  public WaybillDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaybillEntity = new EntityInsertionAdapter<WaybillEntity>(__db) {
      @Override
      protected String createQuery() {
        // id is bound as given with no nullif step, so a waybill keeps the string id it arrives
        // with.
        return "INSERT OR REPLACE INTO `waybills` (`id`,`nr`,`data`,`route_id`,`route_name`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WaybillEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getNr());
        statement.bindString(3, entity.getData());
        statement.bindString(4, entity.getRoute_id());
        statement.bindString(5, entity.getRoute_name());
      }
    };
    this.__insertionAdapterOfWaybillPointEntity = new EntityInsertionAdapter<WaybillPointEntity>(__db) {
      @Override
      protected String createQuery() {
        // An id of 0 becomes NULL via nullif, so SQLite assigns a new key.
        return "INSERT OR REPLACE INTO `waybill_points` (`id`,`list_id`,`kl_numer`,`skr`,`miasto`,`ulica`,`kod`,`tel`,`il_paczek_kl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WaybillPointEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getList_id());
        statement.bindString(3, entity.getKl_numer());
        statement.bindString(4, entity.getSkr());
        statement.bindString(5, entity.getMiasto());
        statement.bindString(6, entity.getUlica());
        statement.bindString(7, entity.getKod());
        statement.bindString(8, entity.getTel());
        statement.bindLong(9, entity.getIl_paczek_kl());
      }
    };
    this.__insertionAdapterOfWaybillPackageEntity = new EntityInsertionAdapter<WaybillPackageEntity>(__db) {
      @Override
      protected String createQuery() {
        // As with points, a package id of 0 is turned into NULL so the row gets a new key.
        return "INSERT OR REPLACE INTO `waybill_packages` (`id`,`list_id`,`kl_numer`,`pacztyp`,`paczid`,`ilpoz`,`sztuk`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WaybillPackageEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getList_id());
        statement.bindString(3, entity.getKl_numer());
        statement.bindString(4, entity.getPacztyp());
        statement.bindString(5, entity.getPaczid());
        statement.bindLong(6, entity.getIlpoz());
        statement.bindLong(7, entity.getSztuk());
      }
    };
    this.__insertionAdapterOfPackageItemEntity = new EntityInsertionAdapter<PackageItemEntity>(__db) {
      @Override
      protected String createQuery() {
        // id is the last column here, so nullif wraps the sixth placeholder, which bind fills at
        // index 6.
        return "INSERT OR REPLACE INTO `package_items` (`paczid`,`towar_id`,`symbol`,`nazwa`,`ilosc`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PackageItemEntity entity) {
        statement.bindString(1, entity.getPaczid());
        statement.bindString(2, entity.getTowar_id());
        statement.bindString(3, entity.getSymbol());
        statement.bindString(4, entity.getNazwa());
        statement.bindDouble(5, entity.getIlosc());
        statement.bindLong(6, entity.getId());
      }
    };
    this.__insertionAdapterOfPhotoEntity = new EntityInsertionAdapter<PhotoEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `waybill_photos` (`id`,`list_id`,`kl_numer`,`file_path`,`is_signature`,`created_at`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final PhotoEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getList_id());
        statement.bindString(3, entity.getKl_numer());
        statement.bindString(4, entity.getFile_path());
        // Booleans are stored as 1 or 0; queryPhotos reads any nonzero value back as true.
        statement.bindLong(5, entity.is_signature() ? 1 : 0);
        statement.bindLong(6, entity.getCreated_at());
        // The 1 and 0 written here are the values matched by the literal is_synced = 1 and
        // is_synced = 0 in the update, delete and unsynced query.
        statement.bindLong(7, entity.is_synced() ? 1 : 0);
      }
    };
    this.__preparedStmtOfMarkPhotoAsSynced = statement(__db, "UPDATE waybill_photos SET is_synced = 1 WHERE id = ?");
    this.__preparedStmtOfDeletePhoto = statement(__db, "DELETE FROM waybill_photos WHERE id = ?");
    this.__preparedStmtOfDeleteAllWaybills = statement(__db, "DELETE FROM waybills");
    this.__preparedStmtOfDeleteAllPackages = statement(__db, "DELETE FROM waybill_packages");
    this.__preparedStmtOfDeleteAllPoints = statement(__db, "DELETE FROM waybill_points");
    this.__preparedStmtOfDeleteAllPackageItems = statement(__db, "DELETE FROM package_items");
    // Only synced rows go, so photos not yet uploaded survive.
    this.__preparedStmtOfDeleteSyncedPhotos = statement(__db, "DELETE FROM waybill_photos WHERE is_synced = 1");
  }

  // Wraps a fixed SQL string as a Room shared statement, which reuses one compiled statement; each
  // acquire must be followed by a release.
  private static SharedSQLiteStatement statement(final RoomDatabase db, final String sql) {
    return new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return sql;
      }
    };
  }

  // Shared by every insert method: the whole iterable goes through one adapter call inside one
  // transaction.
  private <T> void insert(final EntityInsertionAdapter<T> adapter, final Iterable<? extends T> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction; a failing row rolls back the call.
      adapter.insert(entities);
      // Not reached when the adapter throws, so endTransaction in the finally rolls back instead
      // of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // id is null for statements without a placeholder; otherwise the int is bound to position 1.
  private void execute(final SharedSQLiteStatement shared, final Integer id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    // Binding position 1 on a statement with no placeholder would be out of range, so the null
    // check keeps the table-wide deletes unbound.
    if (id != null) {
      _stmt.bindLong(1, id);
    }
    try {
      __db.beginTransaction();
      try {
        // The affected row count is discarded: an unknown photo id changes 0 rows and still
        // commits without error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // In an outer finally so the statement goes back to the shared slot even when
      // beginTransaction or the update throws.
      shared.release(_stmt);
    }
  }

  @Override
  public void insertPhoto(final PhotoEntity photo) {
    // A single photo goes through the same list path, so an id of 0 still gets a new key from
    // SQLite.
    insert(__insertionAdapterOfPhotoEntity, Collections.singletonList(photo));
  }

  @Override
  public void insertAllWaybills(final List<WaybillEntity> waybills) {
    insert(__insertionAdapterOfWaybillEntity, waybills);
  }

  @Override
  public void insertAllPackages(final List<WaybillPackageEntity> packages) {
    insert(__insertionAdapterOfWaybillPackageEntity, packages);
  }

  @Override
  public void insertAllPoints(final List<WaybillPointEntity> points) {
    insert(__insertionAdapterOfWaybillPointEntity, points);
  }

  @Override
  public void insertAllPackageItems(final List<PackageItemEntity> items) {
    insert(__insertionAdapterOfPackageItemEntity, items);
  }

  @Override
  public void insertAllPhotos(final List<PhotoEntity> photos) {
    insert(__insertionAdapterOfPhotoEntity, photos);
  }

  @Override
  public void markPhotoAsSynced(final int photoId) {
    // Sets is_synced to 1, which removes the photo from getUnsyncedPhotos and makes it eligible
    // for deleteSyncedPhotos.
    execute(__preparedStmtOfMarkPhotoAsSynced, photoId);
  }

  @Override
  public void deletePhoto(final int photoId) {
    execute(__preparedStmtOfDeletePhoto, photoId);
  }

  @Override
  public void deleteAllWaybills() {
    // Clears only the waybills table; deleteAllPoints, deleteAllPackages and deleteAllPackageItems
    // must be called for the rest.
    execute(__preparedStmtOfDeleteAllWaybills, null);
  }

  @Override
  public void deleteAllPackages() {
    execute(__preparedStmtOfDeleteAllPackages, null);
  }

  @Override
  public void deleteAllPoints() {
    execute(__preparedStmtOfDeleteAllPoints, null);
  }

  @Override
  public void deleteAllPackageItems() {
    execute(__preparedStmtOfDeleteAllPackageItems, null);
  }

  @Override
  public void deleteSyncedPhotos() {
    execute(__preparedStmtOfDeleteSyncedPhotos, null);
  }

  // Builds a pooled query sized to the number of arguments and binds each one as a string. With no
  // arguments, as in getUnsyncedPhotos, nothing is bound.
  private static RoomSQLiteQuery acquire(final String sql, final String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      // SQL placeholders count from 1, so args[0] goes to position 1; for listId and klNumer that
      // is positions 1 and 2.
      _statement.bindString(i + 1, args[i]);
    }
    return _statement;
  }

  @Override
  public List<WaybillEntity> getWaybillsForRoute(final String routeId) {
    // Unlike the user lookups, no match returns an empty list, never null.
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM waybills WHERE route_id = ?", routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNr = CursorUtil.getColumnIndexOrThrow(_cursor, "nr");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfRouteName = CursorUtil.getColumnIndexOrThrow(_cursor, "route_name");
      // getCount sizes the list to the row count up front; moveToNext then starts before the first
      // row and visits each row once.
      final List<WaybillEntity> _result = new ArrayList<WaybillEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new WaybillEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfNr),
            _cursor.getString(_cursorIndexOfData), _cursor.getString(_cursorIndexOfRouteId),
            _cursor.getString(_cursorIndexOfRouteName)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WaybillPackageEntity> getPackagesForClient(final String listId, final String klNumer) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM waybill_packages WHERE list_id = ? AND kl_numer = ?", listId, klNumer);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
      final int _cursorIndexOfKlNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_numer");
      final int _cursorIndexOfPacztyp = CursorUtil.getColumnIndexOrThrow(_cursor, "pacztyp");
      final int _cursorIndexOfPaczid = CursorUtil.getColumnIndexOrThrow(_cursor, "paczid");
      final int _cursorIndexOfIlpoz = CursorUtil.getColumnIndexOrThrow(_cursor, "ilpoz");
      final int _cursorIndexOfSztuk = CursorUtil.getColumnIndexOrThrow(_cursor, "sztuk");
      final List<WaybillPackageEntity> _result = new ArrayList<WaybillPackageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // id is read back as the int SQLite assigned when the package was inserted with id 0.
        _result.add(new WaybillPackageEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfListId),
            _cursor.getString(_cursorIndexOfKlNumer), _cursor.getString(_cursorIndexOfPacztyp),
            _cursor.getString(_cursorIndexOfPaczid), _cursor.getInt(_cursorIndexOfIlpoz), _cursor.getInt(_cursorIndexOfSztuk)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WaybillPointEntity> getPointsForWaybill(final String listId) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM waybill_points WHERE list_id = ?", listId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
      final int _cursorIndexOfKlNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_numer");
      final int _cursorIndexOfSkr = CursorUtil.getColumnIndexOrThrow(_cursor, "skr");
      final int _cursorIndexOfMiasto = CursorUtil.getColumnIndexOrThrow(_cursor, "miasto");
      final int _cursorIndexOfUlica = CursorUtil.getColumnIndexOrThrow(_cursor, "ulica");
      final int _cursorIndexOfKod = CursorUtil.getColumnIndexOrThrow(_cursor, "kod");
      final int _cursorIndexOfTel = CursorUtil.getColumnIndexOrThrow(_cursor, "tel");
      final int _cursorIndexOfIlPaczekKl = CursorUtil.getColumnIndexOrThrow(_cursor, "il_paczek_kl");
      final List<WaybillPointEntity> _result = new ArrayList<WaybillPointEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new WaybillPointEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfListId),
            _cursor.getString(_cursorIndexOfKlNumer), _cursor.getString(_cursorIndexOfSkr),
            _cursor.getString(_cursorIndexOfMiasto), _cursor.getString(_cursorIndexOfUlica),
            _cursor.getString(_cursorIndexOfKod), _cursor.getString(_cursorIndexOfTel), _cursor.getInt(_cursorIndexOfIlPaczekKl)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PackageItemEntity> getItemsForPackage(final String paczid) {
    final RoomSQLiteQuery _statement = acquire("SELECT * FROM package_items WHERE paczid = ?", paczid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPaczid = CursorUtil.getColumnIndexOrThrow(_cursor, "paczid");
      final int _cursorIndexOfTowarId = CursorUtil.getColumnIndexOrThrow(_cursor, "towar_id");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final int _cursorIndexOfNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "nazwa");
      final int _cursorIndexOfIlosc = CursorUtil.getColumnIndexOrThrow(_cursor, "ilosc");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<PackageItemEntity> _result = new ArrayList<PackageItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // ilosc is read with getFloat, and the constructor receives a float.
        final PackageItemEntity _item = new PackageItemEntity(_cursor.getString(_cursorIndexOfPaczid),
            _cursor.getString(_cursorIndexOfTowarId), _cursor.getString(_cursorIndexOfSymbol),
            _cursor.getString(_cursorIndexOfNazwa), _cursor.getFloat(_cursorIndexOfIlosc));
        // id is not a constructor parameter; it is set after construction.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PhotoEntity> getPhotosForClient(final String listId, final String klNumer) {
    // Filters on both list_id and kl_numer, so photos with the same kl_numer on a different
    // waybill are excluded.
    return queryPhotos(acquire("SELECT * FROM waybill_photos WHERE list_id = ? AND kl_numer = ?", listId, klNumer));
  }

  @Override
  public List<PhotoEntity> getUnsyncedPhotos() {
    // Returns every photo still marked 0; marking one as synced drops it from the next call.
    return queryPhotos(acquire("SELECT * FROM waybill_photos WHERE is_synced = 0"));
  }

  // Shared mapper for both photo queries; it takes ownership of the statement and releases it in
  // the finally.
  private List<PhotoEntity> queryPhotos(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "list_id");
      final int _cursorIndexOfKlNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_numer");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfIsSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "is_signature");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final List<PhotoEntity> _result = new ArrayList<PhotoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new PhotoEntity(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfListId),
            _cursor.getString(_cursorIndexOfKlNumer), _cursor.getString(_cursorIndexOfFilePath),
            _cursor.getInt(_cursorIndexOfIsSignature) != 0, _cursor.getLong(_cursorIndexOfCreatedAt),
            _cursor.getInt(_cursorIndexOfIsSynced) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because booleans are converted inline and no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
