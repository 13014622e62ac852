/*
 * Drives certificate generation for the trainees of one training by bridging callback-based
 * repositories into suspend functions, where each failure callback resumes with null instead of
 * throwing. Loading a training also picks the matching team certificate. The lookups for
 * certificates, templates and mine info feed selection fields that callers fill in.
 * generateCertificate checks those fields and the date strings, then raises a one-shot signal.
 * Callers are then expected to save a preview and upload one PDF per selected trainee through
 * createCertificates, which builds each record from the same shared selection state.
 */
package com.torrivo.certrax.features.training.generateCertificate

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torrivo.certrax.R
import com.torrivo.certrax.common.SingleEventMutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.convertStringToDate
import com.torrivo.certrax.common.getString
import com.torrivo.certrax.common.toFormat
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTAttachment
import com.torrivo.core.models.CTCertificate
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.core.models.CTTeamTrainingConfig
import com.torrivo.core.models.CTTraining
import com.torrivo.core.models.CTTrainingCertificatePreview
import com.torrivo.core.models.CTTrainingCertificateTemplate
import com.torrivo.core.models.CTTrainingTemplate
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.core.models.definitions.CTEmployeeTraining
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.certificate.CTCertificateRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo
import com.torrivo.core.repos.training.CTTrainingRepo
import com.torrivo.data_engine.utilites.currentDateInServerFormat
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GenerateCertificateViewModel(app: Application) : CTBaseViewModel(app) {

    val trainingProgram = MutableLiveData<CTTraining?>()
    val traineeNames = MutableLiveData<String?>()

    val selectCertificateError = MutableLiveData<String?>()
    val selectCertificateTemplateError = MutableLiveData<String?>()
    val trainingConductedAtError = MutableLiveData<String?>()
    val validFromError = MutableLiveData<String?>()
    val validToError = MutableLiveData<String?>()

    /**
     * Both are set together by setCertificate, which builds the definition from the certificate's
     * id, name and category. generateCertificate blocks creation while selectedCertificate is
     * null.
     */
    var selectedCertificateDefinition: CTCertificateDefinition? = null
    var selectedCertificate: CTCertificate? = null
    val certTrainee: CTEmployeeTraining? = null
    var selectedMine: CTTeamTrainingConfig.MineInfo? = null
    var selectedFormat: CTTrainingCertificateTemplate? = null

    /**
     * These strings are parsed with the pattern "yyyy-MM-dd" in getEmpCertificate. A null or blank
     * value fails validation in generateCertificate.
     */
    var validFrom = MutableLiveData<String?>()
    var validTo = MutableLiveData<String?>()
    var validFromDate: Date = Date()
    var validToDate: Date = Date()
    /**
     * JSON text that Gson parses into the preview's data object in saveTrainingCertificatePreview.
     */
    var formResp: String? = null

    val isLoading = MutableLiveData<Boolean?>()

    /**
     * Posted with true only when every check in generateCertificate passes. Nothing is posted on
     * failure.
     */
    val shouldCreateCertificate = SingleEventMutableLiveData<Boolean?>()
    val selectedTrainees = MutableLiveData<List<CTEmployeeDefinition>?>()

    val trainingRepo = CTTrainingRepo()
    private val certificateRepo = CTCertificateRepo()
    private val empCertRepo = CTEmpCertificateRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)

    /**
     * Cancelling this job in onCleared also cancels every coroutine started in ioScope.
     */
    private val job = Job()
    private val ioScope = CoroutineScope(Dispatchers.IO + job)

    /**
     * The continuation resumes only after setCertificate has finished inside viewModelScope, so
     * the caller sees selectedCertificate already updated. On failure the selection is left
     * untouched and null is returned.
     */
    suspend fun getTrainingById(trainingId: String): CTTraining? = suspendCoroutine { continuation ->
        trainingRepo.getTrainingById(trainingId, object : ModelCallback<CTTraining> {
            override fun onSuccess(model: CTTraining) {
                viewModelScope.launch {
                    setCertificate(model)
                    continuation.resume(model)
                }
            }

            override fun onFailure() {
                continuation.resume(null)
            }
        })
    }

    // Picks the team certificate that matches the training's certificate
    private suspend fun setCertificate(model: CTTraining) {
        // If the team lookup fails, certs is null. Both selections then become null, just as when
        // no certificate id matches.
        val certs = getCertificates()
        selectedCertificate = certs?.find {
            it._id == model.certificate?.id
        }
        selectedCertificateDefinition = selectedCertificate?.let {
            CTCertificateDefinition().apply {
                id = it._id
                name = it.name
                category = it.category
            }
        }
    }

    /**
     * Throws IllegalStateException before any repository call when the user has no team id. A
     * failed query gives null, which is distinct from an empty list.
     */
    suspend fun getCertificates(): List<CTCertificate>? {
        val teamId = loginRepo.getUserDetails()?.team?.id
        checkNotNull(teamId) { "Team ID cannot be null" }

        return suspendCoroutine<List<CTCertificate>?> { cont ->
            certificateRepo.getCertificatesOfTeam(teamId, object : QueryCallback<CTCertificate> {
                override fun onSuccess(items: List<CTCertificate>) {
                    cont.resume(items)
                }

                override fun onFailure() {
                    cont.resume(null)
                }
            })
        }
    }

    suspend fun getCertificateByID(certID: String): CTCertificate? = suspendCoroutine { continuation ->
        certificateRepo.getCertificatesByID(certID, object : ModelCallback<CTCertificate> {
            override fun onSuccess(items: CTCertificate) {
                continuation.resume(items)
            }

            override fun onFailure() {
                continuation.resume(null)
            }
        })
    }

    /**
     * Uses the same team-id check and callback bridge as getCertificates, and returns the whole
     * team list unfiltered.
     */
    suspend fun getCertificatesOfTraining(categories: String): List<CTCertificate>? {
        val teamId = loginRepo.getUserDetails()?.team?.id
        checkNotNull(teamId) { "Team ID cannot be null" }
        return suspendCoroutine { cont ->
            certificateRepo.getCertificatesOfTeam(teamId, object : QueryCallback<CTCertificate> {
                override fun onSuccess(items: List<CTCertificate>) {
                    cont.resume(items)
                }

                override fun onFailure() {
                    cont.resume(null)
                }
            })
        }
    }

    suspend fun getCertificateTemplates(): List<CTTrainingCertificateTemplate>? = suspendCoroutine { continuation ->
        trainingRepo.getTrainingCertificateTemplates(object : QueryCallback<CTTrainingCertificateTemplate> {
            override fun onSuccess(items: List<CTTrainingCertificateTemplate>) {
                continuation.resume(items)
            }

            override fun onFailure() {
                continuation.resume(null)
            }
        })
    }

    /**
     * Only the first training config's mine info is returned. An empty result and a failure both
     * give null.
     */
    suspend fun getTrainingConfigOfTeam(): List<CTTeamTrainingConfig.MineInfo>? {
        val teamId = loginRepo.getUserDetails()?.team?.id
        checkNotNull(teamId) { "Team ID cannot be null" }
        return suspendCoroutine { continuation ->
            trainingRepo.getTrainingConfigOfTeam(teamId, object : QueryCallback<CTTeamTrainingConfig> {
                override fun onSuccess(items: List<CTTeamTrainingConfig>) {
                    if (items.isNotEmpty()) {
                        continuation.resume(items.first().mineInfo)
                    } else continuation.resume(null)
                }

                override fun onFailure() {
                    continuation.resume(null)
                }
            })
        }
    }


    /**
     * All four errors are cleared first so messages from an earlier attempt disappear. Every check
     * then runs without returning early, so each missing field shows its message at once. For
     * example, with no certificate and a blank validTo, two errors are set and nothing is posted.
     */
    fun generateCertificate() {
        selectCertificateError.value = null
        selectCertificateTemplateError.value = null
        validFromError.value = null
        validToError.value = null

        var response = true
        if (selectedCertificate == null) {
            selectCertificateError.value = getString(R.string.error_pick_certificate)
            response = false
        }
        if (selectedFormat == null) {
            selectCertificateTemplateError.value = getString(R.string.error_pick_certificate_format)
            response = false
        }
        if (validFrom.value.isNullOrBlank()) {
            validFromError.value = getString(R.string.error_enter_issue_date)
            response = false
        }
        if (validTo.value.isNullOrBlank()) {
            validToError.value = getString(R.string.error_enter_expiry_date)
            response = false
        }
        if (response.not()) return

        shouldCreateCertificate.postValue(true)
    }

    /**
     * require throws IllegalArgumentException when there is no user or the user is invalid. This
     * happens before any preview field is built.
     */
    suspend fun saveTrainingCertificatePreview() {
        val user = loginRepo.getUserDetails()
        require(user != null && !user.isInvalid()) { "Invalid user details" }

        val certificatePreview = CTTrainingCertificatePreview()
        certificatePreview.data = Gson().fromJson(formResp, JsonObject::class.java)

        certificatePreview.previewTemplate = selectedFormat?.getDefinition()
        certificatePreview.taskId = trainingProgram.value?._id

        certificatePreview.team = user.team
        certificatePreview.createdAt = currentDateInServerFormat
        certificatePreview.updatedAt = currentDateInServerFormat
        certificatePreview.createdBy = user.toCreatedBy()
        certificatePreview.updatedBy = user.toUpdatedBy()

        // The `!!` throws if trainingProgram has no id. The nested callbacks fetch the training
        // and then its template, and save the training only when the template's metadata asks for
        // certificate generation. The preview save below is issued without waiting for this chain,
        // so the two finish in no fixed order, and this function returns before either completes.
        trainingRepo.getTrainingById(certificatePreview.taskId!!, object : ModelCallback<CTTraining> {
            override fun onSuccess(model: CTTraining) {
                trainingRepo.getTrainingTemplateById(model.template?.id!!, object : ModelCallback<CTTrainingTemplate> {
                    override fun onSuccess(modelTemp: CTTrainingTemplate) {
                        if (modelTemp.metaData?.generateCertificate == true) {
                            // Only an explicit false is switched to true. A null disableSync stays
                            // null, but the training is still saved.
                            if (model.disableSync == false) model.disableSync = true
                            trainingRepo.saveTraining(model, object : QueryCallback<CTTraining> {
                                override fun onDocumentSaved(item: CTTraining) {}
                                override fun onFailure() {}
                            })
                        }
                    }

                    override fun onFailure() {}
                })
            }

            override fun onFailure() {}
        })

        trainingRepo.saveCertificatePreview(certificatePreview, object : ModelCallback<CTTrainingCertificatePreview> {
            override fun onSuccess(model: CTTrainingCertificatePreview) {}
            override fun onFailure() {}
        })
    }

    /**
     * Files are handled one at a time: each upload is awaited before the next file is opened.
     * selectedTrainees must hold at least as many entries as there are paths, or get(i) throws. A
     * null trainee list leaves employee null.
     */
    suspend fun createCertificates(certificateFilePaths: Array<String>) {
        // Each file path belongs to the trainee at the same index
        for (i in certificateFilePaths.indices) {
            var inputStream: InputStream? = null
            try {
                inputStream = FileInputStream(certificateFilePaths[i])
                // The whole PDF is read into memory before the record is built.
                val fileData = inputStream.readBytes()
                // getEmpCertificate can throw IllegalArgumentException or a NullPointerException.
                // The IOException catch does not cover these, so they end the loop, with finally
                // still closing the stream.
                val certificate = getEmpCertificate()
                certificate.employee = selectedTrainees.value?.get(i)
                suspendCoroutine<Unit> { cont ->
                    empCertRepo.saveCertificateAttachment(certificate, listOf(CTAttachment("image", fileData, "application/pdf")), object : QueryCallback<CTEmployeeCertificate> {
                        // The local file is deleted only after a successful save. A failed upload
                        // keeps the file and moves on to the next path.
                        override fun onDocumentSaved(item: CTEmployeeCertificate) {
                            File(certificateFilePaths[i]).delete()
                            cont.resume(Unit)
                        }

                        override fun onFailure() {
                            cont.resume(Unit)
                        }
                    })
                }
            } catch (e: IOException) {
                // A file that cannot be read is logged and skipped. The remaining paths are still
                // processed.
                e.printStackTrace()
            } finally {
                inputStream?.close()
            }
        }
    }

    /**
     * Builds a fresh record from the shared selection state on every call, so all trainees get the
     * same certificate, dates, team and training.
     */
    private fun getEmpCertificate(): CTEmployeeCertificate {
        val user = loginRepo.getUserDetails()
        require(user != null && !user.isInvalid()) { "Invalid user details" }

        val certificate = CTEmployeeCertificate()
        val certificateDefinition = CTCertificateDefinition()
        certificateDefinition.id = selectedCertificate?._id
        certificateDefinition.name = selectedCertificate?.name

        certificateDefinition.category = selectedCertificate?.category
        certificate.certificate = certificateDefinition
        // The `!!` throws if validFrom was never set. Each date string is parsed and then
        // formatted back with the same pattern, and any string that does not parse throws "Invalid
        // date".
        certificate.issueDate = convertStringToDate(validFrom.value!!, "yyyy-MM-dd")?.toFormat("yyyy-MM-dd")
            ?: throw IllegalArgumentException("Invalid date")
        certificate.expiry = convertStringToDate(validTo.value!!, "yyyy-MM-dd")?.toFormat("yyyy-MM-dd")
            ?: throw IllegalArgumentException("Invalid date")

        val team = CTTeamDetails()
        team.id = user.team?.id
        team.name = user.team?.name
        team.tag = user.team?.tag
        certificate.team = team
        certificate.isDeleted = false
        // Records are created active and not deleted, with creator and updater both taken from the
        // current user.
        certificate.status = "ACTIVE"
        certificate.createdBy = user.toCreatedBy()
        certificate.updatedBy = user.toUpdatedBy()
        certificate.createdAt = currentDateInServerFormat
        certificate.updatedAt = currentDateInServerFormat

        // Links the certificate to the loaded training by its id and template name. Both are null
        // if no training was loaded.
        val training = CTEmployeeTraining()
        training.id = trainingProgram.value?._id
        training.templateName = trainingProgram.value?.template?.name
        certificate.training = training

        return certificate
    }

    /**
     * Returns the certificate definitions listed on the template, or null on failure. isLoading is
     * set through value, which LiveData only allows on the main thread, so these callbacks depend
     * on being delivered there.
     */
    suspend fun getTrainingTemplates(tempID: String): List<CTCertificateDefinition>? = suspendCoroutine { continuation ->
        trainingRepo.getTrainingTemplateById(tempID, object : ModelCallback<CTTrainingTemplate> {
            override fun onFailure() {
                isLoading.value = false
                continuation.resume(null)
            }

            override fun onSuccess(items: CTTrainingTemplate) {
                isLoading.value = true
                // isLoading is set to true just before resuming and reset to false right after.
                // Observers may therefore see only the final false.
                continuation.resume(items.certificates)
                isLoading.value = false
            }
        })
    }

    override fun onCleared() {
        job.cancel()
    }
}
