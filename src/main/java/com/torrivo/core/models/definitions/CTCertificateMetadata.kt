/*
 * Wraps an optional preview template for a certificate, built from a stored map or from a parcel.
 * instanceFromMap passes the nested map to CTCertificatePreviewTemplate.instanceFromMap.
 * Parcelling nests the template with writeParcelable and readParcelable.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CTCertificateMetadata() : Parcelable {

    @SerializedName(PREVIEW_TEMPLATE)
    var previewTemplate: CTCertificatePreviewTemplate? = null

    constructor(parcel: Parcel) : this() {
        // The template class's loader is passed so that readParcelable can find its CREATOR. A
        // null template written by writeParcelable reads back as null.
        previewTemplate = parcel.readParcelable(CTCertificatePreviewTemplate::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(previewTemplate, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTCertificateMetadata> {

        const val PREVIEW_TEMPLATE = "previewTemplate"

        fun instanceFromMap( values: HashMap<String, Any>) : CTCertificateMetadata {
            val model = CTCertificateMetadata()

            // A missing key leaves previewTemplate null. A value that is not a HashMap throws at
            // the cast.
            model.previewTemplate = values[PREVIEW_TEMPLATE]?.let {
                CTCertificatePreviewTemplate.instanceFromMap(it as HashMap<String, Any>)
            }
            return  model
        }

        override fun createFromParcel(parcel: Parcel): CTCertificateMetadata {
            return CTCertificateMetadata(parcel)
        }

        override fun newArray(size: Int): Array<CTCertificateMetadata?> {
            return arrayOfNulls(size)
        }
    }
}
