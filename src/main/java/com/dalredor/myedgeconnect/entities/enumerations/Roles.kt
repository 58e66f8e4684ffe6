/*
 * Defines roles and checks a list of role strings for the Super title.
 */
package com.dalredor.myedgeconnect.entities.enumerations

import com.google.gson.annotations.SerializedName

enum class Roles constructor(val title: String){

    @SerializedName("Super")
    SUPER("Super"),

    @SerializedName("")
    OTHER(""),
    ;


    companion object{
        /**
         * Null or empty lists give false, and matching is exact and case-sensitive, so "super"
         * does not count.
         */
        fun hasSuperRole(roles: List<String>?) : Boolean {
            return if(roles.isNullOrEmpty()) false else roles.contains(SUPER.title)
        }
    }
}
