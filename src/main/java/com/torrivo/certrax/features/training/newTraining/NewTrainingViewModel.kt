/*
 * Backs the new-training flow and publishes results through LiveData. It loads training templates
 * filtered by the user's role, the certificate categories of the user's team with an extra "Not
 * Applicable" entry appended, and the certificates of a chosen category. Each loader first reads
 * the logged-in user from the login repo. If the user details, team or team id are missing, it
 * quietly skips the request. Because results are assigned through `value`, the repository
 * callbacks are expected on the main thread. Only template loading drives `isLoading`.
 */
package com.torrivo.certrax.features.training.newTraining

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTCategoryList
import com.torrivo.core.models.CTCertificate
import com.torrivo.core.models.CTTrainingTemplateList
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.certificate.CTCertificateRepo
import com.torrivo.core.repos.certificateCategory.CTCertificateCategoryRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo
import com.torrivo.core.repos.training.CTTrainingRepo

class NewTrainingViewModel(app: Application) : CTBaseViewModel(app) {

    /**
     * These hold the user's current picks. Callers write them; nothing in this class reads them.
     */
    var selectedCategory: CTCategoryList? = null
    var selectedTemplate: CTTrainingTemplateList? = null
    var selectedCertificate: CTCertificateDefinition? = null

    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val trainingRepo = CTTrainingRepo()
    private val empCertificateRepo = CTEmpCertificateRepo()
    private val categoryRepo = CTCertificateCategoryRepo()
    private val certificateRepo = CTCertificateRepo()

    val certificateCategories = MutableLiveData<List<CTCategoryList>>()
    val certificates = MutableLiveData<List<CTCertificateDefinition>>()
    val isLoading: MutableLiveData<Boolean> = MutableLiveData()

    //Holds the list of available training templates
    val trainingTemplates: MutableLiveData<List<CTTrainingTemplateList>> = MutableLiveData()

    /**
     * Starts true so observers show loading before the first call to getTrainingTemplates.
     */
    init {
        isLoading.value = true
    }

    /**
     * Loads the training templates visible to the current user's role;
     * templates without metadata or roles are visible to everyone.
     */
    fun getTrainingTemplates() {
        isLoading.value = true
        // Without stored user details no request is made, so isLoading stays true and
        // trainingTemplates is left unchanged.
        val userDetails = loginRepo.getUserDetails()
        userDetails?.let {
            trainingRepo.getAllTrainingTemplates(
                it,
                object : QueryCallback<CTTrainingTemplateList> {
                    override fun onFailure() {
                        isLoading.value = false
                    }

                    override fun onSuccess(items: List<CTTrainingTemplateList>) {
                        isLoading.value = true
                        val userDetials = userDetails

                        // A template is kept when it has no metadata, when its roles are null or
                        // empty, or when its roles contain the user's role. For a user whose role
                        // is trainer, roles [admin, trainer] and [] are kept, and [admin] is
                        // dropped.
                        val filteredTemplates = (items as ArrayList<CTTrainingTemplateList>).filter { templateList ->
                            val metaData = templateList.metaData

                            if (metaData != null) {
                                val roles = metaData.roles
                                roles.isNullOrEmpty() || roles.contains(userDetials.role)
                            } else {
                                true
                            }
                        }
                        trainingTemplates.value = filteredTemplates
                        isLoading.value = false
                    }
                }
            )
        }
    }

    /**
     * The result replaces the certificates list. If the user, team or team id is missing, the
     * previous list stays as it was.
     */
    fun getCertificatesByCategory(categoryName: String) {
        loginRepo.getUserDetails()?.let { userDetails ->
            userDetails.team?.let { team ->
                team.id?.let { id ->
                    certificateRepo.getAllEmployeeCertificatesOfCategory(
                        id, categoryName,
                        object : QueryCallback<CTCertificate> {
                            // A failure empties the list, so no certificate of the previously
                            // selected category stays shown.
                            override fun onFailure() {
                                this@NewTrainingViewModel.certificates.value = emptyList()
                            }

                            // Each certificate is reduced to a definition carrying only its id,
                            // name and category.
                            override fun onSuccess(certificates: List<CTCertificate>) {
                                this@NewTrainingViewModel.certificates.value =
                                    certificates.map { certificate ->
                                        CTCertificateDefinition().apply {
                                            this.id = certificate._id
                                            name = certificate.name
                                            category = certificate.category
                                        }
                                    }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * A failure, or a missing user, team or team id, leaves certificateCategories unchanged.
     */
    fun getCertificateCategories() {
        loginRepo.getUserDetails()?.let { userDetails ->
            userDetails.team?.let { team ->
                team.id?.let { id ->
                    categoryRepo.getTrainingCertificateCategories(
                        id, object : QueryCallback<CTCategoryList> {
                            override fun onFailure() {
                            }

                            override fun onSuccess(categories: List<CTCategoryList>) {
                                val categoryItemList: MutableList<CTCategoryList> =
                                    categories.toMutableList()
                                // A synthetic category named NOT_APPLICABLE is appended last. Repo
                                // categories [A, B] publish as [A, B, Not Applicable], and an
                                // empty result publishes just [Not Applicable].
                                val category = CTCategoryList()
                                category.name = NOT_APPLICABLE
                                categoryItemList.add(category)
                                certificateCategories.value = categoryItemList
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Publishes an empty list rather than null, so observers get a list they can iterate.
     */
    fun resetCertificateCategories() {
        certificateCategories.value = ArrayList()
    }

    companion object {
        /**
         * Name of the synthetic category that getCertificateCategories appends, which callers can
         * use to recognise that entry.
         */
        const val NOT_APPLICABLE = "Not Applicable"
    }
}
