/*
 * Collects certificate details through a schema-driven form, then prints one PDF certificate per
 * selected trainee and opens a preview of them. RFBuilder builds the form from the chosen
 * template's schema. It is seeded either from the response saved in the nav-graph-shared
 * GenerateCertificateViewModel or from fresh trainer, trainee, mine and date data, and every edit
 * is written back there. On completion the response is checked for signatures and storage
 * permission is requested. Each trainee's data is then injected into the template HTML in an
 * off-screen WebView through a fillPDF JavaScript call and printed to a file, and several files
 * are merged with iText into one preview file before navigating on.
 */
package com.torrivo.certrax.features.training.generateCertificate.certificateFormat

import android.content.ContextWrapper
import android.os.Bundle
import android.os.Environment
import android.print.PdfView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.material.button.MaterialButton
import com.itextpdf.text.Document
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.PdfWriter
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.PermissionManager
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.convertStringToDate
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.features.training.generateCertificate.GenerateCertificateViewModel
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import com.torrivo.lavasa.Controller.RFBuilder
import com.torrivo.lavasa.Listeners.FoundDataCallback
import com.torrivo.lavasa.Listeners.RFFormListener
import com.torrivo.lavasa.RFUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONObject

class CertificateFormatFragment : CTBaseFragment() {

    /**
     * Scoped to this fragment only; it supplies the logged-in user's details, employee lookups and
     * certificate templates.
     */
    private val formViewModel: CertificateFormatViewModel by viewModels { CTViewModelFactory { CertificateFormatViewModel(requireActivity().application) } }
    /**
     * Shared by every screen in the generateCertificate navigation graph, so the trainees, mine,
     * format and dates chosen earlier are readable here, and formResp survives a trip to the
     * preview and back.
     */
    private val generateCertViewModel: GenerateCertificateViewModel by navGraphViewModels(R.id.generateCertificate) { CTViewModelFactory { GenerateCertificateViewModel(requireActivity().application) } }

    private val permissionManager by lazy { PermissionManager(this) }

