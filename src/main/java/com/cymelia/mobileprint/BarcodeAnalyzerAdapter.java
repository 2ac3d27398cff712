package com.cymelia.mobileprint;

import android.util.Size;

public final class BarcodeAnalyzerAdapter implements androidx.camera.core.f.a {
    public final ScannerFragment owner;

    public BarcodeAnalyzerAdapter(ScannerFragment scannerFragment) {
        this.owner = scannerFragment;
    }

    @Override
    public Size a() {
        return CameraSizeUtils.toSize(this);
    }

    @Override
    public final void b(androidx.camera.core.n image) {
        ScannerFragment.analyzeImage(this.owner, image);
    }
}
