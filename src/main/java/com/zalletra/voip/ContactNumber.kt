/*
 * Describes a dialable contact (type, internal and formatted numbers, optional tag) that travels
 * either as a "tel:" URL string or as a Parcel. serialize writes pipe-separated key:value fields,
 * and deserialize reads them back. A string without a pipe is treated as a plain number and built
 * through PhoneHelper. The parcel form writes a 0 or 1 flag before the tag name, and CREATOR must
 * read the fields in that same order.
 */
package com.zalletra.voip

import android.os.Parcel
import android.os.Parcelable
import com.zalletra.trimToNull

data class ContactNumber(val type: ContactType,
                         val internalNumber: String,
                         val formattedNumber: String,
                         val tag: ContactTag?
) : Parcelable {

    fun serialize(): String {
        // Example: type External, no tag, i "123", f "12 3" gives "type:External|tag:|i:123|f:12
        // 3".
        return "type:$type|tag:${tag ?: ""}|i:$internalNumber|f:$formattedNumber"
    }

    override fun toString(): String {
        return "$type[$internalNumber / $formattedNumber]"
    }

    /**
     * Strips all whitespace, including inside the formatted number, so "f:12 3" becomes "f:123" in
     * the URL.
     */
    fun url() = "tel:${serialize().replace(Regex("\\s*"), "")}"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(type.name)
        parcel.writeString(internalNumber)
        parcel.writeString(formattedNumber)
        if (tag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(tag.name)
        }
    }

    companion object {
        fun deserialize(string: String, phoneHelper: PhoneHelper): ContactNumber {
            return if (string.contains("|")) {

                // Each field splits at its first colon only, so values may contain colons. Blank
                // values become null. A repeated key keeps its last value.
                val pairs: Map<String, String?> = string.split("|").map { it.split(":", limit = 2) }.associate { it[0] to it.getOrNull(1)?.trimToNull() }
                val type = ContactType.valueOf(pairs["type"] ?: throw IllegalArgumentException("Type is null!"))
                val i: String = pairs["i"] ?: ""
                val f: String = pairs["f"] ?: ""
                // A tag written as the empty "tag:" comes back null here. An unknown tag name
                // makes valueOf throw.
                val tag = pairs["tag"]?.let { ContactTag.valueOf(it) }
                ContactNumber(type, i, f, tag)

            } else {
                // Plain number: "PBX:"-prefixed internal number or external number
                if (string.startsWith("PBX:")) {
                    // Drops the "PBX:" prefix, e.g. "PBX:205" becomes InternalContact("205").
                    phoneHelper.InternalContact(string.drop(4))
                } else {
                    phoneHelper.ExternalContact(string)
                }
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ContactNumber> = object : Parcelable.Creator<ContactNumber> {
            override fun createFromParcel(parcel: Parcel): ContactNumber {
                // Reads in the writeToParcel order. The int flag decides whether a tag name
                // follows.
                return ContactNumber(
                        ContactType.valueOf(parcel.readString()),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) ContactTag.valueOf(parcel.readString()) else null
                )
            }

            override fun newArray(size: Int): Array<ContactNumber?> {
                return arrayOfNulls(size)
            }
        }
    }
}
