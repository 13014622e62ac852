package com.torrivo.core.dataSources.definitions.local

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.models.common.CTUserDetails
import com.torrivo.core.models.common.CTUserTeam
import java.util.ArrayList

/**
 * The getters throw as well, so even reading the selected team fails on an implementation that
 * does not override it.
 */
interface PreferenceDataSource {

    fun getSelectedTeam(): Int {
        throw NoDefintionFoundException()
    }

    fun getSelectedTeamName(): String {
        throw NoDefintionFoundException()
    }

    /**
     * Nullable, unlike selectedTeam and selectedTeamName, so callers must handle a missing role.
     */
    fun getSelectedTeamUserRole(): CTUserTeam? {
        throw NoDefintionFoundException()
    }

    /**
     * get boolean value, true if sync is completed
     */
    fun getSyncState(): Boolean {
        throw NoDefintionFoundException()
    }

    fun isLoggedIn(): Boolean {
        throw NoDefintionFoundException()
    }


    /**
     * get boolean value, true if team select screen is skipped for manual first sync
     */
    fun isTeamSelect(): Boolean {
        throw NoDefintionFoundException()
    }

    /**
     * get boolean value, true if team select screen is skipped for professional users
     */
    fun isTeamSelectProfessional(): Boolean {
        throw NoDefintionFoundException()
    }

    /**
     * get all details of login user
     */
    fun getUserDetails(): CTUserDetails? {
        throw NoDefintionFoundException()
    }

    /**
     * Returns java.util.ArrayList, while savePrimaryChannels takes a Gson JsonArray. The read and
     * write forms differ.
     */
    fun getPrimaryChannels(): ArrayList<String>? {
        throw NoDefintionFoundException()
    }

    fun getSecondaryChannels(): ArrayList<String>? {
        throw NoDefintionFoundException()
    }


    /**
     * save selected team to preference
     * @param selectedTeam
     */
    fun saveSelectedTeam(selectedTeam: Int){
        throw NoDefintionFoundException()
    }

    /**
     * save user role of selected team
     */
    fun saveSelectedTeamUserRole(userRole: CTUserTeam)  {
        throw NoDefintionFoundException()
    }

    /**
     * save selected team name to preference
     * @param selectedTeam
     */
    fun saveSelectedTeamName(selectedTeam: String) {
        throw NoDefintionFoundException()
    }

    /**
     * save boolean value if selected team syncstate is partial or manual
     * @param isLoggedIn
     */
    fun saveTeamSelect(isLoggedIn: Boolean){
        throw NoDefintionFoundException()

    }

    fun saveTeamSelectProfessional(isLoggedIn: Boolean){
        throw NoDefintionFoundException()
    }

    /**
     * save sync state to preference
     * @param isSyncComplete
     */
    fun saveSyncState(isSyncComplete: Boolean) {
        throw NoDefintionFoundException()
    }

    fun getSecondarySyncState(): Boolean {
        throw NoDefintionFoundException()
    }

    fun saveSecondarySyncState(isSyncComplete: Boolean) {
        throw NoDefintionFoundException()
    }

    /**
     * save login state to preference
     * @param isLoggedIn
     */
    fun saveLoginState(isLoggedIn: Boolean) {
        throw NoDefintionFoundException()
    }

    /**
     * save user details to preference
     * @param userDetails
     */
    fun saveUserDetails(userDetails: JsonObject) {
        throw NoDefintionFoundException()
    }

    /**
     * save primary channel to preference
     * @param channels
     */
    fun savePrimaryChannels(channels: JsonArray) {
        throw NoDefintionFoundException()
    }

    /**
     * save secondary channel to preference
     * @param channels
     */
    fun saveSecondaryChannels(channels: JsonArray) {
        throw NoDefintionFoundException()
    }

    /**
     * clear all preference
     */
    fun clearPreferences() {
        throw NoDefintionFoundException()
    }
}
