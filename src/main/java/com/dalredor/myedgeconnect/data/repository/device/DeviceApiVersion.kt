/*
 * Chooses which ApiVersion a device speaks from its type and software version. getApi takes the
 * first entry whose type equals the device's, so a device with no type matches Other, and any
 * unlisted type also falls back to Other.
 */
package com.dalredor.myedgeconnect.data.repository.device

import com.dalredor.myedgeconnect.data.Version
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.enumerations.DeviceType

enum class DeviceApiVersion(val versions: Array<Pair<Version, ApiVersion>>, val type: DeviceType? = null) {
    GSF(arrayOf(
            Version("1.1") to ApiVersion.V2
    ), DeviceType.ESF),
    Edge(arrayOf<Pair<Version, ApiVersion>>(
            Version("3") to ApiVersion.V2
    ), DeviceType.EDGE),
    Other(arrayOf<Pair<Version, ApiVersion>>(
            Version("3") to ApiVersion.V2
    ));

    /**
     * Takes the last pair whose threshold is at or below the version, so thresholds must be listed
     * in ascending order; a null version, or one below every threshold, gives V1.
     */
    fun getApiByVersion(softVersion: String?): ApiVersion {
        softVersion ?: return ApiVersion.V1

        return Version(softVersion).let { deviceSoftVersion ->
            versions.lastOrNull {
                it.first <= deviceSoftVersion
            }?.second ?: ApiVersion.V1
        }
    }

    companion object {
        fun getApi(device: Device): ApiVersion {
            return values()
                    .firstOrNull { device.deviceType == it.type }
                    ?.getApiByVersion(device.softVersion)
                    ?: Other.getApiByVersion(device.softVersion)
        }
    }
}
