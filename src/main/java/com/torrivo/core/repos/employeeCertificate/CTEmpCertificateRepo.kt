/*
 * Handles reads and writes of employee certificates by delegating every
 * EmployeeCertificateDataSource method to a single CTEmpCertificateDataSource owned by the repo.
 * Queries take a team, category, certificate or employee ID and return matches through a
 * QueryCallback. The image lookup uses a BlobCallback instead, and the two save methods send the
 * certificate together with its attachment list. Nothing is filtered, cached or reordered here, so
 * any change in behaviour must be made in the data source.
 */
package com.torrivo.core.repos.employeeCertificate

import com.torrivo.core.dataSources.definitions.local.EmployeeCertificateDataSource
import com.torrivo.core.dataSources.impl.BlobCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.dataSources.impl.local.employeeCertificate.CTEmpCertificateDataSource
import com.torrivo.core.models.CTAttachment
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.core.models.CTEmployeeCertificateBaseFhRT
import com.torrivo.core.models.groupBy.EmpCertGroupByCertificate

class CTEmpCertificateRepo : EmployeeCertificateDataSource {

    private val empCertificateDs: CTEmpCertificateDataSource = CTEmpCertificateDataSource()

    override fun getEmployeeCertificates(
        teamId: String,
        callback: QueryCallback<CTEmployeeCertificate>
    ) = empCertificateDs.getEmployeeCertificates(teamId, callback)

    /**
     * Runs the same team query as getEmployeeCertificates, but the callback is typed for
     * CTEmployeeCertificateBaseFhRT rows.
     */
    override fun getEmployeeCertificatesFhRT(
        teamId: String,
        callback: QueryCallback<CTEmployeeCertificateBaseFhRT>
    ) = empCertificateDs.getEmployeeCertificatesFhRT(teamId, callback)

    override fun getEmployeeCertificatesGroupedByCategory(
        teamId: String,
        category: String,
        callback: QueryCallback<EmpCertGroupByCertificate>
    ) = empCertificateDs.getEmployeeCertificatesGroupedByCategory(teamId, category, callback)

    override fun getEmployeeCertificatesByCertificate(
        teamId: String,
        certificateId: String,
        callback: QueryCallback<CTEmployeeCertificate>
    ) = empCertificateDs.getEmployeeCertificatesByCertificate(teamId, certificateId, callback)

    override fun getCertificatesOfEmployee(
        teamId: String,
        employeeId: String,
        callback: QueryCallback<CTEmployeeCertificate>
    ) = empCertificateDs.getCertificatesOfEmployee(teamId, employeeId, callback)

    /**
     * Needs both the employee-certificate ID and the attachment ID, and the result arrives through
     * a BlobCallback rather than a model query.
     */
    override fun getCertificateImage(
        empCertId: String,
        attchCertId: String,
        callback: BlobCallback
    ) = empCertificateDs.getCertificateImage(empCertId, attchCertId, callback)

    override fun saveCertificate(
        certificate: CTEmployeeCertificate,
        attachments: List<CTAttachment>,
        callback: QueryCallback<CTEmployeeCertificate>
    ) = empCertificateDs.saveCertificate(certificate, attachments, callback)

    /**
     * Has the same signature as saveCertificate and likewise forwards the certificate and
     * attachments unchanged. What each of the two methods writes is decided by the data source.
     */
    override fun saveCertificateAttachment(
        certificate: CTEmployeeCertificate,
        attachments: List<CTAttachment>,
        callback: QueryCallback<CTEmployeeCertificate>
    ) = empCertificateDs.saveCertificateAttachment(certificate, attachments, callback)

    override fun getAllEmployeeCertificatesOfCategory(
        teamId: String,
        category: String,
        callback: QueryCallback<CTEmployeeCertificate>
    ) = empCertificateDs.getAllEmployeeCertificatesOfCategory(teamId, category, callback)

}
