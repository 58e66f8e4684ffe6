/*
 * Keeps the chosen server environment as an int id in private shared preferences and resolves it
 * to URLs through Environment.findEnvironment. Every getter reads the id afresh, using PROD's id
 * when nothing is stored, so switchEnvironmentPrefs takes effect on the next call. The socket
 * address is taken from the stored user, obtained through the lazily fetched Repository, before
 * the environment is consulted. getInstance(context) must run once before the no-argument
 * getInstance returns an object.
 */
package com.dalredor.myedgeconnect.data.service

import android.content.Context
import android.content.SharedPreferences
import com.dalredor.myedgeconnect.data.Repository

class Prefs private constructor(context: Context) {

    private class PreferencesValues {
        companion object {
            const val ENVIRONMENT_PREF = "environement_pref"
            const val PREFERENCE_NAME = "edge_pref"
        }
    }

    /**
     * When this is null, the getters behave as if PROD's id were stored, and
     * switchEnvironmentPrefs writes nothing.
     */
    var sharedPreferences: SharedPreferences? = context.getSharedPreferences(PreferencesValues.PREFERENCE_NAME, Context.MODE_PRIVATE)
    val repository: Repository by lazy { Repository.getInstance() }

    fun getEnvironment(forceLegacy: Boolean = false) : Environment {
        return Environment.findEnvironment(
            sharedPreferences?.getInt(
                PreferencesValues.ENVIRONMENT_PREF,
                Environment.PROD.id
            ) ?: Environment.PROD.id, forceLegacy)
    }

    fun getAPIPrefs(forceLegacy: Boolean = false): String? {
        return Environment.findEnvironment(
            sharedPreferences?.getInt(
                PreferencesValues.ENVIRONMENT_PREF,
                Environment.PROD.id
            ) ?: Environment.PROD.id, forceLegacy).apiUrl
    }

    fun getWebSocketAPIPrefs(forceLegacy: Boolean = false): String? {
        val user = repository.getUser()

        return user?.newSubDestination?.let {
            return "wss://$it"
        } ?: run {
            Environment.findEnvironment(
                sharedPreferences?.getInt(
                    PreferencesValues.ENVIRONMENT_PREF,
                    Environment.PROD.id
                ) ?: Environment.PROD.id, forceLegacy).webSocketUrl
        }
    }

    fun switchEnvironmentPrefs(environment: Environment) {
        // commit writes synchronously.
        sharedPreferences?.edit()?.putInt(PreferencesValues.ENVIRONMENT_PREF, environment.id)?.commit()
    }

    companion object {
        private var instance: Prefs? = null

        //A singleton for the Preference class
        fun getInstance(context: Context): Prefs? {
            // Only the first context is used, and later contexts passed here are ignored.
            if (instance == null) instance = Prefs(context)
            return instance
        }

        fun getInstance(): Prefs? = instance
    }

}
