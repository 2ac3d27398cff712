package com.cymelia.mobileprint;

import java.util.UUID;

public class VirtualDevice extends ForwardingDeviceInfo {
    private int offset;
    private final String virtualId;

    VirtualDevice(DeviceInfo base) {
        super(base);
        // The random UUID suffix gives each wrapper of the same base a distinct id.
        this.virtualId = "virtual-" + base.getVirtualId() + "-" + UUID.randomUUID().toString();
    }

    @Override
    public int getCount() {
        return getAdjustedValue(0);
    }

    @Override
    public String getVirtualId() {
        return this.virtualId;
    }

    @Override
    public int getAdjustedValue(int rawValue) {
        // The offset is subtracted before normalizing, so it may exceed the base value.
        return MatrixUtils.normalizeDegrees(super.getAdjustedValue(rawValue) - this.offset);
    }

    void setOffset(int offset) {
        this.offset = offset;
    }
}
