/*
 * Holds id, name and category for a certificate definition entry, built from a string map or from
 * a parcel. instanceFromMap takes a HashMap of strings, so no casts are needed and a missing key
 * simply yields null.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CTCertificateDefinitionList() : Parcelable {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName( NAME)
    var name: String? = null

    @SerializedName(CATEGORY)
    var category: String? = null

    /**
     * The read order of id, name and category must match writeToParcel, because a parcel holds no
     * field names.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        category = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(name)
        dest?.writeString(category)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTCertificateDefinitionList> {

        const val NAME = "name"
        const val CATEGORY = "category"

        /**
         * The map is typed as strings, so a caller with mixed-type values must convert them first.
         */
        fun instanceFromMap( values: HashMap<String, String>) : CTCertificateDefinitionList {
            val model = CTCertificateDefinitionList()

            model.id = values["_id"]
            model.name = values[NAME]
            model.category = values[CATEGORY]
            return model
        }

        override fun createFromParcel(parcel: Parcel): CTCertificateDefinitionList {
            return CTCertificateDefinitionList(parcel)
        }

        override fun newArray(size: Int): Array<CTCertificateDefinitionList?> {
            return arrayOfNulls(size)
        }
    }
}
