/*
 * Holds nullable lists of devices, privileges and user roles as one transfer object.
 */
package com.dalredor.myedgeconnect.entities.dto

import com.dalredor.myedgeconnect.entities.RemoteDevice

class DeviceDTO {

    var user_device:ArrayList<RemoteDevice>? = null

    var privileges: ArrayList<DevicePrivilege>? = null

    var user_roles: ArrayList<UserRoles>? = null
}
