/*
 * Home-screen view model that checks the stored session with the server, keeps the user's channel
 * lists in sync, and downloads the team's safety data sheets to device storage. loginCheck and
 * channelsApi first check the network, then send the session's auth and refresh tokens as headers
 * and report back through LiveData fields the UI observes. A successful channels call flows into
 * verifySameChannels, which saves the lists and publishes them when they differ from what
 * getChannels and getSecondaryChannels return. getDataSheetsofTeam queries the team's sheets,
 * checkAMplifier builds a target path for each one and drops any that leave the base folder, and
 * downloadFile fetches the missing files through Amplify Storage.
 */
package com.torrivo.certrax.features.home

import android.app.Application
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageDownloadFileOptions
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.torrivo.certrax.R
import com.torrivo.certrax.common.SingleEventMutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.formatSize
import com.torrivo.certrax.common.getString
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.common.utlIsNetworkAvailable
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTSds
import com.torrivo.core.models.common.CTUserTeam
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.sds.CTSdsRepo
import com.torrivo.core.repos.session.CTSessionRepo
import java.io.File

class HomeViewModel(application: Application) : CTBaseViewModel(application) {
    val showProgress = MutableLiveData<Boolean>()
    /**
     * Carries error text for a snackbar; it is set with postValue, so callbacks can set it from
     * any thread.
     */
    val snackError: SingleEventMutableLiveData<String> = SingleEventMutableLiveData()
    /**
     * Set to true when the addMe response contains a "success" key, and to false when the call
     * fails.
     */
    val showStatus = MutableLiveData<Boolean>()
    /**
     * Published only when the channels fetched from the server differ from the stored combined
     * list.
     */
    val channels = MutableLiveData<ArrayList<String>>()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val sessionRepo = CTSessionRepo(ConfigProvider.configuration)
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Posted as true when the server gives a different role for the currently selected team.
     */
    var isRoleChange: SingleEventMutableLiveData<Boolean> = SingleEventMutableLiveData()
    /**
     * The application context, so the view model holds no Activity.
     */
    private val context = getApplication<Application>().applicationContext

    companion object {
        const val USER_DETAILS = "userDetails"
    }

    private val sdsRepo = CTSdsRepo(ConfigProvider.configuration)

    fun isTeamSelectProfessional(): Boolean {
        return loginRepo.isTeamSelectProfessional()
    }

