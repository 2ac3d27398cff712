/*
 * Keeps every added device in allDevices and shows in devices only those whose name, model and
 * address text contains the current search filter; devices backs the RecyclerView. Each change to
 * the device set or the filter rebuilds devices through applyFilter and redraws the whole list, so
 * the two lists stay in step. Devices are kept unique by IP address.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan/copy device list: each device's name and address. The search view's text filters the
 * list by name, model or address.
 */
public class LocalDeviceAdapter extends RecyclerView.Adapter<LocalDeviceAdapter.DeviceHolder> {
    private final Context context;
    /**
     * Every device added since the last clear, unfiltered; applyFilter rebuilds the shown list
     * from it.
     */
    private final List<LocalDevice> allDevices = new ArrayList<>();
    private final List<LocalDevice> devices = new ArrayList<>();
    /**
     * Held in lower case; the empty string is contained in every text, so it shows every device.
     */
    private String filter = "";

    public LocalDeviceAdapter(Context context) {
        this.context = context;
    }

    /**
     * This is the filtered list the view shows, not every added device.
     */
    public List getDevices() {
        return devices;
    }

    public void clearDevices() {
        allDevices.clear();
        devices.clear();
    }

    /**
     * With only secure connections allowed, a device is listed only when it answers on 443.
     */
    public void addSecureDevice(LocalDevice device, boolean copyFlow) {
        if (device.getPort() == 443) {
            addDevice(device, copyFlow);
        }
    }

    /**
     * A device already listed at the same address is replaced.
     */
    public void addDevice(LocalDevice device, boolean copyFlow) {
        // Removing the older entry and appending the new one keeps one entry per address, but
        // moves a re-announced device to the end of the list.
        for (int i = 0; i < allDevices.size(); i++) {
            if (allDevices.get(i).getIpAddress().equals(device.getIpAddress())) {
                allDevices.remove(i);
                break;
            }
        }
        allDevices.add(device);
        applyFilter();
    }

    public void setSearchView(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the search view's default handling;
                // filtering already happened while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lower-cased once here so applyFilter can compare it with the lower-cased device
                // text; for example "LAB" becomes "lab" and matches a device named "Lab-MFP".
                filter = newText == null ? "" : newText.toLowerCase();
                applyFilter();
                return true;
            }
        });
    }

    private void applyFilter() {
        devices.clear();
        for (LocalDevice device : allDevices) {
            String text = (device.getDeviceName() + " " + device.getModelName() + " " + device.getIpAddress()).toLowerCase();
            if (text.contains(filter)) {
                devices.add(device);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform two-line item layout: text1 gets the name and text2 the address (see
        // DeviceHolder).
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        LocalDevice device = devices.get(position);
        holder.name.setText(device.getDeviceName());
        holder.address.setText(device.getIpAddress());
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        DeviceHolder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            address = view.findViewById(android.R.id.text2);
        }
    }
}
