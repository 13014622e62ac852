/*
 * Models an employee record that Gson serializes under the keys held in the companion constants
 * and that toModel fills from a loosely typed map. The init block stamps the record's type.
 * toModel lets the base class read its shared properties first, then casts and copies each field
 * whose key is present. Equality and hashing compare field values, and getDefinition condenses the
 * record into a definition holding its id, name and team id.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTEmployeeDefinition

class CTEmployee : CTBase() {

    init {
        type = TYPE
    }

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(EMPLOYEE_NUMBER)
    var employeeNumber: String? = null

    @SerializedName(EMAIL)
    var email: String? = null

    @SerializedName(EMPLOYMENT_TYPE)
    var employmentType: String? = null

    @SerializedName(JOB_ROLE)
    var jobRole: String? = null

    @SerializedName(TEAM_DETAILS)
    var teamDetails: CTTeamDetails? = null

    @SerializedName(REPORTING_TO)
    var reportingTo: Map<String, String>? = null

    @SerializedName(IS_DELETED)
    var isDeleted: Boolean? = null

    @SerializedName(STATUS)
    var status: String? = null

    @SerializedName(VERSION)
    var version: String? = null

    @SerializedName(NOTES)
    var notes: String? = null

    @SerializedName(QR_CODE)
    var qrCode: String? = null

    /**
     * Each constant is both the Gson serialized name and the lookup key in toModel, so renaming
     * one changes stored data and map parsing together; team details live under "team".
     */
    companion object {
        const val TYPE = "_fh_employee"
        const val NAME = "name"
        const val EMPLOYEE_NUMBER = "employeeNumber"
        const val EMAIL = "email"
        const val EMPLOYMENT_TYPE = "employmentType"
        const val JOB_ROLE = "jobRole"
        const val TEAM_DETAILS = "team"
        const val REPORTING_TO = "reportingTo"
        const val IS_DELETED = "isDeleted"
        const val QR_CODE = "qrCodeImage"
        const val STATUS = "status"
        const val VERSION = "version"
        const val NOTES = "notes"
    }

    // Only keys present in the map overwrite the current values.
    override fun toModel(values: HashMap<String, Any>): CTEmployee {
        super.initializeBaseProperties(values)
        // A present value of the wrong type throws ClassCastException, leaving fields assigned
        // before it already overwritten.
        values[NAME]?.let { name = it as String }
        values[EMPLOYEE_NUMBER]?.let { employeeNumber = it as String }
        values[EMAIL]?.let { email = it as String }
        values[EMPLOYMENT_TYPE]?.let { employmentType = it as String }
        values[JOB_ROLE]?.let { jobRole = it as String }
        // The team value must be a HashMap; it replaces teamDetails with the object built by
        // CTTeamDetails.instanceFromMap.
        values[TEAM_DETAILS]?.let {
            it as HashMap<String, Any?>
            teamDetails = CTTeamDetails.instanceFromMap(it)
        }
        values[IS_DELETED]?.let { isDeleted = it as Boolean }
        values[STATUS]?.let { status = it as String }
        values[VERSION]?.let { version = it as String }
        values[NOTES]?.let { notes = it as String }
        values[QR_CODE]?.let { qrCode = it as String }
        values[REPORTING_TO]?.let { reportingTo = it as Map<String, String> }
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CTEmployee) {
            return false
        }

        // reportingTo and qrCode are not compared, so records differing only there count as equal.
        if (other._id != this._id ||
            other.name != this.name ||
            other.employeeNumber != this.employeeNumber ||
            other.email != this.email ||
            other.employmentType != this.employmentType ||
            other.jobRole != this.jobRole ||
            other.teamDetails != this.teamDetails ||
            other.isDeleted != this.isDeleted ||
            other.status != this.status ||
            other.version != this.version ||
            other.notes != this.notes
        ) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Uses only fields that equals also compares, with null as 0; with only name set, hashing
        // to h, the result is h * 31^9 with Int overflow wrapping.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (employeeNumber?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (employmentType?.hashCode() ?: 0)
        result = 31 * result + (jobRole?.hashCode() ?: 0)
        result = 31 * result + (teamDetails?.hashCode() ?: 0)
        result = 31 * result + (isDeleted?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        return result
    }

    fun getDefinition(): CTEmployeeDefinition {
        // teamId is null when no team details are set; this@CTEmployee is needed because a bare
        // name inside apply refers to the definition's own name.
        val employeeDefinition = CTEmployeeDefinition().apply {
            id = _id
            name = this@CTEmployee.name
            teamId = teamDetails?.id
        }
        return employeeDefinition
    }
}
