/*
 * Lists the safety data sheets for one tag, or for all files, picked on the previous screen.
 * onViewCreated copies the tag and all-files flag from the arguments into the view model and then
 * asks it to load. The observer set up in setupObservers fills the adapter when data arrives.
 * Tapping a row hands that row's file name to the view model for PDF validation.
 */
package com.torrivo.certrax.features.sdsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.show
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.features.home.HomeViewModel
import kotlinx.android.synthetic.main.sds_details_fragment.*

class SDSDetailsFragment : CTBaseFragment(){
    // Scoped to this fragment, so each details screen gets its own instance, built by the factory
    // with the application context.
    private val detailsViewModel : SdsDetailsViewModel by viewModels {
        CTViewModelFactory { SdsDetailsViewModel(requireActivity().application) }
    }
    private val adapter by lazy { SdsDetailsAdapter() }

    override fun getViewModel(): CTBaseViewModel = detailsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sds_details_fragment, container, false)
    }

    override fun setupObservers() {
        // A null or empty list shows the tvNoFiles message and hides the list. The progress bar is
        // hidden in both cases, so it also clears when nothing is found.
        detailsViewModel.datasheets.observe(this, Observer {
            adapter.submitList(it)
            if(it.isNullOrEmpty()){
                tvNoFiles.show()
                rvFiles.hide()
            }else{
                tvNoFiles.hide()
                rvFiles.show()
            }
            progressBar.hide()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both argument values are set before the load call below, so the view model already holds
        // them when getDataSheetsofTeam runs.
        arguments?.getString(BUN_TAG)?.let {
            setActionBarTitle(it)
            detailsViewModel.selectedTag = it
        }
        // getBoolean gives false when the key is absent, so the safe call only skips this when
        // there are no arguments at all.
        arguments?.getBoolean(BUN_ALL_FILES)?.let {
            detailsViewModel.isAllFiles = it
        }

        rvFiles.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvFiles.adapter = adapter

        detailsViewModel.getDataSheetsofTeam(requireContext())
        adapter.setItemClickListener(object : SdsDetailsAdapter.ItemClickListener{
            override fun onItemClicked(item: SdsDetails) {
                // fileName can be null when datasheetList is null, and it is passed on as it is.
                detailsViewModel.validatePDFFile(requireContext() ,item.datasheetList?.fileName)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)
        showBackButton()
    }

    override fun syncCompleted() {

    }

    companion object {
        const val BUN_TAG = "bunTag"
        const val BUN_ALL_FILES = "bunAllFiles"
    }
}
