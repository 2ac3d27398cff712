/*
 * Bridges CameraX image analysis to a scanner fragment: each frame given to analyze is forwarded,
 * together with the owning fragment, to ScannerFragment.analyzeFrame, and the default target
 * resolution comes from CameraSizeUtils.
 */
package com.cymelia.mobileprint;

import android.util.Size;

public final class BarcodeAnalyzerAdapter implements androidx.camera.core.ImageAnalysis.Analyzer {
    public final ScannerFragment owner;

    public BarcodeAnalyzerAdapter(ScannerFragment scannerFragment) {
        this.owner = scannerFragment;
    }

    @Override
    public Size getDefaultTargetResolution() {
        return CameraSizeUtils.toSize(this);
    }

    @Override
    public final void analyze(androidx.camera.core.ImageProxy image) {
        ScannerFragment.analyzeFrame(this.owner, image);
    }
}
