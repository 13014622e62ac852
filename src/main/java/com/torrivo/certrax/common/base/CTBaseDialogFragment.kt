/*
 * Base dialog fragment that runs subclass binding and observer setup once its view exists, checks
 * sync status and hides the keyboard on each start, and calls its view model's onCleared on each
 * stop.
 */
package com.torrivo.certrax.common.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.torrivo.certrax.common.hideKeyBoard
import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.common.SyncCallback

abstract class CTBaseDialogFragment : DialogFragment(), SyncCallback {

    abstract fun getViewModel(): CTBaseViewModel?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBindingRelations()
        setupObservers()
    }

    open fun setupBindingRelations() {}
    open fun setupObservers() {}

    open fun shouldBackPress(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        ReplicationManager.checkSyncStatus(this)
        hideKeyBoard(requireContext())
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, not only when the view model is discarded, so it can run several
        // times.
        getViewModel()?.onCleared()
    }
}
