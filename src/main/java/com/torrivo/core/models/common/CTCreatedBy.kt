/*
 * Describes who created a record, by id, name, role and team identity. It is built from a string
 * map or by Gson, and two instances compare by value over all six fields.
 */
package com.torrivo.core.models.common

import com.google.gson.annotations.SerializedName

class CTCreatedBy {
    companion object {
       const val NAME = "name"
        const val ROLE = "role"
        const val TEAM_ID = "teamId"
        const val TEAM_NAME = "teamName"
        const val TEAM_TAG = "teamTag"

        /**
         * Assigns every field directly, so a missing key sets that field to null. This also
         * overwrites any value already present, unlike the present-key pattern used elsewhere.
         */
        fun instanceFromMap(values: HashMap<String, String>): CTCreatedBy {
            val createdBy = CTCreatedBy()
            createdBy.id = values["_id"]
            createdBy.name = values[NAME]
            createdBy.role = values[ROLE]
            createdBy.teamId = values[TEAM_ID]
            createdBy.teamName = values[TEAM_NAME]
            createdBy.teamTag = values[TEAM_TAG]
            return createdBy
        }
    }

    @SerializedName("_id")
    var id: String? = null

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(ROLE)
    var role: String? = null

    @SerializedName(TEAM_ID)
    var teamId: String? = null

    @SerializedName(TEAM_NAME)
    var teamName: String? = null

    @SerializedName(TEAM_TAG)
    var teamTag: String? = null

    /**
     * Combines the fields in declaration order with multiplier 31, counting null as 0, so an
     * instance with every field null hashes to 0. The field list must stay in step with equals.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (role?.hashCode() ?: 0)
        result = 31 * result + (teamId?.hashCode() ?: 0)
        result = 31 * result + (teamName?.hashCode() ?: 0)
        result = 31 * result + (teamTag?.hashCode() ?: 0)
        return result
    }

    /**
     * Equal only when all six fields match, where two nulls count as matching.
     */
    override fun equals(other: Any?): Boolean = if (other !is CTCreatedBy) false else
        other.id == id &&  other.name == name && other.role == role && other.teamId == teamId &&
                other.teamName == teamName && other.teamTag == teamTag
}
