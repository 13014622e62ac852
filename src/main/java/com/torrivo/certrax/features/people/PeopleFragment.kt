/*
 * Shows the people screen: a list of employees with their grouped certificates, plus a styled
 * count of active employees. onViewCreated wires the RecyclerView and adapter, and a row tap opens
 * employeeCertificatesFragment with that employee's id. It then calls refreshData, which sets up
 * search, hides the progress bar and starts the view model. setupObservers pushes each
 * employeeList emission into the adapter and renders the count. Confirming a search empties the
 * list and asks the view model to load employees again.
 */
package com.torrivo.certrax.features.people

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.getSpannableString
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.hideBackButton
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.databinding.PeopleFragmentBinding
import com.torrivo.certrax.features.home.HomeViewModel
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee
import kotlinx.android.synthetic.main.people_fragment.*

class PeopleFragment : CTBaseFragment() {

    // Scoped to this fragment and built through CTViewModelFactory with the application, so it
    // survives configuration changes.
    private val peopleViewModel: PeopleViewModel by viewModels {
        CTViewModelFactory { PeopleViewModel(requireActivity().application) }
    }

    // Set true on every list emission and cleared once the last row is fully visible after a
    // scroll state change.
    private var loadMore = false
    private var adapter = PeopleAdapter()
    private var searchText: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = PeopleFragmentBinding.inflate(inflater, container, false)
        binding.vm = peopleViewModel
        // Lets LiveData bound in the layout through vm update with this fragment's lifecycle.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun getViewModel(): CTBaseViewModel {
        return peopleViewModel
    }

    override fun onStart() {
        super.onStart()
        setActionBarTitle(getString(R.string.people))
        hideBackButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvPeople.layoutManager = LinearLayoutManager(requireContext())
        rvPeople.adapter = adapter
        adapter.setItemClickListener(object : PeopleAdapter.ItemClickListener {
            override fun onItemClick(item: EmpCertGroupByEmployee) {
                val bundle = Bundle()
                // The tapped employee's id is passed under the key bunEmployeeId.
                bundle.putString("bunEmployeeId", item.employeeId)
                findNavController().navigate(R.id.employeeCertificatesFragment, bundle)
            }
        })
        rvPeople.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.d("onScrolled", "onScrolled called")
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Returns -1 when no row is completely visible, and a null list gives a size of 0,
                // so the check below compares -1 with -1 and also matches. With 20 employees,
                // position 19 matches 20 - 1.
                val lastCertItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                // Last list item fully visible
                if (lastCertItemPosition == (peopleViewModel.employeeList.value?.size ?: 0) - 1 && loadMore) {
                    loadMore = false
                }
            }
        })
        refreshData()
    }

    private fun setUpSearch() {
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                v: TextView?,
                actionId: Int,
                event: KeyEvent?
            ): Boolean {
                // For a hardware Enter key, only key-down counts. IME actions usually arrive with
                // a null event, where the ?. makes the key test false and only IME_ACTION_DONE
                // matches.
                if ((event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                    etSearch.clearFocus()
                    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(etSearch.windowToken, 0)

                    // Emitting null first makes the observer submit an empty list, so old results
                    // vanish before the reload.
                    peopleViewModel.employeeList.value = null
                    peopleViewModel.getAllEmployeesNew(false)
                    return true
                }
                return false
            }
        })
    }

    override fun setupObservers() {
        peopleViewModel.employeeList.observe(this) {
            loadMore = true
            // submitList(null) clears the adapter, which is how a search shows an empty list while
            // loading.
            adapter.submitList(it)
            adapter.notifyDataSetChanged()
        }

        peopleViewModel.getEmpCount().observe(this) {
            // Passes the count and a label as two parts, each paired by index with a size factor
            // (2.8f, 1f) and a colour.
            tvActiveEmployees.text = getSpannableString(
                arrayOf(it.toString(), "\nActive \nEmployees"),
                arrayOf(2.8f, 1f),
                arrayOf(ContextCompat.getColor(requireContext(), R.color.darkJungleGreen), ContextCompat.getColor(requireContext(), R.color.taupeGrey)),
                arrayOf(1)
            )
        }
    }

    override fun syncFailed() {
    }

    private fun getData() {
        // Only hides the progress bar. Loading itself starts from peopleViewModel.init in
        // refreshData.
        progressBar.hide()
    }

    override fun onResume() {
        super.onResume()
        // Throws if the fragment is not attached, though onResume runs only while it is attached.
        val activity = activity!!
        // Gets the activity-scoped HomeViewModel, shared by fragments of the same activity, not
        // the fragment's PeopleViewModel.
        val peopleViewModel = ViewModelProviders.of(activity).get(HomeViewModel::class.java)
        peopleViewModel.loginCheck()
    }

    override fun setupBindingRelations() {
    }

    // Order is search wiring, then hiding the progress bar, then init on the view model.
    fun refreshData() {
        setUpSearch()
        getData()
        peopleViewModel.init()
    }
}
