// Stand-in for pdfium-android's com.shockwave.pdfium.PdfDocument: the served package renders through native
// libraries built for Android only, which can't load on this JVM. It holds the document that PdfiumCore opened.
package com.shockwave.pdfium;

public class PdfDocument {

    final org.apache.pdfbox.pdmodel.PDDocument document;

    PdfDocument(org.apache.pdfbox.pdmodel.PDDocument document) {
        this.document = document;
    }
}
