/*
 * One-shot broadcast receiver that turns a single- or multi-selection result intent into a call on
 * the given SelectionCallback. It must be registered through LocalBroadcastManager, because it
 * unregisters itself there on its first delivery.
 */
package com.torrivo.lavasa.Views.multichoice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class MultiChoiceReceiver(val mContext: Context, val mCallBack: SelectionCallback) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // Unregistering before reading the intent means any later broadcast is ignored, even one
        // with no matching extra.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this)
        intent?.let {
            when {
                // The single-selection extra is checked first, so an intent carrying both extras
                // only triggers onItemSelected.
                it.hasExtra("bun_single_selected") -> {
                    val single: KeyValuePair? = it.getParcelableExtra("bun_single_selected")
                    single?.let {
                        mCallBack.onItemSelected(it)
                    }
                }
                it.hasExtra("bun_multi_selected") -> {
                    val multi: ArrayList<KeyValuePair> =
                        it.getParcelableArrayListExtra<KeyValuePair>("bun_multi_selected") as ArrayList<KeyValuePair>
                    mCallBack.onItemsSelected(multi)
                }
                else -> {}
            }
        }

    }
}
