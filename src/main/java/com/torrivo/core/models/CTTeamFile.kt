package com.torrivo.core.models

import com.google.gson.annotations.SerializedName
import com.torrivo.core.models.common.CTBase
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.couchbasecoremodels.CbModel

/* The Team File class is used to model the Team File object. */
class CTTeamFile() : CTBase() {

    /* Companion Object containing all the Constants of the class*/
    companion object {
        /**
         * TYPE is applied through setType in init, so every instance carries it.
         */
        const val TYPE = "_fh_team_file_repo"
        const val NAME = "name"
        const val FILE_NAME = "fileName"
        const val TEAM = "team"
        const val IS_DELETED = "isDeleted"
        const val STATUS = "status"
        const val CERT_ACTIVE = "ACTIVE"
    }

    /*Variables for each properties*/
    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(FILE_NAME)
    var fileName: String? = null

    @SerializedName(TEAM)
    var team: CTTeamDetails? = null

    /*Constructor Initialization for the class*/
    init {
        type = TYPE
    }

    /*Function that converts HashMap to CbModel*/
    override fun toModel(values: HashMap<String, Any>): CbModel {
        // Base properties are read first. Absent or null keys leave name, fileName and team at
        // their current values.
        super.initializeBaseProperties(values)
        if (values[NAME] != null) this.name = values[NAME] as String
        if (values[FILE_NAME] != null) this.fileName = values[FILE_NAME] as String
        if (values[TEAM] != null) this.team =
            CTTeamDetails.instanceFromMap(values[TEAM] as HashMap<String, Any>)
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CTTeamFile) return false
        // Equality needs name, fileName, _id and team to match.
        return other.name == this.name && other.fileName == this.fileName && other._id == this._id && other.team == this.team
    }

    override fun hashCode(): Int {
        // The hash combines name, fileName and team. If only fileName is set to hash f, the result
        // is 31 * f, and with all null it is 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (team?.hashCode() ?: 0)
        return result
    }
}
