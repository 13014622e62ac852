/*
 * Shows a single-choice list of KeyValuePair items, sorted and searchable, whose selection is
 * shared with other screens through an activity-scoped view model. newInstance puts the list and
 * the first selection in the arguments, and the style in a plain field. onViewCreated first loads
 * the saved state, then builds the list and applies the style colours. Typing in the search box
 * filters the list. Done and onStop both write the adapter's selection back into the view model as
 * a SingleSelectState.
 */
package com.torrivo.lavasa.Views.multichoice

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.torrivo.lavasa.Models.RFStyleModel
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFUtils

import java.util.Locale

class RFSingleSelectFragment : BaseFragment(), View.OnClickListener {

    /**
     * Built on first use and sorted by value, ignoring case in the default locale, so "banana" and
     * "Apple" become "Apple", "banana". A missing argument gives an empty list.
     */
    private val data: ArrayList<KeyValuePair> by lazy {
        ArrayList((arguments?.getParcelableArrayList<KeyValuePair>(BUN_DATA)?: arrayListOf())
        .sortedBy { it.value.toLowerCase(Locale.getDefault()) })
    }

    /**
     * Holds the selection as it was on entry or at the last Done. shouldBackPress compares the
     * adapter's selection against it.
     */
    private var selectedData: KeyValuePair? = null

    /**
     * True only when the adapter's selection equals selectedData, meaning no choice has changed
     * since loading or since the last Done.
     */
    override fun shouldBackPress(): Boolean {
        return adapter.selected==selectedData
    }

    /**
     * Lazy, so it is created inside setupList, after newInstance has already set rfStyle.
     */
    private val adapter: SingleSelectAdapter by lazy { SingleSelectAdapter(rfStyle) }
    /**
     * Scoped to the activity, so currentState outlives this fragment and is shared with whatever
     * else in the activity reads it.
     */
    private val viewModel: MultiChoiceViewModel  by lazy {
        ViewModelProviders.of(requireActivity()).get(MultiChoiceViewModel::class.java)
    }
    private var rfStyle : RFStyleModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rflist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupList, because setupList copies selectedData into the adapter.
        loadCurrentState()
        requireView().findViewById<MaterialButton>(R.id.btDone).setOnClickListener(this)
        setupList()
        // White is the default fill, and it is replaced below when the style gives a
        // backgroundColor.
        setBorder(ContextCompat.getColor(requireContext(), R.color.white))

        if (rfStyle!=null&&rfStyle?.backgroundColor!=null){
            requireView().findViewById<ConstraintLayout>(R.id.relativeLayout3).setBackgroundColor(RFUtils.getColor(rfStyle!!.backgroundColor!!))
            setBorder(RFUtils.getColor(rfStyle!!.backgroundColor!!))
        }

        if (rfStyle!=null&&rfStyle?.fontColor!=null){
            requireView().findViewById<TextInputEditText>(R.id.searchBox).setTextColor(RFUtils.getColor(rfStyle!!.fontColor!!))
            requireView().findViewById<TextView>(R.id.tvNoResult).setTextColor(RFUtils.getColor(rfStyle!!.fontColor!!))
            requireView().findViewById<TextInputEditText>(R.id.searchBox).setHintTextColor(RFUtils.getColorWithAlpha(rfStyle!!.fontColor!!))
            requireView().findViewById<ImageView>(R.id.ivSearch).setColorFilter(RFUtils.getColor(rfStyle!!.fontColor!!), PorterDuff.Mode.SRC_IN)
        }

    }

    /**
     * Draws the search box background: a fill of the given colour with a 20px corner radius and a
     * 1px stroke in the accent colour.
     */
    private fun setBorder(color : Int) {
        val shape = GradientDrawable()
        shape.setColor(color);
        val radius = 20
        shape.cornerRadius = radius.toFloat();
        val borderWidth = 1;
        shape.setStroke(borderWidth, ContextCompat.getColor(requireContext(), R.color.colorAccent));
        requireView().findViewById<RelativeLayout>(R.id.searchLayout).background = shape
    }

    /**
     * Throws when the view model has no state or the state is not a SingleSelectState.
     */
    private fun loadCurrentState() {
        (viewModel.currentState ?: throw IllegalStateException(
            "Current State for SingleSelectScreen should be of type SingleSelectState"
        )).also { currentState ->
            if (currentState !is SingleSelectState)
                throw IllegalStateException(
                    "Current State for SingleSelectScreen should be of type SingleSelectState"
                )
            // A selection saved in the state wins. When that is null, the item passed to
            // newInstance is used instead.
            selectedData = currentState.selectedItem ?: arguments?.getParcelable(BUN_SELECTED_ITEM)
        }
    }

    private fun setupList() {
        requireView().findViewById<RecyclerView>(R.id.rvList)
            .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvList)
            .addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.rvList)
            .adapter = adapter
        adapter.selected = selectedData
        adapter.submitList(data)

        requireView().findViewById<TextInputEditText>(R.id.searchBox).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Keep only the items whose value contains the search text, ignoring case
                var updated = ArrayList<KeyValuePair>(data)
                // Starts from a full copy and removes every item that does not match, so the
                // sorted order is kept. An empty query removes nothing, because every string
                // contains "".
                for (k in data) {
                    val text = requireView().findViewById<TextInputEditText>(R.id.searchBox).text?.toString()?.toLowerCase(Locale.getDefault())
                        ?: ""
                    if (!k.value.toLowerCase(Locale.getDefault()).contains(text)) {
                        updated.remove(k)
                    }
                }
                // Keeps the current selection, or restores selectedData if none is set, so the
                // chosen item stays marked even while it is filtered out of view.
                adapter.selected = adapter.selected ?: selectedData
                adapter.submitList(updated)
                // The "no result" text shows only when the filter leaves no items.
                if (updated.size>0){
                    requireView().findViewById<TextView>(R.id.tvNoResult).visibility=View.GONE
                }else{
                    requireView().findViewById<TextView>(R.id.tvNoResult).visibility=View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //ignore
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // ignore
            }
        })
    }

    /**
     * Saves the adapter's selection and keeps the old state's data, so loadCurrentState can
     * restore the choice when the screen comes back.
     */
    override fun onStop() {
        super.onStop()
        (viewModel.currentState ?: error("Current state cannot be null"))
            .also {
                viewModel.currentState = SingleSelectState(it.data, adapter.selected)
            }
    }

    /**
     * Saves the state, then sets selectedData so that shouldBackPress returns true for the back
     * press that follows.
     */
    override fun onClick(view: View) {
        if (view == requireView().findViewById<MaterialButton>(R.id.btDone)) {
            (viewModel.currentState ?: error("Current state cannot be null"))
                .also {
                    viewModel.currentState = SingleSelectState(it.data, adapter.selected)
                }
            selectedData = adapter.selected
            RFUtils.hideKeyboard(requireContext())
            requireActivity().onBackPressed()
        }
    }

    companion object {
        private const val BUN_DATA = "bunData"
        const val BUN_SELECTED_ITEM = "bunSelectedItem"

        /**
         * rfStyle goes into a field rather than the bundle; only the list and the selected item
         * are stored in the arguments.
         */
        fun newInstance(list: ArrayList<KeyValuePair>, selectedItem: KeyValuePair?, rfStyle: RFStyleModel?): RFSingleSelectFragment {
            return RFSingleSelectFragment().apply {
                this.arguments = Bundle().apply {
                    putParcelableArrayList(BUN_DATA, list)
                    putParcelable(BUN_SELECTED_ITEM, selectedItem)
                }
                this.rfStyle = rfStyle
            }
        }
    }
}
