/*
 * Shows a sorted, searchable list of key-value pairs and lets the user pick one, using
 * SingleSelectAdapter for the rows and an activity-scoped MultiChoiceViewModel for state. When the
 * view is created, it restores the selection from the view model state, falling back to the
 * arguments. It then builds the list and applies the optional style colours. Each edit to the
 * search box submits a filtered copy of the sorted list and keeps the current pick. On stop and on
 * Done, the full list and the pick are written back to the view model as a SingleSelectState;
 * newInstance supplies the arguments and style.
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

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.torrivo.lavasa.Models.RFStyleModel
import com.torrivo.lavasa.R
import com.torrivo.lavasa.RFUtils

import kotlinx.android.synthetic.main.fragment_rflist.*

import java.util.Locale

class RFSingleSelectRatingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Sorted once on first access, ascending by value in plain String order, so the sort is
     * case-sensitive: "Zeta" comes before "apple". Missing arguments give an empty list. Each
     * filter and each saved state starts from this sorted copy.
     */
    private val data: ArrayList<KeyValuePair> by lazy {
        val list = arguments?.getParcelableArrayList<KeyValuePair>(BUN_DATA) ?: arrayListOf()
        val icComparator = compareBy<KeyValuePair> {
            it.value
        }
        arrayListOf<KeyValuePair>().apply {
            addAll(list.sortedWith(icComparator))
        }
    }
    /**
     * Set only by newInstance, and read when the lazy adapter is first built in setupList and in
     * onViewCreated.
     */
    private var rfStyle : RFStyleModel? =null
    private val adapter: SingleSelectAdapter by lazy { SingleSelectAdapter(rfStyle) }

    /**
     * The last confirmed pick, taken from view model state or the arguments; shouldBackPress
     * compares adapter.selected against it.
     */
    private var selectedData: KeyValuePair? = null
    /**
     * Scoped to the activity, so the state outlives this fragment and is shared with anything else
     * in the activity that requests this view model.
     */
    private val viewModel: MultiChoiceViewModel by lazy {
        ViewModelProviders.of(requireActivity())
            .get(MultiChoiceViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rflist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupList, which hands selectedData to the adapter.
        loadCurrentState()
        btDone.setOnClickListener(this)
        setupList()
        // White fill first; it is replaced below when the style has a background colour.
        setBorder(ContextCompat.getColor(requireContext(),R.color.white))
        rfStyle?.let {

         it.backgroundColor?.let{
             relativeLayout3.setBackgroundColor(RFUtils.getColor(it))
             setBorder(RFUtils.getColor(it))
         }
         it.fontColor?.let {
             searchBox.setTextColor(RFUtils.getColor(it))
             tvNoResult.setTextColor(RFUtils.getColor(it))
             searchBox.setHintTextColor(RFUtils.getColorWithAlpha(it))
             ivSearch.setColorFilter(RFUtils.getColor(it), PorterDuff.Mode.SRC_IN)

         }

        }

    }
    /**
     * The fill colour comes from the caller, while the 1 px stroke always uses the accent colour
     * and the corners use a 20 px radius.
     */
    private fun setBorder(bgColor : Int){
        val shape = GradientDrawable()
        shape.setColor(bgColor)
        shape.cornerRadius = 20F
        shape.setStroke(1, ContextCompat.getColor(requireContext(),R.color.colorAccent))
        searchLayout.background = shape
    }

    private fun loadCurrentState() {
        val state = viewModel.currentState
        // Throws IllegalStateException for a null state or any other state type, so a
        // SingleSelectState must be in the view model before this view is created.
        check(state is SingleSelectState) { "Current State for SingleSelectScreen should be of type SingleSelectState" }
        // A pick saved in the view model wins over the one passed in the arguments.
        this.selectedData = state.selectedItem ?: arguments?.getParcelable(BUN_SELECTED_ITEM)
    }

    private fun setupList() {
        rvList.layoutManager = LinearLayoutManager(requireContext())
        rvList.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        rvList.adapter = adapter
        // Set before submitList so the first bind can check the matching radio button.
        adapter.selected = selectedData
        adapter.submitList(data)
        searchBox.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Rebuilds from the full sorted list on every change and drops items whose lowercased
            // value does not contain the lowercased query; for example, the query "ap" keeps
            // "Apple" and "Grape" but drops "Pear".
            override fun afterTextChanged(s: Editable) {
                var listToShow = arrayListOf<KeyValuePair>()
                listToShow.addAll(data)
                for (item in data) {
                    if (searchBox.text != null && !item.value.lowercase(Locale.getDefault())
                            .contains(searchBox?.text.toString().lowercase(Locale.getDefault()))
                    ) {
                        listToShow.remove(item)
                    }
                }
                // Keeps any pick already made in the adapter; if there is none, falls back to the
                // confirmed one.
                adapter.selected = adapter.selected ?: selectedData
                adapter.submitList(listToShow)

                // The no-result label shows only when nothing matches.
                if (listToShow.size > 0)
                    tvNoResult.visibility = View.GONE
                else
                    tvNoResult.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Saves the full list (not the filtered one) and the current pick, so loadCurrentState can
     * restore them when the view is recreated.
     */
    override fun onStop() {
        super.onStop()
        // checkNotNull throws if the state was cleared; otherwise the old state is simply
        // replaced.
        viewModel.currentState = checkNotNull(viewModel.currentState) { "Current state cannot be null" }.run {
            SingleSelectState(data, adapter.selected)
        }
    }

    override fun onClick(view: View) {
        when (view) {
            btDone -> {
                viewModel.currentState = checkNotNull(viewModel.currentState) { "Current state cannot be null" }.run {
                    SingleSelectState(data, adapter.selected)
                }
                // Updated before going back so that shouldBackPress from then on sees the pick as
                // unchanged.
                selectedData = adapter.selected
                RFUtils.hideKeyboard(requireContext())
                requireActivity().onBackPressed()
            }
        }
    }

    /**
     * True only when the adapter's pick equals the confirmed one by KeyValuePair equality; it is
     * also true when both are null.
     */
    override fun shouldBackPress(): Boolean {
        return adapter.selected == selectedData
    }

    companion object {
        private const val BUN_DATA = "bunData"
        const val BUN_SELECTED_ITEM = "bunSelectedItem"
        /**
         * The data and selection go into the arguments bundle, while the style is kept in a field.
         */
        fun newInstance(
            data: java.util.ArrayList<KeyValuePair>,
            selectedItem: KeyValuePair?,
            rfStyle : RFStyleModel?
        ): RFSingleSelectRatingFragment {
            val fragment = RFSingleSelectRatingFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList(BUN_DATA, data)
                putParcelable(BUN_SELECTED_ITEM, selectedItem)
            }
            fragment.rfStyle = rfStyle
            return fragment
        }
    }
}
