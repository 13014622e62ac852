/*
 * Holds one optional signature string, which Gson maps to and from a fixed form-field key.
 */
package com.torrivo.certrax.features.training.generateCertificate.certificateFormat

import com.google.gson.annotations.SerializedName

data class EmployeeSignature(

    @SerializedName("5000-23_form_new_page0_signature1_person_trained_signature0")
    var employeeSignature: String? = null

)
