/*
 * Decodes a picture from either a content Uri or a file path and rotates it upright according to
 * its EXIF orientation tag. The bitmap is built lazily on its first read, and a given Uri takes
 * precedence over the path. For a Uri the stream is opened twice: once to decode the pixels and
 * once to read the EXIF data.
 */
package com.torrivo.lavasa.Views.imagePicker

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.IOException

/**
 * A picked picture (a content Uri from the gallery, or the file the camera wrote) decoded and
 * turned upright as its EXIF orientation says.
 */
class UriToImage(
    private val uri: Uri? = null,
    private val imagePath: String? = null,
    private val contentResolver: ContentResolver
) {

    val bitmap: Bitmap by lazy {
        val decoded = if (uri != null) {
            contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        } else {
            BitmapFactory.decodeFile(imagePath)
        } ?: throw IOException("The picture cannot be read")
        rotate(decoded, orientation())
    }

    private fun orientation(): Int {
        return try {
            val exif = if (uri != null) {
                contentResolver.openInputStream(uri)?.use { ExifInterface(it) }
            } else {
                imagePath?.let { ExifInterface(it) }
            }
            exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: IOException) {
            ExifInterface.ORIENTATION_NORMAL
        }
    }

    private fun rotate(source: Bitmap, orientation: Int): Bitmap {
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return source
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        // A 90 or 270 degree turn swaps the dimensions, so a 4000x3000 decode becomes 3000x4000.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }
}
