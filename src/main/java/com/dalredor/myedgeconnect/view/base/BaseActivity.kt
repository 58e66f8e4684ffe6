/*
 * Common base for screens. It enables vector drawables from resources, listens for local
 * force-logout and token-update broadcasts while in the foreground, saves settings on pause and
 * destroy, and disposes activity-bound subscriptions on destroy. Subclasses react to the
 * broadcasts by overriding forceLogout or tokenUpdate, and tie subscriptions to their lifetime by
 * adding them to destroyedDisposable.
 */
package com.dalredor.myedgeconnect.view.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalredor.myedgeconnect.Settings
import com.dalredor.myedgeconnect.util.Variables
import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity() {
    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so broadcasts sent while the activity is
        // paused or stopped are not delivered to it.
        LocalBroadcastManager.getInstance(this).registerReceiver(forceLogoutBroadcastReceiver, IntentFilter(Variables.Broadcast.FORCE_LOGOUT))
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenUpdateBroadcastReceiver, IntentFilter(Variables.Broadcast.TOKEN_UPDATE))
    }

    override fun onPause() {
        Settings.save(this)
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceLogoutBroadcastReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenUpdateBroadcastReceiver)
    }

    override fun onDestroy() {
        Settings.save(this)
        super.onDestroy()
        // Disposes everything added to destroyedDisposable; any disposable added to it after this
        // point is disposed at once.
        destroyedDisposable.dispose()
    }

    protected val destroyedDisposable = CompositeDisposable()

    open fun forceLogout() {}
    open fun tokenUpdate() {}

    private val forceLogoutBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) { forceLogout() }
    }
    private val tokenUpdateBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) { tokenUpdate() }
    }
}
