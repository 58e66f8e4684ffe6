/*
 * Exposes the device streams and commands of the shared Repository's DeviceService to the domain
 * layer. The three streams are captured once, when the object is built. refresh, clear and
 * applyFilter look up the service again through Repository.getInstance() on every call.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import com.dalredor.myedgeconnect.data.Repository
import com.dalredor.myedgeconnect.data.service.DeviceService
import com.dalredor.myedgeconnect.entities.Device
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class DeviceUseCase : com.dalredor.myedgeconnect.domain.use_cases.interfaces.DeviceUseCase {
    private val deviceService: DeviceService = Repository.getInstance().deviceService

    private val devices: Observable<List<Device>> = deviceService.devices

    private val connectionError: Observable<Throwable> = deviceService.connectionError

    /**
     * Only this stream is moved to the Android main thread; devices and connectionError keep the
     * service's own scheduling.
     */
    private val updatedStateDevice: Observable<Device> =
        Repository.getInstance().deviceService.update
            .observeOn(AndroidSchedulers.mainThread())

    override fun getDevices(): Observable<List<Device>> =
        devices

    override fun getConnectionError(): Observable<Throwable> =
        connectionError

    override fun getUpdatedStateDevice(): Observable<Device> =
        updatedStateDevice

    override fun refresh() = Repository.getInstance().deviceService.refresh()
    override fun clear() = Repository.getInstance().deviceService.clear()
    /**
     * Passing null goes straight to setFilter; this class does no checks of its own.
     */
    override fun applyFilter(filter: String?) = Repository.getInstance().deviceService.setFilter(filter)
}
