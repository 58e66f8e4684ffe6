/*
 * Room database holding only the User table; its schema version comes from the build
 * configuration, and userDao is its only access path.
 */
package com.dalredor.myedgeconnect.data.service.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dalredor.myedgeconnect.data.BuildConfig
import com.dalredor.myedgeconnect.data.service.database.Dao.UserDao
import com.dalredor.myedgeconnect.entities.User

@Database(entities = [User::class],
          version = BuildConfig.DATABASE_VERSION, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

  abstract fun userDao(): UserDao
}
