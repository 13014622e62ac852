package com.torrivo.certrax.features.people.imagePicker

import android.content.ActivityNotFoundException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.torrivo.certrax.R
import java.io.IOException

/**
 * Lets the user take a photo or choose a picture from the device, and hands the picture to the
 * listener. The dialog stays open while the camera or picker app is shown and closes once a
 * picture (or a failure) has been handed on; backing out of the camera or picker leaves it open.
 */
class ImagePickerDialogFragment : DialogFragment() {

    interface ImagePickerListener {
        /** bitmap is null when the chosen file is not a picture that can be decoded. */
        fun onImagePicked(bitmap: Bitmap?)
        fun onImagePickFailure(error: String)
    }

    private var listener: ImagePickerListener? = null

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let { picked -> finish { it.onImagePicked(picked) } }
    }

    private val choosePicture = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { readPicture(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_image_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.btnCamera).setOnClickListener {
            launch { takePicture.launch(null) }
        }
        view.findViewById<MaterialButton>(R.id.btnGallery).setOnClickListener {
            launch { choosePicture.launch("image/*") }
        }
    }

    private fun launch(start: () -> Unit) {
        try {
            start()
        } catch (e: ActivityNotFoundException) {
            finish { it.onImagePickFailure(getString(R.string.error_no_image_app)) }
        } catch (e: SecurityException) {
            finish { it.onImagePickFailure(getString(R.string.error_no_image_app)) }
        }
    }

    private fun readPicture(uri: Uri) {
        val bitmap = try {
            requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            finish { it.onImagePickFailure(getString(R.string.error_reading_image)) }
            return
        }
        finish { it.onImagePicked(bitmap) }
    }

    private fun finish(report: (ImagePickerListener) -> Unit) {
        listener?.let(report)
        dismiss()
    }

    companion object {
        fun newInstance(listener: ImagePickerListener) = ImagePickerDialogFragment().apply {
            this.listener = listener
        }
    }
}
