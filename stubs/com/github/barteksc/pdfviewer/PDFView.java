/*
 * Stand-in for the PDF viewer library's PDFView (com.github.barteksc:android-pdf-viewer is not
 * served). Only the members the app calls: fromFile(...) gives a Configurator whose load() shows
 * the file's first page, rendered with the platform's PdfRenderer; recycle() drops it.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;

public class PDFView extends RelativeLayout {
    private Bitmap page;
    private int spacing;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void recycle() {
        if (page != null) {
            page.recycle();
            page = null;
        }
        invalidate();
    }

    private void show(File file, int pageIndex) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            PdfRenderer.Page pdfPage = renderer.openPage(Math.min(pageIndex, renderer.getPageCount() - 1));
            Bitmap bitmap = Bitmap.createBitmap(pdfPage.getWidth(), pdfPage.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfPage.close();
            page = bitmap;
        } catch (Exception e) {
            Log.e("PDFView", "cannot show " + file, e);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            canvas.drawBitmap(page, null, new Rect(spacing, spacing, getWidth() - spacing, getHeight() - spacing), null);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * Ignored in this stub, unlike the library, which turns swipe paging on or off;
         * enableAntialiasing, enableDoubletap and scrollHandle below are likewise no-ops here.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enableAntialiasing) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            PDFView.this.spacing = spacing;
            return this;
        }

        /**
         * Draws just one page, clamped to the last, on the calling thread, where the library loads
         * the whole document in the background for scrolling.
         */
        public void load() {
            show(file, defaultPage);
        }
    }
}
