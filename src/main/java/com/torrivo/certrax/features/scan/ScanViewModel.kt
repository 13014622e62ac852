/*
 * Drives a QR-code login screen: it lazily obtains the CameraX camera provider for the scanner,
 * sends a scanned id to the login repository, and reports each outcome through LiveData fields the
 * UI observes. On a successful login it stores the session id, auth token and refresh token from
 * the response's data.tokens object, then calls the channels API. The channels callback either
 * flags a single-team enterprise subscription and stops, or saves user details, login state, the
 * first team and the channel arrays before setting isCorrectPass. The token saves must run before
 * getChannelsAPI, because its request headers are read back from the session repository.
 */
package com.torrivo.certrax.features.scan

import android.app.Application
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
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
import java.util.concurrent.ExecutionException

class ScanViewModel constructor(app: Application) : CTBaseViewModel(app) {
    /**
     * JSON keys: DATA wraps the login payload, whose tokens and userDetails are read, while RESULT
     * wraps the channels payload, whose channels and subscription are read.
     */
    companion object {
        private const val TAG = "ScanViewModel"
        const val USER_DETAILS = "userDetails"
        const val TEAMS = "teams"
        const val PRIMARY = "primary"
        const val SECONDARY = "secondary"
        const val DATA = "data"
        const val TOKENS = "tokens"
        const val REFRESH_TOKEN = "refreshToken"
        const val AUTH_TOKEN = "authToken"
        const val SESSION_ID = "session_id"
        const val SESSION_TOKEN = "sessionToken"
        const val RESULT = "result"
        const val CHANNELS = "channels"
        const val SUBSCRIPTION = "subscription"
    }

    /**
     * Both repos share one configuration; sessionRepo holds the tokens that getChannelsAPI sends
     * as headers.
     */
    internal val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val sessionRepo = CTSessionRepo(ConfigProvider.configuration)

    val qrId = MutableLiveData<String>()
    val qrError = MutableLiveData<String>()
    val isQRValid = MutableLiveData<Boolean>()
    val showProgress = MutableLiveData<Boolean>()
    val isNavigateToQRCodeClicked = MutableLiveData<Boolean>()
    /**
     * snackError and isEnterPrise are single-event holders, so a value is meant to reach the
     * observer once.
     */
    val snackError = SingleEventMutableLiveData<String?>()
    val email = MutableLiveData<String>()
    val isCorrectPass = MutableLiveData<Boolean>()
    val isEnterPrise = SingleEventMutableLiveData<Boolean>()
    /**
     * Stays null until the first getProcessCameraProvider call and is reused after that.
     */
    private var cameraProviderLiveData: MutableLiveData<ProcessCameraProvider>? = null

