package com.dalredor.myedgeconnect.data.repository.log_in

import com.dalredor.myedgeconnect.data.service.api.EDGEService
import com.dalredor.myedgeconnect.data.service.database.AppDatabase
import com.dalredor.myedgeconnect.entities.Credential
import com.dalredor.myedgeconnect.entities.User
import com.dalredor.myedgeconnect.util.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException

class LogInRepository(private val database: AppDatabase) {

    /**
     * This function deletes the stored user and clears the Crashlytics user id
     * when the user logs-out
     */
    fun logout() {
        database.userDao().deleteAll()
        FirebaseCrashlytics.getInstance().setUserId("")
    }

    /**
     * This function logs in the user and inserts in the database
     */
    @Throws(IOException::class)
    fun login(api: EDGEService, credential: Credential): User? {
        val response = api.login(credential).execute()
        if (response.isSuccessful) {
            val user = response.body()
            FirebaseCrashlytics.getInstance().setUserId(user!!.uId.toString())
            // Keep the entered password with the stored user
            user.password = credential.password
            // One transaction: a reader on another thread never finds the user gone.
            database.runInTransaction {
                database.userDao().deleteAll()
                database.userDao().insert(user)
            }
            return user
        }
        return null
    }

    /**
     * This function refreshes the credentials, it uses the Full Token
     * to request a new Auth Token and stores it with the user
     */
    @Throws(IOException::class)
    fun refreshToken(api: EDGEService, user: User): Boolean {
        val response = api.refreshToken(user.fullToken).execute()
        if (!Utils.StringUtils.isEmpty(response.body())) {
            if (response.isSuccessful) {
                user.token = response.body()!!
                database.runInTransaction {
                    database.userDao().deleteAll()
                    database.userDao().insert(user)
                }
                return true
            }
        }
        return false
    }

}
