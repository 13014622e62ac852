/*
 * Lists employees to choose as trainees and tracks which rows are checked, with a click toggling
 * an employee's checked state. When the classroom type is "MULTI", any number can be checked; any
 * other type keeps at most one checked by clearing the others first. getSelectedItems reads the
 * result back, and setSelectedItems adds employees to it ahead of time.
 */
package com.torrivo.certrax.features.training.newTraining.chooseTrainee

import android.content.res.ColorStateList
import android.util.ArrayMap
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

class ChooseTraineeAdapter :
    ListAdapter<CTEmployeeDefinition, ChooseTraineeAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Keys are found by CTEmployeeDefinition equality, and unchecked employees stay in the map
     * with false rather than being removed.
     */
    private val selectedItems = ArrayMap<CTEmployeeDefinition, Boolean>()
    /**
     * Compared ignoring case in bind; any value other than "MULTI" turns on single selection.
     */
    private var classRoomType: String = "MULTI"

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CTEmployeeDefinition>() {
            override fun areItemsTheSame(
                oldItem: CTEmployeeDefinition,
                newItem: CTEmployeeDefinition
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: CTEmployeeDefinition,
                newItem: CTEmployeeDefinition
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_employee, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { item -> holder.bind(item) }
    }

    fun getSelectedItems(): List<CTEmployeeDefinition> {
        // The result follows ArrayMap's internal key order, not the order of the displayed list.
        return selectedItems.filter { it.value }.keys.toList() // checked elements
    }

    fun setClassRoomType(classRoomType: String) {
        this.classRoomType = classRoomType
    }

    fun setSelectedItems(selectedItems: List<CTEmployeeDefinition>) {
        // Only marks employees as checked and never clears existing entries, so earlier choices
        // remain.
        selectedItems.forEach { this.selectedItems[it] = true }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvEmployeeName = itemView.findViewById<TextView>(R.id.tvEmployeeName)
        private val tvEmployeePic = itemView.findViewById<TextView>(R.id.tvEmployeePic)
        fun bind(employee: CTEmployeeDefinition) {
            tvEmployeeName.text = employee.name
            itemView.setOnClickListener {
                // In single mode, with A checked, tapping B sets A to false and then flips B from
                // absent to true; tapping B again leaves nothing checked.
                if (!classRoomType.equals("MULTI", true)) {
                    resetPreviouslySelectedItems(employee)
                }
                selectedItems[employee] = selectedItems[employee] != true
                // Only the tapped row is refreshed here, since in single mode
                // resetPreviouslySelectedItems has already redrawn the others.
                tvEmployeeName.isSelected = selectedItems[employee] == true
            }
            // Holders are reused when scrolling, so the checked state is reapplied from the map on
            // every bind.
            tvEmployeeName.isSelected = selectedItems[employee] == true
            tvEmployeePic.text = (employee.name)?.getDrawableString()
            tvEmployeePic.backgroundTintList = ColorStateList.valueOf(randomColor())
        }
    }

    /**
     * Writes false to every key except the given employee, which keeps its value for the caller to
     * toggle. It then redraws all rows so that cleared rows lose their highlight. Updating
     * existing keys does not change the map's size, so the loop bound stays valid.
     */
    fun resetPreviouslySelectedItems(employee: CTEmployeeDefinition) {
        for (index in 0 until selectedItems.entries.size) {
            if (selectedItems.entries.elementAt(index).key != employee) {
                selectedItems[selectedItems.entries.elementAt(index).key] = false
            }
        }
        notifyDataSetChanged()
    }
}
