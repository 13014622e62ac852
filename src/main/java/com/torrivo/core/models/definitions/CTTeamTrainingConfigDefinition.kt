/*
 * Holds a team's training setting, whether self training is allowed, and carries it through Gson,
 * Android parcels and maps. The parcel constructor reads the id and then the flag, the same order
 * writeToParcel writes them.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class CTTeamTrainingConfigDefinition() : Parcelable {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName(ALLOW_SELF_TRAINING)
    var allowSelfTraining: Boolean = true

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        allowSelfTraining = parcel.readBoolean()
    }

    /**
     * A null destination writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeBoolean(allowSelfTraining)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CTTeamTrainingConfigDefinition> {
        override fun createFromParcel(parcel: Parcel): CTTeamTrainingConfigDefinition {
            return CTTeamTrainingConfigDefinition(parcel)
        }

        override fun newArray(size: Int): Array<CTTeamTrainingConfigDefinition?> {
            return arrayOfNulls(size)
        }

        fun instanceFromMap(values: HashMap<String, *>): CTTeamTrainingConfigDefinition {
            val definition = CTTeamTrainingConfigDefinition()
            // Unlike the field default, this path requires both keys: a missing or null value
            // makes the cast to String or Boolean throw.
            definition.id = values["_id"] as String
            definition.allowSelfTraining = values[ALLOW_SELF_TRAINING] as Boolean
            return definition
        }

        const val ALLOW_SELF_TRAINING = "allowSelfTraining"

    }
}
