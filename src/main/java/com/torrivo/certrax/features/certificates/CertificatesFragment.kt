/*
 * Shows the certificates screen: category tabs over a view pager fed by CertificatesAdapter, plus
 * three summary cards that each open a list filtered by certificate state. onViewCreated creates
 * an empty adapter, links the tabs and cards, and starts both loads through refreshData. The two
 * LiveData observers in setupObservers then fill the adapter's categories and certificates as each
 * result arrives, and each observer reapplies the saved tab. currentTab is written in onStop and
 * read by those observers, so the chosen tab is restored when the user returns.
 */
package com.torrivo.certrax.features.certificates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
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
import com.torrivo.certrax.databinding.CertificatesFragmentBinding
import com.torrivo.certrax.features.certificates.adapter.CertificatesAdapter
import com.torrivo.certrax.features.certificates.issuedCertificates.EmpCertsByCategoryViewModel
import com.torrivo.certrax.features.home.HomeViewModel
import kotlinx.android.synthetic.main.certificates_fragment.*

class CertificatesFragment : CTBaseFragment() {

    // Scoped to this fragment and built through CTViewModelFactory with the application, which the
    // view model needs for color lookups.
    private val certificatesViewModel: CertificatesViewModel by viewModels {
        CTViewModelFactory { CertificatesViewModel(requireActivity().application) }
    }
    // Set in onCreateView and cleared in onDestroyView, so the binding is only held while the view
    // exists.
    private var binding: CertificatesFragmentBinding? = null
    private var certificatesAdapter: CertificatesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<CertificatesFragmentBinding>(inflater, R.layout.certificates_fragment,
            container, false)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        setActionBarTitle(getString(R.string.certificates))
        hideBackButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts with no categories and no certificates; the observers replace both lists once the
        // loads return.
        certificatesAdapter = CertificatesAdapter(childFragmentManager,
            emptyList(),
            arrayListOf())

        certificatesViewPager.run {
            adapter = certificatesAdapter
        }

        // Must run after the adapter is set, because the tabs take their titles and count from the
        // pager's adapter and keep selection in sync with it.
        categoryTab.setupWithViewPager(certificatesViewPager)

        certificatesAdapter?.notifyDataSetChanged()

        // All three cards open the same destination and differ only in the state they pass.
        cvActiveCertificates.setOnClickListener {
            showCertificatesByState(EmpCertsByCategoryViewModel.CertificateState.ACTIVE)
        }
        cvExpiringCertificates.setOnClickListener {
            showCertificatesByState(EmpCertsByCategoryViewModel.CertificateState.EXPIRING)
        }
        cvExpiredCertificates.setOnClickListener {
            showCertificatesByState(EmpCertsByCategoryViewModel.CertificateState.EXPIRED)
        }

        // Starts two asynchronous loads; the results reach the adapter through the observers, not
        // through return values.
        refreshData()
        progressBar.hide()
    }

    // The state travels as a Serializable under the key "bunState", so the empCertsByState
    // destination must read that same key.
    private fun showCertificatesByState(state: EmpCertsByCategoryViewModel.CertificateState) {
        findNavController()
            .navigate(R.id.empCertsByState, Bundle().apply {
                putSerializable("bunState",state)
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // The layout reads the view model directly, and the lifecycle owner lets bound LiveData such
    // as the count texts update the views.
    override fun setupBindingRelations() {
        binding?.model = certificatesViewModel
        binding?.lifecycleOwner = this
    }


    override fun setupObservers() {
        // Either list may arrive first, so each observer refreshes the pager and then reapplies
        // currentTab once pages exist.
        certificatesViewModel.certificateCategories.observe(this, Observer {
            it?.let { certCategories ->
                certificatesAdapter?.categories = certCategories
                certificatesAdapter?.notifyDataSetChanged()
                certificatesViewPager.currentItem = certificatesViewModel.currentTab
            }
        })
        certificatesViewModel.certificates.observe(this, Observer {
            it?.let { certificates ->
                certificatesAdapter?.certificates = certificates
                certificatesAdapter?.notifyDataSetChanged()
                certificatesViewPager.currentItem = certificatesViewModel.currentTab
            }
        })
    }

    // The tab is saved before the view model is cleared, so the index survives until the observers
    // read it again.
    override fun onStop() {
        // Remember the selected tab so it can be restored when data arrives again
        certificatesViewModel.currentTab = certificatesViewPager.currentItem
        super.onStop()
        certificatesViewModel.onCleared()
    }

    override fun getViewModel(): CTBaseViewModel {
        return certificatesViewModel
    }

    // Public, so a caller outside this fragment can reload both lists.
    fun refreshData() {
        certificatesViewModel.getEmployeeCertificates()
        certificatesViewModel.getCertificateCategories()
        progressBar.hide()
    }

    // The sync callbacks are empty, so sync results do not change this screen.
    override fun syncCompleted() {
    }

    override fun syncFailed() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and asks the activity-scoped HomeViewModel, which other fragments
        // of the activity share, to check the login.
        ViewModelProviders.of(activity!!).get(HomeViewModel::class.java).loginCheck()
    }

}
