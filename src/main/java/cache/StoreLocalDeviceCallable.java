/*
 * A Callable wrapper that stores one local device so the store can run as a task, returning what
 * storeDevice gives back.
 */
package cache;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;

import java.util.concurrent.Callable;

public class StoreLocalDeviceCallable extends StoreLocalDevice implements Callable<LocalDevice> {

    private LocalDevice localDevice;

    public StoreLocalDeviceCallable(LocalDevice localDevice) {
        this.localDevice = localDevice;
    }

    @Override
    public LocalDevice call() throws Exception {
        return storeDevice(localDevice);
    }
}
