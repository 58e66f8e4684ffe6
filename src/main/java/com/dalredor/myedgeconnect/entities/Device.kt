/*
 * Defines the common contract for parcelable devices. The default members make a device non-LAN,
 * non-remote, non-group and without a URL unless an implementation overrides them. deviceType is
 * derived on each read from the raw type string.
 */
package com.dalredor.myedgeconnect.entities

import android.os.Parcelable
import com.dalredor.myedgeconnect.entities.enumerations.DeviceType

interface Device
        : Parcelable
{
    val name: String?
    val type: String?
    val serialNumber: String?
    val deviceType: DeviceType
        get() = DeviceType.getTypeFor(type)
    val url: String?
        get() = null

    var online: Boolean
    val isLan: Boolean
        get() = false
    val isRemote: Boolean
        get() = false
    val isGroup: Boolean
        get() = false
    val softVersion: String?
    val reportingEnable: Boolean

    // Returns false for null. Otherwise compares serial number, software version, name, runtime
    // class, the three kind flags and online state. url, type and reportingEnable are not
    // compared, so devices differing only there count as comparable.
    fun isComparableTo(device: Device?): Boolean
    {
        return (device != null
                && this.serialNumber == device.serialNumber
                && this.softVersion == device.softVersion
                && this.name == device.name
                && device::class == this::class
                && isLan == device.isLan
                && isRemote == device.isRemote
                && isGroup == device.isGroup
                && online == device.online)
    }
}
