package com.torrivo.lavasa.Views.multichoice

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torrivo.lavasa.Models.RFStyleModel
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFDialogUtils
import com.torrivo.lavasa.RFFBaseActivity
import com.torrivo.lavasa.RFUtils

/**
 * The searchable list behind the list choice fields. Extras: "bun_key_value_list" (the options),
 * "bun_is_single_select", "bun_styles" (style JSON) and the current choice, "bunSelectedItem"
 * (single) or "bun_multi_selected" (multi). Leaving with the choice confirmed answers by the local
 * broadcast "intent_filter_multichoice" with "bun_single_selected" or "bun_multi_selected".
 */
class RFMultiChoiceActivity : RFFBaseActivity() {

    private val viewModel by lazy { ViewModelProviders.of(this).get(MultiChoiceViewModel::class.java) }
    private var isSingleSelect = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_choice)
        isSingleSelect = intent.getBooleanExtra("bun_is_single_select", true)
        val items: ArrayList<KeyValuePair> = intent.getParcelableArrayListExtra("bun_key_value_list") ?: arrayListOf()
        val style = intent.getStringExtra("bun_styles")?.let { RFUtils.convertToModel(it, RFStyleModel::class.java) }
        if (savedInstanceState != null) return
        val fragment: BaseFragment = if (isSingleSelect) {
            val selected: KeyValuePair? = intent.getParcelableExtra("bunSelectedItem")
            viewModel.currentState = SingleSelectState(items, selected)
            RFSingleSelectFragment.newInstance(items, selected, style)
        } else {
            val selected: ArrayList<KeyValuePair> = intent.getParcelableArrayListExtra("bun_multi_selected") ?: arrayListOf()
            viewModel.currentState = MultiSelectState(items, selected.toSet())
            RFMultiSelectFragment.newInstance(items, selected.toSet(), style)
        }
        supportFragmentManager.beginTransaction().replace(R.id.flMultiChoice, fragment).commitNow()
    }

    /**
     * With the list's choice confirmed (Done, or nothing changed) the choice is sent back;
     * otherwise the user is asked whether to drop the change.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.flMultiChoice) as? BaseFragment
        if (fragment == null || fragment.shouldBackPress()) {
            sendResult()
            super.onBackPressed()
            return
        }
        RFDialogUtils.showTwoButtonDialog(this, getString(R.string.discard_alert_title),
            getString(R.string.discard_selection_msg), object : RFDialogUtils.OnPositiveClickListener {
                override fun onClick() {
                    // Sent without a choice: the field's receiver unregisters and the field stays as it was.
                    LocalBroadcastManager.getInstance(this@RFMultiChoiceActivity).sendBroadcast(Intent("intent_filter_multichoice"))
                    finish()
                }
            }, getString(R.string.discard), null, getString(R.string.no))
    }

    private fun sendResult() {
        val result = Intent("intent_filter_multichoice")
        when (val state = viewModel.currentState) {
            is SingleSelectState -> state.selectedItem?.let { result.putExtra("bun_single_selected", it) }
            is MultiSelectState -> result.putParcelableArrayListExtra("bun_multi_selected", ArrayList(state.selectedItems ?: emptySet()))
            else -> {}
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result)
    }
}
