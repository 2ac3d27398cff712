/*
 * Runs as an AsyncTaskBase: onStart tells the listener the write has begun, doRun decodes, lays
 * out and writes the PDF, and onFinish passes doRun's result, a file or null, to onFileWritten.
 */
package com.cymelia.mobileprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes an image file (PNG or JPEG) as a one-page PDF of the given page size (inches), the image
 * scaled to fit the page. Orientation code 1 turns the page to the image's orientation; 0 keeps it
 * portrait.
 */
public class PdfConversionTask extends AsyncTaskBase {
    private static final String TAG = PdfConversionTask.class.getSimpleName();

    public interface PdfConversionListener {
        void onWriteStart();

        void onFileWritten(File file);
    }

    private final File source;
    private final File outputDir;
    private final int orientationCode;
    private final float[] pageDimensions;
    private final PdfConversionListener listener;

    public PdfConversionTask(File source, File outputDir, int orientationCode, float[] pageDimensions, PdfConversionListener listener) {
        this.source = source;
        this.outputDir = outputDir;
        this.orientationCode = orientationCode;
        this.pageDimensions = pageDimensions;
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        listener.onWriteStart();
    }

    @Override
    protected Object doRun(Object[] params) {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        // An undecodable source ends the task with null, so the listener gets null.
        if (bitmap == null) {
            return null;
        }
        // Inches to PDF points at 72 per inch; 8.5 x 11 gives 612 x 792.
        int pageWidth = Math.round(pageDimensions[0] * 72);
        int pageHeight = Math.round(pageDimensions[1] * 72);
        // A square image counts as portrait; e.g. a 4000 x 3000 image with code 1 turns a 612 x
        // 792 page into 792 x 612.
        if (orientationCode == 1 && (bitmap.getWidth() > bitmap.getHeight()) != (pageWidth > pageHeight)) {
            int swap = pageWidth;
            pageWidth = pageHeight;
            pageHeight = swap;
        }
        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create());
        Canvas canvas = page.getCanvas();
        // The smaller ratio fits the whole image; 4000 x 3000 on 792 x 612 takes 0.198 over 0.204,
        // giving 792 x 594 drawn 9 points from the top.
        float scale = Math.min((float) pageWidth / bitmap.getWidth(), (float) pageHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (pageWidth - width) / 2;
        float top = (pageHeight - height) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), null);
        document.finishPage(page);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is dropped and a leading dot is kept, so scan.jpg becomes
        // scan.pdf and .img becomes .img.pdf.
        File target = new File(outputDir, (dot > 0 ? name.substring(0, dot) : name) + ".pdf");
        try (FileOutputStream out = new FileOutputStream(target)) {
            document.writeTo(out);
        } catch (IOException e) {
            Log.e(TAG, "PDF conversion failed", e);
            // A write failure also yields null.
            target = null;
        } finally {
            // Both are freed whether or not the write succeeded.
            document.close();
            bitmap.recycle();
        }
        return target;
    }

    @Override
    protected void onFinish(Object result) {
        listener.onFileWritten((File) result);
    }
}
