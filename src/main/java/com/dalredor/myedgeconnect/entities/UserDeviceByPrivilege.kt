/*
 * Pairs a user id with a privilege label; the secondary constructor requires a non-null user id.
 */
package com.dalredor.myedgeconnect.entities

import com.dalredor.myedgeconnect.entities.dto.PrivilegeType

data class UserDeviceByPrivilege(val userId: Int, val privilege: String) {
    constructor(user: User, privilegeType: PrivilegeType) : this(user.uId!!, privilegeType.label)
}
