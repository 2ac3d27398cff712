/*
 * Forwards camera info from a base camera, but gives it a distinct id and shifts the reported
 * sensor rotation by a settable offset.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.ForwardingCameraInfo;

import java.util.UUID;

public class VirtualDevice extends ForwardingCameraInfo {
    private int offset;
    private final String virtualId;

    VirtualDevice(CameraInfoInternal base) {
        super(base);
        // The random UUID keeps ids distinct even when two instances share one base camera.
        this.virtualId = "virtual-" + base.getCameraId() + "-" + UUID.randomUUID().toString();
    }

    @Override
    public int getSensorRotationDegrees() {
        // Delegates with 0 so the offset also applies to the no-argument form.
        return getSensorRotationDegrees(0);
    }

    @Override
    public String getCameraId() {
        return this.virtualId;
    }

    @Override
    public int getSensorRotationDegrees(int rawValue) {
        // The offset is subtracted before normalizing: base 90 with offset 180 gives -90.
        return MatrixUtils.normalizeDegrees(super.getSensorRotationDegrees(rawValue) - this.offset);
    }

    void setOffset(int offset) {
        this.offset = offset;
    }
}
