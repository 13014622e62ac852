/*
 * Turns a picked image, given either as a content Uri or as a file path, into a Bitmap by building
 * a UriToImage and returning its bitmap.
 */
package com.torrivo.lavasa.Views.imagePicker

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

object ImageUtils {

    @JvmStatic
    fun getBitmap(uri: Uri, contentResolver: ContentResolver): Bitmap {
        val takeFlags: Int = Intent.FLAG_GRANT_READ_URI_PERMISSION

        // The gallery flow uses ACTION_OPEN_DOCUMENT, so this keeps read access to the Uri beyond
        // the current grant.
        contentResolver.takePersistableUriPermission(uri, takeFlags)
        val image = UriToImage(uri = uri, contentResolver = contentResolver)
        return image.bitmap
    }
    @JvmStatic
    fun getBitmap(imagePath:String, contentResolver: ContentResolver): Bitmap {
        val image = UriToImage(imagePath = imagePath, contentResolver = contentResolver)
        return image.bitmap
    }

}
