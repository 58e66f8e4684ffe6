/*
 * RxJava helpers: chainable registration of disposables into containers, and collecting an
 * observable into one timed list.
 */
package com.dalredor.myedgeconnect

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import java.util.concurrent.TimeUnit

fun <T : Disposable> T.addTo(compositeDisposable: CompositeDisposable) = apply { compositeDisposable.add(this) }
fun <T : Disposable> T.setTo(serialDisposable: SerialDisposable) = apply { serialDisposable.set(this) }

fun <T> Observable<T>.bufferAndComplete(timespan: Long, unit: TimeUnit): Single<List<T>> {
    // Timeout and source errors become an empty list; first keeps only the first window's list, or
    // an empty list if none is emitted.
    return timeout(timespan, unit).buffer(timespan, unit)
        .onErrorReturn { listOf() }
        .first(listOf())
}
