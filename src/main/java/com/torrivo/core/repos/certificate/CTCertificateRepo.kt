/*
 * Exposes certificate lookups for a team through the CertificateDataSource interface by handing
 * every call, with its arguments and callback unchanged, to one CTCertificateDataSource the repo
 * creates itself. Each method returns nothing, so results reach the caller only through the
 * supplied callback.
 */
package com.torrivo.core.repos.certificate

import com.torrivo.core.dataSources.definitions.local.CertificateDataSource
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.dataSources.impl.local.certificate.CTCertificateDataSource
import com.torrivo.core.models.CTCertificate

class CTCertificateRepo : CertificateDataSource {

    /**
     * Created once per repo instance and never replaced, so all four queries share the same data
     * source.
     */
    private val certificateDs = CTCertificateDataSource()

    override fun getCertificatesOfTeam(teamId: String, callback: QueryCallback<CTCertificate>) {
        certificateDs.getCertificatesOfTeam(teamId,callback)
    }

    /**
     * The value named teamId is passed on as is, and how it is matched is left to the data source.
     */
    override fun getCertificatesByID(teamId: String, callback: ModelCallback<CTCertificate>) {
        certificateDs.getCertificatesByID(teamId,callback)
    }

    override fun getAllEmployeeCertificatesOfCategory(
        teamId: String,
        category: String,
        callback: QueryCallback<CTCertificate>
    ) {
        certificateDs.getAllEmployeeCertificatesOfCategory(teamId, category, callback)
    }

    override fun getCertificatesByCategory(
        teamId: String,
        category: String,
        callback: QueryCallback<CTCertificate>
    ) {
        certificateDs.getCertificatesByCategory(teamId, category, callback)
    }

}
