/*
 * Callback interface through which a detected ML Kit Barcode is delivered.
 */
package com.cymelia.mobileprint;

import com.google.mlkit.vision.barcode.common.Barcode;

public interface BarcodeListener {
    void onBarcodeDetected(Barcode barcode);
}
