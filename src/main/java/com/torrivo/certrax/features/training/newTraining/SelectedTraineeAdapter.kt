/*
 * Shows the trainees picked for a training as a RecyclerView list in which each ItemEmployee's
 * itemType picks the row layout: type 0 is an employee row and any other type is an "add trainee"
 * row. Employee rows show an initials badge from getDrawableString() and the full name. A click on
 * the add row goes to the listener given to setAddTraineeListener. Rows are diffed by employee id.
 */
package com.torrivo.certrax.features.training.newTraining

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.getDrawableString
import com.torrivo.certrax.common.randomColor
import com.torrivo.core.models.definitions.CTEmployeeDefinition

class SelectedTraineeAdapter :
    ListAdapter<ItemEmployee, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    private var listener: AddTraineeListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 is an employee row, anything else is the "add trainee" row
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_selected_trainee, parent, false)
            EmployeeViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_add_trainee, parent, false)
            AddTraineeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmployeeViewHolder) {
            // Only employee rows read the item; a null employee still binds and leaves both texts
            // null.
            getItem(position)?.let { holder.bind(it.employee) }
        } else if (holder is AddTraineeViewHolder) {
            // The listener is read when the row is clicked, not when it is bound, so a listener
            // set after binding still receives clicks.
            holder.itemView.setOnClickListener {
                listener?.onAddTraineeClicked()
            }
        }
    }

    /**
     * The item's own itemType is passed to onCreateViewHolder as viewType, so the list controls
     * which rows are "add trainee" rows.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).itemType
    }

    fun setAddTraineeListener(listener: AddTraineeListener) {
        this.listener = listener
    }

    inner class EmployeeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(employee: CTEmployeeDefinition?) {
            itemView.findViewById<TextView>(R.id.tvEmployee).apply {
                // The badge text stays null unless both the employee and its name are non-null;
                // otherwise it holds getDrawableString() of the name.
                this.text = employee?.takeIf { employee.name != null }?.let { employee.name?.getDrawableString() }
                this.backgroundTintList = ColorStateList.valueOf(randomColor())
            }
            itemView.findViewById<TextView>(R.id.tvEmployeeName).apply {
                this.text = employee?.name
            }
        }
    }

    inner class AddTraineeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface AddTraineeListener {
        fun onAddTraineeClicked()
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ItemEmployee>() {
            override fun areItemsTheSame(oldItem: ItemEmployee, newItem: ItemEmployee): Boolean {
                // Two items whose employee is null both give a null id, so null == null treats
                // them as the same item, for example two add rows.
                return oldItem.employee?.id == newItem.employee?.id
            }

            override fun areContentsTheSame(oldItem: ItemEmployee, newItem: ItemEmployee): Boolean {
                // Content changes are found through ItemEmployee's own equals.
                return oldItem == newItem
            }
        }
    }
}
