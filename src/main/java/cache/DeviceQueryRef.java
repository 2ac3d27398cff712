package cache;

import com.j256.ormlite.field.DatabaseField;
import com.cymelia.mobileprint.models.devices.Device;

/**
 * A Many to Many mapping between a Query and a device. This is
 * used to prevent the need to store multiple copies of the same
 * device
 */
public class DeviceQueryRef {
    /**
     * These column names must match the literals in the DELETE_DEVICE_TRIGGER and
     * DELETE_DEVICEQ_TRIGGER SQL.
     */
    public static final String QUERY_ID = "query_id";
    public static final String DEVICE_ID = "dev_id";

    @DatabaseField(generatedId = true)
    int id;

    /**
     * query_id and dev_id form a unique combo, so each device is linked to a given query at most
     * once.
     */
    @DatabaseField(foreign = true, uniqueCombo = true, columnName = QUERY_ID)
    Query query;

    @DatabaseField(foreign = true, uniqueCombo = true, columnName = DEVICE_ID)
    Device device;

    /**
     * No-argument constructor for OrmLite to build rows when reading.
     */
    private DeviceQueryRef(){
    }

    public DeviceQueryRef(Query query, Device device){
        this.query = query;
        this.device = device;
    }
}
