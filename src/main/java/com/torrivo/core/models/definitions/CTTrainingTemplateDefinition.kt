/*
 * Holds a training template's id and name, filled either by Gson through the serialized names or
 * by hand from a map using the same keys.
 */
package com.torrivo.core.models.definitions

import com.google.gson.annotations.SerializedName

class CTTrainingTemplateDefinition {
    @SerializedName("_id")
    var id: String? = null

    @SerializedName(NAME)
    var name: String? = null

    companion object {
        const val NAME = "name"
        /**
         * Missing keys leave fields null, but a value that is not a String throws
         * ClassCastException.
         */
        fun instanceFromMap(values: HashMap<String, *>): CTTrainingTemplateDefinition {
            val instance = CTTrainingTemplateDefinition()
            instance.id = values["_id"] as String?
            instance.name = values[NAME] as String?
            return instance
        }
    }
}
