/*
 * Models a device reached over the local network, built either from a JSON object or from a
 * Parcel. Visibility is derived from the state unless a value is passed explicitly.
 */
package com.dalredor.myedgeconnect.entities

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONException
import org.json.JSONObject

/**
 * A device whose state is exactly one of these strings gets visible = false by default.
 */
private val ignoreState: List<String> = listOf("backup", "init")

/**
 * Class to store lan device information
 */
data class LanDevice(
        override val name: String,
        override val serialNumber: String,
        override val type: String,
        override val softVersion: String,
        override val url: String,
        val state: String,
        val visible: Boolean = !ignoreState.contains(state),
        override var online: Boolean = true,
        override val reportingEnable: Boolean = false)
    : Device, Parcelable {
    // Fixed to true, so isComparableTo never matches a LanDevice against a device reporting isLan
    // false.
    override val isLan: Boolean = true

    // Throws JSONException when any of name, serialNumber, device, softVer or url is missing,
    // while state is read optionally. online keeps its default of true and reportingEnable its
    // default of false.
    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject): this(
            name = jsonObject.getString("name"),
            serialNumber = jsonObject.getString("serialNumber"),
            type = jsonObject.getString("device"),
            softVersion = jsonObject.getString("softVer"),
            url = jsonObject.getString("url"),
            state = jsonObject.optString("state"))

    // Field order here must match createFromParcel exactly. Booleans are written as 1 or 0 ints.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(name)
            writeString(serialNumber)
            writeString(type)
            writeString(softVersion)
            writeString(url)
            writeString(state)
            writeInt(if (visible) 1 else 0)
            writeInt(if (online) 1 else 0)
            writeInt(if (reportingEnable) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LanDevice>

    {
        /**
         * Reads values in writeToParcel order. visible is passed explicitly, so the stored flag is
         * restored instead of being recomputed from state.
         */
        override fun createFromParcel(parcel: Parcel): LanDevice
                = LanDevice(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0)

        override fun newArray(size: Int): Array<LanDevice?>
                = arrayOfNulls(size)
    }

}
