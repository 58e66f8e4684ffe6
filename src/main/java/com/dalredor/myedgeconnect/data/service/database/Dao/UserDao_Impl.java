/*
 * Implements UserDao on top of Room's RoomDatabase: insert writes a User through a prepared INSERT
 * OR REPLACE statement, deleteAll empties the user table, and getUser maps the first row it finds
 * back into a User. The insertion adapter and the shared delete statement are built once in the
 * constructor and reused by every call. Each method first asserts it is not inside a suspending
 * transaction, and both writes commit only when they reach setTransactionSuccessful without
 * throwing. Roles cross into and out of the table as text through Utils.JsonConverter.
 */
package com.dalredor.myedgeconnect.data.service.database.Dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalredor.myedgeconnect.entities.User;
import com.dalredor.myedgeconnect.util.Utils;

public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds each User field to the INSERT placeholders by position, 1 through 11, in the column
    // order of createQuery; a null field is bound as SQL NULL instead of going through bindLong or
    // bindString. With OR REPLACE, a row that clashes on a key is replaced rather than making the
    // insert fail.
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `User`(`uId`,`username`,`first_name`,`last_name`,`token`,`user_roles`,`customer_id`,`sub_destination`,`new_sub_destination`,`remote_destination`,`password`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getUId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUId());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastName());
        }
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
        // Roles are stored in one text column: the list is turned into a string by
        // Utils.JsonConverter, and a null string is stored as NULL.
        final String _tmp;
        _tmp = Utils.JsonConverter.fromArrayList(value.getRoles());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // The customer id is a nullable number, bound with bindLong when present.
        if (value.getCId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCId());
        }
        if (value.getSubDestination() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubDestination());
        }
        if (value.getNewSubDestination() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNewSubDestination());
        }
        if (value.getRemoteDestination() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRemoteDestination());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPassword());
        }
      }
    };
    // The delete statement is shared: acquire hands out a compiled statement and release must give
    // it back, which deleteAll does in its finally block.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from user";
        return _query;
      }
    };
  }

  @Override
  public long insert(final User user) {
    // The insert runs in its own transaction, so the row is committed only if insertAndReturnId
    // returns normally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted or replacing row.
      final long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after the
    // transaction ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public User getUser() {
    // LIMIT 1 means only the first row the query yields is mapped; with several rows, nothing in
    // the query fixes which one that is.
    final String _sql = "SELECT * FROM user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up by name once; a missing column throws before any row is read.
      final int _cursorIndexOfUId = CursorUtil.getColumnIndexOrThrow(_cursor, "uId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "user_roles");
      final int _cursorIndexOfCId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final int _cursorIndexOfSubDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_destination");
      final int _cursorIndexOfNewSubDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "new_sub_destination");
      final int _cursorIndexOfRemoteDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_destination");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final User _result;
      // An empty table leaves no first row to move to, so the method returns null rather than an
      // empty User.
      if(_cursor.moveToFirst()) {
        _result = new User();
        // uId and customer id are nullable, so isNull is checked first; getInt alone would not
        // report a stored NULL as null.
        if (_cursor.isNull(_cursorIndexOfUId)) {
          _result.setUId(null);
        } else {
          _result.setUId(_cursor.getInt(_cursorIndexOfUId));
        }
        _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setLastName(_cursor.getString(_cursorIndexOfLastName));
        _result.setToken(_cursor.getString(_cursorIndexOfToken));
        final String _tmp;
        // The stored roles text is turned back into a list by the same converter that wrote it.
        _tmp = _cursor.getString(_cursorIndexOfRoles);
        _result.setRoles(Utils.JsonConverter.fromString(_tmp));
        if (_cursor.isNull(_cursorIndexOfCId)) {
          _result.setCId(null);
        } else {
          _result.setCId(_cursor.getInt(_cursorIndexOfCId));
        }
        _result.setSubDestination(_cursor.getString(_cursorIndexOfSubDestination));
        _result.setNewSubDestination(_cursor.getString(_cursorIndexOfNewSubDestination));
        _result.setRemoteDestination(_cursor.getString(_cursorIndexOfRemoteDestination));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
