/*
 * Shows one row per SdsTags with its tag name and file count, and passes row taps to an optional
 * ItemClickListener. A new list given to submitList is diffed with DIFF_CALLBACK, so only rows
 * that were added, removed or changed are redrawn. The click lambda reads the listener field when
 * the row is tapped, so setItemClickListener can be called before or after rows are bound.
 */
package com.torrivo.certrax.features.sdsheets

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import kotlinx.android.synthetic.main.item_sds.view.*

class SdsAdapter : ListAdapter<SdsTags, SdsAdapter.ViewHolder>(DIFF_CALLBACK) {


    companion object{
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SdsTags>() {
            // Entries with the same tagName count as one row, so a changed file count updates that
            // row in place.
            override fun areItemsTheSame(oldItem: SdsTags, newItem: SdsTags): Boolean {
                return oldItem.tagName == newItem.tagName
            }

            override fun areContentsTheSame(oldItem: SdsTags, newItem: SdsTags): Boolean {
                return oldItem == newItem
            }
        }
    }


    // Null until setItemClickListener is called; until then taps do nothing.
    private var listener : ItemClickListener? = null

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sds, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
        val item = getItem(position)
        item?.let { holder.bind(it) }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(file: SdsTags) {
            itemView.tvTag.text = file.tagName
            // The count is put straight into the text, so files of 3 shows "3 Files".
            itemView.tvFiles.text = "${file.files} Files"
            itemView.setOnClickListener {
                listener?.onItemClicked(file)
            }

        }
    }

    fun setItemClickListener(listener : ItemClickListener){
        this.listener = listener
    }

    interface ItemClickListener {
        fun onItemClicked(item: SdsTags)
    }
}
