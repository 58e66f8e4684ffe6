/*
 * Runs one shared token-refresh loop that works only while the app is in the foreground and has
 * internet access. Setting either flag on the base class calls evaluate, which starts or stops the
 * loop. In the loop, RefreshTokenUseCase runs, and each time it completes, repeatWhen resubscribes
 * after token_refresh_time seconds. A false result schedules a re-login after short_refresh__time,
 * and a true one sends the token update broadcast. Stopping disposes the loop and closes the
 * repository.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.content.Context

import com.dalredor.myedgeconnect.data.Repository
import com.dalredor.myedgeconnect.domain.R
import com.dalredor.myedgeconnect.util.Utils
import com.dalredor.myedgeconnect.util.Variables

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class RefreshTokenTimerUseCase private constructor(context: Context) :
    com.dalredor.myedgeconnect.domain.use_cases.interfaces.RefreshTokenTimerUseCase() {
    private var subscription: Disposable? = null
    /**
     * True from start until stop; takeWhile reads it on each emission, and evaluate uses it to
     * avoid starting a second loop.
     */
    private var repeat: Boolean = false
    private var contextReference: WeakReference<Context> = WeakReference(context)

    companion object {
        private var instance: RefreshTokenTimerUseCase? = null

        // Later calls return the first instance; its context is replaced once it was collected.
        fun getInstance(context: Context): RefreshTokenTimerUseCase {
            instance = if (instance == null) {
                RefreshTokenTimerUseCase(context)
            } else instance
            if (instance?.contextReference?.get() == null) {
                instance?.contextReference = WeakReference(context)
            }
            return instance!!
        }
    }

    /**
     * On success the broadcast is sent here, so callers outside the loop also trigger it.
     */
    override fun reLogIn(): Observable<Boolean> {
        return Utils.Observables.getObservableNullableFrom(ReLogInUseCase(context))
            .doOnNext {
                if (it) {
                    Variables.Broadcast.sendTokenUpdateBroadcast(context)
                }
            }
    }

    private fun startRefreshing() {
        // Set before subscribing, so the first result passes takeWhile instead of ending the loop
        // at once.
        repeat = true
        subscription =
            Utils.Observables.getObservableNullableFrom(RefreshTokenUseCase(context))
                .repeatWhen { complete ->
                    complete.delay(
                        context.resources.getInteger(R.integer.token_refresh_time).toLong(),
                        TimeUnit.SECONDS
                    )
                }
                .takeWhile { repeat }
                .switchMap {
                    // switchMap drops a pending re-login timer when the next refresh result
                    // arrives, so at most one re-login wait is active.
                    if (!it) {
                        reLogInTimer()
                    } else {
                        Variables.Broadcast.sendTokenUpdateBroadcast(context)
                        Observable.empty()
                    }
                }
                .subscribe()
    }

    private fun reLogInTimer(): Observable<Boolean> {
        return Utils.Observables.createTimerObservableFor(
            context.resources.getInteger(R.integer.short_refresh__time).toLong()
        )
            .switchMap {
                reLogIn()
            }
    }

    private fun stopRefreshing() {
        repeat = false
        // The flag is cleared first, so a result already in flight is cut off by takeWhile as well
        // as by the dispose.
        subscription?.dispose()
        Repository.getInstance().close()
    }

    /**
     * Throws if the context has been collected; getInstance replaces it with a live one.
     */
    private val context: Context get() = contextReference.get()!!
    /**
     * Refreshing runs while the app is in the foreground and has internet access, and stops when
     * either ends; a running timer is not started again.
     */
    override fun evaluate() {
        if (isInForeground && hasInternetAccess) {
            if (!repeat) startRefreshing()
        } else if (repeat) {
            stopRefreshing()
        }
    }
}
