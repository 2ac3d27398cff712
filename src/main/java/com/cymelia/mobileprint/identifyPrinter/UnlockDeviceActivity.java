/*
 * Lets a user unlock a printer in one of three ways: by typing an unlock code, by scanning a QR
 * code in UnlockQrCodeActivity, or by tapping an NFC tag that yields a MAC address. For a typed
 * code, the search icon runs a canUnlockPrinter request. On success its callback stores the
 * matched Device, shows it and reveals the unlock button. The button then sends unlockPrinter with
 * the code and that device's id. Each successful unlock shows a snackbar and goes to HomeActivity
 * once it is dismissed. Pending request tasks are kept in fields so onMAMDestroy can cancel them,
 * and NFC views stay hidden unless the user's device-lock feature is supported.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.mobileprint.HomeActivity;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.CanUnlockTask;
import com.cymelia.mobileprint.PrinterTask;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.DialogHelper;
import com.cymelia.mobileprint.ErrorMessageResolver;
import com.cymelia.mobileprint.ClientHelper;
import com.cymelia.mobileprint.SupportInfoCallback;
import com.cymelia.mobileprint.LoginResult;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.AppLauncher;
import com.cymelia.mobileprint.CloudPrintClient;
import com.cymelia.mobileprint.PrinterRetrievedListener;
import com.cymelia.mobileprint.AnalyticsManager;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.user.CloudPrintUser;
import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.SnackbarHelper;
import com.cymelia.mobileprint.CallError;
import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.PermissionHelper;

import controls.ActionableTextInputEditText;
import controls.CapabilityCell;

/**
 * Screen for the three unlock flows; the NFC hooks handleNfcDisabled and returnPrinterInfo and the
 * onMAM lifecycle callbacks come from the NFCActivity superclass chain and are overridden below.
 */
public class UnlockDeviceActivity extends NFCActivity {

    private static final String TAG4 = "UnlockDeviceActivity";
    private Button unlockButton;

    private ImageView nfcTapImage;
    private View deviceLayout;
    private View nfcLayout;

    /**
     * Holds the last value that passed through setNfcViewVisible, so it is already false when
     * device lock is unsupported; resetUnlockViews reuses it to bring the NFC panel back after a
     * new search starts.
     */
    private boolean nfcEnabled = false;
    /**
     * Set from the current user in onMAMCreate before setupViews runs; while false, the NFC panel
     * stays hidden and the QR menu item is not inflated.
     */
    private boolean deviceLockSupported;

    private ActionableTextInputEditText pinEditText;
    private TextInputLayout pinInputLayout;
    /**
     * Set only by canUnlockCallback on a successful search; unlockSelectedPrinter reads its id, so
     * the unlock button is made visible and enabled only after this field is stored.
     */
    private Device device;
    /**
     * All three task handles are kept only so onMAMDestroy can cancel whatever request is still
     * running.
     */
    private CanUnlockTask canUnlockTask;
    private PrinterTask unlockWithPinTask;
    private PrinterTask xprUnlockTask;

