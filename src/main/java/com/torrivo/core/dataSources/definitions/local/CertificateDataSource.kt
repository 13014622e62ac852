package com.torrivo.core.dataSources.definitions.local

import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTCertificate

/**
 * Every method throws NoDefintionFoundException unless the implementing class overrides it.
 */
interface CertificateDataSource {

    /**
     * To get certificates of the team
     * @param teamId: id of the team
     * @param callback: call back to give the data to caller
     */
    fun getCertificatesOfTeam(teamId: String, callback: QueryCallback<CTCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get certificates by category
     * @param teamId: id of the team
     * @param category: id of category
     * @param callback: call back to give the data to caller
     */
    fun getCertificatesByCategory(teamId: String, category: String, callback: QueryCallback<CTCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get employee certificates by category
     * @param teamId: id of the team
     * @param category: id of category
     * @param callback: call back to give the data to caller
     */
    fun getAllEmployeeCertificatesOfCategory(teamId:String,category: String, callback: QueryCallback<CTCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * Uses ModelCallback instead of QueryCallback, so callers must pass a different callback type
     * here than for the other queries.
     */
    fun getCertificatesByID(teamId: String, callback: ModelCallback<CTCertificate>) {
        throw NoDefintionFoundException()
    }
}
