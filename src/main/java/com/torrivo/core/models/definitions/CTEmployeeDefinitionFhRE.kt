/*
 * Maps an employee profile from Gson JSON or from a loosely typed map. The profile holds names,
 * email, job details, status and a reporting-to map. It has no parcel support. instanceFromMap
 * copies each field on its own, so any subset of keys may be present.
 */
package com.torrivo.core.models.definitions

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class CTEmployeeDefinitionFhRE {

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("employeeNumber")
    var employeeNumber: String? = null

    @SerializedName("employmentType")
    var employmentType: String? = null

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("jobRole")
    var jobRole: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("middleName")
    var middleName: String? = null

    @SerializedName("reportingTo")
    var reportingTo: Map<String, String>? = null

    @SerializedName("status")
    var status: String? = null

    companion object {
        fun instanceFromMap(values: HashMap<String, Any>): CTEmployeeDefinitionFhRE {
            // Each key is checked for null before the cast. A missing key or null value leaves the
            // field null instead of making the cast to a non-null type throw, but a non-null value
            // of another type still throws.
            val rt = CTEmployeeDefinitionFhRE()

            if (values["_id"] != null) {
                rt.id = values["_id"] as String
            }

            if (values["email"] != null) {
                rt.email = values["email"] as String
            }

            if (values[EMPLOYEE_NUMBER] != null) {
                rt.employeeNumber = values[EMPLOYEE_NUMBER] as String
            }

            if (values[EMPLOYMENT_TYPE] != null) {
                rt.employmentType = values[EMPLOYMENT_TYPE] as String
            }

            if (values[FIRST_NAME] != null) {
                rt.firstName = values[FIRST_NAME] as String
            }


            if (values[JOB_ROLE] != null) {
                rt.jobRole = values[JOB_ROLE] as String
            }


            if (values[LAST_NAME] != null) {
                rt.lastName = values[LAST_NAME] as String
            }


            if (values[MIDDLE_NAME] != null) {
                rt.middleName = values[MIDDLE_NAME] as String
            }

            if (values[REPORTING_TO] != null) {
                // The cast checks only that the value is a Map. Key and value types are not
                // checked at runtime, so a wrong entry type shows up only when an entry is read.
                rt.reportingTo = values[REPORTING_TO] as Map<String , String>
            }
            if (values[STATUS] != null) {
                rt.status = values[STATUS] as String
            }

            return rt
        }

        /**
         * These key strings match the SerializedName keys on the fields above, so the map path and
         * the JSON path read the same keys.
         */
        const val EMAIL = "email"
        const val EMPLOYEE_NUMBER = "employeeNumber"
        const val EMPLOYMENT_TYPE = "employmentType"
        const val FIRST_NAME = "firstName"
        const val JOB_ROLE = "jobRole"
        const val LAST_NAME = "lastName"
        const val MIDDLE_NAME = "middleName"
        const val REPORTING_TO = "reportingTo"
        const val STATUS = "status"
    }
}
