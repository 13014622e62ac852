/*
 * Certificate document of type _fh_certificate, filled from a Couchbase value map by toModel and
 * serialized by Gson through its SerializedName keys. It defines value equality over its own
 * fields and the CTBase fields. It also exposes a CTCertificateDefinition summary built from its
 * id, name and category. Unlike CTCategory, it holds status and version as strings.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTCertificateMetadata

class CTCertificate() : CTBase() {
    init {
        type = TYPE
    }

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(VERSION)
    var version: String? = null

    @SerializedName(STATUS)
    var status: String? = null

    @SerializedName(CATEGORY)
    var category: String? = null

    @SerializedName(TEAM_DETAILS)
    var teamDetails: CTTeamDetails? = null

    @SerializedName(IS_DELETED)
    private var isDeleted: Boolean? = null

    /**
     * Defaults to "UPLOAD" through the UploadType enum. toModel overwrites it with any string
     * found in the map, not only enum values.
     */
    @SerializedName(UPLOAD_TYPE)
    var uploadType = UploadType.UPLOAD.type

    @SerializedName(METADATA)
    var metaData: CTCertificateMetadata? = null

    /**
     * New instances start with defaultExpiry set to "1". toModel replaces the whole map when the
     * key is present, so that default is lost unless the stored map also has it.
     */
    @SerializedName(PREFERENCES)
    var preferences = mutableMapOf<String, String>("defaultExpiry" to "1")

    fun isDeleted(): Boolean? {
        return isDeleted
    }

    fun setDeleted(deleted: Boolean?) {
        isDeleted = deleted
    }

    override fun toModel(values: HashMap<String, Any>): CTCertificate {
        super.initializeBaseProperties(values)

        values.get(METADATA)?.let {
            metaData = CTCertificateMetadata.instanceFromMap(it as HashMap<String, Any>)
        }

        values.get(NAME)?.let {
            name = it as String
        }

        values.get(CATEGORY)?.let {
            category = it as String
        }

        values.get(TEAM_DETAILS)?.let {
            teamDetails = CTTeamDetails.instanceFromMap(it as HashMap<String, Any>)
        }

        values.get(IS_DELETED)?.let {
            isDeleted = it as Boolean
        }

        values.get(STATUS)?.let {
            status = it as String
        }

        values.get(VERSION)?.let {
            version = it as String
        }

        values.get(UPLOAD_TYPE)?.let {
            uploadType = it as String
        }

        values.get(PREFERENCES)?.let {
            preferences = it as HashMap<String, String>
        }
        return this
    }

    /**
     * Also handles null, since null is not a CTCertificate. metaData and preferences are not
     * compared, so two certificates that differ only in those fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CTCertificate) return false
        val other: CTCertificate = other
        return other.name == name && other.category == category && other.teamDetails == teamDetails && other.isDeleted == isDeleted && other.status == status && other.version == version && other.uploadType == uploadType && other.createdAt == createdAt && other.updatedAt == updatedAt && other.createdBy == createdBy && other.updatedBy == updatedBy && other._id == _id
    }

    /**
     * Combines six of the fields compared in equals, each step computing result = 31 * result +
     * hash, with 0 for null, so equal certificates get equal hashes. For example, name null and
     * category "a" give 0, then 31*0 + 97 = 97 before the next field.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (teamDetails?.hashCode() ?: 0)
        result = 31 * result + (isDeleted?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + uploadType.hashCode()
        return result
    }

    enum class UploadType(val type: String?) {
        UPLOAD("UPLOAD"), GENERATE("GENERATE");
    }

    val definition: CTCertificateDefinition
        get() {
            // A new definition is built on each read and holds the values current at that moment.
            val cbCertificateDefinition: CTCertificateDefinition = CTCertificateDefinition()
            cbCertificateDefinition.id = _id
            cbCertificateDefinition.name = name
            cbCertificateDefinition.category = category
            return cbCertificateDefinition
        }

    companion object {
        const val TYPE: String = "_fh_certificate"
        const val STATUS: String = "status"
        const val NAME: String = "name"
        const val VERSION: String = "version"
        const val CATEGORY: String = "category"
        const val TEAM_DETAILS: String = "team"
        const val IS_DELETED: String = "isDeleted"
        const val UPLOAD_TYPE: String = "uploadType"
        const val PREFERENCES: String = "preferences"
        const val CERT_ACTIVE: String = "ACTIVE"
        const val PREVIEW_TEMPLATE: String = "previewTemplate"
        const val METADATA: String = "metaData"
    }
}
