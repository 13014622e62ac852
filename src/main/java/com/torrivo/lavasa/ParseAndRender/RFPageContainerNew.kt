/*
 * Turns a page model's section list into RecyclerView rows: dynamic sections get a row holding a
 * nested list of sub sections, and every other section gets a collapsible row whose field
 * container is handed to the page view. Sub section models are built from the dynamic section's
 * JSON array value, one per object, using cloned copies of the section's fields that are filled
 * from that object. Adding, editing and deleting a sub section change that JSON array, rebuild the
 * affected sub section models, resubmit them to the nested RFDynamicSectionsAdapter and report the
 * section's data through controller.formListener.onChange. Both holder types expand and collapse
 * with a Slide transition on the RecyclerView that onAttachedToRecyclerView stores; before
 * attachment the visibility changes without animation.
 */
package com.torrivo.lavasa.ParseAndRender

import android.content.res.ColorStateList
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.torrivo.lavasa.Controller.RFController
import com.torrivo.lavasa.Models.InputOptions
import com.torrivo.lavasa.Models.RFPageModel
import com.torrivo.lavasa.Models.RFSectionModel
import com.torrivo.lavasa.Models.RFStyleModel
import com.torrivo.lavasa.ParseAndRender.dynamicSections.DynamicSectionUtils
import com.torrivo.lavasa.ParseAndRender.dynamicSections.RFDynamicSectionsAdapter
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFUtils
import com.torrivo.lavasa.Views.RFPage
import com.torrivo.lavasa.Views.RFSection
import com.torrivo.lavasa.result.JSONArrayResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * RecyclerView adapter that renders the sections of a page, including dynamic sections
 * whose sub sections are built from the section's JSON array value.
 */

