/*
 * Data-binding adapters that let layout XML set a TextInputLayout error, tint a TextView's
 * compound drawables, and enable or disable every view a constraint Group references.
 */
package com.torrivo.certrax.common

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.google.android.material.textfield.TextInputLayout

@BindingAdapter("app:errorMsg")
fun TextInputLayout.errorMessage(message: String?) {
    // A null message clears the error.
    error = message
}

@BindingAdapter("app:compatDrawableTint")
fun TextView.compatDrawableTint(@ColorRes tintColor: Int) {
    for (it in compoundDrawablesRelative) {
        // Empty drawable slots are skipped.
        it?.setColorFilter(ContextCompat.getColor(context, tintColor), PorterDuff.Mode.SRC_ATOP)
    }
}

@BindingAdapter("app:isEnabled")
fun Group.enabled(isEnabled: Boolean) {
    // Ids are looked up under the group's parent, so referenced views must live there.
    referencedIds.forEach { id ->
        (parent as ViewGroup).findViewById<View>(id).isEnabled = isEnabled
    }
}
