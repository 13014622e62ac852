/*
 * Shows one card per SdsDetails with the datasheet name, a description cut to two lines that can
 * be expanded, a nested list of tags and an icon for file availability. Each bind sets the card
 * back to collapsed, so an expanded card does not stay open after scrolling or a new list. Only
 * the view button calls ItemClickListener, while the read-more toggle is handled inside the row.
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
import com.torrivo.certrax.databinding.ItemSdsDetailsBinding
import kotlinx.android.synthetic.main.item_sds_details.view.*

class SdsDetailsAdapter : ListAdapter<SdsDetails, SdsDetailsAdapter.ViewHolder>(DIFF_CALLBACK) {


    companion object{
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SdsDetails>() {
            override fun areItemsTheSame(oldItem: SdsDetails, newItem: SdsDetails): Boolean {
                // Rows match when their datasheetList values are equal under ==, so two entries
                // whose datasheets are both null count as the same row.
                return oldItem.datasheetList == newItem.datasheetList
            }

            override fun areContentsTheSame(oldItem: SdsDetails, newItem: SdsDetails): Boolean {
                return oldItem == newItem
            }
        }
    }


    private var listener : ItemClickListener? = null

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflaterSettings = LayoutInflater.from(parent.context)
        val binding: ItemSdsDetailsBinding =
            ItemSdsDetailsBinding.inflate(layoutInflaterSettings, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(@NonNull holder: ViewHolder, position: Int) {
        val item = getItem(position)
        item?.let { holder.bind(it) }
    }


    inner class ViewHolder(item: ItemSdsDetailsBinding) : RecyclerView.ViewHolder(item.root) {

        @SuppressLint("SetTextI18n")
        fun bind(file: SdsDetails) {
            // The click lambda below captures this flag, and each bind makes a new one, so a
            // reused row starts collapsed.
            var isExpanded  = false
            itemView.tvDesc.maxLines = 2
            itemView.tvMoreDetails.text = "read more..."
            // The download icon shows while the file is not available, and the done icon shows
            // once it is.
            itemView.btnView.icon = if (!file.isFIleAvailable)
                itemView.resources.getDrawable(R.drawable.ic_baseline_cloud_download_16)
            else
                itemView.resources.getDrawable(R.drawable.ic_baseline_cloud_done_16)

            itemView.tvFileNme.text = file.datasheetList?.name
            itemView.tvDesc.text = file.datasheetList?.description
            // Each bind makes a new nested adapter, and a null tagList gives an empty tag list.
            val adapter = SdsTagsInDetailsAdapter()
            itemView.rvTags.adapter =  adapter
            adapter.submitList(file.tagList)
            // lineCount is only known after layout, so the check runs in a posted callback. With
            // maxLines set to 2, a description that fills two lines shows the toggle, and one with
            // zero or one line hides it.
            itemView.tvDesc.post {
                if (itemView.tvDesc.lineCount < 2) {
                    itemView.tvMoreDetails.visibility = View.GONE

                } else {
                    itemView.tvMoreDetails.visibility = View.VISIBLE
                }
            }
            itemView.tvMoreDetails.setOnClickListener{
                // The first tap removes the line limit, and a second tap brings back the two-line
                // limit.
                isExpanded = !isExpanded
                if (isExpanded) {
                    itemView.tvDesc.maxLines = Int.MAX_VALUE
                    itemView.tvMoreDetails.text = "read less..."
                } else {
                    itemView.tvDesc.maxLines = 2
                    itemView.tvMoreDetails.text = "read more..."
                }
            }
            itemView.btnView.setOnClickListener {
                listener?.onItemClicked(file)
            }

        }
    }

    fun setItemClickListener(listener : ItemClickListener){
        this.listener = listener
    }

    interface ItemClickListener {
        fun onItemClicked(item: SdsDetails)
    }
}
