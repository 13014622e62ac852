/*
 * Supplies one EmpCertsByCategoryFragment page per category, each built with the adapter's
 * certificate state, and uses category names as tab titles.
 */
package com.torrivo.certrax.features.certificates.issuedCertificates

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.torrivo.core.models.CTCategory

/**
 * Pager tab adapter for displaying certificates by category and state for an employee
 */
class EmpCertsAdapter(fm: FragmentManager,
                      var state: EmpCertsByCategoryViewModel.CertificateState,
                      var categories: List<CTCategory>) :
    FragmentStatePagerAdapter(fm) {

    /**
     * Reads state and categories only when a page is built. After changing them, call
     * notifyDataSetChanged; pages that already exist keep their old state.
     */
    override fun getItem(position: Int): Fragment = EmpCertsByCategoryFragment.newInstance(
        state, categories[position]
    )

    override fun getPageTitle(position: Int): String? {
        return categories[position].name
    }

    override fun getCount(): Int = categories.size

}
