package cache;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.cymelia.mobileprint.models.devices.Device;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/*
 * A callable that loads a list of devices from the database
 */
public class LoadDevicesCallable implements Callable<ArrayList<Device>> {

	private static final String TAG = LoadDevicesCallable.class.getSimpleName();
	private CacheDbHelper dbHelper;
	private String key;

	public LoadDevicesCallable(CacheDbHelper dbHelper, String key) {
		this.dbHelper = dbHelper;
		this.key = key;
	}

	/**
	 * A task that loads the devices associated with the latest query
	 * 
	 * @return Devices associated with the latest query with the given key from
	 *         the cache database
	 */
	private ArrayList<Device> loadDevicesFromCache() {
		ArrayList<Device> devices = new ArrayList<Device>();
		try {
			// Get latest query
			Query query = CacheDbHelper.getLastestQuery(this.dbHelper, key);
			if (query != null) {
				QueryBuilder<DeviceQueryRef, Integer> qdBuilder = dbHelper
						.getDeviceQueryDao().queryBuilder();
				// Inner query selects device ids linked to one query. It becomes the IN subquery
				// below.
				qdBuilder.selectColumns(DeviceQueryRef.DEVICE_ID);
				// A placeholder so the query id is bound as an argument after prepare().
				SelectArg queryID = new SelectArg();
				qdBuilder.where().eq(DeviceQueryRef.QUERY_ID, queryID);

				Dao<Device, Integer> deviceDao = dbHelper.getDeviceDao();
				QueryBuilder<Device, Integer> dBuilder = deviceDao
						.queryBuilder();
				dBuilder.where().in("id", qdBuilder);

				PreparedQuery<Device> deviceQ = dBuilder.prepare();
				// The Query object is bound, and the foreign column stores its id.
				queryID.setValue(query);
				List<Device> result = deviceDao.query(deviceQ);
				// Devices come back sorted by name. The result is empty when no query exists or on
				// SQL error.
				CacheDbHelper.sortDevicesByName(result);
				devices.addAll(result);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Exception - ", e);
		}
		return devices;
	}

	@Override
	public ArrayList<Device> call() throws Exception {
		return loadDevicesFromCache();
	}
}
