package com.torrivo.certrax.features.people.imagePicker.compressor

import android.content.Context
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Scales a picture down to fit within a maximum width and height, keeping its proportions (a
 * smaller picture keeps its size), and encodes it in the chosen format.
 */
class Compressor(context: Context) {

    private var maxWidth = 612
    private var maxHeight = 816
    private var compressFormat = Bitmap.CompressFormat.JPEG
    private val quality = 80

    fun setMaxWidth(maxWidth: Int): Compressor {
        this.maxWidth = maxWidth
        return this
    }

    fun setMaxHeight(maxHeight: Int): Compressor {
        this.maxHeight = maxHeight
        return this
    }

    fun setCompressFormat(compressFormat: Bitmap.CompressFormat): Compressor {
        this.compressFormat = compressFormat
        return this
    }

    /**
     * The encoded bytes, or null when the picture is empty or cannot be encoded.
     */
    fun compressBitmapToByteArray(bitmap: Bitmap): ByteArray? {
        if (bitmap.width <= 0 || bitmap.height <= 0) return null
        val ratio = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        val scaled = if (ratio >= 1f) bitmap else Bitmap.createScaledBitmap(
            bitmap,
            maxOf(1, Math.round(bitmap.width * ratio)),
            maxOf(1, Math.round(bitmap.height * ratio)),
            true
        )
        val out = ByteArrayOutputStream()
        if (!scaled.compress(compressFormat, quality, out)) return null
        return out.toByteArray().takeIf { it.isNotEmpty() }
    }
}
