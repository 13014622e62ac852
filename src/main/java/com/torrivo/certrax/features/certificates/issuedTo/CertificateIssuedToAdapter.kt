/*
 * Shows one row per employee certificate in a RecyclerView list. Rows are diffed by id and then by
 * equality. Each bind sets the data-binding model and sends clicks to the listener registered
 * through setItemClickListener. It also colors the validity text by how many days remain until
 * expiry.
 */
package com.torrivo.certrax.features.certificates.issuedTo

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.torrivo.certrax.R
import com.torrivo.certrax.common.convertUtcStringToDate
import com.torrivo.certrax.databinding.ItemCertificateIssuedToBinding
import com.torrivo.core.models.CTEmployeeCertificate

import java.util.Date
import java.util.concurrent.TimeUnit

class CertificateIssuedToAdapter :
    ListAdapter<CTEmployeeCertificate, CertificateIssuedToAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows are matched by _id first. Only matched rows are then compared with equals, to
         * decide whether they need rebinding.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CTEmployeeCertificate>() {
            override fun areItemsTheSame(
                oldItem: CTEmployeeCertificate,
                newItem: CTEmployeeCertificate
            ): Boolean {
                return oldItem._id == newItem._id
            }

            override fun areContentsTheSame(
                oldItem: CTEmployeeCertificate,
                newItem: CTEmployeeCertificate
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Shared by all holders and read only when a click happens, so a listener set after rows are
     * bound still receives clicks. Clicks are dropped while it is null.
     */
    private var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: ItemCertificateIssuedToBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_certificate_issued_to, parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    interface ItemClickListener {
        fun onItemClicked(item: CTEmployeeCertificate)
    }

    inner class ViewHolder(private val binding: ItemCertificateIssuedToBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Captured once when the holder is created, before any bind recolors the view. Resetting
         * to it on each bind keeps a recycled holder from keeping the previous row's pink or
         * green.
         */
        private val defaultValidityColors = binding.tvValidity.textColors

        fun bind(item: CTEmployeeCertificate) {

            binding.model = item

            // A fresh lambda on each bind makes the click report the item currently bound, not the
            // one the holder first showed.
            itemView.setOnClickListener {
                listener?.onItemClicked(item)
            }

            // With no expiry, or one that fails to parse, the validity text shows the layout's
            // default color.
            binding.tvValidity.setTextColor(defaultValidityColors)
            // A null expiry skips the coloring, so the default color set above remains.
            item.expiry?.let { validityDateString ->
                val validityDate = convertUtcStringToDate(validityDateString, "yyyy-MM-dd")
                validityDate?.let { date ->
                    val timeDiff =
                        date.time - Date().time
                    // toDays truncates toward zero. For example, 30.9 days ahead gives 30 (pink),
                    // 31.2 days gives 31 (green), and half a day past expiry gives 0.
                    val dayDiff = TimeUnit.MILLISECONDS.toDays(timeDiff)
                    // Certificates expiring within 30 days are highlighted
                    if (dayDiff <= 30) {
                        binding.tvValidity.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.carminePink
                            )
                        )
                    } else {
                        binding.tvValidity.setTextColor(
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.jungleGreen
                            )
                        )
                    }
                }
            }
        }
    }
}
