// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter (AGPL, not used): only the members the app
// calls, handed on to OpenPDF's com.lowagie.text.pdf.PdfWriter. See stubs/itext/README.md.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

/** Writes a Document to a stream; its direct content takes pages imported from other PDFs. */
public class PdfWriter {
    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) {
        return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document.openPdfDocument(), os));
    }

    public PdfContentByte getDirectContent() {
        return new PdfContentByte(writer.getDirectContent());
    }

    /** Page {@code pageNumber} (1-based) of the reader's PDF, to be placed with PdfContentByte.addTemplate. */
    public PdfImportedPage getImportedPage(PdfReader reader, int pageNumber) {
        return new PdfImportedPage(writer.getImportedPage(reader.openPdfReader(), pageNumber));
    }

    /** Writes the pages imported from the reader now, so that the reader can be closed. */
    public void freeReader(PdfReader reader) throws java.io.IOException {
        writer.freeReader(reader.openPdfReader());
    }
}
