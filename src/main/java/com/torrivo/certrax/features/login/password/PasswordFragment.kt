/*
 * Shows the password step of login for an email passed in the fragment arguments, binding the
 * layout to a PasswordViewModel and reacting to its LiveData. setupBindingRelations must create
 * the view model before setupObservers runs, because every observer is registered through a
 * null-safe viewModel reference. Progress state locks the input and button, errors appear as a
 * snackbar or dialog, and a confirmed login leads to a destination chosen by team count.
 */
package com.torrivo.certrax.features.login.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.show
import com.torrivo.certrax.databinding.PasswordFragmentBinding
import com.torrivo.lavasa.RFDialogUtils

class PasswordFragment : CTBaseFragment() {

    /**
     * Set only between onCreateView and onDestroyView; once it is cleared, every binding?. call
     * does nothing.
     */
    private var binding: PasswordFragmentBinding? = null
    private var viewModel: PasswordViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.password_fragment, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setupBindingRelations() {
        // A missing or blank "bun_email" argument stops setup with an exception, so no view model
        // is ever built without an email.
        val email = arguments?.getString("bun_email")
        if (email.isNullOrBlank()) throw IllegalStateException("Email cannot be null/empty")

        // The factory lambda runs only when this fragment has no stored PasswordViewModel, so the
        // email from the first creation is the one kept.
        viewModel =
            ViewModelProviders.of(this, CTViewModelFactory {
                PasswordViewModel(
                    requireActivity().application, email
                )
            })
                .get(PasswordViewModel::class.java)

        binding?.model = viewModel
        binding?.lifecycleOwner = this
    }

    override fun getViewModel(): PasswordViewModel? {
        return viewModel
    }

    override fun setupObservers() {
        // True shows the spinner and disables the password field and login button so a second
        // login cannot start; false or null restores them.
        viewModel?.showProgress?.observe(this, Observer { show ->
            if (show == true) {
                view!!.findViewById<ProgressBar>(R.id.progressBar).show()
                view!!.findViewById<TextInputLayout>(R.id.tlPassword).isEnabled = false
                view!!.findViewById<MaterialButton>(R.id.btLogin).isEnabled = false
            } else {
                view!!.findViewById<ProgressBar>(R.id.progressBar).hide()
                view!!.findViewById<TextInputLayout>(R.id.tlPassword).isEnabled = true
                view!!.findViewById<MaterialButton>(R.id.btLogin).isEnabled = true
            }
        })
        viewModel?.isCorrectPass?.observe(this, Observer { isSuccess ->
            navigationToNextScreen(isSuccess)
        })

        viewModel?.snackError?.observe(this, Observer {
            it?.let {
                binding?.root?.run {
                    AlertUtils.showSnackbar(this, it)
                }
            }
        })
        // Any emitted value opens the enterprise notice dialog, whatever its Boolean.
        viewModel?.isEnterPrise?.observe(viewLifecycleOwner, Observer {
            RFDialogUtils.showSingleButtonDialog(
                requireContext(),
                getString(R.string.alert),
                getString(R.string.please_download_enterprise_version_from_playstore),
                null
            )
        })
    }

    /**
     * Navigates only on true: more than one team goes to team selection, one or zero to download.
     * For example, 3 teams reach teamSelectActivity, and an empty list reaches downloadFragment.
     */
    fun navigationToNextScreen(value: Boolean) {
        if (value) {
            val userDetails = viewModel?.getUserDetails()
            userDetails?.teams?.let {
                if (it.size > 1) {
                    findNavController().navigate(R.id.teamSelectActivity)
                } else {
                    findNavController().navigate(R.id.downloadFragment)
                }
            }

            // A user whose teams list is null also goes to download, because the let block above
            // is skipped.
            if (userDetails?.teams == null) {
                findNavController().navigate(R.id.downloadFragment)
            }
        }
    }
}
