/*
 * Stores session state in the app's default SharedPreferences through the typed helpers of
 * SharedPreferenceManager: login and team-selection flags, sync flags, the selected team index and
 * name, the user's role, user details and channel lists. Structured values are written as Gson
 * JSON strings and parsed back on read. When nothing is stored, reads give null, false, 0 or an
 * empty string. getUserDetails combines two stored values, the user details JSON and the selected
 * team index, so both must be saved before it is called.
 */
package com.torrivo.core.dataSources.impl.local.preferences

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torrivo.core.dataSources.definitions.local.PreferenceDataSource
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.common.CTUserDetails
import com.torrivo.core.models.common.CTUserTeam

import org.json.JSONObject

class AppPreferences(appContext: Context) : SharedPreferenceManager(appContext), PreferenceDataSource {


    override fun saveLoginState(isLoggedIn: Boolean) {
        putBoolean(SHARED_PREF_IS_LOGGED_IN, isLoggedIn)
    }

    override fun isLoggedIn(): Boolean {
        return getBoolean(SHARED_PREF_IS_LOGGED_IN, false)
    }

    /**
     * The Boolean is stored under the team-select key, despite the parameter's name.
     */
    override fun saveTeamSelect(isLoggedIn: Boolean) {
        putBoolean(SHARED_PREF_IS_TEAM_SELECT, isLoggedIn)
    }
    override fun saveTeamSelectProfessional(isLoggedIn: Boolean) {
        putBoolean(SHARED_PREF_IS_TEAM_SELECT_PROFESSIONAL, isLoggedIn)
    }
    override fun isTeamSelect(): Boolean {
        return getBoolean(SHARED_PREF_IS_TEAM_SELECT, false)
    }

    override fun isTeamSelectProfessional(): Boolean {
        return getBoolean(SHARED_PREF_IS_TEAM_SELECT_PROFESSIONAL, false)
    }


    /**
     * The whole user JSON is kept as one string, including its teams array, which getUserDetails
     * indexes later.
     */
    override fun saveUserDetails(userDetails: JsonObject) {
        val user = Gson().toJson(userDetails)
        putString(SHARED_PREF_USER_DETAILS, user)
    }


    /**
     * The index points into the teams array of the saved user details and picks the team that
     * getUserDetails reports.
     */
    override fun saveSelectedTeam(selectedTeam: Int) {
        putInt(SHARED_PREF_SELECTED_TEAM, selectedTeam)
    }

    override fun getSelectedTeam(): Int {
        // The default of 0 means the first team is used when no index has been saved.
        return getInt(SHARED_PREF_SELECTED_TEAM, 0)
    }

    override fun saveSelectedTeamName(selectedTeam: String) {
        putString(SHARED_PREF_SELECTED_TEAM_NAME, selectedTeam)
    }

    override fun getSelectedTeamName(): String {
        return getString(SHARED_PREF_SELECTED_TEAM_NAME, "")
    }


    override fun saveSelectedTeamUserRole(userRole: CTUserTeam) {
        val userTeam = Gson().toJson(userRole)
        putString(SHARED_PREF_USERROLE, userTeam)
    }

    override fun getSelectedTeamUserRole(): CTUserTeam? {
        val userTeam = getString(SHARED_PREF_USERROLE, "")
        var userTeamObject: CTUserTeam? = null
        // A blank string means nothing was saved, so null is returned instead of parsing.
        if (!userTeam.isBlank()) {
            userTeamObject = Gson().fromJson(userTeam, CTUserTeam::class.java)
        }
        return userTeamObject
    }

    override fun savePrimaryChannels(channels: JsonArray) {
        val user = Gson().toJson(channels)
        putString(SHARED_PREF_PRIMARY_CHANNELS, user)
    }

    override fun saveSecondaryChannels(channels: JsonArray) {
        val user = Gson().toJson(channels)
        putString(SHARED_PREF_SECONDARY_CHANNELS, user)
    }

    /**
     * This returns null when nothing is saved, but a saved empty array gives an empty list. For
     * example, a stored ["a","b"] gives a list of "a" and "b". Each element must be a JSON
     * primitive for asString to succeed.
     */
    override fun getPrimaryChannels(): ArrayList<String>? {

        val channelArray = getString(SHARED_PREF_PRIMARY_CHANNELS, "")
        if (channelArray.isBlank()) {
            return null
        }
        val jsonArray = JsonParser().parse(channelArray).asJsonArray

        val channels: ArrayList<String> = ArrayList()
        for (i in 0 until jsonArray.size()) {
            val channel = jsonArray[i].asString
            channels.add(channel)
        }
        return channels
    }

