/*
 * Stores a local device through CacheDbHelper and then refreshes the passed instance from the
 * database, with no query link.
 */
package cache;

import android.util.Log;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;

import java.sql.SQLException;

public class StoreLocalDevice extends Cacheable {
    protected static final String TAG = StoreLocalDevice.class.getSimpleName();

    private void refresh(LocalDevice localDevice) {
        try {
            getDbHelper().getLocalDeviceDao().refresh(localDevice);
        } catch (SQLException e) {
            Log.e(TAG, "refresh: ", e);
        }
    }

    public LocalDevice storeDevice(LocalDevice localDevice) {
        LocalDevice newLocalDevice = CacheDbHelper.storeLocalDevice(getDbHelper(), localDevice);
        // The refresh reloads the instance passed in, not the returned one; an SQL failure there
        // is only logged, and the stored device is still returned.
        refresh(localDevice);
        return newLocalDevice;
    }
}
