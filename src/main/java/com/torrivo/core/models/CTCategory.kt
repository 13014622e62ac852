/*
 * Category document of type _fh_category that can be filled from a Couchbase value map through
 * toModel, serialized by Gson through its SerializedName keys, and passed between Android
 * components as a Parcelable. toModel and the Parcel constructor each set name, team details,
 * isDeleted, status and version. Only toModel also fills the CTBase properties.
 */
package com.torrivo.core.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails

class CTCategory() : CTBase(), Parcelable {
    init {
        type = TYPE
    }

    @SerializedName(IS_DELETED)
    private var isDeleted: Boolean? = null

    @SerializedName("team")
    var teamDetails: CTTeamDetails? = null

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(STATUS)
    var status: Int? = null

    @SerializedName(VERSION)
    var version: Int? = null

    /**
     * Reads the fields in the exact order writeToParcel writes them. readValue returns a boxed
     * value or null, and as? turns anything else into null.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        teamDetails = parcel.readParcelable<CTTeamDetails>(CTTeamDetails::class.java.classLoader)
        isDeleted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        status = parcel.readValue(Int::class.java.classLoader) as? Int
        version = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun toModel(values: HashMap<String, Any>): CTCategory {
        super.initializeBaseProperties(values)

        values.get(NAME)?.let {
            name = it as String
        }

        // The team entry is mapped onto teamDetails through its serialized field names.
        values.get(TEAM_DETAILS)?.let {
            val gson = Gson()
            teamDetails = gson.fromJson(gson.toJsonTree(it), CTTeamDetails::class.java)
        }

        values.get(IS_DELETED)?.let {
            isDeleted = it as Boolean
        }

        values.get(STATUS)?.let {
            // Numbers are expected as Long in the map, so 3L becomes 3. Another numeric type
            // throws ClassCastException, and a value over Int.MAX_VALUE wraps on toInt.
            status = (it as Long).toInt()
        }

        values.get(VERSION)?.let {
            version = (it as Long).toInt()
        }

        return this
    }

    fun isDeleted(): Boolean? {
        return isDeleted
    }

    fun setDeleted(deleted: Boolean?) {
        isDeleted = deleted
    }


    companion object CREATOR : Parcelable.Creator<CTCategory> {
        const val TYPE: String = "_fh_category"
        const val NAME: String = "name"
        const val TEAM_DETAILS: String = "team"
        const val IS_DELETED: String = "isDeleted"
        const val STATUS: String = "status"
        const val VERSION: String = "version"

        override fun createFromParcel(parcel: Parcel): CTCategory {
            return CTCategory(parcel)
        }

        override fun newArray(size: Int): Array<CTCategory?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Writes only these five fields, the nullable ones through writeValue so that null survives
     * the round trip. The Parcel constructor must read them back in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeParcelable(teamDetails, flags)
        parcel.writeValue(isDeleted)
        parcel.writeValue(status)
        parcel.writeValue(version)
    }

    override fun describeContents(): Int {
        return 0
    }
}
