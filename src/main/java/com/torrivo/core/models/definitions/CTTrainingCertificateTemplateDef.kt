/*
 * Reads a certificate template's id and name from a map or through Gson.
 */
package com.torrivo.core.models.definitions

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class CTTrainingCertificateTemplateDef {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null


    companion object {
        fun instanceFromMap(values: HashMap<String, *>): CTTrainingCertificateTemplateDef {
            val definition = CTTrainingCertificateTemplateDef()
            // A missing key leaves its field null, but a present non-String value makes the cast
            // throw.
            definition.id = values["_id"] as String?
            definition.name = values[NAME] as String?
            return definition
        }

        const val NAME = "name"
    }
}
