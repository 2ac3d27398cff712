package com.cymelia.mobileprint;

import android.content.Context;

import androidx.appcompat.widget.SearchView;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.user.CloudPrintUser;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The local printers section (type 3): stored favourites and discovered printers, one entry per
 * IP address, the default printer first, narrowed by the search query.
 */
public class LocalPrinterAdapter extends DeviceListAdapter {
    private final List<LocalDevice> devices = new ArrayList<>();
    private final boolean showFavoriteIcon;
    private String defaultPrinterId;
    private String query = "";

    public LocalPrinterAdapter(String title, boolean showFavoriteIcon, String removeFavouriteTitle,
                               FavoriteListener favoriteListener, DeviceListener deviceListener,
                               boolean notifySelection) {
        super(removeFavouriteTitle, favoriteListener, deviceListener, notifySelection);
        this.showFavoriteIcon = showFavoriteIcon;
        onSectionTitleChanged(title);
        refresh();
    }

    private void refresh() {
        List<LocalDevice> shown = new ArrayList<>();
        String filter = query.toLowerCase(Locale.ROOT);
        for (LocalDevice device : devices) {
            String name = device.getName() == null ? "" : device.getName().toLowerCase(Locale.ROOT);
            String ip = device.getIpAddress() == null ? "" : device.getIpAddress();
            if (filter.isEmpty() || name.contains(filter) || ip.contains(filter)) {
                if (defaultPrinterId != null && defaultPrinterId.equals(device.getDeviceId())) {
                    shown.add(0, device);
                } else {
                    shown.add(device);
                }
            }
        }
        setItemsWithOptions(3, showFavoriteIcon, true, shown);
        notifyDataSetChanged();
    }

    public LocalDevice findDeviceByIp(String ipAddress) {
        for (LocalDevice device : devices) {
            if (device.getIpAddress() != null && device.getIpAddress().equals(ipAddress)) {
                return device;
            }
        }
        return null;
    }

    public void addDevice(LocalDevice device, boolean sslOnly, CloudPrintUser user) {
        if (sslOnly && !AppUtils2.isSecureService(device.getServiceName(), device.getPort())) {
            return;
        }
        if (user != null) {
            defaultPrinterId = user.getDefaultPrinterId();
        }
        LocalDevice existing = findDeviceByIp(device.getIpAddress());
        if (existing != null) {
            devices.set(devices.indexOf(existing), device);
        } else {
            devices.add(device);
        }
        refresh();
    }

    public void addDevices(List<LocalDevice> newDevices) {
        for (LocalDevice device : newDevices) {
            if (findDeviceByIp(device.getIpAddress()) == null) {
                devices.add(device);
            }
        }
        refresh();
    }

    /**
     * A discovered printer already listed (a stored favourite) keeps its entry, which is marked as
     * reachable.
     */
    public void addDiscoveredDevice(XeroxLocalDeviceInfo deviceInfo, LocalDevice device, boolean sslOnly,
                                    Context context) {
        LocalDevice existing = findDeviceByIp(device.getIpAddress());
        if (existing != null) {
            existing.setRequiresAvailabilityCheck(false);
            refresh();
        } else {
            addDevice(device, sslOnly, null);
        }
    }

    public void removeDevice(LocalDevice device) {
        devices.remove(device);
        refresh();
    }

    /** Replaces the entry with the same IP address; an unlisted device is ignored. */
    public void updateDevice(LocalDevice device) {
        if (device == null) {
            return;
        }
        LocalDevice existing = findDeviceByIp(device.getIpAddress());
        if (existing != null) {
            devices.set(devices.indexOf(existing), device);
            refresh();
        }
    }

    /** Drops the favourites whose IP address is no longer among the stored ones. */
    public void pruneDevices(List<String> storedIpAddresses) {
        List<LocalDevice> removed = new ArrayList<>();
        for (LocalDevice device : devices) {
            if (device.isFavorite() && !storedIpAddresses.contains(device.getIpAddress())) {
                removed.add(device);
            }
        }
        devices.removeAll(removed);
        refresh();
    }

    public void clearDevices() {
        devices.clear();
        refresh();
    }

    public void setDefaultPrinterId(String defaultPrinterId) {
        this.defaultPrinterId = defaultPrinterId;
        refresh();
    }

    public void setSearchView(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                query = text == null ? "" : text;
                refresh();
                return true;
            }
        });
    }
}