    // Checks whether the entered unlock code matches a printer
    private final PrinterRetrievedListener canUnlockCallback = new PrinterRetrievedListener() {
        @Override
        public void onTaskStart() {
            // Uses the activity's shared progressDialog field, unlike unlockCallback and the NFC
            // listener, which each keep a dialog of their own.
            progressDialog = DialogHelper.createProgressDialog(UnlockDeviceActivity.this, getString(R.string.SDE_SEARCHING1),
                    getString(R.string.SDE_UNLOCKING_DEVICE));
            // The dialog is built even while the activity is finishing, but it is shown only when
            // the activity is not finishing, so no window is attached to a screen that is going
            // away.
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onTaskFinish() {
            // Every callback returns early once the activity is finishing, so no dialog or view is
            // touched after finish.
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onCallFailed(CallError error) {
            if (isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null error is only logged; the user sees no snackbar in that case.
            if (error != null) {
                showUnlockError(error, "unlockCode");
                Log.i(TAG4, String.format("XWA: Failed to retrieve unlock printer. xrxErrorCode:%d ; message:%s",
                        error.getCode(), error.getMessage()));
            } else {
                Log.i(TAG4, "XWA: Failed to retrieve unlock printer");
            }
            // The keyboard is hidden whether or not an error object arrived.
            AppUtils2.hideKeyboard(pinEditText.getContext(), pinEditText);

        }

        @Override
        public void onPrinterRetrieved(Device device) {
            if (isFinishing()) {
                return;
            }
            Log.i(TAG4, "XWA: canunlockwithpin successful & updated app screen");
            // The NFC panel is hidden because a printer is already chosen; the device is stored
            // before the unlock button is enabled, so a click always finds a device id to read.
            setNfcViewVisible(false);
            UnlockDeviceActivity.this.device = device;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showDeviceDetails(device);
            applyVisibility(deviceLayout, true);
            applyEnabled(unlockButton, true);
            applyVisibility(unlockButton, true);
            AppUtils2.hideKeyboard(pinEditText.getContext(), pinEditText);
        }
    };

    // Unlocks the selected printer with the entered code
    private final PrinterRetrievedListener unlockCallback = new PrinterRetrievedListener() {
        // A dialog owned by this listener, so dismissing it cannot touch the search step's
        // progressDialog.
        private AlertDialog dialog;

        @Override
        public void onTaskStart() {
            dialog = DialogHelper.createProgressDialog(UnlockDeviceActivity.this, getString(R.string.SDE_SEARCHING1),
                    getString(R.string.SDE_UNLOCKING_DEVICE));
            if (!isFinishing()) {
                dialog.show();
            }
        }

        @Override
        public void onTaskFinish() {
            if (isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onCallFailed(CallError error) {
            if (isFinishing()) {
                return;
            }
            if (error != null) {
                // "unlockCode" tags the failure in analytics as coming from the typed-code flow.
                showUnlockError(error, "unlockCode");
                Log.i(TAG4, String.format("XWA: Failed to unlock printer. xrxErrorCode:%d ; message:%s",
                        error.getCode(), error.getMessage()));
            } else {
                Log.i(TAG4, "XWA: Failed to unlock printer");
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
           AppUtils2.hideKeyboard(pinEditText.getContext(), pinEditText);
        }

        @Override
        public void onPrinterRetrieved(Device device) {
            if (isFinishing()) {
                return;
            }
            Log.i(TAG4, "XWA: Unlock printer successful & updated app screen");
            // On success the unlock is tracked, the NFC tap image is hidden and the progress
            // dialog is closed before showUnlockSuccess takes the user home.
            AnalyticsManager.trackUnlockPrinter(UnlockDeviceActivity.this, "unlockCode");
            AppUtils2.hideKeyboard(pinEditText.getContext(), pinEditText);
            applyVisibility(nfcTapImage, false);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            showUnlockSuccess();
        }
    };

    /**
     * Chooses the failure text in this order: code 404 gives the invalid-code message, then code
     * -2 or an empty server message gives the generic server error, and anything else shows the
     * server's own message word for word. For example, code 500 with message "Busy" shows "Busy",
     * while code 500 with an empty message falls to the generic error. The same text is also
     * reported to analytics under the given unlock type.
     */
    private void showUnlockError(CallError callError, String unlockType) {

        if (callError.getCode() == 404) {
            SnackbarHelper.showLongResourceSnackbar(UnlockDeviceActivity.this, R.string.SDE_CODE_INVALID_PLEASE);
            AnalyticsManager.trackUnlockPrinterFailed(this, unlockType, getString(R.string.SDE_CODE_INVALID_PLEASE));
        } else if (callError.getCode() == -2 || TextUtils.isEmpty(callError.getMessage())) {
            SnackbarHelper.showLongResourceSnackbar(UnlockDeviceActivity.this, R.string.SDE_UNEXPECTED_SERVER_ERROR);
            AnalyticsManager.trackUnlockPrinterFailed(this, unlockType, getString(R.string.SDE_UNEXPECTED_SERVER_ERROR));
        } else {
            SnackbarHelper.showLongMessageSnackbar(this, callError.getMessage());
            AnalyticsManager.trackUnlockPrinterFailed(this, unlockType, callError.getMessage());
        }
    }

    /**
     * Used only for QR results, so analytics is always tagged "qrCode"; a null message falls back
     * to the generic server error.
     */
    private void showErrorMessage(String message) {
        String errorMessage = message;
        if (errorMessage == null) {
            errorMessage = getString(R.string.SDE_UNEXPECTED_SERVER_ERROR);
        }
        SnackbarHelper.showLongMessageSnackbar(this, errorMessage);
        AnalyticsManager.trackUnlockPrinterFailed(this, "qrCode", errorMessage);
    }

    /**
     * The callback ignores the dismiss event, so any way the snackbar closes, whether by timeout
     * or by swipe, leads to navigateToHome.
     */
    private void showUnlockSuccess() {
        SnackbarHelper.showShortSnackbarWithCallback(this, getString(R.string.SDE_UNLOCK_SUCCESSFUL), new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                navigateToHome();
            }
        });
    }

    /**
     * A null view is ignored; GONE also removes the view from layout, unlike INVISIBLE.
     */
    private void applyVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null-tolerant like applyVisibility, so callers may pass views that were never found.
     */
    private void applyEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Sends the field's current text with the stored device's id; the third slot is empty here
     * because unlockWithMacAddress fills it with the MAC address and leaves the code and id empty
     * instead.
     */
    private void unlockSelectedPrinter() {
        Log.i(TAG4, "XWA: Selected the printer to be unlock");
        unlockWithPinTask = IdentifyPrinterActivity.createPrinterRequest().unlockPrinter(pinEditText.getText().toString(), device.getDeviceId(), "", "", unlockCallback);
    }

    /**
     * Fills the device card from the matched Device; a null or whitespace-only site name hides the
     * site row rather than showing an empty line.
     */
    private void showDeviceDetails(Device device) {
        CapabilityCell capabilityCell = findViewById(R.id.capability_cell);
        TextView printerName = findViewById(R.id.text_view_printer_name);
        TextView printerSite = findViewById(R.id.text_view_printer_info_1);
        TextView modelName = findViewById(R.id.text_view_printer_info_2);

        printerName.setText(device.getDeviceName());
        if (device.getSiteName() != null && device.getSiteName().trim().length() > 0) {
            printerSite.setText(device.getSiteName());
        } else {
            printerSite.setVisibility(View.GONE);
        }
        modelName.setText(device.getModelName());
        capabilityCell.setPrinterCapabilities(device);

        // The capability cell is shown, while the options button and divider are hidden, since the
        // card here only displays the printer.
        findViewById(R.id.capability_cell).setVisibility(View.VISIBLE);
        findViewById(R.id.imagebtn_workplace_printer_options).setVisibility(View.GONE);
        findViewById(R.id.divider).setVisibility(View.GONE);
    }


    /**
     * Reads the LoginResult stored under "login_result" from the returned intent and returns true
     * only when one is present. In that case certificate validation is set from the result, with
     * null treated as false, and the user is stored; with no result nothing changes and false
     * tells the caller not to proceed home.
     */
    private boolean extractXSResponse(Intent data) {

        MobilePrintApplication mApplication = (MobilePrintApplication) getApplicationContext();

        final Bundle bundle = data.getExtras();

        LoginResult result = null;
        if (bundle != null) {
            result = (LoginResult) bundle.getSerializable("login_result");
        }

        if (result != null) {
            if (result.getCertValidation() != null) {
                mApplication.setCertValidationEnabled(result.getCertValidation());
            } else {
                mApplication.setCertValidationEnabled(false);
            }
            storeUser(result);

            return true;
        }

        return false;
    }

    /**
     * Fire-and-forget request; its outcome is handled entirely by SupportInfoCallback and does not
     * delay navigation in the login branch.
     */
    private void getSupportInfo() {
        Log.i(TAG4, "XWA: Get updated support information on upgrade");
        CloudPrintClient client = new CloudPrintClient(((MobilePrintApplication) getApplicationContext()).getRestService());
        client.execute(new SupportInfoCallback());
    }

    /**
     * Checked again here because the permission-result path reaches this method without passing
     * through onOptionsItemSelected.
     */
    private void goToQrCode() {
        if (!AppUtils2.checkCameraSupport(this)) {
            return;
        }

        try {
            Log.i(TAG4, String.format("XWA: %s", "Unlock printer using QR code flow started"));
            Intent intent = new Intent(this, UnlockQrCodeActivity.class);
            // Request code 110 matches the QR branch of onMAMActivityResult; the 1236 extra is
            // passed to the QR screen as its type argument.
            intent.putExtra("qr_code_type_arg", 1236);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivityForResult(intent, 110);
        }
        catch (Exception ex) {
            Log.i(TAG4, String.format("XWA: %s", "Mobile phone do not have a QR code reader"));
            SnackbarHelper.showShortResourceSnackbar(this, R.string.SDE_NO_BARCODE_APP);
        }

    }

    private void navigateToHome() {
        Intent intent = new Intent(UnlockDeviceActivity.this, HomeActivity.class);
        // CLEAR_TOP brings an existing HomeActivity forward and removes the activities above it,
        // instead of stacking a new home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * An empty code shows an inline error on the input layout and sends no request. A non-empty
     * code first hides any earlier device card and unlock button, so a stale match cannot be
     * unlocked while the new search runs.
     */
    private void canUnlockWithPin(String pin) {
        if (!TextUtils.isEmpty(pin)) {
            Log.i(TAG4, String.format("XWA: %s", "unlock the printer using code flow started"));
            resetUnlockViews();
            canUnlockTask = IdentifyPrinterActivity.createPrinterRequest().canUnlockPrinter(pin, canUnlockCallback);
        } else {
            pinInputLayout.setError(getString(R.string.SDE_PLEASE_ENTER_UNLOCK));
        }
    }

    /**
     * nfcLayout must be found before setupNfcView runs, because setNfcViewVisible applies
     * visibility to it; deviceLockSupported is already set by onMAMCreate at this point.
     */
    private void setupViews() {
        nfcTapImage = findViewById(R.id.NFC_TAP);
        nfcLayout = findViewById(R.id.nfc_layout);
        deviceLayout = findViewById(R.id.device_layout);
        unlockButton = findViewById(R.id.unlockButton);
        unlockButton.setOnClickListener(this::onUnlockClicked);
        setupNfcView();

        pinInputLayout = findViewById(R.id.unlock_pin_til);
        pinEditText = findViewById(R.id.unlock_pin_txt);

        final Drawable searchIcon = ResourceHelper.getDrawable(UnlockDeviceActivity.this, R.drawable.xglyph_search_action);
        // set the initial search icon drawable
        pinEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);
        // Tapping the search icon passes the listener's string straight to canUnlockWithPin, which
        // handles the empty case.
        pinEditText.setDrawableClickListener(target -> {
            canUnlockWithPin(target);
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared only once text is present; clearing the field leaves the
                // current state as it is until the next search.
                if (!TextUtils.isEmpty(s)) {
                    pinEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);
                    pinInputLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing.
            }
        };
        pinEditText.addTextChangedListener(textWatcher);
    }

    private void onUnlockClicked(View view) {
        unlockSelectedPrinter();
    }

    private static void dismissDialogClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Copies the URLs and token from the login result into the application's cloud user, then
     * calls setCloudUser and registers that user as the logged-in user.
     */
    private void storeUser(LoginResult result) {
        MobilePrintApplication mApplication = (MobilePrintApplication) getApplicationContext();
        CloudPrintUser user = mApplication.getCloudUser();
        user.setPrimaryUrl(result.getPrimaryUrl());
        user.setSecondaryUrl(result.getSecondaryUrl());
        user.setTokenId(result.getTokenId());
        user.setTokenExpiration(result.getTokenExpiration());
        Log.i(TAG4, "XWA: setCloudUser called from UnlockActivity");
        user.setCloudUser();
        application.setLoggedInUser(user);

    }

    /**
     * onDismissNotFound, onDismissUnexpectedError and onDismissErrorMessage each only dismiss the
     * dialog; there is one per QR error dialog in onMAMActivityResult.
     */
    private static void onDismissNotFound(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
    private static void onDismissUnexpectedError(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
    private static void onDismissErrorMessage(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Hides the device card and unlock button, and restores the NFC panel to its last allowed
     * state.
     */
    private void resetUnlockViews() {
        applyVisibility(deviceLayout, false);
        applyVisibility(unlockButton, false);
        setNfcViewVisible(nfcEnabled);
    }


    /**
     * With no NFC adapter the panel is hidden; otherwise it follows whether NFC is switched on,
     * still subject to the device-lock check in setNfcViewVisible.
     */
    private void setupNfcView() {
        Log.i(TAG4, String.format("XWA: %s", "Setting up NFC view"));
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        NfcAdapter nfcAdapter = manager.getDefaultAdapter();
        if (nfcAdapter == null) {
            Log.i(TAG4, String.format("XWA: %s", "This Mobile doesn't support NFC. Hence NFC view is disabled in the app"));
            setNfcViewVisible(false);
        } else {
            Log.i(TAG4, String.format("XWA: %s", "This Mobile supports NFC"));
            setNfcViewVisible(nfcAdapter.isEnabled());
        }
    }

    /**
     * Unsupported device lock overrides the request. For example, an NFC adapter that is switched
     * on while device lock is unsupported gives nfcEnabled false and a GONE layout.
     */
    public void setNfcViewVisible(boolean enable) {
        // Show NFC if it is enabled in  the settings and available on the device
        if (!deviceLockSupported) {
            enable = false;
        }
        nfcEnabled = enable;
        applyVisibility(nfcLayout, enable);
    }

    /**
     * The enable-NFC prompt appears only when the helper does not handle the launching intent; in
     * every case the NFC panel is hidden and the unlock button is shown but disabled.
     */
    @Override
    protected void handleNfcDisabled() {
        if (!application.getHelper().handleNfcIntent(getIntent(), this)) {
            SnackbarHelper.showLongMessageSnackbar(UnlockDeviceActivity.this,
                    getString(R.string.SDE_PLEASE_ENABLE_NFC));
        }
        applyVisibility(nfcLayout, false);
        applyEnabled(unlockButton, false);
        applyVisibility(unlockButton, true);
    }

    /**
     * The name argument is unused; only the MAC address drives the unlock, and a null address
     * shows the invalid-code snackbar instead.
     */
    @Override
    protected void returnPrinterInfo(String name, String macAddress) {
        if (macAddress != null) {
            Log.i(TAG4, String.format("XWA: " + " NFC TAG mac address: %s", macAddress));
            unlockWithMacAddress(macAddress);
        } else {
            Log.i(TAG4, String.format("XWA: %s", "MAC address is null"));
            SnackbarHelper.showShortResourceSnackbar(UnlockDeviceActivity.this, R.string.SDE_CODE_INVALID_PLEASE);
        }
    }

    /**
     * Left empty; this screen builds its views in setupViews, called from onMAMCreate.
     */
    @Override
    protected void setupView() {
    }

    @Override
    protected int getChildLayout() {
        return R.layout.unlock_device_layout;
    }

    /**
     * The QR unlock menu is inflated only when device lock is supported.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (deviceLockSupported) {
            getMenuInflater().inflate(R.menu.unlock_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles three request codes. For 130, RESULT_OK records acceptance and the current version
     * code, then launches login and marks it in progress, while any other result finishes the
     * screen. For 108, the login result is applied. For 110, the QR outcome is shown. Other codes
     * go to the superclass.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 130) {
            if (resultCode == Activity.RESULT_OK) {
                AppUtils.setBooleanPreference(getApplicationContext(), "eula_accepted", true); //Shared prefer used
                AppUtils.setBooleanPreference(this, "isFirstRun", false);
                AppUtils.setBooleanPreference(this, "newEula", false);
                AppUtils.setBooleanPreference(this, "user_clear", false);
                final SharedPreferences.Editor editor = AppContainer.getInstance().getPreferences().edit();
                editor.putLong("lastRunVersionCode", AppContainer.getInstance().getPackageInfo().versionCode);
                editor.apply();
                AppLauncher.launchLoginWithShortcuts(this, ClientHelper.DEFAULT_SHORTCUT);
                AppContainer.getInstance().setLoginInProgress(true);
            } else {
                finish();
            }
        } else if (requestCode == 108) {
            // Goes home with the default shortcut only when a LoginResult was parsed; a cancel
            // goes plain home, and any other result leaves the screen open.
            if (resultCode == Activity.RESULT_OK && data != null && extractXSResponse(data)) {
                // Update XWS product details for upgrade
                getSupportInfo();
                navigateToHomeWithShortcut(ClientHelper.DEFAULT_SHORTCUT);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                navigateToHome();
                finish();
            }
            // Login-in-progress is cleared for every result of request 108, including those that
            // leave the screen open.
            AppContainer.getInstance().setLoginInProgress(false);
        } else if (requestCode == 110) {
            // An OK result with IDENTIFIED_DEVICE counts as success; one with only QR_UNLOCK_ERROR
            // shows that message; an OK result with neither extra shows nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("IDENTIFIED_DEVICE")) {
                        AnalyticsManager.trackUnlockPrinter(this, "qrCode");
                        showUnlockSuccess();
                    } else if (data.hasExtra("QR_UNLOCK_ERROR")) {
                        String errorMessage = data.getStringExtra("QR_UNLOCK_ERROR");
                        if (errorMessage != null) {
                            showErrorMessage(errorMessage);
                        }
                    }
                }
            }  else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                    //Show error messages here
                int errorType = data.getIntExtra("IDENTIFY_PRINTER_FAILED", 0);
                String errorMessage = data.getStringExtra("QR_UNLOCK_ERROR");
                int errorCode = data.getIntExtra("QR_UNLOCK_ERROR_CODE", 0);

                if (errorType != 2006 && errorType != 2010) {
                    if (errorCode == 404) {
                            DialogHelper.showAlertDialog(this, getString(R.string.SDE_UNLOCK_PRINTER),
                                    getString(R.string.SDE_CODE_INVALID_PLEASE),
                                     getString(R.string.SDE_OK),
                                    (dialog, which)-> UnlockDeviceActivity.onDismissNotFound(dialog, which));
                    } else if (errorCode == -2 || TextUtils.isEmpty(errorMessage)) {
                        DialogHelper.showAlertDialog(this, getString(R.string.SDE_UNLOCK_PRINTER),
                                getString(R.string.SDE_UNEXPECTED_SERVER_ERROR), getString(R.string.SDE_OK),
                                (dialog, which)-> UnlockDeviceActivity.onDismissUnexpectedError(dialog, which));
                    } else {
                        DialogHelper.showAlertDialog(this, getString(R.string.SDE_UNLOCK_PRINTER), errorMessage, getString(R.string.SDE_OK),
                                (dialog, which)-> UnlockDeviceActivity.onDismissErrorMessage(dialog, which));
                    }
                } else if (errorType == 2010) {
                    // For errorType 2010, both the dialog and the analytics text come from
                    // ErrorMessageResolver with the "unlockQRError" key.
                    DialogHelper.showErrorDialog(this, ErrorMessageResolver.getErrorTitle(this, xsManager), ErrorMessageResolver.getErrorMessage(this, xsManager, "unlockQRError"));
                    AnalyticsManager.trackUnlockPrinterFailed(this, "qrCode", ErrorMessageResolver.getErrorMessage(this, xsManager, "unlockQRError"));
                } else {
                    // Reached only for errorType 2006, since every other value is caught by the
                    // first condition.
                    DialogHelper.showAlertDialog(this, getString(R.string.SDE_UNLOCK_PRINTER), getString(R.string.SDE_QR_CODE_SCANNED), getString(R.string.SDE_OK),
                            (dialog, which)-> UnlockDeviceActivity.dismissDialogClick(dialog, which));
                    AnalyticsManager.trackUnlockPrinterFailed(this, "qrCode", getString(R.string.SDE_QR_CODE_SCANNED));
                }
            }
        } else {
            super.onMAMActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Set before super.onMAMCreate runs, so the flag is already false throughout the base
        // class's creation.
        initNfcOnCreate = false;
        super.onMAMCreate(savedInstanceState);
        Log.i(TAG4, String.format("XWA: %s", "Unlock device screen started"));
        CloudPrintUser user = AppContainer.getInstance().getCurrentUser();
        // Must be read before setupViews, whose NFC setup and the later menu creation both depend
        // on it.
        deviceLockSupported = user.getDeviceLockSupport().isSupported();
        Log.i(TAG4, String.format("XWA: Device lock support value from XWC/XWS config call:%d", user.getDeviceLockSupport().getValue()));
        // If the launching intent is not handled as an NFC intent and the user is a cloud user
        // with the feature disabled, a dialog is shown whose only button finishes the screen; the
        // views are still set up underneath it.
        if (!application.getHelper().handleNfcIntent(getIntent(), this) && user.isCloudUser()) {
            if (!user.getDeviceLockSupport().isEnabled()) {
                Log.i(TAG4, String.format("XWA: %s", "This feature is either disabled by XWC/XWS admin config call"));
                // Show error message to user
                DialogHelper.showAlertDialog(this, getString(R.string.SDE_UNLOCK_PRINTER), getString(R.string.SDE_FEATURE_EITHER_DISABLED),
                        getString(R.string.SDE_CLOSE_UC),
                        (dialog, which)-> finish()
                );
            }
        }
        setupViews();
        AppContainer.getInstance().getTracker().trackScreen("screen_unlock_device_page", UnlockDeviceActivity.class.getSimpleName());
    }

    @Override
    public void onMAMDestroy() {
        // Each task is cancelled with false and its field cleared, so a second pass finds nothing
        // to cancel.
        super.onMAMDestroy();

        if (xprUnlockTask != null) {
            xprUnlockTask.cancel(false);
            Log.i(TAG4, "xprUnlockPrinterTask canceled");
            xprUnlockTask = null;
        }

        if (unlockWithPinTask != null) {
            unlockWithPinTask.cancel(false);
            Log.i(TAG4, "unlockWithPinTask canceled");
            unlockWithPinTask = null;
        }

        if (canUnlockTask != null) {
            canUnlockTask.cancel(false);
            Log.i(TAG4, "canUnlockPrinterTask canceled");
            canUnlockTask = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false when there is no camera. It returns true both when it asks for the camera
        // permission (request code 6, answered in onRequestPermissionsResult) and when it opens
        // the QR screen directly.
        if (item.getItemId() == R.id.qr_code) {
            if (!AppUtils2.checkCameraSupport(this)) {
                Log.i(TAG4, String.format("XWA: %s", "Camera is not available on the device to capture the Unlock QR code"));
                return false;
            }

            if (PermissionHelper.isPermissionDenied(this, Manifest.permission.CAMERA)) {
                Log.i(TAG4, String.format("XWA: %s", "Camera permission is requested to capture the Unlock QR code"));
                PermissionHelper.requestPermission(UnlockDeviceActivity.this,
                        Manifest.permission.CAMERA, 6);
            } else {
                Log.i(TAG4, String.format("XWA: %s", "Un-lock printer using QR code option is selected"));
                goToQrCode();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 6 is handled: a grant opens the QR screen, and a denial or an empty
        // result array is passed to PermissionHelper.
        switch (requestCode) {
            case 6:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToQrCode();
                } else {
                    PermissionHelper.handlePermissionResult(this, requestCode);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void setActionbar() {
        // The superclass sets up the action bar first; the title is applied only if an action bar
        // exists.
        super.setActionbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.SDE_UNLOCK_PRINTER);
        }
    }

    /**
     * Same as navigateToHome, but also passes the shortcut type under "shortcuts" for HomeActivity
     * to read.
     */
    public void navigateToHomeWithShortcut(int type) {
        Intent intent = new Intent(UnlockDeviceActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("shortcuts", type);
        startActivity(intent);
    }

    public void unlockWithMacAddress(String macAddress) {
        Log.i(TAG4, String.format("XWA: %s", "Unlock printer using mac address flow started"));
        // Unlocks directly by MAC address with no search step, passing empty code and id strings;
        // failures and analytics are tagged "NFC", and the task is kept in xprUnlockTask for
        // cancellation.
        xprUnlockTask = IdentifyPrinterActivity.createPrinterRequest().unlockPrinter("", "", macAddress, "", new PrinterRetrievedListener() {
            private AlertDialog dialog;
            @Override
            public void onTaskStart() {
                dialog = DialogHelper.createProgressDialog(UnlockDeviceActivity.this, getString(R.string.SDE_SEARCHING1), getString(R.string.SDE_UNLOCKING_DEVICE));
                    dialog.show();
            }

            @Override
            public void onTaskFinish() {
                // The dialog is dismissed only while the activity is not finishing, matching the
                // finishing checks in the other callbacks.
                if (!isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onCallFailed(CallError error) {
                if (isFinishing()) {
                    return;
                }
                if (error != null) {
                    showUnlockError(error, "NFC");
                    Log.i(TAG4,String.format("XWA: Unlock printer using mac address is failed status:%d ; message:%s",
                            error.getCode(), error.getMessage()));
                } else {
                    Log.i(TAG4, String.format("XWA: %s", "Failed to retrieve unlock printer"));
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onPrinterRetrieved(Device device) {
                if (isFinishing()) {
                    return;
                }
               Log.i(TAG4, String.format("XWA: %s", "Unlock with NFC successful & updated app screen"));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Success follows the same ending as the typed-code flow: the unlock is tracked
                // and showUnlockSuccess navigates home after the snackbar closes.
                AnalyticsManager.trackUnlockPrinter(UnlockDeviceActivity.this, "NFC");
                showUnlockSuccess();
            }
        });
    }
}
