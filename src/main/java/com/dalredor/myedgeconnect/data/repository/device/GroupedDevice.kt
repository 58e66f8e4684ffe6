/*
 * Pairs the LAN and remote records of one device and exposes the one to use: the LAN record while
 * it is online, otherwise the remote one. set stores an incoming record and reports whether that
 * choice changed.
 */
package com.dalredor.myedgeconnect.data.repository.device

import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.LanDevice
import com.dalredor.myedgeconnect.entities.RemoteDevice

class GroupedDevice(
        var remoteDevice: RemoteDevice? = null,
        var lanDevice: LanDevice? = null
) {
    /**
     * At construction the LAN record wins even if it is offline; reading device throws if both
     * records are null.
     */
    private var internalDevice: Device? = lanDevice ?: remoteDevice

    val device: Device
        get() = internalDevice!!

    fun set(device: Device): Boolean {
        if (device.isComparableTo(internalDevice)) {
            return false
        }

        val oldInternal = internalDevice
        if (device is LanDevice) {
            val remote = remoteDevice
            internalDevice = if (device.online || remote == null) device else remote
            lanDevice = device
        } else if (device is RemoteDevice) {
            val lan = lanDevice
            internalDevice = if (lan == null || !lan.online) device else lan
            remoteDevice = device
        }

        return oldInternal != internalDevice
    }
}
