/*
 * Shows a RecyclerView list of time values as text fields that cannot be typed into, one row per
 * string in dynamicList. Tapping a field or its delete icon calls OnModificationListener with the
 * row's adapter position; the listener only receives the position, not any text. No text watcher
 * is attached, so calling setText on a recycled row reports nothing back. Preview mode hides the
 * delete icon and turns off clicks on the field. updateList replaces the whole list and rebinds
 * every row.
 */
package com.torrivo.lavasa.Views.dynamicFields.time

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.torrivo.lavasa.R

class TimeTextAdapter(
    private val isPreview: Boolean,
    private val hint: String = "",
    private val dynamicList: ArrayList<String> = ArrayList(),
    private val modificationListener: OnModificationListener
) : RecyclerView.Adapter<TimeTextAdapter.TimeTextViewHolder>() {

    interface OnModificationListener {
        /**
         * Receives only the position; the new time is not passed through the adapter.
         */
        fun onModification(position: Int)
        fun onDelete(position: Int)
    }

    inner class TimeTextViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val etTimeText: TextInputEditText = item.findViewById(R.id.etTimePicker)
        private val ivDeleteButton: ImageView = item.findViewById(R.id.ivDeleteDynamicField)

        fun onBind(position: Int) {
            etTimeText.setText(dynamicList[position])
            etTimeText.hint = hint
            if (isPreview) {
                etTimeText.isClickable = false
                etTimeText.isFocusable = false
                ivDeleteButton.visibility = View.GONE
            } else {
                // Not focusable but clickable, so a tap reaches the click listener instead of
                // opening a keyboard. Turning off long-click, the cursor and selection keeps the
                // text from being edited by hand.
                etTimeText.isFocusable = false
                etTimeText.isClickable = true
                etTimeText.isLongClickable = false
                etTimeText.isCursorVisible = false
                etTimeText.setTextIsSelectable(false)
                etTimeText.setSingleLine()
                ivDeleteButton.visibility = View.VISIBLE

                etTimeText.setOnClickListener {
                    // adapterPosition is read at tap time and is RecyclerView.NO_POSITION if the
                    // row has already left the adapter.
                    modificationListener.onModification(adapterPosition)
                }

                ivDeleteButton.setOnClickListener {
                    modificationListener.onDelete(adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeTextViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_time_picker_dynamic, parent, false)
        return TimeTextViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimeTextViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return dynamicList.size
    }

    fun updateList(newList: ArrayList<String>) {
        // Copying first keeps the contents when newList is dynamicList itself.
        val items = ArrayList(newList)
        dynamicList.clear()
        dynamicList.addAll(items)
        notifyDataSetChanged()
    }
}
