/*
 * A list adapter for employee certificates. DiffUtil matches rows by `_id` and compares them with
 * `equals`. Each row is bound through data binding, and the validity text is coloured from the
 * days left until expiry. A tap is passed on to whatever listener was last given to
 * `setItemClickListener`.
 */
package com.torrivo.certrax.features.certificates.issuedCertificates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.convertUtcStringToDate
import com.torrivo.certrax.databinding.ItemEmployeeCertificateByStateBinding
import com.torrivo.core.models.CTEmployeeCertificate
import java.util.Date
import java.util.concurrent.TimeUnit

class EmployeeCertificatesByStateAdapter
    : ListAdapter<CTEmployeeCertificate, EmployeeCertificatesByStateAdapter.ViewHolder>(DIFF_CALLBACK) {

    private var listener : ItemClickListener? = null

    inner class ViewHolder(private val binding: ItemEmployeeCertificateByStateBinding)
        : RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured once when the holder is created, so a recycled row can go back to the layout's
         * own colours.
         */
        private val defaultValidityColors = binding.tvValidity.textColors

        fun bind(item: CTEmployeeCertificate) {
            binding.model = item
            // With no expiry, or one that does not parse, the text shows the layout's default colour.
            binding.tvValidity.setTextColor(defaultValidityColors)
            item.expiry?.let {
                val expiryDate = convertUtcStringToDate(it, "yyyy-MM-dd")
                expiryDate?.let { dt ->
                    val difference = dt.time - Date().time
                    // Truncated toward zero, and negative once the expiry has passed.
                    val days = TimeUnit.MILLISECONDS.toDays(difference)
                    // Thirty days or fewer, including an expiry already past, shows carmine pink;
                    // more than thirty shows jungle green.
                    if(days <= 30) binding.tvValidity.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.carminePink
                        )
                    )
                    else binding.tvValidity.setTextColor(ContextCompat.getColor(itemView.context,
                        R.color.jungleGreen
                    ))
                }
            }
            // The listener is read at click time, so one set after binding still receives the tap.
            itemView.setOnClickListener {
                listener?.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemEmployeeCertificateByStateBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    interface ItemClickListener {
        fun onItemClick(item: CTEmployeeCertificate)
    }

    companion object {
        /**
         * Equal `_id` means the same row, which can then animate as a change. Any difference found
         * by `equals` makes DiffUtil rebind it.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<CTEmployeeCertificate> = object : DiffUtil.ItemCallback<CTEmployeeCertificate>() {
            override fun areItemsTheSame(oldItem: CTEmployeeCertificate, newItem: CTEmployeeCertificate): Boolean {
                return oldItem._id == newItem._id
            }

            override fun areContentsTheSame(oldItem: CTEmployeeCertificate, newItem: CTEmployeeCertificate): Boolean {
                return oldItem == newItem
            }
        }
    }
}
