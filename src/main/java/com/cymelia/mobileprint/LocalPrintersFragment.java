/*
 * Fragment that lists local network printers by merging the favorites kept in LocalDeviceStore
 * with devices reported by the DiscoveryManager, all held in one LocalPrinterAdapter. When local
 * print is supported, setupViews registers the discovery callbacks and calls refreshDevices. That
 * call clears the list, reloads favorites at once and starts auto discovery 500 ms later; results
 * then arrive through onDiscoveredListUpdated. Printers added by QR scan, NFC or IP address all go
 * through addLocalFavorite, which keeps one row per IP and makes the device the default through
 * DefaultPrinterManager. The flags sslOnly and selectDeviceMode are read in onViewCreated before
 * setupViews, because both shape the adapter and the filtering. In select-device mode, choosing or
 * registering a printer ends the host activity with a RESULT_OK intent.
 */
package com.cymelia.mobileprint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.DiscoveryUpdateCallbacks;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.identifyPrinter.GetLocalDeviceQRCodeActivity;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.site.Site;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import controls.JobInfo4NoDefaultPrinterMode;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the adapter, its section headers, favorite changes, discovery updates
 * and refresh requests; the cloud-printer and site callbacks are left empty here.
 */
public final class LocalPrintersFragment extends BaseFragment
        implements DeviceListAdapter.DeviceListener, SectionHolder.SectionListener, com.cymelia.mobileprint.DeviceListener,
        DiscoveryUpdateCallbacks, RefreshListener {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; it only carries the delayed discovery start, and onDestroy clears it.
     */
    private final Handler handler = new Handler();
    /**
     * Posted by refreshDevices so that auto discovery begins 500 ms after the list has been
     * cleared and the favorites reloaded.
     */
    private final Runnable refreshRunnable = () -> startDiscovery();
    /**
     * When set, the next onResume or onRefreshRequested runs refreshDevices once and clears the
     * flag.
     */
    private boolean refreshPending;
    private LocalPrinterAdapter adapter;
    /**
     * Comes from the "ssl_only" preference, false when the key is absent; when true, favorites are
     * limited to secure services, and the flag is also passed to the adapter and to discovery.
     */
    private boolean sslOnly;
    /**
     * Taken from the host intent's "select_device_mode" extra; when true, registering a favorite
     * also returns it to the caller and finishes the activity.
     */
    private boolean selectDeviceMode;

    private DiscoveryManager discoveryManager;
    /**
     * Created in onViewCreated around this fragment before setupViews runs, registered with the
     * manager only when local print is supported, and removed in onDestroy.
     */
    private Handler discoveryHandler;

    private SwipeRefreshLayout swipeRefreshLayout;

    private NestedScrollView informationView;

    private RecyclerView recyclerView;

    private MobilePrintApplication printApp;

    /**
     * Click handler for the feature-disabled alert; it closes the dialog whichever button was
     * pressed.
     */
    private static void dismissDialog(final DialogInterface dialog,
                                      final int which) {
        dialog.dismiss();
    }

    /**
     * Runs on a refresh request when no full refresh is pending, and hands the adapter the IP
     * address of every stored favorite; an empty store yields an empty list.
     */
    private void pruneMissingFavorites() {
        LocalDeviceStore store = new LocalDeviceStore(getAppContext());

        ArrayList<LocalDevice> knownDevices = store.getDevices();
        List<String> ipAddrs = new ArrayList<>();
        for (LocalDevice device : knownDevices) {
            ipAddrs.add(device.getIpAddress());
            String.format("found favorite in prune: %s", device.getIpAddress());
        }
        adapter.pruneDevices(ipAddrs);
    }

    /**
     * Fills the information view shown when the list is empty; the second line of the message
     * depends on the local-print feature, so an unsupported build says the feature is disabled
     * instead of suggesting a search.
     */
    private void setupEmptyState(@NonNull View root) {
        TextView titleView = root.findViewById(R.id.info_title);
        titleView.setText(R.string.SDE_NO_LOCAL_PRINTERS1);

        TextView messageView = root.findViewById(R.id.info_message);
        String message = getString(R.string.SDE_NO_LOCAL_PRINTERS2) + "\n";
        if (AppContainer.getInstance().getFeatureManager().isLocalPrintSupported()) {
            message += getString(R.string.SDE_CAN_SEARCH_ONE2);
        } else {
            message += getString(R.string.SDE_FEATURE_EITHER_DISABLED);
        }
        messageView.setText(message);

        ImageView iconView = root.findViewById(R.id.info_icon);
        iconView.setImageResource(R.drawable.xglyph_mfd_direct_color);
    }

    /**
     * Order matters here: the adapter must exist before refreshDevices calls clearDevices on it
     * and before the observer is registered, and discoveryManager must be fetched before the
     * callback handler is added.
     */
    private void setupViews(@NonNull View root) {

        informationView = root.findViewById(R.id.information_view);

        swipeRefreshLayout = root.findViewById(R.id.swipe_local_container);
        swipeRefreshLayout.setColorSchemeResources(MobilePrintApplication.AccentColors.colors);

        setupEmptyState(root);

        recyclerView = root.findViewById(R.id.local_printer_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        // selectDeviceMode must already be read at this point, because it is passed into the
        // adapter here and is not updated afterwards.
        adapter = new LocalPrinterAdapter(getString(R.string.SDE_PRINTERS1), false,
                getString(R.string.SDE_REMOVE_FROM_FAVORITES),
                this, this, selectDeviceMode);

        recyclerView.setAdapter(adapter);
        discoveryManager = AppUtils2.getDiscoveryManager(requireActivity());

        if (AppContainer.getInstance().getFeatureManager().isLocalPrintSupported()) {
            Log.i(TAG, "Supports Local Print");
            // Discovery results and failures reach this fragment only through the handler
            // registered here, so the unsupported branch never receives them.
            discoveryManager.AddCallbackHandler(discoveryHandler);
            refreshDevices();
            swipeRefreshLayout.setOnRefreshListener(this::refreshDevices);
            // From here on, every full change, insertion or removal in the adapter switches
            // between the empty-state view and the list.
            adapter.registerAdapterDataObserver(adapterDataObserver);

            loadFavorites();
        } else {
            Log.i(TAG, "Local Print not supported");
            // Pull-to-refresh is disabled and the empty state is shown directly, and no discovery
            // is started; discoveryManager is still assigned, so onPause and onDestroy can call
            // it.
            swipeRefreshLayout.setEnabled(false);
            informationView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * The link in the message opens the getting-started screen; if the fragment is detached,
     * requireActivity throws IllegalStateException, which is logged instead.
     */
    private void showTroubleshootingMessage() {
        try {
            SpannableMessage message = new SpannableMessage(getString(R.string.SDE_PRINTER_NOT_FOUND7),
                    getString(R.string.SDE_TROUBLESHOOTING_LOCAL_PRINT));
            message.show(requireActivity(), new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AppLauncher.showGettingStartedType3(requireActivity());
                }
            });
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity/Context is NULL", e);
        }
    }

    /**
     * Keeps the empty-state view in step with the adapter's item count.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(final int positionStart,
                                        final int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(final int positionStart,
                                       final int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyState();
        }

        // With zero items the information view is shown and the list hidden, otherwise the
        // reverse; range changes and moves are not observed, since they cannot alter the count.
        private void updateEmptyState() {
            if (adapter.getItemCount() == 0) {
                informationView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                informationView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Makes the device the default local device, then redraws every row; in select mode it then
     * returns the device, so callers continue running while the activity finishes.
     */
    private void registerFavorite(final LocalDevice device) {
        DefaultPrinterManager.setDefaultLocalDevice(device);
        adapter.notifyDataSetChanged();
        if (selectDeviceMode) {
            returnSelectedDevice(device);
        }

    }

    /**
     * Stored favorites pass the SSL filter, and each one is flagged for an availability check
     * before it reaches the adapter; afterwards the host activity is asked to validate favorites
     * for accessibility.
     */
    private void loadFavorites() {
        LocalDeviceStore store = new LocalDeviceStore(getAppContext());
        ArrayList<LocalDevice> knownDevices = store.getDevices();
        ArrayList<LocalDevice> filteredDevices = filterSslDevices(knownDevices);
        String.format("adding %s devices from favorites to local list", filteredDevices.size());
        for (LocalDevice device : filteredDevices) {
            device.setRequiresAvailabilityCheck(true);
        }
        adapter.addDevices(filteredDevices);

        validateFavorites();
    }

    /**
     * Dialog for adding a printer by IP address; the weak reference stops it from keeping a
     * destroyed fragment alive, and the no-argument constructor, used when the framework
     * re-creates the dialog, leaves the reference empty so every fragment-specific branch is
     * skipped.
     */
    public static class FindByIpDialog extends AddPrinterDialog {
        WeakReference fragmentRef;

        public FindByIpDialog() {
            fragmentRef = new WeakReference<>(null);
        }

        public FindByIpDialog(LocalPrintersFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * After the base handling, and only while the fragment is still reachable, shows the
         * certificate error and records it, with the cloud-user flag, as an add-by-IP failure.
         */
        @Override
        protected void notifyIfAttached() {
            super.notifyIfAttached();
            LocalPrintersFragment fragment = (LocalPrintersFragment) fragmentRef.get();

            if (fragment != null) {
                showError(getString(R.string.SDE_CERTIFICATE_ERROR), true);
                AnalyticsManager.trackAddPrinterUsingIpError(requireActivity(), LocalPrintersFragment.checkCloudUser(), requireActivity().getString(R.string.SDE_CERTIFICATE_ERROR));
            }
        }

        /**
         * The security code is only passed to the base class; the user sees the generic not-found
         * message, and a detached dialog just logs.
         */
        @Override
        protected void notifyIfAttachedWithCode(int securityCode) {
            super.notifyIfAttachedWithCode(securityCode);

            LocalPrintersFragment fragment = (LocalPrintersFragment) fragmentRef.get();
            if (fragment != null) {
                try {
                    showError(requireActivity().getString(R.string.SDE_PRINTER_NOT_FOUND2), true);
                    AnalyticsManager.trackAddPrinterUsingIpError(requireActivity(), LocalPrintersFragment.checkCloudUser(), requireActivity().getString(R.string.SDE_PRINTER_NOT_FOUND2));
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is null", e);
                }
            }
        }

        /**
         * A valid printer is wrapped in a LocalDevice, given its capabilities, and handed to
         * addLocalFavorite, which also dismisses this dialog; an invalid one shows the cannot-find
         * error and keeps the dialog open.
         */
        @Override
        protected void onDeviceRecognized2(XeroxLocalDeviceInfo device) {
            super.onDeviceRecognized2(device);
            LocalPrintersFragment fragment = (LocalPrintersFragment) fragmentRef.get();

            if (fragment != null) {
                if (device.isValidLocalPrinter()) {
                    LocalDevice localDevice = new LocalDevice(device);
                    localDevice.loadCapabilities(device);

                    fragment.addLocalFavorite(localDevice);
                    AnalyticsManager.trackAddPrinterUsingIp(requireActivity(), LocalPrintersFragment.checkCloudUser());
                } else {
                    try {
                        showError(requireActivity().getString(R.string.SDE_CANNOT_FIND_PRINTER), true);
                        AnalyticsManager.trackAddPrinterUsingIpError(requireActivity(), LocalPrintersFragment.checkCloudUser(), requireActivity().getString(R.string.SDE_CANNOT_FIND_PRINTER));
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "Activity is null", e);
                    }
                }
            }
        }
    }

    /**
     * Kept so that addLocalFavorite and onDestroy can dismiss an open IP dialog;
     * showFindByIpDialog replaces it each time.
     */
    private FindByIpDialog findByIpDialog;

    /**
     * Assumes the host is a SearchDevicesActivity and skips validation while it is finishing or
     * destroyed; a detached fragment only logs.
     */
    private void validateFavorites() {
        try {
            SearchDevicesActivity searchDevicesActivity =
                    (SearchDevicesActivity) requireActivity();

            if (!searchDevicesActivity.isFinishing() && !searchDevicesActivity.isDestroyed()) {
                searchDevicesActivity.validateFavoritesForAccessibility();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Entry point for every add path (QR, NFC, IP dialog). The IP dialog is dismissed before the
     * null check, so a null device still closes it.
     */
    private void addLocalFavorite(@Nullable LocalDevice device) {
        String.format("addNewLocalFavorite( %s)",
                device != null ? device.getDeviceId() : "Null device");

        if (this.findByIpDialog != null) {
            this.findByIpDialog.cancelAndDismiss();
        }

        if (device == null) {
            return;
        }

        boolean favoritePrinter = false;
        LocalDevice matchingDevice = adapter.findDeviceByIp(device.getIpAddress());
        if (matchingDevice != null) {
            favoritePrinter = true;
            adapter.removeDevice(matchingDevice);
        }

        // Registration comes before the row is re-added; in select mode it already finishes the
        // activity, and the rest of this method still runs.
        registerFavorite(device);
        adapter.addDevice(device, sslOnly, AppContainer.getInstance().getDeviceSettings());

        int resId = favoritePrinter ? R.string.SDE_DEVICE_PCTSET_DEFAULT
                : R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST;
        try {
            SnackbarHelper.showLongFormattedSnackbar(requireActivity(),
                    resId, device.getIpAddress());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL: " + e.getMessage(), e);
        }

        // Re-reads the default printer id from user settings after registration, so the adapter
        // reflects the new default.
        adapter.setDefaultPrinterId(AppContainer.getInstance().getUserSettings().getDefaultPrinterId());
    }

    /**
     * Returns a new list and leaves the input untouched. When sslOnly is set, only devices whose
     * service name and port AppUtils2.isSecureService accepts are kept; otherwise everything is
     * copied. An empty input gives an empty list.
     */
    private ArrayList<LocalDevice> filterSslDevices(final List<LocalDevice> deviceList) {
        ArrayList<LocalDevice> filteredDevices = new ArrayList<>();
        if (sslOnly) {
            for (LocalDevice device : deviceList) {
                if (AppUtils2.isSecureService(
                        device.getServiceName(), device.getPort())) {
                    filteredDevices.add(device);
                }
            }
        } else {
            filteredDevices.addAll(deviceList);
        }
        return filteredDevices;
    }

    /**
     * Static so that the static nested dialog can also pass the cloud-user flag to its analytics
     * calls.
     */
    private static boolean checkCloudUser() {
        return AppContainer.getInstance().getUserSettings().isCloudUser();
    }

    /**
     * The result carries the printer type as its enum ordinal plus a true select-mode flag; the
     * caller reads the same two extras that onPrinterSelected writes.
     */
    public void returnSelectedDevice(DisplayableDevice displayableDevice) {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("_printer_type",
                    displayableDevice.getType().ordinal());
            returnIntent.putExtra("select_device_mode",
                    true);
            requireActivity().setResult(RESULT_OK, returnIntent);
            requireActivity().finish();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Does nothing until setupViews has created the adapter; otherwise it updates the device and
     * redraws the whole list.
     */
    public void updateDevice(final LocalDevice device) {
        if (adapter != null) {
            adapter.updateDevice(device);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwarded only while attached to a SearchDevicesActivity; any exception on the way is
     * logged, not rethrown.
     */
    @Override
    public void OnPrintPreviewClicked(final List inCompatibilityList, PrintJobActivity.PrintJobMode mode) {
        try {
            if (isAdded() && requireActivity() instanceof SearchDevicesActivity) {
                SearchDevicesActivity searchDevicesActivity =
                        (SearchDevicesActivity) requireActivity();
                searchDevicesActivity.OnPrintPreviewClicked(inCompatibilityList, mode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * The raw list is cast to device-info elements, and each one is wrapped in a discovered
     * LocalDevice and passed to the adapter together with its raw info; a null list still stops
     * the spinner.
     */
    @Override
    public void onDiscoveredListUpdated(final ArrayList devices) {
        if (devices != null) {
            for (XeroxLocalDeviceInfo deviceInfo : (ArrayList<XeroxLocalDeviceInfo>) devices) {
                LocalDevice device = new LocalDevice(true, deviceInfo);
                adapter.addDiscoveredDevice(deviceInfo, device, sslOnly, getAppContext());
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows a short failure message when attached and always stops the refresh spinner, so
     * pull-to-refresh can be used again.
     */
    @Override
    public void onDiscoveryFailed() {
        try {
            SnackbarHelper.showShortSnackbar(requireActivity(),
                    getResources().getString(R.string.SDE_DISCOVERY_FAILED));
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDiscoveryIdle() {
        //ignore
    }

    /**
     * Goes through the same registration as addLocalFavorite, so select mode returns this device;
     * the snackbar names the device rather than its IP.
     */
    @Override
    public void onFavoriteLocalPrinterAdded(final LocalDevice device) {
        registerFavorite(device);

        try {
            SnackbarHelper.showShortFormattedSnackbar(requireActivity(),
                    R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST,
                    device.getName());
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Unfavorites through DefaultPrinterManager, then redraws all rows; the row itself is not
     * removed here.
     */
    @Override
    public void onFavoriteLocalPrinterRemoved(final LocalDevice device) {
        DefaultPrinterManager.unfavoriteLocalDevice(device);
        adapter.notifyDataSetChanged();

        try {
            SnackbarHelper.showShortFormattedSnackbar(requireActivity(),
                    R.string.SDE_DEVICEPCTREMOVED_FROM_FAVORITE,
                    device.getName());
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFavoritePrinterAdded(final Device device) {

    }

    @Override
    public void onFavoritePrinterRemoved(final Device device) {

    }

    @Override
    public void onFavoriteSiteAdded(final DisplayableDevice baseDevice) {

    }

    @Override
    public void onFavoriteSiteRemoved(final DisplayableDevice baseDevice) {

    }

    /**
     * Discovery stops on every pause; onResume restarts it only when refreshPending is set.
     */
    @Override
    public void onPause() {
        super.onPause();
        discoveryManager.stopDiscovery();
    }

    /**
     * Hides the search item when local print is unsupported; the null check covers a menu without
     * that item.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!AppContainer.getInstance().getFeatureManager().isLocalPrintSupported()) {
            MenuItem searchItem = menu.findItem(R.id.menu_search_printer);
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
        }
    }

    /**
     * Ends quietly when the device has no camera support; a denied camera permission is requested
     * again with code 6, which onRequestPermissionsResult matches, and otherwise the scanner opens
     * directly.
     */
    private void startQrScan() {
        try {
            if (!AppUtils2.checkCameraSupport(requireActivity())) {
                return;
            }
            // If camera permission is revoked, ask for permission again:
            if (PermissionHelper.isPermissionDenied(requireActivity(), Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        6);
            } else {
                goToQrCode();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * A new dialog is built each time and shown in the child fragment manager, so its lifetime is
     * tied to this fragment; the field points at the latest one.
     */
    private void showFindByIpDialog() {
        this.findByIpDialog = new FindByIpDialog(this);
        this.findByIpDialog.show(getChildFragmentManager(), "FIND_BY_IP");
    }

    /**
     * With NFC on, the tap activity is started with this fragment as the result target; otherwise
     * a dialog prompts the user to enable NFC.
     */
    private void startNfcTap() {
        try {
            if (MobilePrintApplication.isNfcEnabled(requireContext())) {
                MobilePrintApplication.startNfcActivity(requireActivity(), this);
            } else {
                Log.e("LocalFragment", "onOptionsItemSelected: NFC not enabled");
                MobilePrintApplication.showNfcDialog(requireActivity());
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity/Context is NULL", e);
        }
    }

    /**
     * Request code 110 is the value onActivityResult uses to tell a QR result from an NFC one. An
     * IllegalStateException is only logged, while any other launch failure shows the
     * no-barcode-app message.
     */
    private void goToQrCode() {
        try {
            Intent intent = new Intent(requireActivity(), GetLocalDeviceQRCodeActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("qr_code_type_arg", 1234);

            startActivityForResult(intent,
                    110);
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.e("LOCAL_FRAG", "goToQrCode: ", e);
            try {
                SnackbarHelper.showLongResourceSnackbar(requireActivity(),
                        R.string.SDE_NO_BARCODE_APP);
            } catch (IllegalStateException ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Any menu selection first cancels a running preview download in the host. The add item acts
     * here only when local print is unsupported, by explaining that the feature is disabled. The
     * base result is always returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            if (isAdded() && requireActivity() instanceof SearchDevicesActivity) {
                SearchDevicesActivity searchDevicesActivity =
                        (SearchDevicesActivity) requireActivity();
                searchDevicesActivity.cancelPreviewDownload();
            }
        } catch (Exception e) {
            Log.e(TAG, "Activity is NULL", e);
        }
        if (item.getItemId() == R.id.menu_add_scan_devices) {
            Log.e("LocalFragment", "onOptionsItemSelected: + Clicked");
            if (!AppContainer.getInstance().getFeatureManager().isLocalPrintSupported()) {
                Log.i(TAG, "Local Print not supported");
                DialogHelper
                        .showAlertDialog(requireActivity(),
                                getString(R.string.SDE_ADD_PRINTER1),
                                getString(R.string.SDE_FEATURE_EITHER_DISABLED),
                                getString(R.string.SDE_CLOSE_UC),
                                (dialog, which) -> dismissDialog(dialog, which));
            }
        } else if (item.getItemId() == R.id.menu_scan_qr_code) {
            Log.i("LocalFragment", " QR Scan Devices");
            startQrScan();
        } else if (item.getItemId() == R.id.menu_tap_nfc) {
            Log.i("LocalFragment", "LOCAL Printer - Tap NFC");
            startNfcTap();
        } else if (item.getItemId() == R.id.menu_add_ip_address) {
            showFindByIpDialog();
        } else {
            Log.e("LocalFragment", "onOptionsItemSelected: unknown menu item");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the details screen for the tapped device; a detached fragment only logs.
     */
    @Override
    public void onPrinterDetailsClick(final DisplayableDevice displayableDevice) {
        try {
            AppLauncher.startDeviceDetails(requireActivity(), displayableDevice);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Unlike returnSelectedDevice, this passes the printer type and select flag exactly as the
     * caller supplied them.
     */
    @Override
    public void onPrinterSelected(final int printerType, final boolean selectDeviceMode) {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("_printer_type", printerType);
            returnIntent.putExtra("select_device_mode", selectDeviceMode);
            requireActivity().setResult(RESULT_OK, returnIntent);
            requireActivity().finish();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Only code 6, the camera request from startQrScan, is handled; a grant opens the scanner,
     * while an empty result or a denial is passed to PermissionHelper.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        if (requestCode == 6) {
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                goToQrCode();
            } else {
                try {
                    Activity activity = requireActivity();
                    PermissionHelper.handlePermissionResult(activity, requestCode);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is NULL", e);
                }
            }
        }
    }

    /**
     * A pending refresh takes priority and rebuilds the list; otherwise only favorites deleted
     * from the store are pruned, so discovered rows survive.
     */
    @Override
    public void onRefreshRequested() {
        if (refreshPending) {
            refreshPending = false;
            refreshDevices();
        } else {
            pruneMissingFavorites();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            refreshPending = false;
            refreshDevices();
        }
    }

    @Override
    public void onSiteSelected(final Site site) {
    }

    @Override
    public void onUpdateBanner(final DisplayableDevice device) {
    }

    /**
     * The flags and discoveryHandler are set before setupViews, because that method registers the
     * handler and builds and filters the adapter with them. A detached fragment skips the whole
     * setup, with the exception logged.
     */
    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppContainer.getInstance().getFeatureManager()
                .trackScreen("screen_local_printers", getActivity().getLocalClassName());
        try {
            printApp = (MobilePrintApplication) requireActivity().getApplication();
            Intent intent = requireActivity().getIntent();
            selectDeviceMode = intent.getBooleanExtra("select_device_mode", false);
            SharedPreferences pref = requireActivity().getSharedPreferences("settings",
                    Context.MODE_PRIVATE);
            if (pref != null) {
                sslOnly = pref.getBoolean("ssl_only", false);
            }
            discoveryHandler = new DiscoveryManager.PrinterDiscoveryHandler(this);

            setupViews(view);

            JobInfo4NoDefaultPrinterMode local_print_details =
                    view.findViewById(R.id.localjob_infoCell);
            // The job info cell is shown in two cases: when there is no default printer and the
            // screen is in select mode, or when the default printer id equals the fixed identifier
            // and the SearchDevicesActivity host holds an uploaded document. It is hidden
            // otherwise.
            if ((AppContainer.getInstance().getUserSettings().getDefaultPrinterId() == null && selectDeviceMode)
                    || (AppContainer.getInstance().getUserSettings().getDefaultPrinterId() != null
                    && AppContainer.getInstance().getUserSettings().getDefaultPrinterId().equals("74ceb443-75ae-530d-c240-115d56ae0e8c")
                    && requireActivity() instanceof SearchDevicesActivity
                    && ((SearchDevicesActivity) requireActivity()).isUploadedDoc())) {
                local_print_details.setVisibility(View.VISIBLE);
                local_print_details.bindJobs((AppCompatActivity) requireActivity(), this);
            } else {
                local_print_details.setVisibility(View.GONE);
            }

        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    /**
     * Handles results for 110, treated as QR, and for 111, every other accepted code being counted
     * as NFC; anything else goes to the base class.
     */
    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        if (requestCode == 110
                || requestCode == 111) {
            if (resultCode == RESULT_OK) {
                // On success, only a LocalDevice extra counts as found; any other value shows the
                // troubleshooting message and records a not-found error.
                Serializable extra = data.getSerializableExtra("IDENTIFIED_DEVICE");

                if (extra instanceof LocalDevice) {
                    if (requestCode == 110) {
                        AnalyticsManager.trackAddPrinterUsingQr(requireActivity(), LocalPrintersFragment.checkCloudUser());
                    } else {
                        AnalyticsManager.trackAddPrinterUsingNfc(requireActivity(), LocalPrintersFragment.checkCloudUser());
                    }
                    addLocalFavorite((LocalDevice) extra);

                } else {
                    showTroubleshootingMessage();
                    if (requestCode == 110) {
                        AnalyticsManager.trackAddPrinterUsingQrError(requireActivity(), LocalPrintersFragment.checkCloudUser(), getString(R.string.SDE_PRINTER_NOT_FOUND2));
                    } else {
                        AnalyticsManager.trackAddPrinterUsingNfcError(requireActivity(), LocalPrintersFragment.checkCloudUser(), getString(R.string.SDE_PRINTER_NOT_FOUND2));
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled result without data is ignored. A missing error extra defaults to 0,
                // which matches no branch, so analytics still runs with a null message.
                if (data != null) {
                    String errorMsg = null;
                    int identifyPrinterError =
                            data.getIntExtra("IDENTIFY_PRINTER_FAILED", 0);
                    // These four codes are all treated as printer-not-found, while 1005 shows the
                    // certificate dialog and 2010 builds its title and message from the current
                    // AuthSettings.
                    if (identifyPrinterError == 2004
                            || identifyPrinterError == 1001
                            || identifyPrinterError == 2006
                            || identifyPrinterError == 1002) {
                        showTroubleshootingMessage();
                        errorMsg = getString(R.string.SDE_PRINTER_NOT_FOUND2);
                    } else if (identifyPrinterError == 1005) {
                        try {
                            CertificateErrorDialog.show(requireActivity());
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "Activity is NULL", e);
                        }
                        errorMsg = getString(R.string.SDE_CERTIFICATE_ERROR);
                    } else if (identifyPrinterError == 2010) {
                        AuthSettings authSettings = new AuthSettings(requireActivity());
                        errorMsg = ErrorMessageResolver.getErrorMessage(requireActivity(), authSettings, "addPrinterQRError");
                        String errorTitle = ErrorMessageResolver.getErrorTitle(requireActivity(), authSettings);
                        DialogHelper.showErrorDialog(requireActivity(), errorTitle, errorMsg);
                    }

                    // The error is recorded under QR or NFC according to the request code, using
                    // the message chosen above, which may be null.
                    if (requestCode == 110) {
                        AnalyticsManager.trackAddPrinterUsingQrError(requireActivity(), LocalPrintersFragment.checkCloudUser(), errorMsg);
                    } else {
                        AnalyticsManager.trackAddPrinterUsingNfcError(requireActivity(), LocalPrintersFragment.checkCloudUser(), errorMsg);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The NFC item shows only on hardware with NFC support, and an unsupported build hides the
     * whole add group in the submenu. The search view is widened to full width, bound to this
     * activity's searchable info, given to the adapter, and hides the add item while it has focus.
     */
    @Override
    public final void onCreateOptionsMenu(@NonNull final Menu menu,
                                          @NonNull final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.local_frag_add_printer, menu);
        if (AppContainer.getInstance().getFeatureManager().isLocalPrintSupported()) {
            try {
                Context context = requireContext();
                MenuItem nfcMenu = menu.findItem(R.id.menu_tap_nfc);
                nfcMenu.setVisible(MobilePrintApplication.hasNfcSupport(context));
            } catch (IllegalStateException e) {
                Log.e(TAG, "Context is NULL", e);
            }
        } else {
            Log.i(TAG, "Local Print not supported");
            MenuItem addPrinter = menu.findItem((R.id.menu_add_scan_devices));
            Menu subMenu = addPrinter.getSubMenu();
            if (subMenu != null) {
                subMenu.setGroupVisible(R.id.group_add_scan_devices, false);
            }
        }

        MenuItem searchItem = menu.findItem(R.id.menu_search_printer);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            try {
                searchView.setMaxWidth(Integer.MAX_VALUE);

                SearchManager searchManager = (SearchManager) requireActivity().getSystemService(
                        Context.SEARCH_SERVICE);
                if (searchManager != null) {
                    searchView.setSearchableInfo(searchManager.getSearchableInfo(
                            requireActivity().getComponentName()));
                }

                searchView.setQueryHint(getResources().getString(R.string.SDE_SEARCH));

                adapter.setSearchView(searchView);

                searchView.setOnQueryTextFocusChangeListener((v, hasFocus) -> updateScanMenuVisibility(menu, v, hasFocus));
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        }
    }

    /**
     * The view argument is unused; the add item is hidden while the search field has focus and
     * shown again when it loses it.
     */
    private static void updateScanMenuVisibility(@NonNull Menu menu, @NonNull final View v,
                                                 final boolean hasFocus) {
        MenuItem addMenu = menu.findItem(R.id.menu_add_scan_devices);
        addMenu.setVisible(!hasFocus);
    }

    /**
     * setHasOptionsMenu is what makes the framework call this fragment's menu callbacks.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater,
                                   @Nullable final ViewGroup container,
                                   @Nullable final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.local_fragment, container, false);
    }

    /**
     * Registration happens on start, so favorite and default-printer broadcasts sent before then
     * are not seen by this fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(requireContext());
            broadcaster.registerReceiver(favoritesReceiver,
                    new IntentFilter(DefaultPrinterManager.DEFAULT_PRINTER_ACTION));
        } catch (IllegalStateException e) {
            Log.e(TAG, "Context is NULL", e);
        }
    }


    /**
     * Teardown order: the broadcast receiver is unregistered, the discovery callback removed, any
     * delayed discovery start cancelled, discovery stopped, and an open IP dialog dismissed,
     * before the base class runs.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(requireContext());
            broadcaster.unregisterReceiver(favoritesReceiver);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Context is NULL", e);
        }
        discoveryManager.RemoveCallbackHandler(discoveryHandler);
        // A null token removes every pending runnable, so a startDiscovery posted by
        // refreshDevices cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        this.discoveryManager.stopDiscovery();
        if (this.findByIpDialog != null) {
            this.findByIpDialog.cancelAndDismiss();
        }
        this.findByIpDialog = null;
        super.onDestroy();
    }

    /**
     * Updates the list when a favorite device broadcast is received.
     */
    private final BroadcastReceiver favoritesReceiver = new MAMBroadcastReceiver() {
        // A device_extra that is a LocalDevice updates only that row, and only once the list and
        // adapter exist; an extra of another type redraws the whole list.
        @Override
        public void onMAMReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase(
                    DefaultPrinterManager.DEFAULT_PRINTER_ACTION)) {
                Bundle extras = intent.getExtras();
                if (extras != null && !(extras.getSerializable("device_extra") instanceof LocalDevice)) {
                    adapter.notifyDataSetChanged();
                } else {
                    if (recyclerView == null || adapter == null) {
                        return;
                    } else {
                        adapter.updateDevice((LocalDevice) intent.getExtras().getSerializable("device_extra"));
                    }
                }
            }
        }
    };

    /**
     * The list is cleared and the spinner started, discovery is scheduled 500 ms later, and
     * favorites are loaded at once, so they appear before discovered devices. Each call posts its
     * own runnable, so two calls within 500 ms start discovery twice.
     */
    public void refreshDevices() {
        adapter.clearDevices();
        swipeRefreshLayout.setRefreshing(true);
        handler.postDelayed(refreshRunnable, 500);
        loadFavorites();
    }

    /**
     * Starts auto discovery of local devices.
     */
    private void startDiscovery() {
        // The manager is fetched again through getActivity; the spinner stops as soon as discovery
        // starts, and results arrive later through onDiscoveredListUpdated.
        AppUtils2.getDiscoveryManager(getActivity()).startAutoDiscovery(sslOnly);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
