/*
 * Holds a certificate definition's id, name and category. It is filled from a stored map through
 * instanceFromMap, or passed between Android components as a Parcelable. The parcel constructor
 * reads the three strings in the order writeToParcel writes them, so the two must change together.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CTCertificateDefinition() : Parcelable {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName( NAME)
    var name: String? = null

    @SerializedName(CATEGORY)
    var category: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        category = parcel.readString()
    }

    /**
     * With a null dest nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeString(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTCertificateDefinition> {

        const val NAME = "name"
        const val CATEGORY = "category"

        fun instanceFromMap( values: HashMap<String, *>) : CTCertificateDefinition {
            val model = CTCertificateDefinition()

            // Each `as String?` gives null for a missing key and throws for a value that is not a
            // string.
            model.id = values["_id"] as String?
            model.name = values[NAME] as String?
            model.category = values[CATEGORY] as String?
            return model
        }

        override fun createFromParcel(parcel: Parcel): CTCertificateDefinition {
            return CTCertificateDefinition(parcel)
        }

        override fun newArray(size: Int): Array<CTCertificateDefinition?> {
            return arrayOfNulls(size)
        }
    }
}
