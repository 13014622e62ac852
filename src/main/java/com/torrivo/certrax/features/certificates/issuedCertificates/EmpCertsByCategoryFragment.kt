/*
 * Shows the certificates of one category, narrowed to one state (active, expiring or expired), and
 * opens a certificate's detail screen when a row is tapped. The category and state come from the
 * arguments set by `newInstance` and are read lazily on first use. `onViewCreated` attaches the
 * adapter and observes the view model's list. `onStart` then asks the view model for data, so a
 * query runs each time the fragment starts.
 */
package com.torrivo.certrax.features.certificates.issuedCertificates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.core.models.CTCategory
import com.torrivo.core.models.CTEmployeeCertificate

class EmpCertsByCategoryFragment : Fragment() {

    /**
     * Scoped to this fragment, so each instance has its own view model. The factory builds it from
     * the activity's application.
     */
    private val viewModel: EmpCertsByCategoryViewModel by viewModels {
        CTViewModelFactory {
            EmpCertsByCategoryViewModel(requireActivity().application)
        }
    }

    companion object {
        private const val BUN_CATEGORY = "bunCategory"

        /**
         * Use this to create the fragment. The category goes in as a parcelable and the enum state
         * as a serializable, matching how `state` and `category` read them back.
         */
        fun newInstance(state: EmpCertsByCategoryViewModel.CertificateState, category: CTCategory)
        : EmpCertsByCategoryFragment {
            return EmpCertsByCategoryFragment().apply {
                arguments = bundleOf(
                    BUN_CATEGORY to category,
                    "bunState" to state
                )
            }
        }
    }

    private val adapter by lazy {
        EmployeeCertificatesByStateAdapter()
    }
    /**
     * If no state argument is present, the fragment falls back to ACTIVE.
     */
    private val state by lazy {
        (arguments?.getSerializable("bunState") ?: EmpCertsByCategoryViewModel.CertificateState.ACTIVE)
                as EmpCertsByCategoryViewModel.CertificateState
    }
    /**
     * If this is null, or its name is null, `onStart` skips the query and the list is never
     * filled.
     */
    private val category by lazy {
        arguments?.getParcelable<CTCategory>(BUN_CATEGORY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.emp_certs_by_category_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(
            R.id.rvCertificates
        ).adapter = adapter
        // The attachment id is null when the certificate has no attachment link; the detail screen
        // receives it either way.
        adapter.setItemClickListener(object : EmployeeCertificatesByStateAdapter.ItemClickListener {
            override fun onItemClick(item: CTEmployeeCertificate) {
                findNavController().navigate(
                    R.id.viewCertificateFragment,
                    bundleOf(
                        "bunEmpCertId" to item._id,
                        "bunAttchCertId" to item.attachmentLink?.id
                    )
                )
            }
        })
        // Observing with `viewLifecycleOwner` drops the observer when the view is destroyed. The
        // empty-result text is shown only when the list has no items.
        viewModel.issuedCertificates.observe(viewLifecycleOwner, {
            adapter.submitList(it)
            with(view) {
                if(it.size > 0)
                    findViewById<TextView>(R.id.tvNoResult).visibility = View.GONE
                else findViewById<TextView>(R.id.tvNoResult).visibility = View.VISIBLE
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The category's name is the key sent to the query.
        category?.name?.let {
            with(requireView()) {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                viewModel.getIssuedCertificatesByCategory(state, it)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        }
    }
}
