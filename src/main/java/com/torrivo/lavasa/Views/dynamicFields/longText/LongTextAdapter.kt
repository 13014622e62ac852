/*
 * Shows editable multi-line text entries in a RecyclerView, one row per string in dynamicList, and
 * reports each edit or delete tap by position through OnModificationListener. The caller applies
 * the change and pushes a new list back with updateList. In preview mode rows show text without a
 * delete button or focus, and no edits are reported.
 */
package com.torrivo.lavasa.Views.dynamicFields.longText

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.torrivo.lavasa.R

class LongTextAdapter(
    private val isPreview: Boolean,
    private val hint : String = "",
    private val dynamicList: ArrayList<String> = arrayListOf(),
    private val modificationListener: OnModificationListener
) : RecyclerView.Adapter<LongTextAdapter.LongTextViewHolder>() {

    /**
     * Each holder keeps the one watcher it installed so that a recycled holder can drop it before
     * being rebound.
     */
    inner class LongTextViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val etLongText: TextInputEditText = item.findViewById(R.id.etTextMultiLine)
        private val ivDeleteButton: ImageView = item.findViewById(R.id.ivDeleteDynamicField)
        private var textWatcher: TextWatcher? = null

        fun onBind(position: Int) {
            // Removing the old watcher before setText keeps the bound text from being reported as
            // an edit, and stops watchers piling up as the holder is reused.
            textWatcher?.let { etLongText.removeTextChangedListener(it) }
            textWatcher = null
            etLongText.setText(dynamicList[position])
            etLongText.setHint(hint)
            if (isPreview){
                etLongText.isEnabled = true
                // The field stays enabled but unfocusable, so its text shows normally and touches
                // still reach it while the keyboard never opens.
                etLongText.isFocusable = false
                etLongText.isCursorVisible = false
                ivDeleteButton.visibility = View.GONE
            }else{
                etLongText.isEnabled = true
                etLongText.isFocusable = true
                ivDeleteButton.visibility = View.VISIBLE
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // adapterPosition is read when the edit happens rather than captured at
                        // bind time, so the listener gets the row's current index; RecyclerView
                        // gives NO_POSITION (-1) while the holder has none.
                        s?.let { data -> modificationListener.onModification(data.toString(),adapterPosition) }
                    }
                }
                textWatcher = watcher
                etLongText.addTextChangedListener(watcher)
                ivDeleteButton.setOnClickListener { modificationListener.onDelete(adapterPosition) }
            }
            // Keep the enclosing list from intercepting touches while the text field is being touched
            etLongText.setOnTouchListener { v, event ->
                findRootListView(v).requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer-index bits, so ACTION_UP matches whatever pointer
                // it comes from.
                if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
                    findRootListView(v).requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the text field still handles
                // scrolling, selection and cursor placement.
                false
            }
        }
    }

    interface OnModificationListener {
        fun onModification(data: String,position: Int)
        fun onDelete(position: Int)
    }

    /**
     * Walks up the parent chain to the nearest RecyclerView ancestor; the view is expected to sit
     * inside one.
     */
    private fun findRootListView(view: View): RecyclerView {
        var parent: ViewParent = view.parent
        while (parent !is RecyclerView) {
            parent = parent.parent
        }
        return parent
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LongTextViewHolder =
        LongTextViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_edit_text_multi_line_dynamic, parent, false)
        )

    override fun onBindViewHolder(holder: LongTextViewHolder, position: Int) =
        holder.onBind(position)

    override fun getItemCount(): Int = dynamicList.size

    fun updateList(newList: ArrayList<String>) {
        // Copying first means passing this adapter's own list keeps its entries.
        val items = ArrayList(newList)
        this.dynamicList.clear()
        this.dynamicList.addAll(items)
        notifyDataSetChanged()
    }
}
