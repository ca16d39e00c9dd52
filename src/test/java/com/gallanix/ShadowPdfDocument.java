/*
 * Replaces PdfDocument's methods in Robolectric tests. startPage returns a real PdfDocument.Page
 * whose Canvas draws onto a white bitmap, appended in order to bitmaps, while finishPage and close
 * do nothing. writeTo turns every collected bitmap into a page. bitmaps is never cleared, so a
 * second writeTo writes the same pages again.
 */
package com.gallanix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's PdfDocument, whose native PDF writer Robolectric does not run: each page is drawn on a bitmap
 * of the page's size, and writeTo writes one image per page into a PDF with Apache PDFBox. Registered in
 * robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> bitmaps = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB bitmap is transparent, and writeTo drops alpha when it copies into
        // TYPE_INT_RGB, so unpainted pixels would turn black without this fill.
        bitmap.eraseColor(android.graphics.Color.WHITE);
        bitmaps.add(bitmap);
        // PdfDocument.Page has no public constructor, so it is built by reflection around a Canvas
        // on the new bitmap.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(bitmap)),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (Bitmap bitmap : bitmaps) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // One int per pixel; a 595 by 842 page needs 500,990 entries.
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, pixels, 0, w);
                // Page size in PDF points equals the bitmap's pixel size, so a 595 by 842 bitmap
                // fills a 595 by 842 point page at one point per pixel.
                PDPage page = new PDPage(new PDRectangle(w, h));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // LosslessFactory stores the pixels exactly, so PDF output compared in tests
                    // matches what was drawn.
                    content.drawImage(LosslessFactory.createFromImage(document, image), 0, 0, w, h);
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
    }
}
