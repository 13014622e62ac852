/*
 * Shows certificate groups in a RecyclerView and reports taps on rows. Each new list is compared
 * with the old one through DIFF_CALLBACK, so only the rows that changed are redrawn. Each row
 * inflates item_certificate with data binding and sets the item as the binding's model. Taps go to
 * the listener given to setItemClickListener.
 */
package com.torrivo.certrax.features.certificates.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.torrivo.certrax.R
import com.torrivo.certrax.databinding.ItemCertificateBinding
import com.torrivo.core.models.groupBy.EmpCertGroupByCertificate

class CertsByNameAdapter :
    ListAdapter<EmpCertGroupByCertificate, CertsByNameAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * The binding holds all the layout members, thanks to data binding
     */
    inner class ViewHolder(private val binding: ItemCertificateBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(certByName: EmpCertGroupByCertificate) {
            binding.model = certByName
            itemView.setOnClickListener {
                // The listener is read at tap time, so it can be set after rows are bound. Taps
                // made before it is set are dropped by the safe call.
                listener?.onItemClicked(certByName)
            }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<EmpCertGroupByCertificate> =
            object : DiffUtil.ItemCallback<EmpCertGroupByCertificate>() {
                override fun areItemsTheSame(
                    oldItem: EmpCertGroupByCertificate,
                    newItem: EmpCertGroupByCertificate
                ) = oldItem._id == newItem._id

                override fun areContentsTheSame(
                    oldItem: EmpCertGroupByCertificate,
                    newItem: EmpCertGroupByCertificate
                ) = oldItem == newItem
            }
    }

    private var listener: ItemClickListener? = null

    //region RecyclerView Contracts
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: ItemCertificateBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.item_certificate, parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null)
            holder.bind(item)
    }
    //endregion RecyclerView Contracts

    //region Utils
    /**
     * To expose certificate item click to the fragment
     */
    interface ItemClickListener {
        fun onItemClicked(item: EmpCertGroupByCertificate)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }
    //endregion Utils
}
