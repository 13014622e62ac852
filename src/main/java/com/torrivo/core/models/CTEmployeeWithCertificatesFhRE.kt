/*
 * Maps a stored employee report document onto a CTBase subclass whose type is fixed to TYPE when
 * it is constructed. toModel fills the base fields first, then turns the nested employee, team and
 * certificate maps into objects through their instanceFromMap factories, and copies the deletion
 * flag. Equality depends only on _id.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTEmployeeCertificateFhRE
import com.torrivo.core.models.definitions.CTEmployeeDefinitionFhRE

class CTEmployeeWithCertificatesFhRE : CTBase() {

    /* Companion Object which contains all the Constants related to Employee with Certificates*/
    companion object {
        const val TYPE = "_fh_report_employee"
        const val EMPLOYEE = "employee"
        const val TEAM_DETAILS = "team"
        const val IS_DELETED = "isDeleted"
        const val TRAINING = "training"
        const val IDPS = "idps"
        const val CERTIFICATES = "certificates"
    }

    /*Values of the properties*/
    @SerializedName(EMPLOYEE)
    var employee: CTEmployeeDefinitionFhRE? = null

    @SerializedName(TEAM_DETAILS)
    var teamDetails: CTTeamDetails? = null

    @SerializedName(IS_DELETED)
    var isDeleted: Boolean? = null

    /**
     * Starts as an empty list, not null, so readers can iterate it even when the map has no
     * certificates key.
     */
    @SerializedName(CERTIFICATES)
    var certificates: List<CTEmployeeCertificateFhRE> = emptyList()

    /*Constructor called when the class is initialized*/
    init {
        type = TYPE
    }

    /*Function to compare two objects*/
    override fun equals(other: Any?): Boolean {
        if (other !is CTEmployeeWithCertificatesFhRE) {
            return false
        }
        // Only _id is compared, so two records with the same _id are equal even when their
        // certificates or team differ, and two records with null _id are also equal.
        return _id == other._id
    }

    /*Function to convert hashmap to CTEmployeeWithCertificatesFhRE*/
    override fun toModel(values: HashMap<String, Any>): CTEmployeeWithCertificatesFhRE {
        // Base fields are read from the same map before the fields of this type.
        super.initializeBaseProperties(values)
        if (values[CERTIFICATES] != null) {
            // The cast throws ClassCastException if the stored value is not a list, and each
            // element map becomes one certificate.
            certificates = (values[CERTIFICATES] as List<HashMap<String, Any>>).map {
                CTEmployeeCertificateFhRE.instanceFromMap(it)
            }
        }
        // A missing or null key leaves the current value unchanged, so calling toModel on a filled
        // object replaces only the keys present in the map.
        if (values[EMPLOYEE] != null) this.employee =
            CTEmployeeDefinitionFhRE.instanceFromMap(values[EMPLOYEE] as HashMap<String, Any>)
        if (values[IS_DELETED] != null) {
            isDeleted = values[IS_DELETED] as Boolean
        }
        if (values[TEAM_DETAILS] != null) {
            teamDetails = CTTeamDetails.instanceFromMap(values[TEAM_DETAILS] as HashMap<String, Any>)
        }
        return this
    }

}
