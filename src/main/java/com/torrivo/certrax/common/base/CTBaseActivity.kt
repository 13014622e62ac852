/*
 * Base activity that postpones subclass binding and observer setup until the first global layout
 * pass, then removes its listener so that setup runs once. On each start it checks sync status
 * with itself as callback and hides the keyboard.
 */
package com.torrivo.certrax.common.base

import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import com.torrivo.certrax.common.hideKeyBoard
import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.common.SyncCallback

abstract class CTBaseActivity : AppCompatActivity(), SyncCallback {

    private lateinit var layoutListener: ViewTreeObserver.OnGlobalLayoutListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Kept in a field so the listener can remove itself by reference.
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {

            setupBindingRelations()
            setupObservers()
            //Remove listener
            window.decorView.rootView
                .viewTreeObserver
                .removeOnGlobalLayoutListener(layoutListener)
        }
        // Set up bindings and observers once the first layout pass has happened
        window.decorView.rootView.viewTreeObserver
            .addOnGlobalLayoutListener(layoutListener)
    }

    abstract fun getViewModel(): CTBaseViewModel?
    abstract fun getCurrentFragment(): CTBaseFragment?

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super empties the saved bundle, so the view and fragment state stored by
        // super is dropped and a recreated activity gets no saved state back.
        outState.clear()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        getCurrentFragment()
    }


    open fun setupBindingRelations() {}

    open fun setupObservers() {}

    override fun sessionExpired() {
    }

    override fun onStart() {
        super.onStart()
        ReplicationManager.checkSyncStatus(this)
        hideKeyBoard(this)
    }
}
