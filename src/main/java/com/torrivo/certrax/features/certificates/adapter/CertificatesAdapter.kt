/*
 * Feeds a tab pager with one CertificateCategoryFragment per category, with tab titles from the
 * category names and a page count that follows the categories list.
 */
package com.torrivo.certrax.features.certificates.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.torrivo.certrax.features.certificates.CertificateCategoryFragment
import com.torrivo.core.models.CTCategory
import com.torrivo.core.models.definitions.CTCertificateSubBaseFhRT

class CertificatesAdapter(
    fm: FragmentManager,
    var categories: List<CTCategory>,
    var certificates: ArrayList<CTCertificateSubBaseFhRT>
) : FragmentStatePagerAdapter(fm) {

    /**
     * Every page gets the whole certificates list, not a slice for its category; a new fragment is
     * built each time the pager asks for a page.
     */
    override fun getItem(position: Int): CertificateCategoryFragment = CertificateCategoryFragment.newInstance(
        categories[position], certificates
    )

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].name
    }

    override fun getCount(): Int = categories.size

}
