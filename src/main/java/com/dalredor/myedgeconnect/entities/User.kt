/*
 * Holds a user whose fields Gson fills from JSON, using the field name wherever no SerializedName
 * is given. The role checks all read the roles list and treat a null list as holding no role.
 */
package com.dalredor.myedgeconnect.entities

import com.dalredor.myedgeconnect.entities.dto.PrivilegeType
import com.dalredor.myedgeconnect.entities.enumerations.Roles
import com.google.gson.annotations.SerializedName

class User {

    @SerializedName("customer_id")
    var cId: Int? = null

    @SerializedName("name_first")
    var name: String? = null

    @SerializedName("name_last")
    var lastName: String? = null

    @SerializedName("id")
    var uId: Int? = null

    var username: String? = null

    var password: String? = null

    @SerializedName("user_roles")
    var roles: ArrayList<String>? = null

    var subDestination: String? = null

    var newSubDestination: String? = null

    var remoteDestination: String? = null

    var token: String? = null


    /**
     * Prefixes the stored token with the Bearer scheme.
     */
    val fullToken get() = "Bearer " + token

    fun getCredential() = Credential(username, password)

    fun isUserSuper(): Boolean {
        return Roles.hasSuperRole(roles)
    }

    fun isTechSupport(): Boolean {
        return roles?.contains(PrivilegeType.TechSupport.label) ?: false
    }

    fun hasFullDeviceList(): Boolean {
        // True when roles holds the TechSupport label or the Admin label. Elvis binds tighter than
        // ||, so each side falls back to false on its own.
        return roles?.contains(PrivilegeType.TechSupport.label) ?: false || roles?.contains(PrivilegeType.Admin.label) ?: false
    }
}
