/*
 * Reads an employee's certificate record, with its issue date, expiry and status, from a map or
 * through Gson; the class is not parcelable.
 */
package com.torrivo.core.models.definitions

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class CTEmployeeCertificateFhRE {

    @SerializedName("certificate")
    var certificate: CTCertificateDefinition? = null

    @SerializedName("issueDate")
    var issueDate: String? = null

    @SerializedName("expiry")
    var expiry: String? = null

    @SerializedName("status")
    var status: String? = null


    companion object {
        fun instanceFromMap(values: HashMap<String, Any>): CTEmployeeCertificateFhRE {
            val definition = CTEmployeeCertificateFhRE()

            // A missing certificate key leaves certificate null.
            values[CERTIFICATE]?.let {
                definition.certificate = CTCertificateDefinition.instanceFromMap(it as HashMap<String, String>)
            }

            // These three keys are required: a missing or null value makes the cast to a non-null
            // String throw, and the object built so far is never returned.
            definition.issueDate = values[ISSUE_DATE] as String

            definition.expiry = values[EXPIRY] as String

            definition.status = values[STATUS] as String
            return definition

        }

        const val CERTIFICATE = "certificate"
        const val ISSUE_DATE = "issueDate"
        const val EXPIRY = "expiry"
        const val STATUS = "status"


    }
}
