/*
 * Enumerates privilege levels, each with a display label, and Gson reads and writes these labels
 * as the JSON values, spaces included.
 */
package com.dalredor.myedgeconnect.entities.dto

import com.google.gson.annotations.SerializedName

enum class PrivilegeType constructor(val label: String) {

    @SerializedName("Connect to Devices")
    ConnectToDevices("Connect to Devices"),

    /**
     * Unannotated constants are serialized by name, which here equals the label.
     */
    Dashboard("Dashboard"),

    Reports("Reports"),

    Analyze("Analyze"),

    @SerializedName("Tech Support")
    TechSupport("Tech Support"),

    @SerializedName("External")
    External("External"),

    @SerializedName("Admin")
    Admin("Admin"),

    @SerializedName("Super")
    Super("Super");
}
