/*
 * Opens the back camera and feeds its preview frames, one at a time, to a PreviewDecodeCallback
 * for the QR scan activity. startPreview attaches the surface, sets the display orientation, picks
 * the largest supported preview size and turns on auto focus where supported, but it does not
 * start frames. restartPreview does that and registers the callback again. The callback is given a
 * PreviewRestarter, which restarts the preview only while the shared previewing flag is true.
 * release clears that flag, drops the activity handler's pending messages and frees the camera, so
 * the later calls that check for a null camera do nothing. The two framing rects are centred
 * half-size boxes in screen and preview coordinates, cached once computed.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.cymelia.mobileprint.identifyPrinter.QRCodeScanActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraPreviewManager {
    private Camera camera;
    /**
     * Set by startPreview and cleared by release or by a failed restart; PreviewRestarter reads it
     * so no restart happens after either.
     */
    private boolean previewing;
    private PreviewDecodeCallback previewCallback;
    private PreviewRestarter restarter;
    private int cameraId;
    private QRCodeScanActivity activity;
    private final String tag = CameraPreviewManager.class.getSimpleName();
    private Point screenSize = null, previewSize = null;
    private Rect framingRect = null, previewFramingRect = null;
    /**
     * Set only by applyParameters when FOCUS_MODE_AUTO is supported; gates both autoFocus and
     * cancelAutoFocus in release.
     */
    private boolean autoFocusEnabled = false;

    public CameraPreviewManager(QRCodeScanActivity aActivity, boolean aAutoFocus, int aCameraId) throws IOException {
        activity = aActivity;
        restarter = new PreviewRestarter();
        cameraId = aCameraId;
        // The restarter shares this manager's state, so a restart it triggers is skipped once
        // previewing is false.
        previewCallback = new PreviewDecodeCallback(aActivity, restarter, aAutoFocus, cameraId);
        // The facing constant is used as the camera id; a null camera becomes an IOException, so a
        // constructed manager always holds an open camera.
        Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (camera == null) {
            throw new IOException();
        }
        this.camera = camera;
    }

    private boolean supportsAutoFocus(Camera camera) {
        List<String> supportedFocusModes = camera.getParameters().getSupportedFocusModes();
        return supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    // picks the supported preview size with the most pixels
    private Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        // The supported list is copied before sorting, so the Parameters list is not reordered;
        // screenResolution plays no part in the choice.
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> supportedPreviewSizes = new ArrayList<Camera.Size>(rawSupportedSizes);
        // Sorts by pixel count, largest first: 1920x1080 (2,073,600) comes before 1280x720
        // (921,600), and equal counts keep their listed order.
        Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }

                return 0;
            }
        });
        return new Point(supportedPreviewSizes.get(0).width, supportedPreviewSizes.get(0).height);
    }

    private Point getPreviewSize() {
        return previewSize;
    }

    /**
     * Must run before applyParameters, which reads previewSize, and before the framing rect
     * getters can return anything but null.
     */
    private void setupPreviewSizes(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point theScreenResolution = new Point();
        display.getSize(theScreenResolution);
        screenSize = new Point(theScreenResolution.x, theScreenResolution.y);
        previewSize = findBestPreviewSize(parameters, screenSize);
    }

    private Point getScreenSize() {
        return screenSize;
    }

    private void autoFocus() {
        if (autoFocusEnabled) {
            camera.autoFocus(null);
        }
    }

    /**
     * Converts the display rotation to degrees and subtracts it from the sensor orientation; the
     * +360 keeps the result non-negative. For example, sensor 90 and ROTATION_270 give (90 - 270 +
     * 360) % 360 = 180.
     */
    private void setCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        result = (info.orientation - degrees + 360) % 360;

        camera.setDisplayOrientation(result);
    }

    /**
     * Depends on setupPreviewSizes having stored previewSize; the parameters are applied to the
     * manager's own camera field.
     */
    private void applyParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Point rawPreviewSize = getPreviewSize();
        parameters.setPreviewSize(rawPreviewSize.x, rawPreviewSize.y);
        if (supportsAutoFocus(camera)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            autoFocusEnabled = true;
        }
        this.camera.setParameters(parameters);
    }

    /**
     * previewing is cleared first, so a queued PreviewRestarter does nothing.
     * removeCallbacksAndMessages(null) drops every pending message on the activity handler.
     * Setting camera to null makes repeat calls and later preview requests no-ops.
     */
    public void release() {
        if (camera != null) {
            previewing = false;
            activity.getHandler().removeCallbacksAndMessages(null);
            camera.stopPreview();
            if (autoFocusEnabled) {
                camera.cancelAutoFocus();
            }
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * The rect is half the screen size, centred. For example, 1080x1920 gives width 540, height
     * 960 and offsets 270 and 480, so Rect(270, 480, 810, 1440). It is null until startPreview
     * records the screen size, and once cached it is never recomputed.
     */
    public Rect getFramingRect() {
        Rect theFramingRect;
        if (framingRect == null) {
            Point screenResolution = getScreenSize();
            if (screenResolution == null) {
                return null;
            }
            int width = screenResolution.x * 1 / 2;
            int height = screenResolution.y * 1 / 2;
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            theFramingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            framingRect = theFramingRect;
        }

        return framingRect;
    }

    /**
     * Uses the same centred half-size box, but in preview pixels. For example, 1920x1080 gives
     * Rect(480, 270, 1440, 810).
     */
    public Rect getPreviewFramingRect() {
        Rect theFramingRect;
        if (previewFramingRect == null) {
            Point screenResolution = getPreviewSize();
            if (screenResolution == null) {
                return null;
            }
            int width = screenResolution.x * 1 / 2;
            int height = screenResolution.y * 1 / 2;
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            theFramingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
            previewFramingRect = theFramingRect;
        }

        return previewFramingRect;

    }

    /**
     * Order matters: the sizes have to be set up before applyParameters uses them. Frames only
     * start flowing when restartPreview calls camera.startPreview.
     */
    public void startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        setCameraDisplayOrientation();
        setupPreviewSizes(camera);
        applyParameters(camera);
        previewing = true;
    }

    /**
     * A one-shot callback fires for a single frame, so it has to be registered again for each
     * frame wanted.
     */
    public void requestOneShotPreview() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Any failure while starting turns previewing off, so PreviewRestarter stops retrying.
     */
    public void restartPreview() {
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(previewCallback);
                camera.startPreview();
                autoFocus();
            } catch (Exception e) {
                previewing = false;
            }
        }
    }

    class PreviewRestarter implements Runnable {
        @Override
        public void run() {
            if (isPreviewing(CameraPreviewManager.this)) {
                restartPreview();
            }
        }
    }

    static boolean isPreviewing(CameraPreviewManager cameraPreviewManager) {
        return cameraPreviewManager.previewing;
    }

}
