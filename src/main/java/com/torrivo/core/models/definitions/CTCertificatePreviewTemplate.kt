/*
 * Holds a preview template's id and name, built from a map or from a parcel. In the parcel the two
 * strings are written and read in the order id, then name.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CTCertificatePreviewTemplate() : Parcelable {

    @SerializedName(ID)
    var id: String? = null

    @SerializedName(NAME)
    var name: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTCertificatePreviewTemplate> {

        const val ID = "id"
        const val NAME = "name"

        fun instanceFromMap( values: HashMap<String, Any> ) : CTCertificatePreviewTemplate {

            val model = CTCertificatePreviewTemplate()

            // These casts are to non-null String, so a missing or null "id" or "name" throws. Note
            // the key is "id", not "_id" as in the definition classes.
            model.id = values[ID] as String
            model.name = values[NAME] as String
            return model
        }

        override fun createFromParcel(parcel: Parcel): CTCertificatePreviewTemplate {
            return CTCertificatePreviewTemplate(parcel)
        }

        override fun newArray(size: Int): Array<CTCertificatePreviewTemplate?> {
            return arrayOfNulls(size)
        }
    }
}
