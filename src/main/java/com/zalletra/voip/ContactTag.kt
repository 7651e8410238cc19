/*
 * Enum of contact tags, currently a single value, parcelled as its name. writeToParcel and CREATOR
 * must stay in step, and reading a name the enum lacks makes valueOf throw.
 */
package com.zalletra.voip

import android.os.Parcel
import android.os.Parcelable

enum class ContactTag : Parcelable {
    ZalleTraPhone;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(this.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactTag> = object : Parcelable.Creator<ContactTag> {
            override fun createFromParcel(parcel: Parcel): ContactTag {
                return ContactTag.valueOf(parcel.readString())
            }

            override fun newArray(size: Int): Array<ContactTag?> {
                return arrayOfNulls(size)
            }
        }
    }
}
