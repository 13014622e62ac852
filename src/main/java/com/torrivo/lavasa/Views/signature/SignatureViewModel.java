package com.torrivo.lavasa.Views.signature;

import android.graphics.Bitmap;

import androidx.lifecycle.ViewModel;

/**
 * Keeps the signature being drawn across a rotation of the signature screen.
 */
public class SignatureViewModel extends ViewModel {

    /** Whether something has been drawn on the pad. */
    public boolean isDrawn;
    /** The pad as drawn so far. */
    public Bitmap currentImage;
}
