/*
 * Builds the two values a remote login handoff needs for one device. The stored user's token, the
 * device serial prefixed with "box-", a fixed response code and the user's new sub-destination go
 * into a single-quoted JSON string under "PostMessage". The user's remote destination goes under
 * "RemoteDestination".
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.content.Context
import com.dalredor.myedgeconnect.domain.use_cases.interfaces.DataAccessUseCase
import com.dalredor.myedgeconnect.entities.Device
import java.util.HashMap

class BuildLogInTransferUserCase(context: Context, var device: Device) :
    DataAccessUseCase<HashMap<String, String>>(context) {
    override fun call(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        val user = repository.getUser()
        repository.getEnvironment()

        val script = String.format(
            "'{\"token\":\"%s\", \"serial\":\"box-%s\", \"responseCode\":\"%s\", \"host\": \"${user?.newSubDestination}\"}'",
            user?.token,
            device.serialNumber,
            "1234"
        )

        map["PostMessage"] = script
        // An empty string is stored when there is no user or no remote destination.
        map["RemoteDestination"] = user?.remoteDestination ?: ""

        return map
    }
}
