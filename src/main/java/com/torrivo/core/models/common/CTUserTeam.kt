/*
 * Holds one team membership of a user: status, role, asset lists by key and team details. toModel
 * returns a new instance, and any missing key keeps its default of false, an empty role or null.
 */
package com.torrivo.core.models.common

import com.google.gson.annotations.SerializedName
import com.torrivo.couchbasecoremodels.CbModel
import org.json.JSONException

open class CTUserTeam : CbModel() {

    @SerializedName(USER_STATUS)
    var userStatus: Boolean = false

    @SerializedName(USER_ROLE)
    var userRole: String = ""

    @SerializedName(ASSETS)
    var assets: Map<String, ArrayList<String>>? = null

    @SerializedName(TEAM_DETAILS)
    var teamDetails: CTTeamDetails? = null

    @Throws(JSONException::class)
    override fun toModel(values: HashMap<String, Any>): CbModel {
        val model = CTUserTeam()

        values[USER_STATUS]?.let {
            model.userStatus = it as Boolean
        }
        values[USER_ROLE]?.let {
            model.userRole = it as String
        }
        values[ASSETS]?.let {
            // The cast is unchecked, so the key and list element types are only checked when they
            // are used.
            model.assets = it as Map<String, ArrayList<String>>
        }
        // A stored document gives the team details as a map, which is converted.
        values[TEAM_DETAILS]?.let {
            // A value that is already a CTTeamDetails is kept. Any other value must be a Map,
            // which is copied into a HashMap for instanceFromMap; otherwise the cast throws.
            model.teamDetails = it as? CTTeamDetails ?: CTTeamDetails.instanceFromMap(HashMap(it as Map<String, *>))
            model.teamDetails?.toJson()
        }

        return model
    }

    companion object {
        const val USER_STATUS = "userStatus"
        const val USER_ROLE = "userRole"
        const val ASSETS = "assets"
        const val TEAM_DETAILS = "teamDetails"
    }
}
