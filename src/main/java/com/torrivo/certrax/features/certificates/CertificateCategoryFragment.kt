/*
 * Shows the certificates of one category, reading the category and its certificate list from the
 * arguments set by newInstance. In onStart, both values are passed to
 * CertificateCategoryViewModel, which keeps the rows of that category and posts them to
 * certsByName. The observer of certsByName fills CertsByNameAdapter and shows the empty message
 * when no rows arrive. A row tap navigates to certificateIssuedToFragment with the certificate's
 * id and name. onDestroy removes the observer, calls the view model's onCleared and drops the
 * reference.
 */
package com.torrivo.certrax.features.certificates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.torrivo.certrax.R
import com.torrivo.certrax.features.certificates.adapter.CertsByNameAdapter
import com.torrivo.core.models.CTCategory
import com.torrivo.core.models.definitions.CTCertificateSubBaseFhRT
import com.torrivo.core.models.groupBy.EmpCertGroupByCertificate
import kotlinx.android.synthetic.main.certificate_category_fragment.view.*

class CertificateCategoryFragment : Fragment() {

    private var viewModel: CertificateCategoryViewModel? = null

    // Read lazily from the arguments; this is null when the fragment was built without
    // newInstance.
    private val category by lazy { arguments?.getParcelable<CTCategory>(BUN_CATEGORY) }
    private val certificates by lazy { arguments?.getParcelableArrayList<CTCertificateSubBaseFhRT>(BUN_CERTIFICATES) }

    private var certsAdapter = CertsByNameAdapter()

    companion object {
        const val BUN_CATEGORY = "bunCategory"
        const val BUN_CERTIFICATES = "bunCertificates"

        fun newInstance(category: CTCategory, certificates: ArrayList<CTCertificateSubBaseFhRT>) =
            CertificateCategoryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BUN_CATEGORY, category)
                    putParcelableArrayList(BUN_CERTIFICATES, certificates)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.certificate_category_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.rvCertificates.layoutManager = LinearLayoutManager(requireContext())
        view.rvCertificates.adapter = certsAdapter

        certsAdapter.setItemClickListener(object :
            CertsByNameAdapter.ItemClickListener {
            override fun onItemClicked(item: EmpCertGroupByCertificate) {
                // The receiving destination must read these keys, "bunCertificateId" and
                // "bunCertificateName".
                val bundle = Bundle().apply {
                    putString("bunCertificateId", item.certificateId)
                    putString("bunCertificateName", item.certificateName)
                }
                findNavController().navigate(R.id.certificateIssuedToFragment, bundle)
            }
        })

        // The view model is scoped to this fragment and is created only after the list and its
        // click handler are set up.
        viewModel = ViewModelProviders.of(this).get(CertificateCategoryViewModel::class.java)
    }

    override fun onStart() {
        super.onStart()

        // The copy happens only when both the certificates and a category name are present;
        // otherwise certsByName keeps whatever it held before.
        certificates?.let { certs ->
            category?.name?.let { name ->
                viewModel?.copyIntoReceivedCertificates(certs, name)
            }
        }

        viewModel?.certsByName?.run {
            // Removing first means repeated onStart calls leave only one observer attached.
            removeObservers(this@CertificateCategoryFragment)
            observe(this@CertificateCategoryFragment, Observer<List<EmpCertGroupByCertificate>> {
                certsAdapter.submitList(it)
                // An empty list shows the "no certificates issued" message, and any rows hide it.
                if (it.size > 0) view!!.tvNoCertificatesIssuedMessage.visibility = View.GONE
                else view!!.tvNoCertificatesIssuedMessage.visibility = View.VISIBLE
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        viewModel?.certsByName?.run {
            removeObservers(this@CertificateCategoryFragment)
        }

        // Calls onCleared directly, which here does nothing beyond the base implementation.
        viewModel?.onCleared()
        viewModel = null
    }

}
