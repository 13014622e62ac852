/*
 * Shows a searchable list of key-value items, sorted by value, in which several items can be
 * selected, with colours taken from an optional style model. newInstance puts the items and the
 * starting selection into the arguments bundle. onViewCreated takes the selection from the
 * activity-scoped view model's state, or from the bundle if that has none, then sets up the
 * adapter and the search box. Typing filters items by value, ignoring case, and resubmits the list
 * while keeping the adapter's selection. On stop, or when Done is tapped, the selection is written
 * back into the shared view model state, and Done then hides the keyboard and navigates back.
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

class RFMultiSelectFragment : BaseFragment(), View.OnClickListener {
  /*
  initial data
   */
  private val data: ArrayList<KeyValuePair> by lazy {
    // Sorting ignores case under the default locale, so "beta", "Alpha" becomes "Alpha", "beta".
    // If the argument is missing, the list is empty.
    val list = arguments?.getParcelableArrayList<KeyValuePair>(BUN_DATA)?.sortedBy { it.value.toLowerCase(Locale.getDefault()) } ?: arrayListOf()
    ArrayList(list)
  }

  /**
   * The adapter is built lazily on first use in setupList, so it receives whatever rfStyle holds
   * at that moment; assigning the field later does not change it.
   */
  private val adapter: MultiSelectAdapter by lazy { MultiSelectAdapter(rfStyle) }
  /**
   * Holds the last confirmed selection, and shouldBackPress compares the adapter's live selection
   * against it.
   */
  private var selectedItems = mutableSetOf<KeyValuePair>()
  /**
   * Only newInstance sets this; it is not written to the arguments bundle.
   */
  private var rfStyle: RFStyleModel? = null

  /**
   * @see MultiChoiceViewModel
   */
  private val viewModel: MultiChoiceViewModel by lazy { ViewModelProviders.of(requireActivity()).get(MultiChoiceViewModel::class.java) }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_multiselect_rflist, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // This has to run before setupList, which passes selectedItems to the adapter.
    loadCurrentState()
    requireView().findViewById<MaterialButton>(R.id.btDone).setOnClickListener(this)
    setupList()

    // The search container starts white and is repainted below when the style has a background
    // colour, so it matches the screen.
    setBorder(requireContext().getColor(R.color.white))

    if (rfStyle != null) {
      if (rfStyle!!.backgroundColor != null) {
        requireView().findViewById<ConstraintLayout>(R.id.relativeLayout2).setBackgroundColor(RFUtils.getColor(rfStyle!!.backgroundColor!!))
        setBorder(RFUtils.getColor(rfStyle!!.backgroundColor!!))
      }
      if (rfStyle!!.fontColor != null) {
        requireView().findViewById<TextInputEditText>(R.id.searchBox).setTextColor(RFUtils.getColor(rfStyle!!.fontColor!!))
        requireView().findViewById<TextView>(R.id.tvNoResult).setTextColor(RFUtils.getColor(rfStyle!!.fontColor!!))
        requireView().findViewById<TextInputEditText>(R.id.searchBox).setHintTextColor(RFUtils.getColorWithAlpha(rfStyle!!.fontColor!!))
        requireView().findViewById<ImageView>(R.id.ivSearch).setColorFilter(RFUtils.getColor(rfStyle!!.fontColor!!), PorterDuff.Mode.SRC_IN)
      }
    }
  }

  /**
   * Fills a shape with rounded corners (radius 20) in the given colour, outlined by a 1-pixel
   * stroke in the accent colour.
   */
  private fun setBorder(bgColor: Int) {
    var drawable = GradientDrawable()
//drawable shape
    drawable.setColor(bgColor)
    drawable.cornerRadius = 20f;
//border
    drawable.setStroke(1, requireContext().getColor(R.color.colorAccent));
    requireView().findViewById<RelativeLayout>(R.id.searchLayout).background = drawable;
  }

  private fun loadCurrentState() {
    val state = viewModel.currentState
    if (state is MultiSelectState) {
      // The view model's saved selection wins, then the bundle's starting selection, and otherwise
      // the selection is empty.
      selectedItems = state.selectedItems?.toMutableSet()
          ?: arguments?.getParcelableArrayList<KeyValuePair>(BUN_SELECTED_ITEMS)?.toMutableSet()
              ?: mutableSetOf()

    } else {
      // The host must put a MultiSelectState into the view model before this view is created.
      throw IllegalStateException("Current State for MultiSelectScreen should be of type MultiSelectState")
    }
  }


  override fun onStop() {
    super.onStop()
    if (viewModel.currentState == null) {
      throw IllegalStateException("Current state cannot be null")
    }
    // Keeps the existing item data and stores the adapter's live selection, so that
    // loadCurrentState can bring it back.
    viewModel.currentState = MultiSelectState(items = viewModel.currentState!!.data, adapter.getSelectedItems())
  }

  private fun setupList() {
    requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(requireContext())
    requireView().findViewById<RecyclerView>(R.id.rvList).addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
    requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter
    // The adapter gets a new HashSet rather than the selectedItems object itself.
    adapter.setSelectedItems(selectedItems.toHashSet())
    data.toList()
    adapter.submitList(data)
    requireView().findViewById<TextInputEditText>(R.id.searchBox).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        // Starts from every item and removes each one whose value does not contain the query. For
        // example, the query "al" keeps "Alpha" and drops "beta", and an empty query keeps
        // everything.
        var copyData: ArrayList<KeyValuePair> = ArrayList(data)
        data.forEach {
          if (requireView().findViewById<TextInputEditText>(R.id.searchBox).getText() != null) {
            val query = requireView().findViewById<TextInputEditText>(R.id.searchBox).getText().toString()
            if (!(it.value.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())))) {
              copyData.remove(it)
            }
          }
        }
        // The current selection is set again before the filtered list is submitted, so checked
        // items stay checked through filtering.
        adapter.setSelectedItems(adapter.getSelectedItems().toHashSet())
        adapter.submitList(copyData)
        // The no-result label is visible only when the filter leaves no items.
        if (copyData.size > 0) {
          requireView().findViewById<TextView>(R.id.tvNoResult).visibility = View.GONE
        } else {
          requireView().findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
        }


      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

      }


      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

      }

    })
  }

  override fun onClick(view: View) {
    when (view) {
      // The clicked view is matched against the Done button found in the current view.
      requireView().findViewById<MaterialButton>(R.id.btDone) -> {
        if (viewModel.currentState == null) {
          throw IllegalStateException("Current state cannot be null")
        }
        viewModel.currentState = MultiSelectState(items = viewModel.currentState!!.data, adapter.getSelectedItems())
        // Updating the snapshot makes shouldBackPress return true for the back navigation that
        // follows.
        selectedItems = adapter.getSelectedItems().toMutableSet()
        RFUtils.hideKeyboard(requireContext())
        requireActivity().onBackPressed()
      }
    }
  }

  /**
   * This is true only when the live selection equals the last confirmed one, meaning nothing has
   * changed since then.
   */
  override fun shouldBackPress(): Boolean {
    return adapter.getSelectedItems() == selectedItems
  }

  companion object {
    private const val BUN_DATA = "bunData"
    private const val BUN_SELECTED_ITEMS = "bunSelectedItems"
    /**
     * The selection is turned into an ArrayList for the bundle, while rfStyle goes straight into
     * the field.
     */
    fun newInstance(data: ArrayList<KeyValuePair>, selectedItems: Set<KeyValuePair>, rfStyle: RFStyleModel?): RFMultiSelectFragment {
      val fragment = RFMultiSelectFragment()
      val bun = Bundle()
      bun.putParcelableArrayList(BUN_DATA, data)
      bun.putParcelableArrayList(BUN_SELECTED_ITEMS, ArrayList(selectedItems))
      fragment.arguments = bun
      fragment.rfStyle = rfStyle
      return fragment
    }
  }
}
