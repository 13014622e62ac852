/*
 * Pairs an attachment id with a file name and compares links by value; links travel through Gson,
 * Android parcels and plain maps. The parcel constructor reads the two strings in the order
 * writeToParcel writes them, id first and then filename.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class CTEmployeeCertificateAttachmentLink() : Parcelable {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName(FILE_NAME)
    var filename: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        filename = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(filename)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other is CTEmployeeCertificateAttachmentLink) {
            // Two links are equal only when both id and filename match, so two links with both
            // fields null are equal.
            return other.id == this.id && other.filename == filename
        }
        return false
    }

    override fun hashCode(): Int {
        // A null id gives 0 through Kotlin's nullable hashCode, so a link with both fields null
        // hashes to 0, which agrees with equals.
        var result = id.hashCode()
        result = 31 * result + (filename?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<CTEmployeeCertificateAttachmentLink> {
        override fun createFromParcel(parcel: Parcel): CTEmployeeCertificateAttachmentLink {
            return CTEmployeeCertificateAttachmentLink(parcel)
        }

        override fun newArray(size: Int): Array<CTEmployeeCertificateAttachmentLink?> {
            return arrayOfNulls(size)
        }

        fun instanceFromMap(values: HashMap<String, *>): CTEmployeeCertificateAttachmentLink {
            val definition = CTEmployeeCertificateAttachmentLink()
            // A missing key gives null, but a present value that is not a String makes the cast
            // throw.
            definition.id = values["_id"] as String?
            definition.filename = values[FILE_NAME] as String?
            return definition
        }

        const val FILE_NAME = "filename"


    }
}
