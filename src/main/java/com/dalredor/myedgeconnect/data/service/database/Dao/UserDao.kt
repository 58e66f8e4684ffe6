package com.dalredor.myedgeconnect.data.service.database.Dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dalredor.myedgeconnect.entities.User

/**
 * Interface defining methods for using the [User] class with room.
 */
@Dao
interface UserDao {

    /**
     * Insert a [User] in the database. If the [User] already exists, replace it.
     *
     * @param user the [User] to be inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(user: User): Long

    /**
     * Get the [User] from the table. Since for our app, we only have one [User],
     * it returns null when the table is empty.
     *
     * @return the user from the table
     */
    @Query("SELECT * FROM user")
    fun getUser(): User?

    /**
     * Delete all [User]s.
     */
    @Query("DELETE FROM user")
    fun deleteAll()
}
