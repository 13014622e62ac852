/*
 * First login screen. The layout is bound to an EmailViewModel, whose LiveData drive the progress
 * bar, the continue button, snackbars, and the move to the password step or the QR scanner.
 */
package com.torrivo.certrax.features.login.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.show
import com.torrivo.certrax.databinding.EmailFragmentBinding

/**
 * First step of login: the email address, or the way to the QR code scanner.
 */
class EmailFragment : CTBaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so no views are held while the fragment
     * has no view; every use goes through ?. for that reason.
     */
    private var binding: EmailFragmentBinding? = null
    private var viewModel: EmailViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.email_fragment, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setupBindingRelations() {
        viewModel = ViewModelProviders.of(this, CTViewModelFactory {
            EmailViewModel(requireActivity().application)
        }).get(EmailViewModel::class.java)
        binding?.model = viewModel
        // The view's lifecycle owner lets the layout's LiveData expressions update only while the
        // view exists.
        binding?.lifecycleOwner = viewLifecycleOwner
    }

    override fun getViewModel(): EmailViewModel? {
        return viewModel
    }

    override fun setupObservers() {
        viewModel?.showProgress?.observe(viewLifecycleOwner, Observer { show ->
            binding?.progressBar?.run { if (show == true) show() else hide() }
            // The button stays disabled while a check runs, so a second tap cannot start another
            // request; a null value counts as not running.
            binding?.btContinue?.isEnabled = show != true
        })
        viewModel?.snackError?.observe(viewLifecycleOwner, Observer {
            binding?.root?.let { root -> AlertUtils.showSnackbar(root, it) }
        })
        viewModel?.isEmailValid?.observe(viewLifecycleOwner, Observer { email ->
            findNavController().navigate(R.id.passwordFragment, Bundle().apply {
                // The same "bun_email" key that the scan screen uses when it opens the password
                // step.
                putString("bun_email", email)
            })
        })
        viewModel?.isNavigateToQRCodeClicked?.observe(viewLifecycleOwner, Observer {
            findNavController().navigate(R.id.scanFragment)
        })
    }
}