    override fun getSecondaryChannels(): ArrayList<String>? {

        val channelArray = getString(SHARED_PREF_SECONDARY_CHANNELS, "")
        if (channelArray.isBlank()) {
            return null
        }
        val jsonArray = JsonParser().parse(channelArray).asJsonArray

        val channels: ArrayList<String> = ArrayList()
        for (i in 0 until jsonArray.size()) {
            val channel = jsonArray[i].asString
            channels.add(channel)
        }
        return channels
    }

    /**
     * Rebuilds the user from the saved JSON. The top-level fields come straight across, and the
     * team and role come from the teams entry at the saved selected index. The teams list holds
     * every entry mapped to CTUserTeam.
     */
    override fun getUserDetails(): CTUserDetails? {
        val userString = getString(SHARED_PREF_USER_DETAILS, "")
        if (userString.isBlank()) {
            return null

        }

        val userDetails = CTUserDetails()

        val json = Gson().fromJson(userString, JsonObject::class.java)

        // Gson's JsonObject.get returns null for an absent member, so the _id, email and name
        // fields must all be present.
        userDetails.userId = json["_id"].asString
        userDetails.email = json["email"].asString
        userDetails.name = json["name"].asString

        // The saved index must be within the teams array. For example, selectedTeam 1 with three
        // teams reads the second entry.
        val selectedTeamIndex = getSelectedTeam()
        val teamsJsonArray = json["teams"].asJsonArray
        val teamObject=teamsJsonArray[selectedTeamIndex].asJsonObject

        userDetails.team = Gson().fromJson(teamObject["teamDetails"], CTTeamDetails::class.java)
        userDetails.role = teamObject["userRole"].asString
        // Because of the safe calls, a missing userStatus leaves status null, while a missing
        // userRole on the line above fails.
        userDetails.status = teamObject?.get("userStatus")?.asBoolean

        // The teams array is serialized with org.json and parsed back by Gson, and each element is
        // then mapped to CTUserTeam.
        val strResp = json.toString()
        val jsonRootObject = JSONObject(strResp)
        val jsonArray = jsonRootObject.getJSONArray("teams")
        val element = JsonParser().parse(jsonArray.toString())
        val list = (element as JsonArray).map {
            Gson().fromJson(it, CTUserTeam::class.java)
        }

        userDetails.teams = list.toMutableList()
        return userDetails
    }

    override fun getSyncState(): Boolean {
        return getBoolean(SHARED_PREF_SYNC_STATE, false)
    }

    override fun getSecondarySyncState(): Boolean {
        return getBoolean(SHARED_PREF_SECONDARY_SYNC_STATE, false)
    }

    override fun saveSyncState(isSyncComplete: Boolean) {
        putBoolean(SHARED_PREF_SYNC_STATE, isSyncComplete)
    }

    override fun saveSecondarySyncState(isSyncComplete: Boolean) {
        putBoolean(SHARED_PREF_SECONDARY_SYNC_STATE, isSyncComplete)
    }

    /**
     * This removes every key in the default preferences file, not only the keys declared below.
     */
    override fun clearPreferences() {
        clear()
    }

    /**
     * These strings are the stored keys, so renaming one makes data already saved under the old
     * key unreadable.
     */
    companion object {
        const val SHARED_PREF_IS_LOGGED_IN: String = "isLoggedIn"
        const val SHARED_PREF_IS_TEAM_SELECT: String = "isTeamSelect"
        const val SHARED_PREF_IS_TEAM_SELECT_PROFESSIONAL: String = "isTeamSelectProfessional"
        const val SHARED_PREF_USER_DETAILS: String = "userDetails"
        const val SHARED_PREF_SELECTED_TEAM: String = "selectedTeam"
        const val SHARED_PREF_SELECTED_TEAM_NAME: String = "selectedTeamName"
        const val SHARED_PREF_USERROLE: String = "userrole"
        const val SHARED_PREF_PRIMARY_CHANNELS: String = "primaryChannels"
        const val SHARED_PREF_SECONDARY_CHANNELS: String = "secondaryChannels"
        const val SHARED_PREF_SYNC_STATE: String = "syncState"
        const val SHARED_PREF_PEOPLE_SYNC_DONE: String = "isPeopleSyncDone"
        const val SHARED_PREF_SECONDARY_SYNC_STATE: String = "secondarySyncState"

    }
}
