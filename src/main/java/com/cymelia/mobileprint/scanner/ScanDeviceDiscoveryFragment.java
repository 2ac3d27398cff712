/*
 * Shows the scan or copy devices found on the local network and lets the user add one by IP
 * address, QR code or NFC. A ScanDiscoveryManager presenter runs discovery and reports back
 * through onDeviceInfoReady, onDeviceError and onDeviceAdded. Found devices fill a
 * LocalDeviceAdapter, and an observer switches between the list and an empty-state view. QR and
 * NFC activities return an IP address, which is sent to the presenter, and pendingRequestCode
 * records which flow ran so analytics can tell them apart. The host must implement
 * OnAddDeviceListener, which receives added and tapped devices, while onStart, onStop and
 * onDestroy drive the presenter's mDNS discovery.
 */
package com.cymelia.mobileprint.scanner;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.AnalyticsManager;
import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.AppLog;
import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.BaseDiscoveryDialogFragment;
import com.cymelia.mobileprint.CertificateErrorDialog;
import com.cymelia.mobileprint.DialogHelper;
import com.cymelia.mobileprint.ErrorMessageResolver;
import com.cymelia.mobileprint.AppLauncher;
import com.cymelia.mobileprint.LinkAlertDialog;
import com.cymelia.mobileprint.LocalDeviceAdapter;
import com.cymelia.mobileprint.PermissionHelper;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.RecyclerItemClickListener;
import com.cymelia.mobileprint.ScanDiscoveryManager;
import com.cymelia.mobileprint.SnackbarHelper;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.identifyPrinter.GetIpOnlyNFCActivity;
import com.cymelia.mobileprint.identifyPrinter.GetIpOnlyQRActivity;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements DiscoveryResultListener so the presenter built in startPresenter can deliver
 * discovery results, errors and added devices back to this instance.
 */
public class ScanDeviceDiscoveryFragment extends Fragment implements ScanDiscoveryManager.DiscoveryResultListener {

    private static final String LOG_TAG = "a";
    /**
     * Set in startPresenter during onCreateView; onStart, onStop, onDestroy, the refresh runnable
     * and the click handler call it without a null check, so they rely on onCreateView having run
     * first.
     */
    private ScanDiscoveryManager presenter;
    private RecyclerView deviceRecyclerView;
    private NestedScrollView informationView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LocalDeviceAdapter deviceAdapter;
    /**
     * Stored in onAttach and used to build the progress dialog and the alert in showAlert.
     */
    private Context context;
    /**
     * copyFlow comes from the "bundle_copy_flow" argument and picks copy or scan texts,
     * troubleshooting links and capability loading; sslOnly comes from the "ssl_only" setting and
     * routes found devices to addSecureDevice.
     */
    private boolean copyFlow = false, sslOnly;
    /**
     * progressDialog is rebuilt only when absent or hidden; alertDialog is created once in
     * showAlert and reused; both are dismissed in onPause.
     */
    private AlertDialog progressDialog = null, alertDialog;
    /**
     * The host context, cast in onAttach; receives devices added through IP, QR or NFC and devices
     * tapped in the list.
     */
    private OnAddDeviceListener addDeviceListener;
    // Request code of the last add-device flow: 110 = QR code, 111 = NFC.
    private int pendingRequestCode;

    /**
     * Reads the current user's cloud flag from the app container; the result is passed to the
     * analytics calls in this file.
     */
    private static boolean isCloudUser3() {
        return AppContainer.getInstance().getCurrentUser().isCloudUser();
    }

    /**
     * Hides the add-devices menu item while the search field has focus and shows it again once
     * focus leaves.
     */
    private static void setAddScanDevicesVisible(Menu menu, View view, boolean hasFocus) {
        menu.findItem(R.id.menu_add_scan_devices).setVisible(!hasFocus);
    }

    /**
     * Dialog where the user types an IP address; the base class performs the lookup and calls the
     * overrides below. The outer fragment is held through a WeakReference so the dialog does not
     * keep it reachable.
     */
    public static class FindByIpDialogFragment extends BaseDiscoveryDialogFragment {

        private final WeakReference activityRef;
        private final boolean copyFlow;

        public FindByIpDialogFragment(ScanDeviceDiscoveryFragment activity, boolean copyFlow) {
            super(copyFlow);
            activityRef = new WeakReference(activity);
            this.copyFlow = copyFlow;
        }

