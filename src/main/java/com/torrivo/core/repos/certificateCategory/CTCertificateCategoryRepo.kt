/*
 * Serves certificate category queries for a team by forwarding them to a
 * CTCertificateCategoryDataSource built with the repo. The expression bodies return whatever that
 * data source returns.
 */
package com.torrivo.core.repos.certificateCategory

import com.torrivo.core.dataSources.definitions.local.CertificateCategoryDataSource
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.dataSources.impl.local.certificateCategory.CTCertificateCategoryDataSource
import com.torrivo.core.models.CTCategory
import com.torrivo.core.models.CTCategoryList

class CTCertificateCategoryRepo : CertificateCategoryDataSource {

    private val categoryDataSource = CTCertificateCategoryDataSource()

    override fun getCertificateCategories(teamId: String, callback: QueryCallback<CTCategory>) =
        categoryDataSource.getCertificateCategories(teamId, callback)

    /**
     * Forwards the same way as getCertificateCategories, but the callback receives CTCategoryList
     * values rather than single CTCategory ones.
     */
    override fun getTrainingCertificateCategories(teamId: String, callback: QueryCallback<CTCategoryList>) =
        categoryDataSource.getTrainingCertificateCategories(teamId, callback)

}
