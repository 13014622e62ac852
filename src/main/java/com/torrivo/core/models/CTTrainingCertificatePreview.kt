/*
 * Holds a preview of a training certificate: a free-form JSON payload, plus the task, team,
 * template and session sets that the preview belongs to. The caller builds it from a raw key/value
 * map through toModel. That method first fills the shared base properties and then copies each
 * known key that is present. Keys that are missing leave their fields null, so a partly filled map
 * gives a partly filled preview.
 */
package com.torrivo.core.models

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTTrainingCertificateTemplateDef
import com.torrivo.couchbasecoremodels.CbModel
import java.util.HashMap

class CTTrainingCertificatePreview() : CTBase() {

    @SerializedName(DATA)
    var data: JsonObject? = null

    @SerializedName(TASK_ID)
    var taskId: String? = null

    @SerializedName(TEAM)
    var team: CTTeamDetails? = null

    @SerializedName(PREVIEW_TEMPLATE)
    var previewTemplate: CTTrainingCertificateTemplateDef? = null

    @SerializedName(APP_SESSION)
    var appSession: Set<String>? = null

    @SerializedName(USER_SESSION)
    var userSession: Set<String>? = null

    /**
     * Sets the type discriminator on every new instance, so an object created only to call toModel
     * already carries TYPE.
     */
    init {
        type = TYPE
    }

    companion object {
        const val TYPE = "_fh_training_certificate_preview"

        const val DATA = "data"
        const val TASK_ID = "taskId"
        const val TEAM = "team"
        const val PREVIEW_TEMPLATE = "previewTemplate"
        const val APP_SESSION = "appSession"
        const val USER_SESSION = "userSession"
    }

    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)

        // Round-trip through Gson to turn the raw map into a JsonObject
        values[DATA]?.let {
            // A fresh Gson instance does each direction. Nested maps and lists become nested JSON
            // elements. A value that does not serialize to a JSON object makes fromJson fail
            // rather than leaving data null.
            data = Gson().fromJson(Gson().toJson(it), JsonObject::class.java)
        }

        values[TASK_ID]?.let {
            // The stored value must be a String; any other type fails the cast.
            taskId = it as String?
        }
        values[TEAM]?.let {
            // The team entry must be a nested map. CTTeamDetails builds its own fields from that
            // map.
            team = CTTeamDetails.CREATOR.instanceFromMap(it as HashMap<String, Any?>)
        }
        values[PREVIEW_TEMPLATE]?.let {
            previewTemplate =
                CTTrainingCertificateTemplateDef.instanceFromMap(it as HashMap<String, Any?>)
        }

        values[APP_SESSION]?.let {
            // The session arrives as a list and is kept as a set. Duplicates collapse while
            // first-seen order is kept, so ["a","b","a"] becomes {a, b}.
            appSession = (it as ArrayList<String>).toMutableSet()
        }

        values[USER_SESSION]?.let {
            userSession = (it as ArrayList<String>).toMutableSet()
        }

        return this
    }
}
