/*
 * Loads the signed-in user's team files, the app configuration and a file's URL for the UI. Team
 * files arrive through a callback and are posted to the files LiveData, or an error message is
 * posted to error. The two suspend functions wrap callback calls in suspendCoroutine, so callers
 * await one nullable value and null stands for failure.
 */
package com.torrivo.certrax.features.files

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTAppConfiguration
import com.torrivo.core.models.CTTeamFile
import com.torrivo.core.models.FileRepoApi
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.files.CTFilesRepo

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FilesViewModel(app: Application) : CTBaseViewModel(app) {

    val files = MutableLiveData<List<CTTeamFile>>()
    private val filesRepo = CTFilesRepo(ConfigProvider.configuration)
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    val isLoading = MutableLiveData<Boolean>()
    val error = MutableLiveData<String>()

    fun getFilesOfTeam() {
        // Stops before any request if no user details are stored; a user without a team fails on
        // the !! below instead.
        val userDetails = loginRepo.getUserDetails()?: throw IllegalStateException("UserDetails cannot be null")

        filesRepo.getFilesByTeam(userDetails.team?.id!!, object : QueryCallback<CTTeamFile> {
            override fun onSuccess(items: List<CTTeamFile>) {
                // The new list replaces the previous one.
                files.value = items
            }

            // On failure, files keeps its previous value and the error is reported.
            override fun onFailure() {
                error.value = getApplication<Application>().getString(R.string.error_loading_files)
            }
        })
    }

    /**
     * Suspends until the repository calls back; an empty result and a failure both give null, so
     * callers cannot tell them apart.
     */
    suspend fun getAppConfiguration(): CTAppConfiguration? = suspendCoroutine { continuation ->
        filesRepo.getAppConfiguration(object : QueryCallback<CTAppConfiguration> {
            override fun onSuccess(items: List<CTAppConfiguration>) {
                if (items.isNotEmpty()) {
                    continuation.resume(items.first())
                } else
                    continuation.resume(null)
            }

            override fun onFailure() {
                continuation.resume(null)
            }
        })
    }

    /**
     * Resumes with the response's "url" string; on failure the error message is dropped and null
     * is returned.
     */
    suspend fun getFileByName(fileName: String, fileRepo: FileRepoApi): String? = suspendCoroutine { continuation ->
        filesRepo.getFileFromRepo(fileRepo, fileName, object : ApiCallback {
            override fun onSuccess(response: JsonObject) {
                continuation.resume(response.get("url").asString)
            }

            override fun onFailure(errorMsg: String) {
                continuation.resume(null)
            }
        })
    }
}
