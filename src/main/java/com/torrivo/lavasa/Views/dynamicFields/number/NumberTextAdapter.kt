/*
 * Shows editable decimal-number entries in a RecyclerView and reports each edit or delete tap by
 * position through OnModificationListener, leaving the caller to apply it and push a new list back
 * with updateList. Non-preview rows get a watcher, a delete listener and a
 * DecimalDigitsInputFilter built from maxDecimal. Preview rows show the text only, with the delete
 * button hidden.
 */
package com.torrivo.lavasa.Views.dynamicFields.number

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.torrivo.lavasa.DecimalDigitsInputFilter
import com.torrivo.lavasa.R

class NumberTextAdapter(
    private val isPreview: Boolean,
    private val maxDecimal : Int,
    private val hint : String = "",
    private val dynamicList: ArrayList<String> = arrayListOf(),
    private val modificationListener: OnModificationListener
) : RecyclerView.Adapter<NumberTextAdapter.NumberTextViewHolder>() {

    inner class NumberTextViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val etNumberText: TextInputEditText = item.findViewById(R.id.etTextNumberDecimal_item)
        private val ivDeleteButton: ImageView = item.findViewById(R.id.ivDeleteDynamicField_item)
        private var textWatcher: TextWatcher? = null

        fun onBind(position: Int) {
            // Detaching the watcher from an earlier bind before setText keeps the bound text from
            // reaching the listener as an edit, and keeps a reused holder from stacking watchers.
            textWatcher?.let { etNumberText.removeTextChangedListener(it) }
            etNumberText.setText(dynamicList[position])
            etNumberText.hint = hint
            if (isPreview){
                etNumberText.isClickable = false
                etNumberText.isFocusable = false
                ivDeleteButton.visibility = View.GONE
                // Returning here skips the watcher, the delete listener and the input filter
                // below, so preview rows never report changes.
                return
            }else{
                etNumberText.isEnabled = true
                etNumberText.isFocusable = true
                ivDeleteButton.visibility = View.VISIBLE
                textWatcher = object : TextWatcher {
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
                        // adapterPosition is read at edit time rather than captured at bind time,
                        // so a row that has moved still reports its current index; it is
                        // NO_POSITION (-1) when the holder has none.
                        s?.let { data -> modificationListener.onModification(data.toString(),adapterPosition) }
                    }
                }
                etNumberText.addTextChangedListener(textWatcher)
                ivDeleteButton.setOnClickListener { modificationListener.onDelete(adapterPosition) }
            }
            // Reached only for non-preview rows. On each such bind, a new filter built from
            // maxDecimal replaces any filters already on the field.
            etNumberText.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(100, maxDecimal))
        }
    }

    interface OnModificationListener {
        fun onModification(data: String,position: Int)
        fun onDelete(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberTextViewHolder =
        NumberTextViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_edit_text_number_decimal_dynamic, parent, false)
        )

    override fun onBindViewHolder(holder: NumberTextViewHolder, position: Int) =
        holder.onBind(position)

    override fun getItemCount(): Int = dynamicList.size

    fun updateList(newList: ArrayList<String>) {
        // Copying first means passing this adapter's own list keeps its entries.
        // notifyDataSetChanged rebinds every row.
        val items = ArrayList(newList)
        this.dynamicList.clear()
        this.dynamicList.addAll(items)
        notifyDataSetChanged()
    }
}
