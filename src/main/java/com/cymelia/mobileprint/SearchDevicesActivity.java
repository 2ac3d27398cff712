/*
 * Lets the user choose a printer from tabbed lists, and opens a print preview for the current job.
 * addTabs builds the tabs in a fixed order: favorites, then local, then workplace and public for
 * cloud users. Later code reaches the first two tabs by position. On create,
 * validateFavoritesForAccessibility asks the shared IPP client for the attributes of each stored
 * favorite. onGetDeviceAttributesComplete saves each refreshed device and pushes it into the
 * favorites and local tabs. Preview downloads run through one JobManager and a listener whose
 * flags are cleared on finish, failure, pause or back, while location fixes are requested once and
 * passed to the printer list fragments.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.material.tabs.TabLayout;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.mobileprint.identifyPrinter.QRCodeScanActivity;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.user.CloudPrintUser;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchDevicesActivity extends TabLayoutBasicActivity implements
        PrinterListFragment.ViewCreatedListener,
        IPPClient.IPPGetDeviceAttributesCallback,
        RefreshListener,
        PrinterListFragment.PermissionListener {

    public static final String DEVICE_EXTRA = "device_extra";
    private PrinterListFragment workplacePrinterFragment;
    private PrinterListFragment publicPrinterFragment;
    /**
     * Jobs from the last preview click; the download listener reads the file extension of the
     * first part of the first job from here.
     */
    private List<Job> jobsToPrint;
    /**
     * Set by cancelPreviewDownload so that a download which still completes afterwards does not
     * open its file; it is cleared again just before a new download starts.
     */
    private boolean isDestroyed;
    private boolean isUploadedDoc;


    /**
     * True from onTaskStart until onTaskFinish or a failure; cancelPreviewDownload only acts while
     * it is set.
     */
    private boolean isDownloadingForPreview = false;
    private IPPClient mIPPClient;
    IPPClient.PrinterIdentificationHandler printerIdentificationHandler;
    private LocationServiceUtils locationServiceUtils;
    /**
     * Static, so it is shared by every instance of this activity; onViewCreated resets it whenever
     * it builds a fresh LocationServiceUtils, so a new activity can start location updates again.
     */
    private static boolean isLocationServiceInitialized = false;
    /**
     * Non-null only while a preview download is in flight; a further preview click starts nothing
     * unless this is null or reports its download as cancelled.
     */
    private JobManager jobXprManagerForPreview;

    /**
     * Every outcome of the preview download clears the flag and the manager and stops the progress
     * indicator, so a later click can start a new download.
     */
    private final FileRetrievalListener fileDownloadToPreviewListener = new FileRetrievalListener() {

        @Override
        public void onCallFailed(CallError failureMessage) {
            isDownloadingForPreview = false;
            jobXprManagerForPreview = null;
            onAppProgressStop();
            SnackbarHelper.showLongMessageSnackbar(SearchDevicesActivity.this, getString(R.string.SDE_UNABLE_CONNECT_SERVER));
        }

        @Override
        public void onFileRetrieved(File file) {
            // Clears the download state first, so the progress indicator stops even when the file
            // is not opened below.
            onTaskFinish();
            // Skipped when the download was cancelled (isDestroyed set) or produced no file.
            if (!isDestroyed && file != null) {
                String ext = jobsToPrint.get(0).getJobParts().get(0).getFileExtension();
                String mimeType = AppUtils.getMimeType(SearchDevicesActivity.this, ext);
                AppUtils.openFile(SearchDevicesActivity.this, file, mimeType);
            }
        }

        @Override
        public void onTaskFinish() {
            isDownloadingForPreview = false;
            jobXprManagerForPreview = null;
            onAppProgressStop();
        }

        @Override
        public void onTaskStart() {
            isDownloadingForPreview = true;
            onAppProgressStart();
        }
    };

    /**
     * Filter discovered local devices based on the availability
     * of secure services if any, and if the user has opted
     * to only see secure services in settings.
     *
     * @param devicesList  the original list of discovered local devices
     * @return the filtered list of local devices
     */
    private List<LocalDevice> filterLocalDevice(List<LocalDevice> devicesList) {
        // Defaults to showing every device when the preference is not set.
        boolean sslEnabledOnly = false;

        SharedPreferences sharedPreferences = getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        if(sharedPreferences != null){
            sslEnabledOnly = sharedPreferences.getBoolean("ssl_only", false);
        }

        // With "ssl_only" on, only devices whose service name and port AppUtils2 treats as secure
        // are kept, in their original order; otherwise the same list object is returned unchanged.
        if (sslEnabledOnly){
            List<LocalDevice> filteredDevicesList = new ArrayList<>();

            for(LocalDevice localDevice : devicesList){
                if(AppUtils2.isSecureService(localDevice.getServiceName(), localDevice.getPort())){
                    filteredDevicesList.add(localDevice);
                }
            }

            return filteredDevicesList;
        } else {
            return devicesList;
        }
    }

    /**
     * Reads the favorites kept by LocalDeviceStore, the same store that
     * onGetDeviceAttributesComplete writes refreshed devices into.
     */
    private ArrayList<LocalDevice> getCurrentLocalFavorites() {
        return new LocalDeviceStore(AppContainer.getInstance().getAppContext()).getDevices();
    }


    /**
     * Starts a one-shot location request: both callbacks stop the updates after the first location
     * or status change, and forward it to whichever printer list fragments exist.
     */
    private void initializeLocationService() {
        locationServiceUtils.startLocationUpdates(new LocationServiceUtils.LocationListener() {
            @Override
            public void onLocationReceived(Location location) {
                locationServiceUtils.stopLocationUpdates();
                if (workplacePrinterFragment != null)
                    workplacePrinterFragment.onLocationReceived(location);
                if (publicPrinterFragment != null)
                    publicPrinterFragment.onLocationReceived(location);
            }

            @Override
            public void onLocationServiceStatusChange(boolean isServiceAvailable) {
                if (workplacePrinterFragment != null)
                    workplacePrinterFragment.onLocationServiceStatusChange(isServiceAvailable);
                if (publicPrinterFragment != null)
                    publicPrinterFragment.onLocationServiceStatusChange(isServiceAvailable);

                locationServiceUtils.stopLocationUpdates();
            }
        }, false);
        // Marks the static flag so that later onViewCreated calls do not start another request.
        isLocationServiceInitialized = true;
    }

    /**
     * Picks how to preview the first part of the first job. In SIMPLY_PRINT mode the part is not
     * converted, so the MIME type comes from its extension; if an app on the device can open it
     * and canDownloadForPreview is true, the part is downloaded and the listener opens it. In any
     * other mode the file name is a local path to a converted file, which is opened directly. When
     * no app can open the file, the server preview is used only for unconverted files, only if the
     * user has preview enabled and the extension is supported.
     */
    @Override
    public void OnPrintPreviewClicked(List<Job> jobs, PrintJobActivity.PrintJobMode jobMode) {
        this.jobsToPrint = jobs;
        CloudPrintUser user = AppContainer.getInstance().getCurrentUser();

        // Expects at least one job with at least one part; a part with no file name gives no
        // preview and no message.
        JobPart part = jobs.get(0).getJobParts().get(0);
        String fileName = part.getFileName();
        if (fileName == null)
            return;

        String partId = part.getId();
        String ext = part.getFileExtension();

        boolean isConvertedFile = jobMode != PrintJobActivity.PrintJobMode.SIMPLY_PRINT;

        String mimeType;
        if (isConvertedFile){
            mimeType = FileExtensionUtils.getConvertedMimeType(ext);
        } else {
            mimeType = AppUtils.getMimeType(this, ext);
        }

        boolean isSupportedByDevice = AppUtils.canOpenFile(this, fileName, mimeType);
        boolean isFileExistInCache = AppUtils.canDownloadForPreview();
        // Computed up front, but only consulted when no app on the device can open the file.
        boolean isSupportedByService = user.isPreviewEnabled() && AppUtils.isPreviewSupported(this, ext);

        if (isSupportedByDevice) {
            if (isConvertedFile) {
                // Local converted file
                File tempFile = new File(fileName);
                AppUtils.openFile(this, tempFile, mimeType);

            } else if (!isFileExistInCache) {
                SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_FILE_CANNOT_BE1);
            } else {
                SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_DOWNLOADING));

                // Prevents a second download while one is running; isDestroyed is cleared so the
                // new result is allowed to open.
                if (jobXprManagerForPreview == null || jobXprManagerForPreview.isDownloadCancelled()) {
                    isDestroyed = false;
                    jobXprManagerForPreview = new JobManager(AppContainer.getInstance().getAppManager().getApiClient(), AppContainer.getInstance().getCacheDbHelper());
                    jobXprManagerForPreview.downloadJobPart(partId, fileName, fileDownloadToPreviewListener);
                }
            }
        } else if (isConvertedFile || !isSupportedByService) {
            SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_NO_APPLICATIONS_FOUND);
        } else {
            AppLauncher.openPreview(this, partId);
        }
    }

    @Override
    protected void addTabs() {
        FavoritesFragment lfavoritesFragment = new FavoritesFragment();
        adapter.addFragment(lfavoritesFragment, getString(R.string.SDE_FAVORITES));
        LocalPrintersFragment localPrinterFragment = new LocalPrintersFragment();
        adapter.addFragment(localPrinterFragment, getString(R.string.SDE_LOCAL));

        // The workplace tab exists only for cloud users, and the public tab also needs public
        // print enabled, so there are two to four tabs; favorites and local always sit at
        // positions 0 and 1.
        if(application.getCloudUser().isCloudUser()) {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null)
                bundle = new Bundle();
            // The "list_filter" argument tells each fragment which printers to list, and
            // updateTabIcons reads it again to choose the tab icon.
            bundle.putSerializable("list_filter", AppUtils.JobFilter.PRIVATE);
            workplacePrinterFragment = new PrinterListFragment();
            workplacePrinterFragment.setPermissionListener(this);
            workplacePrinterFragment.setArguments(bundle);
            adapter.addFragment(workplacePrinterFragment, getString(R.string.SDE_WORKPLACE));


            if (application.getCloudUser().isPublicPrintEnabled()) {
                bundle = getIntent().getExtras();
                if (bundle == null)
                    bundle = new Bundle();
                bundle.putSerializable("list_filter", AppUtils.JobFilter.PUBLIC);
                publicPrinterFragment = new PrinterListFragment();
                publicPrinterFragment.setPermissionListener(this);
                publicPrinterFragment.setArguments(bundle);
                adapter.addFragment(publicPrinterFragment, getString(R.string.SDE_PUBLIC));
            }
        }
    }

    /**
     * Called on back and on pause. It sets isDestroyed so a late result is not opened, and calls
     * onTaskFinish itself so the flags and progress indicator are cleared at once.
     */
    public void cancelPreviewDownload() {
        if (isDownloadingForPreview) {
            isDestroyed = true;
            if (jobXprManagerForPreview != null) {
                jobXprManagerForPreview.cancelDownload();
            }
            fileDownloadToPreviewListener.onTaskFinish();
        }
    }

    public void goToQrCode() {
        Context cont = this;
        // Returns without a message when AppUtils2 reports no camera support.
        if (!AppUtils2.checkCameraSupport(this)) {
            return;
        }
        try {
            Intent intent = new Intent(cont, QRCodeScanActivity.class);
            intent.putExtra("qr_code_type_arg", 1238);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // A failure to start the scanner, such as no activity being found for the intent, is
            // logged and reported with a snackbar rather than crashing.
            startActivityForResult(intent, 110);
        } catch (Exception e) {
            Log.e("SEARCH_DEVICES", "goToQrCode: ", e);
            SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_NO_BARCODE_APP);
        }
    }

    public boolean isDownloading() {
        return isDownloadingForPreview;
    }

    public boolean isUploadedDoc() {
        return isUploadedDoc;
    }

    @Override
    public void onBackPressed() {
        // A running preview download is cancelled before leaving the screen.
        cancelPreviewDownload();


        // Back goes to HomeActivity with CLEAR_TOP, instead of the previous screen, in two cases:
        // select-device mode with no default printer, and an uploaded job whose default printer id
        // equals the fixed id below.
        if (getIntent().getBooleanExtra("select_device_mode", false) &&
                AppContainer.getInstance().getCurrentUser().getDefaultPrinterId() == null) {
            // Without a default printer, go back to the Home screen
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (getIntent().getBooleanExtra("uploaded_job", false) && AppContainer.getInstance().getCurrentUser().getDefaultPrinterId() != null && AppContainer.getInstance().getCurrentUser().getDefaultPrinterId().equals("74ceb443-75ae-530d-c240-115d56ae0e8c")) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the attributes of one favorite requested in validateFavoritesForAccessibility.
     */
    @Override
    public void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo deviceInfo, int printVersion) {
        // Does nothing if the tab adapter is not set. The device is rebuilt from the fresh
        // attributes, so the stored record is replaced except for its default media type. A
        // non-null stored media type is carried over; a null one leaves the value from the new
        // capabilities.
        if (adapter != null) {
            // Add the device to the favorites list when the capabilities of the
            // 1st class favorite is retrieved. Note that this implementation
            // assumes that the favorite list UI is implemented as a tab, and
            // thus it is located at position zero in the tab layout.

            //  Local Devices in Favorites
            LocalDevice updatedDevice = new LocalDevice(deviceInfo);
            updatedDevice.loadCapabilities(deviceInfo);
            updatedDevice.setIsFavorite(true);
            String friendlyName = AppUtils2.getDeviceDisplayName(updatedDevice);
            updatedDevice.setDeviceName(friendlyName);
            //Obtain repo
            LocalDeviceStore repo= new LocalDeviceStore(AppContainer.getInstance().getAppContext());
            //obtain the former object for new update
            LocalDevice fav= LocalDeviceStore.findLocalDevice(AppContainer.getInstance().getAppContext(),updatedDevice.getDeviceId());
            if(fav!=null){
                String defMedia= fav.get_defMediaType();
                if(defMedia!=null){//get old media in favorites and update the new capabilities
                    updatedDevice.set_defMediaType(defMedia);
                }
            }

            //replace the old device with the one we retrieved from mIPPClient
            repo.saveDevice(updatedDevice);
            // Position 0 holds the favorites tab and position 1 the local tab, as addTabs adds
            // them first; the instanceof checks skip an update if another fragment is there.
            Fragment favTabFragment = adapter.getFragment(0);
            if (favTabFragment instanceof FavoritesFragment) {
                FavoritesFragment favoritesFragment = (FavoritesFragment) favTabFragment;
                favoritesFragment.replaceLocalDevice(updatedDevice);
            }

            Fragment fragment = adapter.getFragment(1);
            if(fragment instanceof LocalPrintersFragment){
                LocalPrintersFragment localPrinterFragment = (LocalPrintersFragment) fragment;
                localPrinterFragment.updateDevice(updatedDevice);
            }
        }
    }

    /**
     * Failures are ignored, so the favorite keeps its stored data.
     */
    @Override
    public void onGetDeviceAttributesFailure(String address, int statusCode) {

    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 114 and 131 pass the chosen device back to this activity's caller and close it,
        // but only when the result carries a "selected_device_id" or "select_device_mode" extra.
        // Code 131 is the one used when SiteMapActivity is started from
        // onRequestPermissionsResult.
        switch (requestCode) {
            case 114:
            case 131:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("selected_device_id") || data.hasExtra("select_device_mode")) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;

            case 1009:
                // The result is forwarded to both printer list fragments, when they exist.
                if (workplacePrinterFragment != null)
                    workplacePrinterFragment.onActivityResult(requestCode, resultCode, data);
                if (publicPrinterFragment != null)
                    publicPrinterFragment.onActivityResult(requestCode, resultCode, data);
                break;

            case 9000:
                SnackbarHelper.showShortResourceSnackbar(this, R.string.SDE_LOCATION_SERVICES_DISABLED);
                break;

            // Any other code, including 110 from the QR scanner, goes to the base activity.
            default:
                super.onMAMActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String message) {
        CompanyPortalHelper.showCompanyPortalRequired(this, message);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Requested before super, since window features have to be set before the content view is
        // created.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onMAMCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is singular when the user has no default printer.
            if(AppContainer.getInstance().getCurrentUser().getDefaultPrinterId() == null)
                actionBar.setTitle(R.string.SDE_PRINTER);
            else
                actionBar.setTitle(R.string.SDE_PRINTERS);
        }

        MapsInitializer.initialize(getApplicationContext());

        AppUtils.init(getApplicationContext());
        // A non-cloud user who is picking a device and has no stored favorites starts on the local
        // tab (position 1) instead of an empty favorites tab.
        if(getIntent().getBooleanExtra("select_device_mode",false)&&!AppContainer.getInstance().getCurrentUser().isCloudUser()){
            ArrayList<LocalDevice> favorites = getCurrentLocalFavorites();
            if(favorites==null || favorites.isEmpty()){
                //users without favorites, they will see the local device tab
                viewPager.setCurrentItem(1);
            }
        }
        // Reset first, so an intent without "uploaded_job" leaves the flag false.
        setUploadedDoc(false);
      if(getIntent().hasExtra("uploaded_job")){
            setUploadedDoc(getIntent().getBooleanExtra("uploaded_job",false));
        }
        // Runs after the tabs exist, because the results it requests are written into the
        // favorites and local tabs.
        validateFavoritesForAccessibility();
    }

    @Override
    public void onMAMDestroy() {
        // Location updates may still be running from onViewCreated, so they are stopped before
        // teardown.
        if (locationServiceUtils != null) {
            locationServiceUtils.stopLocationUpdates();
        }
        super.onMAMDestroy();
        AppUtils.release();

        // When this activity is destroyed, detach (i.e. remove)
        // the IPP identification callback from the
        // main mIPPClient instance stored in the application
        if (mIPPClient != null)
            mIPPClient.removeIdentificationHandler(this.getClass().getSimpleName());
        // Drops the references to the handler and the shared client.
        printerIdentificationHandler = null;
        mIPPClient = null;

    }

    @Override
    public void onMAMPause() {
        // Leaving the screen this way stops any preview download.
        cancelPreviewDownload();
        super.onMAMPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission handler in the base activity
        // is called first, prior to any further
        // processing of permission results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Camera permission (code 0): when granted the QR scanner opens; a denial, or an empty
            // result, goes to PermissionHelper.
            case 0:
                if (!AppUtils2.checkCameraSupport(this))
                    return;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToQrCode();
                } else {
                    PermissionHelper.handlePermissionResult(this, requestCode);
                }
                break;

            // Codes 3 and 8 share one path. When permission is granted, SiteMapActivity opens with
            // the select_device_mode extra copied from this intent, and its result comes back
            // under code 131. Nothing opens if this intent has no extras.
            case 3:
            case 8:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        boolean isSelected = bundle.getBoolean("select_device_mode", false);
                        Intent intent = new Intent(this, SiteMapActivity.class);
                        intent.putExtra("select_device_mode", isSelected);
                        startActivityForResult(intent, 131);
                    }
                } else {
                    PermissionHelper.handlePermissionResult(this, requestCode);
                }
                break;
        }
    }

    /**
     * Runs each time a printer list fragment's view is created, so it can run several times. The
     * guard starts location updates only once per LocationServiceUtils, and only with location
     * permission granted and location enabled.
     */
    @Override
    public void onViewCreated() {
        if (locationServiceUtils == null) {
            isLocationServiceInitialized = false;
            locationServiceUtils = new LocationServiceUtils(this);
        }

        if (!isLocationServiceInitialized && locationServiceUtils.hasLocationPermission() && locationServiceUtils.isLocationEnabled()) {
            initializeLocationService();
        }
    }

    /**
     * After a printer list fragment reports a permission grant, both list tabs reload.
     */
    @Override
    public void permissionGranted() {
        if (workplacePrinterFragment != null)
            workplacePrinterFragment.onRefresh();
        if (publicPrinterFragment != null)
            publicPrinterFragment.onRefresh();
    }

    public void setUploadedDoc(boolean uploadedDoc) {
        isUploadedDoc = uploadedDoc;
    }

    @Override
    protected void updateTabIcons() {
        // Each icon follows the type of the fragment at that position, not the position itself, so
        // it works for any tab count that addTabs produces.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Set the icon for each tab based on its fragment.
            Fragment fragment = adapter.getFragment(i);

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (fragment instanceof FavoritesFragment) {
                    tab.setIcon(R.drawable.xglyph_star);
                } else if (fragment instanceof LocalPrintersFragment) {
                    tab.setIcon(R.drawable.xglyph_mfd_direct_single_color);
                } else if (fragment instanceof PrinterListFragment) {
                    Bundle args = fragment.getArguments();
                    if (args != null) {

                        Serializable filter = args.getSerializable("list_filter");
                        // A printer list tab with the PRIVATE filter gets the business icon; any
                        // other filter, including none, gets the positioning icon. A printer list
                        // tab with no arguments gets no icon.
                        if (filter != null && filter.equals(AppUtils.JobFilter.PRIVATE)) {
                            tab.setIcon(R.drawable.xglyph_business_gray);
                        } else {
                            tab.setIcon(R.drawable.xglyph_positioning);
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests fresh attributes for each stored favorite; with no favorites it does nothing and
     * attaches no handler.
     */
    public void validateFavoritesForAccessibility() {
        ArrayList<LocalDevice> favorites = getCurrentLocalFavorites();
        if (!favorites.isEmpty()) {
            // The IPP client is shared through the application, and handlers are keyed by this
            // class's simple name, which is the same key onMAMDestroy uses to detach it.
            mIPPClient = application.getIppClient();

            // Remove the previous printer identification handler of this activity.
            mIPPClient.removeIdentificationHandler(this.getClass().getSimpleName());

            // Create printer identification handler to be notified of the
            // requested devices.
            printerIdentificationHandler = new IPPClient.PrinterIdentificationHandler(this, this.getClass().getSimpleName());
            mIPPClient.attachIdentificationCallback(printerIdentificationHandler);

            // filter devices based on certain conditions(like SSL only)
            List<LocalDevice> filteredLocalDevicesList = filterLocalDevice(favorites);
            // Request the device information of each favorite
            for (LocalDevice device : filteredLocalDevicesList) {
                // The SSL-only filter applies only to these requests; favorites that are filtered
                // out stay stored but are not refreshed.
                printerIdentificationHandler.addRequestAddress(device.getIpAddress());
                mIPPClient.GetPrinterDeviceInformation(device.getIpAddress(), xsManager.isSslOnly(), AppUtils2.isSecureService(device.getServiceName(), device.getPort()), device.getPort(), false);
            }
        }
    }

    @Override
    public void onMAMCompanyPortalRequired(String errorCode, String errorMessage) {
        CompanyPortalHelper.showCompanyPortalError(this, errorCode, errorMessage);
    }

    @Override
    protected boolean isTabEnabled() {
        // This screen always uses the tab layout.
        return true;
    }
}
