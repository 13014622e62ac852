/*
 * Shows the top-level list of safety data sheet tags. It asks its view model to load them, and the
 * observer fills the adapter and switches between the empty message and the list. Tapping a tag
 * builds an argument bundle and navigates to the details screen, which reads that bundle. onResume
 * runs a login check on the activity-wide HomeViewModel, and onStart hides the back button that
 * the details screen shows.
 */
package com.torrivo.certrax.features.sdsheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.hideBackButton
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.show
import com.torrivo.certrax.features.home.HomeViewModel
import kotlinx.android.synthetic.main.sds_fragment.*

class SDSFragment : CTBaseFragment(){

    private val sdsViewModel : SdsViewModel by viewModels {
        CTViewModelFactory { SdsViewModel(requireActivity().application) }
    }
    private val adapter by lazy { SdsAdapter()}

    override fun getViewModel(): CTBaseViewModel = sdsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sds_fragment, container, false)
    }

    override fun syncCompleted() {

    }

    override fun setupObservers() {
        sdsViewModel.datasheets.observe(this, Observer {
            // The progress bar is hidden whether or not the list is empty, so a load with no
            // results still ends the spinner.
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
        setActionBarTitle(getString(R.string.safety_data_sheets_title))
        rvFiles.adapter = adapter

        adapter.setItemClickListener(object : SdsAdapter.ItemClickListener{
            override fun onItemClicked(item: SdsTags) {
                // This is an exact, case-sensitive match: "All Files" gives true, while "all
                // files" or any other tag name gives false.
                val isAllFiles = (item.tagName.equals("All Files"))
                val bun = Bundle()
                // The keys come from SDSDetailsFragment's companion, the ones that fragment reads.
                // This class's own constants hold the same strings.
                bun.putString(SDSDetailsFragment.BUN_TAG, item.tagName)
                bun.putBoolean(SDSDetailsFragment.BUN_ALL_FILES, isAllFiles)
                findNavController().navigate(R.id.sdsDetailsFragment, bun)
            }
        })

        // This is called after the adapter and click listener are attached, so rows are clickable
        // as soon as data arrives.
        sdsViewModel.getDataSheetsofTeam()
    }

    override fun onResume() {
        super.onResume()
        // The view model is fetched from the activity, so the same instance is shared with other
        // fragments in that activity. The !! throws if the fragment is not attached.
        ViewModelProviders.of(this.activity!!).get(HomeViewModel::class.java).apply {
            loginCheck()
        }
    }

    override fun onStart() {
        super.onStart()
        hideBackButton()
    }

    companion object {
        const val BUN_TAG = "bunTag"
        const val BUN_ALL_FILES = "bunAllFiles"
    }
}
