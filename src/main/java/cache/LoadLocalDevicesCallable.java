package cache;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/*
 * A callable that loads a list of local devices from the database
 */
public class LoadLocalDevicesCallable implements Callable<ArrayList<LocalDevice>> {

	private static final String TAG = LoadLocalDevicesCallable.class.getSimpleName();
	/**
	 * Column name of the favourite flag in the localdevices table.
	 */
	private static String FAVOURITE = "isFavorite";
	private CacheDbHelper dbHelper;

	public LoadLocalDevicesCallable(CacheDbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**  
	 * A task that loads the favourite local devices 
	 * 
	 * @returns  favourite local devices 
	 *         - it can be empty if didn't find localdevices 
	 */
	private ArrayList<LocalDevice> loadLocalDevicesFromCache() {
		ArrayList<LocalDevice> devices = new ArrayList<LocalDevice>();
		try {
				Dao<LocalDevice, Integer> localDevDao = dbHelper.getLocalDeviceDao();
				
				QueryBuilder<LocalDevice, Integer> qBuilder = localDevDao.queryBuilder();			
				// Only local devices flagged as favourite are loaded; others stay in the table but
				// are not returned.
				qBuilder.where().eq(FAVOURITE,true);
				List<LocalDevice> result = localDevDao.query(qBuilder.prepare());
				devices.addAll(result);
				
		} catch (SQLException e) {
			Log.e(TAG, "Exception - ", e);
		}
		// Empty on SQL error as well as when no favourites exist, so callers cannot tell the two
		// apart.
		return devices;
	}

	@Override
	public ArrayList<LocalDevice> call() throws Exception {
		return loadLocalDevicesFromCache();
	}
}
