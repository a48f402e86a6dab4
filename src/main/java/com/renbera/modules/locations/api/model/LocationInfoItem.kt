/*
 * Holds one location's details and writes them to and reads them from a Parcel by hand, so the
 * item can be put into a Bundle.
 */
package com.renbera.modules.locations.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One location; each field may be missing. Parcelable so it can travel in a fragment's arguments. */
data class LocationInfoItem(
    val name: String? = null,
    val phone: String? = null,
    val email: String? = null,
    @SerializedName("email_subject") val emailSubject: String? = null,
    val address: String? = null,
    val address2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null,
    @SerializedName("service_times") val serviceTimes: String? = null,
    val description: String? = null,
    val images: List<String>? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The eleven strings are written in constructor order, then the image list.
        // createFromParcel reads them back in exactly this order, so adding, removing or
        // reordering a field means changing both places together. writeString accepts null
        // strings.
        listOf(name, phone, email, emailSubject, address, address2, city, state, zip, serviceTimes, description)
            .forEach(dest::writeString)
        dest.writeStringList(images)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationInfoItem> {
            override fun createFromParcel(p: Parcel) = LocationInfoItem(
                p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString(),
                p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.createStringArrayList()
            )

            override fun newArray(size: Int): Array<LocationInfoItem?> = arrayOfNulls(size)
        }
    }
}