class RFPageContainerNew (private val controller: RFController, private val page: RFPageModel, private val pageView: RFPage) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * RFSection objects keyed by section id, created on the first bind of each static section and
     * kept for the adapter's lifetime. Dynamic sections never get an entry here.
     */
    private val sectionViews = ArrayMap<String, RFSection>()
    /**
     * Ids of dynamic sections that already have an observer, so rebinding the same row does not
     * register a second one.
     */
    private val observedSections = mutableSetOf<String>()
    /**
     * Null until the adapter is attached; while it is null, both toggleGroup methods skip the
     * transition and only switch visibility.
     */
    private var rv : RecyclerView? = null

    companion object {
        @JvmStatic
        private val TAG = RFPageContainerNew::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 is the view type getItemViewType gives dynamic sections; any other type inflates the
        // plain section layout.
        return if (viewType == -1) {
            DynamicSectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic_section, parent, false))
        } else {
            SectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.page_element_view, parent, false))
        }
    }

    override fun getItemCount(): Int {
        return page.sections.size
    }

    /**
     * Static sections use their own position as view type, so each one has a distinct type and its
     * holder is never recycled into another static section's position. All dynamic sections share
     * -1. Example: sections [static, dynamic, static] give types 0, -1, 2.
     */
    override fun getItemViewType(position: Int): Int {
        val section = page.sections[position]
        return if (section.isDynamic) {
            -1
        } else {
            position
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rv = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        val section = page.sections[position]

        if (holder is SectionViewHolder) {
            // The page view is pointed at this row's container on every bind, and only after that
            // is an RFSection created for a section id seen for the first time.
            pageView.setSectionsContainer(holder.container)
            if (sectionViews[section.id] == null) {
                sectionViews.put(section.id, RFSection(controller, section))
            }
            holder.bind(section)
        } else if (holder is DynamicSectionViewHolder) {
            // add returns false for an id that is already present, so each dynamic section id gets
            // one observer, which notifies the position captured at its first bind.
            if (observedSections.add(section.id)) {
                section.addObserver { _, _ ->
                    notifyItemChanged(position)
                }
            }
            val filteredList = getSubSectionList(section)
            holder.bind(section, filteredList)
        }
    }

    /**
     * A null value gives an empty list, and an empty value gives emptyList(). Otherwise there is
     * one sub section per array element. Example: section "s" whose value holds two objects
     * without a title key gives ids "s 0" and "s 1", named "1" and "2".
     */
    private fun getSubSectionList(currentSection: RFSectionModel): List<RFSectionModel> {
        val filteredList = mutableListOf<RFSectionModel>()
        if (currentSection.value != null) {
            if (currentSection.value.isEmpty()) {
                return emptyList()
            } else {
                val result = currentSection.value.result
                val size = result.length()
                for (i in 0 until size) {
                    // The id and name are the parent's id and name, a space, and the zero-based
                    // index.
                    val subSection = RFSectionModel(currentSection.page, "${currentSection.id} $i", "${currentSection.name} $i", ArrayList())
                    // getJSONObject throws JSONException if element i is not a JSON object.
                    val jsonObject = result.getJSONObject(i)
                    // The title key is the id of the last field typed "sectionTitle", or "<section
                    // id>_title" if there is none. When the object lacks that key, the name falls
                    // back to the one-based index.
                    val titleControl = currentSection.fields.findLast {it.type == "sectionTitle"}?.id ?: "${currentSection.id}_title"
                    subSection.name = jsonObject.optString(titleControl, (i+1).toString())
                    // Title fields are skipped. Each other field is cloned and made non-editable,
                    // takes its value from this object only when the clone has no value, and has
                    // its error message cleared.
                    currentSection.fields.filter { it.type != "sectionTitle" }.forEach {
                        val element = it.clone()
                        element.style.isEditability = false
                        if (element.value == null)
                            element.value = RFUtils.createRFResult(jsonObject, it.id)
                        element.errorMessage = null
                        subSection.fields.add(element)
                    }
                    filteredList.add(subSection)
                }
            }
        }
        return filteredList
    }

    /**
     * Return a specific item if present in the item view list.
     */
    fun getItem(id: String): RFSection? {
        // Returns null for dynamic sections and for static sections that have not been bound yet.
        return sectionViews[id]
    }


    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Handed to pageView on bind and shown or hidden by toggleGroup.
         */
        var container: LinearLayout? = itemView.findViewById(R.id.formlayout_LL)
        private val tvTitle: TextView? = itemView.findViewById(R.id.tv_section_name)
        internal val rlSectionLayout: RelativeLayout? = itemView.findViewById(R.id.rl_section)
        private val ivExpandCollapse: ImageView? = itemView.findViewById(R.id.iv_expand_collapse)


        /**
         * Sets the title styling and text, makes the header row toggle the section, and tints the
         * arrow with the section's font colour.
         */
        fun bind(sectionModel: RFSectionModel) {
            val style = sectionModel.style
            applyStyling(style)
            setSectionTitle(sectionModel.name)
            rlSectionLayout?.setOnClickListener(this)
            ivExpandCollapse?.imageTintList = ColorStateList.valueOf(RFUtils.getColor(sectionModel.style.fontColor))
        }

        private fun applyStyling(style: RFStyleModel) {
            // A new RFStyleRenderer is created on every bind.
            val styleRenderer = RFStyleRenderer(controller.context)
            styleRenderer.applyStylingToSectionTitle(itemView, style)
        }


        private fun setSectionTitle(title: String) {
            // Titles containing "defaultSection" show no text and hide the expand arrow.
            if (title.contains("defaultSection")) {
                tvTitle?.text = null
                rlSectionLayout?.isClickable = false
                ivExpandCollapse?.visibility = View.GONE
            } else {
                rlSectionLayout?.isClickable = true
                tvTitle?.text = title
                ivExpandCollapse?.visibility = View.VISIBLE
            }
        }

        private fun toggleGroup() {
            // true when the container is visible now, in which case this call hides it and resets
            // the arrow to 0°; false shows it and turns the arrow to -180°.
            val expand = container?.visibility == View.VISIBLE
            val slide = Slide()
            // The header's click listener is removed while the slide runs and restored at its end,
            // so taps during the animation do not start another toggle.
            slide.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    rlSectionLayout?.setOnClickListener(null)
                }

                override fun onTransitionEnd(transition: Transition) {
                    rlSectionLayout?.setOnClickListener(this@SectionViewHolder)
                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {}

                override fun onTransitionResume(transition: Transition) {}
            })
            rv?.let {
                // Must be called before the visibility change below so that the change is
                // animated.
                TransitionManager.beginDelayedTransition(it, slide)
            }
            container?.visibility = if (expand) View.GONE else View.VISIBLE
            ivExpandCollapse?.rotation = if (expand) 0f else -180f
        }

        override fun onClick(view: View) {
            // The keyboard is hidden before the section expands or collapses.
            RFUtils.hideKeyboard(controller.context)
            toggleGroup()
        }
    }

    inner class DynamicSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Nested list that shows the sub section rows through adapter.
         */
        var container: RecyclerView? = itemView.findViewById(R.id.sectionLayout)
        internal var sectionTitleLayout: ConstraintLayout? = itemView.findViewById(R.id.sectionTitleLayout)
        private val tvTitle: TextView? = itemView.findViewById(R.id.tv_section_name)
        private val ivAddSection: ImageView? = itemView.findViewById(R.id.ivAddSection)
        internal val ivExpandCollapse: ImageView? = itemView.findViewById(R.id.ivExpandCollapse)
        /**
         * The nested adapter is given the negation of the page style's editability flag.
         */
        internal var adapter: RFDynamicSectionsAdapter = RFDynamicSectionsAdapter(controller, pageView, !page.style.isEditability)
        /**
         * Working copy of the displayed sub sections, indexed in step with the section's JSON
         * array; delete, edit and add change it and then resubmit it.
         */
        internal var newSubSections = mutableListOf<RFSectionModel>()

        init {
            container?.layoutManager = LinearLayoutManager(controller.context)
            container?.adapter = adapter
            (container?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }


        fun bind(sectionModel: RFSectionModel, subSections: List<RFSectionModel>) {

            // The given list is submitted first, and newSubSections is then replaced with a
            // separate mutable copy, so later changes to it do not alter the submitted list.
            adapter.submitList(subSections)

            newSubSections = subSections.toMutableList()

            // The listener is replaced on every bind and captures this bind's sectionModel.
            adapter.setSubSectionListener(object : RFDynamicSectionsAdapter.SubSectionListener {
                override fun onDelete(index: Int) {
                    // Removing the same index from the JSON array and from newSubSections keeps
                    // them aligned. The remaining items are then cloned and renamed from their
                    // objects. Example: three items with no title key named "1", "2", "3";
                    // deleting index 0 leaves them named "1", "2".
                    sectionModel.value.result.remove(index)
                    newSubSections.removeAt(index)

                    //renumbering the remaining sub sections
                    newSubSections.forEachIndexed { index_, model ->
                        val updatedItem = model.clone()
                        val jsonObject = sectionModel.value.result.getJSONObject(index_)
                        val titleControl = sectionModel.fields.findLast {it.type == "sectionTitle"}?.id ?: "${sectionModel.id}_title"
                        updatedItem.name = jsonObject.optString(titleControl, (index_+1).toString())
                        newSubSections[index_] = updatedItem
                    }

                    // The list is cleared with null before newSubSections itself is submitted;
                    // unlike add and edit, this submits the working list rather than a copy.
                    adapter.submitList(null)
                    adapter.submitList(newSubSections)

                    // When no sub sections are left, the arrow is hidden and the header stops
                    // toggling.
                    if(newSubSections.isEmpty()) {
                        ivExpandCollapse?.visibility = View.GONE
                        sectionTitleLayout?.setOnClickListener(null)
                    }

                    controller.formListener.onChange(convertSectionDataToJsonString(sectionModel))
                }

                // Opens the editor for the sub section at this index.
                override fun onEdit(index: Int) {
                    editSection(sectionModel, index)
                }

            })

            setSectionTitle(sectionModel.name)
            // The add button is shown and wired only when the section's style is editable.
            if (sectionModel.style.isEditability) {
                ivAddSection?.visibility = View.VISIBLE
                ivAddSection?.setOnClickListener { addNewSection(sectionModel) }
            } else {
                ivAddSection?.visibility = View.GONE
                ivAddSection?.setOnClickListener(null)
            }

            // The arrow and toggling are enabled whenever a value exists, even if its array is
            // empty.
            if (sectionModel.value != null) {
                ivExpandCollapse?.visibility = View.VISIBLE
                sectionTitleLayout?.setOnClickListener(this)
            } else {
                ivExpandCollapse?.visibility = View.GONE
                sectionTitleLayout?.setOnClickListener(null)
            }
        }

        override fun onClick(v: View) {
            RFUtils.hideKeyboard(controller.context)
            toggleGroup()
        }

        private fun toggleGroup() {
            val expand = container?.visibility == View.VISIBLE
            val slide = Slide()
            slide.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    sectionTitleLayout?.setOnClickListener(null)
                }

                override fun onTransitionEnd(transition: Transition) {
                    sectionTitleLayout?.setOnClickListener(this@DynamicSectionViewHolder)
                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {}

                override fun onTransitionResume(transition: Transition) {}
            })
            rv?.let {
                TransitionManager.beginDelayedTransition(it, slide)
            }
            container?.visibility = if (expand) View.GONE else View.VISIBLE
            ivExpandCollapse?.rotation = if (expand) 0f else -180f
        }


        private fun setSectionTitle(title: String) {
            // Unlike the static holder, this only blanks the title text and leaves the arrow and
            // click handling to bind.
            if (title.contains("defaultSection")) {
                tvTitle?.text = null
            } else {
                tvTitle?.text = title
            }
        }

        /**
         * index must be valid in both newSubSections and the section's JSON array. Opens the
         * DynamicSectionUtils editor on the object at index; on save it replaces that array
         * element, reports the change, and rebuilds the sub section under the same id.
         */
        internal fun editSection(rootSectionModel: RFSectionModel, index: Int) {
            val sectionName = newSubSections[index].name
            val jsonObject: JSONObject = rootSectionModel.value.result.getJSONObject(index)
            val formJSON = controller.formJSON
            val customViews = controller.register.customViews
            val customElements = controller.register.customElements
            val inputOptions =  controller.inputOptions ?: InputOptions()

            val dynamicSection = DynamicSectionUtils.DynamicSection(sectionName,
                    rootSectionModel, jsonObject, formJSON, customViews, customElements, inputOptions)

            val context = controller.context

            DynamicSectionUtils.editSection(context, index, dynamicSection, object : DynamicSectionUtils.DynamicSectionListener {
                override fun onSectionEdited(dataJson: JSONObject) {
                    val array: JSONArray = rootSectionModel.value?.result ?: JSONArray()
                    val jsonObject = dataJson.getJSONObject("data")
                    val editedResult = JSONObject()

                    //copy the saved values into a new JSONObject
                    jsonObject.keys().forEach { t ->
                        editedResult.put(t, jsonObject[t])
                    }

                    // put with an index replaces the element at that position instead of
                    // appending.
                    array.put(index, editedResult)
                    controller.formListener.onChange(convertSectionDataToJsonString(rootSectionModel))

                    val editedSectionModel = newSubSections[index]
                    val titleControl = rootSectionModel.fields.findLast {it.type == "sectionTitle"}?.id ?: "${rootSectionModel.id}_title"
                    // The rebuilt sub section keeps its id. Unlike load and add, its field clones
                    // always take their value from the saved object and keep their own editability
                    // and error message.
                    val subSection = RFSectionModel(editedSectionModel.page, editedSectionModel.id, jsonObject.optString(titleControl, (index+1).toString()), ArrayList())
                    rootSectionModel.fields.forEach {
                        if (it.type != "sectionTitle") {
                            val element = it.clone()
                            element.value = RFUtils.createRFResult(jsonObject, it.id)
                            subSection.fields.add(element)
                        }
                    }
                    newSubSections[index] = subSection

                    // A fresh copy is submitted, so the nested adapter receives a list instance
                    // different from newSubSections.
                    adapter.submitList(newSubSections.toList())
                    pageView.refreshUI()

                }
            })

        }

        /**
         * Opens the editor with no name and no data. On save it appends a copy of the returned
         * "data" object to the array, stores the array as a new JSONArrayResult, reports the
         * change, and appends a matching sub section.
         */
        private fun addNewSection(sectionModel: RFSectionModel) {

            val formJSON = controller.formJSON
            val customViews = controller.register.customViews
            val customElements = controller.register.customElements
            val inputOptions =  controller.inputOptions ?: InputOptions()

            val dynamicSection = DynamicSectionUtils.DynamicSection(null, sectionModel,
                    null, formJSON, customViews, customElements, inputOptions)

            val context = controller.context

            DynamicSectionUtils.addNewSection(context, dynamicSection, object : DynamicSectionUtils.DynamicSectionListener {
                override fun onDataSaved(dataJson: JSONObject) {
                    val array = sectionModel.value?.result ?: JSONArray()
                    val jsonObject = dataJson.getJSONObject("data")
                    val newResult = JSONObject()

                    jsonObject.keys().forEach { t ->
                        newResult.put(t, jsonObject[t])
                    }

                    array.put(newResult)
                    sectionModel.value = JSONArrayResult(array)
                    controller.formListener.onChange(convertSectionDataToJsonString(sectionModel))

                    // Example: for section "s" with loaded sub sections "s 0" and "s 1", the new
                    // id is "s 1_2"; adding another then gives "s 1_2_3". With none loaded the id
                    // is "s_1".
                    val elementId = if (newSubSections.isEmpty()) {
                        "${sectionModel.id}_1"
                    } else {
                        "${newSubSections.last().id}_${newSubSections.size}"
                    }

                    val titleControl = sectionModel.fields.findLast {it.type == "sectionTitle"}?.id ?: "${sectionModel.id}_title"
                    // The name falls back to the new item's one-based position,
                    // newSubSections.size + 1.
                    val subSection = RFSectionModel(sectionModel.page, elementId, jsonObject.optString(titleControl, (newSubSections.size+1).toString()), ArrayList())
                    sectionModel.fields.forEach {
                        if (it.type != "sectionTitle") {
                            val element = it.clone()
                            element.style.isEditability = false
                            if (element.value == null)
                                element.value = RFUtils.createRFResult(jsonObject, it.id)
                            element.errorMessage = null
                            subSection.fields.add(element)
                        }
                    }

                    newSubSections.add(subSection)
                    // Toggling is re-enabled here because onDelete removes it when the last sub
                    // section goes.
                    sectionTitleLayout?.setOnClickListener(this@DynamicSectionViewHolder)
                    ivExpandCollapse?.visibility = View.VISIBLE

                    adapter.submitList(newSubSections.toList())
                }

            })
        }

        /**
         * Builds {"<section id>": {"data": "<value as string>", "error": ""}}, leaving out "data"
         * when the value is null or empty. The value's toString text is stored as a string, not as
         * nested JSON. After logging a JSONException it returns null.
         */
        fun convertSectionDataToJsonString(model: RFSectionModel): String? {
            val jsonString = JSONObject()

            try {
                val data = JSONObject()
                if (model.value != null && !model.value.isEmpty()) {
                    val result = model.value.toString()
                    data.put("data", result)
                }
                data.put("error", "")
                jsonString.put(model.id, data)
                return jsonString.toString()

            } catch (e: JSONException) {
                Log.e(TAG, " convertElementDataToJsonString${e.toString()}")
            }
            return null
        }
    }
}
