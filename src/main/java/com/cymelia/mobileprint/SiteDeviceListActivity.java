/*
 * Shows the printers of one site, given in the "printers_site" extra, together with a details
 * section for the site itself, in a sectioned RecyclerView. On create it builds the adapter and an
 * empty printer section, then adds the site section. Each onStart asks a PrinterCacheManager for
 * the site's printers. Both the cached and the network callbacks reach printersRetrieved, which
 * fills and adds the printer section, or clears the user's default printer when the list is empty.
 * Between onStart and onStop a local broadcast receiver patches the printer section when the
 * default printer changes. In select mode, choosing a printer ends the activity with a result
 * intent that carries the printer type.
 */
package com.cymelia.mobileprint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.site.Site;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

import java.util.ArrayList;
import java.util.List;

public class SiteDeviceListActivity extends BaseActivity
        implements TaskListener3, DeviceCallListener, CachedPrintersCallback, DeviceListener, DeviceListAdapter.DeviceListener {
    private static final String TAG = SiteDeviceListActivity.class.getSimpleName();
    /**
     * Read from the launching intent, and used to fetch printers, open the map and tag cached
     * devices with site info.
     */
    private Site site;
    private PrinterListAdapter printerAdapter;
    /**
     * Section of type 1 that holds the site's printers; it is created empty in initPrinterList and
     * filled each time printers arrive.
     */
    private DeviceListModel workplacePrinterSection;
    /**
     * Section of type 4 whose only entry is the Site itself; it is built in setSiteInformation.
     */
    private DeviceListModel siteSection;
    /**
     * Taken from the "select_device_mode" extra and passed to the adapter; when true, marking a
     * favorite also returns that printer as the selection.
     */
    private boolean isPrinterSelectedMode;

    private SiteHelper siteHelper;

    /**
     * Listens for default-printer changes. It is registered in onStart and unregistered in
     * onStop.
     */
    private final BroadcastReceiver printerChangeNotifyReceiver = new MAMBroadcastReceiver() {
        @Override
        public void onMAMReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(DefaultPrinterManager.DEFAULT_PRINTER_ACTION)) {
                // If extras exist but "device_extra" is not a Device, which includes it being
                // absent, only a redraw happens. With no extras at all, hasExtra is false below,
                // so nothing happens.
                if (intent.getExtras() != null && !(intent.getExtras().getSerializable("device_extra") instanceof Device)) {
                    notifyAdapterUpdated();
                } else {
                    if (intent.hasExtra("device_extra")) {
                        if (workplacePrinterSection != null) { //don't want to add to adapter if the section has not been inited.
                            Device device = (Device) intent.getExtras().getSerializable("device_extra");
                            // The changed device is written into the printer section, and the
                            // section is handed to the adapter again before the redraw.
                            workplacePrinterSection.updateDevice(device);
                            printerAdapter.addSection(workplacePrinterSection);
                            notifyAdapterUpdated();
                        }
                    }
                }
            }
        }
    };
    /**
     * Turns a section's checked state into adding the matching section to the adapter or removing
     * it.
     */
    private final DirectPrintSection.SectionUpdateListener sectionItemAdapterChangeListener = new DirectPrintSection.SectionUpdateListener() {
        @Override
        public void onSectionUpdate(boolean isChecked) {
            //not implemented
        }

        @Override
        public void onSectionUpdate(int type, boolean isChecked) {
            // 4 is the site details section type, 1 the workplace printer section type
            switch (type) {
                // Types 4 and 5 both map to the site section.
                case 4:
                case 5:
                    if (isChecked) {
                        printerAdapter.addSection(siteSection);
                    } else {
                        printerAdapter.removeSection(siteSection);
                    }
                    break;
                case 1:
                    if (isChecked) {
                        printerAdapter.addSection(workplacePrinterSection);
                    } else {
                        printerAdapter.removeSection(workplacePrinterSection);
                    }
                    break;
            }
        }
    };

    @Override
    protected int getChildLayout() {
        return R.layout.site_printer_list;
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(final String errorMessage) {
        CompanyPortalHelper.requestCompanyPortal(this, errorMessage);
    }

    @Override
    public void onMAMCompanyPortalRequired(String activityName, String errorMessage) {
        CompanyPortalHelper.requestCompanyPortalWithAccount(this, activityName, errorMessage);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 114 with RESULT_OK, the returned intent becomes this activity's result
        // only if it holds a selected device id or the select-mode flag; otherwise that OK result
        // is ignored. Every other request goes to the superclass.
        if (requestCode == 114 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("selected_device_id") || data.hasExtra("select_device_mode")) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else {
            super.onMAMActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, so it comes ahead of the
        // super call.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onMAMCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(R.string.SDE_ABBR_SITE_DETAILS);

        Intent intent = getIntent();
        if (intent.hasExtra("printers_site"))
        {
            site = (Site) intent.getSerializableExtra("printers_site");
        }
        // A missing or null site shows a message and finishes the activity.
        if (site == null) {
            SnackbarHelper.showShortResourceSnackbar(this, R.string.SDE_COULD_NOT_FIND20);
            finish();
        }

        isPrinterSelectedMode = intent.getBooleanExtra("select_device_mode", false);

        // initPrinterList must run first, because setSiteInformation adds its section to the
        // adapter created there; siteHelper must also exist, because setSiteInformation calls
        // refresh on it.
        initPrinterList();
        siteHelper = new SiteHelper(this);
        setSiteInformation(site);
        AppContainer.getInstance().getAnalytics().trackScreen("screen_workplace_site_details_page", SiteDeviceListActivity.class.getSimpleName());
    }

    /**
     * Clears the current user's default printer.
     */
    private void unFavoritePrinter() {
        CloudPrintUser cloudPrintUser = AppContainer.getInstance().getCurrentUser();
        if (cloudPrintUser != null) {
            cloudPrintUser.removeDefault();
        }
    }


    @Override
    public void onMAMDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(printerChangeNotifyReceiver);
        super.onMAMDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The site info goes under the "printers_site" key, and SiteMapActivity reads that key to
        // pick the private map type.
        if (item.getItemId() == R.id.map) {
            AppLauncher.openSiteMap(this, "printers_site", site.getSiteInfo());
            return true;
        } else {
            Log.e(TAG, " not handling item=" + item.getItemId());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrinterDetailsClick(DisplayableDevice device) {
        AppLauncher.startDeviceDetails(this, device);
    }

    /**
     * Ends with RESULT_OK and the same two extras that onDeviceSelected builds, but the type and
     * mode come from the adapter here.
     */
    @Override
    public void onPrinterSelected(int printerType, boolean isPrinterSelectedMode) {
        Intent intent = new Intent();
        intent.putExtra("_printer_type", printerType);
        intent.putExtra("select_device_mode", isPrinterSelectedMode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Printers are fetched again on every start, so coming back to the screen refreshes the
        // list; the receiver is live only while the activity is started.
        retrieveDevicesBySite(site.getId());
        LocalBroadcastManager.getInstance(this).registerReceiver(printerChangeNotifyReceiver, new IntentFilter(DefaultPrinterManager.DEFAULT_PRINTER_ACTION));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(printerChangeNotifyReceiver);
        super.onStop();
    }

    @Override
    public void onTaskStart() {
        onAppProgressStart();
    }

    @Override
    public void onTaskFinish() {
        onAppProgressStop();
    }

    @Override
    public void onCallFailed(final CallError callError) {
        ErrorDialogHelper.showError(this, callError);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu_item, menu);
        MenuItem menuItem = menu.findItem(R.id.map);
        Drawable drawable = menuItem.getIcon();
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so the white filter does not tint
            // other uses of the same resource.
            drawable.mutate();
            drawable.setColorFilter(ResourceHelper.getColor(SiteDeviceListActivity.this, R.color.xrx_white), PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void retrieveDevicesBySite(String siteId) {
        // A new manager is built for each call from the app's REST service and the shared printer
        // cache, and this activity is passed as the listener for the results.
        PrinterCacheManager manager = new PrinterCacheManager(this.application.getRestService(), AppContainer.getInstance().getPrinterCache());
        manager.getPrintersBySite(siteId, this);
    }

    private void initPrinterList() {
        printerAdapter = new PrinterListAdapter(getString(R.string.SDE_REMOVE_FROM_FAVORITES), this, this,
                false, isPrinterSelectedMode, sectionItemAdapterChangeListener);

        RecyclerView mAdapterView = findViewById(R.id.ctrl_printer_listview);
        mAdapterView.setLayoutManager(new LinearLayoutManager(this));
        mAdapterView.setAdapter(printerAdapter);

        // Created empty here and filled by setPrinterList; the receiver and the section listener
        // both work on this same instance.
        workplacePrinterSection = new DeviceListModel(getString(R.string.SDE_PRINTERS), 1);

    }

    private void setPrinterList(List<Device> devices) {
        // A null or empty list leaves the section and the adapter untouched; a copy of the list is
        // stored, so later changes to the caller's list do not reach the section.
        if (devices != null && devices.size() > 0) {
            workplacePrinterSection.setDevices(new ArrayList<>(devices));
            printerAdapter.addSection(workplacePrinterSection);
            notifyAdapterUpdated();
        }
    }

    public void onPrintersRetrieved(List<Device> devices) {
        printersRetrieved(devices);
        // Stops the progress indicator that onTaskStart began.
        onTaskFinish();
    }

    @Override
    public void onCallback(Object result) {
        // Unchecked cast of the result to the site's device list.
        List<Device> devices = (List<Device>) result;
        onPrintersRetrieved(devices);
    }

    @Override
    public void onCachedPrintersRetrieved(Object result) {
        List<Device> devices = (List<Device>) result;
        // Each cached device is stamped with this site's info before it is shown.
        for (Device d : devices) {
            d.setSiteInfo(site.getSiteInfo());
        }
        printersRetrieved(devices, true);
    }

    private void printersRetrieved(List<Device> devices) {
        printersRetrieved(devices, false);
    }

    private void printersRetrieved(List<Device> devices, boolean isCached) {
        // Whether the result came from the cache or the network, a null or empty list clears the
        // current user's default printer; isCached only changes the log text.
        if (devices != null && devices.size() > 0) {
            setPrinterList(devices);
        } else {
            Log.e(TAG, "printersRetrieved() devices=NULL isCache=" + isCached);
            unFavoritePrinter();
        }
    }

    public void addToFavorites(Device device) {
        DefaultPrinterManager.setDefaultDevice(device, this);
        // In select mode, making a printer the default also picks it and closes the activity.
        if (isPrinterSelectedMode) {
            onDeviceSelected(device);
        }
    }

    private void removeFromFavorites(Device device) {
        DefaultPrinterManager.unfavoriteDevice(device, this);
        notifyAdapterUpdated();
    }

    public void notifyAdapterUpdated() {
        if (printerAdapter != null) {
            printerAdapter.notifyDataSetChanged();
        }
    }

    public void onDeviceSelected(DisplayableDevice device) {
        Intent intent = new Intent();
        // The result holds the ordinal of the device type, so the receiver needs the same enum
        // order to map it back; select mode is always true here.
        intent.putExtra("_printer_type", device.getType().ordinal());
        intent.putExtra("select_device_mode", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setSiteInformation(Site site) {
        // The single Site goes in as a one-element list, so the section shows exactly one entry.
        siteSection = new DeviceListModel(getString(R.string.SDE_SITE_DETAILS), 4);
        List<Site> list = new ArrayList<>();
        list.add(site);
        siteSection.setDevices(list);
        printerAdapter.addSection(siteSection);
        notifyAdapterUpdated();
        siteHelper.refresh();
    }

    @Override
    public void onFavoritePrinterAdded(Device device) {
        // The favorite flag is set on the device object before it is handed to
        // DefaultPrinterManager.
        device.setIsFavorite(true);
        addToFavorites(device);
    }

    @Override
    public void onFavoritePrinterRemoved(Device device) {
        device.setIsFavorite(false);
        removeFromFavorites(device);
    }

    @Override
    public void onFavoriteSiteAdded(DisplayableDevice device) {
        //not used here
    }

    @Override
    public void onFavoriteSiteRemoved(DisplayableDevice device) {
        //not used here
    }

    @Override
    public void onFavoriteLocalPrinterAdded(LocalDevice device) {
        //not used here
    }

    @Override
    public void onFavoriteLocalPrinterRemoved(LocalDevice device) {
        //not used here
    }

    @Override
    public void onFavoriteAdded(String name) {
        // Ends the progress indicator and names the printer in the confirmation snackbar.
        onTaskFinish();
        SnackbarHelper.showShortFormattedSnackbar(this, R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST, name);
    }

    @Override
    public void onFavoriteRemoved(String name) {
        onTaskFinish();
        SnackbarHelper.showShortFormattedSnackbar(this, R.string.SDE_DEVICEPCTREMOVED_FROM_FAVORITE, name);
    }

    @Override
    public void onSiteSelected(Site site) {
        //not used here
    }

    @Override
    public void onUpdateBanner(DisplayableDevice device) {
        // not being used
    }

}
