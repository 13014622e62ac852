/*
 * Collects the fields of a new certificate for one employee and hands them to
 * AddCertificateViewModel, which holds the form state (selected certificate, validity dates,
 * compressed attachment) and reports back through LiveData. setupBindingRelations must create the
 * view model before onViewCreated runs. Otherwise the employee from the arguments is never stored
 * and the require check throws. onViewCreated wires the date fields and the attach button, then
 * asks the view model for the team's certificates. The observers fill the certificate dropdown,
 * show errors as snackbars, leave the screen on success, and lock the inputs while a request is
 * running.
 */
package com.torrivo.certrax.features.people.addcertificate

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.convertStringToDate
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.hideKeyBoard
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.certrax.common.setEnabled
import com.torrivo.certrax.common.show
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.common.toFormat
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.customViews.CustomArrayAdapter
import com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView
import com.torrivo.certrax.databinding.AddCertificateFragmentBinding
import com.torrivo.certrax.features.people.imagePicker.ImagePickerDialogFragment
import com.torrivo.certrax.features.people.imagePicker.compressor.Compressor
import com.torrivo.core.models.CTCertificate
import com.torrivo.core.models.definitions.CTEmployeeDefinition
import java.util.Date

class AddCertificateFragment : CTBaseFragment() {
    /**
     * Set to null in onDestroyView, and every access goes through ?. so callbacks that arrive
     * after the view is gone do nothing.
     */
    private var binding: AddCertificateFragmentBinding? = null
    /**
     * Null until setupBindingRelations runs; every use is null-safe except the require check in
     * onViewCreated, which fails if it is still null.
     */
    internal var viewModel: AddCertificateViewModel? = null

