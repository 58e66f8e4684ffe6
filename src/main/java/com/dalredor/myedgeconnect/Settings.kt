/*
 * Holds two process-wide boolean flags, persists them to a private SharedPreferences file and
 * broadcasts changes. Each setter, when the value actually changes, records it as a Crashlytics
 * custom key and emits the flag's name on settingsUpdated. Load and save round-trip both flags.
 */
package com.dalredor.myedgeconnect

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.subjects.PublishSubject

object Settings {
    var useLegacy = false
        set(value) {
            // Skipping equal values keeps subscribers from seeing an update for an assignment that
            // changes nothing.
            if (field == value) return
            field = value
            FirebaseCrashlytics.getInstance().setCustomKey("useLegacy", value)
            updated("useLegacy")
        }

    var useRemote = false
        set(value) {
            if (field == value) return
            field = value
            FirebaseCrashlytics.getInstance().setCustomKey("useRemote", value)
            updated("useRemote")
        }

    /**
     * Emits a String with the name of the setting that was updated
     */
    val settingsUpdated: PublishSubject<String> = PublishSubject.create()

    private fun updated(key: String) {
        settingsUpdated.onNext(key)
    }

    fun save(context: Context) {
        save(context.getAppPreferences())
    }

    fun save(sharedPreferences: SharedPreferences) {
        sharedPreferences.edit().apply {
            putBoolean("useLegacy", useLegacy)
            putBoolean("useRemote", useRemote)
            // apply() queues the write asynchronously, so the values may reach disk after save
            // returns.
            apply()
        }
    }

    fun load(context: Context) {
        load(context.getAppPreferences())
    }

    fun load(sharedPreferences: SharedPreferences) {
        useLegacy = sharedPreferences.getBoolean("useLegacy", false)
        useRemote = sharedPreferences.getBoolean("useRemote", false)

        // Emits useLegacy even when loading left it unchanged; the Crashlytics keys below are also
        // refreshed unconditionally.
        updated("useLegacy")
        FirebaseCrashlytics.getInstance().setCustomKey("useLegacy", useLegacy)
        FirebaseCrashlytics.getInstance().setCustomKey("useRemote", useRemote)
    }
}

val SHARED_PREF_NAME = "user-settings"

fun Context.getUserSettings(): Settings {
    return Settings
}

fun Context.getAppPreferences() = this.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
