/*
 * Lists the employees who hold one certificate and filters them by employee name as the user
 * types. onViewCreated reads the certificate id from the arguments, wires the adapter and asks the
 * view model to load. The observer on issuedToList filters by searchText, submits the result and
 * toggles the empty message. The text watcher refilters the last loaded value with the same rule.
 * Tapping a row navigates to viewCertificateFragment with that employee certificate's ids.
 */
package com.torrivo.certrax.features.certificates.issuedTo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.torrivo.certrax.R
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.core.models.CTEmployeeCertificate

class CertificateIssuedToFragment : CTBaseFragment() {

    /**
     * Required; onViewCreated throws when the arguments lack it.
     */
    private var certificateId: String? = null
    /**
     * Stays null until setupBindingRelations runs, so every use goes through a safe call.
     */
    private var viewModel: CertificateIssuedToViewModel? = null
    private var adapter: CertificateIssuedToAdapter =
        CertificateIssuedToAdapter()
    /**
     * Shared by the text watcher and the observer, so both apply the same filter. An empty string
     * matches every non-null name, because contains("") is true, but employees with no name are
     * always left out.
     */
    private var searchText: String = ""

    companion object {
        const val BUN_CERTIFICATE_ID = "bunCertificateId"
        const val BUN_CERTIFICATE_NAME = "bunCertificateName"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_certificate_issued_to,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.getString(BUN_CERTIFICATE_ID)?.let {
            this@CertificateIssuedToFragment.certificateId = it
        }

        // Fails fast with IllegalArgumentException rather than loading a list for no certificate.
        if (certificateId == null) throw IllegalArgumentException("Certificate Id cannot be null")

        requireView().findViewById<RecyclerView>(R.id.rvIssuedTo).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvIssuedTo).adapter = adapter
        adapter.setItemClickListener(object :
            CertificateIssuedToAdapter.ItemClickListener {
            override fun onItemClicked(item: CTEmployeeCertificate) {
                // The target screen receives the employee certificate id and the attachment id.
                // The attachment id is null when the certificate has no attachmentLink.
                val args = Bundle()
                args.putString(
                    "bunEmpCertId",
                    item._id
                )
                args.putString(
                    "bunAttchCertId",
                    item.attachmentLink?.id
                )
                findNavController().navigate(
                    R.id.viewCertificateFragment, args
                )

            }
        })
        setUpSearch()
        val rvIssuedTo = requireView().findViewById<RecyclerView>(R.id.rvIssuedTo)
        // The list arrives later through issuedToList, not as a return value of
        // getCertifiedEmployees.
        certificateId?.let { certId ->
            requireView().findViewById<ProgressBar>(R.id.progresbar).visibility = View.VISIBLE
            viewModel?.getCertifiedEmployees(certId)
            requireView().findViewById<ProgressBar>(R.id.progresbar).visibility = View.GONE
        }
    }

    private fun setUpSearch() {
        requireView().findViewById<TextInputEditText>(R.id.etSearch)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Reads the field itself, not s, and trims it, so leading or trailing spaces never
                // affect matching.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    searchText = requireView().findViewById<TextInputEditText>(
                        R.id.etSearch
                    ).text.toString().trim()
                    // A null view model or an unloaded list makes this submitList(null), which
                    // clears the rows.
                    adapter.submitList(viewModel?.issuedToList?.value?.filter {
                        it.employee?.name?.contains(searchText, true) ?: false
                    })
                }
            })
    }

    /**
     * Logout and sync actions are hidden on this screen; the safe calls tolerate menus without
     * those items.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.actionLogout)?.isVisible = false
        menu.findItem(R.id.menu_sync)?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun setupBindingRelations() {
        // The factory supplies the application to the constructor. The provider keeps one instance
        // per fragment, and that instance outlives configuration changes.
        viewModel = ViewModelProviders.of(this, CTViewModelFactory {
            CertificateIssuedToViewModel(requireActivity().application)
        }).get(CertificateIssuedToViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()
        arguments?.let {
            // The title is the certificate name passed in the arguments, falling back to the
            // generic certificates string when the name is missing.
            setActionBarTitle(
                it.getString(
                    BUN_CERTIFICATE_NAME,
                    getString(R.string.certificates)
                )
            )
        }
        showBackButton()
    }

    override fun setupObservers() {
        viewModel?.issuedToList?.observe(this) {
            // Case-insensitive substring match: a search of "ann" keeps "Joanna" but drops "Bob".
            val filtered = it.filter { it.employee?.name?.contains(searchText, true) ?: false }
            adapter.submitList(filtered)
            // The empty message is shown whenever nothing passes the filter, whether no one holds
            // the certificate or no name matches.
            if (filtered.count() > 0) {
                requireView().findViewById<TextView>(R.id.tvNoCertificatesIssuedMessage).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvNoCertificatesIssuedMessage).visibility =
                    View.VISIBLE
            }
        }
    }

    override fun getViewModel(): CTBaseViewModel? {
        return viewModel
    }

    override fun syncCompleted() {

    }

    override fun syncFailed() {

    }
}
