/*
 * Lets the user take a photo or pick one from the gallery, then either opens the preview screen
 * for annotation or broadcasts the result on "intent_filter_image" for ImagePicker's waiting
 * receiver. On creation it asks for fine location permission and then checks the device location
 * settings, offering the system dialog when they can be fixed. The camera and gallery handlers ask
 * for any missing permissions first and resume from onRequestPermissionsResult. imageFile carries
 * the camera target from launch to result and survives recreation through the saved instance
 * state. The screen finishes as soon as a gallery or camera result comes back.
 */
package com.torrivo.lavasa.Views.imagePicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFFBaseActivity

import java.io.File
import java.util.UUID

open class ImagePickerActivity : RFFBaseActivity() {

    /**
     * The request codes route both permission callbacks and activity results;
     * LOCATION_SETTINGS_REQUEST is the code the location resolution dialog reports back with.
     */
    companion object {
        const val GALLERY_PERMISSION = 100
        const val CAMERA_PERMISSION = 101
        const val REQUEST_PICK_IMAGE_GALLERY = 200
        const val REQUEST_PICK_IMAGE_CAMERA = 201
        const val LOCATION_PERMISSION = 150
        const val LOCATION_SETTINGS_REQUEST = 151
        const val REQUEST_ANNOTATE = 300
        const val IMAGE_TYPE: String = "image/*"
    }

