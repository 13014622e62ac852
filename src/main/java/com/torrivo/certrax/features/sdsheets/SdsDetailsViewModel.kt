/*
 * Builds the detail list of safety data sheets for the signed-in user's team and opens a chosen
 * sheet as a PDF. getDataSheetsofTeam queries the repository and posts SdsDetails entries to
 * datasheets, filtering by isAllFiles and selectedTag as they stand when the response arrives.
 * validatePDFFile is the entry point for opening a sheet. It resolves the local path with
 * checkISFileDownloaded and shows an existing file through loadPdf. Otherwise it calls
 * downloadFile, which opens the PDF when the transfer completes, or opens a storage URL through
 * openPDFUsingURl if the download fails.
 */
package com.torrivo.certrax.features.sdsheets

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.amplifyframework.core.Amplify
import com.amplifyframework.storage.options.StorageDownloadFileOptions
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.getString
import com.torrivo.core.common.ConfigProvider
import com.torrivo.core.dataSources.impl.QueryCallback
import com.torrivo.core.models.CTSds
import com.torrivo.core.repos.api.CTLoginRepo
import com.torrivo.core.repos.sds.CTSdsRepo
import java.io.File
import java.net.URL

class SdsDetailsViewModel(app: Application) : CTBaseViewModel(app) {

    /**
     * Holds one entry per kept record, pairing the record with the merged tags of its fileName and
     * a flag for whether its local file exists.
     */
    val datasheets =  MutableLiveData<List<SdsDetails>>()
    private val loginRepo: CTLoginRepo
    private val sdsRepo: CTSdsRepo

    val isLoading = MutableLiveData<Boolean>()

    init {
        loginRepo = CTLoginRepo(ConfigProvider.configuration)
        sdsRepo = CTSdsRepo(ConfigProvider.configuration)
    }

    private val applicationContext = getApplication<Application>().applicationContext

     /**
      * When true, the next result keeps every record; when false, only records tagged with
      * selectedTag are kept. Both fields are read inside the callback, so their values at response
      * time decide the filter.
      */
     var isAllFiles: Boolean? = false
     var selectedTag:String?=null

    /**
     * Throws IllegalStateException when no user details are stored, and the !! on the team id
     * throws when the user has no team. The context is used only to resolve local file paths.
     */
    fun getDataSheetsofTeam(context: Context) {

        val userDetailsP = loginRepo.getUserDetails()
        val userDetails = userDetailsP
            ?: throw IllegalStateException("UserDetails cannot be null")

        sdsRepo.getAllDataSafetySheets(userDetails.team?.id!!, object : QueryCallback<CTSds> {
            override fun onSuccess(items: List<CTSds>) {

                var list: ArrayList<SdsDetails> = arrayListOf<SdsDetails>()


                // In the filtered branch, a record is kept when one of its tags equals
                // selectedTag. Records with null or empty tags are never kept here.
                if(!isAllFiles!!){

                    for(i in items.indices) {
                        var tags=items[i].tags
                        val tagsP=items[i].tags

                        if (!tagsP.isNullOrEmpty()) {

                            for(j in tags!!.indices) {

                                val check: String? = tags?.firstOrNull { it == selectedTag }
                                if(tags!![j]==selectedTag &&  check!=null) {


                                    var details = SdsDetails()
                                    details.datasheetList = items[i]
                                    // Merges the tags of every record with the same fileName. For
                                    // example, two "a.pdf" records tagged [x] and [y] give [x, y].
                                    // A record without tags adds none.
                                    details.tagList = items.filter { it.fileName == items[i].fileName }
                                        .map { it.tags }.flatMap { it.orEmpty() }.toCollection(ArrayList())
                                    // Uses the same path that validatePDFFile checks later, so
                                    // this flag tells whether opening the sheet will show it at
                                    // once or start a download.
                                    details.isFIleAvailable = checkISFileDownloaded(context, items[i].fileName).exists()
                                    list.add(details)

                                }



                            }
                        }
                    }
                }else{

                    // In the unfiltered branch, every record becomes one entry in the repository's
                    // order, including records without tags.
                    for(i in items.indices) {

                        var details=SdsDetails()
                        details.datasheetList=items[i]
                        details.tagList=items.filter { it.fileName==items[i].fileName }.map{it.tags}.flatMap { it.orEmpty() }.toCollection(ArrayList())
                        details.isFIleAvailable = checkISFileDownloaded(context,items[i].fileName).exists()
                        list.add(details)
                    }
                }
                // LiveData.setValue is allowed only on the main thread, so onSuccess has to be
                // delivered there. onFailure only logs and leaves datasheets unchanged.
                datasheets.setValue(list)
                Log.d("datasheets","datasheets "+datasheets.value)
            }

            override fun onFailure() {
                Log.d("datasheets","failure")
            }
        })

    }

