/*
 * Contract for filtering, refreshing and clearing a device list, and for streams of devices,
 * single-device state updates and connection errors.
 */
package com.dalredor.myedgeconnect.domain.use_cases.interfaces

import com.dalredor.myedgeconnect.entities.Device

import io.reactivex.Observable

interface DeviceUseCase {
    fun applyFilter(filter: String?)
    fun refresh()
    fun clear()
    fun getDevices(): Observable<List<Device>>
    fun getUpdatedStateDevice(): Observable<Device>
    fun getConnectionError(): Observable<Throwable>
}
