package com.torrivo.lavasa.Views.imagePicker;

import android.content.Context;

import com.torrivo.lavasa.Models.RFElementModel;

/**
 * Image picker element ("imagePicker"): up to five pictures, picked (and annotated) on the image
 * screens, each opened again to view, annotate or delete. Its value is
 * [{"thumbnail": ..., "image": ...}, ...].
 */
public class RFCaptureImage extends RFAnnotationImage {

    public RFCaptureImage(Context context, RFElementModel element) {
        super(context, element);
    }
}
