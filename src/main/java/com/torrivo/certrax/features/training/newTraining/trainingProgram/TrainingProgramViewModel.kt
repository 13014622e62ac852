/*
 * Loads a training template and a training record, builds an updated training from the form and
 * trainees the screen has set, and saves it as in progress or ended. Each repository call takes a
 * callback, and suspendCoroutine turns it into a suspend result: a model or null for loads, true
 * or false for saves. trainingTemplate and currentTraining are shared state: the load methods fill
 * them, getUpdatedTraining reads them, and each successful save replaces currentTraining with the
 * saved item. Set formResponse first, because completeTraining and saveTraining throw without it.
 */
package com.torrivo.certrax.features.training.newTraining.trainingProgram

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTTraining
import com.torrivo.core.models.CTTrainingTemplate
import com.torrivo.core.models.common.CTUserDetails
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.training.CTTrainingRepo
import com.torrivo.data_engine.utilites.currentDateInServerFormat
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The screen sets trainees, trainingHours and formResponse directly; the save methods read them
 * when they build the record.
 */
class TrainingProgramViewModel(app: Application) : CTBaseViewModel(app) {

    private val trainingRepo = CTTrainingRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    val isLoading = MutableLiveData<Boolean>()
    var trainingTemplate: CTTrainingTemplate? = null
    var currentTraining: CTTraining? = null
    var formResponse: String? = null
    var trainees: List<CTEmployeeDefinition> = emptyList()
    var trainingHours: Int? = null
    var accumulatedHours = 0

    /**
     * On failure this resumes with null and leaves trainingTemplate unchanged, so an earlier
     * template stays in place.
     */
    suspend fun getTrainingTemplateById(templateId: String): CTTrainingTemplate? =
        suspendCoroutine { cont ->
            trainingRepo.getTrainingTemplateById(templateId, object : ModelCallback<CTTrainingTemplate> {
                override fun onSuccess(model: CTTrainingTemplate) {
                    this@TrainingProgramViewModel.trainingTemplate = model
                    cont.resume(model)
                }

                override fun onFailure() {
                    cont.resume(null)
                }
            })
        }

    /**
     * A loaded record is kept, so later saves modify it rather than starting a fresh CTTraining.
     */
    suspend fun getTrainingById(trainingId: String): CTTraining? =
        suspendCoroutine { cont ->
            trainingRepo.getTrainingById(trainingId, object : ModelCallback<CTTraining> {
                override fun onSuccess(model: CTTraining) {
                    this@TrainingProgramViewModel.currentTraining = model
                    cont.resume(model)
                }

                override fun onFailure() {
                    cont.resume(null)
                }
            })
        }

    /**
     * When currentTraining is set, this changes that same object in place instead of a copy, so
     * its fields stay changed even if the save later fails.
     */
    private fun getUpdatedTraining(trainees: List<CTEmployeeDefinition>, userDetails: CTUserDetails, formResponse: String): CTTraining {
        val currentTraining = currentTraining ?: CTTraining()
        // createdAt, startDate and createdBy are set only when empty, so they keep their first
        // values on later saves, while updatedAt and updatedBy change on every call.
        if(currentTraining.createdAt == null) {
            currentTraining.createdAt = currentDateInServerFormat
        }
        currentTraining.updatedAt = currentDateInServerFormat
        if(currentTraining.startDate == null) {
            currentTraining.startDate = currentDateInServerFormat
        }
        // Each call with trainingHours set appends one entry to the existing list. For example, a
        // list holding 2 hours with trainingHours = 3 becomes [2, 3], and calling again appends
        // another 3.
        trainingHours?.let { trainingHrs ->
            val trainingHoursList: MutableList<CTTraining.TrainingHours> = currentTraining.trainingHours ?: mutableListOf()
            trainingHoursList.add(
                CTTraining.TrainingHours().apply {
                    this.createdAt = currentDateInServerFormat
                    this.hours = trainingHrs
                }
            )
            currentTraining.trainingHours = trainingHoursList
        }
        currentTraining.template = trainingTemplate?.getDefinition()
        currentTraining.employees = trainees
        currentTraining.teamDetails = userDetails.team
        // Callers check that formResponse is not null first, but malformed JSON still makes Gson
        // throw here.
        currentTraining.data = Gson().fromJson(formResponse, JsonObject::class.java)
        currentTraining.isDeleted = false
        if(currentTraining.createdBy == null) {
            currentTraining.createdBy = userDetails.toCreatedBy()
        }
        currentTraining.updatedBy = userDetails.toUpdatedBy()
        return currentTraining
    }

