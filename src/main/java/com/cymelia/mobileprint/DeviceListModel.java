/*
 * Keeps every known device in allDevices and the subset on show in visibleDevices, and passes that
 * subset to showItems. setDevices merges, de-duplicates and sorts new devices and resets any
 * filter. filter narrows the list by device or site name, and removeDevice and updateDevice change
 * both lists.
 */
package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DeviceListModel extends ListPresenter implements ItemMenuListener {
    private ArrayList allDevices = new ArrayList();
    private ArrayList visibleDevices = new ArrayList();

    public DeviceListModel(String name, int id) {
        super(name, id);
    }

    @Override
    public void clear() {
        super.clear();
        ArrayList devices = this.visibleDevices;
        if (devices != null) {
            devices.clear();
        }

        devices = this.allDevices;
        if (devices != null) {
            devices.clear();
        }

    }

    @Override
    public int getCount() {
        return this.visibleDevices.size();
    }

    @Override
    public void filter(String query) {
        if (query.length() == 0) {
            // An empty query makes both fields share one list object; a null query throws on the
            // length call above.
            this.visibleDevices = this.allDevices;
            this.showItems(this.visibleDevices);
        } else {
            query = query.toLowerCase();
            Iterator iterator = this.allDevices.iterator();
            ArrayList matches = new ArrayList();

            while (iterator.hasNext()) {
                DisplayableDevice device = (DisplayableDevice) iterator.next();
                if (device.getDeviceName().toLowerCase().contains(query) || device.getSiteName().toLowerCase().contains(query)) {
                    matches.add(device);
                }
            }

            this.visibleDevices = matches;
            if (this.visibleDevices.isEmpty()) {
                // With no matches, the parent's clear is called in place of showItems, not this
                // class's clear, so allDevices keeps its contents.
                super.clear();
            } else {
                this.showItems(this.visibleDevices);
            }

        }
    }

    /**
     * An empty argument replaces the full list with an empty one; otherwise the current devices
     * are appended and duplicates, judged by the devices' equals and hashCode, collapse. For
     * current [A, B] and new [B, C], merged [B, C, A, B] becomes the set {A, B, C}. It is then
     * sorted by natural order, because the set loses ordering.
     */
    public void setDevices(List devices) {
        ArrayList merged = new ArrayList(devices);
        if (!devices.isEmpty()) {
            merged.addAll(this.allDevices);
        }

        HashSet unique = new HashSet(merged);
        merged.clear();
        merged.addAll(unique);
        Collections.sort(merged);
        this.allDevices = merged;
        this.visibleDevices = merged;
        this.showItems(merged);
    }

    public void removeDevice(DisplayableDevice device) {
        if (device != null) {
            this.allDevices.remove(device);
            this.visibleDevices.remove(device);
            this.removeItem(device);
        }

    }

    public void updateDevice(Device device) {
        if (device != null) {
            // Swaps in the given object for its equal entry so newer fields replace the stored
            // ones; a device that is not already listed is not added.
            if (this.allDevices.contains(device)) {
                int index = this.allDevices.indexOf(device);
                this.allDevices.set(index, device);
            }

            if (this.visibleDevices.contains(device)) {
                int index = this.visibleDevices.indexOf(device);
                this.visibleDevices.set(index, device);
            }

            this.showItems(this.visibleDevices);
        }
    }
}
