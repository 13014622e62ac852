/*
 * Shows one certificate attachment and lets the user share it. onViewCreated reads the employee
 * and attachment certificate ids from the arguments and asks the view model for the attachment.
 * The view model answers either through attachment, whose bytes go to an image view or a PDF view
 * depending on MIME type, or through attachmentURl, which is loaded in a WebView. The share menu
 * action first asks for storage permission. It then either sends a local file through a
 * FileProvider content URI, or downloads the URL with DownloadManager and sends it once a polling
 * thread sees the download succeed.
 */
package com.torrivo.certrax.features.people.viewCertificate

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.barteksc.pdfviewer.PDFView
import com.torrivo.certrax.R
import com.torrivo.certrax.common.AlertUtils
import com.torrivo.certrax.common.PermissionManager
import com.torrivo.certrax.common.base.CTBaseFragment
import com.torrivo.certrax.common.base.CTBaseViewModel
import com.torrivo.certrax.common.base.CTViewModelFactory
import com.torrivo.certrax.common.customViews.ImageZoomView
import com.torrivo.certrax.common.hide
import com.torrivo.certrax.common.show
import com.torrivo.certrax.common.showBackButton
import com.torrivo.certrax.common.setActionBarTitle
import com.torrivo.lavasa.RFDialogUtils
import java.io.File
import java.io.IOException

/**
 * The image, PDF and web views share one layout and one progress bar; each path shows its own
 * view, hides the other two and hides the spinner when content arrives.
 */
class ViewCertificateFragment : CTBaseFragment() {

    /**
     * Stays null until setupBindingRelations assigns it. Every use goes through ?., so calls made
     * before then do nothing.
     */
    private var viewModel: ViewCertificateViewModel? = null

    /**
     * Argument keys under which callers pass the two certificate ids.
     */
    companion object {
        const val BUN_EMP_CERT_ID = "bunEmpCertId"
        const val BUN_ATTCH_CERT_ID = "bunAttchCertId"
    }

