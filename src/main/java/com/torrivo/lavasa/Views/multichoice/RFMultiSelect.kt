/*
 * Shows a checklist built from the model's JSON array data, keeps the checked options in a set,
 * and turns that set into a JSON object mapping each option key to its label. Construction
 * inflates the layout, sets the title, creates one checkbox per option, then applies the model's
 * default value if there is one. A click toggles the option in the set, then usually reports the
 * new data to elementListeners and refreshes the notes section. Unchecking the last option while
 * notes or images exist first asks whether to reset them. When addInfo is on, notes text and image
 * metadata go under an additionalInfo object, and setJSONResult reads them back.
 */
package com.torrivo.lavasa.Views.multichoice

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.torrivo.lavasa.Models.RFElementModel
import com.torrivo.lavasa.Models.RFResult
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFDialogUtils
import com.torrivo.lavasa.RFUtils
import com.torrivo.lavasa.Views.RFBaseElement
import com.torrivo.lavasa.Views.imagePicker.ImageMeta
import com.torrivo.lavasa.Views.rfOptions.RFNotes
import com.torrivo.lavasa.result.JSONResult
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONObject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RFMultiSelect(
    val context: Context,
    var elementModel: RFElementModel
) :
    RFBaseElement(context, elementModel),
    RFTypeJSONObject {

    /**
     * Keys of the nested additional-info object; getJSONResult and setJSONResult spell the same
     * strings out literally.
     */
    companion object {
        const val ADDITIONAL_INFO_KEY = "additionalInfo"
        const val COMMENT_KEY = "comments"
        const val IMAGE_KEY = "images"
    }

    val rootView: View by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_multi_select, null)
    }
    private val checkBoxContainer: LinearLayout by lazy { rootView.findViewById(R.id.llMultiSelectContainer) }
    /**
     * Created on first use, which can come from a click, from setData, or from setJSONResult
     * (which always touches it), so it binds to rootView lazily.
     */
    val mNotes: RFNotes by lazy { initializeAddInfo() }
    /**
     * Child i of checkBoxContainer shows dataOptions[i]; setJSONResult depends on this order to
     * find the checkbox for a key.
     */
    private var dataOptions: List<KeyValuePair>? = null
    /**
     * mutableSetOf keeps insertion order, so the keys in getJSONResult's output follow the order
     * in which options were checked.
     */
    private val selectedItems = mutableSetOf<KeyValuePair>()

    /**
     * Runs after the property initializers above, so selectedItems and the lazy views already
     * exist when setupOptions reads them.
     */
    init {
        setupTitle(rootView.findViewById(R.id.tvMultiSelectTitle))
        initialize()
    }


    private fun initialize() {
            setupOptions()
            setUp(rootView)
    }

    private fun setupOptions() {
            dataOptions = RFUtils.toKeyValList(elementModel.jsonArrayData)
            dataOptions?.forEachIndexed { index, item ->
                val checkBox = LayoutInflater.from(context)
                    .inflate(R.layout.multi_select_button, null) as CheckBox
                with(checkBox) {
                    // The view id is the option's position in the list.
                    id = index
                    text = item.value
                    isFocusable = elementModel.style.isEditability
                    isEnabled = elementModel.style.isEditability
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(0, 0, 0, 10)
                    }

                    // On first build and after resetFieldContent the set is empty, so every box
                    // starts unchecked.
                    val shouldCheck = if (selectedItems.contains(item)) true else false
                    setChecked(shouldCheck)

                    // A CheckBox flips its own checked state before this listener runs, so
                    // isChecked already shows the new state here.
                    setOnClickListener {
                        when (selectedItems.contains(item)) {
                            true -> selectedItems.remove(item)
                            false -> selectedItems.add(item)
                        }
                        // Only true when this click unchecked the last remaining option; for
                        // example, with only A checked, clicking A removes it, leaving size 0 and
                        // isChecked false.
                        if (!isChecked && selectedItems.size == 0) {
                            if (mNotes.isNotesAndImagesNotEmpty) {
                                RFDialogUtils.showTwoButtonDialog(
                                    this@RFMultiSelect.context,
                                    this@RFMultiSelect.context.getString(R.string.important),
                                    "Do you want to reset notes?",
                                    object : RFDialogUtils.OnPositiveClickListener {
                                        override fun onClick() {
                                            elementListeners.onChange(
                                                this@RFMultiSelect,
                                                getData()
                                            )
                                            mNotes.notesVisibilityLogic(
                                                getData(),
                                                elementModel.style.isEditability
                                            )
                                        }
                                    },
                                    this@RFMultiSelect.context.getString(R.string.reset),
                                    object : RFDialogUtils.OnNegativeClickListener {
                                        // Cancel undoes the uncheck in both the view and the set
                                        // without notifying listeners, so the reported data stays
                                        // as it was.
                                        override fun onClick() {
                                            setChecked(true)
                                            selectedItems.add(item)
                                        }
                                    },
                                    this@RFMultiSelect.context.getString(R.string.cancel)
                                )
                            } else {
                                // With the set empty, getData returns null, so listeners receive
                                // null here.
                                elementListeners.onChange(this@RFMultiSelect, getData())
                                mNotes.notesVisibilityLogic(
                                    getData(),
                                    elementModel.style.isEditability
                                )
                            }
                        } else {
                            elementListeners.onChange(this@RFMultiSelect, getData())
                            mNotes.notesVisibilityLogic(getData(), elementModel.style.isEditability)
                        }

                    }
                    typeface =
                        ResourcesCompat.getFont(this@RFMultiSelect.context, R.font.inter_ui_regular)
                }
                checkBoxContainer.addView(checkBox)
            }

        // The default is applied only when the model has no stored value and the field is
        // editable; setData then checks the matching boxes and the result is reported once.
        if (elementModel.value == null && elementModel.style.isEditability
            && elementModel.defaultValue != null
            ) {
            setData(elementModel.defaultValue)
            elementListeners.onChange(this, data)
        }

    }

    fun initializeAddInfo(): RFNotes {
        // Each change in the notes section reports the element's current data, including the
        // updated notes.
        return RFNotes(context, {
            elementListeners.onChange(this, data)
        }, elementModel.addInfo).apply {
            init(rootView)
            setEditability(elementModel.style.isEditability)
        }
    }

    override fun getData(): RFResult? {
        return getJSONResult()
    }

    /**
     * Input that is null, empty, or not a JSONResult is ignored and leaves the current selection
     * untouched.
     */
    override fun setData(data: RFResult?) {
        if (data != null) {
            if (!data.isEmpty) {
                if (data is JSONResult) {
                    setJSONResult(data)
                    mNotes.notesVisibilityLogic(data, elementModel.style.isEditability)
                }
            }
        }
    }

    /**
     * With nothing selected this returns null, even if notes or images exist. For example, with
     * "k1"→"Red" checked and addInfo on, one image and note "x" give
     * {"k1":"Red","additionalInfo":{"images":[{…}],"comments":"x"}}. Any JSONException is printed
     * and yields null.
     */
    override fun getJSONResult(): JSONResult? {
        return if (selectedItems.isNotEmpty()) {
            try {
                val json = JSONObject()
                selectedItems.forEach { item ->
                    json.put(item.key, item.value)
                }
                if (elementModel.addInfo) {
                    json.put("additionalInfo", JSONObject().apply {
                        put("images", JSONArray().apply {
                            mNotes.fieldImages.forEach { imageUri ->
                                put(imageUri.toJson())
                            }
                        })

                        // Comments are written only when the note has text; images are always
                        // written, possibly as an empty array.
                        if (mNotes.isNotesNotEmpty) put("comments", mNotes.notesText)
                    })
                }

                JSONResult(json)
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
        } else null
    }

    override fun setJSONResult(jsonResult: JSONResult?) {
        if (jsonResult != null) {
            if (!jsonResult.isEmpty) {
                // The set is cleared and every checkbox is unchecked before the result is applied.
                selectedItems.clear()
                for (i in 0 until checkBoxContainer.childCount) {
                    (checkBoxContainer.getChildAt(i) as CheckBox).isChecked = false
                }
                val result = jsonResult.result
                // check the options whose keys are present in the result
                val keys: Iterator<String> = result.keys()

                while (keys.hasNext()) {
                    val key = keys.next()

                    // This key holds the notes data handled further down, not an option.
                    if (key == "additionalInfo") continue // ignore

                    dataOptions?.let { options ->
                        val option = options.findLast { it.key == key }
                        option?.let {
                            val index = options.indexOf(it)
                            val checkBox = checkBoxContainer.getChildAt(index) as CheckBox
                            checkBox.isChecked = true
                            selectedItems.add(it)
                        }
                    }
                }

                if (elementModel.addInfo) {
                    try {
                        if (result.has("additionalInfo") && result.getJSONObject("additionalInfo").length() > 0) {
                            val addInfo = result.getJSONObject("additionalInfo")
                            // optString gives an empty string when "comments" is absent, so any
                            // earlier note text is replaced.
                            mNotes.notesText = addInfo.optString("comments")

                            val imagesArray = addInfo.optJSONArray("images")
                            if (imagesArray != null) {
                                // Decoded images are appended to the notes' existing list rather
                                // than replacing it.
                                val imageList = mNotes.fieldImages
                                for (i in 0 until imagesArray.length()) {
                                    val img = ImageMeta.fromJson(imagesArray.getJSONObject(i))
                                    imageList.add(img)
                                }
                                mNotes.reRenderImageList()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // Runs for every non-empty result, whether or not addInfo is set.
                mNotes.checkNotesVisiblityOnSet()
            }
        }
    }


    //View setUp methods
    override fun setError(message: String?) {
    }

    /**
     * The title is first set to the plain name, then replaced by the formatted form only when a
     * validation rule marks the field as required.
     */
    private fun setupTitle(tvTitle: TextView) {
        var title = elementModel.name
        tvTitle.text = title

        elementModel.validation?.let {
            if (it.isRequired)
                tvTitle.text = RFUtils.getFormattedTitle(title)

        }


    }

    /**
     * Clears the checkboxes and the set, takes the base class's model as the new elementModel, and
     * rebuilds the options, which may also re-apply the default value.
     */
    override fun resetFieldContent() {
        checkBoxContainer.removeAllViews()
        selectedItems.clear()
        elementModel = model as RFElementModel
        setupOptions()
    }

    /**
     * Looks the views up again by id and recolors the title and every checkbox label; the button
     * tint changes only when tintColor is non-null.
     */
    override fun applyStyles() {
        val tvTitle = rootView.findViewById<TextView>(R.id.tvMultiSelectTitle)
        val checkBoxContainer = rootView.findViewById<LinearLayout>(R.id.llMultiSelectContainer)

        val textColor = RFUtils.getColor(elementModel.style.fontColor)
        tvTitle.setTextColor(textColor)

        for (i in 0 until checkBoxContainer.childCount) {
            val view = checkBoxContainer.getChildAt(i) as CheckBox

            view.setTextColor(textColor)
            if (elementModel.style.tintColor != null) view.buttonTintList =
                ColorStateList.valueOf(RFUtils.getColor(elementModel.style.tintColor))
        }

    }
}
