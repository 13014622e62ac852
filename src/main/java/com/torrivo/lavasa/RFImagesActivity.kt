package com.torrivo.lavasa

import com.torrivo.lavasa.Views.imagePicker.ImagePickerActivity

/**
 * The picker the image fields open (ImageBroadcastHandler): gallery or camera, then, with
 * "should_annotate", the preview for annotating; the picture comes back by the
 * "intent_filter_image" broadcast.
 */
class RFImagesActivity : ImagePickerActivity()
