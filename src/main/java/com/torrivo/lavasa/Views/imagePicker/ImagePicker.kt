/*
 * Opens the image-picking screen, or the preview screen for an existing base64 image, and hands
 * the result back to a listener through a one-shot local broadcast receiver on
 * "intent_filter_image". Both entry points register their receiver before starting the activity,
 * so a broadcast sent as soon as that screen finishes still finds it. Only one receiver is kept
 * waiting at a time, and each one unregisters itself on its first broadcast. Gallery results
 * arrive as a Uri, camera results as a file path, and annotated results as an index into
 * IntentResultSingleton.
 */
package com.torrivo.lavasa.Views.imagePicker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.torrivo.lavasa.IntentResultSingleton

object ImagePicker {

    /**
     * The receiver still waiting for a result, shared by pickImage and editImage, so a new request
     * replaces an older unanswered one.
     */
    private var pendingReceiver: BroadcastReceiver? = null

    private fun register(context: Context, receiver: BroadcastReceiver) {
        val manager = LocalBroadcastManager.getInstance(context)
        // Dropping the previous receiver first means a listener from an abandoned request never
        // fires for a later pick.
        pendingReceiver?.let { manager.unregisterReceiver(it) }
        pendingReceiver = receiver
        manager.registerReceiver(receiver, IntentFilter("intent_filter_image"))
    }

    @JvmStatic
    fun pickImage(context: Context, listener: ImagePickerListener, shouldAnnotate: Boolean = false) {
        val mMessageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context1: Context, intent: Intent) {
                // Unregistering at once makes the receiver handle only one broadcast; the outer
                // context is used because that is the one it was registered with.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                // The identity check clears the field only if it still points at this receiver,
                // not at a newer one registered since.
                if (pendingReceiver === this) pendingReceiver = null
                val type = intent.getStringExtra("requestType")
                when(type) {

                    "galleryType" -> {
                        // A missing or null Uri leaves the listener uncalled.
                        intent.getParcelableExtra<Uri>("imageData")?.let {
                            listener.onImagePicked(ImageUtils.getBitmap(it, context.contentResolver))
                        }
                    }
                    "cameraType" -> {
                        // ImagePickerActivity puts the path in as a String, which is Serializable,
                        // so it is read back here with getSerializableExtra.
                        val path : String = intent.getSerializableExtra("imageData") as String
                        listener.onImagePicked(ImageUtils.getBitmap(path, context.contentResolver))
                    }

                    "annotateType" -> {
                        // -1 is the default for a missing index and skips the listener; the
                        // singleton is destroyed only after its entry has been read.
                        val index = intent.getIntExtra("image_64",-1)
                        if (index != -1) {
                            val image64 : Image64? = IntentResultSingleton.getInstance().getData(index) as Image64?
                            listener.onImageAnnotated(image64)
                            IntentResultSingleton.getInstance().destroy()
                        }
                    }
                }
            }
        }
        register(context, mMessageReceiver)

        var iPickerIntent = Intent(context, ImagePickerActivity::class.java)
        iPickerIntent.putExtra("should_annotate", shouldAnnotate)
        context.startActivity(iPickerIntent)

    }

    @JvmStatic
    fun editImage(context: Context, listener: ImagePickerListener, shouldEdit: Boolean, base64: String, position: Int) {
        val mMessageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context1: Context, intent: Intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                if (pendingReceiver === this) pendingReceiver = null

                // A delete flag reports null for the same position, so the caller can remove the
                // image it passed in.
                if (intent.getBooleanExtra("image_should_delete", false)) {
                    listener.onImageAnnotated(null, position)
                } else {
                    val index = intent.getIntExtra("image_64", -1)
                    if (index != -1) {
                        val image64: Image64? = IntentResultSingleton.getInstance().getData(index) as Image64?
                        listener.onImageAnnotated(image64, position)
                    }
                }
            }
        }
        register(context, mMessageReceiver)

        var intentSingleton = IntentResultSingleton.getInstance() as IntentResultSingleton<Image64>
        var imageObj = Image64(base64, "")
        // The base64 image is stored in slot 15 and that same number travels as "image_64", so the
        // preview screen can read it back from the singleton.
        intentSingleton.setData(15, imageObj)

        var intent = Intent(context, RFImagePreviewActivity::class.java)
        intent.putExtra("image_64", 15)

        // shouldEdit is passed as it stands under the key "is_view_mode".
        intent.putExtra("is_view_mode", shouldEdit)
        context.startActivity(intent)
    }
}
