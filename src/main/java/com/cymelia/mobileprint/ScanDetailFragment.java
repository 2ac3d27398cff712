/*
 * Lets the user pick a scanning device, adjust scan options, name a document and start a scan
 * preview. onViewCreated creates scanSession, whose stored values describe the chosen device and
 * saved options, reads the ssl_only preference and the launch extras, then binds the views.
 * refreshDeviceInfo runs from bindViews and on every onResume: it turns those values into
 * localDeviceInfo, shows the device, sets up deviceSelector for ESCL or EIP and requests
 * capabilities once until capabilitiesRequested is cleared. Capabilities arrive in onInfoLoaded
 * and feed the media and resolution lists. onClick opens selection, discovery and preview screens,
 * and onActivityResult applies what they return, keyed by request code.
 */
package com.cymelia.mobileprint;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.scanner.ScanDeviceDiscoveryActivity;
import com.cymelia.mobileprint.scanner.ScanResultActivity;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.scanmanager.ScanJob;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;

import controls.MediaSelectionActivity;
import controls.ScanDeviceSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views, the DeviceInfoTask callback for ESCL capability
 * results, and the verification callback for scanSession.
 */
public final class ScanDetailFragment extends BaseFragment
        implements View.OnClickListener, DeviceInfoTask.Callback, ScanDiscoveryManager.VerificationCallback {
    /**
     * Created in onViewCreated only when an activity is attached; bindViews, refreshDeviceInfo and
     * the click and result handlers all dereference it, so they depend on that step having run.
     */
    private ScanDiscoveryManager scanSession = null;
    /**
     * Read from the launch extras; forwarded to discovery and preview, and it picks preview
     * request code 1002 when true and 1003 when false.
     */
    private boolean launchedFromClientApp = false;
    /**
     * Holds the current source, media, resolution, colour, duplex and orientation choices and
     * builds the scan ticket and selection details from them.
     */
    private ScanDeviceSelector deviceSelector;
    private ImageView deviceIcon;
    private TextView deviceNameView;
    private TextView modelView;
    private TextView ipView;
    private Button startButton;
    private EditText documentNameField;
    /**
     * Lets refreshDeviceInfo request capabilities only once per device; it is cleared when
     * discovery is launched or a new device comes back, so the next refresh fetches again.
     */
    private boolean capabilitiesRequested = false;

    /**
     * Set at the start of every onActivityResult and cleared only on some paths; while it is set,
     * applySavedScanSettings leaves the selector alone, so choices just returned from a selection
     * screen are not overwritten by stored values on the following onResume refresh.
     */
    private boolean resultPending;
    /**
     * Created in onViewCreated on the thread that runs the fragment's lifecycle;
     * onVerificationResult posts to it so the UI update runs on that thread.
     */
    private Handler handler;

    /**
     * Loaded from the "ssl_only" preference; when true, a device on any port other than 443 is
     * shown as no device with controls disabled, and the flag is also passed to DeviceInfoTask.
     */
    private boolean sslOnly = false;
    /**
     * True when the selected source's name equals the feeder label; it picks the simplex feeder
     * input over the platen input for media sizes and is passed to the preview.
     */
    private boolean feederLoaded;

    String sourceName;
    /**
     * Null until onInfoLoaded stores it; the ESCL list builders fall back to fixed lists while it
     * is null, and it is passed to the preview as it stands.
     */
    private JobSettings scanCapabilities;

    /**
     * Rebuilt on each refresh that finds a valid device.
     */
    XeroxLocalDeviceInfo localDeviceInfo = null;

    public interface ReadyListener {
        void onReady(boolean isReady);
    }

    /**
     * Animates layout changes in the root layout, except that newly appearing views show up at
     * once without animation.
     */
    private void setupLayoutTransition(View rootView) {
        ViewGroup rootLayout = rootView.findViewById(R.id.scan_detail_root_layout);
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
        rootLayout.setLayoutTransition(layoutTransition);
    }

    /**
     * Hands the scanned file back to the caller as a content URI from the app's FileProvider
     * authority, granting read and write access, then finishes the host with RESULT_OK; if the
     * fragment is detached nothing happens. FileProvider throws IllegalArgumentException for a
     * path outside its configured roots.
     */
    private void returnScannedFile(String filePath) {
        Activity hostActivity = getActivity();
        if (hostActivity == null) {
            return;
        }

        File fileResult = new File(filePath);
        Uri uriResult = FileProvider.getUriForFile(hostActivity,
                "com.cymelia.mobileprint.fileprovider", fileResult);

        final Intent resultIntent = new Intent();
        resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        resultIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        resultIntent.setData(uriResult);
        hostActivity.setResult(Activity.RESULT_OK, resultIntent);
        hostActivity.finish();

    }


    /**
     * Leaves launchedFromClientApp false when there are no extras or the key is absent; when
     * present, the stored boolean is used, with true as the fallback if the value is not a
     * boolean.
     */
    private void readLaunchExtras() {
        if (getActivity() == null || getActivity().getIntent().getExtras() == null) {
            return;
        }

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras.containsKey("bundle_launch_from_client_app")) {
            launchedFromClientApp = extras.getBoolean("bundle_launch_from_client_app",
                    true);
        }
    }

    /**
     * Method to build the List of MediaSizes
     *
     * @return List<MediaSize>
     */
    private ArrayList buildMediaSizeList() {
        // Stays empty when the ESCL branch is taken but the activity lookup fails and no sizes are
        // returned for the input.
        ArrayList mediaList = new ArrayList();

        // ESCL with capabilities uses the device's own sizes; EIP, or ESCL before capabilities
        // arrive, uses the six fixed labels below. As a side effect it refreshes feederLoaded from
        // the current source, and if requireActivity throws, feederLoaded keeps its previous
        // value.
        if (scanSession.getHostSetting().equals("ESCL") && scanCapabilities != null) {
            if (scanCapabilities != null) {
                try {
                    if (deviceSelector.getDefaultSource().getName()
                            .equals(requireActivity().getString(R.string.SDE_FEEDER))) {
                        feederLoaded = true;
                    } else {
                        feederLoaded = false;
                    }
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is null", e);
                }

                List<MediaSize> mediaSizeItems;
                // A feeder source reads sizes from getFilter().getSimplexInput(), any other source
                // from getSortOrder().getPlatenInput().
                if (feederLoaded) {
                    mediaSizeItems = scanCapabilities.getFilter().getSimplexInput().getMediaSizes();
                } else {
                    mediaSizeItems = scanCapabilities.getSortOrder().getPlatenInput().getMediaSizes();
                }
                // Each size's display name becomes one Media entry, in the device's order, so the
                // names match what selectDefaultMediaSize compares against.
                for (MediaSize item : mediaSizeItems) {
                    mediaList.add(new Media(item.getDisplayName()));
                }
            }
        } else {
            mediaList.add(new Media(getString(R.string.SDE_AUTO)));
            mediaList.add(new Media(getString(R.string.SDE_LEGAL_85_X)));
            mediaList.add(new Media(getString(R.string.SDE_LEDGER_SEF)));
            mediaList.add(new Media(getString(R.string.SDE_LETTER_85_X)));
            mediaList.add(new Media(getString(R.string.SDE_A4)));
            mediaList.add(new Media(getString(R.string.SDE_A3)));
        }
        return mediaList;
    }

    /**
     * Method to build the List of ScanResolutions
     *
     * @return List<MediaSize>
     */
    private ArrayList buildResolutionList() {
        // Always returns Media entries; the ESCL path may return an empty list if the activity
        // lookup fails below.
        ArrayList<Media> scanSizes = new ArrayList<>();

        // Picks the input to read: a feeder source with a two-sided ticket and ready capabilities
        // uses the duplex input; a feeder source otherwise uses the simplex input; any other
        // source uses the platen input. For example, a TWO_SIDED ticket while capabilities are not
        // ready falls back to the simplex list. Only the first setting profile's first
        // supported-resolution entry is read.
        if (scanSession.getHostSetting().equals("ESCL") && scanCapabilities != null) {
            List<Integer> resolutions = null;
            // Stored in the field as well as used here for the feeder comparison.
            sourceName = deviceSelector.getDefaultSource().getName();
            if (sourceName.equals(getString(R.string.SDE_FEEDER))) {
                if (deviceSelector.getScanJobTicket().getSides().equals(Duplex.TWO_SIDED)
                        && scanCapabilities.isReady()) {
                    resolutions = scanCapabilities.getFilter().getDuplexInput().getSettingProfiles().get(0)
                            .getSupportedResolutions().get(0).getItems();
                } else {
                    resolutions = scanCapabilities.getFilter().getSimplexInput().getSettingProfiles().get(0).
                            getSupportedResolutions().get(0).getItems();
                }
            } else {
                resolutions = scanCapabilities.getSortOrder().getPlatenInput().getSettingProfiles().get(0)
                        .getSupportedResolutions().get(0).getItems();
            }

            // A non-empty device list is converted into Media entries by ScanSettingsFactory using
            // activity resources; a null or empty list falls back to five fixed resolution labels.
            if (resolutions != null && resolutions.size() > 0) {
                try {
                    ScanSettingsFactory factory = new ScanSettingsFactory();
                    scanSizes = factory.createResolutionList(requireActivity(), scanSizes, resolutions);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is null", e);
                }
            } else {
                Log.i(TAG, "Discrete Resolutions are empty, hence adding custom list");
                scanSizes.add(new Media(getString(R.string.SDE_SIZE_150)));
                scanSizes.add(new Media(getString(R.string.SDE_SIZE_200)));
                scanSizes.add(new Media(getString(R.string.SDE_SIZE_300)));
                scanSizes.add(new Media(getString(R.string.SDE_SIZE_400)));
                scanSizes.add(new Media(getString(R.string.SDE_SIZE_600)));
            }
        } else {
            // EIP, or ESCL before capabilities arrive, always offers the same five fixed labels.
            scanSizes.add(new Media(getString(R.string.SDE_SIZE_150)));
            scanSizes.add(new Media(getString(R.string.SDE_SIZE_200)));
            scanSizes.add(new Media(getString(R.string.SDE_SIZE_300)));
            scanSizes.add(new Media(getString(R.string.SDE_SIZE_400)));
            scanSizes.add(new Media(getString(R.string.SDE_SIZE_600)));
        }
        return scanSizes;
    }

    /**
     * Method to verify whether a String is present in a list
     *
     * @param name    String
     * @param options List<MediaSize>
     * @return boolean
     */
    private boolean containsOption(String name, ArrayList options) {
        // Compares names exactly, so case and spacing must match; every item is cast to Media, so
        // the list must hold only Media, and an empty list gives false.
        for (Object item : options) {
            if (((Media) item).getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the views and wires clicks; the final refreshDeviceInfo call needs scanSession and
     * sslOnly to be set, which onViewCreated does first.
     */
    private void bindViews(View view) {
        deviceIcon = view.findViewById(R.id.mfd_default_iv);
        deviceNameView = view.findViewById(R.id.mdf_name_tv);
        modelView = view.findViewById(R.id.mdf_description1_tv);
        ipView = view.findViewById(R.id.mdf_description2_tv);
        documentNameField = view.findViewById(R.id.scan_document_name);
        // Position the text to end of field
        documentNameField.setSelection(documentNameField.getText().length());
        startButton = view.findViewById(R.id.start_scan_button);
        deviceSelector = view.findViewById(R.id.scan_settings);
        deviceSelector.setOnClickListener(this);
        view.findViewById(R.id.default_device_layout)
                .setOnClickListener(this);
        startButton.setOnClickListener(this);
        // Fills in the device row and selector state as soon as the views exist.
        refreshDeviceInfo();
    }

    /**
     * True enables the controls; false disables them and shows a "printer not responding"
     * snackbar, which is skipped with a log if the fragment is detached.
     */
    private void updateScanAvailability(boolean isScanAvailable) {
        if (isScanAvailable) {
            setScanEnabled(true);
        } else {
            try {
                setScanEnabled(false);
                String errorMessage = requireActivity().getString(R.string.SDE_PRINTER_NOT_RESPONDING);
                SnackbarHelper.showLongMessageSnackbar(requireActivity(), errorMessage);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is null", e);
            }
        }
    }

    /**
     * Runs on a resolution click: if the current resolution's name is not in the list built now
     * for the current source and sides, the selector falls back to its standard resolution.
     */
    private void validateResolution(boolean isClicked) {
        if (!containsOption(deviceSelector.getDefaultResolution().getName(), buildResolutionList())) {
            deviceSelector.setStandardResolution();
        }
    }

    private void refreshDeviceInfo() {
        // A device counts as selected only when getScanQuality() returns non-null; that value
        // becomes the device address below.
        boolean isScanSessionValid = scanSession.getScanQuality() != null;

        // With sslOnly set, port 631 for example fails the 443 check and is treated like no
        // device: controls disabled, duplex and orientation off, placeholder shown.
        if (!isScanSessionValid || (sslOnly && scanSession.getPortSetting() != 443)) {
            setScanEnabled(false);
            deviceSelector.disableDuplex();
            deviceSelector.setOrientationVisibility(false);
            showNoDeviceState();
            return;
        }

        localDeviceInfo = new XeroxLocalDeviceInfo();

        // Copies session values into the device info as the code maps them: getScanSide to
        // location, getScanCompression to name, getScanOrientation to model, getScanQuality to
        // address, getPortSetting to port.
        localDeviceInfo.DeviceGeoLocation = scanSession.getScanSide();
        localDeviceInfo.DeviceName = scanSession.getScanCompression();
        localDeviceInfo.ModelNumber = scanSession.getScanOrientation();
        localDeviceInfo.PrinterAddress = scanSession.getScanQuality();
        localDeviceInfo.IppPort = scanSession.getPortSetting();

        // Without a stored host setting the protocol defaults to "EIP".
        if (scanSession.getHostSetting() != null) {
            localDeviceInfo.scanProtocol = scanSession.getHostSetting();
        } else {
            localDeviceInfo.scanProtocol = "EIP";
        }

        if(scanSession.getDefaultPath() != null){
            localDeviceInfo.uriScheme = scanSession.getDefaultPath();
        }else{
            localDeviceInfo.uriScheme = localDeviceInfo.IppPort == 443
                    ? "https://" : "http://";
        }

        // ESCL hides orientation and shows the source: a source that is present and not the platen
        // becomes the feeder, with duplex on only when capabilities are ready; a missing or platen
        // source becomes the platen with duplex off.
        if (localDeviceInfo.getScanProtocol().equals("ESCL")) {
            Log.i(TAG, "Printer added in ESCL protocol");
            deviceSelector.setOrientationVisibility(false);
            String input;
            if (deviceSelector.getDefaultSource() != null &&
                    !deviceSelector.getDefaultSource().getName().equals(getString(R.string.SDE_PLATEN))) {
                input = getString(R.string.SDE_FEEDER);
                if (scanCapabilities != null && scanCapabilities.isReady()) {
                    deviceSelector.enableDuplex();
                } else {
                    deviceSelector.disableDuplex();
                }
            } else {
                input = getString(R.string.SDE_PLATEN);
                deviceSelector.disableDuplex();
            }
            deviceSelector.setupInputSource(input);
        } else {
            // EIP shows orientation and hides the source choice.
            Log.i(TAG, "Printer added in EIP protocol");
            deviceSelector.setOrientationVisibility(true);
            deviceSelector.hideSource();
        }

        // Duplex is enabled here only when the stored host setting is literally "EIP", not when
        // the protocol defaulted because none was stored.
        if (scanSession.getHostSetting() != null && scanSession.getHostSetting().equals("EIP")) {
            deviceSelector.enableDuplex();
        }
        LocalDevice device = new LocalDevice(localDeviceInfo);
        showDevice(device);
        // Capabilities are requested once: ESCL uses DeviceInfoTask, whose result returns through
        // onInfoLoaded or onFailure, and other protocols use scanSession.fetchScannerCapabilities
        // with this fragment as callback. If requireActivity throws, the flag stays false and the
        // next refresh tries again.
        if (localDeviceInfo.getScanProtocol().equals("ESCL") && !capabilitiesRequested) {
            try {
                new DeviceInfoTask(requireActivity(), localDeviceInfo.PrinterAddress,
                        AppUtils2.isSecureService(localDeviceInfo.ServiceName, localDeviceInfo.IppPort), sslOnly, this)
                        .executeTask();
                capabilitiesRequested = true;
            } catch (IllegalStateException e) {
                Log.e(TAG, "Activity is NULL", e);
            }
        } else if (!capabilitiesRequested) {
            scanSession.fetchScannerCapabilities(false, localDeviceInfo.PrinterAddress, localDeviceInfo, this);
            capabilitiesRequested = true;
        }

        // Saved settings are applied only when a protocol and a media value are stored and
        // getProxyUser() equals Defaults.getDefaultValue().
        if (scanSession.getHostSetting() != null && scanSession.getUserSetting() != null
                && scanSession.getProxyUser() != null && scanSession.getProxyUser().equals(Defaults.getDefaultValue())) {
            applySavedScanSettings();
        }
    }

    /**
     * Clears the name and resets the selector, then refreshes, which may start a new capability
     * request if capabilitiesRequested was cleared.
     */
    private void resetDocumentName() {
        documentNameField.setText("");
        deviceSelector.resetToDefaults();
        refreshDeviceInfo();
    }

    /**
     * Needs scanCapabilities to be set and feederLoaded to be current, because they choose the
     * list; the chosen input must offer at least one size for the get(0) fallback.
     */
    private void selectDefaultMediaSize() {
        List<MediaSize> mediaList;
        if (feederLoaded) {
            mediaList = scanCapabilities.getFilter().getSimplexInput().getMediaSizes();
        } else {
            mediaList = scanCapabilities.getSortOrder().getPlatenInput().getMediaSizes();
        }

        String selectedItem;
        boolean isItemExist = false;
        // Keeps the stored getUserSetting value only if it matches a display name exactly; for
        // example, a stored "A4" absent from the feeder list gives way to the feeder's first size.
        if (scanSession.getUserSetting() != null) {
            for (MediaSize item : mediaList) {
                if (item.getDisplayName().equals(scanSession.getUserSetting())) {
                    isItemExist = true;
                    break;
                }
            }
        }

        if (isItemExist) {
            selectedItem = scanSession.getUserSetting();
        } else {
            selectedItem = mediaList.get(0).getDisplayName();
        }
        deviceSelector.setMediaSize(selectedItem, new Media(selectedItem));
    }

    // Restores the saved scan settings on the selector.
    private void applySavedScanSettings() {
        // Maps stored values onto the selector: getProxyHost to resolution, isSecureSetting to
        // colour, isAutoDiscoverySetting to duplex; ESCL then restores the source from
        // getProxyPort if set, while other protocols restore media from getUserSetting and
        // orientation from isProxyEnabled.
        if (!resultPending) {
            deviceSelector.setResolutionSubtitle(scanSession.getProxyHost());
            deviceSelector.setDefaultResolution(new Media(scanSession.getProxyHost()));
            deviceSelector.setColor(scanSession.isSecureSetting());
            deviceSelector.setDuplex(scanSession.isAutoDiscoverySetting());
            if (scanSession.getHostSetting() != null
                    && scanSession.getHostSetting().equals("ESCL")) {
                if (scanSession.getProxyPort() != null) {
                    deviceSelector.setupInputSource(scanSession.getProxyPort());
                }
            } else {
                deviceSelector.setMediaSize(scanSession.getUserSetting(), new Media(scanSession.getUserSetting()));
                deviceSelector.setOrientation(scanSession.isProxyEnabled());
            }
        }
    }

    /**
     * Keeps the start button, selector options and name field enabled or disabled together.
     */
    private void setScanEnabled(boolean isEnabled) {
        startButton.setEnabled(isEnabled);
        deviceSelector.setOptionsEnabled(isEnabled);
        documentNameField.setEnabled(isEnabled);
    }

    /**
     * A null name leaves the previous name on screen, while a null model is cleared; a null IP
     * clears the text without changing visibility, so a row hidden by showNoDeviceState stays
     * hidden.
     */
    private void showDevice(LocalDevice activeDevice) {
        deviceIcon.setImageResource(AppUtils2.getDeviceIconForScheme(activeDevice, true));
        if (activeDevice.getDeviceName() != null) {
            deviceNameView.setText(activeDevice.getDeviceName());
        }
        if (activeDevice.getModelName() != null) {
            modelView.setText(activeDevice.getModelName());
        } else {
            modelView.setText("");
        }
        if (activeDevice.getIpAddress() != null) {
            ipView.setVisibility(View.VISIBLE);
            ipView.setText(activeDevice.getIpAddress());
        } else {
            ipView.setText("");
        }
    }

    /**
     * An empty name shows nothing, which is how a result without a device is handled.
     */
    private void showDefaultSetToast(String name) {
        if (!name.isEmpty()) {
            SnackbarHelper.showShortFormattedSnackbar(getActivity(), R.string.SDE_DEVICE_PCTSET_DEFAULT,
                    name);
        }
    }

    /**
     * The result comes back to onActivityResult as request 1001.
     */
    private void launchDeviceDiscovery() {
        final Intent deviceDiscoveryIntent =
                new Intent(getActivity(), ScanDeviceDiscoveryActivity.class);
        deviceDiscoveryIntent.putExtra("bundle_launch_from_client_app",
                launchedFromClientApp);
        startActivityForResult(deviceDiscoveryIntent,
                1001);
    }

    /**
     * Hides the IP row; showDevice makes it visible again only when the device has an IP address.
     */
    private void showNoDeviceState() {
        deviceIcon.setImageResource(R.drawable.xglyph_mfd_default_direct);
        deviceNameView.setText(R.string.SDE_NO_DEVICE_SELECTED1);
        modelView.setText(R.string.SDE_TAP_SELECT_DEVICE);
        ipView.setVisibility(View.GONE);
    }

    @Override
    public void onDeviceLoaded(boolean isActive, String ip, XeroxLocalDeviceInfo deviceInfo, String protocol, CapabilitiesEvent capabilitiesEvent) {
        // Ignored
    }


    /**
     * Stores the capabilities first so the later list builders use them; duplex is enabled when
     * they are ready and the source is the feeder.
     */
    @Override
    public void onInfoLoaded(CapabilitiesEvent capabilitiesEvent) {
        scanCapabilities = capabilitiesEvent.getCapabilities();
        try {
            if (capabilitiesEvent.getCapabilities().isReady() && deviceSelector.getDefaultSource().getName()
                    .equals(requireActivity().getString(R.string.SDE_FEEDER))) {
                deviceSelector.enableDuplex();
            }
            // feederLoaded must be updated before selectDefaultMediaSize, which uses it to choose
            // the feeder or platen sizes.
            if (deviceSelector.getDefaultSource().getName() != null) {
                if (deviceSelector.getDefaultSource().getName().equals(requireActivity().getString(R.string.SDE_FEEDER))) {
                    feederLoaded = true;
                } else {
                    feederLoaded = false;
                }
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is null", e);
        }
        setScanEnabled(true);
        selectDefaultMediaSize();
    }

    /**
     * A load failure leaves the controls as they are.
     */
    @Override
    public void onLoadFailed(boolean isActive, String ip) {
    }

    /**
     * Disables the controls and shows the "not responding" message; when detached, only the log
     * entry is written.
     */
    @Override
    public void onFailure(String reason) {
        try {
            String errorMessage = requireActivity().getString(R.string.SDE_PRINTER_NOT_RESPONDING);
            setScanEnabled(false);
            SnackbarHelper.showLongMessageSnackbar(requireActivity(), errorMessage);
            Log.e(TAG, "ScannerCapabilities error" + errorMessage);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is null", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set for every result so a refresh on resume does not reapply saved settings; the cases
        // below clear it only where stated.
        resultPending = true;

        switch (requestCode) {
            // Device discovery result: it needs RESULT_OK and extras, and the device comes from
            // "bundle_extra_add_device". The selector returns to auto media, platen source and
            // standard resolution.
            case 1001:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    LocalDevice devices = (LocalDevice) data.getSerializableExtra(
                            "bundle_extra_add_device");
                    setScanEnabled(true);
                    showDefaultSetToast(devices != null ? devices
                            .getDeviceName() : "");
                    deviceSelector.setAutoMedia();
                    deviceSelector.setDefaultSourcePlaten();
                    deviceSelector.setStandardResolution();
                    // Clearing both flags makes the next refresh fetch capabilities for the new
                    // device and allows saved settings to apply.
                    capabilitiesRequested = false;
                    resultPending = false;
                    if (scanSession.getHostSetting() != null && scanSession.getHostSetting().equals("EIP")) {
                        deviceSelector.enableDuplex();
                    }
                    // When getProxyPassword() is set and differs from the host setting, the stored
                    // options are cleared through configureOptions and the form is reset, which
                    // also refreshes.
                    if (scanSession.getProxyPassword() != null &&
                            !scanSession.getProxyPassword().equals(scanSession.getHostSetting())) {
                        scanSession.configureOptions(null, false, null, null, false, false);
                        resetDocumentName();
                    }
                    showDevice(devices);
                }
                break;
            // Preview started while launched from a client app: on RESULT_OK the form is reset and
            // the host activity finishes without setting a result.
            case 1002:
                resultPending = false;
                if (resultCode == Activity.RESULT_OK) {
                    resetDocumentName();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
            // Preview started while not launched from a client app: on RESULT_OK the path from
            // "scan_document_path" is returned to the caller as a file URI result.
            case 1003:
                resultPending = false;
                if (resultCode == Activity.RESULT_OK) {
                    String scannedDocumentPath = data.getStringExtra("scan_document_path");
                    returnScannedFile(scannedDocumentPath);
                }
                break;
            // Media size selection: the returned item becomes both the displayed subtitle and the
            // default media.
            case 12012:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    Media selectedItem = (Media) data
                            .getSerializableExtra("bundle_media_selected_item");
                    if (selectedItem != null) {
                        deviceSelector.setMediaSubtitle(selectedItem.getName());
                        deviceSelector.setDefaultMedia(selectedItem);
                    } else {
                        Log.e(TAG, "MEDIA_SIZE is NULL");
                    }
                }
                break;
            // Resolution selection: the returned item becomes both the displayed subtitle and the
            // default resolution.
            case 12011:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    Media selectedItem = (Media) data
                            .getSerializableExtra("bundle_media_selected_item");
                    if (selectedItem != null) {
                        deviceSelector.setResolutionSubtitle(selectedItem.getName());
                        deviceSelector.setDefaultResolution(selectedItem);
                    } else {
                        Log.e(TAG, "RESOLUTION is NULL");
                    }
                }
                break;
            // Input source selection: after the source changes, the media is re-chosen if the
            // current one is not in the new list; the platen turns duplex off, another source
            // turns it on only when capabilities are ready, and otherwise duplex is left
            // unchanged.
            case 12017:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    Media selectedItem = (Media) data.getSerializableExtra("bundle_media_selected_item");
                    if (selectedItem != null) {
                        deviceSelector.setSourceSubtitle(selectedItem.getName());
                        deviceSelector.setDefaultSource(selectedItem);
                        if (!containsOption(deviceSelector.getDefaultMedia().getName(), buildMediaSizeList())) {
                            selectDefaultMediaSize();
                        }
                        try {
                            if (selectedItem.getName().equals(requireActivity().getString(R.string.SDE_PLATEN))) {
                                deviceSelector.disableDuplex();
                            } else if (scanCapabilities != null && scanCapabilities.isReady()) {
                                deviceSelector.enableDuplex();
                            }
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "Activity is null", e);
                        }
                    } else {
                        Log.e(TAG, "INPUT SOURCE is NULL");
                    }
                }
                break;
            default:
                // Unknown request codes clear the pending flag and go to the superclass.
                resultPending = false;
                Log.i(TAG, "onActivityResult: unhandled result code");
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each of the three selection cells sends the same shape of extras: a title resource id
        // plus a bundle with the option list and the currently selected item, opened with a
        // scale-up animation from the tapped view. The result comes back under the request code
        // passed here.
        if (id == R.id.default_media_cell) {
            //Start Media selection
            Intent mediaIntent = new Intent(getContext(), MediaSelectionActivity.class);
            Bundle bundle = new Bundle();
            mediaIntent.putExtra("bundle_media_title", R.string.SDE_MEDIA_SIZE);
            bundle.putSerializable("bundle_media_list", buildMediaSizeList());
            bundle.putSerializable("bundle_media_selected_item", deviceSelector.getDefaultMedia());
            mediaIntent.putExtra("bundle_media", bundle);
            ActivityOptions options = ActivityOptions
                    .makeScaleUpAnimation(v, 0, 0,
                            v.getWidth(), v.getHeight());
            startActivityForResult(mediaIntent,
                    12012, options.toBundle());
        } else if (id == R.id.resolution_cell) {
            Intent mediaIntent = new Intent(getContext(),
                    MediaSelectionActivity.class);
            Bundle bundle = new Bundle();
            mediaIntent.putExtra("bundle_media_title", R.string.SDE_RESOLUTION);
            bundle.putSerializable("bundle_media_list", buildResolutionList());
            bundle.putSerializable("bundle_media_selected_item", deviceSelector.getDefaultResolution());
            mediaIntent.putExtra("bundle_media", bundle);
            ActivityOptions options = ActivityOptions
                    .makeScaleUpAnimation(v, 0, 0, v.getWidth(),
                            v.getHeight());
            startActivityForResult(mediaIntent,
                    12011, options.toBundle());
        } else if (id == R.id.input_source) {
            // The source list always offers platen and feeder, whatever the protocol.
            ArrayList source = new ArrayList();
            source.add(new Media(getString(R.string.SDE_PLATEN)));
            source.add(new Media(getString(R.string.SDE_FEEDER)));
            Intent mediaIntent = new Intent(getContext(), MediaSelectionActivity.class);
            Bundle bundle = new Bundle();
            mediaIntent.putExtra("bundle_media_title", R.string.SDE_SCAN_SOURCE);
            bundle.putSerializable("bundle_media_list", source);
            bundle.putSerializable("bundle_media_selected_item", deviceSelector.getDefaultSource());
            mediaIntent.putExtra("bundle_media", bundle);
            ActivityOptions options = ActivityOptions
                    .makeScaleUpAnimation(v, 0, 0, v.getWidth(),
                            v.getHeight());
            startActivityForResult(mediaIntent,
                    12017, options.toBundle());
        } else if (id == R.id.start_scan_button) {
            // Without a device address the tap is ignored.
            if (scanSession.getScanQuality() == null) {
                return;
            }

            // The name is trimmed, so a name of only spaces counts as empty and shows an error on
            // the field.
            String documentName = documentNameField.getText().toString().trim();
            if (documentName.isEmpty()) {
                documentNameField.setError(getString(R.string.SDE_DOCUMENT_NAME_MANDATORY));
                return;
            }

            ScanSelection scanSelection = deviceSelector.getScanSelectionDetails();
            // ESCL passes the input source and no landscape flag; other protocols pass no source
            // but do pass the landscape choice.
            if (scanSession.getHostSetting().equals("ESCL")) {
                scanSession.configureOptions(scanSelection.getInputSource(),
                        scanSelection.isColor(),
                        scanSelection.getResolution(),
                        scanSelection.getMediaSize(),
                        scanSelection.isDuplex(), false);
            } else  {
                scanSession.configureOptions(null,
                        scanSelection.isColor(),
                        scanSelection.getResolution(),
                        scanSelection.getMediaSize(),
                        scanSelection.isDuplex(),
                        scanSelection.isLandscape());
            }
            // Records the protocol and the default value in the session before the job is built.
            scanSession.setScanMode(scanSession.getHostSetting());
            scanSession.setScanSource(Defaults.getDefaultValue());
            ScanJobTicket ticket = deviceSelector.getScanJobTicket();
            ScanJob jobInfo = new ScanJob(scanSession.getScanQuality(), ticket);
            // Recomputed from the current source so the preview receives the latest feeder state.
            if (deviceSelector.getDefaultSource() != null) {
                try {
                    feederLoaded = deviceSelector.getDefaultSource().getName()
                            .equals(requireActivity().getString(R.string.SDE_FEEDER));
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Activity is null", e);
                }
            }

            // Fills in the device details from the session: address from getScanQuality, location
            // from getDefaultPath, model from getScanOrientation, serial number from
            // getScanPaperSize.
            DeviceInformation devInfo = new DeviceInformation();
            devInfo.setAddress(scanSession.getScanQuality());
            devInfo.setLocation(scanSession.getDefaultPath());
            devInfo.setModel(scanSession.getScanOrientation());
            devInfo.setSerialNumber(scanSession.getScanPaperSize());
            jobInfo.setDeviceInformation(devInfo);

            jobInfo.setJobName(documentName);
            final Intent previewIntent =
                    new Intent(getActivity(), ScanResultActivity.class);
            previewIntent.putExtra("scan_document_name", documentName);
            previewIntent.putExtra("bundle_launch_from_client_app",
                    launchedFromClientApp);
            previewIntent.putExtra("scan_protocol", scanSession.getHostSetting());
            previewIntent.putExtra("is_feeder_loaded", feederLoaded);
            previewIntent.putExtra("scan_capabilities", scanCapabilities);
            previewIntent.putExtra("scan_job", jobInfo);

            // The request code decides what onActivityResult does when the preview returns: finish
            // the host (1002) or return the file (1003).
            int resultId = launchedFromClientApp ? 1002 :
                    1003;
            startActivityForResult(previewIntent, resultId);
        } else if (id == R.id.default_device_layout) {
            // Cleared before discovery so that whichever device is shown on return gets a fresh
            // capability request.
            capabilitiesRequested = false;
            launchDeviceDiscovery();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment adds the view itself.
        setHasOptionsMenu(true);

        final View rootView = inflater.inflate(R.layout.fragment_detail_scan, container,
                false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the session each time the screen comes back, for example after a selection or
        // discovery screen closes.
        refreshDeviceInfo();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Context context = getActivity();
        // scanSession and sslOnly must be ready before bindViews, because bindViews calls
        // refreshDeviceInfo, which reads both.
        if (context != null) {
            // Creating a ScanDiscoveryManager model class for Scan Session.
            scanSession = new ScanDiscoveryManager(context, false);
            SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            if (prefs != null) {
                sslOnly = prefs.getBoolean("ssl_only", false);
            }
        }
        handler = new Handler();
        readLaunchExtras();
        bindViews(rootView);

        // Lets the selector check the current resolution against the list for the current source
        // whenever the resolution is clicked.
        deviceSelector.setResolutionClickListener(this::validateResolution);

        setupLayoutTransition(rootView);
    }


    @Override
    public void onVerificationResult(final boolean isScanAvailable) {
        // Posts to the handler so updateScanAvailability touches views on the thread that created
        // the handler, not on the thread that delivered the result.
        handler.post(() -> updateScanAvailability(isScanAvailable));
    }
}
