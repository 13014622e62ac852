/*
 * Shows a form element as a radio group with one button per option from the element model's JSON
 * array data, and converts the chosen option to and from a JSON result. Construction inflates the
 * layout, sets the title, builds the buttons and may apply a default value. A click stores the
 * chosen pair, then sends getData() to the element listeners and updates the notes. getJSONResult
 * writes the chosen key and value, plus images and comments from the RFNotes helper when
 * additional info is enabled; setJSONResult reads that shape back into the selection and the
 * notes.
 */
package com.torrivo.lavasa.Views.multichoice

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.torrivo.lavasa.Models.RFElementModel
import com.torrivo.lavasa.Models.RFResult
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFUtils
import com.torrivo.lavasa.Views.RFBaseElement
import com.torrivo.lavasa.Views.imagePicker.ImageMeta
import com.torrivo.lavasa.Views.rfOptions.RFNotes
import com.torrivo.lavasa.result.JSONResult
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONObject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class RFSingleSelect(val context: Context, var elementModel: RFElementModel) : RFBaseElement(context,elementModel), RFTypeJSONObject {
    /**
     * Inflated with no parent on first access, which happens in init; layout params for it come
     * from whoever attaches it.
     */
    val rootView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_single_select,null)
    }
    /**
     * Created on first use, for example when setupOptions applies a default through setData or
     * when a button is clicked.
     */
    val mNotes by lazy {
        initializeAddInfo()
    }

    /**
     * Null until a click or setJSONResult finds a match; getJSONResult returns null while it is
     * null.
     */
    private var selectedItem: KeyValuePair? = null
    private var dataOptions:List<KeyValuePair>? =  null

    private val rgOptions by lazy {
        rootView.findViewById<RadioGroup>(R.id.rgSingleSelectContainer)
    }

    init {
        val tvTitle = rootView.findViewById<TextView>(R.id.tvSingleSelectTitle)
        setupTitle(tvTitle)
        initialize()
    }

    private fun initialize() {
        setupOptions()
        setUp(rootView)
    }

    private fun setupOptions() {
        dataOptions = RFUtils.toKeyValList(elementModel.getJsonArrayData())
        dataOptions?.let { options ->
            options.forEachIndexed { index, KeyValuePair ->
                val btnRadio = LayoutInflater.from(context).inflate(R.layout.single_select_button,null) as RadioButton
                // The button id is the option's index, for example 2 for the third option;
                // setJSONResult relies on this when it calls check with indexOf.
                btnRadio.id = index
                btnRadio.text = KeyValuePair.getValue()
                // A non-editable element gets disabled buttons, so clicks cannot change
                // selectedItem.
                btnRadio.isEnabled = elementModel.getStyle().isEditability()
                val rgParams = RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                rgParams.setMargins(0, 0, 0, 10)
                btnRadio.layoutParams = rgParams

                btnRadio.setOnClickListener {
                    selectedItem = KeyValuePair
                    getElementListeners().onChange(this,getData())
                    mNotes.notesVisibilityLogic(getData(),elementModel.getStyle().isEditability())
                }
                btnRadio.typeface = ResourcesCompat.getFont(context,R.font.inter_ui_regular)
                rgOptions.addView(btnRadio)
                // The check is cleared after every add, and selectedItem is null both at
                // construction and after resetFieldContent, so a fresh build starts with no button
                // checked.
                rgOptions.clearCheck()
                btnRadio.isChecked = selectedItem ==KeyValuePair
            }
        }

        // The default is used only when there is no stored value, the element is editable and a
        // default exists; listeners are told about it straight away.
        if(elementModel.getValue() == null && elementModel.getStyle().isEditability()
            && elementModel.getDefaultValue() != null){
            setData(elementModel.getDefaultValue())
            getElementListeners().onChange(this,this.getData())
        }
    }

    /**
     * Open so subclasses can supply their own notes; a change inside the notes reports the current
     * data through the element listeners.
     */
    open fun initializeAddInfo():RFNotes{
        return RFNotes(this.context,{
            getElementListeners().onChange(this,getData())
        },elementModel.getAddInfo()).also { rfNote ->
            rfNote.init(rootView)
            rfNote.setEditability(elementModel.getStyle().isEditability())
        }
    }

    override fun getData(): RFResult? {
        return getJSONResult()
    }

    override fun setData(data: RFResult?) {
        // Null, empty or non-JSON data is ignored and leaves the current selection as it is.
        if (data == null || data.isEmpty()) {
            return
        }
        if (data !is JSONResult) {
            return
        }

        setJSONResult(data)
        mNotes.notesVisibilityLogic(data,elementModel.getStyle().isEditability())

    }



    /**
     * Builds a result like {"k": "v", "additionalInfo": {"images": [...], "comments": "..."}},
     * where images is written even when empty and comments only when the notes are not empty. On
     * JSONException it logs and returns null.
     */
    override fun getJSONResult(): JSONResult? {
        try {
            selectedItem?.let {
                val resultJson =  JSONObject()
                resultJson.put(it.getKey(),it.getValue())

                if(elementModel.getAddInfo() == true){
                    val addinfoResultJson = JSONObject()

                    val jsonArray = JSONArray()
                    mNotes.getFieldImages().forEach {
                        jsonArray.put(it.toJson())
                    }
                    addinfoResultJson.put(IMAGE_KEY, jsonArray)
                    if (mNotes.isNotesNotEmpty()) {
                        addinfoResultJson.put(COMMENT_KEY, mNotes.getNotesText())
                    }
                    resultJson.put(ADDITIONAL_INFO_KEY, addinfoResultJson)
                }
                return JSONResult(resultJson)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    override fun setJSONResult(jsonResult: JSONResult?) {
        // An empty result changes only focusability and skips the notes visibility check at the
        // end.
        if (jsonResult == null || jsonResult.isEmpty()) {
            rgOptions.setFocusable(elementModel.getStyle().isEditability())
            return
        }
        try {
            var key: String? = null
            var item: KeyValuePair? = null
            // Every key except additionalInfo overwrites key, so the last one the iterator yields
            // is the one used.
            val iterator = jsonResult.getResult().keys()
            while (iterator.hasNext()) {
                val tempKey = iterator.next()
                if (tempKey == ADDITIONAL_INFO_KEY) {
                    continue
                }
                key = tempKey;
            }
            if (key == null) return
            dataOptions?.let {
                // Searches from the end, so if two options share a key, the later one is chosen.
                val iteratorReversed = it.listIterator(it.size)
                while (iteratorReversed.hasPrevious()){
                    val curr = iteratorReversed.previous()
                    if(curr.getKey() == key){
                        item = curr;
                        break;
                    }
                }
            }
            // With no matching option, item is null, indexOf returns -1 and check(-1) clears the
            // group.
            selectedItem = item
            dataOptions?.let {
                val indexOfItem = it.indexOf(item)
                rgOptions.check(indexOfItem)
            }
            rgOptions.setFocusable(elementModel.getStyle().isEditability())

            if (elementModel.getAddInfo() == true) {
                val jsonResultObjectFieldAdditionalInfo =
                    jsonResult.getResult().optJSONObject(ADDITIONAL_INFO_KEY)
                jsonResultObjectFieldAdditionalInfo?.let {
                    //Process the previously added comments and populate it
                    val previouslyAddedComments = it.optString(COMMENT_KEY)
                    mNotes.setNotesText(previouslyAddedComments)

                    //Process the previously added images and populate it
                    val previousImages = it.optJSONArray(IMAGE_KEY)
                    previousImages?.let { jsonArray ->
                        val imageMetas = mNotes.getFieldImages()
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            imageMetas.add(ImageMeta.fromJson(jsonObject))
                        }
                        mNotes.reRenderImageList()
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Runs even after a JSONException, so notes visibility is refreshed for partly applied
        // data.
        mNotes.checkNotesVisiblityOnSet()

    }



    /**
     * Required fields show the title as formatted by getFormattedTitle instead of the plain name.
     */
    private fun setupTitle(tvTitle: TextView) {
        val elementTitle = elementModel.getName()
        tvTitle.text = elementTitle
        val validation = elementModel.getValidation()
        validation?.let {
            if(it.isRequired()){
                tvTitle.text = RFUtils.getFormattedTitle(elementTitle)
            }
        }

    }

    /**
     * Errors are not shown by this element.
     */
    override fun setError(error: String?) {

    }

    /**
     * Removes and rebuilds every button from the current model; a default may be applied again if
     * the model has no value.
     */
    override fun resetFieldContent() {
        rgOptions.removeAllViews()
        rgOptions.clearCheck()
        selectedItem = null
        // Fails with ClassCastException if getModel() is not an RFElementModel.
        elementModel = getModel() as RFElementModel
        setupOptions()
    }

    /**
     * The font colour goes to the title and to every button; the button tint changes only when a
     * tint colour is set. Each child of the group is cast to RadioButton.
     */
    override fun applyStyles() {
        val tvTitle = rootView.findViewById<TextView>(R.id.tvSingleSelectTitle)
        val rgOptions = rootView.findViewById<RadioGroup>(R.id.rgSingleSelectContainer)
        val color = RFUtils.getColor(elementModel.getStyle().getFontColor())
        tvTitle.setTextColor(color)
        for (index in 0 until rgOptions.childCount) {
            val option = rgOptions.getChildAt(index) as RadioButton
            option.setTextColor(color)
            if (elementModel.getStyle().getTintColor() != null) {
                option.buttonTintList = (ColorStateList.valueOf(RFUtils.getColor(elementModel.getStyle().getTintColor())))
            }
        }
    }

    /**
     * JSON keys shared by getJSONResult and setJSONResult; additionalInfo is skipped when looking
     * for the option key.
     */
    companion object {
        const val ADDITIONAL_INFO_KEY = "additionalInfo"
        const val COMMENT_KEY = "comments"
        const val IMAGE_KEY = "images"
    }


}
