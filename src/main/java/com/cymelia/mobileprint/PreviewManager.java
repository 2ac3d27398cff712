/*
 * Handles print preview through the REST service in two flows. generatePreview builds
 * PreviewOptions from a PrintJobInfo2 and returns a GeneratePreviewTask without executing it, so
 * the caller must start that task. The task's internal callback converts the service's
 * PreviewResult into a PreviewResult2 for the caller. fetchPreviewImage starts a
 * GetPreviewImageTask itself and, once the stream is ready, passes it to DecodeImageTask.
 * DecodeImageTask decodes a Bitmap in its run step and puts it on the ImageView in its finish
 * step. Failures reach the caller's callback wrapped in a CallError.
 */
package com.cymelia.mobileprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;

import xerox.cloudprint.RestService;

public class PreviewManager extends CachedPrinterServiceBase {

    private static final String TAG = "t22";

    public PreviewManager(RestService restService) {
        super(restService);
    }

    public GeneratePreviewTask generatePreview(String printerUri, PrintJobInfo2 info, PreviewCallback2 previewCallback) {
        PreviewCallback internalCallback = new PreviewCallback() {
            // Start events are not forwarded to previewCallback.
            @Override
            public void onTaskStart(ServiceRequestType task) {

            }

            @Override
            public void onPreviewGenerated(PreviewResult previewResult) {
                previewCallback.generatedPreview(convertPreviewResult(PreviewManager.this, previewResult));
            }

            @Override
            public void onTaskFailed(ServiceRequestType task, TaskError error) {
                // Only failures of the GeneratePreview request reach the caller; failures of any
                // other task type are dropped.
                if (task == ServiceRequestType.GeneratePreview) {
                    previewCallback.onCallFailed(new CallError(error));
                }
            }
        };

        PreviewOptions previewOptions = new PreviewOptions();
        String printerId = printerUri;
        // If building the options throws, the error is only logged and the task is still created
        // with whatever options were set.
        try {
            previewOptions.setOptions(info.getPageCount(), info.getTitle(), info.getCopies(), createPreviewRequest(info.getSettings()));
        } catch (Exception e) {
            Log.e("PREVIEW_MGR", "generatePreview: ", e);
        }
        return new GeneratePreviewTask(restService, printerId, previewOptions, internalCallback);
    }

    /**
     * Returns null when no settings are given; otherwise copies only the name and the value.
     */
    private PrintSetting createPreviewRequest(PrintSettings2 printOptions) {
        PrintSetting printSetting = null;
        if (printOptions != null) {
            printSetting = new PrintSetting();
            printSetting.setName(printOptions.getName());
            printSetting.setValue(printOptions.getValue());
        }
        return printSetting;
    }

    public void fetchPreviewImage(String printerId, String previewId, int pageIndex, ImageView imageView, ListenerBase2 callback) {

        StreamTaskListener streamTaskListener = new StreamTaskListener() {
            @Override
            public void onTaskStart(ServiceRequestType task) {
                callback.onTaskStart();
            }

            @Override
            public void onTaskFailed(ServiceRequestType task, TaskError2 error) {
                // onTaskFinish runs only for GetPreviewImage failures, but onCallFailed is
                // reported for every failure.
                if (task == ServiceRequestType.GetPreviewImage) {
                    callback.onTaskFinish();
                }
                callback.onCallFailed(new CallError(error));
            }

            @Override
            public void onStreamReady(BufferedInputStream bufferedInputStream) {
                // The caller's finish signal fires before decoding starts, so it comes before the
                // image appears.
                callback.onTaskFinish();
                new DecodeImageTask(imageView).executeTask(new BufferedInputStream[]{bufferedInputStream});
            }
        };

        new GetPreviewImageTask(restService, printerId, previewId, pageIndex, streamTaskListener).executeTask(new Void[0]);

    }

    static String getTag() {
        return TAG;
    }

    /**
     * A static bridge that the anonymous callback uses to reach the private converter.
     */
    static PreviewResult2 convertPreviewResult(PreviewManager manager, PreviewResult previewResult) {
        return manager.createPreviewResult(previewResult);
    }

    /**
     * A null input gives null. If a getter throws, the partly filled result is still returned.
     */
    private PreviewResult2 createPreviewResult(PreviewResult previewResult) {
        PreviewResult2 result = null;
        if (previewResult != null) {
            try {
                result = new PreviewResult2();
                result.setPreviewId(previewResult.getPreviewId());
                result.setPageCount(previewResult.getPageCount());
            } catch (Exception e) {
                Log.e(TAG, "loadPreviewResult: ", e);
            }
        }
        return result;
    }

    private class DecodeImageTask extends AsyncTaskBase {
        private ImageView imageView;

        public DecodeImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        protected Bitmap decodeFirst(BufferedInputStream... arrayOfInputStream) {
            // Only the first stream is decoded. A missing or empty array yields null, which
            // showBitmap ignores.
            if (arrayOfInputStream != null && arrayOfInputStream.length != 0) {
                return decodeStream(arrayOfInputStream[0]);
            }
            return null;
        }

        private Bitmap decodeStream(BufferedInputStream bufferedInputStream) {
            Bitmap bitmap = null;
            // Catching Throwable turns any decode failure, errors included, into a null bitmap,
            // and the finally block closes the stream in every case.
            try {
                bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            } catch (Throwable e) {
                Log.e(PreviewManager.getTag(), "getBitmap: ", e);
            } finally {
                if (bufferedInputStream != null) {
                    try {
                        bufferedInputStream.close();
                    } catch (IOException e) {
                        Log.e(PreviewManager.getTag(), "getBitmap:" + e);
                    }
                }
            }

            return bitmap;
        }


        @Override
        protected Object doRun(Object[] params) {
            return decodeFirst((BufferedInputStream[]) params);
        }

        protected void showBitmap(Bitmap bitmap) {
            // Adds 10 px of padding on every side and lets the view adjust its bounds to the
            // bitmap's aspect ratio.
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setPadding(10, 10, 10, 10);
                imageView.setAdjustViewBounds(true);
            }
        }

        @Override
        protected void onFinish(Object result) {
            // Receives the value returned by doRun; a null bitmap leaves the ImageView unchanged.
            showBitmap((Bitmap) result);
        }
    }
}
