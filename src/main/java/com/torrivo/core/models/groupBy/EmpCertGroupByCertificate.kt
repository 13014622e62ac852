/*
 * Represents one certificate row of a grouped count, filled either by Gson or by toModel from a
 * map, and compared by id, name and count.
 */
package com.torrivo.core.models.groupBy

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase

class EmpCertGroupByCertificate : CTBase() {
    @SerializedName("_id")
    var certificateId: String? = null

    @SerializedName("name")
    var certificateName: String? = null

    @SerializedName("count")
    var count = 0

    @SerializedName(CATEGORY_NAME)
    var categoryName: String? = null

    /**
     * Only non-null entries overwrite fields, so on a reused instance absent keys keep earlier
     * values; count must be a Long, and any other numeric type throws ClassCastException.
     */
    override fun toModel(values: HashMap<String, Any>): EmpCertGroupByCertificate {
        if (values["_id"] != null) this.certificateId = values["_id"] as String?
        if (values["name"] != null) this.certificateName = values["name"] as String?
        if (values["count"] != null) count = (values["count"] as Long).toInt()
        if (values[CATEGORY_NAME] != null) this.categoryName = values[CATEGORY_NAME] as String?
        return this
    }

    /**
     * categoryName is left out, so rows differing only in category are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is EmpCertGroupByCertificate) return false
        val other = other as EmpCertGroupByCertificate
        return other.certificateId == this.certificateId && other.count == this.count && other.certificateName == this.certificateName
    }

    override fun hashCode(): Int {
        // Example: id "a" and count 3 give "a".hashCode() * 31 + 3; a null id contributes 0, and
        // both inputs are part of equals.
        return (if ((this.certificateId != null)) this.certificateId.hashCode() else 0) * 31 + (this.count)
    }

    companion object {
        const val ISSUED_COUNT: String = "count"
        const val CATEGORY_NAME: String = "categoryName"
    }
}
