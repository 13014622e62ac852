package com.torrivo.lavasa.Views.imagePicker;

import android.graphics.Bitmap;

/**
 * Answers of ImagePicker: a picture picked as it is, or one annotated on the preview (a new one,
 * or the one at a position opened again; null at a position means it was deleted).
 */
public interface ImagePickerListener {

    void onImagePicked(Bitmap bitmap);

    void onImageAnnotated(Image64 image64);

    void onImageAnnotated(Image64 image64, int position);
}
