/*
 * Loads the certificate categories for the logged-in user's team as soon as it is created and
 * publishes them through certificateCategories. If the user details, the team or the team id is
 * null, no query is made and the LiveData stays empty. A failed query also leaves it unchanged.
 * currentTab keeps the selected pager tab for the fragment.
 */
package com.torrivo.certrax.features.certificates.issuedCertificates

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTCategory
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.certificateCategory.CTCertificateCategoryRepo

class EmpCertificatesByStateViewModel(app: Application) : CTBaseViewModel(app) {

    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val categoryRepo = CTCertificateCategoryRepo()

    val certificateCategories = MutableLiveData<List<CTCategory>>()

    var currentTab: Int = 0

    init {
        getCertificateCategories()
    }

    fun getCertificateCategories() {
        loginRepo.getUserDetails()?.team?.id?.let { id ->
            categoryRepo.getCertificateCategories(id, object : QueryCallback<CTCategory> {
                override fun onSuccess(items: List<CTCategory>) {
                    // Uses setValue, so this callback must run on the main thread.
                    certificateCategories.value = items
                }

                override fun onFailure() { }

            })
        }
    }
}
