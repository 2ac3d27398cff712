/*
 * Starts remote printer lookups, favourites changes and unlock requests as async tasks and mirrors
 * printer lists into a local database reached through CacheDbHelper. For list lookups a cache key
 * is built from the QueryKey name and the argument; when the task starts, devices already cached
 * under that key go to the listener, and when the live list arrives StoreToCacheTask stores it
 * under the same key and reports to the listener. Favourites use the bare QueryKey name as their
 * key, which updateFavoritesCache also looks up when linking a newly added favourite. Several
 * lookups set the shared queryKey field before starting, and the getPrinterById and
 * getFavoritePrinters callbacks read it again when they run. Static helpers add, find and remove
 * device entries in the Android contacts provider.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.provider.ContactsContract;
import android.util.Log;

import cache.CacheDbHelper;
import cache.DeviceQueryRef;
import cache.LoadDevicesCallable;
import cache.Query;
import cache.QueryKey;
import cache.StoreDeviceCallable;
import cache.StoreDevicesCallable;
import cache.StoreToCacheTask;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.cymelia.mobileprint.models.devices.Device;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import xerox.cloudprint.RestService;

/**
 * Works through the restService, helper and queryKey fields it inherits; helper may be null or
 * closed, and most cache paths check isOpen before touching it.
 */
public class PrinterCacheManager extends CachedPrinterServiceBase {
    private static final String TAG = "c50";

    public PrinterCacheManager(RestService service, CacheDbHelper openHelper) {
        super(service, openHelper);
    }

    /**
     * Deletes the device's row through the device DAO; a delete count other than 1 means nothing
     * was removed. A null or closed helper skips the delete, and a SQLException is logged rather
     * than thrown.
     */
    private void removeFavoriteFromCache(Device device) {
        if (this.helper != null && this.helper.isOpen()) {
            try {
                if (this.helper.getDeviceDao().delete((Device) device) != 1) {
                    new StringBuilder().append("DEBUG - unfavoriteDevice(): Failed to remove from cache dev_id=").append(device.getDeviceId());
                } else {
                    new StringBuilder().append("DEBUG - unfavoriteDevice(): Successfully removed from cache dev_id=").append(device.getDeviceId());
                }
            } catch (SQLException e) {
                Log.e(TAG, "ERROR - removeFromFavoritesCache(): ", e);
            }
        }
    }

    /**
     * Example: SEARCH_FOR_PRINTERS with "lobby" gives "SEARCH_FOR_PRINTERS#lobby". The cache read
     * at task start and the store on results use this same string, so both must be built the same
     * way.
     */
    private String buildCacheKey(QueryKey key, String args) {
        return key.name() + "#" + args;
    }

