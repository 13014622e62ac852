/*
 * Base for models that carry audit fields: creation and update timestamps plus who created and
 * last updated the record. Subclasses call initializeBaseProperties from their own parsing so
 * these fields, along with the _id it assigns (which is not declared in this class), are read in
 * one place.
 */
package com.torrivo.core.models.common

import com.google.gson.annotations.SerializedName
import com.torrivo.couchbasecoremodels.CbModel

abstract class CTBase: CbModel() {
    companion object {
        const val CREATED_AT = "createdAt"
        const val UPDATED_AT = "updatedAt"
        const val CREATED_BY = "createdBy"
        const val UPDATED_BY = "updatedBy"
    }

    @SerializedName(CREATED_AT)
    var createdAt: String? = null

    @SerializedName(UPDATED_AT)
    var updatedAt: String? = null

    @SerializedName(CREATED_BY)
    var createdBy: CTCreatedBy? = null

    @SerializedName(UPDATED_BY)
    var updatedBy: CTUpdatedBy? = null

    /**
     * A missing key leaves its field unchanged. The createdBy and updatedBy maps must hold only
     * strings, because they are passed on as HashMap<String, String>.
     */
    fun initializeBaseProperties(values: HashMap<String, Any>) {
        values["_id"]?.let { _id = it as String }
        values[CREATED_AT]?.let { createdAt = it as String }
        values[UPDATED_AT]?.let { updatedAt = it as String }
        values[CREATED_BY]?.let { createdBy = CTCreatedBy.instanceFromMap(it as HashMap<String, String>) }
        values[UPDATED_BY]?.let { updatedBy = CTUpdatedBy.instanceFromMap(it as HashMap<String, String>) }
    }
}
