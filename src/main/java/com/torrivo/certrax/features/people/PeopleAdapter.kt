/*
 * Shows employee groups in a RecyclerView, one data-bound item_people row per element, and
 * forwards row taps to one registered listener. ListAdapter diffs each submitted list against the
 * previous one using DIFF_CALLBACK. Rows keep their identity by employeeId and are rebound only
 * when the model's equals reports a change.
 */
package com.torrivo.certrax.features.people

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import com.torrivo.certrax.databinding.ItemPeopleBinding
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee

class PeopleAdapter : ListAdapter<EmpCertGroupByEmployee, PeopleAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<EmpCertGroupByEmployee> =
            object : DiffUtil.ItemCallback<EmpCertGroupByEmployee>() {
                override fun areItemsTheSame(
                    oldItem: EmpCertGroupByEmployee,
                    newItem: EmpCertGroupByEmployee
                ): Boolean {
                    // Identity is the employeeId alone, so an entry whose other fields changed
                    // under the same id is updated in place rather than removed and reinserted.
                    return oldItem.employeeId == newItem.employeeId
                }

                override fun areContentsTheSame(
                    oldItem: EmpCertGroupByEmployee,
                    newItem: EmpCertGroupByEmployee
                ): Boolean {
                    // Relies on the model's equals, so a new instance that compares equal is not
                    // rebound.
                    return oldItem == newItem
                }
            }
    }

    /**
     * Stays null until setItemClickListener is called, and row taps do nothing until then.
     */
    private var listener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemPeopleBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_people,
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = getItem(position)
        if (model != null) {
            holder.bind(model)
        }
    }

    /**
     * Inner so the click lambda reads the adapter's current listener when tapped, not when the row
     * was bound.
     */
    inner class ViewHolder(private val binding: ItemPeopleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: EmpCertGroupByEmployee) {
            binding.let {
                binding.model = item
                itemView.setOnClickListener { listener?.onItemClick(item) }
            }
        }
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    interface ItemClickListener {
        fun onItemClick(item: EmpCertGroupByEmployee)
    }
}
