/*
 * Gson maps a JSON user_role string onto a nullable PrivilegeType.
 */
package com.dalredor.myedgeconnect.entities.dto

import com.google.gson.annotations.SerializedName

class UserRoles {

    @SerializedName("user_role")
    var userRole: PrivilegeType? = null
}
