/*
 * Models the attachment record of an employee certificate. It holds certificate, employee and
 * training as plain strings, and Gson binds the attached image metadata into the nested
 * Attachments and BlobImage classes. toModel copies present keys over the current fields, and
 * equality rests on the record id alone.
 */
package com.torrivo.core.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails

class CTEmployeeCertificateAttachment : CTBase() {
    @SerializedName(CERTIFICATE)
    var certificate: String? = null

    @SerializedName(TEAM)
    var team: CTTeamDetails? = null

    @SerializedName(EMPLOYEE)
    var employee: String? = null

    @SerializedName(ATTACHMENTS)
    var attachments: Attachments? = null

    @SerializedName(TRAINING)
    var training: String? = null

    init {
        type = TYPE
    }

    companion object {
        const val TYPE = "_fh_employee_certificate_attachment"
        const val CERTIFICATE = "certificate"
        const val TEAM = "team"
        const val EMPLOYEE = "employee"
        const val ATTACHMENTS = "_attachments"
        const val TRAINING = "training"
        const val IS_DELETED = "isDeleted"
        const val STATUS = "status"
        const val VERSION = "version"
    }

    /**
     * Gson maps the "blob_/image" key onto blobImage, so incoming data must use that exact key.
     */
    data class Attachments(
        @SerializedName("blob_/image")
        val blobImage: BlobImage
    )

    data class BlobImage(
        @SerializedName("content_type")
        val contentType: String,
        @SerializedName("digest")
        val digest: String,
        @SerializedName("length")
        val length: Int,
        @SerializedName("revpos")
        val revpos: Int,
        @SerializedName("stub")
        val stub: Boolean
    )

    // Only keys present in the map overwrite the current values.
    override fun toModel(values: HashMap<String, Any>): CTEmployeeCertificateAttachment {
        super.initializeBaseProperties(values)
        values[CERTIFICATE]?.let { certificate = it as String }
        /**
         * An Attachments instance is kept as is. Any other value, such as a nested map, is written
         * to a JSON tree and read back as Attachments, so its keys must match the serialized names
         * above. A new Gson is built on each call.
         */
        values[ATTACHMENTS]?.let {
            attachments = it as? Attachments ?: Gson().let { gson ->
                gson.fromJson(gson.toJsonTree(it), Attachments::class.java)
            }
        }
        values[TEAM]?.let {
            it as HashMap<String, Any?>
            team = CTTeamDetails.instanceFromMap(it)
        }
        values[EMPLOYEE]?.let { employee = it as String }
        values[TRAINING]?.let { training = it as String }
        return this
    }

    /**
     * Compares only _id, like hashCode, so edited copies of one record are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CTEmployeeCertificateAttachment) {
            return false
        }
        return other._id == this._id
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }
}
