/*
 * Loads one team's certificates for a category and publishes only those in the requested state.
 * Each certificate is first sorted as expired or active by comparing its expiry text with today's
 * UTC date. Active ones are then split into expiring (30 days or less left) and regular. The
 * result goes to `issuedCertificates`, which the fragment observes. If there is no logged-in user
 * with a team, nothing is queried and nothing is published.
 */
package com.torrivo.certrax.features.certificates.issuedCertificates

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.convertUtcStringToDate
import com.torrivo.certrax.common.toFormat
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class EmpCertsByCategoryViewModel(app: Application)
    : CTBaseViewModel(app) {

    /**
     * Receives exactly one of the three lists per successful query, chosen by the requested state.
     */
    val issuedCertificates = MutableLiveData<List<CTEmployeeCertificate>>()
    private val empCertificateRepo = CTEmpCertificateRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val isLoading = MutableLiveData<Boolean>()
    fun isLoading(): MutableLiveData<Boolean> = isLoading

    fun getIssuedCertificatesByCategory(state: CertificateState, category: String) {
        // The user's team id scopes the query; a missing user, team or id skips the request.
        loginRepo.getUserDetails()?.team?.id?.let {
            empCertificateRepo.getAllEmployeeCertificatesOfCategory(
                it,
                category,
                object : QueryCallback<CTEmployeeCertificate> {
                    override fun onSuccess(items: List<CTEmployeeCertificate>) {
                        val activeCertificate = arrayListOf<CTEmployeeCertificate>()
                        val expiredCertificate = arrayListOf<CTEmployeeCertificate>()
                        items.forEach { certificate ->
                            val expiry = certificate.expiry
                            // A certificate with no expiry counts as active. Otherwise today's
                            // date, as "yyyy-MM-dd" text, is compared as a string with the expiry.
                            // This orders correctly when the expiry starts in the same format, and
                            // a certificate expiring today still counts as active.
                            val isActive = expiry?.let {
                                val currentDate = Date().toFormat(
                                    "yyyy-MM-dd",
                                    TimeZone.getTimeZone("UTC")
                                )
                                currentDate <= it
                            } ?: true
                            if (isActive) activeCertificate.add(certificate)
                            else expiredCertificate.add(certificate)
                        }
                        // Expired results need no further split, so this returns early.
                        if(state == CertificateState.EXPIRED) {
                            issuedCertificates.value = expiredCertificate
                            return
                        }
                        val expiringCertificates = arrayListOf<CTEmployeeCertificate>()
                        val regActiveCerts = arrayListOf<CTEmployeeCertificate>()
                        // A certificate counts as expiring only if it has an issue date and an
                        // expiry that parses. `toDays` truncates, so 30 days and 23 hours left
                        // gives 30 (expiring), while 31 days left gives 31 (regular). Anything
                        // missing or unparseable lands in the regular list.
                        activeCertificate.forEach { activeCert ->
                            val isExpiring = activeCert.issueDate?.let { _ ->
                                activeCert.expiry?.let {
                                    val expiryDate = convertUtcStringToDate(it, "yyyy-MM-dd")
                                    expiryDate?.let { dt ->
                                        val difference = dt.time - Date().time
                                        TimeUnit.MILLISECONDS.toDays(difference) <= 30
                                    } ?: false
                                } ?: false
                            } ?: false
                            if (isExpiring) expiringCertificates.add(activeCert)
                            else regActiveCerts.add(activeCert)
                        }
                        // `MutableLiveData.value` may only be set on the main thread.
                        if(state == CertificateState.EXPIRING) {
                            issuedCertificates.value = expiringCertificates
                        }
                        else if(state == CertificateState.ACTIVE) {
                            issuedCertificates.value = regActiveCerts
                        }
                    }

                    override fun onFailure() {

                    }
                }
            )
        }
    }

    /**
     * `stateDesc` is a readable label for each state.
     */
    enum class CertificateState(val stateDesc: String) {
        ACTIVE("Active Certificates"),
        EXPIRING("Expiring Certificates"),
        EXPIRED("Expired Certificates")
    }
}
