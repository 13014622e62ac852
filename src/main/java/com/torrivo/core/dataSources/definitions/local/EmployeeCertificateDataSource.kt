package com.torrivo.core.dataSources.definitions.local

import com.torrivo.core.dataSources.NoDefintionFoundException
import com.torrivo.core.dataSources.impl.BlobCallback
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTAttachment
import com.torrivo.core.models.CTEmployeeCertificate
import com.torrivo.core.models.CTEmployeeCertificateBaseFhRT
import com.torrivo.core.models.groupBy.EmpCertGroupByCertificate

/**
 * Defaults throw NoDefintionFoundException synchronously, so callers get an exception from the
 * call itself instead of a callback result for any method not overridden.
 */
interface EmployeeCertificateDataSource {

    /**
     * To get employee certificates
     * @param teamId: team id against which the data is to be fetched.
     * @param callback: call back to give the data to caller
     */
    fun getEmployeeCertificates(teamId: String, callback: QueryCallback<CTEmployeeCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get employee certificates of category
     * @param teamId: team id against which the data is to be fetched.
     * @param category: Category of the certificate
     * @param callback: call back to give the data to caller
     */
    fun getAllEmployeeCertificatesOfCategory(teamId:String,category: String, callback: QueryCallback<CTEmployeeCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get employee certificates of employee
     * @param teamId: team id against which the data is to be fetched.
     * @param employeeId: id of the employee
     * @param callback: call back to give the data to caller
     */
    fun getCertificatesOfEmployee(teamId: String, employeeId: String, callback: QueryCallback<CTEmployeeCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get certificate image
     * @param empCertId: id of the employee certificate
     * @param attchCertId: id of the attachment to get the certificate image
     * @param callback: blob callback to give the certificate image
     */
    fun getCertificateImage(empCertId: String, attchCertId: String, callback: BlobCallback) {
        throw NoDefintionFoundException()
    }

    /**
     * To get certificates of employee by certificates
     * @param teamId: team id against which the data is to be fetched.
     * @param certificateId: id of the certificate
     * @param callback: call back to give the data to caller
     */
    fun getEmployeeCertificatesByCertificate(teamId: String, certificateId: String, callback: QueryCallback<CTEmployeeCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get certificates of employee grouped by certificate ids
     * @param teamId: team id against which the data is to be fetched.
     * @param category: category of the certificates
     * @param callback: call back to give the data to caller
     */
    fun getEmployeeCertificatesGroupedByCategory(teamId: String, category: String, callback: QueryCallback<EmpCertGroupByCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * To get employees certificates with associated files
     * @param teamId: team id against which the data is to be fetched.
     * @param callback: call back to give the data to caller
     */
    fun getEmployeeCertificatesFhRT(teamId: String, callback: QueryCallback<CTEmployeeCertificateBaseFhRT>) {
        throw NoDefintionFoundException()
    }

    /**
     * To save certificate in data source
     * @param certificate: training certificate to be stored
     * @param attachments: attachments of the certificate
     */
    fun saveCertificate(certificate: CTEmployeeCertificate, attachments: List<CTAttachment>, callback: QueryCallback<CTEmployeeCertificate>) {
        throw NoDefintionFoundException()
    }

    /**
     * To save certificate attachments in data source
     * @param certificate: training certificate the attachments belong to
     * @param attachments: attachments of the certificate
     */
    fun saveCertificateAttachment(certificate: CTEmployeeCertificate, attachments: List<CTAttachment>, callback: QueryCallback<CTEmployeeCertificate>) {
        throw NoDefintionFoundException()
    }
}
