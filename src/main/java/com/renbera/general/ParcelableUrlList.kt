/*
 * Writes the URL list to a parcel as a string list, and CREATOR reads it back in the same order; a
 * null list from config or parcel becomes empty.
 */
package com.renbera.general

import android.os.Parcel
import android.os.Parcelable

/** A url list feature's addresses, handed to its screen as an extra. */
class ParcelableUrlList(val urls: List<String>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeStringList(urls)

    override fun describeContents() = 0

    companion object {
        @JvmStatic
        fun fromConfigUrlList(urlList: List<String>?) = ParcelableUrlList(urlList ?: emptyList())

        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableUrlList> {
            override fun createFromParcel(parcel: Parcel) = ParcelableUrlList(parcel.createStringArrayList() ?: emptyList())
            override fun newArray(size: Int) = arrayOfNulls<ParcelableUrlList>(size)
        }
    }
}
