package com.dalredor.myedgeconnect.data.repository.user

import com.dalredor.myedgeconnect.data.service.database.AppDatabase
import com.dalredor.myedgeconnect.entities.User
import com.dalredor.myedgeconnect.util.Utils

class UserRepository(var database: AppDatabase) {

    /**
     * This function return true if a the user has already a token
     * false otherwise
     */
    fun hasCredentials(): Boolean {
        val user = database.userDao().getUser()
        return Utils.StringUtils.isNotEmpty(user?.token)
    }

    /**
     * This function return the user stored in the database
     */
    fun getUser(): User? {
        return database.userDao().getUser()
    }

}
