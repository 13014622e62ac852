/*
 * Represents a certificate template: a name, a deleted flag, a form schema held as a JSONObject,
 * and an HTML body, plus session sets. toModel fills it from a raw map after the base properties
 * are set. equals and hashCode let two loaded copies be compared by content. getDefinition turns a
 * loaded template into the lightweight definition that other models, such as the preview, embed.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.definitions.CTTrainingCertificateTemplateDef
import com.torrivo.couchbasecoremodels.CbModel
import java.util.HashMap
import org.json.JSONObject

class CTTrainingCertificateTemplate() : CTBase() {

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(IS_DELETED)
    var isDeleted: Boolean? = null

    /**
     * The schema is read and written under the key rFFJson, not under the field's own name.
     */
    @SerializedName(RFF_JSON)
    var rffSchema: JSONObject? = null

    @SerializedName(HTML_STRING)
    var htmlString: String? = null

    @SerializedName(APP_SESSION)
    var appSession: Set<String>? = null

    @SerializedName(USER_SESSION)
    var userSession: Set<String>? = null

    init {
        type = TYPE
    }

    companion object {
        const val TYPE = "_fh_training_certificate_template"

        const val NAME = "name"
        const val IS_DELETED = "isDeleted"
        const val RFF_JSON = "rFFJson"
        const val HTML_STRING = "htmlString"
        const val APP_SESSION = "appSession"
        const val USER_SESSION = "userSession"
    }

    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)
        values[NAME]?.let {
            name = it as String
        }

        values[IS_DELETED]?.let {
            isDeleted = it as Boolean
        }

        values[RFF_JSON]?.let {
            // JSONObject builds its contents from the map's entries; the value must be a Map or
            // the cast fails.
            rffSchema = JSONObject(it as Map<*, *>)
        }

        values[HTML_STRING]?.let {
            htmlString = it as String
        }

        values[APP_SESSION]?.let {
            appSession = (it as ArrayList<String>).toMutableSet()
        }

        values[USER_SESSION]?.let {
            userSession = (it as ArrayList<String>).toMutableSet()
        }
        return this
    }

    /**
     * Compares the content fields, the audit fields and _id.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CTTrainingCertificateTemplate) return false
        if (other.name != this.name) return false
        if (other.isDeleted != this.isDeleted) return false
        // Schemas are compared by their serialized text. A null schema on both sides yields "null"
        // twice and counts as equal.
        if (other.rffSchema.toString() != this.rffSchema.toString()) return false
        if (other.htmlString != this.htmlString) return false
        if (other.userSession != this.userSession) return false
        if (other.appSession != this.appSession) return false
        if (other.createdAt != this.createdAt) return false
        if (other.updatedAt != this.updatedAt) return false
        if (other.createdBy != this.createdBy) return false
        if (other.updatedBy != this.updatedBy) return false
        if (other._id != this._id) return false
        return true
    }

    /**
     * Hashes only the content fields, leaving out _id and the audit fields. Objects that equals
     * accepts share those content fields, so they still get the same hash.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (isDeleted?.hashCode() ?: 0)
        result = 31 * result + (rffSchema?.toString()?.hashCode() ?: 0)
        result = 31 * result + (htmlString?.hashCode() ?: 0)
        result = 31 * result + (userSession?.hashCode() ?: 0)
        result = 31 * result + (appSession?.hashCode() ?: 0)
        return result
    }

    /**
     * The definition carries only the id and the name; every other field is dropped.
     */
    fun getDefinition(): CTTrainingCertificateTemplateDef {
        val definition = CTTrainingCertificateTemplateDef()
        definition.id = this._id
        definition.name = this.name
        return definition
    }
}
