/*
 * RecyclerView adapter that shows each string in dynamicList as a read-only date field with a
 * delete icon. Taps do not change the list itself. They report the row's position to
 * OnModificationListener, and the owner then pushes the new contents back through updateList,
 * which redraws every row. In preview mode the fields cannot be clicked and the delete icon is
 * hidden, so no listener callbacks can fire.
 */
package com.torrivo.lavasa.Views.dynamicFields.date

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.torrivo.lavasa.R

class DateTextAdapter(
    private val isPreview: Boolean, private val hint: String="",
    private val dynamicList: ArrayList<String> = ArrayList(),
    private val modificationListener: OnModificationListener
) : RecyclerView.Adapter<DateTextAdapter.DateTextViewHolder>() {


    interface OnModificationListener {
        fun onModification(position: Int)
        fun onDelete(position: Int)
    }

    inner class DateTextViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val etDateText = item.findViewById<TextInputEditText>(R.id.etDatePicker)
        private val ivDeleteButton = item.findViewById<ImageView>(R.id.ivDeleteDynamicField)


        fun onBind(position: Int) {
            // The hint is set on every bind, so a recycled holder always shows this adapter's
            // hint.
            etDateText.setText(dynamicList[position])
            etDateText.hint=hint
            if (isPreview) {
                etDateText.isClickable = false
                etDateText.isFocusable = false
                ivDeleteButton.visibility = View.GONE
            } else {
                etDateText.isClickable = true
                // The field stays unfocusable even when editable, so a tap fires the click
                // listener instead of opening the keyboard. Text selection and the cursor are
                // turned off to match.
                etDateText.isFocusable = false
                etDateText.isLongClickable = false
                etDateText.isCursorVisible = false
                etDateText.setTextIsSelectable(false)
                etDateText.setSingleLine()
                ivDeleteButton.visibility = View.VISIBLE
                etDateText.setOnClickListener {
                    // adapterPosition is read at tap time rather than captured from onBind, so the
                    // listener gets the row's current index after any inserts or removals.
                    modificationListener.onModification(this.adapterPosition)
                }
                ivDeleteButton.setOnClickListener {
                    modificationListener.onDelete(this.adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateTextViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_date_picker_dynamic, parent, false)
        return DateTextViewHolder(view)
    }

    override fun onBindViewHolder(holder: DateTextViewHolder, position: Int) {
        holder.onBind(position)

    }

    override fun getItemCount(): Int {
        return dynamicList.size
    }
    fun updateList(newList: ArrayList<String>) {
        // Copying first keeps the data when newList is dynamicList itself; otherwise clear() would
        // empty the list before addAll runs.
        val items = ArrayList(newList)
        dynamicList.clear()
        dynamicList.addAll(items)
        // The whole list is redrawn because no per-item change is tracked.
        this.notifyDataSetChanged()
    }
}
