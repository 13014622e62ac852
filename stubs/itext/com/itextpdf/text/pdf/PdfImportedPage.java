// Stand-in for iText 5's com.itextpdf.text.pdf.PdfImportedPage (AGPL, not used): the page that
// PdfWriter.getImportedPage hands to PdfContentByte.addTemplate, held as OpenPDF's
// com.lowagie.text.pdf.PdfImportedPage. See stubs/itext/README.md.
package com.itextpdf.text.pdf;

/** A page of another PDF, ready to be drawn on the writer's pages. */
public class PdfImportedPage {
    private final com.lowagie.text.pdf.PdfImportedPage page;

    PdfImportedPage(com.lowagie.text.pdf.PdfImportedPage page) {
        this.page = page;
    }

    com.lowagie.text.pdf.PdfImportedPage openPdfPage() {
        return page;
    }
}
