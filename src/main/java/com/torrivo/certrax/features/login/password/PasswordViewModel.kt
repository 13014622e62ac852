/*
 * Runs the password login for a fixed email and publishes progress and outcome through LiveData
 * for the screen to observe. login sends the email and password to the login API; on success it
 * saves the session, auth and refresh tokens, then calls the channels API with those tokens as
 * headers. The channels reply decides the result: a failed reply only ends progress, an enterprise
 * single-team subscription raises isEnterPrise, and otherwise user details, team choice and
 * channels are stored before isCorrectPass turns true.
 */
package com.torrivo.certrax.features.login.password

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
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

class PasswordViewModel(app: Application, val email: String) : CTBaseViewModel(app) {

    val password = MutableLiveData<String>()

    /**
     * Message for the password field: cleared at each attempt, then filled for a blank entry or a
     * failed login call.
     */
    val passwordError = MutableLiveData<String>()
    val isCorrectPass = MutableLiveData<Boolean>()
    val showProgress = MutableLiveData<Boolean>()

    /**
     * Gets the no-network message and channels failures, while login failures go to passwordError
     * instead.
     */
    val snackError = SingleEventMutableLiveData<String>()
    val isEnterPrise = SingleEventMutableLiveData<Boolean>()

    internal val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val sessionRepo = CTSessionRepo(ConfigProvider.configuration)

    fun login() {
        // Checked first, so with no network even a blank password reports only the connectivity
        // error.
        if (!utlIsNetworkAvailable()) {
            snackError.postValue(getString(R.string.error_network_connectivity))
            return
        }

        passwordError.value = null

        if (password.value.isNullOrBlank()) {
            passwordError.value = "Enter password"
            return
        }

        // Set only after validation passes; each callback path below sets it back to false.
        showProgress.value = true

        val body = JsonObject()
        body.addProperty("email", email)
        body.addProperty("password", password.value)

        loginRepo.login(body, object : ApiCallback {
            override fun onSuccess(response: JsonObject) {
                val data = response.get(DATA).asJsonObject
                // Tokens must be stored before getChannelsAPI, because its request headers read
                // the auth and refresh tokens back from sessionRepo.
                saveSessionToken(data)
                saveAuthAndRefreshToken(data)
                getChannelsAPI(data)
            }

            override fun onFailure(errorMsg: String) {
                passwordError.value = errorMsg
                showProgress.value = false
            }
        })
    }

    fun getUserDetails(): CTUserDetails? {
        return loginRepo.getUserDetails()
    }

    /**
     * resp is the data object of the login reply and supplies userDetails and teams, while the
     * channels reply supplies the subscription and channels.
     */
    private fun getChannelsAPI(resp: JsonObject) {
        loginRepo.channelsAPI(
            mapOf(
                "x-header-authtoken" to sessionRepo.getAuthToken(),
                "x-header-refreshtoken" to sessionRepo.getRefreshToken()
            ),
            object : ApiCallback {
                override fun onSuccess(response: JsonObject) {
                    // Only a reply whose "success" key is true logs in; any other only ends the
                    // progress.
                    if (response.has("success") && response.get("success").asBoolean) {
                        // Null when userDetails or teams is missing.
                        val teamsArray =
                            resp[USER_DETAILS]?.asJsonObject?.get(TEAMS)?.asJsonArray

                        // The check below treats a missing teams array as one team; for example,
                        // an ENTERPRISE subscription with 2 teams, or any other subscription with
                        // 1 team, goes on to log in.
                        val subscription = response.get(RESULT).asJsonObject
                            ?.get(SUBSCRIPTION)?.asJsonObject

                        // Enterprise subscriptions with a single team are not served by this app
                        if (subscription != null && !subscription.isJsonNull && (teamsArray?.size()
                                ?: 1) == 1 && subscription[SUBSCRIPTION]?.asString.equals(
                                "ENTERPRISE", true
                            )
                        ) {
                            // Nothing is saved and isCorrectPass stays unset, so the user remains
                            // on this screen.
                            isEnterPrise.postValue(true)
                            showProgress.value = false
                            return
                        }

                        // These saves come before isCorrectPass is set, so getUserDetails, which
                        // the fragment calls as soon as it sees true, runs after them.
                        saveUserDetails(resp)
                        loginRepo.saveLoginState(true)
                        loginRepo.saveTeamSelectProfessional(true)

                        // Only the first team is stored as the selected one; with no teams array
                        // Gson is given null and returns null, so no role or name is saved.
                        val userTeam = teamsArray?.firstOrNull()
                        val team: CTUserTeam? = Gson().fromJson(userTeam, CTUserTeam::class.java)
                        team?.let { loginRepo.saveSelectedTeamUserRole(it) }
                        team?.teamDetails?.name?.let {
                            loginRepo.saveSelectedTeamName(it)
                        }
                        Log.d("user_team", "user_team ${team?.userRole}")
                        savePrimaryChannels(response)
                        saveSecondaryChannels(response)
                        showProgress.value = false
                        isCorrectPass.value = true
                    } else {
                        showProgress.value = false
                    }
                }

                // Goes to the snackbar rather than passwordError, and the tokens that login
                // already saved stay in place.
                override fun onFailure(errorMsg: String) {
                    Log.e("channel", "error {$errorMsg}")
                    showProgress.value = false
                    snackError.postValue(errorMsg)
                }
            })
    }

    /**
     * Does nothing when the login reply has no userDetails object.
     */
    internal fun saveUserDetails(resp: JsonObject) {
        resp.get(USER_DETAILS)?.asJsonObject?.let {
            loginRepo.saveUserDetails(it)
        }
    }

    private fun saveSessionToken(response: JsonObject) {
        // session_id is read from tokens.sessionToken; with no sessionToken object nothing is
        // saved.
        response.get(TOKENS).asJsonObject?.get(SESSION_TOKEN)?.asJsonObject?.let {
            val sessionID = it.get(SESSION_ID).asString
            sessionRepo.saveSessionToken(sessionID)
        }
    }

    internal fun savePrimaryChannels(response: JsonObject) {
        response.get(RESULT).asJsonObject
            ?.get(CHANNELS)?.asJsonObject?.get(PRIMARY)?.asJsonArray?.let {
                loginRepo.savePrimaryChannels(it)
            }
    }

    internal fun saveSecondaryChannels(response: JsonObject) {
        response.get(RESULT).asJsonObject
            ?.get(CHANNELS)?.asJsonObject?.get(SECONDARY)?.asJsonArray?.let {
                loginRepo.saveSecondaryChannels(it)
            }
    }

    private fun saveAuthAndRefreshToken(response: JsonObject) {
        response.get(TOKENS)?.asJsonObject?.let {
            sessionRepo.saveAuthToken(it[AUTH_TOKEN].asString)
            sessionRepo.saveRefreshToken(it[REFRESH_TOKEN].asString)
        }
    }

    /**
     * JSON keys of the login and channels replies; SUBSCRIPTION names both the subscription object
     * and the field inside it that is compared with "ENTERPRISE".
     */
    companion object {
        const val DATA = "data"
        const val TEAMS = "teams"
        const val RESULT = "result"
        const val TOKENS = "tokens"
        const val CHANNELS = "channels"
        const val PRIMARY = "primary"
        const val SECONDARY = "secondary"
        const val AUTH_TOKEN = "authToken"
        const val REFRESH_TOKEN = "refreshToken"
        const val USER_DETAILS = "userDetails"
        const val SESSION_TOKEN = "sessionToken"
        const val SESSION_ID = "session_id"
        const val SUBSCRIPTION = "subscription"
    }
}
