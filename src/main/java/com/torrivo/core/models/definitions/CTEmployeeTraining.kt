/*
 * Reads a training's id and template name from a map or through Gson.
 */
package com.torrivo.core.models.definitions

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class CTEmployeeTraining {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("templateName")
    var templateName: String? = null

    companion object {
        fun instanceFromMap(values: HashMap<String, *>): CTEmployeeTraining {
            val rt = CTEmployeeTraining()

            // Both keys are required: a missing or non-String value makes the cast throw.
            rt.templateName = values[TEMPLATE_NAME] as String

            rt.id = values["_id"] as String

            return rt
        }

        const val TEMPLATE_NAME = "templateName";
    }
}
