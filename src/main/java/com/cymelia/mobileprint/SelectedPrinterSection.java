package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The favourites section that shows the selected printer, or nothing when none is selected.
 */
public class SelectedPrinterSection extends ListPresenter {
    private int deviceType;

    public SelectedPrinterSection(String title, int type) {
        super(title, type);
    }

    /** Shows the given device as the selection; deviceType is the section type it came from. */
    public void updateDevices(DisplayableDevice device, int deviceType) {
        this.deviceType = deviceType;
        showItems(device == null ? new ArrayList() : Collections.singletonList(device));
    }

    public int getDeviceType() {
        return deviceType;
    }
}
