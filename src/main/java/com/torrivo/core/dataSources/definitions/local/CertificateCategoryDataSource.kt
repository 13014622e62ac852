package com.torrivo.core.dataSources.definitions.local

import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTCategory
import com.torrivo.core.models.CTCategoryList

/**
 * Each method has a throwing default, so an implementation overrides only the queries it supports.
 */
interface CertificateCategoryDataSource {

    /**
     * To get the certificate category for a team
     * @param teamId: team id against which the data is to be fetched.
     * @param callback: query callback to give the result back
     */
    fun getCertificateCategories(teamId: String, callback : QueryCallback<CTCategory>) {
        // Thrown before the callback is touched, so an unimplemented query fails at the call site
        // and never reports through the callback.
        throw  NoDefintionFoundException()
    }

    /**
     * To get the certificate category
     * @param docId: id of the certificate against which the data is to be fetched.
     * @param callback: query callback to give the result back
     */
    fun getCertificateById(docId: String, callback: QueryCallback<CTCategory>) {
        throw  NoDefintionFoundException()
    }

    /**
     * To get the certificate categories for the training team
     * @param teamId: team id against which the data is to be fetched.
     * @param callback: query callback to give the result back
     */
    fun getTrainingCertificateCategories(teamId: String, callback: QueryCallback<CTCategoryList>) {
        // Reports through QueryCallback<CTCategoryList>, unlike the other two queries, which use
        // CTCategory.
        throw  NoDefintionFoundException()
    }

}
