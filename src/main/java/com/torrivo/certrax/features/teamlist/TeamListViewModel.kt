/*
 * Backs the team selection screen. It exposes the stored user and their teams from the login repo,
 * and when a team is chosen it switches the session to that team. getUpdateUserDetails sends the
 * email and team id to updateTokenByTeam. On success it stores the new tokens from "data" and then
 * calls the channels API with them. The channels response decides the outcome: an enterprise
 * subscription posts isEnterPrise and stops, and any other subscription saves the team, the user
 * details and the channels, then marks the user as logged in. Failures post errorMessage, and the
 * UI observes these LiveData fields.
 */
package com.torrivo.certrax.features.teamlist

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.torrivo.certrax.R
import com.torrivo.certrax.common.SingleEventMutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.getString
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.common.utlIsNetworkAvailable
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.models.common.CTUserDetails
import com.torrivo.core.models.common.CTUserTeam
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.session.CTSessionRepo

open class TeamListViewModel(app: Application) :
    CTBaseViewModel(app) {
    val isBtnEnabled = MutableLiveData<Boolean>()
    val navigateToHome = SingleEventMutableLiveData<Boolean>()
    val isEnterPrise = SingleEventMutableLiveData<Boolean>()
    val errorMessage = SingleEventMutableLiveData<String>()
    val isDataSyncComplete = MutableLiveData<Boolean>()
    val isSyncUnauthorized = MutableLiveData<Boolean>()
    val snackError = SingleEventMutableLiveData<String>()
    val isCorrectPass = MutableLiveData<Boolean>()
    /**
     * Both repos use the same configuration. sessionRepo holds the tokens that both API calls send
     * as headers.
     */
    private val mLoginRepo: CTLoginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val sessionRepo = CTSessionRepo(ConfigProvider.configuration)
    val isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var welcomeMessage: String = ""

    init {
        // The greeting is built once at construction, so later changes to the stored user details
        // do not update it.
        welcomeMessage = "Hi " + mLoginRepo.getUserDetails()?.name
    }

    /*
    * List of the user's teams
    * */
    val teams: MutableList<CTUserTeam>?
        get() =
            mLoginRepo.getUserDetails()
                ?.teams

    /**
     * The value is read from the repo on every access and never cached.
     */
    val userDetails: CTUserDetails?
        get() = mLoginRepo.getUserDetails()

    /**
     * With no network, a snackbar message is posted and no request is made.
     */
    fun getUpdateUserDetails(selected: CTUserTeam) {
        if (!utlIsNetworkAvailable()) {
            snackError.postValue(getString(R.string.error_network_connectivity))
            return
        }
        val userDetails = userDetails
        val user = JsonObject()
        user.addProperty(EMAIL, userDetails?.email)
        user.addProperty(TEAM_ID, selected.teamDetails?.id)

        // The headers are read at call time, before this call's response replaces the tokens.
        mLoginRepo.updateTokenByTeam(
            user, mapOf(
                "x-header-authtoken" to sessionRepo.getAuthToken(),
                "x-header-refreshtoken" to sessionRepo.getRefreshToken()
            ),
            object : ApiCallback {
                override fun onSuccess(response: JsonObject) {
                    val data = response.get(DATA).asJsonObject
                    //save session token
                    saveSessionToken(data)

                    //save auth token and refresh token
                    saveAuthAndRefreshToken(data)

                    // The tokens must be saved before this call, because getChannelsAPI reads its
                    // headers from sessionRepo. That way the channel request carries the tokens
                    // issued for the new team.
                    getChannelsAPI(data, selected)
                }

                override fun onFailure(errorMsg: String) {
                    errorMessage.postValue(errorMsg)
                }
            })
    }

    /**
     * resp is the "data" object from the token update, and it is used here only for userDetails.
     */
    private fun getChannelsAPI(resp: JsonObject, selected: CTUserTeam) {
        mLoginRepo.channelsAPI(
            mapOf(
                "x-header-authtoken" to sessionRepo.getAuthToken(),
                "x-header-refreshtoken" to sessionRepo.getRefreshToken()
            ), object : ApiCallback {
                override fun onSuccess(response: JsonObject) {
                    // Only a response whose "success" key is true selects the team; any other is
                    // reported as an error.
                    if (response.has("success") && response.get("success").asBoolean) {
                        val subscription = response.get("result").asJsonObject
                            ?.get("subscription")?.asJsonObject
                        // The subscription check ignores case, so "Enterprise" also matches. A
                        // match returns before any team data or login state is saved.
                        if (subscription != null && !subscription.isJsonNull &&
                            subscription.get("subscription").asString.equals(
                                "ENTERPRISE",
                                true
                            )
                        ) {
                            isEnterPrise.postValue(true)
                            return
                        }
                        // The index is found by team name among the stored teams, so the first
                        // team with a duplicate name wins. Example: for teams [A, B, C] with B
                        // selected, the index is 1. A missing name gives -1, and nothing is saved.
                        val selectedTeamIndex = teams?.map { it.teamDetails?.name }
                            ?.indexOf(selected.teamDetails?.name)
                        if (selectedTeamIndex != null && selectedTeamIndex >= 0) {
                            mLoginRepo.saveSelectedTeam(selectedTeamIndex)
                        }
                        mLoginRepo.saveTeamSelectProfessional(true)
                        mLoginRepo.saveSelectedTeamUserRole(selected)
                        selected.teamDetails?.name?.let { mLoginRepo.saveSelectedTeamName(it) }
                        Log.d("user_team", "user_team ${selected.userRole}")
                        // User details come from the token response, not the channels response.
                        saveUserDetails(resp)
                        //save primary and secondary channels
                        savePrimaryChannels(response)
                        saveSecondaryChannels(response)

                        // Login state is set only after every save has run. isCorrectPass uses
                        // value rather than postValue, so this assignment has to run on the main
                        // thread.
                        mLoginRepo.saveLoginState(true)
                        isCorrectPass.value = true
                    } else {
                        errorMessage.postValue("Something went wrong")
                    }
                }

                override fun onFailure(errorMsg: String) {
                    Log.e("channel", "error {$errorMsg}")
                    errorMessage.postValue(errorMsg)
                }
            })
    }

    /**
     * If the "userDetails" key is missing, the stored details are left unchanged.
     */
    private fun saveUserDetails(resp: JsonObject) {
        val userDetailsObj = resp.get("userDetails")?.asJsonObject
        if (userDetailsObj != null) {
            mLoginRepo.saveUserDetails(userDetailsObj)
        }
    }

    /**
     * The session id is read from tokens.sessionToken.session_id. If there is no sessionToken
     * object, nothing is saved.
     */
    private fun saveSessionToken(response: JsonObject) {
        val sessionTokens = response.get("tokens").asJsonObject
        if (sessionTokens != null) {
            val sessionToken = sessionTokens.get("sessionToken")?.asJsonObject
            if (sessionToken != null)
                sessionRepo.saveSessionToken(sessionToken.get("session_id").asString)
        }
    }

    /**
     * Primary channels are read from result.channels.primary. If the key is absent, the previously
     * saved channels stay as they are.
     */
    private fun savePrimaryChannels(response: JsonObject) {
        val channels = response.get("result").asJsonObject?.get("channels")?.asJsonObject
        if (channels != null) {
            channels.get("primary")?.asJsonArray?.let { mLoginRepo.savePrimaryChannels(it) }
        }
    }

    private fun saveSecondaryChannels(response: JsonObject) {
        val channels = response.get("result").asJsonObject?.get("channels")?.asJsonObject
        if (channels != null) {
            channels.get("secondary")?.asJsonArray?.let { mLoginRepo.saveSecondaryChannels(it) }
        }
    }

    /**
     * The auth token and refresh token are saved together, and only when a "tokens" object is
     * present.
     */
    private fun saveAuthAndRefreshToken(response: JsonObject) {
        val tokens = response.get("tokens")?.asJsonObject
        if (tokens != null) {
            sessionRepo.saveAuthToken(tokens.get("authToken").asString)
            sessionRepo.saveRefreshToken(tokens.get("refreshToken").asString)
        }
    }
    companion object {
        private val TAG = TeamListViewModel::class.java.simpleName
        const val DATA = "data"
        const val TEAM_ID = "teamId"
        const val EMAIL = "email"
    }

    /**
     * The factory ignores modelClass and always builds a TeamListViewModel, so the unchecked cast
     * only fits requests for that class.
     */
    class Factory(private val app: Application) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TeamListViewModel(app) as T
        }
    }
}
