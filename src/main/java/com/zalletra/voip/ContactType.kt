/*
 * Enum of contact kinds, parcelled as the constant's name. Reordering constants does not change
 * the parcel form, but renaming one breaks valueOf when reading older data.
 */
package com.zalletra.voip

import android.os.Parcel
import android.os.Parcelable

enum class ContactType : Parcelable {
    ZalleTraPhone, External, Internal;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactType> = object : Parcelable.Creator<ContactType> {
            override fun createFromParcel(parcel: Parcel): ContactType {
                return ContactType.valueOf(parcel.readString())
            }

            override fun newArray(size: Int): Array<ContactType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