    /**
     * Set by pickImageFromCamera before the camera starts and read when its result arrives; if it
     * is null, the path sent on is null.
     */
    private var imageFile: File? = null
    /**
     * Read from the "should_annotate" extra that ImagePicker.pickImage sets; it decides between
     * opening the preview screen and broadcasting directly.
     */
    private var shouldAnnotate: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_picker)
        // The activity can be recreated while the camera app is in front, so the target path saved
        // in onSaveInstanceState is restored here.
        savedInstanceState?.getString("image_file_path")?.let { imageFile = File(it) }

        val locationPermission =
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        // The location check runs on every creation, whatever the user goes on to pick, and only a
        // grant leads on to turnOnLocation.
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION
            )
        } else {

            turnOnLocation()
        }

        val intent1 = this.intent
        // Without the extra, shouldAnnotate stays false and results are broadcast directly.
        if (intent1 != null) {
            shouldAnnotate = intent1.getBooleanExtra("should_annotate", false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imageFile?.let { outState.putString("image_file_path", it.absolutePath) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CAMERA_PERMISSION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 1 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    pickImageFromCamera()
                } else {

                    Toast.makeText(this, "Permission needed to continue", Toast.LENGTH_SHORT).show()
                }
                return
            }
            GALLERY_PERMISSION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    pickImageFromGallery()
                } else {

                    Toast.makeText(this, "Permission needed to continue", Toast.LENGTH_SHORT).show()
                }
                return
            }

            LOCATION_PERMISSION -> {
                // A denial only shows a toast; the screen stays open and the user can still pick
                // an image.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    turnOnLocation()

                } else {
                    Toast.makeText(this, "Location Permission needed to continue", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // Ignore all other requests.
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            LOCATION_SETTINGS_REQUEST -> {
                // Only a refusal in the settings dialog is reported; success needs no further
                // step.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(this, "Please enable location services", Toast.LENGTH_SHORT).show()

                }

            }
            REQUEST_PICK_IMAGE_GALLERY -> {
                // finish() only asks the system to close the screen, so the code below still runs
                // and the result goes on to the next screen or the receiver.
                this.finish()
                if (resultCode == Activity.RESULT_OK) {
                    if (shouldAnnotate) {
                        var intent = Intent(this, RFImagePreviewActivity::class.java)
                        // data?.data is null when the picker returns no intent, and ImagePicker's
                        // receiver then skips the listener.
                        intent.putExtra("imageData", data?.data)
                        intent.putExtra("requestType", "galleryType")
                        intent.putExtra("is_new_image", true)
                        startActivity(intent)
                    } else {
                        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
                        val intent = Intent("intent_filter_image")
                        intent.putExtra("requestType", "galleryType")
                        intent.putExtra("imageData", data?.data)
                        localBroadcastManager.sendBroadcast(intent)
                    }
                }
            }

            REQUEST_PICK_IMAGE_CAMERA -> {
                this.finish()
                if (resultCode == Activity.RESULT_OK) {
                    if (shouldAnnotate) {
                        var intent = Intent(this, RFImagePreviewActivity::class.java)
                        // path stays null when imageFile is null; the cast to String? selects the
                        // String overload of putExtra.
                        var path : Any? = null
                        imageFile?.let {
                            path = it.absolutePath
                        }
                        intent.putExtra("imageData", path as String?)
                        intent.putExtra("requestType", "cameraType")
                        intent.putExtra("is_new_image", true)
                        startActivity(intent)
                    } else {
                        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
                        var path : Any? = null
                        val intent = Intent("intent_filter_image")
                        intent.putExtra("requestType", "cameraType")
                        imageFile?.let {
                            path = it.absolutePath
                        }
                        intent.putExtra("imageData", path as String?)
                        localBroadcastManager.sendBroadcast(intent)
                    }
                }
            }
            else -> finish()
        }
    }

    /**
     * Asks the settings client whether the current device settings meet a high-accuracy location
     * request. Success needs no action. RESOLUTION_REQUIRED opens the system dialog, whose result
     * returns to onActivityResult under LOCATION_SETTINGS_REQUEST. SETTINGS_CHANGE_UNAVAILABLE
     * shows a toast, and other status codes are ignored.
     */
    private fun turnOnLocation() {

        var mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())

        task.addOnCompleteListener { result ->
            try {
                // getResult throws the task's failure as an ApiException, so a failed check lands
                // in the catch block below.
                val response = result.getResult(ApiException::class.java)
                // All location settings are satisfied. The client can initialize location
                // requests here.
            } catch (exception: ApiException) {
                when (exception.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            // Cast to a resolvable exception.
                            val resolvable: ResolvableApiException =
                                exception as ResolvableApiException
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            resolvable.startResolutionForResult(
                                this,
                                LOCATION_SETTINGS_REQUEST
                            )
                        } catch (e: IntentSender.SendIntentException) {

                            Toast.makeText(
                                this,
                                "Failed to enable location services",
                                Toast.LENGTH_SHORT
                            ).show()
                            e.printStackTrace()
                        }

                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        Toast.makeText(this, "Failed to enable location services", Toast.LENGTH_SHORT).show()

                    }
                }
            }
        }
    }

    /**
     * Takes a View, the signature used for XML onClick handlers; a missing storage permission is
     * requested first, and a grant continues in onRequestPermissionsResult.
     */
    fun checkGalleryPermission(view: View) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                GALLERY_PERMISSION
            )
        } else {
            pickImageFromGallery()
        }
    }

    private fun pickImageFromGallery() {
        // The action set by the constructor is then replaced with ACTION_OPEN_DOCUMENT and the
        // openable category is added, so the request goes out as an open-document request for
        // images.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = IMAGE_TYPE
        intent.action = Intent.ACTION_OPEN_DOCUMENT
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The chooser wraps the request in a titled picker, and the result still comes back under
        // REQUEST_PICK_IMAGE_GALLERY.
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.select_image)),
            REQUEST_PICK_IMAGE_GALLERY
        )
    }


    /**
     * Both the camera and the storage permission are needed; if either is missing, both are
     * requested together under CAMERA_PERMISSION.
     */
    fun checkCameraPermission(view: View) {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                CAMERA_PERMISSION
            )
        } else {
            pickImageFromCamera()
        }
    }

    /**
     * Builds a fresh target file under the app's external Downloads directory, in a subfolder
     * named after the app, and asks the camera app to write the capture there. A random UUID name
     * keeps each capture from overwriting an earlier one.
     */
    private fun pickImageFromCamera() {

        // Directory that receives the captured image
        val fileLoc = File(
            (getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?.toString() + File.separator + getAppName() + File.separator)
        )

        // mkdirs creates the app-name folder when it is missing and does nothing when it already
        // exists.
        fileLoc.mkdirs()

        val fName = "${UUID.randomUUID()}.png"
        imageFile = File(fileLoc, fName)
        imageFile?.let {
            // Above API 23 the file is shared as a FileProvider content URI under the authority
            // packageName + ".provider"; older versions get a plain file URI.
            val photoURI: Uri = if (Build.VERSION.SDK_INT > 23)
                FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", it)
            else Uri.fromFile(it)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            startActivityForResult(intent, REQUEST_PICK_IMAGE_CAMERA)
        }
    }

    private fun getAppName(): String {

        val applicationName: String
        val applicationInfo = this.applicationInfo
        // A labelRes of 0 means the label is not a string resource, so nonLocalizedLabel is used
        // instead.
        val stringId = applicationInfo.labelRes
        applicationName =
            if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else this.getString(
                stringId
            )

        return applicationName
    }

    fun cancel(view: View) {

        // Closing here sends no broadcast, so ImagePicker's pending receiver stays registered
        // until a later request replaces it.
        this.finish()
    }
}
