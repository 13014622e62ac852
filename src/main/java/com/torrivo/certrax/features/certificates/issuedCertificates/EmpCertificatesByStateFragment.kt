/*
 * Shows one pager tab per certificate category for a single certificate state. The state comes
 * from the BUN_STATE argument. The view model loads the categories, and the observer then puts
 * them into the EmpCertsAdapter, refreshes the pager and restores the saved tab. onStop stores the
 * selected tab in the view model so the same tab comes back when the view is rebuilt. onStart
 * shows the back button and uses the state's description as the title.
 */
package com.torrivo.certrax.features.certificates.issuedCertificates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.showBackButton
import kotlinx.android.synthetic.main.issued_certificates_fragment.*

/**
 * Use this fragment to display all the certificates for an employee based on a certificate state.
 */
class EmpCertificatesByStateFragment : CTBaseFragment() {

    //region Viewmodel
    override fun getViewModel(): CTBaseViewModel = stateViewModel

    private val stateViewModel: EmpCertificatesByStateViewModel by viewModels {
        CTViewModelFactory { EmpCertificatesByStateViewModel(requireActivity().application) }
    }
    //endregion Viewmodel

    private val state: EmpCertsByCategoryViewModel.CertificateState by lazy {
        // A missing argument or a null value falls back to ACTIVE. A stored value of another type
        // makes the cast throw.
        arguments?.getSerializable(BUN_STATE)
        as EmpCertsByCategoryViewModel.CertificateState? ?: EmpCertsByCategoryViewModel.CertificateState.ACTIVE
    }

    private val adapter: EmpCertsAdapter by lazy {
        // Uses childFragmentManager so the page fragments live inside this fragment. The adapter
        // starts with no categories until the view model delivers them.
        EmpCertsAdapter(childFragmentManager, state, listOf())
    }

    override fun syncCompleted() {
    }

    override fun setupObservers() {
        stateViewModel.certificateCategories.observe(this, Observer { state ->
            state?.let {
                adapter.categories = it
                adapter.notifyDataSetChanged()
                // Set after notifyDataSetChanged so the pager already has the new pages. Setting
                // it earlier would clamp it against the old, possibly zero, page count.
                certificatesViewPager.currentItem = stateViewModel.currentTab
            }
        })
    }

    //region CTBaseFragment
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.issued_certificates_fragment, container, false)

    override fun onStart() {
        super.onStart()
        showBackButton()
        setActionBarTitle(state.stateDesc)
    }

    override fun onStop() {
        super.onStop()
        // Saved because the view model outlives the view. When the categories are delivered again
        // to a new view, the observer moves the pager back to this tab.
        stateViewModel.currentTab = certificatesViewPager.currentItem
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        certificatesViewPager.adapter = adapter
        // Links the tab bar to the pager so each tab takes its label from getPageTitle.
        categoryTab.setupWithViewPager(certificatesViewPager)
        adapter.notifyDataSetChanged()
    }
    //endregion CTBaseFragment

    //region Utils
    companion object {
        const val BUN_STATE = "bunState"
    }
    //endregion Utils
}
