/*
 * Wraps callback-based repository lookups in suspend functions, so a coroutine can fetch a
 * certificate template or an employee record in sequential code. The logged-in user's details are
 * read synchronously instead. Lookups report failure as a null result rather than an exception, so
 * callers must null-check each result. `isLoading` is exposed for observers but is never set in
 * this class.
 */
package com.torrivo.certrax.features.training.generateCertificate.certificateFormat

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTEmployee
import com.torrivo.core.models.CTTrainingCertificateTemplate
import com.torrivo.core.models.common.CTUserDetails
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.employee.CTEmployeeRepo
import com.torrivo.core.repos.training.CTTrainingRepo

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class CertificateFormatViewModel(app: Application) : CTBaseViewModel(app) {
    private val trainingRepo = CTTrainingRepo()
    private val empRepo = CTEmployeeRepo()

    val isLoading: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Suspends until the repository calls back. Success resumes with the template and failure
     * resumes with null, so a caller cannot tell a missing template from a failed request.
     */
    suspend fun getCertificateTemplateById(id: String): CTTrainingCertificateTemplate? =
        suspendCoroutine { cont ->
            trainingRepo.getCertificateTemplateById(id, object :
                ModelCallback<CTTrainingCertificateTemplate> {
                override fun onSuccess(model: CTTrainingCertificateTemplate) {
                    cont.resume(model)
                }

                override fun onFailure() {
                    cont.resume(null)
                }
            })
        }

    /**
     * Unlike the other lookups here, this one throws IllegalStateException when no user details
     * are stored, instead of returning null.
     */
    fun getUserDetails(): CTUserDetails =
        CTLoginRepo(config = ConfigProvider.configuration).getUserDetails()
            ?: throw java.lang.IllegalStateException("User details cannot be null")

    suspend fun getEmployeeById(id: String?): CTEmployee? {
        // A null id returns at once without calling the repository or suspending.
        if(id == null) return null

        return suspendCoroutine { cont ->
            empRepo.getEmployeeDetails(
                id,
                object : QueryCallback<CTEmployee> {
                    override fun onFailure() {
                        cont.resume(null)
                    }

                    override fun onSuccess(items: List<CTEmployee>) {
                        // Only the first matching employee is used. An empty result list resumes
                        // with null, the same as a failure.
                        if (items.isNotEmpty()) {
                            cont.resume(items.first())
                        } else {
                            cont.resume(null)
                        }
                    }
                }
            )
        }
    }
}
