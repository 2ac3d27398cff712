/*
 * Legacy Camera preview callback that makes one ZXing QR decode attempt per frame, cropped to the
 * scanner's framing rectangle. Decoded text goes to QrLinkParser. The printer info it yields is
 * posted to the activity's handler for returnScanResult. A frame with no readable code schedules
 * the restarter on that handler after 200 ms, so scanning goes on one frame at a time.
 */
package com.cymelia.mobileprint;

import android.graphics.Rect;
import android.hardware.Camera;

import com.cymelia.mobileprint.identifyPrinter.QRCodeScanActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Decodes a QR code from one legacy camera preview frame. A decoded code is parsed and handed to
 * the activity; otherwise the preview is restarted for the next frame.
 */
public class PreviewDecodeCallback implements Camera.PreviewCallback {
    private static final long RETRY_DELAY_MS = 200;
    private final QRCodeScanActivity activity;
    private final Runnable restarter;
    private final boolean restrictedMode;

    public PreviewDecodeCallback(QRCodeScanActivity activity, Runnable restarter, boolean restrictedMode, int qrCodeType) {
        this.activity = activity;
        this.restarter = restarter;
        this.restrictedMode = restrictedMode;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        String text = decode(data, camera);
        if (text != null) {
            // Posting to the handler makes returnScanResult run on the handler's thread, whatever
            // thread the parser calls back on.
            new QrLinkParser().parseLink(text, restrictedMode,
                    printerInfo -> activity.getHandler().post(() -> activity.returnScanResult(printerInfo)));
        } else {
            // The restarter is only scheduled in this branch, so after a successful decode this
            // callback does not restart the preview.
            activity.getHandler().postDelayed(restarter, RETRY_DELAY_MS);
        }
    }

    private String decode(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return null;
        }
        // The frame is read at the camera's current preview size; the luminance source treats the
        // first width*height bytes as the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect rect = activity.getLegacyScanner().getPreviewFramingRect();
        if (rect == null) {
            // Without a framing rectangle, the whole frame is decoded.
            rect = new Rect(0, 0, size.width, size.height);
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException
                 | IllegalArgumentException e) {
            // Each decode failure counts as no code found, including a crop rectangle that does
            // not fit in the frame, which makes PlanarYUVLuminanceSource throw
            // IllegalArgumentException.
            return null;
        }
    }
}
