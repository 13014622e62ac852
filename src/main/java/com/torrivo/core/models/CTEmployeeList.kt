package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTEmployeeDefinition

class CTEmployeeList() : CTBase() {

    /*Companion object of the constants of CTEmployeeList*/
    companion object {
        const val TYPE = "_fh_employee"
        const val TEAM_DETAILS = "team"
        const val NAME = "name"
        const val JOB_ROLE = "jobRole"
        const val STATUS = "status"
        const val EMPLOYEE_NUMBER = "employeeNumber"
        const val EMPLOYMENT_TYPE = "employmentType"
        const val NOTES = "notes"
        const val EMAIL = "email"
        const val QR_CODE = "qrCodeImage"
        const val REPORTING_TO = "reportingTo"
        const val IS_DELETED = "isDeleted"
        const val VERSION = "version"
    }

    /*Value of the Properties*/
    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(TEAM_DETAILS)
    var teamDetails: CTTeamDetails? = null

    /*Constructor called when class is instantiated*/
    init {
        type = TYPE
    }

    /*Function to convert hashmap to CTEmployeeList*/
    override fun toModel(values: HashMap<String, Any>): CTEmployeeList {
        super.initializeBaseProperties(values)
        // An absent or null key keeps the current value. A non-String value throws
        // ClassCastException.
        if (values[NAME] != null) this.name = values[NAME] as String
        if (values[TEAM_DETAILS] != null) this.teamDetails =
            CTTeamDetails.instanceFromMap(values[TEAM_DETAILS] as HashMap<String, Any>)
        return this
    }

    /*Function to compare two objects*/
    override fun equals(other: Any?): Boolean {
        if (other is CTEmployeeList) {
            // Equality needs _id, name and teamDetails to match.
            return other._id == _id && other.name == name && other.teamDetails == teamDetails
        }
        return false
    }

    /*Function to return the hashcode of the class*/
    override fun hashCode(): Int {
        // The hash uses name and teamDetails only. Objects equal under equals share both, so their
        // hashes match. With both null the hash is 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (teamDetails?.hashCode() ?: 0)
        return result
    }

    /*Builds the employee definition from this entry*/
    fun getDefinition(): CTEmployeeDefinition {
        val definition = CTEmployeeDefinition()
        definition.id = _id
        definition.name = this.name
        // The team id is null when teamDetails is null.
        definition.teamId = this.teamDetails?.id
        return definition
    }
}
