/*
 * Stores a list of printers as cached devices under one query, storing the query first and then
 * each printer in turn through storeDevice. Every Throwable is caught and logged, so call never
 * fails; failure shows only as a null or shortened result.
 */
package cache;

import android.util.Log;

import com.cymelia.mobileprint.PrintJobSettings;
import com.cymelia.mobileprint.models.devices.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StoreDevicesCallable extends StoreDevice implements Callable<List<Device>> {

    private final static String TAG = StoreDevicesCallable.class.getSimpleName();
    private List<PrintJobSettings> printers;
    private Query query;

    public StoreDevicesCallable(List<PrintJobSettings> xprprinters, Query query) {
        this.printers = xprprinters;
        this.query = query;
    }

    /**
     * Returns null for an empty or null list. If storing fails partway, the list is already
     * created, so the devices stored so far come back: with three printers and a failure on the
     * second, the result holds just the first device.
     */
    private List<Device> loadDeviceList(List<PrintJobSettings> printers, Query query) {

        List<Device> deviceList = null;
        try {
            // The query is stored even when the printer list is empty.
            this.storeQuery(query);
            boolean result = printers.isEmpty();
            if (!result) {
                deviceList = new ArrayList<Device>();
                for (PrintJobSettings p : printers) {
                    Device device = storeDevice(p, query);
                    deviceList.add(device);
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "call(): ", t);
        }
        return deviceList;
    }

    @Override
    public List<Device> call() throws Exception {
        return loadDeviceList(printers, query);
    }
}
