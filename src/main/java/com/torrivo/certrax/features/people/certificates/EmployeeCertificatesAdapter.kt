/*
 * Shows a list of employee certificates in a RecyclerView and colours each item's validity text by
 * how close its expiry is. `ListAdapter` with `DIFF_CALLBACK` computes the changes when a new list
 * is submitted, matching items by `_id` and then comparing them with `equals`. Each `ViewHolder`
 * binds its model through data binding, resets the validity colour, and forwards item clicks to an
 * optional listener set with `setItemClickListener`.
 */
package com.torrivo.certrax.features.people.certificates

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.convertUtcStringToDate
import com.torrivo.certrax.databinding.ItemEmployeeCertificateBinding
import com.torrivo.core.models.CTEmployeeCertificate
import java.util.Date
import java.util.concurrent.TimeUnit

class EmployeeCertificatesAdapter : ListAdapter<CTEmployeeCertificate,
        EmployeeCertificatesAdapter.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CTEmployeeCertificate>() {
            override fun areItemsTheSame(
                oldItem: CTEmployeeCertificate,
                newItem: CTEmployeeCertificate
            ): Boolean {
                // Identity is the `_id`, so an edited certificate with the same id is updated in
                // place rather than removed and re-inserted.
                return oldItem._id == newItem._id
            }

            override fun areContentsTheSame(
                oldItem: CTEmployeeCertificate,
                newItem: CTEmployeeCertificate
            ): Boolean {
                // Called only for pairs whose ids match, and relies on
                // `CTEmployeeCertificate.equals` to detect changed content.
                return oldItem == newItem
            }
        }
    }

    private var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_employee_certificate, parent, false
            ) as ItemEmployeeCertificateBinding
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    inner class ViewHolder(private val binding: ItemEmployeeCertificateBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The layout's original colour list is captured once, before any bind changes it, so that
         * later binds can restore it.
         */
        private val defaultValidityColors = binding.tvValidity.textColors

        fun bind(item: CTEmployeeCertificate) {
            binding.model = item
            // The validity color is set only when expiry is present and parses as yyyy-MM-dd;
            // otherwise the layout's default color is kept.
            binding.tvValidity.setTextColor(defaultValidityColors)
            item.expiry?.let {
                convertUtcStringToDate(it, "yyyy-MM-dd")?.let { date ->
                    // Certificates expiring within 30 days are highlighted
                    val diff = date.time - Date().time
                    // `toDays` truncates toward zero, so 30.9 days left counts as 30 and turns
                    // pink, while 31.5 counts as 31 and stays green; an expiry already past gives
                    // a negative count and is also pink.
                    if (TimeUnit.MILLISECONDS.toDays(diff) <= 30) {
                        binding.tvValidity.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.carminePink)
                        )
                    } else {
                        binding.tvValidity.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.jungleGreen)
                        )
                    }
                }
            }

            // The listener is re-set on each bind so it captures the current item, and it is read
            // at click time, so it can be set after binding; with no listener, clicks are ignored.
            itemView.setOnClickListener {
                listener?.onItemClick(item)
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    interface ItemClickListener {
        fun onItemClick(item: CTEmployeeCertificate)
    }
}
