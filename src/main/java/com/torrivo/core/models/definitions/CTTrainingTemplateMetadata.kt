/*
 * Carries a training template's certificate flag, classroom type and roles. These can arrive from
 * Gson JSON, from a raw map through instanceFromMap, or between Android components as a
 * Parcelable. The same key constants drive both the Gson annotations and the map lookups.
 */
package com.torrivo.core.models.definitions

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class CTTrainingTemplateMetadata() : Parcelable {
    @SerializedName(GENERATE_CERTIFICATE)
    var generateCertificate = true

    @SerializedName(CLASS_ROOM_TYPE)
    var classRoomType: String? = "MULTI"

    @SerializedName(ROLES)
    var roles: List<String>? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        generateCertificate = parcel.readBoolean()
        classRoomType = parcel.readString()
        roles = parcel.createStringArrayList()
    }

    /**
     * With a null destination nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeBoolean(generateCertificate)
        dest?.writeString(classRoomType)
        // written in the format read back by createStringArrayList()
        dest?.writeStringList(roles)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR lets it serve as the Parcelable.Creator that Android looks up,
     * while also holding the JSON key constants.
     */
    companion object CREATOR : Parcelable.Creator<CTTrainingTemplateMetadata> {
        const val GENERATE_CERTIFICATE = "generateCertificate"
        const val CLASS_ROOM_TYPE = "classRoomType"
        const val ROLES = "roles"
        /**
         * A missing or null key keeps the default, so an empty map yields generateCertificate
         * true, classRoomType MULTI and roles null. A present value of the wrong type throws
         * ClassCastException, while the roles cast is unchecked, so element types are not verified
         * here.
         */
        fun instanceFromMap(values: HashMap<String, *>): CTTrainingTemplateMetadata {
            val instance = CTTrainingTemplateMetadata()
            val gson = Gson()
            Log.d("viewmodel", "training response " + gson.toJson(values))
            if (values[GENERATE_CERTIFICATE] != null) instance.generateCertificate =
                values[GENERATE_CERTIFICATE] as Boolean
            if (values[CLASS_ROOM_TYPE] != null) instance.classRoomType =
                values[CLASS_ROOM_TYPE] as String
            if (values[ROLES] != null) instance.roles = values[ROLES] as List<String>
            return instance
        }

        override fun createFromParcel(parcel: Parcel): CTTrainingTemplateMetadata {
            return CTTrainingTemplateMetadata(parcel)
        }

        override fun newArray(size: Int): Array<CTTrainingTemplateMetadata?> {
            return arrayOfNulls(size)
        }
    }
}
