package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;

import cache.CacheDbHelper;
import cache.LoadLocalDevicesCallable;

/**
 * The favourite local printers kept in the offline cache (table localdevices).
 */
public class LocalDeviceStore {
    private static final String TAG = "LocalDeviceStore";

    private final Context context;

    public LocalDeviceStore(Context context) {
        this.context = context;
    }

    /** Empty when none are stored or the cache cannot be read. */
    public ArrayList<LocalDevice> getDevices() {
        CacheDbHelper helper = null;
        try {
            helper = helper(context);
            return new LoadLocalDevicesCallable(helper).call();
        } catch (Exception e) {
            Log.e(TAG, "getDevices: ", e);
            return new ArrayList<>();
        } finally {
            if (helper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    /** The stored favourite with this device id, or null. */
    public static LocalDevice findLocalDevice(Context context, String deviceId) {
        if (deviceId == null) {
            return null;
        }
        for (LocalDevice device : new LocalDeviceStore(context).getDevices()) {
            if (deviceId.equals(device.getDeviceId())) {
                return device;
            }
        }
        return null;
    }

    /** Stores the device in the cache, replacing the row with its id. */
    public void saveDevice(LocalDevice device) {
        CacheDbHelper helper = helper(context);
        try {
            CacheDbHelper.storeLocalDevice(helper, device);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private static CacheDbHelper helper(Context context) {
        return OpenHelperManager.getHelper(context, CacheDbHelper.class);
    }
}
