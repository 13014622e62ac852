/*
 * Models an employee's certificate record that toModel fills from a loosely typed map. The nested
 * certificate, team, employee, attachment link and training values are each rebuilt by their own
 * type's instanceFromMap. toModel lets the base class read its shared properties first, then
 * overwrites only fields whose keys are present. Identity rests solely on the record id.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTEmployeeCertificateAttachmentLink
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.core.models.definitions.CTEmployeeTraining

class CTEmployeeCertificate : CTBase() {
    @SerializedName(CERTIFICATE)
    var certificate: CTCertificateDefinition? = null

    @SerializedName(ISSUE_DATE)
    var issueDate: String? = null

    @SerializedName(EXPIRY)
    var expiry: String? = null

    @SerializedName(TEAM)
    var team: CTTeamDetails? = null

    @SerializedName(EMPLOYEE)
    var employee: CTEmployeeDefinition? = null

    @SerializedName(ATTACHMENT_LINK)
    var attachmentLink: CTEmployeeCertificateAttachmentLink? = null

    @SerializedName(TRAINING)
    var training: CTEmployeeTraining? = null

    @SerializedName(IS_DELETED)
    var isDeleted: Boolean? = null

    @SerializedName(STATUS)
    var status: String? = null

    /**
     * Held as Int, although toModel reads the raw value as Long.
     */
    @SerializedName(VERSION)
    var version: Int? = null

    @SerializedName(NOTES)
    var notes: String? = null

    @SerializedName(COURSE_ID)
    var courseId: String? = null

    init {
        type = TYPE
    }

    companion object {
        const val TYPE = "_fh_employee_certificate"
        const val CERTIFICATE = "certificate"
        const val ISSUE_DATE = "issueDate"
        const val EXPIRY = "expiry"
        const val TEAM = "team"
        const val EMPLOYEE = "employee"
        const val ATTACHMENT_LINK = "attachmentLink"
        const val TRAINING = "training"
        const val IS_DELETED = "isDeleted"
        const val STATUS = "status"
        const val VERSION = "version"
        const val NOTES = "notes"
        const val COURSE_ID = "courseId"
        const val CERT_ACTIVE = "ACTIVE"
    }

    // Only keys present in the map overwrite the current values.
    override fun toModel(values: HashMap<String, Any>): CTEmployeeCertificate {
        super.initializeBaseProperties(values)


        // Each nested value must be a HashMap; a present value of another type throws
        // ClassCastException.
        values[CERTIFICATE]?.let {
            it as HashMap<String, Any?>
            certificate = CTCertificateDefinition.instanceFromMap(it)
        }

        values[ISSUE_DATE]?.let { issueDate = it as String }
        values[EXPIRY]?.let { expiry = it as String }
        values[TEAM]?.let {
            it as HashMap<String, Any?>
            team = CTTeamDetails.instanceFromMap(it)
        }
        values[EMPLOYEE]?.let {
            it as HashMap<String, Any?>
            employee = CTEmployeeDefinition.instanceFromMap(it)
        }
        values[ATTACHMENT_LINK]?.let {
            it as HashMap<String, Any?>
            attachmentLink = CTEmployeeCertificateAttachmentLink.instanceFromMap(it)
        }
        values[TRAINING]?.let {
            it as HashMap<String, Any?>
            training = CTEmployeeTraining.instanceFromMap(it)
        }
        values[IS_DELETED]?.let { isDeleted = it as Boolean }
        values[STATUS]?.let { status = it as String }
        // The map must hold a Long here; an Int or Double throws ClassCastException. toInt keeps
        // only the low 32 bits, so 4294967297L becomes 1.
        values[VERSION]?.let { version = (it as Long).toInt() }
        values[NOTES]?.let { notes = it as String }
        values[COURSE_ID]?.let { courseId = it as String }
        return this
    }

    /**
     * Only _id decides equality, so copies of one record with different status or version are
     * equal and collapse to one entry in a HashSet; hashCode uses the same _id to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CTEmployeeCertificate) {
            return false
        }
        return other._id == this._id
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }
}
