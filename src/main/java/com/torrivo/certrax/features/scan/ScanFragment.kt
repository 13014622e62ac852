/*
 * Login by QR code. Once camera permission is held, the back camera is bound to the view lifecycle
 * with a preview and an analyser running on its own thread. Each frame's luminance plane is
 * searched for a QR code, and a hit is posted to the main thread. There onQrDecoded drops repeats
 * and sends the id to ScanViewModel, whose LiveData lead to the password step, team select,
 * download or an error message.
 */
package com.torrivo.certrax.features.scan

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.databinding.FragmentScanBinding
import com.torrivo.lavasa.RFDialogUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * QR login: the camera preview is analysed frame by frame and a decoded QR id is sent to
 * ScanViewModel.qrCodeLogin.
 */
class ScanFragment : CTBaseFragment() {

    private var binding: FragmentScanBinding? = null
    private var viewModel: ScanViewModel? = null
    /**
     * Created afresh in each bindCamera and shut down in onDestroyView.
     */
    private var analysisExecutor: ExecutorService? = null
    /**
     * The last id sent; together with qrError it decides whether a repeated id is sent again.
     */
    private var lastQrId: String? = null

    /**
     * Registered while the fragment is built, as activity result launchers must be. A refusal
     * shows a message through qrError and the camera stays off.
     */
    private val cameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) startCamera() else viewModel?.qrError?.value = getString(R.string.error_camera_permission)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentScanBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            startCamera()
        } else {
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    override fun setupBindingRelations() {
        viewModel = ViewModelProviders.of(this, CTViewModelFactory {
            ScanViewModel(requireActivity().application)
        }).get(ScanViewModel::class.java)
        binding?.model = viewModel
        binding?.lifecycleOwner = viewLifecycleOwner
    }

    override fun getViewModel(): ScanViewModel? {
        return viewModel
    }

    override fun setupObservers() {
        // A QR id that belongs to a password account answers with its email: the password step
        // takes over with it. The email is taken once, so coming back from that step stays here.
        viewModel?.email?.observe(viewLifecycleOwner, Observer { email ->
            email ?: return@Observer
            // The null written here fires this observer again, and the check above skips it.
            viewModel?.email?.value = null
            findNavController().navigate(R.id.passwordFragment, Bundle().apply {
                putString("bun_email", email)
            })
        })
        viewModel?.isCorrectPass?.observe(viewLifecycleOwner, Observer { isSuccess ->
            if (isSuccess == true) {
                val teams = viewModel?.getUserDetails()?.teams
                // A user with more than one team picks one first; one team, no teams or no details
                // go straight to download.
                if (teams != null && teams.size > 1) {
                    findNavController().navigate(R.id.teamSelectActivity)
                } else {
                    findNavController().navigate(R.id.downloadFragment)
                }
            }
        })
        viewModel?.snackError?.observe(viewLifecycleOwner, Observer {
            it?.let { message -> binding?.root?.let { root -> AlertUtils.showSnackbar(root, message) } }
        })
        viewModel?.isEnterPrise?.observe(viewLifecycleOwner, Observer {
            RFDialogUtils.showSingleButtonDialog(
                requireContext(),
                getString(R.string.alert),
                getString(R.string.please_download_enterprise_version_from_playstore),
                null
            )
        })
    }

    private fun startCamera() {
        viewModel?.getProcessCameraProvider()?.observe(viewLifecycleOwner, Observer { provider ->
            bindCamera(provider)
        })
    }

    private fun bindCamera(provider: ProcessCameraProvider) {
        // Without a view there is nothing to show the preview on, so the camera is not bound.
        val previewView = binding?.previewView ?: return
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        val executor = Executors.newSingleThreadExecutor()
        analysisExecutor = executor
        // Frames that arrive while the analyser is busy are dropped in favour of the newest, so
        // decoding never falls behind the camera.
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(executor) { image ->
            val qrId = decodeQrCode(image)
            // Closed before posting so the camera can deliver the next frame. The result goes to
            // the main thread because onQrDecoded reads and starts view model state.
            image.close()
            if (qrId != null) previewView.post { onQrDecoded(qrId) }
        }
        try {
            // Clears any earlier use cases on this provider before binding the new ones.
            provider.unbindAll()
            provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
        } catch (e: Exception) {
            // Any failure to bind, such as no back camera, ends as a qrError message instead of a
            // crash.
            Log.e(TAG, "Camera could not be bound", e)
            viewModel?.qrError?.value = getString(R.string.error_camera_unavailable)
        }
    }

    /**
     * Frames keep coming while a request runs: only a new id, or one the server refused, is sent,
     * and only when no login is in flight.
     */
    private fun onQrDecoded(qrId: String) {
        // Example: after "A" is sent, further frames of "A" are ignored while qrError is null.
        // Once qrError holds a message, "A" is sent again. "B" is sent at once unless a login is
        // still showing progress.
        if (viewModel?.showProgress?.value == true || (qrId == lastQrId && viewModel?.qrError?.value == null)) return
        lastQrId = qrId
        viewModel?.qrCodeLogin(qrId)
    }

    /**
     * Reads the luminance (Y) plane of the frame and looks for a QR code in it.
     */
    private fun decodeQrCode(image: ImageProxy): String? {
        // planes[0] is the Y plane of the YUV_420_888 frames that ImageAnalysis delivers.
        val plane = image.planes[0]
        val buffer = plane.buffer
        val data = ByteArray(buffer.remaining())
        buffer.get(data)
        // rowStride is passed as the data width and the crop is width by height from the top left,
        // so padding at row ends is skipped. For example, width 640 with rowStride 704 reads 640
        // of every 704 bytes.
        val source = PlanarYUVLuminanceSource(
            data, plane.rowStride, image.height, 0, 0, image.width, image.height, false
        )
        return try {
            // ReaderException covers frames with no code or an unreadable one; those give null and
            // the next frame is tried.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the analyser thread; the camera itself is bound to the view lifecycle and is
        // released with it.
        analysisExecutor?.shutdown()
        analysisExecutor = null
    }

    companion object {
        private const val TAG = "ScanFragment"
    }
}