    private String formatLocationKey(Location location, Integer radius, boolean distInKM) {
        // %f gives six decimals, so 51.5, -0.12, radius 5 in km becomes
        // "lat:51.500000-lon:-0.120000-5-km"; locations equal to that precision share a cache
        // entry. String.format uses the default locale, so the decimal separator follows it, and a
        // null radius prints as "null".
        return String.format("lat:%f-lon:%f-%d-%s", new Object[]{Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()), radius, distInKM ? "km" : "mi"});
    }

    /**
     * A null address returns false without a query. The selection compares data1 on every Data
     * row, whatever its mimetype, so any row holding that exact text counts as a match. The cursor
     * is closed in finally even when the query or getCount throws, and a null cursor counts as no
     * match.
     */
    public static boolean hasDeviceContact(Context context, String inputEmailAddress) {
        boolean bHasEmail = false;
        if (inputEmailAddress == null) {
            return false;
        }

        Cursor emailLookupCursor = null;
        try {
            emailLookupCursor = ContentResolverBridge.query2(context.getContentResolver(), ContactsContract.Data.CONTENT_URI, new String[]{"data1"}, "data1=?", new String[]{inputEmailAddress}, null);
            if(emailLookupCursor != null && emailLookupCursor.getCount() > 0) {
                bHasEmail = true;
            }
        }
        finally {
            if (emailLookupCursor != null) {
                emailLookupCursor.close();
            }
        }

        return bHasEmail;
    }

    /**
     * Returns the first cached device whose dev_id equals id, or null when none matches or the
     * query throws SQLException. The finally block logs the elapsed milliseconds on every path,
     * including both early returns.
     */
    public static Device getDeviceById2(CacheDbHelper helper, String id) {
        long start = System.currentTimeMillis();
        Device result = null;
        try {
            List<Device> list = helper.getDeviceDao().queryForEq("dev_id", id);
            if (!list.isEmpty()) {
                return (Device) list.get(0);
            }
            return null;
        } catch (SQLException e) {
            Log.e(TAG, "ERROR - getDeviceById(): ", e);
            return result;
        } finally {
            Log.i("ORMLITE", " Extracted  devId=" + id + " in " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Reads the devices linked to cacheKey in one transaction, synchronously on the calling
     * thread. An empty result produces no callback at all. A null or closed helper skips the read,
     * and any exception is only logged.
     */
    private void loadCachedDevicesInto(CachedPrintersCallback listener, String cacheKey) {
        if (this.helper != null && this.helper.isOpen()) {
            try {
                ArrayList<Device> devices = (ArrayList<Device>) TransactionManager.callInTransaction(this.helper.getConnectionSource(), new LoadDevicesCallable(this.helper, cacheKey));
                if (!devices.isEmpty()) {
                    listener.onCachedPrintersRetrieved(devices);
                }
            } catch (Exception e) {
                Log.e(TAG, "loadCachedDevices: ", e);
            }
        }
    }

    /**
     * Stores the fetched settings as a device tied to query, all in one transaction, and returns
     * the stored Device. Returns null when the helper is null or closed, or when the store throws.
     */
    private Device storeXprDeviceInCache(PrintJobSettings settings, Query query) {
        if (this.helper == null || !this.helper.isOpen()) {
            return null;
        }
        try {
            return (Device) TransactionManager.callInTransaction(this.helper.getConnectionSource(), new StoreDeviceCallable(settings, query));
        } catch (Exception e) {
            Log.e(TAG, "loadXprDevice() ", e);
            return null;
        }
    }

    /**
     * Replaces every dot with a hyphen, so "printer.floor2.lab" becomes "printer-floor2-lab".
     * replaceAll takes a regex, so the dot is escaped to match only literal dots.
     */
    public static String toContactName(String deviceName) {
        return deviceName.replaceAll("\\.", "-");
    }

    /**
     * Runs one batch: a raw contact with null account type and name, then a name row and an email
     * row. On success it shows a snackbar with the device name and returns true. Any Exception is
     * logged and returns false with no snackbar. The Formatter is closed on every exit path.
     */
    public static boolean addDeviceContact(Activity activity, Device device) {
        Formatter f = null;
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList();
            // Must stay first: the two inserts below take raw_contact_id from back-reference 0,
            // the result of this insert.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue("account_type", null).withValue("account_name", null).build());
            // Stores the hyphenated name, the same form removeDeviceContact matches against
            // display_name.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/name").withValue("data1", toContactName(device.getDeviceName())).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/email_v2").withValue("data1", device.getEmailAddress()).build());
            ContentResolverBridge.applyBatch2(activity.getContentResolver(), "com.android.contacts", ops);
            f = new Formatter(Locale.getDefault());
            SnackbarHelper.showLongMessageSnackbar(activity, f.format(activity.getString(R.string.SDE_DEVICE_PCTADDED_CONTACTS), device.getDeviceName()).toString());
            if (f != null) {
                f.close();
            }
            return true;
        } catch (Exception e) {
            Log.e("DeviceManager", e.toString());
            if (f != null) {
                f.close();
            }
            return false;
        } catch (Throwable th) {
            if (f != null) {
                f.close();
            }
            throw th;
        }
    }

    /**
     * Deletes every raw contact whose display_name equals the hyphenated device name, so
     * duplicates are all removed. Unlike addDeviceContact, a failure here also shows an error
     * snackbar before returning false.
     */
    public static boolean removeDeviceContact(Activity activity, Device device) {
        Formatter f = null;
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList();
            ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection("display_name=?", new String[]{toContactName(device.getDeviceName())}).build());
            ContentResolverBridge.applyBatch2(activity.getContentResolver(), "com.android.contacts", ops);
            f = new Formatter(Locale.getDefault());
            SnackbarHelper.showLongMessageSnackbar(activity, f.format(activity.getString(R.string.SDE_PRINTER_PCTREMOVED_FROM), device.getDeviceName()).toString());
            f.close();
            return true;
        } catch (Exception e) {
            Log.e("DeletePrinterContact", e.toString());
            SnackbarHelper.showLongResourceSnackbar(activity, R.string.SDE_ERROR_REMOVING_PRINTER);
            if (f == null) {
                return false;
            }
            f.close();
            return false;
        } catch (Throwable th) {
            if (f != null) {
                f.close();
            }
            throw th;
        }
    }

    /**
     * Forwards start events and found printers to listener. A null printer is dropped without any
     * callback, and failures reach listener only for the GetPrintersAtSite request type. Results
     * are not cached, and queryKey is left as it was.
     */
    public final void getPrinterByMacAddress(String macAddress, final MacLookupListener listener) {
        new GetPrintersAtSiteTask(this.restService, macAddress, new MacLookupListener() {
            @Override
            public void onTaskFailed(ServiceRequestType serviceRequestType, TaskError2 error) {
                Log.i(PrinterCacheManager.TAG, "XWA: Failed to retrieve printer from XWC/XWS using MAC address");
                if (serviceRequestType == ServiceRequestType.GetPrintersAtSite) {
                    listener.onTaskFailed(serviceRequestType, error);
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType serviceRequestType) {
                listener.onTaskStart(serviceRequestType);
            }

            @Override
            public void onPrinterFound(PrintJobSettings printer) {
                Log.i(PrinterCacheManager.TAG, "XWA: Printer retrieved from XWC/XWS using MAC address");
                if (printer != null) {
                    listener.onPrinterFound(printer);
                }
            }
        }).executeOnExecutor(new Void[0]);
    }

    /**
     * Status and description are passed straight through. Start and failure reach listener only
     * for the GetPrinterByPrinterId request type; other types are ignored. Nothing is cached.
     */
    public final void getPrinterStatusById(String devId, final PrinterStatusListener listener) {
        this.queryKey = QueryKey.GET_PRINTER_STATUS_BY_ID;
        new GetPrinterStatusTask(this.restService, devId, new PrinterStatusListener2() {
            @Override
            public void onPrinterStatus(int status, String description) {
                listener.onPrinterStatus(status, description);
            }

            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                if (requestType == ServiceRequestType.GetPrinterByPrinterId) {
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.GetPrinterByPrinterId) {
                    listener.onTaskStart();
                }
            }
        }).executeOnExecutor(new Void[0]);
    }

    /**
     * Fetched printer data goes to the cache before the listener hears of it, so the listener gets
     * the stored Device, or null if storing failed.
     */
    public final void getPrinterById(String devId, final PrinterRetrievedListener listener) {
        this.queryKey = QueryKey.GET_PRINTER_BY_ID;
        new GetPrinterByIdTask(this.restService, devId, new ResultListener2() {
            @Override
            public void onResult(PrintJobSettings printer) {
                Log.i(PrinterCacheManager.TAG, "XWA: Printer retrieved from XWC/XWS using DeviceID");
                // The Query is named from queryKey as it stands when this callback runs, stamped
                // with the current time.
                listener.onPrinterRetrieved(PrinterCacheManager.this.storeXprDeviceInCache(printer, new Query(PrinterCacheManager.this.queryKey.name(), System.currentTimeMillis())));
            }

            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                Log.i(PrinterCacheManager.TAG, "XWA: Failed to retrieve printer from XWC/XWS using DeviceID");
                if (requestType == ServiceRequestType.GetPrinterByPrinterId) {
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.GetPrinterByPrinterId) {
                    listener.onTaskStart();
                }
            }
        }).executeOnExecutor(new Void[0]);
    }

    /**
     * cacheKey is fixed before the task starts, so the cache read at start and the store on
     * results use the same key even if queryKey changes in between.
     */
    public final void searchPrinters(String query, final CachedPrintersCallback listener) {
        this.queryKey = QueryKey.SEARCH_FOR_PRINTERS;
        final String cacheKey = buildCacheKey(this.queryKey, query);
        new SearchPrintersTask(this.restService, query, new PrinterListListener() {
            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                if (requestType == ServiceRequestType.SearchPrinters) {
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.SearchPrinters) {
                    listener.onTaskStart();
                    // Cached devices for this query are delivered inside the start callback, after
                    // listener.onTaskStart.
                    PrinterCacheManager.this.loadCachedDevicesInto(listener, cacheKey);
                }
            }

            @Override
            public void onPrintersRetrieved(List list) {
                // A closed helper means the live list is neither stored nor reported, since
                // StoreToCacheTask is what passes it on to listener.
                if (PrinterCacheManager.this.helper.isOpen()) {
                    new StoreToCacheTask(new StoreDevicesCallable(list, new Query(cacheKey, System.currentTimeMillis())), listener).executeTask(new ConnectionSource[]{PrinterCacheManager.this.helper.getConnectionSource()});
                }
            }
        }).executeOnExecutor(new Void[0]);
    }

    public final void getPrintersBySite(String siteName, final CachedPrintersCallback listener) {
        this.queryKey = QueryKey.GET_PRINTERS_BY_SITE;
        // Same flow as searchPrinters, keyed by site name and filtered on the GetPrintersAtSite
        // request type.
        final String cacheKey = buildCacheKey(this.queryKey, siteName);
        new SitePrintersTask(this.restService, siteName, new PrinterListListener() {
            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                if (requestType == ServiceRequestType.GetPrintersAtSite) {
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.GetPrintersAtSite) {
                    listener.onTaskStart();
                    PrinterCacheManager.this.loadCachedDevicesInto(listener, cacheKey);
                }
            }

            @Override
            public void onPrintersRetrieved(List list) {
                if (PrinterCacheManager.this.helper.isOpen()) {
                    new StoreToCacheTask(new StoreDevicesCallable(list, new Query(cacheKey, System.currentTimeMillis())), listener).executeTask(new ConnectionSource[]{PrinterCacheManager.this.helper.getConnectionSource()});
                }
            }
        }).executeOnExecutor(new Void[0]);
    }

    /**
     * On start, cached results for the same location are delivered first. Results are stored under
     * the location key built from the same arguments. A failure ends the task before it is
     * reported, as the live fetch of PrinterLocationFetcher does.
     */
    public final void getPrintersInRange(final Location location, final Integer radius, final boolean inKilometers, final CachedPrintersCallback listener) {
        this.queryKey = QueryKey.GET_PRINTERS_IN_RANGE;
        // The key argument is the formatted location, e.g.
        // "GET_PRINTERS_IN_RANGE#lat:51.500000-lon:-0.120000-5-km".
        final String cacheKey = buildCacheKey(this.queryKey, formatLocationKey(location, radius, inKilometers));
        // inKilometers picks both the DistanceUnit sent with the request and the km/mi suffix of
        // the cache key, so cached and live results line up.
        new GetPrintersInRangeTask(this.restService, location, radius, inKilometers ? DistanceUnit.KILOMETERS : DistanceUnit.MILES, new PrinterListListener() {
            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                if (requestType == ServiceRequestType.GetPrintersInRange) {
                    listener.onTaskFinish();
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.GetPrintersInRange) {
                    listener.onTaskStart();
                    PrinterCacheManager.this.loadCachedDevicesInto(listener, cacheKey);
                }
            }

            @Override
            public void onPrintersRetrieved(List list) {
                if (PrinterCacheManager.this.helper.isOpen()) {
                    new StoreToCacheTask(new StoreDevicesCallable(list, new Query(cacheKey, System.currentTimeMillis())), listener).executeTask(new ConnectionSource[]{PrinterCacheManager.this.helper.getConnectionSource()});
                }
            }
        }).executeOnExecutor(new Void[0]);
    }

    /**
     * async picks executeOnExecutor or executeTask for both the fetch and the store that follows.
     * Favourites are cached under the bare QueryKey name with no suffix, the key
     * updateFavoritesCache links new favourites to.
     */
    public final void getFavoritePrinters(final CachedPrintersCallback listener, final boolean async) {
        this.queryKey = QueryKey.GET_FAVORITE_PRINTERS;
        AsyncTaskBase task = new FavoritePrintersTask(this.restService, new PrinterListListener() {
            @Override
            public void onPrintersRetrieved(List list) {
                Object[] objArr = new Object[1];
                objArr[0] = Integer.valueOf(list != null ? list.size() : 0);
                String.format("onPrintersRetrievedSuccessfully(list size: %s)", objArr);
                // A null list skips storing, so listener gets no devices from this path.
                if (list != null && PrinterCacheManager.this.helper.isOpen()) {
                    // queryKey is read when results arrive, not when the fetch was started.
                    AsyncTaskBase storeTask = new StoreToCacheTask(new StoreDevicesCallable(list, new Query(PrinterCacheManager.this.queryKey.name(), System.currentTimeMillis())), listener);
                    if (async) {
                        storeTask.executeOnExecutor(new ConnectionSource[]{PrinterCacheManager.this.helper.getConnectionSource()});
                    } else {
                        storeTask.executeTask(new ConnectionSource[]{PrinterCacheManager.this.helper.getConnectionSource()});
                    }
                }
            }

            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                if (requestType == ServiceRequestType.GetFavoritePrinters) {
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.GetFavoritePrinters) {
                    listener.onTaskStart();
                    PrinterCacheManager.this.loadCachedDevicesInto(listener, PrinterCacheManager.this.queryKey.name());
                }
            }
        });
        if (async) {
            task.executeOnExecutor(new Void[0]);
        } else {
            task.executeTask(new Void[0]);
        }
    }

    /**
     * Returns the started task to the caller. A result is wrapped in a new Device and handed over
     * without caching. Failures are logged with status code and message, and reported, only for
     * the UnlockPrinterTask request type.
     */
    public final PrinterTask unlockPrinter(String unlockCode, String deviceId, String macAddress, String printerId, final PrinterRetrievedListener listener) {
        // The unlock code itself is not written to the log.
        Log.i(TAG, String.format("XWA: [unlockPrinter started] unlockcode: %s ; deviceId: %s ; macAddress: %s ; printerId: %s", new Object[]{"***", deviceId, macAddress, printerId}));
        PrinterTask task = new PrinterTask(this.restService, unlockCode, deviceId, macAddress, printerId, new ResultListener2() {
            @Override
            public void onResult(PrintJobSettings result) {
                Log.i(PrinterCacheManager.TAG, "XWA: Printer unlocked using XWC/XWS");
                listener.onPrinterRetrieved(new Device(result));
            }

            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                if (requestType == ServiceRequestType.UnlockPrinterTask) {
                    Log.i(PrinterCacheManager.TAG, String.format("XWA: Failed to unlock printer using XWC/XWS[XPRError statusCode:%d \n message: %s]", new Object[]{Integer.valueOf(error.getStatusCode()), error.getMessage()}));
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.UnlockPrinterTask) {
                    listener.onTaskStart();
                }
            }
        });
        task.executeOnExecutor(new Void[0]);
        return task;
    }

    /**
     * Returns the started task. Unlike unlockPrinter, the failure line is logged for every request
     * type, while listener hears of it only for CanUnlockPrinterTask.
     */
    public final CanUnlockTask canUnlockPrinter(String printerId, final PrinterRetrievedListener listener) {
        CanUnlockTask task = new CanUnlockTask(this.restService, printerId, new ResultListener2() {
            @Override
            public void onResult(PrintJobSettings result) {
                Log.i(PrinterCacheManager.TAG, "XWA: CanUnlockPrinter retrieved from XWC/XWS");
                listener.onPrinterRetrieved(new Device(result));
            }

            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                Log.i(PrinterCacheManager.TAG, String.format("XWA: Failed to retrieve CanUnlockPrinter from  XWC/XWS[XPRError status code:%d detail message:%s]", new Object[]{Integer.valueOf(error.getStatusCode()), error.getMessage()}));
                if (requestType == ServiceRequestType.CanUnlockPrinterTask) {
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.CanUnlockPrinterTask) {
                    listener.onTaskStart();
                }
            }
        });
        task.executeOnExecutor(new Void[0]);
        return task;
    }

    /**
     * A null listener turns off every callback, including the start-time cache write below.
     */
    public final void addToFavorites(Device device, final FavoriteListener listener) {
        new AddPrinterToFavoritesTask(this.restService, device.getDeviceId(), new TaskCallback() {
            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (listener != null && requestType == ServiceRequestType.AddPrinterToFavorites) {
                    listener.onTaskStart();
                    // The device is cached at task start, before the server answers. async false
                    // also links it to the latest favourites query.
                    PrinterCacheManager.this.updateFavoritesCache(device, false);
                }
            }

            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                if (listener != null && requestType == ServiceRequestType.AddPrinterToFavorites) {
                    listener.onTaskFinish();
                    listener.onCallFailed(new CallError(error));
                }
            }

            // Has no request-type check, unlike the other two callbacks.
            @Override
            public void onTaskComplete() {
                if (listener != null) {
                    listener.onTaskFinish();
                    listener.onFavoriteAdded(device.getName());
                }
            }
        }).executeOnExecutor(new Void[0]);
    }

    /**
     * Both unlock failure and task failure only end the task on listener; no error detail is
     * passed on.
     */
    public final void unlockWithCode(String unlockCode, String deviceId, final CloudLoginCallback listener) {
        // The unlock code itself is not written to the log.
        Log.i("pbxUnlock", "UnlockCode: ***, deviceID: " + deviceId);
        new UnlockPrinterTask(this.restService, unlockCode, deviceId, new UnlockPrinterListener() {
            @Override
            public void onUnlockFailed(String error, PrintJobSettings printerAttributes) {
                listener.onTaskFinish();
            }

            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                listener.onTaskFinish();
            }

            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                listener.onTaskStart();
            }

            @Override
            public void onUnlockSucceeded(PrintJobSettings document) {
                // listener gets the device name first, then the code with the returned settings.
                listener.onDeviceNamed(document.getName());
                listener.onUnlocked(unlockCode, document);
            }
        }).executeOnExecutor(new Void[0]);
    }

    /**
     * listener is dereferenced without a null check, so it must not be null. async picks
     * executeOnExecutor or executeTask.
     */
    public final void removeFromFavorites(final Device device, final FavoriteListener listener, boolean async) {
        AsyncTaskBase task = new RemoveFromFavoritesTask(this.restService, device.getDeviceId(), new TaskCallback() {
            @Override
            public void onTaskStart(ServiceRequestType requestType) {
                if (requestType == ServiceRequestType.RemovePrinterFromFavorites) {
                    listener.onTaskStart();
                    // Removes the device from the cache at task start, before the server answers.
                    // A later failure reports the error but does not restore the cached row.
                    PrinterCacheManager.this.removeFavoriteFromCache(device);
                }
            }

            @Override
            public void onTaskFailed(ServiceRequestType requestType, TaskError2 error) {
                if (requestType == ServiceRequestType.RemovePrinterFromFavorites) {
                    listener.onTaskFinish();
                    listener.onCallFailed(new CallError(error));
                }
            }

            @Override
            public void onTaskComplete() {
                listener.onTaskFinish();
                listener.onFavoriteRemoved(device.getName());
            }
        });
        if (async) {
            task.executeOnExecutor(new Void[0]);
        } else {
            task.executeTask(new Void[0]);
        }
    }

    /**
     * Stores the device in the cache, and in the synchronous case also links it to the favourites
     * query. A null or closed helper does nothing, and a SQLException is logged.
     */
    public void updateFavoritesCache(Device device, boolean async) {
        if (this.helper != null && this.helper.isOpen()) {
            try {
                CacheDbHelper.storeDevice(this.helper, device, async);
                if (!async) {
                    // Link the device to the latest favorites query so cached favorites include it.
                    Query query = CacheDbHelper.getLastestQuery(this.helper, QueryKey.GET_FAVORITE_PRINTERS.name());
                    // With no favourites query stored yet, the device is stored but left unlinked.
                    if (query != null) {
                        CacheDbHelper.storeDeviceQueryRef(this.helper, new DeviceQueryRef(query, device));
                    }
                }
            } catch (SQLException e) {
                Log.e(TAG, "ERROR - updateFavoritesCache(): ", e);
            }
        }
    }

    /**
     * Told of a favourites task's start, failure and completion; an added favourite counts as
     * completion.
     */
    public interface TaskCallback extends PrinterTaskListener {
        /**
         * Called on success by the favourites add and remove tasks. In this class the
         * implementations end the listener's task and report the device name.
         */
        void onTaskComplete();

        @Override
        default void onFavoriteAdded() {
            onTaskComplete();
        }
    }
}
