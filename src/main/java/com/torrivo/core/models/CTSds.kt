/*
 * Maps a stored safety data sheet document onto a CTBase subclass whose type is fixed to TYPE when
 * it is constructed. toModel copies name, fileName, team, tags and description from a map, but it
 * never sets _rev or sgSession. Equality compares name, fileName, _id and team, and the hash is
 * built from the same fields except _id.
 */
package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.couchbasecoremodels.CbModel

class CTSds() : CTBase() {

    /* Companion Object which contains all the Constants related to Sds*/
    companion object {
        const val TYPE = "_fh_safety_data_sheets"
        const val NAME = "name"
        const val FILE_NAME = "fileName"
        const val TEAM = "team"
        const val TAGS = "tags"
        const val REV = "_rev"
        const val DESCRIPTION = "description"
        const val SGSESSION = "sgSession"
        const val EXPIRES = "expires"
        const val SESSION_ID = "session_id"
        const val COOKIE_NAME = "cookie_name"
        const val IS_DELETED = "isDeleted"
        const val STATUS = "status"
        const val CERT_ACTIVE = "ACTIVE"
    }

    /*Values of the properties*/
    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(FILE_NAME)
    var fileName: String? = null

    @SerializedName(TEAM)
    var team: CTTeamDetails? = null

    @SerializedName(TAGS)
    var tags: ArrayList<String>? = null

    @SerializedName(DESCRIPTION)
    var description: String? = null

    @SerializedName(REV)
    var _rev: String? = null

    @SerializedName(SGSESSION)
    var sgSession: SGsession? = null

    /*Constructor Called when the class is initialized*/
    init {
        type = TYPE
    }

    /*Function to compare two objects*/
    override fun equals(other: Any?): Boolean {
        if (other !is CTSds) return false
        // Team values are compared with the equals of CTTeamDetails, and null equals null for
        // every field.
        return other.name == this.name && other.fileName == this.fileName && other._id == this._id && other.team == this.team
    }

    /*function to convert hashmap to class object*/
    override fun toModel(values: HashMap<String, Any>): CbModel {
        super.initializeBaseProperties(values)
        if (values[NAME] != null) this.name = values[NAME] as String
        if (values[FILE_NAME] != null) this.fileName = values[FILE_NAME] as String
        if (values[TEAM] != null) this.team =
            CTTeamDetails.instanceFromMap(values[TEAM] as HashMap<String, Any>)
        // The stored list is assigned as the same object, so later changes to that list also show
        // in tags, and its element types are not checked by this cast.
        if (values[TAGS] != null) this.tags = values[TAGS] as ArrayList<String>
        if (values[DESCRIPTION] != null) this.description = values[DESCRIPTION] as String
        return this
    }

    /*Return hashcode for the class*/
    override fun hashCode(): Int {
        // Leaving _id out still keeps the hash consistent with equals, because equal sheets share
        // name, fileName and team. For example, name "a" with no fileName or team gives 97, then
        // 31*97=3007, then 31*3007=93217.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (team?.hashCode() ?: 0)
        return result
    }

}
