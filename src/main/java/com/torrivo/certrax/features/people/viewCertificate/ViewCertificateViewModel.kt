/*
 * Loads a certificate attachment for display and can export it for sharing. getCertificateImage
 * first asks the employee-certificate repository for a locally stored blob and puts it in
 * attachment; when that fails, getAttachmentServer asks the server for a URL, sending the
 * session's auth and refresh tokens. The outcome is reported through observable fields: attachment
 * holds the local blob, attachmentURl holds the server URL, and snackError carries one-shot
 * messages. getFileToShare reads whatever blob attachment currently holds and writes it to the
 * public Downloads directory, so it relies on an earlier local load.
 */
package com.torrivo.certrax.features.people.viewCertificate

import android.app.Application
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.torrivo.certrax.R
import com.torrivo.certrax.common.SingleEventMutableLiveData
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.getString
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.common.utlIsNetworkAvailable
import com.torrivo.core.dataSources.impl.ApiCallback
import com.torrivo.core.dataSources.impl.BlobCallback
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.employeeCertificate.CTEmpCertificateRepo
import com.torrivo.core.repos.session.CTSessionRepo
import com.torrivo.couchbasecoremodels.CbBlob
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ViewCertificateViewModel(app : Application) : CTBaseViewModel(app) {

    private val empCertRepo =CTEmpCertificateRepo()
    private val loginRepo = CTLoginRepo(ConfigProvider.configuration)
    private val sessionRepo = CTSessionRepo(ConfigProvider.configuration)

    /**
     * Assigned with setValue, which LiveData only allows on the main thread, so the repository's
     * success callback has to arrive there.
     */
    val attachment = MutableLiveData<CbBlob?>()
    /**
     * Holds the server's "data" string, or null when the response has no "data" member.
     */
    val attachmentURl = MutableLiveData<String?>()
    /**
     * Posted with postValue, so it can be set from any thread and is delivered once.
     */
    val snackError=SingleEventMutableLiveData<String>()
    val isLoading = MutableLiveData<Boolean>()

    /**
     * The first id selects the certificate and the second selects its attachment; the server
     * fallback uses only the first.
     */
    fun getCertificateImage(empCertificateId: String,attchCertificateId:String) {
        empCertRepo.getCertificateImage(empCertificateId,attchCertificateId, object : BlobCallback{
            override fun onSuccess(attachment: CbBlob) {
                this@ViewCertificateViewModel.attachment.value=attachment
            }

            override fun onFailure() {
                // Not available locally, fall back to the server
                getAttachmentServer(empCertificateId)
            }
        })
    }


    /**
     * Without connectivity it posts the network error and makes no request, leaving attachmentURl
     * unchanged.
     */
    fun getAttachmentServer(empCertificateId: String) {
        if (!utlIsNetworkAvailable()) {
            snackError.postValue(getString(R.string.error_network_connectivity))
            return
        }
        // Both tokens are read from the session at call time and sent as request headers.
        loginRepo.attachmentUrl(mapOf(Pair("x-header-authtoken",sessionRepo.getAuthToken()),
            Pair("x-header-refreshtoken",sessionRepo.getRefreshToken())),empCertificateId,object : ApiCallback{
            override fun onSuccess(response: JsonObject) {
                if (response.has("data")) {
                     attachmentURl.value=response.get("data").asString
                }
                else{
                    attachmentURl.value=null
                }
            }

            override fun onFailure(errorMsg: String) {
                snackError.postValue(getString(R.string.error_network_connectivity))
            }
        })

    }

    /**
     * Returns the absolute path of the written file, for example ".../Download/share.png" for a
     * PNG blob.
     */
    fun getFileToShare(): String {
        val baseInputStream = ByteArrayInputStream(attachment.value?.data)
        val externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
       // JPEG is saved as ".jpg", and any other or missing type falls back to PDF. For
       // example, "image/jpeg" gives "share.jpg" and "application/pdf" gives "share.pdf".
       val fileName=  when(attachment.value?.mimeType){
            "image/png"-> FILE_NAME+".png"
            "image/jpeg"-> FILE_NAME+".jpg"
            else -> FILE_NAME+".pdf"
        }
        if (!externalStorageDirectory.exists())
            externalStorageDirectory.mkdirs()

        val file = File(externalStorageDirectory, fileName)
        // Any earlier export with the same name is removed and recreated, so each call replaces
        // the previous file.
        if (!file.exists()) {
            file.createNewFile()
        } else {
            file.delete()
            file.createNewFile()
        }
        try {
            FileOutputStream(file).use { fileOutputStream ->
                val buffer = ByteArray(4096)
                var byteCount: Int

                // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
                // blob.
                while (baseInputStream.read(buffer).also { byteCount = it } != -1) {
                    fileOutputStream.write(buffer, 0, byteCount)
                }

                fileOutputStream.flush()
            }
        } catch (error: Exception) {
            // Write errors are only printed, and the path is still returned afterwards.
            error.printStackTrace()
        } finally {
            try {
                baseInputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return file.absolutePath
    }


    companion object {
        /**
         * Base name of the exported file, to which the extension chosen from the MIME type is
         * appended.
         */
        const val FILE_NAME = "share"
        private const val FOLDER = ".LMS"
    }
}
