/*
 * Reads and writes favourite local printers in the ORMLite offline cache through a CacheDbHelper,
 * either passed in or taken from OpenHelperManager. getFavorites, removeFavorite and getDeviceById
 * log and swallow exceptions, so callers get an empty list, no change or null instead of an error.
 * The Context-based static lookups do not use the cache helper at all; each one delegates to
 * LocalDeviceStore.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import cache.CacheDbHelper;
import cache.LoadLocalDevicesCallable;

/**
 * The favourite local printers in the offline cache (table localdevices), found by device id.
 */
public class DeviceRepository {
    private static final String TAG = "DeviceRepository";

    private final CacheDbHelper dbHelper;

    public DeviceRepository(Context context) {
        this(OpenHelperManager.getHelper(context, CacheDbHelper.class));
    }

    public DeviceRepository(CacheDbHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public ArrayList<LocalDevice> getFavorites() {
        try {
            // Any exception from LoadLocalDevicesCallable is logged and turned into an empty list,
            // so an empty result cannot tell a failed read from having no favourites.
            return new LoadLocalDevicesCallable(dbHelper).call();
        } catch (Exception e) {
            Log.e(TAG, "getFavorites: ", e);
            return new ArrayList<>();
        }
    }

    public void saveDevice(LocalDevice device) {
        CacheDbHelper.storeLocalDevice(dbHelper, device);
    }

    public void saveFavorite(LocalDevice device) {
        // Saving a favourite is the same store call as saving any other device.
        saveDevice(device);
    }

    public void removeFavorite(LocalDevice device) {
        try {
            Dao<LocalDevice, Integer> dao = dbHelper.getLocalDeviceDao();
            // Deletes every row whose device id equals this device's, so all duplicates stored
            // under one id are removed together.
            dao.delete(dao.queryForEq(LocalDevice.DEVICE_ID, device.getDeviceId()));
        } catch (Exception e) {
            Log.e(TAG, "removeFavorite: ", e);
        }
    }

    /** The stored favourite with this device id, or null (also when the cache cannot be read). */
    public static LocalDevice getDeviceById(CacheDbHelper dbHelper, String deviceId) {
        try {
            List<LocalDevice> found = dbHelper.getLocalDeviceDao().queryForEq(LocalDevice.DEVICE_ID, deviceId);
            // When several rows share the id, the first row the query returns is used.
            return found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceById: ", e);
            return null;
        }
    }

    public static LocalDevice getLocalDevice(Context context, String deviceId) {
        // These four lookups all call LocalDeviceStore.findLocalDevice with the same arguments, so
        // they return the same result.
        return LocalDeviceStore.findLocalDevice(context, deviceId);
    }

    public static LocalDevice findLocalDevice(Context context, String deviceId) {
        return LocalDeviceStore.findLocalDevice(context, deviceId);
    }

    public static LocalDevice findDevice(Context context, String deviceId) {
        return LocalDeviceStore.findLocalDevice(context, deviceId);
    }

    public static LocalDevice findDeviceById(Context context, String deviceId) {
        return LocalDeviceStore.findLocalDevice(context, deviceId);
    }
}
