/*
 * Builds a single-choice form element whose radio buttons come from the model's option list, with
 * a rating bar that shows the chosen option's position as a star count. Options are parsed into
 * dataOptions, and each option not keyed "color" becomes a RadioButton. A click stores the pair in
 * selectedItem, updates the rating and reports getData() to elementListeners. getJSONResult turns
 * selectedItem, plus notes and images when addInfo is set, into JSON, and setJSONResult matches a
 * stored key back to an option. resetFieldContent empties the group and rebuilds it from a freshly
 * fetched model.
 */
package com.torrivo.lavasa.Views.multichoice

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.torrivo.lavasa.R
import com.torrivo.lavasa.Models.RFElementModel
import com.torrivo.lavasa.Models.RFResult
import com.torrivo.lavasa.RFUtils
import com.torrivo.lavasa.Views.RFBaseElement
import com.torrivo.lavasa.Views.dynamicFields.rating.CustomRatingBar
import com.torrivo.lavasa.Views.imagePicker.ImageMeta
import com.torrivo.lavasa.Views.rfOptions.RFNotes
import com.torrivo.lavasa.result.JSONResult
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONObject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RFSingleSelectRating(val context: Context, var elementModel: RFElementModel) :
    RFBaseElement(context, elementModel), RFTypeJSONObject {
    /**
     * Inflated with no parent on first access; init touches it first, so every later findViewById
     * runs against an existing tree.
     */
    val rootView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.layout_single_select_rating, null)
    }
    /**
     * Created on first use, such as a click or setData; it binds to rootView and reports note
     * edits through onChange.
     */
    val mNotes: RFNotes by lazy { initializeAddInfo() }
    private val rgOptions: RadioGroup by lazy { rootView.findViewById(R.id.rgSingleSelectContainer) }
    private val ratingView: CustomRatingBar by lazy { rootView.findViewById(R.id.ratingBar) }
    /**
     * Null until a click or a matched setJSONResult; while it is null, getJSONResult and getData
     * return null.
     */
    private var selectedItem: KeyValuePair? = null
    private var dataOptions: List<KeyValuePair?>? = null
    /**
     * Position of the chosen option counted from 1, used as the rating value; 0 leaves the bar
     * hidden.
     */
    var    ratingSelect: Int = 0

    companion object {
        const val IMAGE_KEY = "images"
        const val ADDITIONAL_INFO_KEY = "additionalInfo"
        const val COMMENT_KEY = "comments"
    }

    init {
        setupTitle(rootView.findViewById(R.id.tvSingleSelectTitle))
        initialize()
    }

    private fun initialize() {
        setupOptions()
        setUp(rootView)
    }

    private fun setupOptions() {
        // dataOptions keeps every parsed pair, including any keyed "color", while only the
        // filtered list becomes buttons.
        dataOptions = RFUtils.toKeyValList(elementModel.jsonArrayData)
        // Options keyed "color" are not shown as buttons
        dataOptions!!.filter { it?.key != "color" }.forEachIndexed { index, keyValuePair ->
            val singleSelectView = LayoutInflater.from(context)
                .inflate(R.layout.single_select_button, null) as RadioButton
            // The id is the button's position among shown options, so the first button gets id 0;
            // setJSONResult computes the same position for check.
            singleSelectView.id = index
            singleSelectView.text = keyValuePair!!.value
            val layoutP = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            layoutP.setMargins(0, 0, 0, 10)
            singleSelectView.layoutParams = layoutP
            singleSelectView.setOnClickListener {

                // Example: the third shown button has id 2, so the rating bar is set to 3.
                ratingSelect = singleSelectView.id  +1


                if(ratingSelect == 0)
                {
                    ratingView.visibility = View.GONE
                }else{
                    ratingView.visibility = View.VISIBLE

                    ratingView.setRating(ratingSelect.toFloat())

                }
                selectedItem = keyValuePair
                // Listeners get the full JSON result, not just the clicked pair.
                elementListeners.onChange(this, getData())
                mNotes.notesVisibilityLogic(getData(), elementModel.style.isEditability)
            }
            singleSelectView.typeface = ResourcesCompat.getFont(context, R.font.inter_ui_regular)
            rgOptions.addView(singleSelectView)
            rgOptions.clearCheck()
            singleSelectView.isChecked = (selectedItem == keyValuePair)
            // A default is applied only when the element has no value, is editable and has a
            // default; the check sits inside the loop, so it runs on each pass.
            if(elementModel.value === null && elementModel.style.isEditability && elementModel.defaultValue!==null) {
                setData(elementModel.defaultValue)
                elementListeners.onChange(this, getData())
            }
        }
    }

    fun initializeAddInfo(): RFNotes {
        // The callback re-sends the whole result, so note and image edits reach listeners the same
        // way a new choice does.
        val notes = RFNotes(context, { elementListeners.onChange(this, getData()) },
            elementModel.addInfo
        )
        notes.init(rootView)
        notes.setEditability(elementModel.style.isEditability)
        return notes
    }

    override fun getData(): RFResult? {
        return getJSONResult()
    }

    override fun setData(value: RFResult?) {
        if(value===null || value.isEmpty) return
        if(value is JSONResult){
            setJSONResult(value)
            mNotes.notesVisibilityLogic(value, elementModel.style.isEditability)
        }
    }

    /**
     * Output shape: one property named by the option key holding its value, plus, when addInfo is
     * set, "additionalInfo" with "images" (always present, possibly empty) and "comments" only
     * when notes are not empty.
     */
    override fun getJSONResult(): JSONResult? {
        try {
            if(selectedItem!=null) {
                val userValue = JSONObject()
                userValue.put(selectedItem!!.key, selectedItem!!.value)
                if (elementModel.addInfo) {
                    val addInfoValue = JSONObject()
                    val imageList = JSONArray()
                    mNotes.fieldImages.forEach { imageList.put(it.toJson()) }
                    addInfoValue.put(IMAGE_KEY, imageList)
                    if (mNotes.isNotesNotEmpty)
                        addInfoValue.put(COMMENT_KEY, mNotes.notesText)
                    userValue.put(ADDITIONAL_INFO_KEY, addInfoValue)
                }
                return JSONResult(userValue)
            }
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    override fun setJSONResult(value: JSONResult?) {
        if (value != null && !value.isEmpty) {
            try {
                var key:String?=null
                // Every key except "additionalInfo" overwrites key, so the last one seen wins.
                value.result.keys().forEach{
                    if(it != ADDITIONAL_INFO_KEY)
                        key = it
                }
                if(key === null) return
                // findLast searches all parsed options, so with duplicate keys the later option is
                // taken.
                selectedItem = dataOptions?.findLast { it?.key ==  key }
                // A key with no shown match gives -1: check(-1) clears the group, ratingSelect
                // becomes 0 and the bar is hidden.
                val index = dataOptions!!.filter { it?.key != "color" }.indexOf(selectedItem)
                rgOptions.check(index)
                ratingSelect = index + 1


                if(ratingSelect == 0)
                {
                    ratingView.visibility = View.GONE
                }else{
                    ratingView.visibility = View.VISIBLE

                    ratingView.setRating(ratingSelect.toFloat())

                }


                rgOptions.setFocusable(elementModel.style.isEditability)
                if(elementModel.addInfo) {
                   // Decoded images are added to the current fieldImages, then the list is
                   // redrawn.
                   value.result.optJSONObject(ADDITIONAL_INFO_KEY)?.let {
                        mNotes.notesText = it.optString(COMMENT_KEY)
                        it.optJSONArray(IMAGE_KEY)?.let { array ->
                            for (i in 0 until array.length())
                                mNotes.fieldImages.add(ImageMeta.fromJson(array.getJSONObject(i)))
                            mNotes.reRenderImageList()
                        }
                   }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            mNotes.checkNotesVisiblityOnSet()
        } else
            rgOptions.setFocusable(elementModel.style.isEditability)
    }

    private fun setupTitle(tvTitle: TextView) {
        val name = elementModel.name
        tvTitle.text = name
        val validation = elementModel.validation
        // Only fields marked required get the title passed through getFormattedTitle.
        if(validation?.isRequired == true) tvTitle.text =
            RFUtils.getFormattedTitle(name)
    }

    /**
     * Buttons and selection are dropped and the model is fetched again before rebuilding, so
     * getData returns null until a new choice.
     */
    override fun resetFieldContent() {
        rgOptions.removeAllViews()
        rgOptions.clearCheck()
        selectedItem = null
        elementModel = getModel() as RFElementModel
        setupOptions()
    }

    /**
     * The font color goes to the title and every button, while the button tint is set only when
     * tintColor is given.
     */
    override fun applyStyles() {
        val tvTitle: TextView = rootView.findViewById(R.id.tvSingleSelectTitle)
        val rgContainer: RadioGroup = rootView.findViewById(R.id.rgSingleSelectContainer)
        val color = RFUtils.getColor(elementModel.style.fontColor)
        tvTitle.setTextColor(color)
        for (i in 0 until rgContainer.childCount) {
            val child = (rgContainer.getChildAt(i) as RadioButton)
            child.setTextColor(color)
            if(elementModel.style.tintColor != null) {
                child.buttonTintList = ColorStateList.valueOf(RFUtils.getColor(elementModel.style.tintColor))
            }
        }
    }

    override fun setError(error: String?) {
    }



}
