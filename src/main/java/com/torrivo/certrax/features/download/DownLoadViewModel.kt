/*
 * Exposes login and team-selection checks for the download flow by passing each call to a
 * CTLoginRepo built from the shared configuration, alongside two LiveData flags and a mutable
 * status holder.
 */
package com.torrivo.certrax.features.download

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.repos.api.CTLoginRepo

class DownLoadViewModel(app: Application) : CTBaseViewModel(app) {

    val isTilesApplicable = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    private var tileStatus: TileDownloadStatus? = null
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)

    fun isLoggedIn() = loginRepo.isLoggedIn()

    /**
     * Holds download progress as nullable strings; each field defaults to null and can be changed
     * after creation.
     */
    data class TileDownloadStatus(
        var progress: String? = null,
        var totalFiles: String? = null,
        var currentFile: String? = null,
        var status: String? = null
    )

    fun isTeamSelect() = loginRepo.isTeamSelect()

    fun isTeamSelectProfessional() = loginRepo.isTeamSelectProfessional()

    fun saveTeamSelect(isPro: Boolean) {
        loginRepo.saveTeamSelect(isPro)
    }

}
