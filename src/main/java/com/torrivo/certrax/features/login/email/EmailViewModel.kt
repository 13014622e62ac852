/*
 * Holds the email form state. checkEmail validates the typed address locally, asks CTLoginRepo
 * about it, and reports through showProgress, emailError and isEmailValid, while snackError
 * carries the connectivity message.
 */
package com.torrivo.certrax.features.login.email

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.torrivo.certrax.R
import com.torrivo.certrax.common.SingleEventMutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.getString
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.common.utlIsNetworkAvailable
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.repos.api.CTLoginRepo

/**
 * Email step of login: the address is checked with the server before the password step opens.
 */
class EmailViewModel(app: Application) : CTBaseViewModel(app) {

    val email = MutableLiveData<String>()
    val emailError = MutableLiveData<String>()
    val showProgress = MutableLiveData<Boolean>()

    val snackError = SingleEventMutableLiveData<String>()
    /** The checked address; the fragment opens the password step with it. */
    val isEmailValid = SingleEventMutableLiveData<String>()
    val isNavigateToQRCodeClicked = SingleEventMutableLiveData<Boolean>()

    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)

    /**
     * Without a network only the snackbar is shown and any earlier field error stays; the error is
     * cleared just before the field is read.
     */
    fun checkEmail() {
        if (!utlIsNetworkAvailable()) {
            snackError.postValue(getString(R.string.error_network_connectivity))
            return
        }
        emailError.value = null
        val address = email.value?.trim()
        if (address.isNullOrBlank()) {
            emailError.value = getString(R.string.error_enter_email)
            return
        }
        showProgress.value = true
        loginRepo.checkEmail(address, object : ApiCallback {
            override fun onSuccess(response: JsonObject) {
                showProgress.value = false
                isEmailValid.postValue(address)
            }

            override fun onFailure(errorMsg: String) {
                showProgress.value = false
                // The server's failure message goes under the field, not into a snackbar.
                emailError.value = errorMsg
            }
        })
    }

    fun navigateToQRCodeScanner() {
        // Only signals the fragment, which does not read the value carried.
        isNavigateToQRCodeClicked.postValue(true)
    }
}
