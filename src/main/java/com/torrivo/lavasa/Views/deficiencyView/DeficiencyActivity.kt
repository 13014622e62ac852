/*
 * Shows a form built from the "deficiency_view_form" string, prefilled with a previous response
 * that is read from IntentResultSingleton under the key passed in the intent. The outcome goes
 * back as a local broadcast on the action named by "deficiency_view_intent_filter". Save and the
 * back button both reach broadcastResult or broadcastPrevResponse: the first sends the edited
 * response flagged as saved, and the second sends the original response flagged as not saved.
 * Edits are kept in unsavedResponse and compared with response through their "data" members.
 * mSaved stops a second prompt once a result has gone out.
 */
package com.torrivo.lavasa.Views.deficiencyView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.button.MaterialButton
import com.torrivo.lavasa.Controller.RFBuilder
import com.torrivo.lavasa.IntentResultSingleton
import com.torrivo.lavasa.Listeners.FoundDataCallback
import com.torrivo.lavasa.Listeners.RFFormListener
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFDialogUtils
import com.torrivo.lavasa.RFFBaseActivity
import com.torrivo.lavasa.RFUtils
import com.rba.ui.dialog.MaterialDialog

import org.json.JSONObject

class DeficiencyActivity : RFFBaseActivity(){
    companion object {
        val TAG: String = DeficiencyActivity::class.java.simpleName
    }