    /**
     * Taken from the employee argument; onStart dereferences it with !!, so it must be set before
     * the view is started.
     */
    private var employeeName: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.add_certificate_fragment,
            container,
            false
        )
        return binding?.root
    }

    /**
     * The menu may not contain these items, so each lookup is null-checked before it is hidden.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val logout = menu.findItem(R.id.actionLogout)
        if (logout != null) {
            logout.isVisible = false
        }
        val syncData = menu.findItem(R.id.menu_sync)
        if (syncData != null) {
            syncData.isVisible = false
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retainInstance = true
        setHasOptionsMenu(true)
        // A missing bundle or a missing parcelable under BUN_EMPLOYEE leaves the name unset, and
        // the require below then throws IllegalArgumentException.
        arguments?.let {
            val employee = it.getParcelable<CTEmployeeDefinition>(BUN_EMPLOYEE)
            if (employee != null) {
                employeeName = employee.name
                viewModel?.employee = employee
            }
        }
        require(employeeName != null && viewModel?.employee != null) {
            "Employee object cannot be null"
        }
        // Each picker gets the other field's current value as one of its date arguments, so the
        // two dates constrain each other. The picked date is stored as text in the same yyyy-MM-dd
        // pattern that is later used to parse it back.
        requireView().findViewById<TextInputEditText>(R.id.tlValidFrom).setOnClickListener {
            AlertUtils.showDatePicker(
                requireContext(),
                object : AlertUtils.DatePickerListener {
                    override fun onDatePicked(date: Date) {
                        viewModel?.validFrom?.value = date.toFormat("yyyy-MM-dd")
                    }
                },
                convertStringToDate(viewModel?.validTo?.value ?: "", "yyyy-MM-dd"),
                null
            )
        }
        // Mirror of the valid-from picker: here the slot order is reversed, so the valid-from
        // value goes into the fourth argument.
        requireView().findViewById<TextInputEditText>(R.id.tlValidTo).setOnClickListener {
            AlertUtils.showDatePicker(
                requireContext(),
                object : AlertUtils.DatePickerListener {
                    override fun onDatePicked(date: Date) {
                        viewModel?.validTo?.value = date.toFormat("yyyy-MM-dd")
                    }
                },
                null,
                convertStringToDate(viewModel?.validFrom?.value ?: "", "yyyy-MM-dd")
            )
        }
        requireView().findViewById<MaterialButton>(R.id.btAttachCertificate).setOnClickListener {
            attachCertificate()
        }
        // The result arrives through the certificates LiveData observed in setupObservers, not as
        // a return value.
        viewModel?.getCertificatesOfTeam()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * ViewModelProviders only calls the factory lambda when this fragment has no
     * AddCertificateViewModel yet; later calls return the stored instance with its form state.
     */
    override fun setupBindingRelations() {
        viewModel = ViewModelProviders.of(this,
            CTViewModelFactory {
                AddCertificateViewModel(requireActivity().application)
            }).get(AddCertificateViewModel::class.java)
        binding?.model = viewModel
        binding?.lifecycleOwner = this
    }

    override fun onStart() {
        super.onStart()
        // Restores the "change" label when an attachment already exists, for example after the
        // view is rebuilt.
        if(viewModel?.attachment != null){
            requireView().findViewById<MaterialButton>(R.id.btAttachCertificate).text = getString(R.string.btn_change_certificate)
        }
        showBackButton()
        // The !! throws if onViewCreated did not set employeeName.
        setActionBarTitle(employeeName!!)
    }

    override fun setupObservers() {
        viewModel?.certificates?.observe(this, {
            setupCertificateSelection(it)
        })
        // A null error value is ignored, so resetting the error never shows an empty snackbar.
        viewModel?.addCertificateError?.observe(this, {
            it?.let {
                binding?.root?.let { it1 -> AlertUtils.showSnackbar(it1, it) }
            }
        })
        // Any emission, whatever its value, closes the screen by navigating up.
        viewModel?.addCertificateSuccess?.observe(this, {
            findNavController().navigateUp()
        })

        // Each change hides the keyboard first. The same eight inputs are then disabled while true
        // or re-enabled while false.
        viewModel?.progressBarVisibility?.observe(this, {
            requireContext().run {
                hideKeyBoard()
            }
            val elements = listOf<TextView>(
                requireView().findViewById(R.id.actSelectCertificate),
                requireView().findViewById(R.id.tlCourseId),
                requireView().findViewById(R.id.tlTrainerName),
                requireView().findViewById(R.id.tlValidFrom),
                requireView().findViewById(R.id.tlValidTo),
                requireView().findViewById(R.id.tlNotes),
                requireView().findViewById(R.id.btAttachCertificate),
                requireView().findViewById(R.id.btSaveCertificate),
                )
            if (it) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).show()
                elements.setEnabled(false)
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                elements.setEnabled(true)
            }
        })
    }

    /**
     * Entries lacking an _id or a name are dropped before mapping, so name!! cannot throw. Each
     * remaining certificate is paired with its name as the displayed label.
     */
    private fun setupCertificateSelection(certificates: List<CTCertificate>) {
        val certificatesArrayAdapterData =
            certificates
                .filter { it._id != null && it.name != null }
                .map {
                Pair(it.name!!, it)
            }
        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificate)
            .setThreshold(0)

        val adapter = CustomArrayAdapter<CTCertificate>(requireContext(),
            R.layout.item_dropdown,
            R.id.tvItemName,
            certificatesArrayAdapterData)
        // Re-applies the earlier choice held by the view model, so rebuilding the adapter after a
        // new certificates emission keeps the selection.
        adapter.selectedItem = viewModel?.selectedCertificate

        adapter.setItemClickListener(object : CustomArrayAdapter.ItemClickListener<CTCertificate> {
            override fun onItemClicked(item: CTCertificate) {
                (requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificate)).apply {
                    setText(item.name)
                    dismissDropDown() //For closing the drop down.
                }
                adapter.selectedItem = item
                viewModel?.selectedCertificate = item
                requireContext().hideKeyBoard()
            }
        })

        requireView().findViewById<CustomAutoCompleteTextView>(R.id.actSelectCertificate)
            .setAdapter(adapter)
    }

    companion object {
        /**
         * Key under which callers must put the CTEmployeeDefinition parcelable in the arguments.
         */
        const val BUN_EMPLOYEE = "bunEmployee"
    }

    override fun getViewModel(): CTBaseViewModel? = viewModel

    /**
     * No work is done when a sync completes or fails on this screen.
     */
    override fun syncCompleted() {
    }

    override fun syncFailed() {
    }

    /**
     * The picker is a child fragment, and its transaction is added to the back stack, so Back pops
     * the dialog instead of leaving this screen.
     */
    private fun attachCertificate() {
        val ft = childFragmentManager.beginTransaction().addToBackStack(null)
        val dialog = ImagePickerDialogFragment.newInstance(object :
            ImagePickerDialogFragment.ImagePickerListener {
            override fun onImagePicked(bitmap: Bitmap?) {
                // A picked bitmap is shrunk to fit within 480 by 640 and encoded as JPEG bytes. If
                // there is no bitmap, or the compressor returns null, the previous attachment is
                // overwritten and an error snackbar is shown; a non-null result relabels the
                // button.
                if (bitmap !== null) {
                    viewModel?.attachment = Compressor(requireContext())
                        .setMaxWidth(480)
                        .setMaxHeight(640)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .compressBitmapToByteArray(bitmap)
                    if (viewModel?.attachment == null) {
                        binding?.root?.let {
                            AlertUtils.showSnackbar(it,
                                getString(R.string.error_attaching_image))
                        }
                    }else{
                        requireView().findViewById<MaterialButton>(R.id.btAttachCertificate)
                            .text = getString(R.string.btn_change_certificate)
                    }
                } else {
                    binding?.root?.let {
                        AlertUtils.showSnackbar(it,
                            getString(R.string.error_attaching_image))
                    }
                }
            }

            // The picker's own error text is shown unchanged in a snackbar.
            override fun onImagePickFailure(error: String) {
                binding?.root?.let {
                    AlertUtils.showSnackbar(it, error)
                }
            }

        })
        dialog.show(ft, ImagePickerDialogFragment::class.java.simpleName)
    }

}
