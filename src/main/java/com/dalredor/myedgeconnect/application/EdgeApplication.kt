/*
 * Sets up the application: keeps a weak reference to the application context, registers
 * foreground/background detection with itself as listener, and obtains the refresh-token timer use
 * case. Foreground and background transitions toggle the use case's isInForeground and register or
 * unregister network monitoring, whose callback forwards internet availability into
 * hasInternetAccess.
 */
package com.dalredor.myedgeconnect.application

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory
import com.dalredor.myedgeconnect.domain.use_cases.interfaces.RefreshTokenTimerUseCase
import com.dalredor.myedgeconnect.util.Utils
import java.lang.ref.WeakReference

class EdgeApplication : Application(), EdgeActivityLifecycleCallbacks.LifecycleCallback {
    companion object {
        /**
         * Assigned in onCreate and null before then; the weak reference does not keep the context
         * alive.
         */
        var context: WeakReference<Context>? = null
            private set
    }

    private val networkCallback: Utils.NetworkUtils.InternalNetworkCallback = object : Utils.NetworkUtils.InternalNetworkCallback() {
        override fun internetAccess(available: Boolean) {
            useCase?.hasInternetAccess = available
        }
    }

    private var useCase: RefreshTokenTimerUseCase? = null

    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        context = WeakReference(applicationContext)
        registerActivityLifecycleCallbacks(EdgeActivityLifecycleCallbacks(this))

        useCase = UseCaseFactory.getInstance(this).getRefreshTokenTimerUseCase()
    }

    override fun onForeground() {
        useCase?.isInForeground = true
        Utils.NetworkUtils.registerNetwork(this, networkCallback)
    }

    override fun onBackground() {
        useCase?.isInForeground = false
        Utils.NetworkUtils.unregisterNetwork(this, networkCallback)
    }
}
