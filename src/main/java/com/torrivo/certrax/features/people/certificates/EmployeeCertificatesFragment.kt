/*
 * Shows one employee's certificates in a list along with the employee's QR code, and opens screens
 * for viewing a certificate, adding one, or enlarging the QR code. The employee id comes from the
 * fragment arguments in setupBindingRelations, which also builds the ViewModel. onViewCreated then
 * wires the list and the add button and starts both loads. Results come back through the
 * ViewModel's LiveData: the certificate list fills the adapter, the employee record drives the QR
 * image, and error strings become snackbars. The progress bar is hidden when either certificates
 * or an error arrive.
 */
package com.torrivo.certrax.features.people.certificates

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.show
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.databinding.EmployeeCertificatesFragmentBinding
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.lavasa.RFUtils
import kotlinx.android.synthetic.main.employee_certificates_fragment.*

class EmployeeCertificatesFragment : CTBaseFragment() {

    companion object {
        /**
         * Argument key the caller must set to the employee's id; setupBindingRelations throws
         * without it.
         */
        const val BUN_EMPLOYEE_ID = "bunEmployeeId"
    }

    private var binding: EmployeeCertificatesFragmentBinding? = null
    private var viewModel: EmployeeCertificatesViewModel? = null
    private var employeeId: String? = null
    // Created with the fragment, so the same adapter outlives each view and is reattached to the
    // new RecyclerView in onViewCreated.
    private val adapter = EmployeeCertificatesAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Data-binding inflation, so the layout can read the ViewModel once setupBindingRelations
        // assigns it to binding.model.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.employee_certificates_fragment, container, false
        )
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        rvCertificates.layoutManager = LinearLayoutManager(requireContext())
        rvCertificates.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        rvCertificates.adapter = adapter
        // Tapping a row passes both the attachment id and the employee-certificate id; the
        // attachment id is null when the certificate has no attachmentLink.
        adapter.setItemClickListener(object : EmployeeCertificatesAdapter.ItemClickListener {
            override fun onItemClick(item: CTEmployeeCertificate) {
                val bundle = Bundle()
                bundle.putString("bunAttchCertId", item.attachmentLink?.id)
                bundle.putString("bunEmpCertId", item._id)
                findNavController().navigate(
                    R.id.viewCertificateFragment,
                    bundle
                )
            }

        })

        fabAddCertificate.setOnClickListener {
            val bundle = Bundle()
            // employeeDetails stays null until getEmployeeDetails has succeeded, so a tap before
            // that sends a null employee.
            bundle.putParcelable("bunEmployee", viewModel?.employeeDetails)
            findNavController().navigate(
                R.id.addCertificateFragment, bundle
            )
        }

        // Only runs if setupBindingRelations has already set employeeId and viewModel; otherwise
        // nothing is loaded. isLoading is raised first so both requests share one loading state,
        // which is cleared by the certificate list or by an error.
        employeeId?.let {
            viewModel?.isLoading?.value = true
            viewModel?.getEmployeeDetails(it)
            viewModel?.getCertificatesOfEmployee(it)
        }

    }

    // Hides the activity-level logout and sync actions on this screen; the null-tolerant calls
    // cover menus where those items are absent.
    override fun onPrepareOptionsMenu(menu: Menu) {
        val logoutItem = menu.findItem(R.id.actionLogout)
        logoutItem?.isVisible = false
        val syncItem = menu.findItem(R.id.menu_sync)
        syncItem?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held past the view's lifetime.
        binding = null
    }

    override fun setupBindingRelations() {
        // A missing or null argument leaves employeeId null, and the next line throws.
        arguments?.getString(BUN_EMPLOYEE_ID)?.let {
            employeeId = it
        }
        if (employeeId == null) throw IllegalArgumentException("Employee ID cannot be null")
        // Scoped to this fragment, so the provider returns the existing ViewModel instead of
        // calling the factory again while the fragment's store is alive.
        viewModel = ViewModelProviders.of(this,
            CTViewModelFactory {
                EmployeeCertificatesViewModel(requireActivity().application)
            }).get(EmployeeCertificatesViewModel::class.java)

        binding?.model = viewModel
        // Lets LiveData bound in the layout update the views.
        binding?.lifecycleOwner = this
    }

    override fun setupObservers() {
        viewModel?.employeeCertificates?.observe(
            this,
            Observer {
                // An empty list clears the adapter; either way, loading ends here.
                adapter.submitList(it)
                viewModel?.isLoading?.value = false
                progressBar.hide()
            })

        viewModel?.error?.observe(this, Observer {
            // Null values are skipped. Any non-null message stops loading and is shown as a
            // snackbar on the binding root, which exists only while the view does.
            it?.let {
                viewModel?.isLoading?.value = false
                progressBar.hide()
                binding?.root?.let { root ->
                    AlertUtils.showSnackbar(root, it)
                }
            }
        })

        viewModel?.employee?.observe(this, Observer {
            it?.let {
                // With no qrCode, the image view is left as the layout set it.
                val qrCode = it.qrCode
                qrCode?.let {
                    ivQrCode.show()
                    // The QR code arrives as a data URI; only the Base64 payload is decoded
                    val decodedImage =
                        RFUtils.getImageFromBase64(it.replace("data:image/png;base64,", ""))
                    ivQrCode.setImageBitmap(decodedImage)
                    // The QR activity receives the employee id, not the decoded image.
                    ivQrCode.setOnClickListener {
                        val intent =
                            Intent(this@EmployeeCertificatesFragment.requireContext(), EmployeeQrCodeActivity::class.java)
                        intent.putExtra("employeeId", employeeId)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    override fun getViewModel(): CTBaseViewModel? = viewModel

    // Nothing on this screen reacts to a finished sync.
    override fun syncCompleted() {
    }

    override fun onStart() {
        super.onStart()
        // Set on every start, so the title and back button are applied again whenever this screen
        // returns to the foreground.
        setActionBarTitle(getString(R.string.profile))
        showBackButton()
    }
}
