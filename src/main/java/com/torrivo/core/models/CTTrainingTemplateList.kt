/*
 * Maps a training template document, delivered as a HashMap of field values, onto a CbModel
 * subclass whose fields are also tagged for Gson. toModel fills the shared base fields first
 * through initializeBaseProperties, then name, metadata, status and certificates, handing nested
 * maps to the definition classes' instanceFromMap. equals and hashCode compare the same four
 * fields, and getDefinition reduces the template to its id and name.
 */
package com.torrivo.core.models

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTTrainingTemplateDefinition
import com.torrivo.core.models.definitions.CTTrainingTemplateMetadata
import com.torrivo.couchbasecoremodels.CbModel

class CTTrainingTemplateList: CTBase() {
    companion object {
        const val TYPE = "_fh_training_template"
        const val STATUS_ACTIVE = "ACTIVE"
        const val STATUS_INACTIVE = "INACTIVE"
        const val NAME = "name"
        const val STATUS = "status"
        const val CERTIFICATES = "certificates"
        const val METADATA = "metaData"
        const val IS_DELETED = "isDeleted"
        const val VERSION = "version"
        const val RFF_SCHEMA = "rFFSchema"
        const val TEAM_DETAILS = "team"

    }

    /**
     * Every instance carries TYPE from construction on, before toModel or serialization runs.
     */
    init {
        type = TYPE
    }

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(STATUS)
    var status: String? = null

    @SerializedName(CERTIFICATES)
    var certificates: List<CTCertificateDefinition>? = null

    @SerializedName(METADATA)
    var metaData: CTTrainingTemplateMetadata? = null


    /**
     * Only keys present with non-null values are assigned, so an absent key leaves that field as
     * it was. Each value is cast without a check, so a value of another shape, such as a number
     * under NAME, throws ClassCastException. Returns this same object.
     */
    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)
        // Writes the raw name value, as JSON, to the debug log on every call.
        Log.d("viewmodel","training response ${Gson().toJson(values[NAME])}")
        values[NAME]?.let { name = it as String }
        values[METADATA]?.let {
            metaData = CTTrainingTemplateMetadata.instanceFromMap(it as HashMap<String, Any>)
        }
        values[STATUS]?.let { status = it as String }
        values[CERTIFICATES]?.let { certificateValues ->
            certificates = (certificateValues as List<HashMap<String, Any>>)?.map {
                CTCertificateDefinition.instanceFromMap(it)
            }
        }

        return this
    }

    /**
     * Uses the same four fields as equals. Base fields such as _id and createdAt are left out of
     * both, so two templates with different ids but equal contents compare equal.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (certificates?.hashCode() ?: 0)
        result = 31 * result + (metaData?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean = if (other !is CTTrainingTemplateList) false else
        (other.name == name &&
                other.status == status &&
                other.certificates == certificates &&
                other.metaData == metaData)

    /**
     * Copies only id and name, so status, certificates and metadata stay unset in the returned
     * definition.
     */
    fun getDefinition(): CTTrainingTemplateDefinition {
        val definition = CTTrainingTemplateDefinition()
        definition.id = _id
        definition.name = name
        return definition
    }
}