    /**
     * Returns early with a connectivity snackbar when offline, before showProgress is touched.
     */
    fun loginCheck() {
        if (!utlIsNetworkAvailable()) {
            snackError.postValue(getString(R.string.error_network_connectivity))
            return
        }
        showProgress.value = true

        loginRepo.addMe(
            mutableMapOf(
                "x-header-authtoken" to sessionRepo.getAuthToken(),
                "x-header-refreshtoken" to sessionRepo.getRefreshToken()
            ),object:ApiCallback{
                override fun onSuccess(response: JsonObject) {
                    // Only the presence of the key is checked here; its boolean value is not read,
                    // unlike in channelsApi.
                    if (response.has("success")){
                        val jsonElement = response.get("user")
                        val jsonObject: JsonObject? = jsonElement?.asJsonObject
                        // The TypeToken keeps the generic type ArrayList<CTUserTeam> past erasure,
                        // so Gson can build typed team objects from the JSON array.
                        val notReqAccess = object : TypeToken<ArrayList<CTUserTeam>>() {}.type
                        jsonObject?.let {
                            if (it.has("teams")) {
                                val teams: JsonArray = it.get("teams")?.asJsonArray!!
                                val teamsList: MutableList<CTUserTeam> = Gson().fromJson(teams, notReqAccess)
                                // Flag a role change when the selected team's role differs from the server's
                                for (i in 0 until teamsList.size) {
                                    // Kotlin's nullable String equals treats two nulls as equal,
                                    // so a team and a selection that both lack an id count as a
                                    // match; the id and name comparisons are case-sensitive.
                                    if (teamsList[i].teamDetails?.id.equals(loginRepo.getSelectedTeamUserRole()?.teamDetails?.id,false)){
                                        if (teamsList[i].teamDetails?.name.equals(loginRepo.getSelectedTeamName(),false)){
                                            if (teamsList[i].userRole != loginRepo.getSelectedTeamUserRole()?.userRole){
                                                isRoleChange.postValue(true)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Set whenever the success key exists, even if the response holds no user
                        // or no teams.
                        showStatus.value = true
                    }
                }

                override fun onFailure(errorMsg: String) {
                    showStatus.value = false
                }

            }
        )
    }

    /**
     * Fetches the user's channels; both callbacks clear showProgress, and a failure also logs and
     * shows the server's message.
     */
    fun channelsApi(){
        if (!utlIsNetworkAvailable()) {
            snackError.postValue(getString(R.string.error_network_connectivity))
            return
        }
        showProgress.value = true
        loginRepo.channelsAPI(
                mutableMapOf(
                    "x-header-authtoken" to sessionRepo.getAuthToken(),
                    "x-header-refreshtoken" to sessionRepo.getRefreshToken()
                ),object:ApiCallback{
                override fun onSuccess(response: JsonObject) {
                    // Here the success key must exist and also be true before the channels are
                    // compared.
                    if (response.has("success") && response.get("success").asBoolean){
                        verifySameChannels(response,)
                    }
                    showProgress.value = false
                }

                override fun onFailure(errorMsg: String) {
                    Log.e("channel","error {$errorMsg}")
                    showProgress.value = false
                    snackError.postValue(errorMsg)
                }

            }
        )
    }

    /**
     * Builds one list with the primary channels first and the secondary ones after, then compares
     * it with getChannels() plus getSecondaryChannels(). Example: response primary [a], secondary
     * [c] gives [a, c]; if the getters return [a] and [b], the compared list is [a, b], so both
     * lists are saved again and [a, c] is published. ArrayList equality depends on order, so the
     * same channels in another order also count as a change.
     */
    fun verifySameChannels(response: JsonObject){
        val userChannelList = ArrayList<String>()
        val secondaryChannelList = ArrayList<String>()
        response.get("result").asJsonObject?.let {
            it.get("channels")?.asJsonObject?.let {
                val primaryGroups :JsonArray?=it.get("primary")?.asJsonArray
                primaryGroups?.let {
                    for (i in 0 until primaryGroups.size()) {
                        userChannelList.add(primaryGroups[i].asString)
                    }
                    // The primary array is saved to loginRepo as soon as it is read, before any
                    // comparison.
                    loginRepo.savePrimaryChannels(it)
                }
            }
        }
        response.get("result").asJsonObject?.let {
            it.get("channels")?.asJsonObject?.let {
                val secondaryGroups :JsonArray?=it.get("secondary")?.asJsonArray
                secondaryGroups?.let {
                    for (i in 0 until secondaryGroups.size()) {
                        userChannelList.add(secondaryGroups[i].asString)
                    }
                    loginRepo.saveSecondaryChannels(it)
                }
            }
        }
        // If either getter returns null, nothing is compared or published.
        val verifyChannelList  = getChannels()
        verifyChannelList?.let {
            val verifySecondaryChannelList  = getSecondaryChannels()
            if (verifySecondaryChannelList != null) {
                // addAll changes the list returned by getChannels() in place.
                verifyChannelList.addAll(verifySecondaryChannelList)
                if (userChannelList != verifyChannelList){
                    savePrimaryChannels(response)
                    saveSecondaryChannels(response)
                    channels.value = userChannelList
                }
            }
        }
    }

    /**
     * Takes the same result.channels path as verifySameChannels but stores only the primary array;
     * a missing key leaves the stored value as it was.
     */
    fun savePrimaryChannels(response: JsonObject){
        response.get("result").asJsonObject?.let {
            it.get("channels")?.asJsonObject?.let {
                val primaryGroups :JsonArray?=it.get("primary")?.asJsonArray
                primaryGroups?.let {
                    loginRepo.savePrimaryChannels(it)
                }
            }
        }
    }

    /**
     * Counterpart of savePrimaryChannels for the secondary array.
     */
    fun saveSecondaryChannels(response: JsonObject){
        response.get("result").asJsonObject?.let {
            it.get("channels")?.asJsonObject?.let {
                val secondaryGroups :JsonArray?=it.get("secondary")?.asJsonArray
                secondaryGroups?.let {
                    loginRepo.saveSecondaryChannels(it)
                }
            }
        }
    }

    /**
     * Throws IllegalStateException when no user details are stored, and the !! on the team id
     * throws when the team or id is null; a failed query is only logged.
     */
    fun getDataSheetsofTeam(){
        val userDetails = loginRepo.getUserDetails() ?: throw IllegalStateException("UserDetails cannot be null")
        val datasheetRepo: CTSdsRepo = sdsRepo
        datasheetRepo.getAllDataSafetySheets(userDetails.team?.id!!,object:QueryCallback<CTSds>{
            override fun onFailure() {
                Log.d("datasheets","failure")
            }

            override fun onSuccess(items: List<CTSds>) {
                checkAMplifier(items)
            }
        })
    }
    /**
     * On Android 11 (API 30) and later, sheets go to Documents/<app name>/<fileName>; on older
     * versions they go to the app's external files directory. The base folder is built the same
     * way so the containment check below compares like with like.
     */
    fun checkAMplifier(items: List<CTSds>){
        for (k in 0 until items.size){
            val fileName = items[k].fileName
            // Android 11+ stores sheets in the public Documents folder, older versions in app-specific storage
            val baseDir: File =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                                + File.separator + getAppName())
                } else {
                    File(context.getExternalFilesDir(null).toString())
                }
            val localFile: File =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
                                + File.separator + getAppName() + File.separator + fileName + File.separator)
                }else {
                    val localFilePath = context.getExternalFilesDir(
                        null
                    ).toString() + "/" + fileName
                    File(localFilePath)
                }
            // Example: a fileName of "../x.pdf" becomes .../Documents/x.pdf once made canonical.
            // That path does not start with .../Documents/<app name>/, so the sheet is skipped.
            if (!isInsideDirectory(baseDir, localFile)) {
                Log.e("datasheets", "Skipping sheet with invalid file name")
                continue
            }
            downloadFile(fileName,localFile)
        }
    }

    /**
     * canonicalPath resolves ".." segments and symlinks. Adding the separator stops a sibling such
     * as ".../App2" from matching the base ".../App", and the base folder itself is not counted as
     * inside.
     */
    private fun isInsideDirectory(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath + File.separator)
    }

    /**
     * Skips files that already exist, so a file is never downloaded again, and does nothing when
     * fileName is null. fileName is also the storage key. The download runs asynchronously, and
     * its callbacks only log progress, success or failure.
     */
    fun downloadFile(fileName: String?, file: File) {
        if (!file.exists()){
            val options = StorageDownloadFileOptions.defaultInstance()
            fileName?.let {
                Amplify.Storage.downloadFile(
                    it, file, options,
                    { progress -> Log.i("MyAmplifyApp", "Fraction completed: " + progress.fractionCompleted) },
                    { result -> Log.i("MyAmplifyApp", "Successfully downloaded: " + result.file.name) },
                    { error -> Log.e("MyAmplifyApp", "Download Failure", error) }
                )
            }
        }
    }

    /**
     * A labelRes of 0 means the label has no string resource, so the label text set directly on
     * the application info is used instead.
     */
    private fun getAppName(): String? {
        val labelRes = context.applicationInfo.labelRes
        return if (labelRes == 0) {
            context.applicationInfo.nonLocalizedLabel.toString()
        } else {
            getString(labelRes)
        }
    }

    /**
     * Free bytes are the block size times the available block count, multiplied as Long. Example:
     * 4096 × 1,000,000 = 4,096,000,000 bytes, which is past the Int range. Only the formatted free
     * space is returned.
     */
    fun fetchInternalSpace():String{
        val internalStorage = Environment.getDataDirectory()
        val internalStat = StatFs(internalStorage.path)

        val blockSize = internalStat.blockSizeLong
        val availableBlocks = internalStat.availableBlocksLong
        val totalBlocks = internalStat.blockCountLong

        val totalSpace = blockSize * totalBlocks
        val freeSpace = blockSize * availableBlocks

        val totalSpaceStr = formatSize(totalSpace)
        val freeSpaceStr = formatSize(freeSpace)
        return freeSpaceStr
    }

    /**
     * Returns the stored user's role, or null when no user details are stored.
     */
    fun userRole():String?{
        loginRepo.getUserDetails()
        val userDetails = loginRepo.getUserDetails()
        return userDetails?.role
    }

}
