// Stand-in for iText 5's com.itextpdf.text.pdf.PdfContentByte (AGPL, not used): only the member the
// app calls, handed on to OpenPDF's com.lowagie.text.pdf.PdfContentByte. See stubs/itext/README.md.
package com.itextpdf.text.pdf;

/** The content of the writer's current page. */
public class PdfContentByte {
    private final com.lowagie.text.pdf.PdfContentByte content;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte content) {
        this.content = content;
    }

    /** Draws an imported page unscaled with its lower-left corner at (x, y). */
    public void addTemplate(PdfImportedPage page, float x, float y) {
        content.addTemplate(page.openPdfPage(), x, y);
    }
}
