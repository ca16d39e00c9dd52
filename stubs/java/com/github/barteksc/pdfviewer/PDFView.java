// Stand-in for the AndroidPdfViewer library com.github.barteksc.pdfviewer (not served by the registry):
// the app only keeps a PDFView from its layout and calls nothing on it, so a plain view.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PDFView extends View {

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
