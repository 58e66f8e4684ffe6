/*
 * Describes a remote device read from JSON through Gson serialized names, and lets it travel in an
 * Android Parcel. The constructor properties implement Device, and writeToParcel writes them in
 * the order Creator reads them back. A device rebuilt from a parcel therefore has every body
 * field, such as the ids, site and license values, set to null.
 */
package com.dalredor.myedgeconnect.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RemoteDevice(
    @SerializedName("device_name") override val name: String?,
    @SerializedName("device_serial_number") override val serialNumber: String?,
    override val type: String,
    @SerializedName("soft_version") override val softVersion: String,
    override var online: Boolean = false,
    @SerializedName("device_reporting_enable") override val reportingEnable: Boolean
) : Device, Parcelable {
    /**
     * Always true and declared in the body, so it is left out of equals, hashCode, copy and the
     * parcel.
     */
    override val isRemote: Boolean = true

    @SerializedName("device_id")
    var deviceId: Int? = null

    @SerializedName("customer_id")
    var cId: Int? = null

    @SerializedName("id")
    var mId: Int? = null

    @SerializedName("master_serial_number")
    var masterSerialNumber: String? = null

    @SerializedName("device_site_name")
    var siteName: String? = null

    @SerializedName("customer_site_id")
    var cSiteId: Int? = null

    @SerializedName("num_rooms")
    var numRooms: Int? = null

    @SerializedName("license_key")
    var licenseKey: String? = null

    @SerializedName("license_status")
    var licenseStatus: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(serialNumber)
        parcel.writeString(type)
        parcel.writeString(softVersion)
        // Booleans are written as 1 or 0, and Creator turns any nonzero int back into true.
        parcel.writeInt(if (online) 1 else 0)
        parcel.writeInt(if (reportingEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Only the constructor properties are parceled, in the order written by writeToParcel
    class Creator : Parcelable.Creator<RemoteDevice> {
        override fun createFromParcel(parcel: Parcel): RemoteDevice {
            // The non-null asserts on the third and fourth reads hold because type and softVersion
            // are non-null, so writeToParcel always writes real strings there.
            return RemoteDevice(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<RemoteDevice?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoteDevice> = Creator()
    }
}
