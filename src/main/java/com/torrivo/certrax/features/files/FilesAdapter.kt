/*
 * Shows a list of team files in a RecyclerView, one row per file with its name, and passes row
 * taps to a single registered listener. As a ListAdapter, it receives whole lists through
 * submitList, and DIFF_CALLBACK decides which rows change. Rows tapped before setItemClickListener
 * is called are ignored.
 */
package com.torrivo.certrax.features.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.torrivo.certrax.R
import com.torrivo.core.models.CTTeamFile

class FilesAdapter : ListAdapter<CTTeamFile, FilesAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows are matched by _id, and then compared with ==. A file whose _id stays the same but
         * whose contents change is rebound in place, not removed and re-inserted.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CTTeamFile>() {
            override fun areItemsTheSame(oldItem: CTTeamFile, newItem: CTTeamFile): Boolean =
                oldItem._id == newItem._id

            override fun areContentsTheSame(oldItem: CTTeamFile, newItem: CTTeamFile): Boolean =
                oldItem == newItem
        }
    }

    interface ItemClickListener {
        fun onItemClicked(item: CTTeamFile)
    }

    /**
     * Holds one listener at a time; a later call replaces it, and taps do nothing while it is
     * null.
     */
    private var listener: ItemClickListener? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(file: CTTeamFile) {
            itemView.findViewById<TextView>(R.id.tvFile).text = file.name
            // Set again on every bind, so a recycled row reports the file it currently shows, not
            // the one it showed before.
            itemView.setOnClickListener {
                listener?.onItemClicked(file)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_files, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }
}
