/*
 * Describes a training template: its name, status, form schema, team, version, metadata, and the
 * certificates it grants. toModel fills these from a raw map once the base properties are set,
 * converting nested maps into their definition types. equals and hashCode compare templates by
 * content plus audit fields. getDefinition turns a template into the id-and-name reference that a
 * training list embeds.
 */
package com.torrivo.core.models

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTTrainingTemplateDefinition
import com.torrivo.core.models.definitions.CTTrainingTemplateMetadata
import com.torrivo.couchbasecoremodels.CbModel
import java.util.HashMap
import org.json.JSONObject

class CTTrainingTemplate() : CTBase() {

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(IS_DELETED)
    var isDeleted: Boolean? = null

    @SerializedName(RFF_SCHEMA)
    var rffSchema: JSONObject? = null

    @SerializedName(STATUS)
    var status: String? = null

    @SerializedName(TEAM_DETAILS)
    var teamDetails: CTTeamDetails? = null

    @SerializedName(VERSION)
    var version: Int? = null

    @SerializedName(CERTIFICATES)
    var certificates: List<CTCertificateDefinition>? = null

    @SerializedName(METADATA)
    var metaData: CTTrainingTemplateMetadata? = null

    init {
        type = TYPE
    }

    companion object {
        const val TYPE = "_fh_training_template"

        const val NAME = "name"
        const val METADATA = "metaData"
        const val IS_DELETED = "isDeleted"
        const val RFF_SCHEMA = "rFFSchema"
        const val STATUS = "status"
        const val TEAM_DETAILS = "team"
        const val VERSION = "version"
        const val CERTIFICATES = "certificates"

        /**
         * These are the values expected in status, which is kept as a plain String.
         */
        const val STATUS_ACTIVE = "ACTIVE"
        const val STATUS_INACTIVE = "INACTIVE"
    }

    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)
        // Logs the raw name as JSON on every parse, before any field is read.
        Log.d("viewmodel","training response " + Gson().toJson(values[NAME]))

        values[NAME]?.let {

            name = it as String?
        }

        values[METADATA]?.let {
            // Metadata must be a nested map and is parsed by the metadata type itself.
            metaData = CTTrainingTemplateMetadata.CREATOR.instanceFromMap(it as HashMap<String, Any?>)
        }

        values[IS_DELETED]?.let {
            isDeleted = it as Boolean
        }

        values[RFF_SCHEMA]?.let {
            rffSchema = JSONObject(it as Map<*, *>)
        }

        values[STATUS]?.let {
            status = it as String?
        }
        values[TEAM_DETAILS]?.let {
            teamDetails = CTTeamDetails.CREATOR.instanceFromMap(it as HashMap<String, Any?>)
        }
        values[VERSION]?.let {
            // The map must hold version as a Long; an Int or a Double fails the cast. toInt keeps
            // the low 32 bits, so a value above Int.MAX_VALUE wraps around to a negative number.
            version = (it as Long).toInt()
        }

        values[CERTIFICATES]?.let {
            // Each certificate entry must be a map. Order is kept, and an empty list gives an
            // empty list rather than null.
            certificates = (it as List<HashMap<String, Any?>>).map { certificateDefinition ->
                CTCertificateDefinition.CREATOR.instanceFromMap(certificateDefinition)
            }
        }

        return this
    }

    /**
     * Certificates are not compared, so two templates that differ only in their certificate list
     * count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CTTrainingTemplate) return false
        if (other.name != this.name) return false
        if (other.isDeleted != this.isDeleted) return false
        // Schemas are compared by their serialized text, and two null schemas both read as "null".
        if (other.rffSchema.toString() != this.rffSchema.toString()) return false
        if (other.status != this.status) return false
        if (other.teamDetails != this.teamDetails) return false
        if (other.metaData != this.metaData) return false
        if (other.version != this.version) return false
        if (other.createdAt != this.createdAt) return false
        if (other.updatedAt != this.updatedAt) return false
        if (other.createdBy != this.createdBy) return false
        if (other.updatedBy != this.updatedBy) return false
        if (other._id != this._id) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (isDeleted?.hashCode() ?: 0)
        result = 31 * result + (rffSchema?.toString()?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (teamDetails?.hashCode() ?: 0)
        // The version is added as its own value, with null counted as 0; _id and the audit fields
        // stay out of the hash.
        result = 31 * result + (version ?: 0)
        result = 31 * result + (metaData?.hashCode() ?: 0)
        return result
    }

    /**
     * Only the id and the name are copied into the reference that other models store.
     */
    fun getDefinition(): CTTrainingTemplateDefinition {
        val definition = CTTrainingTemplateDefinition()
        definition.id = this._id
        definition.name = this.name
        return definition
    }
}
