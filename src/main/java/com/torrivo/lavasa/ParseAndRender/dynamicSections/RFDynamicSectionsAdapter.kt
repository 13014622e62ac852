/*
 * Shows each section of a page as a collapsible row in a RecyclerView and keeps one RFSubSection
 * per section id in a cache, so rebinding an id already seen refreshes its fields instead of
 * creating a new one. submitList drops cached entries whose ids are gone and hides the list when
 * it is null or empty. onBindViewHolder hands the holder's container to the root page before
 * creating or refreshing the subsection, so that order must be kept. Holders slide their container
 * open or shut on the attached RecyclerView and pass edit and delete taps, with the adapter
 * position, to the listener.
 */
package com.torrivo.lavasa.ParseAndRender.dynamicSections

import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.torrivo.lavasa.Controller.RFController
import com.torrivo.lavasa.Models.RFSectionModel
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFUtils
import com.torrivo.lavasa.Views.RFPage

/**
 * This adapter is used to populate the list of sections for a page
 */
class RFDynamicSectionsAdapter(
    private var controller: RFController,
    private var rootPage: RFPage,
    private val isPreviewMode: Boolean
) :
    ListAdapter<RFSectionModel, RFDynamicSectionsAdapter.SubSectionViewHolder>(DIFF_CALLBACK) {

    /**
     * Stays null until setSubSectionListener is called, and edit and delete taps do nothing until
     * then.
     */
    private var listener: SubSectionListener? = null
    /**
     * Set in onAttachedToRecyclerView; while it is null, visibility changes and toggle animations
     * are skipped.
     */
    private var rv: RecyclerView? = null
    // Cache for subsections
    private val sectionViews = ArrayMap<String, RFSubSection>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubSectionViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_subsection, parent, false)
        return SubSectionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SubSectionViewHolder, position: Int) {
        val model = getItem(position)

        model?.let {
            rootPage.setSectionsContainer(holder.container)
            // On a cache miss the container is emptied and a new subsection is built. On a hit,
            // only refreshFields runs with the new model, and the container is not cleared.
            if (sectionViews[model.id] == null) {
                holder.container?.removeAllViews()
                sectionViews[model.id] = RFSubSection(controller, model)
            } else {
                sectionViews[model.id]?.refreshFields(model)
            }
            holder.bind(model)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        rv = recyclerView
    }

    /**
     * For a null list the RecyclerView is hidden and the whole cache is cleared. Otherwise cached
     * ids missing from the list are evicted. For example, a cache of a, b and c with a list of a
     * and c removes b.
     */
    override fun submitList(list: List<RFSectionModel>?) {
        if (list == null) {
            rv?.visibility = View.GONE
            sectionViews.clear()
            super.submitList(list)
        } else {
            val currentKeys = sectionViews.keys.toList()
            val oldKeys = currentKeys.filter {
                it !in list.map { sec -> sec.id }
            }

            sectionViews.removeAll(oldKeys)

            if (list.isEmpty()) {
                rv?.visibility = View.GONE
            } else {
                rv?.visibility = View.VISIBLE
            }
            // A fresh ArrayList is passed because ListAdapter ignores a submit of the same list
            // instance it already holds, so an in-place edit of the caller's list would otherwise
            // not be diffed.
            super.submitList(ArrayList(list))
        }
    }

    fun setSubSectionListener(listener: SubSectionListener) {
        this.listener = listener;
    }

    interface SubSectionListener {
        fun onDelete(index: Int)
        fun onEdit(index: Int)
    }

    inner class SubSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        var container: LinearLayout? = itemView.findViewById(R.id.subSectionLayout)
        var sectionTitleLayout: ConstraintLayout? =
            itemView.findViewById(R.id.sectionTitleLayout)
        private val tvTitle: TextView? = itemView.findViewById(R.id.tv_section_name)
        private val ivExpandCollapse: ImageView? = itemView.findViewById(R.id.ivExpandCollapse)
        private val ivDeleteSection: ImageView? = itemView.findViewById(R.id.ivDeleteSection)
        private val ivEditSection: ImageView? = itemView.findViewById(R.id.ivEditSection)

        /**
         * A click on the title row toggles the group. In preview mode the delete and edit icons
         * are hidden.
         */
        fun bind(sectionModel: RFSectionModel) {
            setSectionTitle(sectionModel.name)
            ivExpandCollapse?.visibility = View.VISIBLE
            sectionTitleLayout?.setOnClickListener(this)
            container?.setBackgroundResource(R.drawable.subsection_bg)

            if (isPreviewMode) {
                ivDeleteSection?.visibility = View.GONE
                ivEditSection?.visibility = View.GONE
            }
        }

        /**
         * Sets the passed section title for this group
         */
        private fun setSectionTitle(title: String) {
            // A title containing "defaultSection" anywhere is shown as blank text.
            if (title.contains("defaultSection")) {
                tvTitle?.text = null
            } else {
                tvTitle?.text = title
            }
            ivDeleteSection?.setOnClickListener(this)
            ivEditSection?.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            RFUtils.hideKeyboard(v?.context)
            when (v) {
                sectionTitleLayout -> {
                    toggleGroup()
                }
                ivEditSection -> {
                    listener?.onEdit(adapterPosition)
                }
                ivDeleteSection -> {
                    listener?.onDelete(adapterPosition)
                }
            }
        }

        /**
         * Toggles the expanded/collapsed state of the group view
         */
        private fun toggleGroup() {
            // If the container is visible it becomes GONE and the arrow rotates to 0. If it is
            // hidden it becomes VISIBLE and the arrow rotates to -180.
            val isVisible = container?.visibility == View.VISIBLE

            container?.visibility =
                if (isVisible) View.GONE else View.VISIBLE

            ivExpandCollapse?.rotation =
                if (isVisible) 0f else -180f

            val transition = Slide()
            // The title click listener is removed when the slide starts and put back when it ends,
            // so repeated taps cannot start another toggle while one is animating.
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    sectionTitleLayout?.setOnClickListener(null)
                }

                override fun onTransitionEnd(transition: Transition) {
                    sectionTitleLayout?.setOnClickListener(this@SubSectionViewHolder)
                }

                override fun onTransitionCancel(transition: Transition) {}

                override fun onTransitionPause(transition: Transition) {}

                override fun onTransitionResume(transition: Transition) {}
            })
            // The animation is applied to the whole RecyclerView, so neighbouring rows move with
            // it. If rv is null the visibility change still happens, just without animation.
            rv?.let {
                TransitionManager.beginDelayedTransition(
                    it as ViewGroup,
                    transition
                )
            }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<RFSectionModel> = object : DiffUtil.ItemCallback<RFSectionModel>() {
            // Items match only when both id and name are equal, so a renamed section is treated as
            // a removal plus an insertion rather than a change.
            override fun areItemsTheSame(
                oldItem: RFSectionModel,
                newItem: RFSectionModel
            ) = oldItem.id == newItem.id && oldItem.name == newItem.name

            // Contents compare the fields with ==, so a change in fields alone rebinds the row,
            // and that reaches refreshFields for a cached id.
            override fun areContentsTheSame(
                oldItem: RFSectionModel,
                newItem: RFSectionModel
            ) = oldItem.id == newItem.id && oldItem.fields == newItem.fields
        }
    }
}
