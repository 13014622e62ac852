/*
 * Identifies an employee by id, name and team id, and compares employees by value; it travels
 * through Gson, Android parcels and maps. The parcel constructor reads id, name and teamId in the
 * same order writeToParcel writes them. Changing one of these orders without the other mixes up
 * the fields.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class CTEmployeeDefinition() : Parcelable {

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(TEAM_ID)
    var teamId: String? = null

    @SerializedName("_id")
    var id: String? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        teamId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(teamId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other is CTEmployeeDefinition) {
            // Equality uses the same three fields that hashCode combines, which keeps equal
            // objects hashing alike.
            return other.id == this.id
                    && other.name == this.name
                    && other.teamId == this.teamId
        }
        return false
    }

    override fun hashCode(): Int {
        // Each null field counts as 0, and each step multiplies by 31. For id "a" with both other
        // fields null, the result is 97 × 31 × 31 = 93217.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (teamId?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<CTEmployeeDefinition> {
        override fun createFromParcel(parcel: Parcel): CTEmployeeDefinition {
            return CTEmployeeDefinition(parcel)
        }

        override fun newArray(size: Int): Array<CTEmployeeDefinition?> {
            return arrayOfNulls(size)
        }

        fun instanceFromMap(values: HashMap<String, *>): CTEmployeeDefinition {
            val definition = CTEmployeeDefinition()
            // Absent keys leave their fields null, but a present value that is not a String makes
            // its cast throw.
            definition.id = values["_id"] as String?
            definition.name = values[NAME] as String?
            definition.teamId = values[TEAM_ID] as String?
            return definition
        }

        const val NAME = "name"
        const val TEAM_ID = "teamId"
    }
}
