/*
 * Shows tag strings, one inflated row each, through a ListAdapter that diffs each submitted list
 * by string equality; onBindViewHolder passes the string at a position to its holder, whose bind
 * writes it into the row's text view.
 */
package com.torrivo.certrax.features.sdsheets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R

/**
 * The tags of one sheet, shown inside its row on the details screen.
 */
class SdsTagsInDetailsAdapter : ListAdapter<String, SdsTagsInDetailsAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<String>() {
            // A tag has no id but its text, so identity and contents are both plain equality;
            // duplicate tags compare as the same item.
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sds_tag_in_details, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(tag: String) {
            itemView.findViewById<TextView>(R.id.tvTagName).text = tag
        }
    }
}
