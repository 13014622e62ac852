/*
 * Loads the logged-in user's team data from two repositories and exposes it as LiveData for the
 * certificates screen. getEmployeeCertificatesFhRT fetches the team's employee certificate
 * records, sums their per-certificate stats into three styled count texts, and publishes the
 * certificate list of the first record. getCertificateCategories publishes the team's categories
 * unchanged. Both calls return without loading when there are no user details or no team id, and a
 * failure leaves the earlier values in place.
 */
package com.torrivo.certrax.features.certificates

import android.app.Application
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.R
import com.torrivo.certrax.common.getSpannableString
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTCategory
import com.torrivo.core.models.CTEmployeeCertificateBaseFhRT
import com.torrivo.core.models.definitions.CTCertificateSubBaseFhRT
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.certificateCategory.CTCertificateCategoryRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo

class CertificatesViewModel(app: Application) : CTBaseViewModel(app){
    /**
     * Tab index that the fragment saves in onStop and reapplies when data arrives; starts at 0.
     */
    var currentTab = 0

    private val empCertificateRepo = CTEmpCertificateRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val categoryRepo = CTCertificateCategoryRepo()

    /**
     * Each count holds a two-part styled text: the number, then a label on the following lines.
     */
    val activeCertificatesCount = MutableLiveData<SpannableStringBuilder>()
    val expiringCertificatesCount = MutableLiveData<SpannableStringBuilder>()
    val expiredCertificatesCount = MutableLiveData<SpannableStringBuilder>()
    val isLoading = MutableLiveData<Boolean>()
    val certificateCategories = MutableLiveData<List<CTCategory>>()
    var certificates = MutableLiveData<ArrayList<CTCertificateSubBaseFhRT>>()

    /**
     * Delegates to the FhRT variant, which does all the work.
     */
    fun getEmployeeCertificates() {
        getEmployeeCertificatesFhRT()
    }

    fun getEmployeeCertificatesFhRT() {
        val userDetails = loginRepo.getUserDetails()
        // With no user or team id nothing is requested, and every LiveData keeps its previous
        // value.
        userDetails?.team?.id?.let {
            empCertificateRepo.getEmployeeCertificatesFhRT(it, object : QueryCallback<CTEmployeeCertificateBaseFhRT> {
                override fun onDocumentSaved(document: CTEmployeeCertificateBaseFhRT) {
                    super.onDocumentSaved(document)
                }

                override fun onSuccess(querySnapshot: List<CTEmployeeCertificateBaseFhRT>) {
                    // The totals restart at zero on each success, so repeated loads do not add up
                    // across calls.
                    var activeCertificateCount = 0L
                    var expiringCertificateCount = 0L
                    var expiredCertificateCount = 0L

                    // Sum the per-certificate stats of the team's first record
                    val certs = querySnapshot.firstOrNull()?.certificates
                    // Missing stats count as zero; for example, certificates with active values 3
                    // and 5 plus one with null stats give 8 active.
                    certs?.forEach {
                        activeCertificateCount += it.stats?.active ?: 0L
                        expiringCertificateCount += it.stats?.expiredSoon ?: 0L
                        expiredCertificateCount += it.stats?.expired ?: 0L
                    }

                    // The number is drawn at size 2.8 in darkJungleGreen and the label at size 1
                    // in taupeGrey; the other two counts use the same styling.
                    activeCertificatesCount.value =
                        getSpannableString(arrayOf("$activeCertificateCount","\nActive \nCertificates"),
                            arrayOf(2.8f, 1f),
                            arrayOf(ContextCompat.getColor(getApplication(), R.color.darkJungleGreen), ContextCompat.getColor(getApplication(), R.color.taupeGrey)),
                            arrayOf(1))
                    expiredCertificatesCount.value = getSpannableString(
                        arrayOf("$expiredCertificateCount","\nExpired\n") ,
                        arrayOf(2.8f, 1f),
                        arrayOf(ContextCompat.getColor(getApplication(), R.color.darkJungleGreen), ContextCompat.getColor(getApplication(), R.color.taupeGrey)),
                        arrayOf(1))
                    expiringCertificatesCount.value =
                        getSpannableString(arrayOf("$expiringCertificateCount","\nExpiring \nSoon"),
                            arrayOf(2.8f, 1f),
                            arrayOf(ContextCompat.getColor(getApplication(), R.color.darkJungleGreen), ContextCompat.getColor(getApplication(), R.color.taupeGrey)),
                            arrayOf(1))
                    // With an empty result the counts are reset to 0, but the certificate list
                    // keeps its previous value because it is only set when a record exists.
                    if (querySnapshot.isNotEmpty()) certificates.value =
                        querySnapshot.first().certificates as ArrayList<CTCertificateSubBaseFhRT>
                }

                // Failures are ignored, so the screen keeps whatever it last showed.
                override fun onFailure() {
                }
            })
        }

    }

    fun getCertificateCategories() {
        val userDetails = loginRepo.getUserDetails()
        userDetails?.team?.id?.let {
            // The result is passed on as is, so an empty list clears the tabs.
            categoryRepo.getCertificateCategories(it, object : QueryCallback<CTCategory>{
                override fun onDocumentSaved(document: CTCategory) {
                    super.onDocumentSaved(document)
                }

                override fun onSuccess(querySnapshot: List<CTCategory>) {
                    certificateCategories.value = querySnapshot
                }
                override fun onFailure() {
                }
            })
        }
    }

    companion object {
        private val TAG = CertificatesViewModel::class.java.simpleName
    }

}