    /**
     * Supplies the folder name used under Documents in checkISFileDownloaded.
     */
    fun getAppName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // labelRes is 0 when the label is literal text rather than a resource, and in that case
        // nonLocalizedLabel holds it.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else getString(
            stringId
        )
    }


    /**
     * getUriForFile sits outside the try, and it throws IllegalArgumentException if the authority
     * matches no declared provider. The read grant lets the viewer open the content URI, and a
     * toast reports a missing viewer.
     */
    fun loadPdf(file: File,context: Context){
        var uri = FileProvider.getUriForFile(context, "com.groundhogapps.safetytraininglms.provider", file)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "application/pdf")
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "There is no any PDF Viewer", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Does nothing when the file already exists or fileName is null. fileName is the storage key
     * and file is the local destination. The PDF opens when progress reports a fraction of exactly
     * 1.0, and the result callback only logs.
     */
    fun downloadFile(fileName: String?, file: File, context: Context){

        if(!file.exists()){

            val options =
                StorageDownloadFileOptions.defaultInstance()

            if (fileName != null) {
                Amplify.Storage.downloadFile(
                    fileName,
                    file,
                    options,
                    { progress ->
                        if (progress.fractionCompleted==1.0){
                            loadPdf(file,context)
                        }

                        Log.i("MyAmplifyApp", "Fraction completed: " + progress.fractionCompleted)
                    },
                    { result -> Log.i("MyAmplifyApp", "Successfully downloaded: " + result.file.name) },
                    { error ->
                        Log.e("MyAmplifyApp", "Download Failure", error)
                        // If the download fails, a storage URL is generated and opened in a
                        // viewer instead.
                        Amplify.Storage.getUrl(
                            fileName,
                            { result ->
                                Log.i("MyAmplifyApp", "Successfully generated: " + result.url)
                                var url = result.url
                                openPDFUsingURl(url,context)
                            },
                            { urlError -> Log.e("MyAmplifyApp", "URL generation failure", urlError) }
                        )
                    }
                )
            }
        }
    }

    fun validatePDFFile(context: Context, fileName: String?)
    {
        // The toast is shown before the download starts, and the sheet opens later from the
        // download's progress callback.
        var file = checkISFileDownloaded(context, fileName)
        if(file.exists()){
            loadPdf(file,context)
        }else{
            Toast.makeText(context,"Please wait , file downloading in progress",Toast.LENGTH_SHORT).show()
            downloadFile(fileName,file,context)
        }
    }

    /**
     * Returns the expected local path without creating anything, and callers check exists(). On
     * API 30 (R) and later, the path is Documents/<app name>/<fileName> in shared storage, and
     * File's normalization drops the trailing separator. Earlier versions use the app-specific
     * external files directory.
     */
    fun checkISFileDownloaded(context: Context, fileName: String?): File {

        var file = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath +
                        File.separator + getAppName(context) + File.separator + fileName +
                        File.separator
            )
        } else {
            File(
                context.getExternalFilesDir(null)
                    .toString() + "/" + fileName
            )

        }
        return file
    }
    /**
     * Passes the storage URL to a PDF viewer as a plain URI. If no app handles it, the exception
     * is caught and nothing is shown.
     */
    fun openPDFUsingURl(url: URL, context: Context) {

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.parse(url.toString()), "application/pdf")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {

        }
    }

}
