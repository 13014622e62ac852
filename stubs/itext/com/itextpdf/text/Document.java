// Stand-in for iText 5's com.itextpdf.text.Document (AGPL, not used): only the members the app calls,
// handed on to OpenPDF's com.lowagie.text.Document. See stubs/itext/README.md.
package com.itextpdf.text;

/** A PDF document being written: A4 pages, opened, given new pages and closed. */
public class Document {
    private final com.lowagie.text.Document document = new com.lowagie.text.Document();

    /** The OpenPDF document behind this one (for PdfWriter). */
    public com.lowagie.text.Document openPdfDocument() {
        return document;
    }

    public void open() {
        document.open();
    }

    /** Starts a new page; false when the current page is still empty (no page is added then). */
    public boolean newPage() {
        return document.newPage();
    }

    public boolean isOpen() {
        return document.isOpen();
    }

    /** Writes the rest of the document to the writer's stream. */
    public void close() {
        document.close();
    }
}
