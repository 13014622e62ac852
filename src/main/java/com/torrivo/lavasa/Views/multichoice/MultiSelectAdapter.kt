/*
 * Drives a checkbox RecyclerView list of KeyValuePair items and tracks which ones are checked.
 * ListAdapter diffs submitted lists with DIFF_CALLBACK, and each ViewHolder reads and writes the
 * shared selectedValues map when it binds and when its checkbox is clicked. After every click, the
 * full checked set is pushed to the optional ItemSelectionListener.
 */
package com.torrivo.lavasa.Views.multichoice

import android.content.res.ColorStateList
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.torrivo.lavasa.Models.RFStyleModel
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFUtils

class MultiSelectAdapter(private val rfStyle: RFStyleModel?) :
    ListAdapter<KeyValuePair, MultiSelectAdapter.MultiSelectViewHolder>(
        DIFF_CALLBACK
    ) {
    private var listener: ItemSelectionListener? = null
    /**
     * Keyed by item equality, so two equal KeyValuePair objects share one checked flag, and
     * unchecked items may still sit in the map with false.
     */
    private val selectedValues = ArrayMap<KeyValuePair, Boolean>()

    fun getSelectedItems(): Set<KeyValuePair> {
        // Only entries whose flag is true are returned, so items mapped to false are left out.
        return selectedValues.filterValues { it }.keys
    }

    /**
     * Only adds or overwrites entries as true and never clears earlier ones, so call it before
     * binding to preselect rows.
     */
    fun setSelectedItems(selectedItems: Set<KeyValuePair>) {
        for (value in selectedItems)
            selectedValues.put(value, true)
    }


    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<KeyValuePair> =
            object : androidx.recyclerview.widget.DiffUtil.ItemCallback<KeyValuePair>() {

                override fun areItemsTheSame(
                    oldItem: KeyValuePair,
                    newItem: KeyValuePair
                ): Boolean {
                    // Identity is the key alone, so an item whose value changes under the same key
                    // is treated as the same row with changed contents.
                    return (oldItem.key == newItem.key)
                }

                override fun areContentsTheSame(
                    oldItem: KeyValuePair,
                    newItem: KeyValuePair
                ): Boolean {
                    // Full equality decides whether the bound row needs a rebind, e.g. same key
                    // but a new value text triggers onBindViewHolder again.
                    return oldItem == newItem
                }
            }
    }

    interface ItemSelectionListener {
        fun onItemsSelected(items: Set<KeyValuePair>)
    }

    inner class MultiSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mCheckBox: CheckBox = itemView.findViewById(R.id.cb)

        fun bindData(data: KeyValuePair) {
            mCheckBox.text = data.value
            val position = adapterPosition

            if (isItemChecked(position))
                mCheckBox.isChecked = true
            else {
                mCheckBox.isChecked = false
                // Writing false here records unchecked rows explicitly, which keeps
                // getSelectedItems unaffected because it filters on true.
                selectedValues[data] = false
            }

            mCheckBox.setOnClickListener {
                val clickedPosition = adapterPosition
                // Guards against clicks landing while the row is being removed or not yet laid
                // out, when getItem would have no valid position.
                if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // Toggles based on the stored flag rather than the checkbox view, so the map stays
                // the source of truth across recycled views.
                if (!isItemChecked(clickedPosition)) {
                    mCheckBox.isChecked = true
                    selectedValues[data] = true
                } else {
                    mCheckBox.isChecked = false
                    selectedValues[data] = false
                }

                // The listener receives the entire current selection after each toggle, not just
                // the clicked item.
                listener?.onItemsSelected(getSelectedItems())
            }

            // Style colors are applied only when set, so rows keep the layout's default text and
            // tint otherwise.
            rfStyle?.let { model ->
                model.fontColor?.let {
                    mCheckBox.setTextColor(RFUtils.getColor(it))
                }

                model.tintColor?.let {
                    mCheckBox.buttonTintList = ColorStateList.valueOf(RFUtils.getColor(it))
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiSelectViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val mView = inflater.inflate(R.layout.multi_select_list_item, parent, false)
        return MultiSelectViewHolder(mView)
    }

    override fun onBindViewHolder(holder: MultiSelectViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item)
    }

    fun setItemSelectionListener(listener: ItemSelectionListener) {
        this.listener = listener
    }

    private fun isItemChecked(pos: Int): Boolean {
        val item = getItem(pos) ?: return false

        // Items never recorded in the map count as unchecked.
        return selectedValues[item] ?: false
    }
}
