/*
 * Polls the server for the user's connection list and emits it with the first four characters of
 * each entry removed. Each tick calls fetchStatus synchronously, and concatMapMaybe makes the next
 * tick wait for that call to finish.
 */
package com.dalredor.myedgeconnect.data.repository.device

import android.util.Log
import com.dalredor.myedgeconnect.data.Repository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Maybe
import io.reactivex.Observable
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

class HttpRemoteStatus(val repository: Repository = Repository.getInstance()) : RemoteStatus {
    /**
     * Polls immediately and then every 5 seconds. Ticks without a user, without an api or with a
     * failed request are dropped: a null from the callable completes its Maybe empty.
     */
    override val status: Observable<List<String>> = Observable.interval(0L, 5L, TimeUnit.SECONDS)
            .concatMapMaybe { Maybe.fromCallable<List<String>> { fetchStatus() } }

    private fun fetchStatus(): List<String>? {
        val user = repository.getUser()
        val api = repository.api

        return if (user != null && api != null) {
            try {
                api.getConnectionList(user.fullToken)
                        .execute()
                        .let { response ->
                            if (response.code() == 401) {
                                Repository.getInstance().reLogin()

                                fetchStatus()
                            } else {
                                // An entry shorter than four characters makes substring throw,
                                // which the Throwable catch turns into a dropped tick.
                                response.body()?.map { it.substring(4) } ?: emptyList()
                            }
                        }
            } catch (e: InterruptedIOException) {
                // Interrupted I/O, such as a socket timeout, still emits an empty list rather than
                // dropping the tick.
                Log.d("HttpRemoteStatus", "InterruptedIOException", e)

                emptyList()
            } catch (e: Throwable) {
                Log.e("HttpRemoteStatus", "unable to retrieve device status", e)
                FirebaseCrashlytics.getInstance().recordException(e)

                null
            }
        } else null
    }
}
