/*
 * Runs FilterUseCase on the computation scheduler and pushes each filtered list to one shared
 * stream that observers read through filterDevices.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.util.Utils

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class WrapperFilterUseCase {
    private val filteredDevices: PublishSubject<ArrayList<Device>> = PublishSubject.create()

    val filterDevices: Observable<ArrayList<Device>>
        get() = filteredDevices

    /**
     * Nothing runs until the returned Completable is subscribed. Results reach only those
     * filterDevices subscribers already listening, because PublishSubject does not replay.
     */
    fun applyFilter(list: List<Device>, text: String?): Completable {
        return Utils.Observables.getObservableNonNullComputationalFrom(
            FilterUseCase(
                list,
                text
            )
        )
            .doOnNext { filteredList: ArrayList<Device> ->
                filteredDevices.onNext(
                    filteredList
                )
            }
            .ignoreElements()
    }
}
