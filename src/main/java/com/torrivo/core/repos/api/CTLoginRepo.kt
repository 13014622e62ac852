/*
 * Acts as one facade over the network and local storage for the login flow. Each remote call
 * (email check, login, QR login, token update, channels, attachment URL) is forwarded unchanged to
 * a CTRetrofitDataSource, and each stored flag or user value goes through AppPreferences. Both
 * delegates are built once from the same CTConfig. Remote results come back only through the
 * caller's ApiCallback, since these methods return nothing, and the repo keeps no state besides
 * the two delegates.
 */
package com.torrivo.core.repos.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torrivo.core.common.CTConfig
import com.torrivo.core.dataSources.definitions.local.PreferenceDataSource
import com.torrivo.core.dataSources.definitions.remote.LoginRemoteSource
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.dataSources.impl.local.preferences.AppPreferences
import com.torrivo.core.dataSources.impl.remote.CTRetrofitDataSource
import com.torrivo.core.models.common.CTUserDetails
import com.torrivo.core.models.common.CTUserTeam

/**
 * Implements both interfaces, so callers may depend on either LoginRemoteSource or
 * PreferenceDataSource while sharing one instance.
 */
class CTLoginRepo(config: CTConfig) : LoginRemoteSource, PreferenceDataSource {
    private var retrofitDs: CTRetrofitDataSource
    private var preferences: AppPreferences


    /**
     * Constructing the repo creates a new data source and preference store; the preferences use
     * config.appContext, so the config must carry a context first.
     */
    init {
        this.retrofitDs = CTRetrofitDataSource(config)
        this.preferences = AppPreferences(config.appContext)
    }


    override fun checkEmail(email: String, callback: ApiCallback) {
        retrofitDs.checkEmail(email, callback)
    }

    /**
     * The JSON body is passed as is; the repo adds no fields and does no checks.
     */
    override fun login(body: JsonObject, callback: ApiCallback) {
        retrofitDs.login(body, callback)
    }

    override fun qrCodeLogin(qrId: String, callback: ApiCallback) {
        retrofitDs.qrCodeLogin(qrId, callback)
    }

    /**
     * The map allows null values. They are passed through as given.
     */
    override fun addMe(params: Map<String, String?>, callback: ApiCallback) {
        retrofitDs.addMe(params, callback)
    }

    override fun updateTokenByTeam(
        body: JsonObject,
        params: Map<String, String?>,
        callback: ApiCallback
    ) {
        // Body and params are forwarded together, neither altered here.
        retrofitDs.updateTokenByTeam(body, params, callback)
    }

    override fun channelsAPI(params: Map<String, String?>, callback: ApiCallback) {
        retrofitDs.channelsAPI(params, callback)
    }

    override fun attachmentUrl(
        params: Map<String, String?>,
        empCertId: String,
        callback: ApiCallback
    ) {
        retrofitDs.attachmentUrl(params, empCertId, callback)
    }

    override fun saveLoginState(isLoggedIn: Boolean) {
        preferences.saveLoginState(isLoggedIn)
    }

    override fun isLoggedIn(): Boolean {
        return preferences.isLoggedIn()
    }

    override fun isTeamSelect(): Boolean {
        return preferences.isTeamSelect()
    }

    override fun isTeamSelectProfessional(): Boolean {
        return preferences.isTeamSelectProfessional()
    }

    /**
     * The value, whatever the parameter name, is forwarded as the team-select flag.
     */
    override fun saveTeamSelect(isLoggedIn: Boolean) {
        preferences.saveTeamSelect(isLoggedIn)
    }

    override fun saveTeamSelectProfessional(isLoggedIn: Boolean) {
        preferences.saveTeamSelectProfessional(isLoggedIn)
    }

    /**
     * Details are handed over as raw JSON while getUserDetails returns a CTUserDetails, so any
     * conversion happens inside AppPreferences.
     */
    override fun saveUserDetails(userDetails: JsonObject) {
        preferences.saveUserDetails(userDetails)
    }

    /**
     * Channels are saved as a JsonArray but read back as an ArrayList of strings through
     * getPrimaryChannels.
     */
    override fun savePrimaryChannels(channels: JsonArray) {
        preferences.savePrimaryChannels(channels)
    }

    override fun saveSecondaryChannels(channels: JsonArray) {
        preferences.saveSecondaryChannels(channels)
    }

    override fun saveSelectedTeamUserRole(userRole: CTUserTeam) {
        preferences.saveSelectedTeamUserRole(userRole)
    }

    override fun saveSelectedTeamName(selectedTeam: String) {
        preferences.saveSelectedTeamName(selectedTeam)
    }

    override fun getUserDetails(): CTUserDetails? {
        return preferences.getUserDetails()
    }

    override fun getPrimaryChannels(): ArrayList<String>? {
        return preferences.getPrimaryChannels()
    }

    override fun getSecondaryChannels(): ArrayList<String>? {
        return preferences.getSecondaryChannels()
    }

    override fun getSelectedTeamUserRole(): CTUserTeam? {
        return preferences.getSelectedTeamUserRole()
    }

    /**
     * Unlike the other stored-value getters here, this returns a non-null String.
     */
    override fun getSelectedTeamName(): String {
        return preferences.getSelectedTeamName()
    }

    override fun clearPreferences() {
        preferences.clearPreferences()
    }

    /**
     * Primary and secondary sync states are kept as separate flags, each with its own getter.
     */
    override fun saveSyncState(isSyncComplete: Boolean) {
        preferences.saveSyncState(isSyncComplete)
    }

    override fun saveSecondarySyncState(isSyncComplete: Boolean) {
        preferences.saveSecondarySyncState(isSyncComplete)
    }

    override fun getSyncState(): Boolean {
        return preferences.getSyncState()
    }

    override fun getSecondarySyncState(): Boolean {
        return preferences.getSecondarySyncState()
    }

    override fun getSelectedTeam(): Int {
        return preferences.getSelectedTeam()
    }

    override fun saveSelectedTeam(selectedTeam: Int) {
        preferences.saveSelectedTeam(selectedTeam)
    }
}