        @Override
        protected String getTroubleshootingText() {
            // Scan flow gets the scan troubleshooting text and copy flow gets the copy text.
            return getString(!copyFlow ? R.string.SDE_TROUBLESHOOTING_SCAN : R.string.SDE_TROUBLESHOOTING_COPY);
        }

        @Override
        protected String getDialogTitle() {
            return getString(R.string.SDE_ADD_DEVICE);
        }

        @Override
        protected void onCertificateError() {
            super.onCertificateError();
            ScanDeviceDiscoveryFragment activity = (ScanDeviceDiscoveryFragment) activityRef.get();
            // requireContext throws IllegalStateException once the fragment is detached, so
            // attachment is checked first and the catch only logs if it still fails.
            if (activity != null && activity.isAdded() && !activity.isDetached()) {
                try {
                    if (copyFlow) {
                        Log.i(AppLog.TAG, "Copy flow - Invalid certificate");
                    } else {
                        Log.i(AppLog.TAG, "Scan flow - Invalid certificate");
                    }
                    showError(activity.requireContext().getString(R.string.SDE_CERTIFICATE_ERROR), true);
                } catch (IllegalStateException ise) {
                    Log.e(AppLog.TAG, "Context is NULL", ise);
                }
            }
        }

        @Override
        protected void onDiscoveryFailed(int errorCode) {
            super.onDiscoveryFailed(errorCode);
            ScanDeviceDiscoveryFragment activity = (ScanDeviceDiscoveryFragment) activityRef.get();
            if (activity != null && activity.isAdded() && !activity.isDetached()) {
                try {
                    // Error code 4 shows the scanning-not-supported message; any other code shows
                    // the generic unable-to-connect message.
                    if (errorCode == 4) {
                        showError(activity.requireContext().getString(R.string.SDE_SCANNING_NOT_SUPPORTED), true);
                    } else {
                        showError(getString(R.string.SDE_UNABLE_CONNECT_DEVICE2), true);
                    }
                } catch (IllegalStateException ise) {
                    Log.e(AppLog.TAG, "Context is NULL", ise);
                }
            }
        }

        @Override
        protected void onDeviceFound(XeroxLocalDeviceInfo localDevice) {
            super.onDeviceFound(localDevice);
            ScanDeviceDiscoveryFragment activity = (ScanDeviceDiscoveryFragment)
                    activityRef.get();
            if (activity != null) {
                LocalDevice device = activity.findDeviceByIp(localDevice.PrinterAddress);
                if (device != null) {
                    ScanDeviceDiscoveryActivity activity1 = (ScanDeviceDiscoveryActivity) activity.getActivity();
                    if (activity1 != null) {
                        AnalyticsManager.trackAddPrinterUsingIp(requireActivity(), ScanDeviceDiscoveryFragment.isCloudUser3());
                        activity1.onDeviceAdded(new LocalDevice(localDevice));
                    } else {
                        AnalyticsManager.trackAddPrinterUsingIp(requireActivity(), ScanDeviceDiscoveryFragment.isCloudUser3());
                        activity.onDeviceAdded(localDevice);
                    }
                } else {
                    AnalyticsManager.trackAddPrinterUsingIp(requireActivity(), ScanDeviceDiscoveryFragment.isCloudUser3());
                    activity.onDeviceAdded(localDevice);
                }
            }
        }

        @Override
        public void onConnectionFailed() {
            // Unlike the other callbacks, this shows the error without checking whether the outer
            // fragment is still attached.
            showError(getString(R.string.SDE_UNABLE_CONNECT_DEVICE2), true);
        }
    }

