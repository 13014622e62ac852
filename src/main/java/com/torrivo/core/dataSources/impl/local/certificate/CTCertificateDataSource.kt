package com.torrivo.core.dataSources.impl.local.certificate

import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.dataSources.definitions.local.CertificateDataSource
import com.torrivo.core.dataSources.impl.ModelCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTCertificate
import com.torrivo.data_engine.sources.databases.DbQuery
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery

/**
 * Certificate Data Source Class to query the database for Certificates as per the required parameters.
 *
 * The queries run through the CB Helper obtained from the Replication Manager.
 */
class CTCertificateDataSource : CertificateDataSource {

    /**
     * Read once when this data source is built, not again before each query.
     */
    private val cbHelper = ReplicationManager.cbHelper

    /**
     * Makes a query to the couchbase database to fetch certificates for a team.
     *
     * @param teamId is Id of Team of which Certificates have to be fetched
     * The [List] of [CTCertificate] is delivered to [callback].
     */
    override fun getCertificatesOfTeam(
        teamId: String,
        callback: QueryCallback<CTCertificate>
    ) {

        // Every query here filters on the same type value and on isDeleted being false; a change
        // to either belongs in all four.
        DeQuery.from<CTCertificate>(cbHelper)
            .select("_id", "name", "category", "uploadType", "preferences", "metaData")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_certificate")
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .orderBy("name", DbQuery.ORDER.ASC)
            .run(
                CTCertificate::class.java,
                object : DeQuery.CbQueryCallback<CTCertificate> {
                    override fun onResponse(responseList: List<CTCertificate>) {
                        // The list takes its element type from the class passed to run; this cast
                        // only relabels it and checks no element.
                        callback.onSuccess(responseList as List<CTCertificate>)
                    }

                    // The error code and message are dropped; the callback learns only that the
                    // query failed.
                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }
                })
    }

    /**
     * It queries the couchbase database to fetch a certificate as per the Id
     *
     * @param teamId is Id of Certificate that has to be fetched
     * The [CTCertificate] is delivered to [callback].
     */
    override fun getCertificatesByID(
        teamId: String,
        callback: ModelCallback<CTCertificate>
    ) {
        // teamId is compared with the certificate's _id and is also the document key passed to
        // get.
        DeQuery.from<CTCertificate>(cbHelper)
            .select("_id", "name", "category", "uploadType", "preferences", "metaData")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_certificate")
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("_id", DbQuery.WHERE.EQUALS, teamId)
            .get(
                CTCertificate::class.java,
                teamId,
                object : DeQuery.CbModelCallback<CTCertificate> {
                    override fun onResponse(model: CTCertificate) {
                        callback.onSuccess(model)
                    }

                    // An id-only response is not forwarded, so callback gets neither onSuccess nor
                    // onFailure for it.
                    override fun onResponseId(id: String) {

                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }
                }
            )
    }

    /**
     * Makes a query to the couchbase database to fetch certificates as per the category.
     *
     * The [List] of certificates is delivered to [callback].
     */
    override fun getCertificatesByCategory(
        teamId: String,
        category: String,
        callback: QueryCallback<CTCertificate>
    ) {
        DeQuery.from<CTCertificate>(cbHelper)
            .select("_id", "name", "category", "uploadType", "preferences", "metaData")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_certificate")
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("category", DbQuery.WHERE.EQUALS, category)
            .orderBy("updatedAt", DbQuery.ORDER.DSC)
            .run(
                CTCertificate::class.java,
                object : DeQuery.CbQueryCallback<CTCertificate> {
                    override fun onResponse(responseList: List<CTCertificate>) {
                        callback.onSuccess(responseList as List<CTCertificate>)
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }
                })
    }

    /**
     * Makes a query to the couchbase database to fetch all active employee certificates belonging to a category.
     *
     * @param teamId is Id Team and 'category' is name of category
     * The [List] of [CTCertificate]s is delivered to [callback].
     */
    override fun getAllEmployeeCertificatesOfCategory(
        teamId: String,
        category: String,
        callback: QueryCallback<CTCertificate>
    ) {
        // Unlike the other queries, uploadType and metaData are not selected, only ACTIVE
        // certificates match, and no ordering is requested.
        DeQuery.from<CTCertificate>(cbHelper)
            .select("_id", "name", "category", "preferences")
            .where("type", DbQuery.WHERE.EQUALS, "_fh_certificate")
            .and("isDeleted", DbQuery.WHERE.EQUALS, false)
            .and("team._id", DbQuery.WHERE.EQUALS, teamId)
            .and("status", DbQuery.WHERE.EQUALS, "ACTIVE")
            .and("category", DbQuery.WHERE.EQUALS, category)
            .run(
                CTCertificate::class.java,
                object : DeQuery.CbQueryCallback<CTCertificate> {
                    override fun onResponse(responseList: List<CTCertificate>) {
                        callback.onSuccess(responseList as List<CTCertificate>)
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }
                })
    }
}
