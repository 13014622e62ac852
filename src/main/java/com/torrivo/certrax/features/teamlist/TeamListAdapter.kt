/*
 * Shows the user's teams as a single-choice list, where each row displays the team name, two text
 * fields derived from the name, and a role label taken from userRole. The adapter itself holds the
 * selection as a position and a team. A tap on a row or on its radio button clears the old choice,
 * stores the new one, checks the radio and reports the new position to the TeamSelectionCallback.
 * DiffUtil matches rows by team id and compares their contents by equality.
 */
package com.torrivo.certrax.features.teamlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.getDrawableString
import com.torrivo.certrax.databinding.LayoutTeamListItemBinding
import com.torrivo.core.models.common.CTUserTeam

class TeamListAdapter(private val listener: TeamSelectionCallback) :
    ListAdapter<CTUserTeam, TeamListAdapter.ViewHolder>(
        DIFF_CALLBACK
    ) {
    /**
     * A value of -1 means no row is selected, and clearSelection restores that value.
     */
    private var selectedPosition = -1

    /**
     * Callers can read this value, but it changes only through selectTeam or clearSelection.
     */
    var selectedTeam: CTUserTeam? = null
        private set

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val mBinding = DataBindingUtil.inflate<LayoutTeamListItemBinding>(
            LayoutInflater.from(viewGroup.context),
            R.layout.layout_team_list_item,
            viewGroup,
            false
        )
        return ViewHolder(mBinding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, pos: Int) {
        getItem(pos)?.let { viewHolder.bind(it) }
    }

    inner class ViewHolder(val mBinding: LayoutTeamListItemBinding) :
        RecyclerView.ViewHolder(mBinding.root) {
        fun bind(team: CTUserTeam) {
            mBinding.tvTeamName.text = team.teamDetails?.name
            mBinding.tvTeamIcon.text = team.teamDetails?.name?.getDrawableString()
            mBinding.teamBackground.text = team.teamDetails?.name?.getDrawableString()
            // Known roles map to localized labels. RBA_ADMIN and any other value, including null,
            // give an empty label.
            mBinding.tvName.text = when (team.userRole) {
                OPERATOR -> itemView.context.getString(R.string.operator)
                WEB_ADMIN -> itemView.context.getString(R.string.admin)
                SUPERVISOR -> itemView.context.getString(R.string.supervisor)
                else -> ""
            }
            // Every bind sets the check from selectedPosition, so a recycled view never keeps
            // another row's radio state.
            mBinding.rdSelect.isChecked = adapterPosition != RecyclerView.NO_POSITION &&
                adapterPosition == selectedPosition

            // Both click paths skip the row that is already selected, so tapping it again fires no
            // callbacks.
            itemView.setOnClickListener {
                if (selectedPosition != adapterPosition) {
                    selectTeam(this@TeamListAdapter, this@ViewHolder)
                }
            }

            // The radio button handles its own clicks, so it needs the same handler as the row.
            itemView.findViewById<RadioButton>(R.id.rdSelect)?.setOnClickListener {
                if (selectedPosition != adapterPosition) {
                    selectTeam(this@TeamListAdapter, this@ViewHolder)
                }
            }
        }

        /**
         * The order matters. clearSelection notifies the old row while selectedPosition still
         * holds its index, so that row rebinds unchecked. The new team and position are then
         * stored, and this row is checked directly without a rebind. Example: row 2 is selected
         * and the user taps row 5, so notifyItemChanged(2) runs, selectedPosition becomes 5, and
         * getItemPosition(5) is called.
         */
        private fun selectTeam(adapter: TeamListAdapter, holder: ViewHolder) {
            adapter.clearSelection()
            adapter.listener.onTeamSelected(true)
            adapter.selectedTeam = adapter.getItem(holder.adapterPosition)
            adapter.selectedPosition = adapterPosition
            holder.mBinding.rdSelect.isChecked = true
            adapter.listener.getItemPosition(adapter.selectedPosition)
        }
    }

    /**
     * Only the previous row is redrawn, and nothing is redrawn when no row was selected. No
     * listener is called here.
     */
    fun clearSelection() {
        if (selectedPosition != -1) notifyItemChanged(selectedPosition)
        selectedPosition = -1
        selectedTeam = null
    }

    interface TeamSelectionCallback {
        fun onTeamSelected(iTeamSelected: Boolean)
        fun getItemPosition(tag: Int)
    }

    companion object {
        const val RBA_ADMIN = "rbaAdmin"
        const val OPERATOR = "operator"
        const val SUPERVISOR = "supervisor"
        const val WEB_ADMIN = "webAdmin"
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CTUserTeam>() {
            // Rows count as the same item when their team ids match. Two teams whose details or
            // ids are both null also match.
            override fun areItemsTheSame(oldItem: CTUserTeam, newItem: CTUserTeam) =
                oldItem.teamDetails?.id == newItem.teamDetails?.id

            override fun areContentsTheSame(oldItem: CTUserTeam, newItem: CTUserTeam) = oldItem == newItem
        }
    }
}
