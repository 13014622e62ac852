/*
 * Reads and writes employee certificate documents in the local Couchbase Lite database through the
 * DeQuery helper, using the CbHelper taken from ReplicationManager. Each read filters on a
 * document type and team, and most also require status ACTIVE and isDeleted false. Each read hands
 * its rows to QueryCallback.onSuccess, and saves report through onDocumentSaved. Every error path
 * calls onFailure with no arguments, so the error code and message are dropped. saveCertificate
 * stores blobs on the certificate itself, while saveCertificateAttachment chains three saves that
 * must complete in order.
 */
package com.torrivo.core.dataSources.impl.local.employeeCertificate

import com.couchbase.lite.DataSource
import com.couchbase.lite.Expression
import com.couchbase.lite.Function
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.torrivo.core.common.ReplicationManager
import com.torrivo.core.dataSources.definitions.local.EmployeeCertificateDataSource
import com.torrivo.core.dataSources.impl.BlobCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTAttachment
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.core.models.CTEmployeeCertificateAttachment
import com.torrivo.core.models.CTEmployeeCertificateBaseFhRT
import com.torrivo.core.models.definitions.CTEmployeeCertificateAttachmentLink
import com.torrivo.core.models.groupBy.EmpCertGroupByCertificate
import com.torrivo.couchbasecoremodels.CbBlob
import com.torrivo.data_engine.sources.databases.DbQuery
import com.torrivo.data_engine.sources.databases.DbQuery.ORDER
import com.torrivo.data_engine.sources.databases.DbQuery.WHERE
import com.torrivo.data_engine.sources.databases.couchbase.CbHelper
import com.torrivo.data_engine.sources.databases.couchbase.DeQuery

class CTEmpCertificateDataSource : EmployeeCertificateDataSource {

    /**
     * Read once when the data source is constructed, so a later change to
     * ReplicationManager.cbHelper does not reach an existing instance.
     */
    private val cbHelper: CbHelper = ReplicationManager.cbHelper

