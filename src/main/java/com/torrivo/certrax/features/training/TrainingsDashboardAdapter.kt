/*
 * Renders training records as rows built from the item_training layout and forwards row clicks to
 * a listener. DIFF_CALLBACK lets the ListAdapter diff submitted lists. A matching _id marks the
 * same item, and equality decides whether that row is rebound. Each bind fills the trainee
 * summary, template name, status text and an employee badge with a tint.
 */
package com.torrivo.certrax.features.training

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
import com.torrivo.core.models.CTTrainingList

class TrainingsDashboardAdapter :
    ListAdapter<CTTrainingList, TrainingsDashboardAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Null until setItemClickListener is called, and clicks are ignored until then; it is read at
     * click time, so setting it later also covers rows already bound.
     */
    private var listener: ItemClickListener? = null

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CTTrainingList>() {
            override fun areItemsTheSame(oldItem: CTTrainingList, newItem: CTTrainingList): Boolean {
                return oldItem._id == newItem._id
            }

            override fun areContentsTheSame(oldItem: CTTrainingList, newItem: CTTrainingList): Boolean {
                // Relies on CTTrainingList's equals, so any difference it detects triggers a
                // rebind.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_training, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let(holder::bind)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up on the first bind and then reused while the holder is recycled.
         */
        private val tvTraineeNames: TextView by lazy {
            itemView.findViewById(R.id.tvTraineeNames)
        }
        private val tvTrainingName: TextView by lazy {
            itemView.findViewById(R.id.tvTrainingName)
        }
        private val tvTrainingStatus: TextView by lazy {
            itemView.findViewById(R.id.tvTrainingStatus)
        }
        private val tvEmployee: TextView by lazy {
            itemView.findViewById(R.id.tvEmployee)
        }

        fun bind(training: CTTrainingList) {
            // With 3 employees this shows the first name followed by " & 2 more", with one it
            // shows just that name, and with none it shows "N.A".
            this.tvTraineeNames.text = if (training.employees.size > 1) {
                training.employees.first().name + " & ${training.employees.size - 1} more"
            } else {
                if (training.employees.isNotEmpty()) training.employees.first().name else "N.A"
            }
            this.tvTrainingName.text = training.template?.name
            // Only "END" shows as completed, and any other status, including null, shows as in
            // progress.
            this.tvTrainingStatus.text =
                if (training.status == "END") itemView.context.getString(R.string.completed) else itemView.context.getString(
                    R.string.in_progress
                )
            this.tvEmployee.text =
                if (training.employees.isNotEmpty()) training.employees.first().name.getDrawableString() else "N.A"
            // A new tint is chosen on every bind, so a row's badge color can change when it is
            // rebound.
            this.tvEmployee.backgroundTintList = ColorStateList.valueOf(randomColor())
            // The click handler is replaced on each bind, so a click reports the training
            // currently shown in that row.
            this.itemView.setOnClickListener {
                listener?.onItemClick(training)
            }
        }
    }

    interface ItemClickListener {
        fun onItemClick(item: CTTrainingList)
    }
}
