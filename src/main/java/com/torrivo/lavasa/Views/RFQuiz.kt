/*
 * Renders a multiple-choice question as a column of check boxes built from the key/value options
 * in the element's JSON array. The ticked options are kept in selectedItems. Each tap toggles an
 * option in that set and reports the new result through elementListeners.onChange. getJSONResult
 * turns the set into a JSON object mapping keys to values, and setJSONResult does the reverse: it
 * clears every box, then ticks each option whose key appears. resetFieldContent rebuilds the boxes
 * from the current model.
 */
package com.torrivo.lavasa.Views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.torrivo.lavasa.Models.RFElementModel
import com.torrivo.lavasa.Models.RFResult
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFUtils
import com.torrivo.lavasa.Views.multichoice.KeyValuePair
import com.torrivo.lavasa.result.JSONResult
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONObject

import org.json.JSONException
import org.json.JSONObject

class RFQuiz(val context: Context, var elementModel: RFElementModel) :
    RFBaseElement(context, elementModel), RFTypeJSONObject {
    private var dataOptions: List<KeyValuePair>? = null
    /**
     * Lazy, so init can inflate the layout on first use; it is inflated once and reused by
     * setError and the container lookup.
     */
    val rootView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_quiz, null)
    }
    private val checkBoxContainer: LinearLayout by lazy {
        rootView.findViewById<LinearLayout>(R.id.llOptionsContainer)
    }
    private var selectedItems = mutableSetOf<KeyValuePair>()

    init {
        val tvTitle = rootView.findViewById<TextView>(R.id.tvQuizTitle)
        setupTitle(tvTitle)
        initialize()
    }

    private fun initialize() {
        setupOptions()
        setUp(rootView)
    }

    private fun setupOptions() {
        dataOptions = RFUtils.toKeyValList(elementModel.jsonArrayData)
        dataOptions?.forEachIndexed { i, pair ->
            val checkBox = LayoutInflater.from(context)
                .inflate(R.layout.multi_select_button, null) as CheckBox
            // Boxes are added in the same order as dataOptions, so an option's index equals its
            // child position, which setJSONResult relies on.
            checkBox.id = i
            checkBox.text = pair.value
            checkBox.isFocusable = elementModel.style.isEditability
            checkBox.isEnabled = elementModel.style.isEditability
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, 0, 0, 10)
            checkBox.layoutParams = layoutParams
            // After a reset the set is empty, so every rebuilt box starts unchecked.
            checkBox.isChecked = selectedItems.contains(pair)
            checkBox.setOnClickListener {
                if (selectedItems.contains(pair)) {
                    selectedItems.remove(pair)
                } else {
                    selectedItems.add(pair)
                }
                // When the last tick is removed, getData returns null, so listeners receive null
                // rather than an empty object.
                elementListeners.onChange(this, getData())
            }
            checkBox.typeface = ResourcesCompat.getFont(
                context,
                R.font.inter_ui_regular
            )
            checkBoxContainer.addView(checkBox)
        }
        // The default is applied only when the model has no value and the field is editable, and
        // it is announced through onChange like a user tap.
        if (elementModel.value == null && elementModel.style.isEditability) {
            val defaultValue = elementModel.defaultValue
            if (defaultValue != null) {
                setData(defaultValue)
                elementListeners.onChange(this, getData())
            }
        }
    }

    override fun getData(): RFResult? {
        return getJSONResult()
    }

    override fun setData(pData: RFResult?) {
        // Null, empty or non-JSON results are ignored and leave the current selection unchanged.
        if (pData == null || pData.isEmpty) return
        if (pData !is JSONResult) return
        setJSONResult(pData)
    }

    override fun setError(error: String?) {
        val tvError = rootView.findViewById<TextView>(R.id.tvError)
        tvError.text = error
        // No message hides the error with INVISIBLE, so it still takes up its layout space.
        if (!error.isNullOrEmpty()) {
            tvError.visibility = View.VISIBLE
        } else {
            tvError.visibility = View.INVISIBLE
        }
    }

    override fun getJSONResult(): JSONResult? {
        if (selectedItems.isEmpty()) return null
        try {
            val jsonObject = JSONObject()
            // If two selected options share a key, the later put overwrites the earlier value.
            selectedItems.forEach { jsonObject.put(it.key, it.value) }
            return JSONResult(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    override fun setJSONResult(jsonResult: JSONResult?) {
        // The "!= false" test returns both when jsonResult is null and when it is empty.
        if (jsonResult?.isEmpty != false) return
        selectedItems.clear()
        for (i in 0 until checkBoxContainer.childCount) (checkBoxContainer.getChildAt(i) as CheckBox).isChecked = false
        val iterator = jsonResult.result.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // The "additionalInfo" key is skipped because it does not name an option.
            if (key != "additionalInfo") {
                // If several options share a key, findLast picks the last of them to tick.
                dataOptions?.findLast { it.key == key }?.let {
                    val checkBox =
                        checkBoxContainer.getChildAt(dataOptions!!.indexOf(it)) as CheckBox
                    checkBox.isChecked = true
                    selectedItems.add(it)
                }
            }
        }
    }

    private fun setupTitle(tvTitle: TextView) {
        val title = elementModel.name
        tvTitle.text = title
        if (elementModel.validation?.isRequired == true) tvTitle.text =
            RFUtils.getFormattedTitle(title)
    }

    override fun resetFieldContent() {
        // Removing the old boxes first prevents setupOptions from adding a second set of boxes
        // next to them.
        checkBoxContainer.removeAllViews()
        selectedItems.clear()
        // The model is taken again from the base class before the options are rebuilt from its
        // data.
        elementModel = this.model as RFElementModel
        setupOptions()
    }
}
