package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectionList extends ListPresenter {
    private final List devices = new ArrayList();

    /**
     * initialise the list Presenter
     *
     * @param deviceListName set deviceListName value
     * @param index          set index value
     */
    public DeviceSelectionList(String deviceListName, int index) {
        super(deviceListName, index);
    }

    /**
     * @return devices size
     */
    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    /**
     * Updating The list Devices based on device and position
     * @param device set DisplayableDevice
     * @param position set values to device
     */
    public void updateDevices(DisplayableDevice device, int position) {
        // The list holds at most one device, and a null device leaves it empty.
        this.devices.clear();
        if (device != null) {
            this.devices.add(device);
        }

        // The position is set before the items. The same list instance goes to setItems every
        // time, so its holder sees each clear and add.
        setPosition(position);
        setItems(this.devices);
    }
}
