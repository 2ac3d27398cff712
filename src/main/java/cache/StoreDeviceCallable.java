/*
 * Stores a single printer as a cached device tied to a query, returning the stored device.
 */
package cache;

import com.cymelia.mobileprint.PrintJobSettings;
import com.cymelia.mobileprint.models.devices.Device;

import java.util.concurrent.Callable;

public class StoreDeviceCallable extends StoreDevice implements Callable<Device> {

    private PrintJobSettings xprprinter;
    private Query query;

    public StoreDeviceCallable(PrintJobSettings printer, Query query) {
        this.xprprinter = printer;
        this.query = query;
    }

    @Override
    public Device call() throws Exception {
        // The query is stored before storeDevice builds the link row that refers to it.
        storeQuery(query);
        return storeDevice(xprprinter, query);
    }
}
