/*
 * Builds the HTTPS address for opening a device's web interface, in one of two layouts chosen by
 * enum entry. getUrl trims the device's software version and passes user, device and that version
 * to the entry's builder lambda. V1 routes through remote.html and carries serial, host and token
 * as query parameters, while V2 puts the interface path straight after the remote host.
 */
package com.dalredor.myedgeconnect.data.repository.device

import android.net.Uri
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.User

enum class ApiVersion(val isOld: Boolean, private val urlBuilder: (User, Device, String) -> String) {
    V1(true, { user: User, device: Device, softVersion: String ->
        Uri.Builder()
                .scheme("https")
                .authority(user.remoteDestination)
                .appendPath("remote.html")
                .appendQueryParameter("isMobileApp", "true")
                .appendQueryParameter("serial", "box-${device.serialNumber}")
                .appendQueryParameter("host", user.newSubDestination)
                .appendQueryParameter("token", user.token).apply {
                    appendQueryParameter("path", "${device.deviceType.title.toUpperCase()}-interface-$softVersion")
                }
                .build()
                .toString()
    }),
    V2(false, { user: User, device: Device, softVersion: String ->
        Uri.Builder()
                .scheme("https")
                .authority(user.remoteDestination)
                .appendPath("${device.deviceType.title.toUpperCase()}-interface-$softVersion")
                .build()
                .toString()
    })
    ;

    fun getUrl(user: User, device: Device): String {
        // Keeps the part before the first dash, so "2.4-beta" gives "2.4"; split always yields at
        // least one element, so "0" is used only when softVersion is null.
        val softVersion: String =
                device.softVersion?.split('-')?.getOrNull(0)
                        ?: "0"

        return urlBuilder(user, device, softVersion)
    }
}
