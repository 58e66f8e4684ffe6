/*
 * Opens the app's SQLite database through Room. createOpenHelper wraps a RoomOpenHelper delegate
 * that creates or drops the single User table, and on each open it records the database and starts
 * invalidation tracking. The invalidation tracker is built over User alone, so only writes to that
 * table mark observers stale. clearAllTables empties User inside a Room transaction, and userDao
 * hands out one shared DAO that is built on the first call.
 */
package com.dalredor.myedgeconnect.data.service.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dalredor.myedgeconnect.data.BuildConfig;
import com.dalredor.myedgeconnect.data.service.database.Dao.UserDao;
import com.dalredor.myedgeconnect.data.service.database.Dao.UserDao_Impl;

/**
 * Room's implementation of AppDatabase: the User table that UserDao_Impl reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked read in userDao sees a DAO that another thread has fully
     * built.
     */
    private volatile UserDao _userDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(BuildConfig.DATABASE_VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // uId is the INTEGER PRIMARY KEY and every other column is nullable, so a row may
                // carry only some of its fields.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`uId` INTEGER, `username` TEXT, `first_name` TEXT, `last_name` TEXT, `token` TEXT, `user_roles` TEXT, `customer_id` INTEGER, `sub_destination` TEXT, `new_sub_destination` TEXT, `remote_destination` TEXT, `password` TEXT, PRIMARY KEY(`uId`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `User`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase _db) {
                // Runs on every open: it keeps the handle in mDatabase and attaches the
                // invalidation tracker to this database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "user-table-1", "user-table-1");
        // The helper takes configuration.name as the database name, so the file follows the name
        // the Room builder was given, and _openCallback runs the create, open and validate steps
        // above.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "User");
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // The DELETE runs inside a transaction. Without setTransactionSuccessful, the
            // endTransaction in the finally block rolls it back, so a failing DELETE leaves User
            // untouched.
            beginTransaction();
            _db.execSQL("DELETE FROM `User`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads that both saw null on the first check
            // still build only one UserDao_Impl.
            if (_userDao == null) {
                _userDao = new UserDao_Impl(this);
            }
            return _userDao;
        }
    }
}
