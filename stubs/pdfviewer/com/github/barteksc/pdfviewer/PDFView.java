// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer), written from the app's calls only.
// The served library (com.github.mhiew:android-pdf-viewer) renders through pdfium natives built for Android only;
// under Robolectric its load() fails with UnsatisfiedLinkError. This view does not render pages: it reads the
// document, counts its pages (with OpenPDF) and draws a placeholder naming them. The display options (enableSwipe,
// swipeHorizontal, enableDoubletap, spacing) are accepted and not rendered.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PDFView extends View {
    private static final String TAG = "PDFView";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pages of the loaded document; 0 when nothing is loaded, -1 when the document could not be read. */
    private int pageCount = 0;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(() -> bytes);
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> Files.readAllBytes(file.toPath()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) return;
        String label = pageCount < 0 ? "PDF could not be read"
                : "PDF document, " + pageCount + (pageCount == 1 ? " page" : " pages");
        canvas.drawColor(Color.rgb(0xF2, 0xF2, 0xF2));
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f, paint);
    }

    private interface Source { byte[] read() throws IOException; }

    public class Configurator {
        private final Source source;

        private Configurator(Source source) { this.source = source; }

        /** Swiping, its direction, double-tap zoom and page spacing only matter to a renderer: accepted, not rendered. */
        public Configurator enableSwipe(boolean enable) { return this; }

        public Configurator swipeHorizontal(boolean horizontal) { return this; }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator spacing(int spacing) { return this; }

        public void load() {
            try {
                PdfReader reader = new PdfReader(source.read());
                pageCount = reader.getNumberOfPages();
                reader.close();
            } catch (IOException | RuntimeException e) { // not a PDF, or one OpenPDF cannot parse
                Log.e(TAG, "load pdf error", e);
                pageCount = -1;
            }
            invalidate();
        }
    }
}