    /**
     * Raw form definition; it is passed to the builder again on every regeneration.
     */
    private var form: String? = null
    private var response: String? = null
    /**
     * Latest form output, which onChange and hasMissingFields refresh; it seeds each regenerated
     * form so edits survive a redraw.
     */
    private var unsavedResponse: String? = null
    private var mIntentFilter: String = ""
    private var rfBuilder: RFBuilder = RFBuilder()
    private var mSaved: Boolean = false
    /**
     * Set by the builder's onParseError; any non-blank value makes Save abandon the form.
     */
    private var parseError: String? = null
    private var isViewMode :Boolean=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deficiency)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupToolbar()

        intent?.let { intent ->
            form = intent.getStringExtra("deficiency_view_form")
            val resp: Int = intent.getIntExtra("deficiency_view_resp", -1)
            @Suppress("UNCHECKED_CAST")
            val instance = IntentResultSingleton.getInstance() as IntentResultSingleton<JSONObject>
            // A missing entry leaves response null, and isResponseChanged then treats its data as
            // "{}".
            response = instance.getData(resp)?.toString()
            // Called right after the read, before this activity writes its own result into the
            // same singleton.
            instance.destroy()
            unsavedResponse=response
            mIntentFilter= intent.getStringExtra("deficiency_view_intent_filter") ?: ""
            isViewMode=intent.getBooleanExtra("deficiency_view_mode",false)
        }

        // There is nothing to save in view mode, so the button is hidden.
        findViewById<MaterialButton>(R.id.btSave).visibility = if(isViewMode) View.GONE else View.VISIBLE
        findViewById<MaterialButton>(R.id.btSave).setOnClickListener {
            RFUtils.hideKeyboard(this)
            // If the form failed to parse, the caller gets back its original response, flagged as
            // not saved.
            if(!parseError.isNullOrBlank()){
                Toast.makeText(this, getString(R.string.error_invalid_form), Toast.LENGTH_SHORT)
                    .show()
                broadcastPrevResponse()
               finish()
                return@setOnClickListener
            }
            // hasMissingFields also refreshes unsavedResponse, so the rebuilt form keeps what the
            // user entered.
            if (hasMissingFields())
                generateForm()
            else {
                broadcastResult()
                // If nothing changed, broadcastResult sends nothing and mSaved stays false, so
                // onBackPressed sends the previous response instead.
                onBackPressed()
            }
        }

        generateForm()
    }

    private fun setupToolbar() {
        findViewById<TextView>(R.id.tvToolbarTitle).text = getString(R.string.deficiency)
        findViewById<TextView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.ivToolbarOptions).visibility = View.INVISIBLE
    }

    /**
     * The checks run in order: view mode or an already sent result exit directly, an unchanged
     * response exits with the previous response, and only real edits show the dialog.
     */
    override fun onBackPressed() {
        if(isViewMode)
        {
            super.onBackPressed()
            return
        }
        if (mSaved) {
            super.onBackPressed()
            return
        }
        if (!isResponseChanged()){
            broadcastPrevResponse()
            super.onBackPressed()
            return
        }
        RFDialogUtils.showCustomDialog(this, R.layout.deficiency_save_dialog,
            R.id.btDontSave, R.id.btSave, null, object : RFDialogUtils.DialogCallback {
                override fun onDialogClicked(dialog: MaterialDialog, dialogBt: RFDialogUtils.DialogButton) {
                    dialog.dismiss()
                    // Any button other than POSITIVE or NEGATIVE only closes the dialog and stays
                    // on the form.
                    when (dialogBt) {
                        RFDialogUtils.DialogButton.POSITIVE -> {
                            if (hasMissingFields())
                                generateForm()
                            else {
                                broadcastResult()
                                super@DeficiencyActivity.onBackPressed()
                            }
                        }
                        RFDialogUtils.DialogButton.NEGATIVE -> {
                            broadcastPrevResponse()
                            super@DeficiencyActivity.onBackPressed()
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    private fun generateForm() {
        // A fresh builder is made for each render, because hasMissingFields and onChange read the
        // response from the current rfBuilder.
        rfBuilder = RFBuilder()
        rfBuilder.registerContext(this)
        findViewById<LinearLayout>(R.id.llForm).removeAllViews()
        rfBuilder.generateFormWithString(form, findViewById<LinearLayout>(R.id.llForm),object : RFFormListener {
            override fun onLoad() {
                Log.d(TAG, "onLoad")

            }

            override fun onChange(fieldJsonResponse: String?) {
                Log.d(TAG, "onChange $fieldJsonResponse")
                unsavedResponse = rfBuilder.getFormResponse()
            }

            override fun onPageChange() {
                Log.d(TAG, "onPageChange")
            }

            override fun onBeforeFormRender() {
                Log.d(TAG, "onBeforeFormRender")
            }

            override fun onSaveClick() {
                Log.d(TAG, "onSaveClick")
            }

            override fun onParseError(error: String?) {
                parseError=error
                Log.d(TAG, "onParseError $parseError")
            }

            override fun loadDynamicData(
                jsonFieldKey: String?,
                filter: String?,
                callback: FoundDataCallback?
            ) {
                Log.d(TAG, "loadDynamicData")
            }

        },unsavedResponse)

        // Applied after generation so that it acts on the fields just built.
        if(isViewMode) rfBuilder.setViewModeToForm()
    }
    private fun broadcastResult() {
        // An unchanged response sends nothing here.
        if(isResponseChanged()) {
            val returnIntent = Intent(mIntentFilter)
            returnIntent.putExtra("deficiency_view_saved", true)
            // The response is handed over through the singleton; the intent only carries its key
            val key = 465
            @Suppress("UNCHECKED_CAST")
            val instance = IntentResultSingleton.getInstance() as IntentResultSingleton<String>
            instance.setData(key, unsavedResponse)
            returnIntent.putExtra("deficiency_view_resp", key)
            // Set before sending, so the onBackPressed that follows exits without a prompt.
            mSaved = true
            LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent)
        }
    }
    private fun hasMissingFields(): Boolean {
        unsavedResponse = rfBuilder.getFormResponse()
        // Missing fields are reported as entries in the response's "error" object; for example,
        // {"error":{}} counts as complete.
        return JSONObject(unsavedResponse).getJSONObject("error").length() > 0
    }
    private fun broadcastPrevResponse() {
        val returnIntent = Intent(mIntentFilter)
        returnIntent.putExtra("deficiency_view_saved", false)
        // With no original response, the broadcast carries only the not-saved flag and no key.
        if(response!=null) {
            @Suppress("UNCHECKED_CAST")
            val instance = IntentResultSingleton.getInstance() as IntentResultSingleton<String>
            instance.setData(465, response)
            returnIntent.putExtra("deficiency_view_resp", 465)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent)
    }
    private fun isResponseChanged(): Boolean {
        // Unparseable JSON or a missing "data" member falls back to "{}". For example, a null
        // response against unsaved data {"a":1} counts as changed.
        val oldResponse=try{JSONObject(response).getString("data")}catch (e:Exception){
            e.printStackTrace()
            "{}"}

        val newResponse=try{JSONObject(unsavedResponse).getString("data")}catch (e:Exception){
            e.printStackTrace()
            "{}"}
        return oldResponse!=newResponse

    }
}
