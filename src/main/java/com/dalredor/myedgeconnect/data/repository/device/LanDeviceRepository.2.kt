package com.dalredor.myedgeconnect.data.repository.device

import com.dalredor.myedgeconnect.entities.Device

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.HashMap
import java.util.concurrent.TimeUnit

const val BROADCAST_DELAY = 5000L
/**
 * Evaluates to 1500.
 */
const val BROADCAST_OFFLINE_DELTA = 5000L - 3500L
/**
 * Emits every received device marked online. If the same serial number is not received again
 * within timeout, the same object is emitted once more marked offline.
 */
fun Observable<Device>.changeDetection(timeout: Long, unit: TimeUnit): Observable<Device> {
    return Observable.create { o ->
        val disposables = HashMap<String?, Disposable>()
        val sub = subscribe({
            // Cancels the pending offline timer for this serial, so only the latest broadcast can
            // mark it offline.
            disposables[it.serialNumber]?.dispose()
            disposables[it.serialNumber!!] = Observable
                .timer(timeout, unit)
                .subscribe { _ ->
                    it.online = false
                    o.onNext(it)
                }
            // assume that device is online in case of received broadcast
            it.online = true
            o.onNext(it)
        }, {
            o.onError(it)
        }, {
            o.onComplete()
        })
        // Disposes the upstream and every pending timer.
        o.setCancellable {
            sub.dispose()
            for (d in disposables.values) {
                d.dispose()
            }
        }
    }
}
