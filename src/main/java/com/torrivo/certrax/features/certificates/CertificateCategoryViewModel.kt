/*
 * Turns the certificate summaries handed over by the fragment into EmpCertGroupByCertificate rows.
 * It then publishes, through certsByName, only the rows whose category matches the requested name.
 * The full converted list is kept in receivedCertificates.
 */
package com.torrivo.certrax.features.certificates

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.models.CTCertificate
import com.torrivo.core.models.definitions.CTCertificateSubBaseFhRT
import com.torrivo.core.models.groupBy.EmpCertGroupByCertificate
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.certificate.CTCertificateRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo

class CertificateCategoryViewModel : ViewModel() {

    var certificates: List<CTCertificate>? = null
    var empCertsByCertificate: List<EmpCertGroupByCertificate>? = null

    var receivedCertificates: List<EmpCertGroupByCertificate>? = null

    private val empCertificateRepo = CTEmpCertificateRepo()
    private val certificateRepo = CTCertificateRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)

    val certsByName = MutableLiveData<List<EmpCertGroupByCertificate>>()
    val isLoading = MutableLiveData<Boolean>()

    public override fun onCleared() {
        super.onCleared()
    }

    /**
     * Each input maps to exactly one row; a missing stats count becomes 0, and a missing
     * certificate leaves id, name and category null.
     */
    fun copyIntoReceivedCertificates(recCertificates: ArrayList<CTCertificateSubBaseFhRT>, category: String) {
        isLoading.value = false
        val items = mutableListOf<EmpCertGroupByCertificate>().apply {
            recCertificates.forEach {
                add(EmpCertGroupByCertificate().apply {
                    certificateId = it.certificate?.id
                    certificateName = it.certificate?.name
                    count = it.stats?.count?.toInt() ?: 0
                    categoryName = it.certificate?.category
                })
            }
        }
        receivedCertificates = items
        // The match is exact and case-sensitive: with category "Safety", a row whose categoryName
        // is "safety" or null is dropped.
        val list = receivedCertificates?.filter { it.categoryName == category }
        // Uses setValue, so this must run on the main thread, and observers receive the list right
        // away if they are active.
        certsByName.value = list
    }
}
