/*
 * Shows a RecyclerView list of single-line text fields, one row per string in dynamicList. Each
 * edit and each delete tap is reported through OnModificationListener with the row's adapter
 * position. The adapter itself never writes edits into dynamicList; the list changes only through
 * updateList, which replaces its contents and rebinds every row. In preview mode, rows are
 * read-only and have no delete icon. The holder is an inner class, so onBind reads the adapter's
 * list, hint and mode directly.
 */
package com.torrivo.lavasa.Views.dynamicFields.shortText

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.torrivo.lavasa.R

class ShortTextAdapter(
    private val isPreview: Boolean,
    private val hint: String = "",
    private val dynamicList: ArrayList<String> = ArrayList(),
    private val modificationListener: OnModificationListener
) : RecyclerView.Adapter<ShortTextAdapter.ShortTextViewHolder>() {

    interface OnModificationListener {
        fun onModification(data: String, position: Int)
        fun onDelete(position: Int)
    }

    inner class ShortTextViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val etShortText: TextInputEditText = item.findViewById(R.id.etTextSingleLine)
        private val ivDeleteButton: ImageView = item.findViewById(R.id.ivDeleteDynamicField)
        /**
         * Kept so a recycled holder can detach the watcher it added for an earlier row.
         */
        private var textWatcher: TextWatcher? = null

        fun onBind(position: Int) {
            // This must come before setText. Otherwise the old watcher would report the newly
            // bound text as an edit, and watchers would pile up on recycled views.
            textWatcher?.let { etShortText.removeTextChangedListener(it) }
            textWatcher = null
            etShortText.setText(dynamicList[position])
            etShortText.hint = hint
            if (isPreview) {
                etShortText.isClickable = false
                etShortText.isFocusable = false
                ivDeleteButton.visibility = View.GONE
            } else {
                etShortText.isEnabled = true
                etShortText.isFocusable = true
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
                        s?.let {
                            // Fires on every change, so each keystroke reports the full text.
                            // adapterPosition is read at event time; it is
                            // RecyclerView.NO_POSITION once the row has left the adapter.
                            modificationListener.onModification(s.toString(), adapterPosition)
                        }
                    }

                }
                textWatcher = watcher
                etShortText.addTextChangedListener(watcher)

                ivDeleteButton.setOnClickListener {
                    // The position is read at tap time, so it follows moves made after binding.
                    modificationListener.onDelete(adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortTextViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_edit_text_single_line_dynamic, parent, false)
        return ShortTextViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShortTextViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return dynamicList.size
    }

    fun updateList(newList: ArrayList<String>) {
        // Copying first keeps the contents when newList is the same instance as dynamicList, which
        // clear would otherwise empty.
        val items = ArrayList(newList)
        dynamicList.clear()
        dynamicList.addAll(items)
        // Rebinds every row; no per-item diff is computed.
        notifyDataSetChanged()
    }
}
