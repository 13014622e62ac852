// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer), written from the app's calls only.
// The served library (com.github.mhiew:android-pdf-viewer) renders through pdfium natives built for Android only;
// under Robolectric its load() fails with UnsatisfiedLinkError. This view does not render pages: it reads the
// document, counts its pages and draws a placeholder naming them.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final Pattern COUNT = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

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

    static int countPages(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) return -1;
        int max = 0;
        Matcher m = COUNT.matcher(text);
        while (m.find()) max = Math.max(max, Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2)));
        if (max > 0) return max;
        int pages = 0;
        Matcher p = PAGE.matcher(text);
        while (p.find()) pages++;
        return pages;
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

        /** Swiping, its direction, double-tap zoom and page spacing only matter to a renderer; the placeholder ignores them. */
        public Configurator enableSwipe(boolean enable) { return this; }

        public Configurator swipeHorizontal(boolean horizontal) { return this; }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator spacing(int spacing) { return this; }

        public void load() {
            try {
                pageCount = countPages(source.read());
            } catch (IOException e) {
                Log.e(TAG, "load pdf error", e);
                pageCount = -1;
            }
            invalidate();
        }
    }
}
