// Stand-in for iText 5's com.itextpdf.text.pdf.PdfReader (AGPL, not used): only the members the app
// calls, handed on to OpenPDF's com.lowagie.text.pdf.PdfReader. See stubs/itext/README.md.
package com.itextpdf.text.pdf;

import java.io.IOException;
import java.io.InputStream;

/** Reads an existing PDF from a stream. */
public class PdfReader {
    private final com.lowagie.text.pdf.PdfReader reader;

    public PdfReader(InputStream is) throws IOException {
        reader = new com.lowagie.text.pdf.PdfReader(is);
    }

    com.lowagie.text.pdf.PdfReader openPdfReader() {
        return reader;
    }

    public int getNumberOfPages() {
        return reader.getNumberOfPages();
    }

    public void close() {
        reader.close();
    }
}