    /**
     * Starts as an unconfigured builder and is replaced by generateForm once the template loads;
     * the completion check and the onChange listener both read whichever builder this field holds
     * at the time.
     */
    var builder: RFBuilder = RFBuilder()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.certificate_format_fragment, container, false)
    }

    override fun getViewModel(): CTBaseViewModel {
        return formViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showBackButton()
        showForm()
        requireView().findViewById<MaterialButton>(R.id.btnCompleteCertificate).setOnClickListener { onCompleteClicked() }
    }

    private fun onCompleteClicked() {
        // The button is disabled only after this first check passes, and every later early return
        // re-enables it, so a rejected attempt can be retried while a running generation cannot be
        // started twice.
        if (!builder.areAllMandatoryFieldsFiled()) {
            showErrorSnackbar(R.string.error_fill_mandatory)
            return
        }
        requireView().findViewById<MaterialButton>(R.id.btnCompleteCertificate).isEnabled = false
        generateCertViewModel.formResp = builder.formResponse
        // The response is an object whose "data" member holds the field values keyed by the RFF_
        // constants below.
        val jsonData = JSONObject(generateCertViewModel.formResp!!).getJSONObject("data")
        if (jsonData.has(RFF_TRAINEE_DYNAMIC_SECTION_KEY)) {
            val arr = jsonData[RFF_TRAINEE_DYNAMIC_SECTION_KEY] as JSONArray
            // A non-empty trainee section needs the top-level signature; an empty section skips
            // this and the loop, so only the outer mandatory-field check applies.
            if (arr.length() > 0 && !jsonData.has(RFF_PERSON_TRAINEE_SIGNATURE_KEY)) {
                showErrorSnackbar(R.string.error_fill_mandatory)
                requireView().findViewById<MaterialButton>(R.id.btnCompleteCertificate).isEnabled = true
                return
            }
            arr.let {
                // Each trainee entry must carry at least one of the two signature keys; the first
                // entry with neither stops completion.
                for (i in 0 until arr.length()) {
                    val data = arr[i] as JSONObject
                    if (data.has(RFF_PERSON_TRAINED_SIGNATURE_KEY) || data.has(RFF_PERSON_TRAINEE_SIGNATURE_KEY)) continue
                    showErrorSnackbar(R.string.error_fill_mandatory)
                    requireView().findViewById<MaterialButton>(R.id.btnCompleteCertificate).isEnabled = true
                    return
                }
            }
        }
        // Certificate generation starts only from the granted callback, since the PDFs are written
        // to external app storage.
        permissionManager.requestPermissions(arrayOf(PermissionManager.PERMISSION.STORAGE), object : PermissionManager.PermissionsRequestListener {

            override fun onPermissionGranted() {
                previewCertificates()
            }

            override fun onPermissionDenied() {
                showErrorSnackbar(R.string.error_read_write_permission)
                requireView().findViewById<MaterialButton>(R.id.btnCompleteCertificate).isEnabled = true
            }

        })
    }

    private fun showErrorSnackbar(resId: Int) {
        AlertUtils.showSnackbar(requireView().findViewById(R.id.rootView), getString(resId))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so PermissionManager can call the listener passed in
        // onCompleteClicked.
        permissionManager.handleRequestPermissionResult(requestCode)
    }

    // Fills the loaded certificate template with the trainee's data and prints it to a PDF; resumes with the file path or null
    private suspend fun getPdfFile(fragment: CertificateFormatFragment, trainee: CTEmployeeDefinition, webView: WebView, index: Int) = suspendCoroutine<String?> { continuation ->
        webView.webViewClient = object : WebViewClient() {
            // Runs once the template HTML has loaded, because fillPDF must exist in the page
            // before it is called. The response is parsed anew for each trainee, so the defaults
            // and trimming below never change the stored response or the next trainee's data.
            override fun onPageFinished(view: WebView?, url: String?) {
                val jsonData = JSONObject(fragment.generateCertViewModel.formResp!!).getJSONObject("data")
                if (!jsonData.has(RFF_TRAINEE_KEY)) {
                    jsonData.put(RFF_TRAINEE_KEY, trainee.name)
                }
                if (!jsonData.has(RFF_TRAINEE_KEY_2)) {
                    jsonData.put(RFF_TRAINEE_KEY_2, trainee.name)
                }
                if (!jsonData.has(RFF_TRAINER_KEY)) {
                    jsonData.put(RFF_TRAINER_KEY, fragment.formViewModel.getUserDetails().name)
                }
                if (!jsonData.has(RFF_OPERATION_TYPE_KEY)) {
                    val item = JSONObject()
                    // A mine operation list of ["A", "B"] becomes {"0": "A", "1": "B"}, the same
                    // index-keyed shape used for the seeded check values in generateForm; with no
                    // mine the object stays empty.
                    fragment.generateCertViewModel.selectedMine?.mineOperation?.forEachIndexed { index, s -> item.put("$index", s) }
                    jsonData.put(RFF_OPERATION_TYPE_KEY, item)
                }
                if (!jsonData.has(RFF_INDUSTRY_TYPE_KEY)) {
                    val item = JSONObject()
                    fragment.generateCertViewModel.selectedMine?.mineIndustry?.forEachIndexed { index, s -> item.put("$index", s) }
                    jsonData.put(RFF_INDUSTRY_TYPE_KEY, item)
                }
                // Keep only this trainee's entry of the dynamic section
                if (jsonData.has(RFF_TRAINEE_DYNAMIC_SECTION_KEY) && jsonData.getJSONArray(RFF_TRAINEE_DYNAMIC_SECTION_KEY).length() >= index + 1) {
                    val item = JSONArray()
                    item.put(jsonData.getJSONArray(RFF_TRAINEE_DYNAMIC_SECTION_KEY)[index])
                    jsonData.put(RFF_TRAINEE_DYNAMIC_SECTION_KEY, item)
                }
                // The whole data object is written into the script as a JSON literal, so the
                // template's fillPDF receives it as an object.
                webView.loadUrl("javascript:fillPDF($jsonData)")

                val activity = fragment.context

                // Same folder as the merged preview file in previewCertificates; it is created on
                // first use.
                val file = File(ContextWrapper(activity).getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + "torrivo" + File.separator + "/Certrax Certificates")

                if (!file.exists()) {
                    file.mkdirs()
                }
                // Named by trainee id, so regenerating for the same trainee overwrites the earlier
                // file once the delete below succeeds.
                val fileName = "cert_${trainee.id}.pdf"

                val mFile = File(file, fileName)
                if (mFile.exists()) Log.d("CertificateFormat", "Deleting file at ${mFile.absolutePath} - ${mFile.delete()} - File Exists? :${mFile.exists()}")

                // The coroutine resumes only from one of these callbacks: with the written path on
                // success or null on failure, so previewCertificates waits for each print to
                // finish.
                PdfView.createWebPdfJob(fragment.requireActivity(), webView, file, fileName, object : PdfView.Callback {
                    override fun success(path: String) {
                        continuation.resume(path)
                    }

                    override fun failure() {
                        continuation.resume(null)
                    }

                })
            }
        }
    }

    private fun previewCertificates() {
        // Trainees are handled one after another, because getPdfFile suspends until that trainee's
        // print job reports back.
        lifecycleScope.launch {
            try {
                val pdfs = mutableListOf<String>()
                generateCertViewModel.selectedTrainees.value?.forEachIndexed { index, trainee ->
                    val webView = WebView(requireContext())
                    webView.settings.javaScriptEnabled = true
                    generateCertViewModel.selectedFormat?.htmlString?.let { webView.loadDataWithBaseURL("", it, "text/html", "UTF-8", "") }
                    val pdf = try {
                        getPdfFile(this@CertificateFormatFragment, trainee, webView, index)
                    } finally {
                        // Destroyed whether the print succeeded, failed or the coroutine was
                        // cancelled while suspended.
                        webView.destroy()
                    }
                    // A failed print returns null and is left out, so later trainees still get
                    // certificates.
                    pdf?.let { pdfs.add(it) }
                }

                var previewFilePath = ""
                // One certificate is previewed as is. With none, pdfs[0] throws, and the catch
                // below re-enables the button and shows the error.
                if (pdfs.size <= 1) {
                    previewFilePath = pdfs[0]
                } else {
                    // Merge all certificates into a single preview file
                    val activity = context

                    val path = ContextWrapper(activity).getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + "torrivo" + File.separator + "/Certrax Certificates"
                    val file1 = File(path)

                    if (!file1.exists()) {
                        file1.mkdirs()
                    }
                    // Fixed name, so each merge replaces the previous combined preview.
                    val mFile = File(file1, "certificate.pdf")
                    if (mFile.exists()) Log.d("CertificateFormat", "Deleting file at ${mFile.absolutePath} - ${mFile.delete()} - File Exists? :${mFile.exists()}")

                    val stream = FileOutputStream(mFile)
                    val document = Document()
                    try {
                        val writer = PdfWriter.getInstance(document, stream)
                        document.open()
                        val cb = writer.directContent

                        pdfs.forEach { pdfPath ->
                            FileInputStream(pdfPath).use { ins ->
                                val reader = PdfReader(ins)
                                try {
                                    val n = reader.numberOfPages
                                    // iText pages are numbered from 1; each source page is copied
                                    // onto a new output page, anchored at its lower-left corner
                                    // without scaling.
                                    for (page in 1..n) {
                                        document.newPage()
                                        val page = writer.getImportedPage(reader, page)
                                        cb.addTemplate(page, 0F, 0F);
                                    }
                                    // Releases the writer's copy of this reader's data once all
                                    // its pages are imported, before the next source is read.
                                    writer.freeReader(reader)
                                } finally {
                                    reader.close()
                                }
                            }
                        }
                        stream.flush()
                        document.close()
                    } finally {
                        // Closes the document if an exception left it open, and closes the stream
                        // even if that close fails.
                        try {
                            if (document.isOpen) document.close()
                        } finally {
                            stream.close()
                        }
                    }
                    previewFilePath = mFile.absolutePath
                }
                // The preview gets the file to show plus every per-trainee path, so individual
                // certificates stay available after merging.
                findNavController().navigate(R.id.certificatePreviewFragment, Bundle().apply {
                    putString("previewFilePath", previewFilePath)
                    putStringArray("certificatePaths", pdfs.toTypedArray())
                })
            } catch (e: Exception) {
                // On any failure, no certificate printed included, the button is enabled again
                // and the user is told, so they can retry.
                requireView().findViewById<MaterialButton>(R.id.btnCompleteCertificate).isEnabled = true
                showErrorSnackbar(R.string.error_generating_certificate)
                e.printStackTrace()
            }
        }
    }

    override fun shouldBackPress(): Boolean {
        // Clearing the saved response makes the next visit seed the form from scratch instead of
        // restoring these edits.
        generateCertViewModel.formResp = null
        return true
    }

    /**
     * Builds a new RFBuilder bound to the activity and renders the schema into formView with the
     * chosen starting data.
     */
    private suspend fun generateForm(rffSchema: JSONObject?) {
        val builder = RFBuilder()
        builder.registerContext(requireActivity())
        this.builder = builder
        val formResp = generateCertViewModel.formResp
        val jsonData: JSONObject
        // A saved response, such as one kept on returning from the preview, takes priority over
        // freshly seeded values.
        if (formResp != null) {
            jsonData = JSONObject(formResp)
        } else {
            jsonData = JSONObject()
            val fieldData = JSONObject()
            fieldData.put(RFF_TRAINER_KEY, formViewModel.getUserDetails().name)
            // Stored under the instructor-initials key: the logged-in user's name reduced by
            // initials(), e.g. "John Smith" to "JS".
            fieldData.put(RFF_TRAINEE_INITIALS_KEY, initials(formViewModel.getUserDetails().name))
            val trainees = JSONArray()
            // One dynamic-section entry per selected trainee, in selection order; that order is
            // the index getPdfFile later uses to pick each trainee's entry.
            generateCertViewModel.selectedTrainees.value?.forEach { employee ->
                val trainee1 = JSONObject()
                trainee1.put(RFF_STUDENT_NAME_KEY, employee.name)
                trainee1.put(RFF_STUDENT_INITIALS_KEY, initials(employee.name))
                // The serial number is added only when the employee record is found.
                formViewModel.getEmployeeById(employee.id)?.let { trainee1.put(RFF_EMP_SERIAL_KEY, it.employeeNumber) }
                trainees.put(trainee1)
            }
            fieldData.put(RFF_TRAINEE_DYNAMIC_SECTION_KEY, trainees)
            val mine = generateCertViewModel.selectedMine
            val location = mine?.mineLocation
            // One multi-line text built from the mine id, name and the address parts of its
            // location.
            fieldData.put(RFF_LOCATION_OF_TRAINING_KEY, "${mine?.mineID}, \n${mine?.mineName}, \n${location?.address}, ${location?.city}, ${location?.country}, ${location?.zipCode}")
            fieldData.put(RFF_TRAINING_COMPLETED_KEY, RFUtils.convertTimeStampToOffset(generateCertViewModel.validFromDate.time))
            // validTo must hold a yyyy-MM-dd date; a null or unparsable value makes the !!
            // operators throw.
            fieldData.put(RFF_VALID_TO_KEY, RFUtils.convertTimeStampToOffset(convertStringToDate(generateCertViewModel.validTo.value!!, "yyyy-MM-dd")!!.time))
            val certificate = generateCertViewModel.selectedCertificate
            fieldData.put(RFF_CERTIFICATE_NAME_KEY, certificate?.name)
            fieldData.put(RFF_IS_TRAINING_COMPLETED_KEY, JSONObject().apply { put("0", "Yes") })
            fieldData.put(RFF_IS_NEW_TASK_KEY, JSONObject().apply { put("0", "New Task (specify below)") })

            jsonData.put("data", fieldData)
            jsonData.put("error", JSONObject())
        }
        Log.d("formData", "$rffSchema")
        this.builder.generateFormWithJsonObject(rffSchema, requireView().findViewById(R.id.formView), object : RFFormListener {
            override fun onChange(fieldJsonResponse: String) {
                // Stores the unvalidated response on every change, so partial input survives
                // navigation and is what getPdfFile later reads.
                generateCertViewModel.formResp = this@CertificateFormatFragment.builder.formResponseWithoutValidation
            }

            override fun onBeforeFormRender() {

            }

            override fun loadDynamicData(jsonFieldKey: String, filter: String, callback: FoundDataCallback) {

            }

            override fun onLoad() {

            }

            override fun onSaveClick() {

            }

            override fun onPageChange() {

            }

            override fun onParseError(error: String) {

            }

        }, jsonData)
    }

    /**
     * Takes the first character of the first two space-separated words: "John Smith" gives "JS",
     * "John" gives "J", and null gives "".
     */
    private fun initials(name: String?): String {
        name?.split(" ")?.apply {
            return "${this[0].firstOrNull() ?: ""}${getOrNull(1)?.firstOrNull() ?: ""}"
        }
        return ""
    }

    private fun showForm() {
        viewLifecycleOwner.lifecycleScope.launch {
            // With no selected format or no template found, the coroutine ends and the form stays
            // empty.
            val selectedFormat = generateCertViewModel.selectedFormat?._id ?: return@launch
            val format = formViewModel.getCertificateTemplateById(selectedFormat) ?: return@launch
            // The lookup resumes even after the view is gone, so the cancelled coroutine stops here.
            ensureActive()
            setActionBarTitle(format.name ?: "")
            generateForm(format.rffSchema)
        }
    }

    /**
     * Field keys of the certificate form schema; the same keys name the values in the response
     * data passed to fillPDF.
     */
    companion object {
        const val RFF_TRAINEE_KEY = "dc3_form_new_page0_0_awarded_to0"
        const val RFF_TRAINEE_KEY_2 = "dc3_-_latest_form_new_page0_dc30_granted_to2"
        const val RFF_TRAINER_KEY = "dc3_form_new_page0_0_trainer_name0"
        const val RFF_OPERATION_TYPE_KEY = "5000-23_form_new_page0_signature1_check_type_of_operation"
        const val RFF_INDUSTRY_TYPE_KEY = "5000-23_form_new_page0_signature1_check_type_of_related_industry"
        const val RFF_TRAINEE_DYNAMIC_SECTION_KEY = "5000-23_form_new_page0_task1"
        const val RFF_PERSON_TRAINED_SIGNATURE_KEY = "5000-23_form_new_page0_signature1_person_trained_signature0"
        const val RFF_PERSON_TRAINEE_SIGNATURE_KEY = "5000-23_form_new_page0_signature1_signature0"

        const val RFF_TRAINEE_INITIALS_KEY = "5000-23_form_new_page0_task1_instructor_initial2"
        const val RFF_STUDENT_INITIALS_KEY = "5000-23_form_new_page0_task1_student_initial3"
        const val RFF_STUDENT_NAME_KEY = "5000-23_form_new_page0_task1_student_name0"
        const val RFF_EMP_SERIAL_KEY = "5000-23_form_new_page0_section0_serial_number0"
        const val RFF_LOCATION_OF_TRAINING_KEY = "5000-23_form_new_page0_signature1_location_of_Training"
        const val RFF_TRAINING_COMPLETED_KEY = "5000-23_form_new_page0_signature1_date_of_training_requirements"

        const val RFF_VALID_TO_KEY = "5000-23_form_new_page0_signature1_date_of_expiry"
        const val RFF_CERTIFICATE_NAME_KEY = "5000-23_form_new_page0_task1_task1"

        const val RFF_IS_TRAINING_COMPLETED_KEY = "dc3_form_new_page0_0_training_requirements_completed0"
        const val RFF_IS_NEW_TASK_KEY = "5000-23_form_new_page0_section0_check_type_of_approved_training_received_new_task2"
    }
}
