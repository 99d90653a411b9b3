/*
 * Keeps a list of vehicles and the inspections recorded against them in a Room-backed SQLite
 * database. Vehicles are upserted in bulk with the caller's ids; the table can be cleared, or one
 * vehicle's status can be changed. Inspections are inserted with a database-chosen key when their
 * id is 0 and read back by their is_synced flag. Each write commits in its own transaction only if
 * its statement completes, and update and delete statements are compiled once, held in fields, and
 * acquired and released around each call. Reads map rows to new entities by column name and close
 * the cursor on every exit.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class VehicleDao_Impl implements VehicleDao {
  // Database used for the transaction calls and queries; the constructor creates every statement
  // field against it.
  private final RoomDatabase __db;

  // Upsert adapter for vehicles, used only by the bulk insert.
  private final EntityInsertionAdapter<VehicleEntity> __insertionAdapterOfVehicleEntity;

  // Insert adapter for inspections; unlike the vehicle adapter, it fails on a key conflict instead
  // of replacing.
  private final EntityInsertionAdapter<VehicleInspectionEntity> __insertionAdapterOfVehicleInspectionEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVehicles;

  // Status update, bound on each call with the new status and then the vehicle id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVehicleStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInspection;

  public VehicleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleEntity = new EntityInsertionAdapter<VehicleEntity>(__db) {
      @Override
      protected String createQuery() {
        // Unlike the inspection insert, id is bound without nullif, so the caller's id is stored
        // as given, and a vehicle whose key or unique column already exists replaces the old row.
        return "INSERT OR REPLACE INTO `vehicles` (`id`,`make_model`,`registration_number`,`route`,`fuel`,`qr_code_ref`,`status`,`qr_code_engine`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final VehicleEntity entity) {
        // Placeholder numbers follow the column list order; all eight values are bound directly
        // from the getters.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getMake_model());
        statement.bindString(3, entity.getRegistration_number());
        statement.bindString(4, entity.getRoute());
        statement.bindString(5, entity.getFuel());
        statement.bindString(6, entity.getQr_code_ref());
        statement.bindString(7, entity.getStatus());
        statement.bindString(8, entity.getQr_code_engine());
      }
    };
    this.__insertionAdapterOfVehicleInspectionEntity = new EntityInsertionAdapter<VehicleInspectionEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR ABORT, a row that breaks a key or unique constraint makes the statement throw
        // instead of replacing. nullif(?, 0) lets an inspection built with id 0 take its key from
        // the database.
        return "INSERT OR ABORT INTO `vehicle_inspections` (`id`,`vehicle_id`,`user_id`,`mileage`,`visual_condition`,`oil_level`,`fluids_level`,`lighting_condition`,`tires_condition`,`notes`,`vehicle_status`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final VehicleInspectionEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getVehicle_id());
        statement.bindLong(3, entity.getUser_id());
        statement.bindLong(4, entity.getMileage());
        statement.bindString(5, entity.getVisual_condition());
        statement.bindString(6, entity.getOil_level());
        statement.bindString(7, entity.getFluids_level());
        statement.bindString(8, entity.getLighting_condition());
        statement.bindString(9, entity.getTires_condition());
        statement.bindString(10, entity.getNotes());
        statement.bindString(11, entity.getVehicle_status());
        // Stored as 1 or 0, since SQLite has no boolean type; readers map any nonzero value back
        // to true.
        final int _tmp = entity.is_synced() ? 1 : 0;
        statement.bindLong(12, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAllVehicles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every vehicle; this statement names only the vehicles table, so it does not
        // delete inspection rows.
        final String _query = "DELETE FROM vehicles";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVehicleStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new status and 2 is the vehicle id, matching the binding order in
        // updateVehicleStatus.
        final String _query = "UPDATE vehicles SET status = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInspection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vehicle_inspections WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAllVehicles(final List<VehicleEntity> vehicles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All vehicles go into one transaction, so a failing row rolls back the ones already
      // inserted from this list; an empty list changes nothing.
      __insertionAdapterOfVehicleEntity.insert(vehicles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertInspection(final VehicleInspectionEntity inspection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A conflict under OR ABORT throws here; the success mark is then skipped and endTransaction
      // rolls back.
      __insertionAdapterOfVehicleInspectionEntity.insert(inspection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllVehicles() {
    __db.assertNotSuspendingTransaction();
    // There are no arguments to bind; the statement is still acquired and released so its compiled
    // form is reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVehicles.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllVehicles.release(_stmt);
    }
  }

  @Override
  public void updateVehicleStatus(final int vehicleId, final String newStatus) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVehicleStatus.acquire();
    int _argIndex = 1;
    // Binding follows the SQL: status first, id second. The changed-row count is discarded, so an
    // id that matches no row updates nothing and raises no error.
    _stmt.bindString(_argIndex, newStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, vehicleId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateVehicleStatus.release(_stmt);
    }
  }

  @Override
  public void deleteInspection(final int inspectionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInspection.acquire();
    int _argIndex = 1;
    // The inspection id is bound as a long; an id with no row deletes nothing.
    _stmt.bindLong(_argIndex, inspectionId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally, so the statement is returned for reuse even if the delete
      // or the transaction fails.
      __preparedStmtOfDeleteInspection.release(_stmt);
    }
  }

  @Override
  public List<VehicleEntity> getAllVehicles() {
    // No WHERE or ORDER BY: every vehicle comes back in SQLite's scan order, and an empty table
    // gives an empty list.
    final String _sql = "SELECT * FROM vehicles";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once before the loop, so each row is read by position;
      // a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMakeModel = CursorUtil.getColumnIndexOrThrow(_cursor, "make_model");
      final int _cursorIndexOfRegistrationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "registration_number");
      final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
      final int _cursorIndexOfFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "fuel");
      final int _cursorIndexOfQrCodeRef = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_ref");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfQrCodeEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_code_engine");
      final List<VehicleEntity> _result = new ArrayList<VehicleEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VehicleEntity _item;
        final int _tmpId;
        // The id is read with getInt, although the insert binds it with bindLong, so only values
        // within int range read back unchanged.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpMake_model;
        _tmpMake_model = _cursor.getString(_cursorIndexOfMakeModel);
        final String _tmpRegistration_number;
        _tmpRegistration_number = _cursor.getString(_cursorIndexOfRegistrationNumber);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        final String _tmpFuel;
        _tmpFuel = _cursor.getString(_cursorIndexOfFuel);
        final String _tmpQr_code_ref;
        _tmpQr_code_ref = _cursor.getString(_cursorIndexOfQrCodeRef);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpQr_code_engine;
        _tmpQr_code_engine = _cursor.getString(_cursorIndexOfQrCodeEngine);
        _item = new VehicleEntity(_tmpId,_tmpMake_model,_tmpRegistration_number,_tmpRoute,_tmpFuel,_tmpQr_code_ref,_tmpStatus,_tmpQr_code_engine);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VehicleInspectionEntity> getUnsyncedInspections() {
    // Selects inspections whose flag is 0, in no defined order.
    final String _sql = "SELECT * FROM vehicle_inspections WHERE is_synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfMileage = CursorUtil.getColumnIndexOrThrow(_cursor, "mileage");
      final int _cursorIndexOfVisualCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "visual_condition");
      final int _cursorIndexOfOilLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "oil_level");
      final int _cursorIndexOfFluidsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "fluids_level");
      final int _cursorIndexOfLightingCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "lighting_condition");
      final int _cursorIndexOfTiresCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "tires_condition");
      final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
      final int _cursorIndexOfVehicleStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_status");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final List<VehicleInspectionEntity> _result = new ArrayList<VehicleInspectionEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final VehicleInspectionEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpVehicle_id;
        _tmpVehicle_id = _cursor.getInt(_cursorIndexOfVehicleId);
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpMileage;
        // Mileage is read as an int, although the insert binds it through bindLong.
        _tmpMileage = _cursor.getInt(_cursorIndexOfMileage);
        final String _tmpVisual_condition;
        _tmpVisual_condition = _cursor.getString(_cursorIndexOfVisualCondition);
        final String _tmpOil_level;
        _tmpOil_level = _cursor.getString(_cursorIndexOfOilLevel);
        final String _tmpFluids_level;
        _tmpFluids_level = _cursor.getString(_cursorIndexOfFluidsLevel);
        final String _tmpLighting_condition;
        _tmpLighting_condition = _cursor.getString(_cursorIndexOfLightingCondition);
        final String _tmpTires_condition;
        _tmpTires_condition = _cursor.getString(_cursorIndexOfTiresCondition);
        final String _tmpNotes;
        _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
        final String _tmpVehicle_status;
        _tmpVehicle_status = _cursor.getString(_cursorIndexOfVehicleStatus);
        final boolean _tmpIs_synced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        // Any nonzero stored value maps to true, so 1 reads back as synced and 0 as not synced.
        _tmpIs_synced = _tmp != 0;
        _item = new VehicleInspectionEntity(_tmpId,_tmpVehicle_id,_tmpUser_id,_tmpMileage,_tmpVisual_condition,_tmpOil_level,_tmpFluids_level,_tmpLighting_condition,_tmpTires_condition,_tmpNotes,_tmpVehicle_status,_tmpIs_synced);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit, including an exception while
      // mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because all columns map to int, String or boolean inline, so no type
  // converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
