/*
 * Binds key-value pairs to radio-button rows so that at most one row appears checked. The chosen
 * pair lives in the public selected field, which the fragment sets before submitting a list and
 * reads back later. Each bind checks the row whose item equals that pair. A click unchecks the
 * last remembered radio button, checks the tapped one and records its item. Diffs treat rows with
 * the same key as the same item.
 */
package com.torrivo.lavasa.Views.multichoice

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.torrivo.lavasa.Models.RFStyleModel
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFUtils

class SingleSelectAdapter(private val rfStyle: RFStyleModel?) : ListAdapter<KeyValuePair, SingleSelectAdapter.SingleSelectViewHolder>(DIFF_CALLBACK) {

    var selected: KeyValuePair? = null
    /**
     * The radio button checked last, kept so a click can uncheck it without a rebind.
     */
    private var selectedRB : RadioButton? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleSelectViewHolder {
        return SingleSelectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.single_select_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: SingleSelectViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    inner class SingleSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mRadioButton = itemView.findViewById<RadioButton>(R.id.rb)
        fun bindData(dt: KeyValuePair?) {
            // A null item throws here.
            mRadioButton.text = dt!!.value
            if (selected != null && selected == dt) {
                mRadioButton.isChecked = true
                selectedRB = mRadioButton
            } else {
                mRadioButton.isChecked = false
            }
            mRadioButton.setOnClickListener {
                // The position is read at click time, not bind time, so it matches the current
                // list after filtering or diffs; clicks with NO_POSITION are ignored.
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                selectedRB?.let { rb ->
                    rb.isChecked = false
                }
                mRadioButton.isChecked = true
                selected = this@SingleSelectAdapter.getItem(position)
                selectedRB = mRadioButton
            }
            // Style colours are applied again on every bind.
            rfStyle?.let {
                it.fontColor?.let {
                    mRadioButton.setTextColor(RFUtils.getColor(it))
                }
            }
            rfStyle?.let {
                it.tintColor?.let {
                    mRadioButton.buttonTintList = ColorStateList.valueOf(RFUtils.getColor(it))
                }
            }
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<KeyValuePair>() {
            // A matching key marks the same row, so a changed value rebinds that row instead of
            // removing it and inserting a new one.
            override fun areItemsTheSame(oldItem: KeyValuePair, newItem: KeyValuePair): Boolean {
                return oldItem.key == newItem.key
            }

            override fun areContentsTheSame(oldItem: KeyValuePair, newItem: KeyValuePair): Boolean {
                // Uses KeyValuePair equality.
                return oldItem == newItem
            }

        }
    }
}
