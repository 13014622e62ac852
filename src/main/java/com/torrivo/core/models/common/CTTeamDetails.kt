/*
 * Team identity (id, name, tag) that can pass between Android components as a Parcelable, be built
 * from a map, or be written out as an org.json JSONObject. The companion object is the Parcelable
 * CREATOR, so the key constants and instanceFromMap live on it. The parcel constructor reads the
 * fields in the same order that writeToParcel writes them: id, name, tag.
 */
package com.torrivo.core.models.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

class CTTeamDetails() : Parcelable {

    companion object CREATOR : Parcelable.Creator<CTTeamDetails> {
        const val NAME = "name"
        const val TAG = "tag"

        /**
         * Uses nullable casts, so a missing key gives null, but a present value that is not a
         * String still throws ClassCastException.
         */
        fun instanceFromMap(values: HashMap<String, *>): CTTeamDetails {
            val ctTeamDetails = CTTeamDetails()
            ctTeamDetails.id = values["_id"] as String?
            ctTeamDetails.name = values[NAME] as String?
            ctTeamDetails.tag = values[TAG] as String?
            return ctTeamDetails
        }

        override fun createFromParcel(parcel: Parcel): CTTeamDetails {
            return CTTeamDetails(parcel)
        }

        override fun newArray(size: Int): Array<CTTeamDetails?> {
            return arrayOfNulls(size)
        }
    }

    @SerializedName("_id")
    var id: String? = null

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(TAG)
    var tag: String? = null

    /**
     * The read order must match writeToParcel. Changing either one alone would load values into
     * the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        tag = parcel.readString()
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject().apply {
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // output instead of being written as JSON null.
        put("_id", id)
        put(NAME, name)
        put(TAG, tag)
    }

    /**
     * True if any of the three fields is null. Empty strings count as present.
     */
    fun isInvalid(): Boolean = id == null || name == null || tag == null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(tag)
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (tag?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean =
        if (other !is CTTeamDetails) false else other.id == id && other.name == name && other.tag == tag
}
