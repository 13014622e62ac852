/*
 * Shows a form element as an underlined text button that opens a PDF described by the element's
 * JSON data when tapped. The click listener reads the "type" key. An upload carries the document
 * as Base64 under "pdf", which openPdf decodes to a file and hands to a viewer through a content
 * URI. A URL type goes to openPdfURL, which passes the link to a viewer intent, and data with no
 * type falls back to the "pdf" key. The element stores no answer, so getData returns null and
 * setData and setError do nothing.
 */
package com.torrivo.lavasa.Views

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.torrivo.lavasa.Models.RFElementModel
import com.torrivo.lavasa.Models.RFResult
import com.torrivo.lavasa.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class RFPdfView(private val context: Context, private val elementModel: RFElementModel) :
    RFBaseElement(context, elementModel) {
    /**
     * TYPE, PDF and the three type values are keys and values read from the element's JSON data;
     * FOLDER_NAME is the subfolder created under the app's Downloads directory.
     */
    companion object {
        private const val FOLDER_NAME = ".torrivo"
        private const val PDF = "pdf"
        private const val TYPE = "type"
        private const val UPLOAD = "UPLOAD"
        private const val URL = "URL"
        private const val SELECT = "SELECT"
    }

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_rf_pdf, null)
        val btPdf: TextView = view.findViewById(R.id.btPdf)
        val buttonText = elementModel.name
        val spannableString = SpannableString(buttonText)
        // The span covers the whole name, from 0 to its length, so the button text is underlined
        // throughout.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        btPdf.text = spannableString
        setUp(view)
        btPdf.isEnabled = true
        // Every getString call is preceded by a has check on the same key, so a missing key skips
        // that branch instead of throwing; if the data object is null, a tap does nothing.
        btPdf.setOnClickListener { v: View? ->
            val data = elementModel.jsonObjectData
            if (data != null) {
                if (data.has(TYPE)) {
                    if (data.getString(TYPE) == UPLOAD) {
                        if (data.has(PDF)) {
                            val pdf = data.getString(PDF)
                            openPdf(pdf)
                        }
                    } else if (data.getString(TYPE) == URL) {
                        if (data.has("url")) {
                            val url = data.getString("url")
                            openPdfURL(url)
                        }
                    } else if (data.getString(TYPE) == SELECT) {
                        if (data.has("docId")) {
                        }
                    }
                } else {
                    // Only data without a "type" key reaches this fallback, and only here does a
                    // missing "pdf" key show the invalid-PDF message; typed data that lacks its
                    // key is silently ignored.
                    if (data.has(PDF)) {
                        val pdf = data.getString(PDF)
                        openPdf(pdf)
                    } else {
                        Toast.makeText(
                            context,
                            "Invalid PDF. Please contact your administrator",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Writes the decoded PDF to a file named after the element id in the app's external Downloads
     * folder, then opens it in a PDF viewer. Before Android 10, without storage permission it only requests it, so
     * the user has to tap again after granting.
     */
    private fun openPdf(pdfBase64: String) {
        // The permission check applies only below Android 10 (API 29); from 10 on the method goes
        // straight to writing the file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // This cast requires the element to be built with an Activity context; any other
            // Context throws a ClassCastException here.
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                152
            )
            Toast.makeText(context, "Storage permission needed to continue", Toast.LENGTH_SHORT)
                .show()
        } else {
            try {
                // Builds the path <app external files>/Download/<FOLDER_NAME>/ with a trailing
                // separator.
                val directory = File(
                    context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() +
                            File.separator + FOLDER_NAME + File.separator
                )
                // The result of mkdirs is ignored because it returns false when the folder already
                // exists.
                directory.mkdirs()
                val pdfFile = File(
                    directory,
                    "${elementModel.id}.pdf"
                )
                // Deleting an existing copy makes createNewFile return true, so each tap rewrites
                // the file from the current data; for element id 42 the file is always "42.pdf".
                if (pdfFile.exists()) {
                    pdfFile.delete()
                }
                val isCreated = pdfFile.createNewFile()
                if (isCreated) {
                    // Base64.decode throws IllegalArgumentException on malformed input, which the
                    // first catch below turns into the invalid-PDF message.
                    val bytesArray = Base64.decode(pdfBase64, Base64.NO_WRAP)

                    // Opening with append set to false truncates the file, so it holds only the
                    // newly decoded bytes.
                    val fos = FileOutputStream(pdfFile, false)
                    fos.write(bytesArray)
                    fos.flush()
                    fos.close()
                }
                var pdfPath: Uri? = null
                pdfPath = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    FileProvider.getUriForFile(
                        this.context,
                        context.applicationContext.packageName + ".provider", pdfFile
                    )
                } else {
                    Uri.fromFile(pdfFile)
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(pdfPath, "application/pdf")
                context.grantUriPermission(
                    context.applicationContext.packageName,
                    pdfPath,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                // This flag gives the receiving viewer read access to the content URI for as long
                // as its activity runs.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(intent)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                Toast.makeText(
                    context,
                    "Invalid PDF. Please contact your administrator",
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                Toast.makeText(
                    context,
                    "No app found to open PDF files",
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: IOException) {
                e.printStackTrace()
                Toast.makeText(
                    context,
                    "Unable to open pdf file. Please check app permissions and allow storage access",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun openPdfURL(url: String) {
        // Applies the same pre-Android-10 storage permission gate as openPdf, returning after the
        // request so the user must tap again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                152
            )
            Toast.makeText(context, "Storage permission needed to continue", Toast.LENGTH_SHORT)
                .show()
        } else {
            try {
                val newUrl = if ((url.startsWith("http://")) || (url.startsWith("https://"))) {
                    url
                } else {
                    "http://$url"
                }
                val intent = Intent(Intent.ACTION_VIEW)
                // Because the MIME type is fixed to application/pdf, only apps that declare PDF
                // handling for this URI match; if none exist, startActivity throws
                // ActivityNotFoundException.
                intent.setDataAndType(Uri.parse(newUrl), "application/pdf")
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Log.e("rfpdf", "exception ${e.message}")
                Toast.makeText(
                    context,
                    "No app found to open PDF files",
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: IOException) {
                Log.e("rfpdf", "exception ${e.message}")
                e.printStackTrace()
                Toast.makeText(
                    context,
                    "Unable to open pdf file. Please check app permissions and allow storage access",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun getData(): RFResult? {
        return null
    }

    override fun setData(pData: RFResult?) {

    }

    override fun setError(error: String?) {

    }
}
