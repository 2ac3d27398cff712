/*
 * Converts a PrintJobSettings into a Device, stores it through CacheDbHelper and links the stored
 * device to a query with a DeviceQueryRef. Subclasses call storeDevice once per printer after
 * storing the query.
 */
package cache;

import com.cymelia.mobileprint.PrintJobSettings;
import com.cymelia.mobileprint.StateHolder;
import com.cymelia.mobileprint.models.devices.Device;

public class StoreDevice extends Cacheable {
    protected static final String TAG = StoreDevice.class.getSimpleName();

    protected Device storeDevice(PrintJobSettings printer, Query query){
        Device newDevice = new Device(printer);
        Device device = CacheDbHelper.storeDevice(getDbHelper(), newDevice, false);

        // Settings are applied to the instance returned by the store, with the accounting UI
        // copied over from the freshly converted device.
        device.setAccountingUI(newDevice.getAccountingUI());

        // Duplex preferences are set only when the printer carries them; otherwise the stored
        // device's values are left as they are.
        if (printer.getDuplexSettings() != null) {
            StateHolder dupplexSettings = printer.getDuplexSettings();
            device.setPrintPreferences(dupplexSettings.enabled, dupplexSettings.count, dupplexSettings.ready);
        }

        DeviceQueryRef deviceQueryRef = new DeviceQueryRef(query, device);
        CacheDbHelper.storeDeviceQueryRef(getDbHelper(), deviceQueryRef);

        return device;
    }
}
