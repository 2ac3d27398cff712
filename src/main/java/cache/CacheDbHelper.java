package cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;
import com.cymelia.mobileprint.models.jobs.PrintedJob;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.site.Site;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Ten tables live here. Local devices and printed jobs sit outside the query/reference scheme: no
 * trigger touches them, and clearTables keeps them.
 */
public class CacheDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = CacheDbHelper.class.getSimpleName();

    private static final String dbName = "cache";
    /**
     * Raise this on every schema change, and add a matching "oldVersion < N" step in onUpgrade so
     * existing installs reach the same schema.
     */
    private static final int dbVersion = 23;

    private Dao<Query, Integer> queryDao = null;
    private Dao<Device, Integer> deviceDao = null;
    private Dao<LocalDevice, Integer> localDevDao = null;
    private Dao<PrintedJob, Integer> printedJobDao = null;
    private Dao<Site, Integer> siteDao = null;
    private Dao<Job, Integer> jobDao = null;
    private Dao<JobPart, String> jobPartDao = null;
    private Dao<JobQueryRef, Integer> jobQDao = null;
    private Dao<DeviceQueryRef, Integer> devQDao = null;
    private Dao<SiteQueryRef, Integer> siteQDao = null;

    // sorts list of devices by name
    private static final Comparator<Device> devNameComparator = new Comparator<Device>() {
        @Override
        public int compare(Device rs, Device another) {
            return rs.getDeviceName().compareTo(another.getDeviceName());
        }
    };

    /**
     * Used by TRIM_QUERY_TRIGGER as a distance in ids, not a row count.
     */
    private static final int MAX_QUERY_COUNT = 100;

    // trigger to remove references to jobs
    private static final String DELETE_JOB_TRIGGER =
        "create trigger delete_j2q_ref after delete on 'jobs' "
            + "begin "
            + "delete from 'jobqueryref' where job_id=old.id; "
            + "delete from 'job_parts' where job_id=old.id; "
            + " end;";

    // trigger to remove references to devices
    private static final String DELETE_DEVICE_TRIGGER =
            "create trigger delete_d2q_ref after delete on 'devices' "
                    + "begin "
                    + "delete from 'devicequeryref' where dev_id=old.id; "
                    + "end;";

    // trigger to remove references to sites
    private static final String DELETE_SITE_TRIGGER =
            "create trigger delete_s2q_ref after delete on 'sites' "
                    + "begin "
                    + "delete from 'sitequeryref' where site_id=old.id; "
                    + "end;";

    // remove job references when query is deleted
    private static final String DELETE_JOBQ_TRIGGER =
            "create trigger delete_job_q_ref after delete on 'query' "
                    + "begin "
                    + "delete from 'jobqueryref' where query_id=old.id; "
                    + "end;";

    // remove device references when query is deleted
    private static final String DELETE_DEVICEQ_TRIGGER =
            "create trigger delete_dev_q_ref after delete on 'query' "
                    + "begin "
                    + "delete from 'devicequeryref' where query_id=old.id; "
                    + "end;";

    // remove site references when query is deleted
    private static final String DELETE_SITEQ_TRIGGER =
            "create trigger delete_site_q_ref after delete on 'query' "
                    + "begin "
                    + "delete from 'sitequeryref' where query_id=old.id; "
                    + "end;";

    // trim list of queries to MAX_QUERY_COUNT
    private static final String TRIM_QUERY_TRIGGER =
            "create trigger trim_queries after insert on 'query' "
                    + "begin "
                    + "delete from 'query' where id<new.id-"+MAX_QUERY_COUNT+"; "
                    + "end;";

    /**
     * Table definitions come from the raw ormlite_config resource, so entity changes must be
     * reflected there too.
     */
    public CacheDbHelper(Context context){
        super(context, dbName, null, dbVersion, R.raw.ormlite_config);
    }

    /*
     * Store the given device in the cache database
     * Return the entry with the database identifier added to the entry
     */
    public static Device storeDevice(CacheDbHelper dbHelper, Device voidDev, boolean overrideDefMediaType){
        try {
            Dao<Device, Integer> localDao = dbHelper.getDeviceDao();
            // Devices are matched on their dev_id column, not on the primary key, so a fetched
            // device with no _id still updates its cached row.
            List<Device> existing = localDao.queryForEq("dev_id", voidDev.getDeviceId());
            if(existing.isEmpty()){
                 localDao.create(voidDev);
            }else{
                // need to preserve the existing default media type
                voidDev.set_id(existing.get(0).get_id());
                // A stored default media type wins unless the caller asks to override it. A null
                // stored value leaves the incoming one.
                if(!overrideDefMediaType) {
                    String mType = existing.get(0).getDefMediaType();
                    if(mType != null) {
                        voidDev.setDefMediaType(mType);
                    }
                }
                localDao.update(voidDev);
            }
        } catch (SQLException e) {
            Log.e(TAG, "ERROR - storeDevice(): ", e);
        }
        // Returned even when the SQL failed, in which case the entry may carry no database
        // identifier.
        return voidDev;
    }

    /*
     * Return the query that corresponds to the given key with the most recent timestamp
     */
    public static Query getLastestQuery(CacheDbHelper dbHelper, String key) throws SQLException {
        Query query = null;
        Dao<Query, Integer> qDao = dbHelper.getQueryDao();
        QueryBuilder<Query, Integer> qBuilder = qDao.queryBuilder();
        // Only the id column is fetched here; refresh() then loads the full row for that id.
        qBuilder.selectColumns("id").where().eq("key", key);
        // Descending timestamp, so queryForFirst yields the newest query for the key.
        qBuilder.orderBy("timestamp", false);
        query = qDao.queryForFirst(qBuilder.prepare());
        qDao.refresh(query);
        return query;
    }

    public static void sortDevicesByName(List<Device> list){
        // Sorts in place. Every device needs a non-null name, since the comparator calls compareTo
        // on it.
        Collections.sort(list, devNameComparator);
    }

    /*
     * Store the given job in the cache database
     * Return the entry with the database identifier added to the entry
     */
    public static Job storeJob(CacheDbHelper dbHelper, Job voidJob){
        try {
            Dao<Job, Integer> localDao = dbHelper.getJobDao();
            // Jobs are matched on job_id, not on the primary key.
            List<Job> existing = localDao.queryForEq("job_id", voidJob.getJobId());
            if(existing.isEmpty()){
                localDao.create(voidJob);
            }else{
                // clear the parts of the existing job
                if (existing.get(0).hasJobParts()){
                    existing.get(0).clearJobParts();
                }
                // need to preserve the existing database identifier
                voidJob.set_id(existing.get(0).get_id());
                localDao.update(voidJob);
            }
        } catch (SQLException e) {
            Log.e(TAG, "ERROR - storeJob():", e);
        }
        return voidJob;
    }

    /*
     * Store the given job part in the cache database,
     * creating it or updating the existing entry
     */
    public static void storeJobPart(CacheDbHelper dbHelper, JobPart vPart){
        try {
            Dao<JobPart, String> partDao = dbHelper.getJobPartDao();
            // Job parts use a String primary key, so existence is checked directly by id.
            if(partDao.queryForId(vPart.getId()) == null){
                partDao.create(vPart);
            }else{
                // Job Part exists
            	partDao.update(vPart);
            }
        } catch (SQLException localSQLException) {
        	//Not required to Log a message
        }
    }

    /**
     * Store the given JobQueryRef in the cache database.
     * Return the entry with the database identifier added to the entry
     */
    public static JobQueryRef storeJobQueryRef(CacheDbHelper dbHelper, JobQueryRef jqRef){
        try {
            Dao<JobQueryRef, Integer> qdDao = dbHelper.getJobQueryDao();
            // The (query, job) pair is a unique combo, so storing the same pair twice throws. The
            // error is logged, and the returned ref is the unsaved one.
            qdDao.create(jqRef);
        }
        catch(SQLException e){
            Log.e(TAG, "ERROR - storeJobQueryRef:", e);
        }
        return jqRef;
    }

    /*
     * Store the given local device in the cache database
     * Return the entry with the database identifier added to the entry
     */
    public static LocalDevice storeLocalDevice(CacheDbHelper dbHelper, LocalDevice voidDev){
        try {
            Dao<LocalDevice, Integer> localDao = dbHelper.getLocalDeviceDao();
            List<LocalDevice> existing = localDao.queryForEq("dev_id", voidDev.getDeviceId());
            if(existing.isEmpty()){
                localDao.create(voidDev);
            }else{
                // need to preserve the existing database identifier
                voidDev.set_id(existing.get(0).get_id());
                localDao.update(voidDev);
            }
        } catch (SQLException e) {
            Log.e(TAG, "ERROR - storeDevice(): ", e);
        }
        return voidDev;
    }
    
    /*
     * Store the given printed job in the cache database
     * Return the entry with the database identifier added to the entry
     */
    public static PrintedJob storePrintedJob(CacheDbHelper dbHelper, PrintedJob voidJob){
        try {
            Dao<PrintedJob, Integer> printjobDao = dbHelper.getPrintedJobDao();
            List<PrintedJob> existing = printjobDao.queryForEq("job_id", voidJob.getJobId());
            if(existing.isEmpty()){
            	printjobDao.create(voidJob);
            }else{
                // need to preserve the existing database identifier and some other member data
            	voidJob.setId(existing.get(0).getId());
            	voidJob.setSubmissionDate(existing.get(0).getSubmissionDate());
            	voidJob.setDeviceName(existing.get(0).getDeviceName());
                voidJob.setPrinterUri(existing.get(0).getPrinterUri());
            	printjobDao.update(voidJob);
            }
        } catch (SQLException e) {
            Log.e(TAG, "ERROR - storeDevice(): ", e);
        }
        return voidJob;
    }

    /*
     * Store the given query in the cache database and return the stored
     * query. If the same query already exists in the database, the given
     * query is dropped and the existing query is returned instead
     */
    public static Query storeQuery(CacheDbHelper dbHelper, Query voidQuery){
        try {
            Dao<Query, Integer> qDao = dbHelper.getQueryDao();
            // Matches on every field set in voidQuery. The first equal stored query is reused
            // instead of inserting a duplicate.
            List<Query> storedQuery = qDao.queryForMatching(voidQuery);
            if(storedQuery.isEmpty()){
                qDao.create(voidQuery);
            }else{
                voidQuery = storedQuery.get(0);
            }
        } catch (SQLException e) {
            Log.e(TAG, "ERROR - storeQuery():", e);
            // Null on error, so callers must check the result before building refs on it.
            voidQuery = null;
        }
        return voidQuery;
    }

    /*
 * Store the given site in the cache database
 * Return the entry with the database identifier added to the entry
 */
    public static Site storeSite(CacheDbHelper dbHelper, Site voidSite){
        try {
            Dao<Site, Integer> localDao = dbHelper.getSiteDao();
            // Sites are matched on the site_id column.
            List<Site> existing = localDao.queryForEq("site_id", voidSite.getDeviceId());
            if(existing.isEmpty()){
                localDao.create(voidSite);
            }else{
                // need to preserve the existing database identifier
                voidSite.set_id(existing.get(0).getId());
                localDao.update(voidSite);
            }
        } catch (SQLException e) {
            Log.e(TAG, "ERROR - storeDevice(): ", e);
        }
        return voidSite;
    }

    /**
     * Store the given SiteQueryRef in the cache database.
     * Return the entry with the database identifier added to the entry
     */
    public static SiteQueryRef storeSiteQueryRef(CacheDbHelper dbHelper, SiteQueryRef qdRef){
        try {
            Dao<SiteQueryRef, Integer> qdDao = dbHelper.getSiteQueryDao();
            // Unique on (query, site); a duplicate pair fails and is only logged.
            qdDao.create(qdRef);
        }
        catch(SQLException e){
            Log.e(TAG, "ERROR - storeSiteQueryRef:" + e.getLocalizedMessage());
        }
        return qdRef;
    }

    /**
     * Store the given DeviceQueryRef in the cache database.
     * Return the entry with the database identifier added to the entry
     */
    public static DeviceQueryRef storeDeviceQueryRef(CacheDbHelper dbHelper, DeviceQueryRef qdRef){
        try {
            Dao<DeviceQueryRef, Integer> qdDao = dbHelper.getDeviceQueryDao();
            // Unique on (query, device); a duplicate pair fails and is only logged.
            qdDao.create(qdRef);
        }
        catch(SQLException e){
            Log.e(TAG, "ERROR - storeDeviceQueryRef:" + e.getLocalizedMessage());
        }
        return qdRef;
    }

    /*
     * Clear the cached tables; local devices and printed jobs are kept
     */
    public void clearTables(){
        // LocalDevice and PrintedJob are left out on purpose: they survive a cache clear.
        ConnectionSource conSource = this.getConnectionSource();
        try {
            TableUtils.clearTable(conSource, Job.class);
            TableUtils.clearTable(conSource, JobPart.class);
            TableUtils.clearTable(conSource, Query.class);
            TableUtils.clearTable(conSource, JobQueryRef.class);
            TableUtils.clearTable(conSource, Device.class);
            TableUtils.clearTable(conSource, DeviceQueryRef.class);
            TableUtils.clearTable(conSource, Site.class);
            TableUtils.clearTable(conSource, SiteQueryRef.class);
        }
        catch(SQLException e){
            Log.e(TAG, "ERROR - while clearing tables ", e);
        }
    }

    /*
     * Get the Dao for the Device entity. Connect to a new one if the connection is null
     */
    public Dao<Device, Integer> getDeviceDao() throws SQLException {
        // Each DAO is looked up once and then reused from its field.
        if(deviceDao == null){
            deviceDao = getDao(Device.class);
        }
        return deviceDao;
    }

    /*
     * Get the Dao for the DeviceQueryRef entity. Connect to a new one if the connection is null
     */
    public Dao<DeviceQueryRef, Integer> getDeviceQueryDao() throws SQLException {
        if(devQDao == null){
            devQDao = getDao(DeviceQueryRef.class);
        }
        return devQDao;
    }

    /*
     * Get the Dao for the Job entity. Connect to a new one if the connection is null
     */
    public Dao<Job, Integer> getJobDao() throws SQLException {
        if(jobDao == null){
            jobDao = getDao(Job.class);
        }
        return jobDao;
    }

    /*
     * Get the Dao for the JobPart entity. Connect to a new one if the connection is null
     */
    public Dao<JobPart, String> getJobPartDao() throws SQLException {
        if(jobPartDao == null){
            jobPartDao = getDao(JobPart.class);
        }
        return jobPartDao;
    }

    /*
     * Get the Dao for the JobQueryRef entity. Connect to a new one if the connection is null
     */
    public Dao<JobQueryRef, Integer> getJobQueryDao() throws SQLException {
        if(jobQDao == null){
            jobQDao = getDao(JobQueryRef.class);
        }
        return jobQDao;
    }

    /*
     * Get the Dao for the Local Device entity. Connect to a new one if the connection is null
     */
    public Dao<LocalDevice, Integer> getLocalDeviceDao() throws SQLException {
        if(localDevDao == null){
            localDevDao = getDao(LocalDevice.class);
        }
        return localDevDao;
    }
   
    /*
     * Get the Dao for the  Printed Jobs entity. Connect to a new one if the connection is null
     */
    public Dao<PrintedJob, Integer> getPrintedJobDao() throws SQLException {
        if(printedJobDao == null){
        	printedJobDao = getDao(PrintedJob.class);
        }
        return printedJobDao;
    }

    
    /*
     * Get the Dao for the Query entity. Connect to a new one if the connection is null
     */
    public Dao<Query, Integer> getQueryDao() throws SQLException {
        if(queryDao == null){
            queryDao = getDao(Query.class);
        }
        return queryDao;
    }

    /*
     * Get the Dao for the Site entity. Connect to a new one if the connection is null
     */
    public Dao<Site, Integer> getSiteDao() throws SQLException {
        if(siteDao == null){
            siteDao = getDao(Site.class);
        }
        return siteDao;
    }


    /*
     * Get the Dao for the SiteQueryRef entity. Connect to a new one if the connection is null
     */
    public Dao<SiteQueryRef, Integer> getSiteQueryDao() throws SQLException {
        if(siteQDao == null){
            siteQDao = getDao(SiteQueryRef.class);
        }
        return siteQDao;
    }

    /*
     * Creates the database tables and triggers
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource conSrc) {
        try {
            // create database tables
            TableUtils.createTable(conSrc, Job.class);
            TableUtils.createTable(conSrc, JobPart.class);
            TableUtils.createTable(conSrc, Query.class);
            TableUtils.createTable(conSrc, JobQueryRef.class);
            TableUtils.createTable(conSrc, Device.class);
            TableUtils.createTable(conSrc, DeviceQueryRef.class);
            TableUtils.createTable(conSrc, Site.class);
            TableUtils.createTable(conSrc, SiteQueryRef.class);
            TableUtils.createTable(conSrc, LocalDevice.class);
            TableUtils.createTable(conSrc, PrintedJob.class);

            // Add delete triggers
            database.execSQL(DELETE_JOB_TRIGGER);
            database.execSQL(DELETE_DEVICE_TRIGGER);
            database.execSQL(DELETE_SITE_TRIGGER);
            // Three separate triggers on 'query', one per reference table. Together they delete
            // every reference to a query once it is gone.
            database.execSQL(DELETE_JOBQ_TRIGGER);
            database.execSQL(DELETE_DEVICEQ_TRIGGER);
            database.execSQL(DELETE_SITEQ_TRIGGER);
            // Example: inserting query id 250 deletes ids below 150, leaving at most 101 queries.
            // Those deletes fire the query triggers above, so their refs go too.
            database.execSQL(TRIM_QUERY_TRIGGER);
        }
        catch(SQLException e) {
            Log.e(TAG, "ERROR - Unable to create datbases", e);
        }
    }

    /*
     * Upgrade the database to a new dbVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource sConn, int oldVersion, int newVersion) {
        try {
            // The steps below are separate ifs, not else-ifs, so an old install runs every later
            // step in order. From 19, all four run.
            if (oldVersion < 20) {
                if(oldVersion != newVersion) {
                    TableUtils.createTableIfNotExists(sConn, LocalDevice.class);
                    TableUtils.createTableIfNotExists(sConn, PrintedJob.class);
                }
                Dao<LocalDevice, Integer> localDao = getLocalDeviceDao();
                // SQLite ADD COLUMN fills existing rows with NULL, so old rows have no ippPort,
                // resourcePath or serviceName.
                addColumnIfMissing(database, "localdevices", "ippPort", "INTEGER");
                addColumnIfMissing(database, "localdevices", "resourcePath", "VARCHAR");
                addColumnIfMissing(database, "localdevices", "serviceName", "VARCHAR");

                Dao<Device, Integer> deviceDao = getDeviceDao();
                deviceDao.executeRaw("ALTER TABLE 'devices' ADD COLUMN ippPort INTEGER;");
                deviceDao.executeRaw("ALTER TABLE 'devices' ADD COLUMN resourcePath VARCHAR;");
                deviceDao.executeRaw("ALTER TABLE 'devices' ADD COLUMN serviceName VARCHAR;");
            }
            if(oldVersion < 21){
                //save sites
                database.execSQL("ALTER TABLE 'sites' RENAME TO 'sites_temp';");
                TableUtils.createTable(sConn, Site.class);
                // Only the old _id (as id) and site_id carry over. Other columns of the new table
                // start empty or default.
                database.execSQL("INSERT INTO 'sites'(id, site_id) SELECT _id, site_id FROM 'sites_temp';");
                //clean up
                database.execSQL("DROP TABLE 'sites_temp';");
            }

            if(oldVersion < 22) {
                //set default value for printer_uri column
                addColumnIfMissing(database, "printed_jobs", "printer_uri", "TEXT NOT NULL DEFAULT 'ipp'");

                database.execSQL("DROP TABLE IF EXISTS 'emailAccounts'");
            }

            if(oldVersion < 23) {
                Dao<LocalDevice, Integer> localDao = getLocalDeviceDao();
                // defMediaType is the column storeDevice keeps across updates unless told to
                // override it.
                addColumnIfMissing(database, "localdevices", "defMediaType", "VARCHAR");
                Dao<Device, Integer> deviceDao = getDeviceDao();
                deviceDao.executeRaw("ALTER TABLE 'devices' ADD COLUMN defMediaType VARCHAR;");
            }

        }catch(SQLException e) {
            Log.e(TAG, "ERROR - Unable to upgrade database from version " + oldVersion + " to new " + newVersion, e);
        }
    }

    private static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        Cursor c = db.rawQuery("PRAGMA table_info('" + table + "')", null);
        try {
            int nameIdx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(nameIdx))) {
                    return;
                }
            }
        } finally {
            c.close();
        }
        db.execSQL("ALTER TABLE '" + table + "' ADD COLUMN " + column + " " + type + ";");
    }
}
