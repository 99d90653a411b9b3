/*
 * Stores return points and their photos in a Room-backed SQLite database and reads them back. Each
 * write runs in its own transaction, which commits only if the statement completes without
 * throwing. The delete methods reuse compiled statements held in fields: each call acquires the
 * statement, binds it and releases it. Reads look up columns by name, copy every row into a new
 * entity, and close the cursor and release the query on every exit. Photos share the kl_numer
 * column with points and carry an is_synced flag stored as 1 or 0, which getUnsyncedPhotos and
 * deleteSyncedPhotosForClient filter on.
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
public final class ReturnDao_Impl implements ReturnDao {
  // Database that every method checks, opens transactions on and queries; the constructor binds
  // the adapters and shared statements below to it.
  private final RoomDatabase __db;

  // Holds the upsert SQL for return_points and the mapping from a ReturnPointEntity to its nine
  // placeholders.
  private final EntityInsertionAdapter<ReturnPointEntity> __insertionAdapterOfReturnPointEntity;

  // Upsert adapter for return_photos, used by both the single-photo insert and the list insert.
  private final EntityInsertionAdapter<ReturnPhotoEntity> __insertionAdapterOfReturnPhotoEntity;

  // Compiled once and reused: each delete acquires it, binds the key, runs it and releases it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteReturnPoint;

  private final SharedSQLiteStatement __preparedStmtOfDeletePhoto;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSyncedPhotosForClient;

  public ReturnDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReturnPointEntity = new EntityInsertionAdapter<ReturnPointEntity>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a row that breaks a primary key or unique constraint is deleted and the
        // new one is written in its place, so inserting a point whose key already exists
        // overwrites it instead of throwing.
        return "INSERT OR REPLACE INTO `return_points` (`kl_numer`,`kl_nazwa`,`kl_skr`,`kl_nip`,`kl_ulica`,`kl_kod`,`kl_miasto`,`kl_email`,`kl_tel`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReturnPointEntity entity) {
        // Placeholders are 1-based and follow the column order in createQuery; columns 1 to 7 are
        // bound straight from the getters.
        statement.bindString(1, entity.getKl_numer());
        statement.bindString(2, entity.getKl_nazwa());
        statement.bindString(3, entity.getKl_skr());
        statement.bindString(4, entity.getKl_nip());
        statement.bindString(5, entity.getKl_ulica());
        statement.bindString(6, entity.getKl_kod());
        statement.bindString(7, entity.getKl_miasto());
        // Email and phone are the only values checked here, so a null one is bound as SQL NULL
        // instead of a string.
        if (entity.getKl_email() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getKl_email());
        }
        if (entity.getKl_tel() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getKl_tel());
        }
      }
    };
    this.__insertionAdapterOfReturnPhotoEntity = new EntityInsertionAdapter<ReturnPhotoEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a photo built with id 0 leaves its key to
        // the database, while a nonzero id such as 7 is written as given and, under OR REPLACE,
        // overwrites an existing row with that key.
        return "INSERT OR REPLACE INTO `return_photos` (`id`,`kl_numer`,`file_path`,`created_at`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final ReturnPhotoEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getKl_numer());
        statement.bindString(3, entity.getFile_path());
        statement.bindLong(4, entity.getCreated_at());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers below map it back.
        final int _tmp = entity.is_synced() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__preparedStmtOfDeleteReturnPoint = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM return_points WHERE kl_numer = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePhoto = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM return_photos WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSyncedPhotosForClient = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only this client's photos already marked synced (is_synced = 1); rows with
        // is_synced = 0 stay.
        final String _query = "DELETE FROM return_photos WHERE kl_numer = ? AND is_synced = 1";
        return _query;
      }
    };
  }

  @Override
  public void insertReturnPoint(final ReturnPointEntity point) {
    // Room's check that this blocking call is not made while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReturnPointEntity.insert(point);
      // Marking success before endTransaction is what commits; if insert throws, this line is
      // skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPhoto(final ReturnPhotoEntity photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReturnPhotoEntity.insert(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllPhotos(final List<ReturnPhotoEntity> photos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes into one transaction: if any row fails, the transaction stays unmarked
      // and rows already inserted from the list are rolled back. An empty list commits with no
      // change.
      __insertionAdapterOfReturnPhotoEntity.insert(photos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReturnPoint(final String klNumer) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts; the outer finally hands it back
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReturnPoint.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, klNumer);
    try {
      __db.beginTransaction();
      try {
        // The statement touches only return_points, so photos with the same kl_numer stay; a
        // klNumer with no row deletes nothing and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteReturnPoint.release(_stmt);
    }
  }

  @Override
  public void deletePhoto(final int photoId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePhoto.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, photoId);
    try {
      __db.beginTransaction();
      try {
        // The deleted-row count is discarded, so an id that does not exist changes nothing and is
        // not reported.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeletePhoto.release(_stmt);
    }
  }

  @Override
  public void deleteSyncedPhotosForClient(final String klNumer) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSyncedPhotosForClient.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, klNumer);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSyncedPhotosForClient.release(_stmt);
    }
  }

  @Override
  public List<ReturnPointEntity> getAllReturnPoints() {
    // Sorted by kl_skr ascending; an empty table yields an empty list, not null.
    final String _sql = "SELECT * FROM return_points ORDER BY kl_skr ASC";
    // The second argument is the number of bind placeholders, zero here; the query object is
    // released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so SELECT * works whatever the table's column order; a missing
      // column throws before any row is read.
      final int _cursorIndexOfKlNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_numer");
      final int _cursorIndexOfKlNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_nazwa");
      final int _cursorIndexOfKlSkr = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_skr");
      final int _cursorIndexOfKlNip = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_nip");
      final int _cursorIndexOfKlUlica = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_ulica");
      final int _cursorIndexOfKlKod = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_kod");
      final int _cursorIndexOfKlMiasto = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_miasto");
      final int _cursorIndexOfKlEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_email");
      final int _cursorIndexOfKlTel = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_tel");
      // Pre-sizes the list to the row count, so it does not grow while rows are added.
      final List<ReturnPointEntity> _result = new ArrayList<ReturnPointEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReturnPointEntity _item;
        final String _tmpKl_numer;
        _tmpKl_numer = _cursor.getString(_cursorIndexOfKlNumer);
        final String _tmpKl_nazwa;
        _tmpKl_nazwa = _cursor.getString(_cursorIndexOfKlNazwa);
        final String _tmpKl_skr;
        _tmpKl_skr = _cursor.getString(_cursorIndexOfKlSkr);
        final String _tmpKl_nip;
        _tmpKl_nip = _cursor.getString(_cursorIndexOfKlNip);
        final String _tmpKl_ulica;
        _tmpKl_ulica = _cursor.getString(_cursorIndexOfKlUlica);
        final String _tmpKl_kod;
        _tmpKl_kod = _cursor.getString(_cursorIndexOfKlKod);
        final String _tmpKl_miasto;
        _tmpKl_miasto = _cursor.getString(_cursorIndexOfKlMiasto);
        final String _tmpKl_email;
        // Email and phone are checked for NULL so absent values come back as null; the other
        // columns are read with getString directly.
        if (_cursor.isNull(_cursorIndexOfKlEmail)) {
          _tmpKl_email = null;
        } else {
          _tmpKl_email = _cursor.getString(_cursorIndexOfKlEmail);
        }
        final String _tmpKl_tel;
        if (_cursor.isNull(_cursorIndexOfKlTel)) {
          _tmpKl_tel = null;
        } else {
          _tmpKl_tel = _cursor.getString(_cursorIndexOfKlTel);
        }
        _item = new ReturnPointEntity(_tmpKl_numer,_tmpKl_nazwa,_tmpKl_skr,_tmpKl_nip,_tmpKl_ulica,_tmpKl_kod,_tmpKl_miasto,_tmpKl_email,_tmpKl_tel);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReturnPhotoEntity> getPhotosForClient(final String klNumer) {
    // Only photos whose kl_numer equals the bound value match, newest first by created_at.
    final String _sql = "SELECT * FROM return_photos WHERE kl_numer = ? ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, klNumer);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKlNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_numer");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final List<ReturnPhotoEntity> _result = new ArrayList<ReturnPhotoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReturnPhotoEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpKl_numer;
        _tmpKl_numer = _cursor.getString(_cursorIndexOfKlNumer);
        final String _tmpFile_path;
        _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        final long _tmpCreated_at;
        _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
        final boolean _tmpIs_synced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        // Any nonzero stored value counts as synced: 1 gives true and 0 gives false.
        _tmpIs_synced = _tmp != 0;
        _item = new ReturnPhotoEntity(_tmpId,_tmpKl_numer,_tmpFile_path,_tmpCreated_at,_tmpIs_synced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReturnPhotoEntity> getUnsyncedPhotos() {
    // No ORDER BY, so rows come back in whatever order SQLite scans them.
    final String _sql = "SELECT * FROM return_photos WHERE is_synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKlNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "kl_numer");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfIsSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_synced");
      final List<ReturnPhotoEntity> _result = new ArrayList<ReturnPhotoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReturnPhotoEntity _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpKl_numer;
        _tmpKl_numer = _cursor.getString(_cursorIndexOfKlNumer);
        final String _tmpFile_path;
        _tmpFile_path = _cursor.getString(_cursorIndexOfFilePath);
        final long _tmpCreated_at;
        _tmpCreated_at = _cursor.getLong(_cursorIndexOfCreatedAt);
        final boolean _tmpIs_synced;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        _tmpIs_synced = _tmp != 0;
        _item = new ReturnPhotoEntity(_tmpId,_tmpKl_numer,_tmpFile_path,_tmpCreated_at,_tmpIs_synced);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps to a String, int, long or boolean handled
  // inline, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