    /**
     * The first call creates the LiveData and requests the provider future once; later calls
     * return the same LiveData. The value arrives asynchronously, and if the future fails the
     * error is only logged and the LiveData stays empty.
     */
    fun getProcessCameraProvider(): LiveData<ProcessCameraProvider> {
        return when (cameraProviderLiveData) {
            null -> {
                cameraProviderLiveData = MutableLiveData()
                val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication())
                cameraProviderFuture.addListener(
                    {
                        try {
                            // The listener runs on the main executor, so setting value directly is
                            // on the main thread.
                            cameraProviderLiveData!!.value = cameraProviderFuture.get()
                        } catch (e: ExecutionException) {
                            Log.e(TAG, "Unhandled exception", e)
                        } catch (e: InterruptedException) {
                            Log.e(TAG, "Unhandled exception", e)
                        }
                    }, ContextCompat.getMainExecutor(getApplication())
                )
                cameraProviderLiveData!!
            }
            else -> cameraProviderLiveData!!
        }
    }

    fun qrCodeLogin(qrId: String) {
        // The network check comes first, so with no connection neither qrError nor showProgress
        // changes.
        val isNetworkAvailable = utlIsNetworkAvailable()
        if (!isNetworkAvailable) {
            snackError.postValue(getString(R.string.error_network_connectivity)!!)
            return
        }
        // Clearing first means a stale message never survives a new attempt.
        qrError.value = null //reset error everytime
        // A blank id such as "  " is rejected without any network call.
        if (qrId.isBlank()) {
            qrError.value = "QR id not available"
            return
        }
        showProgress.value = true
        loginRepo.qrCodeLogin(qrId, object : ApiCallback {
            override fun onSuccess(response: JsonObject) {
                // isQRValid is set for every onSuccess callback, including responses whose success
                // flag is false.
                isQRValid.value = true
                showProgress.value = false
                // With {"success":true,"data":{...}} the data object is saved and used. With
                // success false, an email key wins over message; if neither key is present, only
                // the progress flag changes.
                if (response.has("success") && response.get("success").asBoolean == true) {
                    val res = response[DATA].asJsonObject
                    // Tokens must be stored before getChannelsAPI, which reads them back as
                    // headers.
                    saveSessionToken(res)
                    saveAuthAndRefreshToken(res)
                    getChannelsAPI(res)
                } else if (response.has("success") && response.get("success").asBoolean == false) {
                    if (response.has("email")) {
                        Log.d(TAG, response.get("email").toString())
                        email.value = response.get("email").toString().replace("\"", "")
                    } else if (response.has("message")) {
                        Log.d(TAG, response.get("message").toString())
                        qrError.value =  response.get("message").asString
                    }
                }
            }

            override fun onFailure(errorMsg: String) {
                qrError.value =  errorMsg
                showProgress.value = false
            }
        })
    }

    /**
     * Follows data.tokens.sessionToken.session_id; a missing sessionToken key skips the save.
     */
    private fun saveSessionToken(response: JsonObject) {
        // get data.tokens.sessionToken.session_id
        val tokens = response[TOKENS].asJsonObject
        tokens?.let {
            val sessionToken = it[SESSION_TOKEN]
            sessionToken?.let {
                val session = it.asJsonObject
                session?.let {
                    sessionRepo.saveSessionToken(it[SESSION_ID].asString)
                }
            }
        }
    }

    /**
     * Reads authToken and refreshToken from the same tokens object as saveSessionToken.
     */
    private fun saveAuthAndRefreshToken(response: JsonObject) {
        // get tokens.authToken,  tokens.refreshToken
        val tokens = response[TOKENS]
        tokens?.let {
            val authTokens = it.asJsonObject
            authTokens?.let {
                sessionRepo.saveAuthToken(it[AUTH_TOKEN].asString)
                sessionRepo.saveRefreshToken(it[REFRESH_TOKEN].asString)
            }
        }
    }

    /**
     * Stores the array at result.channels.primary; a missing channels or primary key skips the
     * save.
     */
    internal fun savePrimaryChannels(response: JsonObject) {
        // parse and store result.channels.primary
        val result = response[RESULT].asJsonObject
        result?.let {
            val chnnls = it[CHANNELS]
            chnnls?.let {
                val channels = it.asJsonObject
                channels?.let {
                    val prmry = channels[PRIMARY]
                    prmry?.let {
                        val primary = prmry.asJsonArray
                        primary?.let { loginRepo.savePrimaryChannels(it) }
                    }
                }
            }
        }
    }

    /**
     * Same path as savePrimaryChannels but for the secondary array.
     */
    internal fun saveSecondaryChannels(response: JsonObject) {
        // parse and store result.channels.secondary
        val result = response[RESULT].asJsonObject
        result?.let {
            val chnnls = it[CHANNELS]
            chnnls?.let {
                val channels = it.asJsonObject
                channels?.let {
                    val scndry = channels[SECONDARY]
                    scndry?.let {
                        val secondary = scndry.asJsonArray
                        secondary?.let { loginRepo.saveSecondaryChannels(it) }
                    }
                }
            }
        }
    }

    /**
     * resp is the login data object, kept in the callback for user details and teams.
     */
    private fun getChannelsAPI(resp: JsonObject) {
        loginRepo.channelsAPI(mapOf<String, String?>(Pair("x-header-authtoken", sessionRepo.getAuthToken()),
            Pair("x-header-refreshtoken", sessionRepo.getRefreshToken())), object : ApiCallback {
            override fun onSuccess(response: JsonObject) {
                // Only a response whose success key is true is handled here.
                if (response.has("success") && response.get("success").asBoolean) {
                    val userDetails = resp[USER_DETAILS]
                    val teamIds = userDetails?.asJsonObject?.get(TEAMS)?.asJsonArray
                    val result = response[RESULT].asJsonObject
                    val subscription = result?.get(SUBSCRIPTION)?.asJsonObject
                    // length is the team count, or 1 when there is no teams array: two teams give
                    // 2, no teams array gives 1.
                    var length: Int? = null
                    teamIds?.let {
                        length = it.size()
                    } ?: run {
                        length = 1
                    }

                    // a single enterprise team is handled separately by the observer
                    subscription?.let {
                        // The subscription's own subscription field is compared
                        // case-insensitively, so "enterprise" matches; returning here skips saving
                        // user details and login state.
                        if (!it.isJsonNull && length == 1 && it.get("subscription")?.asString.equals("ENTERPRISE", true)) {
                            isEnterPrise.postValue(true)
                            showProgress.value = false
                            return
                        }
                    }

                    // Reached only for non-enterprise or multi-team users.
                    saveUserDetails(resp)
                    loginRepo.saveLoginState(true)
                    loginRepo.saveTeamSelectProfessional(true)
                    var team: CTUserTeam
                    teamIds?.let {
                        // Only the first team is stored as the selected one; an empty array makes
                        // fromJson return null, and return@let then skips the team saves.
                        team = Gson().fromJson(it.firstOrNull(), CTUserTeam::class.java) ?: return@let
                        loginRepo.saveSelectedTeamUserRole(team)
                        team.teamDetails?.name?.let { it ->
                            loginRepo.saveSelectedTeamName(it)
                        }
                        //TODO- Consider to check other important fields
                        Log.d("user_team", "user_team ${team.userRole}")
                    } ?: run {
                        team = Gson().fromJson(teamIds, CTUserTeam::class.java) ?: return@run
                        loginRepo.saveSelectedTeamUserRole(team)
                        team.teamDetails?.name?.let { it ->
                            loginRepo.saveSelectedTeamName(it)
                        }
                        //TODO- Consider to check other important fields
                        Log.d("user_team", "user_team ${team.userRole}")
                    }

                    // Channels come from the channels response, not from the login data.
                    savePrimaryChannels(response)
                    saveSecondaryChannels(response)
                    showProgress.value = false
                    // Set last, after every save, so an observer acting on it finds the stored
                    // state.
                    isCorrectPass.value = true
                } else {
                    showProgress.value = false
                }
            }

            // On failure nothing is saved; the message goes to snackError.
            override fun onFailure(errorMsg: String) {
                Log.e("channel", "error {$errorMsg}")
                showProgress.value = false
                snackError.postValue(errorMsg)
            }
        })
    }

    //TODO- consider auditing for not required properties
    internal fun saveUserDetails(resp: JsonObject) {
        // Copies the data.userDetails object to the repo; without that key nothing is stored.
        val userDetails = resp[USER_DETAILS]
        userDetails?.let {
            val obj = it.asJsonObject
            obj?.let {
                loginRepo.saveUserDetails(it)
            }
        }
    }

    /**
     * Returns whatever loginRepo has stored, possibly null before any login.
     */
    fun getUserDetails(): CTUserDetails? {
        return loginRepo.getUserDetails()
    }
}
