/*
 * Edits one entry of a repeating section on its own screen. The section, any stored entry data and
 * the custom element types arrive through the shared IntentResultSingleton slot. The entry is
 * built from clones of the section's fields and rendered by the injected controller. Save checks
 * required fields and writes back only when all are filled.
 */
package com.torrivo.lavasa.ParseAndRender.dynamicSections

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.button.MaterialButton
import com.torrivo.lavasa.Controller.Injector
import com.torrivo.lavasa.Controller.RFController
import com.torrivo.lavasa.IntentResultSingleton
import com.torrivo.lavasa.Models.RFElementModel
import com.torrivo.lavasa.Models.RFSectionModel
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFFBaseActivity
import com.torrivo.lavasa.RFUtils
import org.json.JSONObject

/**
 * One entry of a dynamic section, added or edited. The DynamicSection comes in through
 * IntentResultSingleton slot DYNAMIC_SECTION_REQ; Save (with every required field filled) puts
 * {"data": {fieldKey: value}} in the same slot, broadcasts DYNAMIC_SECTION_INTENT_FILTER and
 * closes.
 */
class RFDynamicSectionActivity : RFFBaseActivity() {

    private lateinit var controller: RFController
    private lateinit var entry: RFSectionModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_section)
        @Suppress("UNCHECKED_CAST")
        val dynamicSection = (IntentResultSingleton.getInstance() as IntentResultSingleton<DynamicSectionUtils.DynamicSection>)
            .getData(DynamicSectionUtils.DYNAMIC_SECTION_REQ)
        // With no section handed over there is nothing to edit, so the screen closes before any
        // later step reads it.
        if (dynamicSection == null) {
            finish()
            return
        }
        val root = dynamicSection.rootSectionModel
        findViewById<TextView>(R.id.tvDynamicSectionTitle).text = dynamicSection.sectionName ?: root.name
        // The entry's fields are fresh, editable copies of the section's fields, holding the
        // entry's values when it is edited.
        val fields = ArrayList<RFElementModel>()
        root.fields.forEach {
            val field = it.clone()
            // Editability is forced on, so a field shown disabled on the form can still be filled
            // in here.
            field.style.isEditability = true
            // createRFResult gives null when dataJson is null or lacks the field's id, so a new
            // entry starts empty and an edited one shows its stored values.
            field.value = RFUtils.createRFResult(dynamicSection.dataJson, it.id)
            field.errorMessage = null
            fields.add(field)
        }
        entry = RFSectionModel(root.page, "${root.id}_entry", root.name, fields)
        controller = Injector.getController(this)
        // The caller's custom types are copied into this controller's register so custom fields in
        // the entry can be built.
        controller.register.customViews.putAll(dynamicSection.registeredViews)
        controller.register.customElements.addAll(dynamicSection.registeredElements)
        controller.setSectionsContainer(findViewById<LinearLayout>(R.id.llDynamicSection))
        RFSubSection(controller, entry)
        findViewById<MaterialButton>(R.id.btSaveSection).setOnClickListener { save() }
    }

    private fun save() {
        RFUtils.hideKeyboard(this)
        // The response is taken before validation, so the error messages set below never reach it,
        // and only its data part is sent.
        val response = entry.responseData
        var missing = false
        entry.fields.forEach { field ->
            val value = field.value
            if (field.validation?.isRequired == true && (value == null || value.isEmpty)) {
                missing = true
                field.errorMessage = getString(R.string.field_required, field.name)
            } else {
                field.errorMessage = null
            }
            // Every field's shown error is refreshed, which also clears errors fixed since the
            // last tap.
            controller.getElementFor(field)?.setError(field.errorMessage)
        }
        if (missing) return
        @Suppress("UNCHECKED_CAST")
        val instance = IntentResultSingleton.getInstance() as IntentResultSingleton<JSONObject>
        // The slot that carried the section in now carries {"data": {...}} out, and it is written
        // before the broadcast is sent.
        instance.setData(DynamicSectionUtils.DYNAMIC_SECTION_REQ, JSONObject().put("data", response.getJSONObject("data")))
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(DynamicSectionUtils.DYNAMIC_SECTION_INTENT_FILTER))
        finish()
    }
}
