package com.cymelia.mobileprint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;

import cache.CacheDbHelper;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.site.Site;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

import java.io.Serializable;

/**
 * A Manager class for all functions related to updating/changing default printer
 */
public abstract class DefaultPrinterManager {
    /**
     * Intent action for default-printer broadcasts. Receivers read the device from the
     * device_extra extra.
     */
    public static String DEFAULT_PRINTER_ACTION = "default_printer_broadcast_event";

    /**
     * Marks a public site as favourite and sets it as default
     * @param publicPrint site to be marked default
     * @param listener listener for API callback of marking site as favourite
     */
    public static void setDefaultRemoteSite(PublicPrintSiteDevice publicPrint, SiteActionListener listener) {
        // The application is checked before the user because getDefaultUser dereferences it. If
        // either is missing, the call returns without calling the listener.
        if (getApplication() == null)
            return;

        if (getDefaultUser() == null)
            return;

        // set default in local user
        getDefaultUser().setDefault(publicPrint);
        // mark site as favourite
        publicPrint.getSiteInfo().setVisible(true);
        // The local default and the favourite flag are set before this call is issued. The
        // broadcast goes out straight after it, not from the listener.
        SiteService.getInstance(getApplication()).addFavoriteSite(publicPrint.getSiteInfo().getSerialNumber(), publicPrint.getSiteName(), listener);
        broadcastDefaultChanged(publicPrint);
    }

    /**
     * Set a printer as default
     * @param device device to be marked default
     * @param callListener listener for the call to add printer as favorite
     */
    public static void setDefaultDevice(Device device, DeviceCallListener callListener) {
        if (getApplication() == null)
            return;

        if (getDefaultUser() == null)
            return;

        getDefaultUser().setDefault(device);

        // A new cache manager is built on every call, from the app's REST service and the cache
        // database.
        PrinterCacheManager printerCacheManager = new PrinterCacheManager(getApplication().getRestService(), getCacheDbHelper());
        device.setIsFavorite(true);
        printerCacheManager.addToFavorites(device, callListener);

        broadcastDefaultChanged(device);
    }

    /**
     * Set a local printer as the default device
     * @param device device to be marked default
     */
    public static void setDefaultLocalDevice(LocalDevice device) {
        if (getApplication() == null)
            return;

        if (getDefaultUser() == null)
            return;

        getDefaultUser().setDefault(device);

        device.setIsFavorite(true);
        // Local devices are saved only to the local repository, so there is no REST call and no
        // listener.
        DeviceRepository deviceRepository = new DeviceRepository(getCacheDbHelper());
        deviceRepository.saveFavorite(device);

        broadcastDefaultChanged(device);
    }

    /**
     * Set a private site as the default
     * @param sitePlus site to be marked default
     * @param listener listener for the site call
     */
    public static void setDefaultSite(Site sitePlus, SiteActionListener listener) {
        if (getApplication() == null)
            return;

        if (getDefaultUser() == null)
            return;

        getDefaultUser().setDefault(sitePlus);
        sitePlus.getSiteInfo().setVisible(true);
        SiteService.getInstance(getApplication()).addFavoriteSite(sitePlus.getSiteInfo().getSerialNumber(), sitePlus.getSiteName(), listener);
        broadcastDefaultChanged(sitePlus);
    }

    /**
     * Broadcast default printer changed message
     * @param device the device to be broadcasted
     */
    private static void broadcastDefaultChanged(DisplayableDevice device) {
        Intent intent = new Intent(DEFAULT_PRINTER_ACTION);
        // The cast requires every DisplayableDevice passed in to be Serializable; otherwise it
        // throws ClassCastException.
        intent.putExtra("device_extra", (Serializable) device);
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
    }

    /**
     * return MobilePrintApplication instance from {@link AppContainer}
     * @return  MobilePrintApplication instance
     */
    private static MobilePrintApplication getApplication() {
        return AppContainer.getInstance().getApplication();
    }

    private static CacheDbHelper getCacheDbHelper() {
        return AppContainer.getInstance().getCacheDbHelper();
    }

    /**
     * return cloudUser from mobileprintApp
     * @return cloudUser instance
     */
    private static CloudPrintUser getDefaultUser() {
        return getApplication().getCloudUser();
    }

    /**
     * A null default id counts as a match. So when no default is set, unfavouriting any device
     * still calls removeDefault and broadcasts. device.getDeviceId() must not be null.
     */
    private static boolean isDefaultDevice(DisplayableDevice device){
        String defaultDevice = getDefaultUser().getDefaultPrinterId();

        return (defaultDevice == null) || device.getDeviceId().equals(defaultDevice);
    }

    /**
     * Broadcast generic device as new default
     * @param device device to be broadcasted
     */
    public static void broadcastDevice(PullPrintDevice device) {
        // Only broadcasts. The user's stored default and the favourite flags are left unchanged.
        if (getApplication() == null)
            return;

        if (getDefaultUser() == null)
            return;

        broadcastDefaultChanged(device);
    }

    /**
     *  Remove generic printer from favorites
     * @param device device to be unfavourited
     * @param callListener listener for the call
     */
    public static void unfavoriteDevice(Device device, DeviceCallListener callListener) {
        if (getApplication() == null)
            return;

        if (getDefaultUser() == null)
            return;

        device.setIsFavorite(false);

        // The default is cleared and broadcast locally before the server removal is requested.
        if(isDefaultDevice(device)) {
            getDefaultUser().removeDefault();

            broadcastDefaultChanged(device);
        }

        PrinterCacheManager printerCacheManager = new PrinterCacheManager(getApplication().getRestService(), getCacheDbHelper());
        device.setIsFavorite(false);
        printerCacheManager.removeFromFavorites(device, callListener, false);
    }

    /**
     * Remove a local device from favorites
     * @param device local device to be unfavourited
     */
    public static void unfavoriteLocalDevice(LocalDevice device) {
        if (getApplication() == null)
            return;

        if (getDefaultUser() == null)
            return;

        device.setIsFavorite(false);
        if (isDefaultDevice(device)) {
            getDefaultUser().removeDefault();
            broadcastDefaultChanged(device);
        }

        // Like saving, removal touches only the local repository.
        DeviceRepository deviceRepository = new DeviceRepository(getCacheDbHelper());
        deviceRepository.removeFavorite(device);
    }

    /**
     * Remove site from favorites
     * @param sitePlus the site to be unfavourited
     * @param listener listener for the callback
     */
    public static void unfavoriteSite(Site sitePlus, SiteActionListener listener) {
        if (getApplication() == null)
            return;

        if (getDefaultUser() == null)
            return;

        sitePlus.getSiteInfo().setVisible(false);

        // Same rule as for devices: a site is treated as the default when it matches, or when no
        // default id exists.
        if (isDefaultDevice(sitePlus)) {
            getDefaultUser().removeDefault();
            broadcastDefaultChanged(sitePlus);
        }

        SiteService.getInstance(getApplication()).removeFavoriteSite(sitePlus.getSiteInfo().getSerialNumber(), sitePlus.getSiteName(), listener, false);
    }
}
