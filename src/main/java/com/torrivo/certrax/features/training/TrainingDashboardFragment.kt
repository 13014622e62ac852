/*
 * Shows a status-filtered, searchable and paged list of trainings and opens the training screen to
 * view one or to start a new one. The view model's trainings LiveData drives the adapter and the
 * empty-result label. The Completed and In progress toggles keep their state only in the views'
 * activated flags, and applyFilter copies that state into statusFilter before each fetch. The
 * loadMore flag ties the two ends together: it is set when data arrives and cleared when the
 * scroll listener asks for the next page.
 */
package com.torrivo.certrax.features.training

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.hideBackButton
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.databinding.TrainingDashboardFragmentBinding
import com.torrivo.certrax.features.home.HomeViewModel
import com.torrivo.certrax.features.training.newTraining.TrainingActivity
import com.torrivo.core.models.CTTrainingList

class TrainingDashboardFragment: CTBaseFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so the fragment holds no view hierarchy
     * between those calls.
     */
    private var binding: TrainingDashboardFragmentBinding? = null
    private val dashboardViewModel: TrainingDashboardViewModel by viewModels {
        CTViewModelFactory {
            TrainingDashboardViewModel(requireActivity().application)
        }
    }
    private val adapter =  TrainingsDashboardAdapter()
    /**
     * Stays false until the first emission. The observer sets it to true, and the scroll listener
     * sets it back to false before it requests more, so repeated scroll-state events at the bottom
     * start only one fetch per arrival of data.
     */
    private var loadMore = false

    override fun getViewModel(): CTBaseViewModel {
        return dashboardViewModel
    }

    override fun setupBindingRelations() {
        binding?.model = dashboardViewModel
        binding?.lifecycleOwner = this
    }

    override fun setupObservers() {
        // A null or empty list shows tvNoResult and a non-empty list hides it. The filter handlers
        // null trainings first, so the label shows until the new results are posted.
        dashboardViewModel.trainings.observe(this, Observer {
           loadMore = true
            adapter.submitList(it)
            adapter.notifyDataSetChanged()
            if (it?.size != null) {
                if(it.size > 0) {
                    requireView().findViewById<TextView>(R.id.tvNoResult).visibility = View.GONE
                }
                else{
                    requireView().findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
                }
            }
            else{
                requireView().findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
            }
        })
    }

    override fun onResume() {
        super.onResume()
        (ViewModelProviders.of(activity!!)[HomeViewModel::class.java]).loginCheck()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TrainingDashboardFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rvTrainings).adapter = adapter
        adapter.setItemClickListener(object : TrainingsDashboardAdapter.ItemClickListener{
            override fun onItemClick(item: CTTrainingList) {
                // The bundle keys are how the destination learns the mode, the training and
                // template ids and the trainees. A null template gives a null bunTemplateId.
                findNavController().navigate(R.id.trainingActivity, Bundle().apply {
                    putSerializable("bunTrainingType", TrainingActivity.TrainingType.VIEW_TRAINING)
                    putString("bunTrainingId", item._id)
                    putString("bunTemplateId", item.template?.id)
                    putParcelableArrayList("bunTrainees", ArrayList(item.employees))
                })
            }
        })

        requireView().findViewById<FloatingActionButton>(R.id.fabNewTraining).setOnClickListener {
            // Only the type is passed; a new training has no id or trainees yet.
            findNavController().navigate(R.id.trainingActivity,  bundleOf("bunTrainingType" to TrainingActivity.TrainingType.NEW_TRAINING))
        }

        // Load the next page once the last item is fully visible
        requireView().findViewById<RecyclerView>(R.id.rvTrainings).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The cast requires the RecyclerView to use a LinearLayoutManager. With 20 items,
                // last fully visible position 19 equals 20 - 1, so a fetch is made if loadMore is
                // set. With no items, the NO_POSITION value of -1 also equals 0 - 1.
                val position = (recyclerView.layoutManager as LinearLayoutManager)
                    .findLastCompletelyVisibleItemPosition()
                val numItems = dashboardViewModel.trainings.value?.size ?: 0
                if (position  == numItems - 1 && loadMore) {
                    loadMore = false
                    applyFilter()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvCompleted).setOnClickListener{
            // Tapping a toggle flips it and its label and turns the other one off, so at most one
            // is active. Tapping the active one again leaves none active, which applyFilter treats
            // as both.
            requireView().findViewById<TextView>(R.id.tvCompleted).isActivated = !requireView().findViewById<TextView>(R.id.tvCompleted).isActivated
            requireView().findViewById<TextView>(R.id.tvCompletedLbl).isActivated = !requireView().findViewById<TextView>(R.id.tvCompletedLbl).isActivated
            requireView().findViewById<TextView>(R.id.tvProgress).isActivated = false
            requireView().findViewById<TextView>(R.id.tvProgressLbl).isActivated = false
            // Clearing the list before the new filter is applied keeps old results and their count
            // out of the observer and the scroll check.
            dashboardViewModel.trainings.value = null
            applyFilter()
        }
        requireView().findViewById<TextView>(R.id.tvProgress).setOnClickListener{
            requireView().findViewById<TextView>(R.id.tvProgress).isActivated = !requireView().findViewById<TextView>(R.id.tvProgress).isActivated
            requireView().findViewById<TextView>(R.id.tvProgressLbl).isActivated = !requireView().findViewById<TextView>(R.id.tvProgressLbl).isActivated
            requireView().findViewById<TextView>(R.id.tvCompleted).isActivated = false
            requireView().findViewById<TextView>(R.id.tvCompletedLbl).isActivated = false
            dashboardViewModel.trainings.value = null
            applyFilter()
        }
        requireView().findViewById<TextInputEditText>(R.id.etSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Accepts either a hardware Enter key-down or the IME Done action. Anything else
                // returns false so the system handles it.
                if((event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER) && event.action == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE
                ) {
                    requireView().findViewById<TextInputEditText>(R.id.etSearch).clearFocus()
                    val imm: InputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireView().findViewById<TextInputEditText>(R.id.etSearch).windowToken, 0)
                    dashboardViewModel.trainings.value = null
                    // Calls getAllTrainings without applyFilter, so the search uses the
                    // statusFilter left by the last filter change.
                    dashboardViewModel.getAllTrainings()
                    return true
                }
                return false
            }
        })

        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener{
            requireView().findViewById<TextInputEditText>(R.id.etSearch).clearFocus()
            val imm: InputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireView().findViewById<TextInputEditText>(R.id.etSearch).windowToken, 0)
            dashboardViewModel.trainings.value = null
            // Empties the search text before refetching, so the next query has no text term.
            dashboardViewModel.searchText.value = ""
            dashboardViewModel.getAllTrainings()
        }

        // Each new view starts with In progress selected and Completed off, whatever the user
        // chose before the view was destroyed.
        requireView().findViewById<TextView>(R.id.tvProgress).isActivated = true
        requireView().findViewById<TextView>(R.id.tvProgressLbl).isActivated = true
        requireView().findViewById<TextView>(R.id.tvCompleted).isActivated = false
        requireView().findViewById<TextView>(R.id.tvCompletedLbl).isActivated = false
        dashboardViewModel.trainings.value = null
        applyFilter()

    }


    /**
     * Rebuilds statusFilter from the activated flags on each call. For example, Completed only
     * gives ["END"], In progress only gives ["INPROGRESS"], and neither gives ["END",
     * "INPROGRESS"]. It needs a created view because requireView throws otherwise.
     */
    fun applyFilter() {
        dashboardViewModel.statusFilter.clear()
        if(requireView().findViewById<TextView>(R.id.tvCompleted).isActivated)
            dashboardViewModel.statusFilter.add("END")
        if(requireView().findViewById<TextView>(R.id.tvProgress).isActivated)
            dashboardViewModel.statusFilter.add("INPROGRESS")
        // No status selected means both are shown
        if (!requireView().findViewById<TextView>(R.id.tvCompleted).isActivated && !requireView().findViewById<TextView>(R.id.tvProgress).isActivated) {
            dashboardViewModel.statusFilter.add("END")
            dashboardViewModel.statusFilter.add("INPROGRESS")
        }
        dashboardViewModel.getAllTrainings()
    }

    override fun syncCompleted() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on each start, so the title and hidden back button are set again after other
        // screens change them.
        setActionBarTitle(getString(R.string.training))
        hideBackButton()
    }

}
