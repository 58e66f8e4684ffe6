/*
 * Produces a two-entry map for opening a device. "url" holds the repository's device URL.
 * "is_old_version" holds "true" or "false", taken from the API version DeviceApiVersion picks for
 * the device.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.content.Context
import com.dalredor.myedgeconnect.data.repository.device.DeviceApiVersion
import com.dalredor.myedgeconnect.domain.use_cases.interfaces.DataAccessUseCase
import com.dalredor.myedgeconnect.entities.Device
import java.util.HashMap

class BuildUrlUseCase(
    context: Context,
    var device: Device
) :
    DataAccessUseCase<HashMap<String, String>>(context) {
    override fun call(): HashMap<String, String> =
        HashMap<String, String>().apply {
            put(
                "url",
                repository.getDeviceUrl(device)
            )
            put(
                "is_old_version",
                DeviceApiVersion.getApi(
                    device
                ).isOld.toString()
            )
        }
}
