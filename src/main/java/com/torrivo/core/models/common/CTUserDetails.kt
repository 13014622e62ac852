/*
 * Maps a user record between a stored key/value map, an org.json object and the created-by and
 * updated-by stamps. toModel builds a fresh instance from a map and turns each team entry into a
 * CTUserTeam through a Gson round trip. toJSON writes name, email, teams and _id back out under
 * the same companion keys. toCreatedBy and toUpdatedBy copy the single team and role fields, not
 * the teams list.
 */
package com.torrivo.core.models.common

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.torrivo.couchbasecoremodels.CbModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class CTUserDetails : CbModel() {

    @SerializedName(USER_ID)
    var userId: String? = null

    @SerializedName(EMAIl)
    var email: String? = null

    @SerializedName(NAME)
    var name: String? = null

    @SerializedName(TEAM)
    var team: CTTeamDetails? = null

    @SerializedName(ROLE)
    var role: String? = null

    @SerializedName(STATUS)
    var status: Boolean? = null

    @SerializedName(TEAMS)
    var teams: MutableList<CTUserTeam>? = null

    /**
     * The receiver's own fields are never read; the result is a new instance. A missing key leaves
     * its field null, and a value of the wrong type throws ClassCastException at its cast. team,
     * role and status are never filled here.
     */
    override fun toModel(values: HashMap<String, Any>): CbModel {
        val models = CTUserDetails()
        // The "_id" value is stored in both _id and userId.
        values[USER_ID]?.let {
            models._id = it as String
            models.userId = it
        }
        values[NAME]?.let {
            models.name = it as String
        }
        values[EMAIl]?.let {
            models.email = it as String
        }
        values[TEAMS]?.let {
            val stringArray = it
            var maps = stringArray as List<HashMap<String, Any>>
            models.teams = ArrayList()
            maps.forEach { map ->
                val jsonElement = Gson().toJson(map, object : TypeToken<HashMap<String, Any>>() {}.type)
                val userTeam = Gson().fromJson<CTUserTeam>(jsonElement, object : TypeToken<CTUserTeam>() {}.type)
                models.teams?.add(userTeam)
            }
        }
        return models
    }

    @kotlin.jvm.Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val jsonProperties = JSONObject()
        jsonProperties.put(NAME, name)
        jsonProperties.put(EMAIl, email)
        val teamsArray = JSONArray()

        teams?.forEach{
            val jsonObject = JSONObject()
            jsonObject.put(CTUserTeam.USER_ROLE, it.userRole)
            // STATUS is "userStatus", the same string as CTUserTeam.USER_STATUS, so toModel reads
            // this key back.
            jsonObject.put(STATUS, it.userStatus)
            it.teamDetails.let{
                // putOpt leaves the key out when teamDetails is null.
                jsonObject.putOpt(CTUserTeam.TEAM_DETAILS, it?.toJson())
            }
            teamsArray.put(jsonObject)
        }
        jsonProperties.put(TEAMS, teamsArray)
        // toModel puts the same "_id" value in both _id and userId, so writing _id here
        // round-trips it.
        jsonProperties.put(USER_ID, _id)

        return jsonProperties
    }



    /**
     * Only these three fields are checked; team and role may still be null.
     */
    fun isInvalid(): Boolean {
        return userId == null || email == null || name == null
    }

    fun toCreatedBy(): CTCreatedBy {
        var createdBy = CTCreatedBy()
        createdBy.id = userId
        createdBy.name = name
        createdBy.teamId = team?.id
        createdBy.teamName = team?.name
        createdBy.teamTag = team?.tag
        createdBy.role = role
        return createdBy
    }

    fun toUpdatedBy(): CTUpdatedBy {
        var updatedBy = CTUpdatedBy()
        updatedBy.id = userId
        updatedBy.name = name
        updatedBy.teamId = team?.id
        updatedBy.teamName = team?.name
        updatedBy.teamTag = team?.tag
        updatedBy.role = role
        return updatedBy
    }

    companion object {
        const val USER_ID = "_id"
        const val EMAIl = "email"
        const val NAME = "name"
        const val TEAM = "team"
        const val TEAMS = "teams"
        /**
         * "userRole" is also CTUserTeam.USER_ROLE.
         */
        const val ROLE = "userRole"
        const val STATUS = "userStatus"

        const val ROLE_APP_SUPERVISOR = "APP_SUPERVISOR"
    }
}
