/*
 * Each camera frame's first plane is copied into a byte array and handed to an ML Kit scanner
 * limited to the given formats; the scan's callbacks report the first barcode and close the frame.
 * stop() sets a flag that is checked both before scanning and in the success callback, then closes
 * the scanner.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs ML Kit barcode scanning on camera frames and reports the first barcode found to the
 * listener. Once stopped, frames are only closed.
 */
public class MlKitBarcodeAnalyzer implements ImageAnalyzer {
    private static final String TAG = "MlKitBarcodeAnalyzer";
    private final BarcodeScanner scanner;
    /**
     * Volatile so that a stop() on another thread is seen by later frames and by callbacks still
     * pending.
     */
    private volatile boolean stopped = false;

    public MlKitBarcodeAnalyzer(Context context, int barcodeFormat) {
        this.scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormat).build());
    }

    @Override
    public void analyze(ImageProxy proxy, BarcodeListener listener) {
        if (stopped) {
            proxy.close();
            return;
        }
        // The luminance plane is enough for barcode detection.
        ByteBuffer buffer = proxy.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        InputImage image = InputImage.fromByteArray(bytes, proxy.getWidth(), proxy.getHeight(),
                proxy.getImageInfo().getRotationDegrees(), InputImage.IMAGE_FORMAT_NV21);
        // The frame is closed only once the scan task completes, after success or failure.
        scanner.process(image)
                .addOnSuccessListener((List<Barcode> barcodes) -> {
                    // Checked again because stop() may run while this frame is being scanned.
                    if (!stopped && !barcodes.isEmpty()) {
                        listener.onBarcodeDetected(barcodes.get(0));
                    }
                })
                .addOnFailureListener(e -> Log.e(TAG, "Barcode scanning failed", e))
                .addOnCompleteListener(task -> proxy.close());
    }

    @Override
    public void stop() {
        stopped = true;
        scanner.close();
    }
}