    /**
     * Returns the team's ACTIVE, non-deleted certificate documents, fetching only _id, issueDate,
     * expiry and status; employee, certificate and attachmentLink are not selected here.
     */
    override fun getEmployeeCertificates(
        teamId: String,
        callback: QueryCallback<CTEmployeeCertificate>
    ) {

        DeQuery.from<CTEmployeeCertificate>(cbHelper)
            .select("_id", "issueDate", "expiry", "status")
            .where("type", WHERE.EQUALS, "_fh_employee_certificate")
            .and("isDeleted", WHERE.EQUALS, false)
            .and("team._id", WHERE.EQUALS, teamId)
            .and("status", WHERE.EQUALS, "ACTIVE")
            .run(CTEmployeeCertificate::class.java, object : DeQuery.CbQueryCallback<CTEmployeeCertificate> {
                override fun onResponse(responseList: List<CTEmployeeCertificate>) {
                    callback.onSuccess(responseList)
                }

                // The error code and message are discarded, so callers can tell only that the
                // query failed, not why.
                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }
            })
    }

    /**
     * Queries report-team documents instead of certificate documents and selects only their
     * certificates property; unlike the other reads, there is no status filter.
     */
    override fun getEmployeeCertificatesFhRT(
        teamId: String,
        callback: QueryCallback<CTEmployeeCertificateBaseFhRT>
    ) {

        DeQuery.from<CTEmployeeCertificateBaseFhRT>(cbHelper).select("certificates")
            .where("type", WHERE.EQUALS, "_fh_report_team")
            .and("team._id", WHERE.EQUALS, teamId)
            .and("isDeleted", WHERE.EQUALS, false)
            .run(CTEmployeeCertificateBaseFhRT::class.java, object : DeQuery.CbQueryCallback<CTEmployeeCertificateBaseFhRT> {
                override fun onResponse(responseList: List<CTEmployeeCertificateBaseFhRT>) {
                    callback.onSuccess(responseList)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }
            })
    }


    /**
     * Unlike the other reads, this one passes a raw Couchbase Lite query to runCustomQuery so that
     * it can group rows and count them.
     */
    override fun getEmployeeCertificatesGroupedByCategory(
        teamId: String,
        category: String,
        callback: QueryCallback<EmpCertGroupByCertificate>
    ) {

        // The query is only built when runCustomQuery invokes this lambda. Rows are grouped by
        // certificate._id, and count is the number of matching documents per certificate. For
        // example, three ACTIVE, non-deleted documents sharing one certificate._id give one row
        // with count 3. Only type, team, category, status and isDeleted are filtered here.
        val query: (() -> Query) = {
            val result = QueryBuilder
                .select(
                    SelectResult.property("certificate._id"),
                    SelectResult.property("issueDate"),
                    SelectResult.property("expiry"),
                    SelectResult.property("certificate.name").`as`("name"),
                    SelectResult.expression(Function.count(Expression.string("*"))).`as`("count")
                ).from(DataSource.database(cbHelper.db))
                .where(
                    Expression
                        .property("type").equalTo(Expression.value("_fh_employee_certificate"))
                        .and(Expression.property("team._id").equalTo(Expression.value(teamId)))
                        .and(Expression.property("certificate.category").equalTo(Expression.value(category)))
                        .and(Expression.property("status").equalTo(Expression.value("ACTIVE")))
                        .and(Expression.property("isDeleted").equalTo(Expression.booleanValue(false)))
                )
                .groupBy(Expression.property("certificate._id"))
            result
        }

        // issueDate and expiry are neither grouped nor aggregated, so each grouped row carries
        // those values from only one of the documents in the group.
        DeQuery.from<EmpCertGroupByCertificate>(cbHelper)
            .runCustomQuery(
                query,
                false,
                EmpCertGroupByCertificate::class.java,
                DbQuery.SELECT.PROPERTIES,
                object : DeQuery.CbQueryCallback<EmpCertGroupByCertificate> {
                    override fun onResponse(responseList: List<EmpCertGroupByCertificate>) {
                        callback.onSuccess(responseList)
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        callback.onFailure()
                    }
                }
            )

    }

    /**
     * Lists every ACTIVE, non-deleted assignment of one certificate within the team, including
     * employee, certificate and attachmentLink, so callers can show who holds it and open its
     * attachment.
     */
    override fun getEmployeeCertificatesByCertificate(
        teamId: String,
        certificateId: String,
        callback: QueryCallback<CTEmployeeCertificate>
    ) {

        DeQuery.from<CTEmployeeCertificate>(cbHelper)
            .select(
                "_id",
                "employee",
                "issueDate", "expiry", "certificate", "attachmentLink"
            )
            .where("type", WHERE.EQUALS, "_fh_employee_certificate")
            .and("team._id", WHERE.EQUALS, teamId)
            .and("certificate._id", WHERE.EQUALS, certificateId)
            .and("status", WHERE.EQUALS, "ACTIVE")
            .and("isDeleted", WHERE.EQUALS, false)
            .run(CTEmployeeCertificate::class.java, object : DeQuery.CbQueryCallback<CTEmployeeCertificate> {
                override fun onResponse(responseList: List<CTEmployeeCertificate>) {
                    callback.onSuccess(responseList)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }
            })
    }

    /**
     * Returns one employee's ACTIVE certificates in the team, sorted ascending by
     * certificate.name. No other read in this class applies an explicit order.
     */
    override fun getCertificatesOfEmployee(
        teamId: String,
        employeeId: String,
        callback: QueryCallback<CTEmployeeCertificate>
    ) {

        DeQuery.from<CTEmployeeCertificate>(cbHelper)
            .select(
                "_id",
                "employee", "certificate",
                "issueDate", "expiry",
                "attachmentLink"
            )
            .where("type", WHERE.EQUALS, "_fh_employee_certificate")
            .and("team._id", WHERE.EQUALS, teamId)
            .and("employee._id", WHERE.EQUALS, employeeId)
            .and("status", WHERE.EQUALS, "ACTIVE")
            .and("isDeleted", WHERE.EQUALS, false)
            .orderBy("certificate.name", ORDER.ASC)
            .run(CTEmployeeCertificate::class.java, object : DeQuery.CbQueryCallback<CTEmployeeCertificate> {
                override fun onResponse(responseList: List<CTEmployeeCertificate>) {
                    callback.onSuccess(responseList)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }
            })
    }

    /**
     * Loads the blob stored under the "image" key of the attachment document whose id is
     * attchCertId. The model and id callbacks are left empty because only the blob is used.
     */
    override fun getCertificateImage(empCertId: String, attchCertId: String, callback: BlobCallback) {

        DeQuery.from<CTEmployeeCertificateAttachment>(cbHelper).getAttachment(
            CTEmployeeCertificateAttachment::class.java,
            attchCertId,
            "image",
            object : DeQuery.CbModelCallback<CTEmployeeCertificateAttachment> {
                override fun onResponse(model: CTEmployeeCertificateAttachment) {}
                override fun onResponseId(id: String) {}
                override fun onAttachmentReceived(
                    byteArray: List<CbBlob>
                ) {
                    // Only the first blob in the list is passed to the caller; any further blobs
                    // are ignored.
                    callback.onSuccess(byteArray.first())
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }
            })
    }

    /**
     * Adds each attachment's blob directly to the certificate document, then saves it in a single
     * write. No separate attachment document or attachmentLink is created, unlike
     * saveCertificateAttachment.
     */
    override fun saveCertificate(
        certificate: CTEmployeeCertificate, attachments: List<CTAttachment>,
        callback: QueryCallback<CTEmployeeCertificate>
    ) {
        attachments.forEach {
            certificate.addBlobs(it.blob)
        }
        DeQuery.from<CTEmployeeCertificate>(cbHelper).save(
            CTEmployeeCertificate::class.java, certificate, object:
                DeQuery.CbModelCallback<CTEmployeeCertificate> {
                override fun onResponse(model: CTEmployeeCertificate) {
                    // Saves report through onDocumentSaved rather than onSuccess, so callers must
                    // implement that method to see the stored model.
                    callback.onDocumentSaved(model)
                }

                // The id-only callback is ignored, and completion is reported only through
                // onResponse.
                override fun onResponseId(id: String) {}

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }
            })
    }

    // Saves the certificate, then a separate attachment document holding the blobs,
    // then saves the certificate again with a link to that attachment document.
    override fun saveCertificateAttachment(
        certificate: CTEmployeeCertificate,
        attachments: List<CTAttachment>,
        callback: QueryCallback<CTEmployeeCertificate>
    ) {
        DeQuery.from<CTEmployeeCertificate>(cbHelper).save(
            CTEmployeeCertificate::class.java,
            certificate,
            object : DeQuery.CbModelCallback<CTEmployeeCertificate> {
                // The nested callbacks enforce the order. The attachment is built only after this
                // save returns the stored certificate, and the certificate is saved again only
                // after the attachment has its own _id.
                override fun onResponse(employeeCertificate: CTEmployeeCertificate) {

                    val imgAttachment = CTEmployeeCertificateAttachment()
                    // Uses the _id from the saved model, which is why the first save must finish
                    // before the attachment document can point back to its certificate.
                    imgAttachment.certificate = employeeCertificate._id
                    imgAttachment.employee = employeeCertificate.employee?.id
                    imgAttachment.training = employeeCertificate.training?.id
                    imgAttachment.createdBy = employeeCertificate.createdBy
                    // All blobs go onto the attachment document, not the certificate. The
                    // certificate later refers to them only through attachmentLink.
                    attachments.forEach {
                        imgAttachment.addBlobs(it.blob)
                    }

                    DeQuery.from<CTEmployeeCertificateAttachment>(cbHelper).save(
                        CTEmployeeCertificateAttachment::class.java, imgAttachment, object:
                        DeQuery.CbModelCallback<CTEmployeeCertificateAttachment> {
                        override fun onResponse(employeeCertificateAttch: CTEmployeeCertificateAttachment) {

                            // The link holds the attachment document's _id and the name of its
                            // first blob. For example, with two attachments the link names only
                            // the first file, although both blobs are stored.
                            employeeCertificate.attachmentLink = CTEmployeeCertificateAttachmentLink.instanceFromMap(
                                hashMapOf("_id" to employeeCertificateAttch._id!!,"filename" to imgAttachment.blobs?.get(0)?.name!!)
                            )
                            // Saves the same model object a second time, now carrying
                            // attachmentLink, so the stored certificate points at its attachment
                            // document.
                            DeQuery.from<CTEmployeeCertificate>(cbHelper).save(
                                CTEmployeeCertificate::class.java,
                                employeeCertificate, object: DeQuery.CbModelCallback<CTEmployeeCertificate> {
                                    override fun onResponse(employeeCertificateImage: CTEmployeeCertificate) {
                                        // The caller sees only the result of this final save. A
                                        // failure at any of the three steps calls onFailure once.
                                        callback.onDocumentSaved(employeeCertificateImage)
                                    }

                                    override fun onResponseId(id: String) {
                                    }

                                    override fun onError(errorCode: Int, errorMessage: String) {
                                        callback.onFailure()
                                    }
                                }
                            )
                        }

                        override fun onResponseId(id: String) {}

                        // If the attachment save fails, the certificate from the first save stays
                        // stored without an attachmentLink.
                        override fun onError(errorCode: Int, errorMessage: String) {
                            callback.onFailure()
                        }
                    })
                }

                override fun onResponseId(id: String) {}

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }
            })
    }

    /**
     * Uses the same filters as the grouped-by-category query but returns one row per certificate
     * document, with employee, certificate and attachmentLink, instead of one counted row per
     * certificate.
     */
    override fun getAllEmployeeCertificatesOfCategory(
        teamId: String,
        category: String,
        callback: QueryCallback<CTEmployeeCertificate>
    ) {

        DeQuery.from<CTEmployeeCertificate>(cbHelper)
            .select(
                "_id",
                "employee",
                "certificate",
                "issueDate",
                "expiry",
                "attachmentLink"
            )
            .where("type", WHERE.EQUALS, "_fh_employee_certificate")
            .and("isDeleted", WHERE.EQUALS, false)
            .and("team._id", WHERE.EQUALS, teamId)
            .and("status", WHERE.EQUALS, "ACTIVE")
            .and("certificate.category", WHERE.EQUALS, category)
            .run(CTEmployeeCertificate::class.java, object : DeQuery.CbQueryCallback<CTEmployeeCertificate> {
                override fun onResponse(responseList: List<CTEmployeeCertificate>) {
                    callback.onSuccess(responseList)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    callback.onFailure()
                }
            })
    }

}
