/*
 * Minimal category record that carries only a name, filled from a Couchbase map by toModel or
 * carried through a Parcel. TYPE has the same value as CTCategory.TYPE, so both classes tag
 * documents as _fh_category.
 */
package com.torrivo.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase

class CTCategoryList() : CTBase(), Parcelable {
    init {
        type = TYPE
    }

    @SerializedName(NAME)
    var name: String? = null

    /**
     * Only name is restored from the Parcel, matching the single value writeToParcel writes.
     * CTBase properties are not carried.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
    }

    override fun toModel(values: HashMap<String, Any>): CTCategoryList {
        super.initializeBaseProperties(values)

        // A missing name key leaves name unchanged.
        values.get(NAME)?.let {
            name = it as String
        }

        return this
    }

    companion object CREATOR : Parcelable.Creator<CTCategoryList> {
        const val TYPE: String = "_fh_category"
        const val NAME: String = "name"
        const val TEAM_DETAILS: String = "team"
        const val IS_DELETED: String = "isDeleted"
        const val STATUS: String = "status"
        const val VERSION: String = "version"

        override fun createFromParcel(parcel: Parcel): CTCategoryList {
            return CTCategoryList(parcel)
        }

        override fun newArray(size: Int): Array<CTCategoryList?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
