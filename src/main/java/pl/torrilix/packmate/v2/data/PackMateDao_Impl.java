/*
 * Reads and writes rows of the users table through Room, turning each row into a UserEntity and
 * back. The constructor builds one insertion adapter that binds the eight columns by position.
 * insertUsers runs that adapter inside a transaction. The two lookups bind their arguments into a
 * pooled RoomSQLiteQuery and pass it to queryUser, which maps at most the first row. Every call
 * first asserts it is not inside a suspending transaction, then opens, reads and closes its own
 * cursor.
 */
package pl.torrilix.packmate.v2.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Data access for users. The insert runs in its own transaction; reads return null when no row
 * matches.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PackMateDao_Impl implements PackMateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserEntity> __insertionAdapterOfUserEntity;

  public PackMateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insertUsers call; bind must fill placeholders 1 to 8 in the
    // same order as the column list in createQuery.
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE: a user sent again overwrites the row with the same user_id.
        return "INSERT OR REPLACE INTO `users` (`user_id`,`login`,`pass`,`name`,`surname`,`is_driver`,`privileges`,`routes`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final UserEntity entity) {
        statement.bindLong(1, entity.getUser_id());
        bindNullable(statement, 2, entity.getLogin());
        bindNullable(statement, 3, entity.getPass());
        bindNullable(statement, 4, entity.getName());
        bindNullable(statement, 5, entity.getSurname());
        // is_driver is a nullable Integer, so a null value is written as SQL NULL rather than
        // unboxed, which would throw.
        if (entity.is_driver() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.is_driver());
        }
        bindNullable(statement, 7, entity.getPrivileges());
        bindNullable(statement, 8, entity.getRoutes());
      }
    };
  }

  // Lets a null string field be stored as NULL instead of being handed to bindString, which takes
  // a non-null value.
  private static void bindNullable(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insertUsers(final List<UserEntity> users) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because of OR REPLACE, two users with user_id 5 in one list leave one row holding the
      // second user's values. An empty list commits a transaction that changed nothing.
      __insertionAdapterOfUserEntity.insert(users);
      // Skipped when insert throws, so endTransaction rolls the whole list back instead of
      // committing part of it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserEntity getUserById(final int userId) {
    final String _sql = "SELECT * FROM users WHERE user_id = ? LIMIT 1";
    // Takes a query from Room's pool sized for one argument; queryUser releases it when it is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userId);
    return queryUser(_statement);
  }

  @Override
  public UserEntity authenticateUser(final String login, final String password) {
    final String _sql = "SELECT * FROM users WHERE login = ? AND pass = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, login);
    _statement.bindString(2, password);
    return queryUser(_statement);
  }

  // The statement must select every users column, since each getColumnIndexOrThrow throws when its
  // column is absent. The caller gives up ownership of the statement, which is released here.
  private UserEntity queryUser(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPass = CursorUtil.getColumnIndexOrThrow(_cursor, "pass");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "surname");
      final int _cursorIndexOfIsDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "is_driver");
      final int _cursorIndexOfPrivileges = CursorUtil.getColumnIndexOrThrow(_cursor, "privileges");
      final int _cursorIndexOfRoutes = CursorUtil.getColumnIndexOrThrow(_cursor, "routes");
      // No matching row gives null; with LIMIT 1 any rows past the first are never read.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Checked before getInt, which reads NULL as 0, so a stored NULL stays null and does not
      // become 0.
      final Integer _tmpIs_driver = _cursor.isNull(_cursorIndexOfIsDriver) ? null : _cursor.getInt(_cursorIndexOfIsDriver);
      return new UserEntity(_cursor.getInt(_cursorIndexOfUserId), _cursor.getString(_cursorIndexOfLogin),
          _cursor.getString(_cursorIndexOfPass), _cursor.getString(_cursorIndexOfName),
          _cursor.getString(_cursorIndexOfSurname), _tmpIs_driver,
          _cursor.getString(_cursorIndexOfPrivileges), _cursor.getString(_cursorIndexOfRoutes));
    } finally {
      // The finally runs on both returns, including the null one, so the cursor is always closed
      // and the query always goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getUsersCount() {
    final String _sql = "SELECT COUNT(*) FROM users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields exactly one row; the 0 fallback covers only a cursor with no first
      // row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
