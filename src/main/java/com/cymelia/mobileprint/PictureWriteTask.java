/*
 * Writes one bitmap to a file as a background task and tells a listener about it. onStart reports
 * the start to the listener. doRun may scale the bitmap, then compresses it into the file.
 * onFinish hands doRun's result to onFileWritten, so the listener gets the file when writing
 * worked and null when it threw an IOException.
 */
package com.cymelia.mobileprint;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a captured picture to a file (PNG when asked, else JPEG). Given a view width and height
 * as parameters, a picture wider than the view is first scaled down to the view's width.
 */
public class PictureWriteTask extends AsyncTaskBase {
    private static final String TAG = PictureWriteTask.class.getSimpleName();

    public interface FileWriteListener {
        void onWriteStart();

        void onFileWritten(File file);
    }

    private final Bitmap bitmap;
    private final File file;
    private final FileWriteListener listener;
    private final boolean png;

    public PictureWriteTask(Bitmap bitmap, File file, FileWriteListener listener, boolean png) {
        this.bitmap = bitmap;
        this.file = file;
        this.listener = listener;
        this.png = png;
    }

    @Override
    protected void onStart() {
        listener.onWriteStart();
    }

    @Override
    protected Object doRun(Object[] params) {
        Bitmap picture = bitmap;
        // Scaling happens only when exactly two params are passed; params[0] is the target width
        // and params[1] is not read.
        if (params != null && params.length == 2) {
            int width = (Integer) params[0];
            if (width > 0 && picture.getWidth() > width) {
                // Height keeps the aspect ratio using integer arithmetic, e.g. 4000x3000 scaled to
                // width 1000 gives 3000*1000/4000 = 750. Math.max keeps a very flat picture at
                // least 1 pixel high.
                int height = Math.max(1, picture.getHeight() * width / picture.getWidth());
                picture = Bitmap.createScaledBitmap(picture, width, height, true);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 matters only for JPEG; PNG is lossless and ignores it.
            picture.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "writing picture failed", e);
            // This null is what onFinish passes to onFileWritten when writing fails.
            return null;
        }
    }

    @Override
    protected void onFinish(Object result) {
        listener.onFileWritten((File) result);
    }
}
