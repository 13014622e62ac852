/*
 * Returns whatever the creator lambda builds and ignores the requested class; the cast is
 * unchecked, so a mismatched type fails only where the result is used.
 */
package com.torrivo.certrax.common.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CTViewModelFactory<VM : CTBaseViewModel>(val creator: () -> VM) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return creator() as T
    }
}
