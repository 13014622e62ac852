package com.torrivo.certrax.features.people.imagePicker.compressor

import android.content.Context

/**
 * The form library's compressor under the app's name: scales a picture down to fit within a
 * maximum width and height, keeping its proportions (a smaller picture keeps its size), and
 * encodes it in the chosen format.
 */
class Compressor(context: Context) :
    com.torrivo.lavasa.Views.imagePicker.compression.Compressor(context)
