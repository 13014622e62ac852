/*
 * Collects the input for a new employee certificate, checks it, and saves it with one image
 * attachment. The UI fills the LiveData form fields and sets `selectedCertificate`, `employee` and
 * `attachment` directly; `getCertificatesOfTeam` supplies the list to pick from. `addCertificate`
 * clears and re-sets the per-field error LiveData, builds a `CTEmployeeCertificate` from the form
 * and the logged-in user, then saves it asynchronously through the repository.
 * `progressBarVisibility` is raised around each repository call, and the save outcome is reported
 * through `addCertificateSuccess` or `addCertificateError`.
 */
package com.torrivo.certrax.features.people.addcertificate

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.torrivo.certrax.R
import com.torrivo.certrax.common.convertStringToDate
import com.torrivo.certrax.common.toFormat
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTAttachment
import com.torrivo.core.models.CTCertificate
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.core.models.common.CTTeamDetails
import com.torrivo.core.models.definitions.CTCertificateDefinition
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.certificate.CTCertificateRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo
import com.torrivo.data_engine.utilites.currentDateInServerFormat
import java.util.TimeZone

class AddCertificateViewModel(
    app: Application
) : CTBaseViewModel(app) {

    private val certificateRepo = CTCertificateRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val empCertRepo = CTEmpCertificateRepo()

    /**
     * Raw bytes of the certificate image; `addCertificate` requires it and uploads it as
     * `image/jpeg`.
     */
    var attachment: ByteArray? = null

    val certificates = MutableLiveData<List<CTCertificate>>()
    /**
     * Chosen by the UI from `certificates`; its `_id`, `name` and `category` are copied into the
     * saved record.
     */
    var selectedCertificate: CTCertificate? = null
    /**
     * Assigned to the record as-is; `addCertificate` does not check it for null.
     */
    var employee: CTEmployeeDefinition? = null
    val courseId = MutableLiveData<String>()
    val trainerName = MutableLiveData<String>()
    val notes = MutableLiveData<String>()
    /**
     * Expected as yyyy-MM-dd text, since `addCertificate` parses it with that pattern.
     */
    var validFrom = MutableLiveData<String>()
    var validTo = MutableLiveData<String>()

    val trainerNameError = MutableLiveData<String>()
    val notesError = MutableLiveData<String>()
    val selectCertificateError = MutableLiveData<String>()
    val validFromError = MutableLiveData<String>()
    val validToError = MutableLiveData<String>()
    val addCertificateError = MutableLiveData<String>()

    val addCertificateSuccess = MutableLiveData<Boolean>()
    val progressBarVisibility = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()

    /**
     * Loads the certificates of the logged-in user's team into `certificates`; if there is no user
     * or team id, no request is made.
     */
    fun getCertificatesOfTeam() {
        progressBarVisibility.value = true
        val userDetails = loginRepo.getUserDetails()
        userDetails?.team?.id?.let {
            certificateRepo.getCertificatesOfTeam(it, object : QueryCallback<CTCertificate> {
                override fun onSuccess(items: List<CTCertificate>) {
                    certificates.value = items
                    progressBarVisibility.value = false
                }

                override fun onFailure() {
                    progressBarVisibility.value = false
                }
            })
        }
    }

    fun addCertificate() {
        // Every check runs instead of returning at the first failure, so all missing fields show
        // their messages together.
        var isValid = true
        // Clearing first removes messages left from an earlier attempt.
        trainerNameError.value = null
        notesError.value = null
        validFromError.value = null
        validToError.value = null
        selectCertificateError.value = null
        addCertificateError.value = null

        // Only null counts as missing, so an empty string passes this and the later text checks.
        if (trainerName.value == null) {
            trainerNameError.value = getApplication<Application>().getString(R.string.error_trainer_name)
            isValid = false
        }
        if (notes.value == null) {
            notesError.value = getApplication<Application>().getString(R.string.error_enter_notes)
            isValid = false
        }
        if (validFrom.value == null) {
            validFromError.value = getApplication<Application>().getString(R.string.error_enter_issue_date)
            isValid = false
        }
        if (validTo.value == null) {
            validToError.value = getApplication<Application>().getString(R.string.error_enter_expiry_date)
            isValid = false
        }
        if (selectedCertificate == null) {
            selectCertificateError.value = getApplication<Application>().getString(R.string.error_pick_certificate)
            isValid = false
        }
        // A missing attachment is reported through `addCertificateError`, the same field that
        // carries save failures.
        if (attachment == null) {
            addCertificateError.value = getApplication<Application>().getString(R.string.error_attach_certificate)
            isValid = false
        }
        if (!isValid) return

        val userDetails = loginRepo.getUserDetails()
        // An invalid session throws instead of setting an error field, so the caller receives an
        // exception.
        if (userDetails == null || userDetails.isInvalid()) {
            throw IllegalStateException("Invalid user details")
        }

        val empCert = CTEmployeeCertificate()
        val certificateDefinition = CTCertificateDefinition()
        certificateDefinition.id = selectedCertificate?._id
        certificateDefinition.name = selectedCertificate?.name
        certificateDefinition.category = selectedCertificate?.category
        empCert.certificate = certificateDefinition
        // The `!!` relies on the null check above; text that does not parse as yyyy-MM-dd throws
        // `IllegalArgumentException`, and a parsed date is re-formatted in UTC.
        empCert.issueDate =
            convertStringToDate(validFrom.value!!, "yyyy-MM-dd")?.toFormat("yyyy-MM-dd", TimeZone.getTimeZone("UTC"))
                ?: throw IllegalArgumentException("Invalid date")
        empCert.expiry =
            convertStringToDate(validTo.value!!, "yyyy-MM-dd")?.toFormat("yyyy-MM-dd", TimeZone.getTimeZone("UTC"))
                ?: throw IllegalArgumentException("Invalid date")
        // Team details are copied from the logged-in user, not from `employee`.
        empCert.team = CTTeamDetails()
        empCert.team?.id = userDetails.team?.id
        empCert.team?.name = userDetails.team?.name
        empCert.team?.tag = userDetails.team?.tag
        empCert.employee = employee
        empCert.isDeleted = false
        empCert.status = "ACTIVE"
        empCert.notes = notes.value
        empCert.createdBy = userDetails.toCreatedBy()
        empCert.updatedBy = userDetails.toUpdatedBy()
        // Both timestamps read the same property, so a new record starts with creation and update
        // times equal.
        empCert.createdAt = currentDateInServerFormat
        empCert.updatedAt = currentDateInServerFormat
        empCert.courseId = courseId.value

        progressBarVisibility.value = true
        // Sends the record and a single attachment labelled `image` with MIME type `image/jpeg`,
        // whatever format the bytes actually have.
        empCertRepo.saveCertificateAttachment(
            empCert,
            listOf(
                CTAttachment(
                    "image",
                    attachment!!,
                    "image/jpeg"
                )
            ),
            object : QueryCallback<CTEmployeeCertificate> {
                // Only this callback and `onFailure` are overridden, so completion is observed as
                // `onDocumentSaved`.
                override fun onDocumentSaved(item: CTEmployeeCertificate) {
                    addCertificateSuccess.value = true
                    progressBarVisibility.value = false
                }

                override fun onFailure() {
                    // A fixed English message is used here, while validation messages come from
                    // string resources.
                    addCertificateError.value = "Failed to add certificate. Please try again"
                    progressBarVisibility.value = false
                }
            }
        )
    }
}