    suspend fun completeTraining(certDefinition: CTCertificateDefinition?, isNotApplicable: Boolean?): Boolean {
        val userDetails = loginRepo.getUserDetails()
        // Both checks throw instead of returning false, so callers must handle exceptions as well
        // as a false result.
        if(userDetails == null || userDetails.isInvalid()) {
            throw IllegalArgumentException("Invalid user details")
        } else if(formResponse == null) {
            throw IllegalArgumentException("Form Response cannot be null")
        }
        val updatedTraining = getUpdatedTraining(trainees, userDetails, formResponse!!)
        updatedTraining.apply {
            this.endDate = currentDateInServerFormat
            this.status = "END"
            // A certificate already on the record is kept, and the argument is used only when the
            // record has none.
            this.certificate = this.certificate ?: certDefinition
            // The record is read from currentTraining, which is the same object as updatedTraining
            // when a training was loaded; with none loaded, metaData is null and the flag is not
            // set.
            val metaData = currentTraining?.metaData
            if(metaData != null) {
                // A certificate is generated only when applicable and the template asks for one
                val shouldGenerateCertificate = (isNotApplicable != true && trainingTemplate?.metaData?.generateCertificate == true)
                metaData.generateCertificate = shouldGenerateCertificate
            }
        }
        // Only the completed record gets disableSync set; saveTraining never sets it.
        updatedTraining.disableSync = true
        return suspendCoroutine { cont ->
            trainingRepo.saveTraining(updatedTraining, object : QueryCallback<CTTraining> {
                override fun onDocumentSaved(item: CTTraining) {
                    currentTraining = item
                    cont.resume(true)
                }

                override fun onFailure() {
                    cont.resume(false)
                }
            })
        }
    }

    suspend fun saveTraining(id: String?, certDefinition: CTCertificateDefinition?): Boolean {
        val userDetails = loginRepo.getUserDetails()
        if(userDetails == null || userDetails.isInvalid()) {
            throw IllegalArgumentException("Invalid user details")
        } else if(formResponse == null) {
            throw IllegalArgumentException("Form Response cannot be null")
        }
        val updatedTraining = getUpdatedTraining(trainees, userDetails, formResponse!!).apply {
            this.status = "INPROGRESS"
            this.certificate = this.certificate ?: certDefinition
        }
        // A null id goes to saveTraining, and any other id goes to updateTraining with that id;
        // both paths store the returned item on success.
        return if (id == null) {
            suspendCoroutine { cont ->
                trainingRepo.saveTraining(updatedTraining, object : QueryCallback<CTTraining> {
                    override fun onDocumentSaved(item: CTTraining) {
                        currentTraining = item
                        cont.resume(true)
                    }

                    override fun onFailure() {
                        cont.resume(false)
                    }
                })
            }
        } else {
            suspendCoroutine { cont ->
                trainingRepo.updateTraining(updatedTraining, id, object : QueryCallback<CTTraining> {
                    override fun onDocumentSaved(item: CTTraining) {
                        currentTraining = item
                        cont.resume(true)
                    }

                    override fun onFailure() {
                        cont.resume(false)
                    }
                })
            }
        }
    }

    /**
     * Sums the hours of the stored entries and counts a null as 0, so entries of 2, null and 3
     * give 5. If currentTraining or its list is null, accumulatedHours keeps its previous value.
     */
    fun getAccumulatedHours() {
        currentTraining?.apply {
            trainingHours?.let {
                accumulatedHours = it.sumOf {  h -> h.hours ?: 0 }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the held record so this instance does not keep the record after it is cleared.
        currentTraining = null
    }
}
