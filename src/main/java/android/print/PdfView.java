package android.print;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

/**
 * Prints the page a WebView shows to a PDF file, through the WebView's own print adapter and without
 * the print dialog. It lives in android.print because the adapter's result callbacks
 * (PrintDocumentAdapter.LayoutResultCallback, WriteResultCallback) cannot be made outside this package
 * with the SDK's classes.
 */
public class PdfView {
    private static final String TAG = "PdfView";

    public interface Callback {
        /** The PDF was written; {@code path} is its absolute path. */
        void success(String path);

        void failure();
    }

    /**
     * Lays the WebView's page out on A4 pages and writes every page to {@code directory/fileName}
     * (an existing file is overwritten). The job runs on the activity's UI thread, as WebView
     * requires; the callback answers once.
     */
    public static void createWebPdfJob(Activity activity, WebView webView, File directory, String fileName, Callback callback) {
        activity.runOnUiThread(() -> print(webView, new File(directory, fileName), callback));
    }

    private static void print(WebView webView, File file, Callback callback) {
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(file.getName());
        if (adapter == null) {
            Log.e(TAG, "The WebView gave no print adapter");
            callback.failure();
            return;
        }
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        adapter.onStart();
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                write(adapter, file, callback);
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                Log.e(TAG, "Layout failed: " + error);
                finish(adapter, null, callback, null);
            }

            @Override
            public void onLayoutCancelled() {
                finish(adapter, null, callback, null);
            }
        }, new Bundle());
    }

    private static void write(PrintDocumentAdapter adapter, File file, Callback callback) {
        ParcelFileDescriptor output;
        try {
            output = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                    | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + file, e);
            finish(adapter, null, callback, null);
            return;
        }
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finish(adapter, output, callback, file.getAbsolutePath());
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        Log.e(TAG, "Write failed: " + error);
                        finish(adapter, output, callback, null);
                    }

                    @Override
                    public void onWriteCancelled() {
                        finish(adapter, output, callback, null);
                    }
                });
    }

    /** Closes the file and the adapter's job, then answers: success with the path, else failure. */
    private static void finish(PrintDocumentAdapter adapter, ParcelFileDescriptor output, Callback callback, String path) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                Log.e(TAG, "Cannot close the PDF", e);
                path = null;
            }
        }
        adapter.onFinish();
        if (path != null) callback.success(path);
        else callback.failure();
    }
}
