/*
 * Delivers each value sent through postValue at most once: postValue raises a pending flag, and
 * the wrapping observer forwards a change only when it atomically clears that flag, so
 * re-observing after recreation does not replay the last value.
 */
package com.torrivo.certrax.common

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

open class SingleEventMutableLiveData<T> : MutableLiveData<T>() {

    private val mPending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        // With several observers, whichever runs first clears the flag and the rest receive
        // nothing.
        if (hasActiveObservers()) {
            Log.w(TAG, "Found multiple observers registered, but only one will be notified of changes.")
        }

        // Forward a value only once, and only if it is still pending
        super.observe(owner) { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun postValue(value: T) {
        mPending.set(true)
        super.postValue(value)
    }

    companion object {
        val TAG: String = SingleEventMutableLiveData::class.java.simpleName
    }
}
