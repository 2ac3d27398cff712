/*
 * Stand-in for the PDF viewer library's DefaultScrollHandle (the library is not served): a plain
 * view that the stand-in PDFView accepts and does not draw.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
