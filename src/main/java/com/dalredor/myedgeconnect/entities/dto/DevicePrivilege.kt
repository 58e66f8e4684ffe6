/*
 * Gson maps a privilege record (its id, device id and privilege type) onto nullable fields.
 */
package com.dalredor.myedgeconnect.entities.dto

import com.google.gson.annotations.SerializedName

class DevicePrivilege {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("device_id")
    var deviceId: Int? = null

    @SerializedName("privilege")
    var privilege: PrivilegeType? = null
}
