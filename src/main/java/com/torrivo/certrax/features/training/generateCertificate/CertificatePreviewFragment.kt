/*
 * Shows a PDF preview of a certificate from a file path passed in the fragment arguments, and on
 * the add button asks a view model to save the preview and create certificates from the given PDF
 * paths, then finishes the activity. The view model is scoped to the generateCertificate
 * navigation graph, so other destinations in that graph share one instance. Both arguments are
 * read lazily and throw when first read if absent.
 */
package com.torrivo.certrax.features.training.generateCertificate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navGraphViewModels
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.button.MaterialButton
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.show
import com.torrivo.certrax.common.showBackButton
import java.io.File
import kotlinx.coroutines.launch

class CertificatePreviewFragment : CTBaseFragment() {

    /**
     * Shared with other destinations of the generateCertificate graph and kept while that graph
     * stays on the back stack.
     */
    private val generateCertViewModel by navGraphViewModels<GenerateCertificateViewModel>(R.id.generateCertificate) {
        CTViewModelFactory({
            GenerateCertificateViewModel(
                requireActivity().application
            )
        })
    }

    /**
     * First read happens in showCertificatePreview during onViewCreated, so a missing path fails
     * as soon as the view is created.
     */
    private val previewPath by lazy {
        arguments?.getString(BUN_CERTIFICATE_PREVIEW_PATH) ?: throw IllegalStateException("No file path provided for preview file")
    }

    /**
     * Only read on the button tap, so a missing array throws inside the launched coroutine.
     */
    private val certificatePaths by lazy {
        arguments?.getStringArray(BUN_CERTIFICATE_PATHS) ?: throw IllegalStateException("No file paths provided for certificates pdf files")
    }

    companion object {
        const val BUN_CERTIFICATE_PREVIEW_PATH = "previewFilePath"
        const val BUN_CERTIFICATE_PATHS = "certificatePaths"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_certificate_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showBackButton()
        showCertificatePreview()
        requireView().findViewById<MaterialButton>(R.id.btnAddCertificate).setOnClickListener {
            // Saving the preview comes before creating certificates, and the activity finishes
            // only after both calls return.
            lifecycleScope.launch {
                val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
                progressBar.show()
                generateCertViewModel.saveTrainingCertificatePreview()
                generateCertViewModel.createCertificates(certificatePaths)
                requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                requireActivity().finish()
            }
        }
    }

    private fun showCertificatePreview() {
        // Pages scroll vertically with 5 units of spacing between them.
        requireView().findViewById<PDFView>(R.id.pdfView).fromFile(File(previewPath))
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .spacing(5)
            .load()
    }

    /**
     * Returns null, so this fragment exposes no view model to the base class.
     */
    override fun getViewModel(): CTBaseViewModel? = null

}