    private var empCertificateId: String? = null
    private var attchCertificateId: String? = null
    /**
     * Lazy, so the manager is bound to this fragment only on first use. onRequestPermissionsResult
     * forwards results to it.
     */
    private val permissionManager by lazy { PermissionManager(this) }
    private var msg: String? = ""
    private var lastMsg = ""
    val IMAGES_FOLDER_NAME = "torrivo"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.view_certificate_fragment, container, false)
    }

    /**
     * Hides logout and sync and shows share, so on this screen share is the only one of those
     * three actions offered.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.actionLogout)?.isVisible = false
        menu.findItem(R.id.menu_sync)?.isVisible = false
        menu.findItem(R.id.actionShare)?.isVisible = true

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Sharing needs storage permission. share() runs only from the granted callback; a denial
     * shows a snackbar on the root layout. The result of super is returned for every item,
     * including share.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId) {
            R.id.actionShare -> {
                permissionManager.requestPermissions(
                    arrayOf(PermissionManager.PERMISSION.STORAGE),
                    object :PermissionManager.PermissionsRequestListener{
                        override fun onPermissionGranted() {
                            share()
                        }
                        override fun onPermissionDenied() {
                            val layout = requireView().findViewById<FrameLayout>(R.id.rootView)
                            AlertUtils.showSnackbar(layout as View, getString(R.string.error_read_write_permission))
                        }
                    })

            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Has two independent branches: a local-file share when attachment holds a value, and a
     * download-then-share when attachmentURl holds a value. If both hold values, both run.
     */
    private fun share(){
        if (viewModel?.attachment != null && viewModel?.attachment?.value != null) {
            // The view model supplies a file path, which becomes a content URI under the authority
            // packageName + ".provider"; that authority has to match the provider the app
            // declares.
            val uri = viewModel?.getFileToShare().let { filename->
                FileProvider.getUriForFile(
                    requireContext(),
                    requireContext().packageName + ".provider",
                    filename?.let { File(it) }!!
                )
            }?.also { uri ->
                // Grant temporary read permission to the content URI
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                // Only JPEG and PNG keep their own MIME type; any other attachment is sent as
                // application/pdf.
                val type: String =
                    if (viewModel?.attachment?.value?.mimeType == "image/jpeg" || viewModel?.attachment?.value?.mimeType == "image/png") {
                        viewModel?.attachment?.value?.mimeType!!
                    } else {
                        "application/pdf"
                    }
                intent.type = type
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI without holding storage permission
                // itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                startActivity(intent)
            }
        }
        //Below url part is for sharing png, jpeg, pdf
        if (viewModel?.attachmentURl != null && viewModel?.attachmentURl?.value != null) {
            // URLs ending in .pdf or .PDF are typed as PDF directly. Other URLs get their MIME
            // type from the extension, falling back to image/png when the extension is not known.
            viewModel?.attachmentURl?.value?.let { imageUrl ->
                 if (imageUrl.endsWith(".pdf") || imageUrl.endsWith(".PDF")) {
                     downloadImage(imageUrl, "Downloading", "application/pdf")
                }
                else{
                     val extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl)
                     downloadImage(imageUrl, "Downloading", MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/png")
                 }
            }
        }
    }

    /**
     * setHasOptionsMenu is called here so that onPrepareOptionsMenu and the share item take part
     * for this fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onViewCreated(view, savedInstanceState)

        arguments?.getString(BUN_EMP_CERT_ID)?.let { this.empCertificateId = it }
        arguments?.getString(BUN_ATTCH_CERT_ID)?.let { this.attchCertificateId = it }

        // The employee id is required, and a missing one stops the screen with an exception.
        if (empCertificateId == null) {
            throw IllegalArgumentException("Employee certificate id cannot be null")
        }
        // With both ids present the attachment is requested and the spinner keeps running until an
        // observer hides it. With no attachment id nothing is requested, so the spinner is hidden
        // right away.
        empCertificateId?.let { eId ->
            attchCertificateId?.let {aId ->
                this.viewModel?.getCertificateImage(eId, aId)
                // Returns Unit so the elvis below fires only when the attachment id is null, not
                // because of what getCertificateImage returns.
                Unit
            }?: requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
        } ?: requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
    }

    override fun onStart() {
        super.onStart()
        showBackButton()
        setActionBarTitle(getString(R.string.certificate))
    }

    override fun setupBindingRelations() {
        // The factory lambda builds the view model with the application context.
        // ViewModelProviders hands back the same instance for this fragment across configuration
        // changes.
        this.viewModel = ViewModelProviders.of(this, CTViewModelFactory {
            ViewCertificateViewModel(this.requireActivity().application)
        }).get(ViewCertificateViewModel::class.java)
    }

    override fun setupObservers() {
        // Observers are tied to the fragment's lifecycle, so they deliver values only while it is
        // started.
        this.viewModel?.attachment?.observe(this, Observer { bytes ->
            requireView().findViewById<ProgressBar>(R.id.progressBar).hide()

            // A MIME type other than JPEG, PNG or PDF, or a null value, leaves the views as they
            // are; only the spinner is hidden.
            when (bytes?.mimeType ?: null) {
                "image/jpeg", "image/png" -> {
                    requireView().findViewById<ImageZoomView>(R.id.imgCertificate).show()
                    requireView().findViewById<PDFView>(R.id.pdfView).hide()
                    requireView().findViewById<WebView>(R.id.webView).hide()

                    requireView().findViewById<ImageZoomView>(R.id.imgCertificate).setImageBitmap(
                        BitmapFactory.decodeByteArray(bytes!!.data, 0, bytes.data.size))
                }
                "application/pdf" -> {
                    requireView().findViewById<ImageZoomView>(R.id.imgCertificate).hide()
                    requireView().findViewById<PDFView>(R.id.pdfView).show()
                    requireView().findViewById<WebView>(R.id.webView).hide()

                    // Pages scroll vertically with 5 units of spacing between them, and double tap
                    // zooms.
                    requireView().findViewById<PDFView>(R.id.pdfView).fromBytes(bytes!!.data)
                        .enableSwipe(true)
                        .swipeHorizontal(false).enableDoubletap(true)
                        .spacing(5)
                        .load()
                }
            }
        })

        this.viewModel?.snackError?.observe(this, Observer {
            it?.let { message ->
                val layout = requireView().findViewById<FrameLayout>(R.id.rootView)
                AlertUtils.showSnackbar(layout as View, message)
            }
        })

        // This is the path used for remote files of any type; they are rendered in the WebView
        // instead of being decoded locally.
        this.viewModel?.attachmentURl?.observe(this, Observer {
            requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
            it?.let {
                //FOR ALL KIND OF FILES(IMAGE - SVG, GIF, JPG || PDF || DOC )
                requireView().findViewById<ImageZoomView>(R.id.imgCertificate).hide()
                requireView().findViewById<PDFView>(R.id.pdfView).hide()
                requireView().findViewById<WebView>(R.id.webView).show()

                startWebView(it)
            } ?: requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
        })

    }


    /**
     * Forwarding the request code lets permissionManager call the listener registered in
     * onOptionsItemSelected.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionManager.handleRequestPermissionResult(requestCode)
    }

    /**
     * Exposes the view model to the base fragment; this returns null until setupBindingRelations
     * has run.
     */
    override fun getViewModel(): CTBaseViewModel? {
        return this.viewModel
    }

    override fun syncCompleted() {

    }


    //WEBVIEW FUNCTIONALITY -----------

    @SuppressLint("SetJavaScriptEnabled")
    private fun startWebView(url: String) {
        try {
            // The client keeps navigation inside this WebView and ties the shared progress bar to
            // page loading.
            requireView().findViewById<android.webkit.WebView>(R.id.webView).webViewClient = object : WebViewClient() {

                //Show loader on url load
                override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    requireView().findViewById<ProgressBar>(R.id.progressBar).show()
                }

                // Loads every link in the same WebView and returns true, so no outside browser is
                // opened.
                override fun shouldOverrideUrlLoading(view: android.webkit.WebView, url: String?): Boolean {
                    // Keep following links inside this WebView
                    view.loadUrl(url.toString())
                    return true
                }
                override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
                    // A page that finishes with zero content height is reloaded. Any other page
                    // goes on to the default handling.
                    if (view?.contentHeight == 0) {
                        view.reload()
                    } else {
                        super.onPageFinished(view, url)
                    }
                }
                override fun onReceivedHttpError(
                    view: android.webkit.WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    // An HTTP error response hides the spinner, so a failed load does not leave it
                    // spinning.
                    if (requireView().findViewById<ProgressBar>(R.id.progressBar).isShown) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                    }
                }
                override fun onReceivedError(view: android.webkit.WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                }
                override fun onReceivedError(view: android.webkit.WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
            }

            requireView().findViewById<android.webkit.WebView>(R.id.webView).settings.javaScriptEnabled = true

            // Uses hardware layering from KitKat onward and software layering on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                requireView().findViewById<android.webkit.WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                requireView().findViewById<android.webkit.WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            // JavaScript is enabled, but pages loaded from file URLs may not read other files or
            // other origins.
            requireView().findViewById<android.webkit.WebView>(R.id.webView).settings.allowFileAccessFromFileURLs = false
            requireView().findViewById<android.webkit.WebView>(R.id.webView).settings.allowUniversalAccessFromFileURLs = false
            requireView().findViewById<android.webkit.WebView>(R.id.webView).settings.builtInZoomControls = true

            //Loader
            requireView().findViewById<android.webkit.WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
                // At 100 percent the WebView is shown and the spinner hidden. Below 100 the
                // spinner is shown again, which also covers reloads.
                override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)

                    //show webview
                    if (newProgress == 100) {
                        requireView().findViewById<WebView>(R.id.webView).show()
                        requireView().findViewById<ProgressBar>(R.id.progressBar).hide()
                    } else if (newProgress < 100) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).show()
                    }
                }
            }

            // PDF URLs are opened through an online embedded viewer, with the address URL-encoded
            // as its url parameter. All other URLs load as they are.
            if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
                requireView().findViewById<android.webkit.WebView>(R.id.webView).loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(url)}")
            } else {
                requireView().findViewById<android.webkit.WebView>(R.id.webView).loadUrl(url)
            }
        } catch (e: Exception) {
            Log.e("exception", "exception occur at web server ${e.message}")
        }
    }
    /**
     * Downloads url into the public Downloads folder as "share" plus the URL's extension, then
     * watches the download on a background thread.
     */
    private fun downloadImage(url:  String, title : String, type : String) {
        // Query strings are dropped before the extension is taken. For example, ".../cert.png?t=1"
        // becomes ".../cert.png", the extension is ".png", and the file is "share.png".
        val nameOfFile = url.substringBefore("?").let { it.substring(it.lastIndexOf(".")) }
        val newNameOfFile = "share$nameOfFile"

        val path =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        var file = File(path, newNameOfFile)

        // Removes any earlier file with the same name before the download is queued.
        if(file.exists()){
            file.delete()
        }

        val downloadManager = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false)
            .setTitle(title)
            .setDescription("")
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, newNameOfFile)

        val downloadId = downloadManager.enqueue(request)
        // Filters the query by this download's id, so the poll reads only this download's row.
        val query = DownloadManager.Query().setFilterById(downloadId)

        // Poll the download and toast each new status until it finishes
        Thread(Runnable {
            var downloading = true
            var lastShown = ""
            while (downloading) {
                val cursor: Cursor = downloadManager.query(query)
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    break
                }
                // Success and failure are the two end states. Every other state keeps the loop
                // polling.
                val currentStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                if (currentStatus == DownloadManager.STATUS_SUCCESSFUL || currentStatus == DownloadManager.STATUS_FAILED) {
                    downloading = false
                }
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                val message = statusMessage(url, path, status, type)
                if (message != lastShown) {
                    // Toasts have to be shown on the main thread. If the fragment is no longer
                    // attached, activity is null and the toast is skipped.
                    activity?.let { host -> host.runOnUiThread{
                        Toast.makeText(host, message, Toast.LENGTH_SHORT).show()
                    } }
                    lastShown = message

                }
                cursor.close()
            }
        }).start()
    }

    /**
     * Maps a DownloadManager status to toast text. It rebuilds the same "share" file name as
     * downloadImage so it can find the finished file.
     */
    fun statusMessage(url: String, directory: File, status: Int, type:String): String {
        val nameOfFile = url.substringBefore("?").let { it.substring(it.lastIndexOf(".")) }
        val newNameOfFile = "share$nameOfFile"
        var msg = ""
        msg = when (status) {
            DownloadManager.STATUS_FAILED -> "Download has been failed, please try again"
            DownloadManager.STATUS_PAUSED -> "Paused"
            DownloadManager.STATUS_PENDING -> "Pending"
            DownloadManager.STATUS_RUNNING -> "Downloading..."
            // On success this does more than build text: it also sends the finished file through a
            // content URI. Since the polling loop stops at success, this happens once per
            // download.
            DownloadManager.STATUS_SUCCESSFUL -> {
                activity?.let { host ->
                    val uri = FileProvider.getUriForFile(host, host.packageName+ ".provider",
                        File(directory, newNameOfFile)
                    )
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = type
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    host.startActivity(intent)
                }
                "File downloaded successfully in $directory" + File.separator + newNameOfFile
            }
            else -> "There's nothing to download"
        }
        return msg
    }
    /**
     * Prepares the target file by creating an empty one or recreating an existing one, then queues
     * the download. The share intent is started right after enqueue, without waiting for the
     * download to finish.
     */
    @Throws(IOException::class)
    fun downloadPdf(baseActivity: Context, url: String?, title: String?, type: String) {
        // Takes everything from the last "." in the whole URL, query string included. For example,
        // ".../a.pdf" gives ".pdf" and the file "share.pdf".
        val nameOfFile = url?.substring(url.lastIndexOf("."))

        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val newNameOfFile = "share$nameOfFile"

        if (!path.exists()) {
            path.mkdirs()
        }
        val pdfFile = File(path, newNameOfFile)
        if (!pdfFile.exists()) {
            pdfFile.createNewFile()
        } else {
            pdfFile.delete()
            pdfFile.createNewFile()
        }
        val request = DownloadManager.Request(
            Uri.parse(url)
        )
        request.setTitle(title)
        // These settings are applied only on Honeycomb and newer. The download is queued to the
        // public Downloads folder under the same name as pdfFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, newNameOfFile)
        val dm = requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        request.setMimeType(type)
        request.allowScanningByMediaScanner()
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        dm.enqueue(request)


        val uri = FileProvider.getUriForFile(requireContext(), requireContext().packageName+ ".provider", File(pdfFile.absolutePath))
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = type
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        startActivity(intent)


    }

    /**
     * Proposes a file name from the URL, content disposition and MIME type, then asks for
     * confirmation. Only the positive button queues a download.
     */
    fun DowloadDialog(url: String?, userAgent: String?, contentdisposition: String?, mimetype: String?) {

        var filename = URLUtil.guessFileName(url, contentdisposition, mimetype)
        RFDialogUtils.showTwoButtonDialog(requireContext(), getString(R.string.yes), getString(R.string.no),
            object: RFDialogUtils.OnPositiveClickListener {
                override fun onClick() {
                    val request: DownloadManager.Request =
                        DownloadManager.Request(Uri.parse(url))
                    // Sends the WebView's cookies for this URL and the caller's user agent, so the
                    // download request carries the same session as the page.
                    request.addRequestHeader("Cookie",
                        CookieManager.getInstance().getCookie(url))
                    request.addRequestHeader("User-Agent", userAgent)
                    request.allowScanningByMediaScanner()
                    request.setNotificationVisibility(1)
                    val downloadManager =
                        requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    // The file is saved under the guessed name in the public Downloads folder.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
                    downloadManager.enqueue(request)
                }
            },
            getString(R.string.discard), null, getString(R.string.no))
    }
}
