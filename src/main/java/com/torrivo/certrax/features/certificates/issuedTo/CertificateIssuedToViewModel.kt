/*
 * Fetches the employee certificates issued for one certificate within the logged-in user's team
 * and publishes them through issuedToList. The team id comes from the login repository's user
 * details. The query runs only when a team id is present.
 */
package com.torrivo.certrax.features.certificates.issuedTo

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo

class CertificateIssuedToViewModel(application: Application) : CTBaseViewModel(application) {

    private val empCertRepo = CTEmpCertificateRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)

    val issuedToList = MutableLiveData<List<CTEmployeeCertificate>>()

    fun getCertifiedEmployees(certificateId: String) {
        // With no user details, team or team id, no query is made and issuedToList keeps its
        // previous value.
        loginRepo.getUserDetails()?.team?.id?.let { teamId ->
            empCertRepo.getEmployeeCertificatesByCertificate(teamId,
                certificateId, object : QueryCallback<CTEmployeeCertificate> {
                    override fun onSuccess(list: List<CTEmployeeCertificate>) {
                        // Replaces the whole list, so observers refilter from scratch. A failure
                        // leaves the last successful list in place.
                        issuedToList.value = list
                    }

                    override fun onFailure() {

                    }

                })
        }
    }

}