    /**
     * A second call while a progress dialog is already showing does nothing, so dialogs never
     * stack.
     */
    private void showProgressDialog(String title) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogHelper.createProgressDialog(context, title);
            progressDialog.show();
        }
    }

    /**
     * The host must implement OnAddDeviceListener; otherwise the cast fails and a
     * ClassCastException naming the context is thrown, stopping the attach.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        super.onAttach(context);
        this.context = context;
        try {
            addDeviceListener = (OnAddDeviceListener) context;
        } catch (ClassCastException cce) {
            throw new ClassCastException(
                    context.toString() + " must implement OnAddDeviceListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is never called and the add, NFC, QR and search items
        // do not appear.
        setHasOptionsMenu(true);
        try {
            // Read before startPresenter because the presenter takes sslOnly in its constructor.
            sslOnly = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("ssl_only", false);
        } catch (IllegalStateException ise) {
            Log.e(LOG_TAG, "Activity is NULL", ise);
        }

        // Without arguments copyFlow keeps its default of false, so the scan flow is used.
        Bundle args = getArguments();
        if (args != null) {
            copyFlow = args.getBoolean("bundle_copy_flow");
        }

        // Inflate the layout for this fragment.
        View v = inflater.inflate(R.layout.fragment_select_scan_device, container, false);

        // Initialize the view.
        initViews(v);

        // Initialize click listener.
        setupItemClickListener();

        // Initialize presenter.
        startPresenter();

        return v;
    }

    /**
     * Builds the presenter from the activity, both flow flags and this listener, then starts
     * discovery at once. If there is no activity, the error is logged and presenter stays null.
     */
    private void startPresenter() {
        try {
            FragmentActivity activity = requireActivity();
            presenter = new ScanDiscoveryManager(activity, copyFlow, sslOnly, this);
            presenter.startDeviceDiscovery();
        } catch (IllegalStateException ise) {
            Log.e(LOG_TAG, "Activity is NULL", ise);
        }
    }

    /**
     * Created at construction, so it posts to the looper of the thread that built the fragment;
     * its queue holds only the pending refresh.
     */
    private final Handler handler = new Handler();
    /**
     * Empties the list, and notifyDataSetChanged makes the observer show the empty view. It then
     * turns on the spinner, rebuilds the mDNS manager and restarts discovery.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            deviceAdapter.clearDevices();
            deviceAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(true);
            presenter.initMdnsManager();
            presenter.startDeviceDiscovery();
        }
    };

    /**
     * Debounces swipe refreshes: pending posts are removed before a new one is queued. With two
     * swipes 200 ms apart, the first post is dropped and a single refresh runs 500 ms after the
     * second. Returns quietly if the views are not built yet.
     */
    private void refreshDevices() {
        if (deviceAdapter == null || swipeRefreshLayout == null) {
            return;
        }

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(refreshRunnable, 500L);
    }

    /**
     * Keeps the empty-state view shown exactly when the adapter has zero items, and the list shown
     * otherwise; registered at the end of initViews.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }

        private void updateEmptyView() {
            if (deviceAdapter.getItemCount() == 0) {
                informationView.setVisibility(View.VISIBLE);
                deviceRecyclerView.setVisibility(View.GONE);
            } else {
                informationView.setVisibility(View.GONE);
                deviceRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void showFindByIpDialog() {
        FindByIpDialogFragment dialog = new FindByIpDialogFragment(this, copyFlow);
        // Shown on the child fragment manager under the tag "FIND_BY_IP".
        dialog.show(getChildFragmentManager(), "FIND_BY_IP");
    }

    /**
     * The outcome arrives later through onDeviceAdded on success or onDeviceError on failure.
     */
    private void addDeviceByIp(String ipAddress) {
        presenter.sendIppRequest(ipAddress);
    }

    /**
     * Must run before setupItemClickListener, which needs deviceRecyclerView, and before
     * onCreateOptionsMenu, which needs deviceAdapter.
     */
    private void initViews(View view) {

        bindEmptyView(view);

        // Assign references.
        informationView = view.findViewById(R.id.information_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_scan_container);
        // Starts visible because the adapter is empty until discovery reports a device.
        informationView.setVisibility(View.VISIBLE);

        // Set Swipe to Refresh.
        swipeRefreshLayout.setRefreshing(true);

        deviceRecyclerView = view.findViewById(R.id.local_device_recycler_view);

        deviceAdapter = new LocalDeviceAdapter(getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // Set the LayoutManager.
        deviceRecyclerView.setLayoutManager(mLayoutManager);

        // Set the adapter to the RecyclerView.
        deviceRecyclerView.setAdapter(deviceAdapter);

        swipeRefreshLayout.setColorSchemeResources(MobilePrintApplication.AccentColors.colors);
        // Swipes go through refreshDevices so repeated swipes are debounced.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshDevices());

        // Registered after the adapter is attached so every later change updates the empty view.
        deviceAdapter.registerAdapterDataObserver(adapterObserver);
    }

    /**
     * Handles results from the QR and NFC activities. RESULT_OK shows a progress dialog and sends
     * the returned IP to the presenter. Cancelled results are mapped to error dialogs and
     * analytics, and a cancelled result with null data shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:

                if (resultCode == Activity.RESULT_OK) {
                    // Provide progress dialog when QR code decoded.
                    showProgressDialog(getString(R.string.SDE_ADDING_DEVICE));
                    // Assumes data is not null whenever the result is RESULT_OK.
                    String ipAddress = data.getStringExtra("IDENTIFY_IP_ADDRESS");
                    addDeviceByIp(ipAddress);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        // Defaults to true, so a missing extra falls through to the error-code
                        // checks.
                        boolean printerInfoStatus = data.getBooleanExtra("PRINTER_INFO_STATUS", true);

                        if (printerInfoStatus) {
                            // Only 2006 and 2010 produce a dialog here; any other code, including
                            // the default 0, is ignored.
                            int errorCode = data.getIntExtra("IDENTIFY_PRINTER_FAILED", 0);

                            if (errorCode == 2006) {
                                showConnectionErrorDialog();
                                AnalyticsManager.trackAddPrinterUsingQrError(requireActivity(), isCloudUser3(), getString(R.string.SDE_UNABLE_CONNECT_DEVICE2));
                            } else if (errorCode == 2010) {
                                // Builds both the dialog title and the logged message from the
                                // current auth state; the same message is then sent to analytics.
                                AuthSettings authState = new AuthSettings(requireActivity());
                                // Display Error Message
                                String homeScreenErrorMessage;
                                homeScreenErrorMessage = ErrorMessageResolver.getErrorTitle(requireActivity(), authState);
                                String logErrorMessage = ErrorMessageResolver.getErrorMessage(requireActivity(), authState, "addPrinterQRError");

                                DialogHelper.showErrorDialog(requireActivity(),
                                        homeScreenErrorMessage, logErrorMessage);
                                AnalyticsManager.trackAddPrinterUsingQrError(requireActivity(), isCloudUser3(),
                                        ErrorMessageResolver.getErrorMessage(requireActivity(), authState, "addPrinterQRError"));
                            }

                        } else {
                            // A false PRINTER_INFO_STATUS is treated as a connection failure.
                            showConnectionErrorDialog();
                            AnalyticsManager.trackAddPrinterUsingQrError(requireActivity(), isCloudUser3(), getString(R.string.SDE_UNABLE_CONNECT_DEVICE2));
                        }
                    }
                }
                break;

            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    // Provide progress dialog when the IP address was read.
                    showProgressDialog(getString(R.string.SDE_ADDING_DEVICE));
                    String ipAddress = data.getStringExtra("IDENTIFY_IP_ADDRESS");
                    addDeviceByIp(ipAddress);

                } else if (resultCode == -100) {
                    // Display IP address not found error message
                    showErrorDialog(getString(R.string.SDE_PRINTER_IP_ADDRESS2));
                    // The NFC error event carries the same text shown in the dialog.
                    AnalyticsManager.trackAddPrinterUsingNfcError(requireActivity(), isCloudUser3(), getString(R.string.SDE_PRINTER_IP_ADDRESS2));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        // For NFC only code 2006 is reported; other codes end silently.
                        int errorCode = data.getIntExtra("IDENTIFY_PRINTER_FAILED", 0);

                        if (errorCode == 2006) {
                            // Display printer not answered error message
                            showConnectionErrorDialog();
                            AnalyticsManager.trackAddPrinterUsingNfcError(requireActivity(), isCloudUser3(), getString(R.string.SDE_UNABLE_CONNECT_DEVICE2));
                        }
                    }
                }
                break;

            default:
                // Request codes other than 110 and 111 go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On tap, the chosen device's port, model, IP, name, city and protocol, plus a URI scheme
     * derived from the port, are passed to the presenter. Any pending progress dialog is then
     * closed and the host is told which device was picked. Exceptions from the lookup, casts or
     * configuration are logged and the tap is ignored.
     */
    public void setupItemClickListener() {
        // Enable the click listener for RecyclerView.
        deviceRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), deviceRecyclerView,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                if (deviceAdapter == null || deviceAdapter.getDevices() == null
                                        || deviceAdapter.getDevices().size() < position) {

                                } else {
                                    try {
                                        DisplayableDevice selectedDevice = (DisplayableDevice) deviceAdapter.getDevices().get(position);
                                        // Assumes every row in the adapter is a LocalDevice; any
                                        // other type throws and is caught below.
                                        LocalDevice localDevice = (LocalDevice) selectedDevice;

                                        // Set StatusBarText and DeviceCapabilities details.
                                        presenter.configureDevice(localDevice.getPort(),
                                                localDevice.getModelName(),
                                                localDevice.getIpAddress(),
                                                localDevice.getDeviceName(),
                                                localDevice.getCity(),
                                                localDevice.getIpAddress(),
                                                presenter.getUriScheme(localDevice.getPort()),
                                                localDevice.getProtocol());

                                        dismissProgressDialog();

                                        addDeviceListener.onDeviceSelected(selectedDevice);
                                    } catch (Exception e) {
                                        Log.e(LOG_TAG, "addEventListeners onClick " + e.getMessage(),
                                                e);
                                    }
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_scanner_menu, menu);

        try {
            // The NFC item appears only on hardware that supports NFC.
            menu.findItem(R.id.menu_nfc).setVisible(MobilePrintApplication.hasNfcSupport(requireContext()));
        } catch (IllegalStateException ise) {
            Log.e(LOG_TAG, "Context is NULL", ise);
        }

        MenuItem searchScannerItem = menu.findItem(R.id.menu_search_scanner);
        SearchView searchScannerView = (SearchView) searchScannerItem.getActionView();

        // If there is no activity or action view, the method returns before the adapter's filter
        // is linked to the search field.
        if (getActivity() == null || searchScannerView == null) {
            return;
        }
        // Allows the SearchView to fill the Screen width
        searchScannerView.setMaxWidth(Integer.MAX_VALUE);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchScannerView.setSearchableInfo(
                    searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        // adapter filter
        deviceAdapter.setSearchView(searchScannerView);

        // Detect SearchView Focus Listener
        searchScannerView.setOnQueryTextFocusChangeListener((view, hasFocus) -> setAddScanDevicesVisible(menu, view, hasFocus));
    }

    /**
     * Handles the three add options. The IP item opens the dialog. NFC and QR both return false
     * when the camera support check fails. NFC, when enabled, records request code 111, tears down
     * mDNS and launches the reader; otherwise the enable-NFC dialog is shown. QR asks for the
     * camera permission first if it is denied.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_ip_address) {
            showFindByIpDialog();
            return true;
        }

        if (item.getItemId() == R.id.menu_nfc) {
            try {
                if (MobilePrintApplication.isNfcEnabled(requireContext())) {
                    if (!AppUtils2.checkCameraSupport(requireActivity())) {
                        return false;
                    }

                    pendingRequestCode = 111;
                    // mDNS is torn down before leaving; onStart sets up the manager again when the
                    // fragment returns.
                    presenter.destroyMdnsDiscovery();
                    // Launch the NFC activity to read the printer's IP address
                    Intent intent = new Intent(requireActivity(), GetIpOnlyNFCActivity.class);
                    // Set Add printer parameter for Get_IP_Only NFC activity
                    intent.putExtra("add_scanner", !copyFlow);
                    startActivityForResult(intent, 111);
                } else {
                    Log.e(LOG_TAG, "onOptionsItemSelected: NFC not enabled");
                    MobilePrintApplication.showNfcDialog(requireActivity());
                }
            } catch (IllegalStateException ise) {
                Log.e(LOG_TAG, "Activity/Context is NULL", ise);
            }
            return true;
        }

        if (item.getItemId() == R.id.menu_qr_code) {
            try {
                FragmentActivity activity = requireActivity();
                if (!AppUtils2.checkCameraSupport(activity)) {
                    return false;
                }

                if (PermissionHelper.isPermissionDenied(activity,
                        Manifest.permission.CAMERA)) {
                    // Request code 6 is matched in onRequestPermissionsResult, which starts the QR
                    // scan once the permission is granted.
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            6);
                } else {
                    startQrScan();
                }
            } catch (IllegalStateException ise) {
                Log.e(LOG_TAG, "Activity is NULL", ise);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Remove refresh devices.
        handler.removeCallbacksAndMessages(null);
        // mdns discovery stop
        presenter.stopMdnsDiscovery();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroyMdnsDiscovery();
    }

    /**
     * Runs on every start, including the return from the QR or NFC activities, which destroy mDNS
     * discovery before launching.
     */
    @Override
    public void onStart() {
        super.onStart();
        // mdns discovery start
        presenter.initMdnsManager();
    }

    @Override
    public void onPause()
    {
        // Dialogs are dismissed before pausing so no dialog window outlives the visible screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        dismissProgressDialog();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6: {
                // Check if the request is cancelled or not
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrScan();
                } else {
                    FragmentActivity activity;
                    try {
                        activity = requireActivity();
                        PermissionHelper.handlePermissionResult(activity, requestCode);
                    } catch (IllegalStateException ise) {
                        Log.e(LOG_TAG, "Activity is NULL", ise);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills the shared empty-state layout with the texts and icon for no local devices found.
     */
    private void bindEmptyView(View view) {
        TextView infoTitle = view.findViewById(R.id.info_title);
        infoTitle.setText(R.string.SDE_NO_LOCAL_DEVICES);

        TextView infoMessage = view.findViewById(R.id.info_message);
        infoMessage.setText(R.string.SDE_NO_LOCAL_DEVICES1);

        ImageView infoIcon = view.findViewById(R.id.info_icon);
        infoIcon.setImageResource(R.drawable.xglyph_mfd_direct_color);
    }

    /**
     * Records request code 110 for the result handler and analytics, stops mDNS, then opens the QR
     * reader. If the launch throws, for example because no activity can handle the intent, a
     * snackbar is shown instead.
     */
    public void startQrScan() {
        try {
            pendingRequestCode = 110;
            presenter.destroyMdnsDiscovery();
            Intent intent = new Intent(getActivity(), GetIpOnlyQRActivity.class);
            // Set QR code type as Ipaddress
            intent.putExtra("qr_code_type_arg",
                    1234);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, 110);
        } catch (Exception e) {
            SnackbarHelper.showShortResourceSnackbar(getActivity(), R.string.SDE_NO_BARCODE_APP);
        }
    }

    public void showErrorDialog(String message) {
        try {
            // The OK button has no listener, so tapping it only closes the dialog.
            AlertDialog dialog = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_Alert).setTitle(R.string.SDE_ERROR)
                    .setMessage(message).setNegativeButton(R.string.SDE_OK, null).create();
            dialog.show();
        } catch (IllegalStateException ise) {
            Log.e(LOG_TAG, "Activity is NULL", ise);
        }
    }

    /**
     * Any exception thrown while dismissing is logged rather than passed to the caller.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("SCAN_DISCOVERY_FRAG", "disposeProgressDialog: ", e);
        }
    }

    /**
     * After the first call the stored dialog is reused and shown again if hidden; builders made on
     * later calls are not used.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Alert);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);

        if (alertDialog == null) {
            alertDialog = builder.create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * The message joins the unable-to-connect and please-review texts, and the quoted
     * troubleshooting title becomes a link. Tapping it opens the getting-started screen for
     * scanning or, in the copy flow, for copying.
     */
    private void showConnectionErrorDialog() {
        try {
            new LinkAlertDialog(
                    getString(R.string.SDE_UNABLE_CONNECT_DEVICE2) + " " + getString(
                            R.string.SDE_PLEASE_REVIEW_PCT), "\""
                    + getString(
                    !copyFlow ? R.string.SDE_TROUBLESHOOTING_SCAN : R.string.SDE_TROUBLESHOOTING_COPY)
                    + "\"").show(requireActivity(), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (!copyFlow) {
                        AppLauncher.showGettingStartedType4(requireActivity());
                    } else {
                        AppLauncher.showGettingStartedType5(requireActivity());
                    }
                }
            });
        } catch (IllegalStateException ise) {
            Log.e(LOG_TAG, "Activity/Context is NULL", ise);
        }
    }

    @Override
    public void onDeviceInfoReady(XeroxLocalDeviceInfo localDeviceInfo, int priority) {
        // The spinner is turned off as soon as the first device reports in.
        swipeRefreshLayout.setRefreshing(false);
        // With sslOnly set, devices go through addSecureDevice instead of addDevice.
        if (sslOnly) {
            deviceAdapter.addSecureDevice(new LocalDevice(true, localDeviceInfo), copyFlow);
        } else {
            deviceAdapter.addDevice(new LocalDevice(true, localDeviceInfo), copyFlow);
        }
    }

    /**
     * Status 5 only turns off the spinner. Otherwise the progress dialog is closed and the status
     * is mapped: 4 shows an information alert, 6 shows the certificate dialog for the current
     * flow, and anything else, including non-Integer values, shows the connection error dialog.
     * Analytics follow pendingRequestCode, so status 6 after a QR launch (110) also logs a QR
     * certificate error. While the code is still 0, nothing is logged.
     */
    @Override
    public void onDeviceError(Object status) {
        // Turn off swipe to refresh when scan is ended.
        swipeRefreshLayout.setRefreshing(false);
        if (status instanceof Integer && (int) status == 5) {
            return;
        } else {
            dismissProgressDialog();
            if (status instanceof Integer && (int) status == 4) {
                showAlert(getString(R.string.SDE_INFORMATION),
                        getString(R.string.SDE_SCANNING_NOT_SUPPORTED));
            } else if (status instanceof Integer && (int) status == 6) {
                if (copyFlow) {
                    CertificateErrorDialog.showForCopy(getActivity());
                } else {
                    CertificateErrorDialog.showForScan(getActivity());
                }
                if (pendingRequestCode == 110) {
                    AnalyticsManager.trackAddPrinterUsingQrError(requireActivity(), isCloudUser3(), getString(R.string.SDE_CERTIFICATE_ERROR));

                } else if (pendingRequestCode == 111) {
                    AnalyticsManager.trackAddPrinterUsingNfcError(requireActivity(), isCloudUser3(), getString(R.string.SDE_CERTIFICATE_ERROR));
                }
            } else {
                showConnectionErrorDialog();
                if (pendingRequestCode == 110) {
                    AnalyticsManager.trackAddPrinterUsingQrError(requireActivity(), isCloudUser3(), getString(R.string.SDE_UNABLE_CONNECT_DEVICE2));
                } else if (pendingRequestCode == 111) {
                    AnalyticsManager.trackAddPrinterUsingNfcError(requireActivity(), isCloudUser3(), getString(R.string.SDE_UNABLE_CONNECT_DEVICE2));
                }
            }
        }
    }

    /**
     * Called for devices added by IP, QR or NFC. It turns off the spinner and wraps the info in a
     * LocalDevice, loading capabilities only in the copy flow. The host is then notified, an
     * analytics event is recorded for the last QR or NFC flow, and the progress dialog is closed.
     */
    @Override
    public void onDeviceAdded(XeroxLocalDeviceInfo deviceInfo) {

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        LocalDevice localDevice = new LocalDevice(deviceInfo);
        if (copyFlow) {
            localDevice.loadCapabilities(deviceInfo);
        }

        addDeviceListener.onDeviceAdded(localDevice);

        if (pendingRequestCode == 110) {
            AnalyticsManager.trackAddPrinterUsingQr(requireActivity(), isCloudUser3());

        } else if (pendingRequestCode == 111) {
            AnalyticsManager.trackAddPrinterUsingNfc(requireActivity(), isCloudUser3());
        }

        dismissProgressDialog();
    }

    /**
     * Linear search of the adapter's list for the first LocalDevice whose IP equals the given
     * string. Returns null when the adapter is not built yet or nothing matches.
     */
    public LocalDevice findDeviceByIp(String ipAddress) {
        if (deviceAdapter != null) {
            for (DisplayableDevice device : (ArrayList<DisplayableDevice>) deviceAdapter.getDevices()) {
                if (device instanceof LocalDevice) {
                    LocalDevice localDevice = (LocalDevice) device;
                    if (localDevice.getIpAddress().equals(ipAddress)) {
                        return localDevice;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Contract the host activity must implement, enforced by the cast in onAttach.
     */
    public interface OnAddDeviceListener {

        /**
         * Receives devices added through IP, QR or NFC.
         */
        void onDeviceAdded(DisplayableDevice device);

        /**
         * Receives the device tapped in the list, after the presenter has been configured for it.
         */
        void onDeviceSelected(DisplayableDevice device);
    }
}
