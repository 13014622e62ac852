/*
 * Represents one employee row of a grouped certificate count, filled by Gson or by toModel from a
 * map and compared by id, name and count.
 */
package com.torrivo.core.models.groupBy

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase

class EmpCertGroupByEmployee : CTBase() {
    @SerializedName("_id")
    var employeeId: String? = null

    @SerializedName("name")
    var employeeName: String? = null

    @SerializedName("jobRole")
    var employeeRole: String? = null

    @SerializedName(ISSUED_COUNT)
    var count = 0

    /**
     * Overwrites only fields whose keys hold non-null values; ISSUED_COUNT must map to a Long,
     * which is narrowed to Int.
     */
    override fun toModel(values: HashMap<String, Any>): EmpCertGroupByEmployee {
        if (values["_id"] != null) employeeId = values["_id"] as String?
        if (values["name"] != null) employeeName = values["name"] as String?
        if (values["jobRole"] != null) employeeRole = values["jobRole"] as String?
        if (values[ISSUED_COUNT] != null) count = (values[ISSUED_COUNT] as Long).toInt()
        return this
    }

    /**
     * employeeRole is not compared, so two rows differing only in role are equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (obj !is EmpCertGroupByEmployee) return false
        val other = obj as EmpCertGroupByEmployee
        return other.employeeId == this.employeeId && other.count == this.count && other.employeeName == this.employeeName
    }

    override fun hashCode(): Int {
        // Uses only id and count, both part of equals, so equal rows share a hash.
        return (if ((this.employeeId != null)) this.employeeId.hashCode() else 0) * 31 + this.count
    }

    companion object {
        const val ISSUED_COUNT: String = "count"
    }
}
