/*
 * Shows one local printer, passed in the intent, and fetches its current attributes over IPP to
 * fill in status, capabilities, model details and location. initContent fills the header and sends
 * the first request. The attribute callbacks either populate the sections through
 * displayLocalPrinter or hide them and show a not-found, certificate or unsupported-device
 * message. attributesRequestPending, reloadAttributesOnResume and the shared request tag let
 * onMAMPause cancel an outstanding request and onMAMResume send it again. The favorite menu item
 * toggles the printer's favorite state and, in select mode, returns the choice to the caller.
 */
package com.cymelia.mobileprint;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymelia.ippclient.IPPClient;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import controls.PrinterStatusUI;
import controls.SiteCell;
import controls.TitleDetail;

import java.util.ArrayList;
import java.util.List;

public final class LocalPrinterDetailsActivity extends BaseActivity implements IPPClient.IPPGetDeviceAttributesCallback {

    public static String TAG = "LocalPrinterDetailsActivity";

    private IppDeviceManager ippManager;
    private LocalDevice printer;
    private LinearLayout subSection;
    /**
     * Holds the titles already added to any section. setDetail checks it so that a repeated load
     * does not add the same row twice.
     */
    private List<String> addedDetails = new ArrayList<>();
    private PrinterStatusUI statusUI;
    private View identifyButton;
    private View mIdentifyPinterHelp;
    private boolean isOnSelectMode;
    /**
     * True from sending an attribute request until its completion, or a failure for the printer's
     * own address, is handled.
     */
    private boolean attributesRequestPending;
    /**
     * Set in onMAMPause from attributesRequestPending, so only a request still outstanding at
     * pause is sent again.
     */
    private boolean reloadAttributesOnResume;

    @Override
    protected int getChildLayout() {
        return R.layout.printer_details;
    }

    private void displayLocalPrinter(XeroxLocalDeviceInfo info) {
        // check if we need to display a error message or not.
        if ((info != null) && !TextUtils.isEmpty(info.PrinterAddress)) {
            // loadCapabilities must run before the populate calls, since they read the printer's
            // getters.
            printer.loadCapabilities(info);

            populateCapabilities();
            populateInfo();
            populateLocation();

            statusUI.setLocalPrinterStatus(info.DeviceStatus.DeviceState);

            identifyButton.setOnClickListener(view ->
                {
                    // Clicking disables the button until a callback re-enables it.
                    // onGetDeviceAttributesFailure always does so, as does a success status with
                    // null info. The identify goes to the address reported in the attributes, not
                    // to the intent's IP address.
                    if (ippManager != null) {
                        identifyButton.setEnabled(false);
                        ippManager.identifyDevice(
                                info.PrinterAddress,
                                printer.getIdentitifyTraits(),
                                xsManager.isSslOnly(),
                                AppUtils2.isSecureService(printer.getServiceName(), printer.getPort()),
                                LocalPrinterDetailsActivity.this,
                                LocalPrinterDetailsActivity.class.getSimpleName(),
                                printer.getPort());
                    }
                }
            );

            // The identify button and its help text are shown only when the printer reports
            // identify traits; initContent hid both beforehand.
            List<String> traits = printer.getIdentitifyTraits();
            if (traits == null || traits.isEmpty()) {
                identifyButton.setVisibility(View.GONE);
                mIdentifyPinterHelp.setVisibility(View.GONE);
            } else {
                identifyButton.setVisibility(View.VISIBLE);
                mIdentifyPinterHelp.setVisibility(View.VISIBLE);
            }

        } else {
            // Null info or an empty printer address shows state 0 and leaves the sections
            // unfilled.
            statusUI.setLocalPrinterStatus(0);
        }
    }

    private void getFreshPrinterAttributes() {
        // The flag is set before sending, so a pause that arrives before any callback still
        // schedules a resend.
        attributesRequestPending = true;
        statusUI.showProgress();
        // The class simple name is the request tag, the same one onMAMPause and
        // onGetDeviceAttributesFailure cancel with.
        ippManager.getDeviceAttributes(
                printer.getIpAddress(),
                xsManager.isSslOnly(),
                AppUtils2.isSecureService(printer.getServiceName(), printer.getPort()),
                printer.getPort(),
                false,
                LocalPrinterDetailsActivity.this, LocalPrinterDetailsActivity.class.getSimpleName());
    }

    /**
     * Maps a capability view id and its on/off flag to an icon. For example, capability_duplex
     * with false gives the simplex icon. An id not listed gives the help icon.
     */
    private int getResourceIcon(int id, boolean value) {
        if (id == R.id.capability_color) {
            return (value ? R.drawable.xglyph_color : R.drawable.xglyph_black_white);
        } else if (id == R.id.capability_duplex) {
            return (value ? R.drawable.xglyph_duplex : R.drawable.xglyph_simplex);
        } else if (id == R.id.capability_staple) {
            return (value ? R.drawable.xglyph_stapling : R.drawable.xglyph_stapling_disabled);
        } else if (id == R.id.capability_account) {
            return (value ? R.drawable.xglyph_usage_counter : R.drawable.xglyph_usage_counter_disabled);
        } else if (id == R.id.capability_secure) {
            return (value ? R.drawable.xglyph_locked_square : R.drawable.xglyph_locked_square_disabled);
        }
        return R.drawable.xglyph_help;
    }

    private void hidePrinterDetails() {
        // The more-info layout may be absent, so it is hidden only when found.
        View mDeviceDetailsLayout = findViewById(R.id.lyt_device_more_info);
        if (mDeviceDetailsLayout != null) {
            mDeviceDetailsLayout.setVisibility(View.GONE);
        }

        onAppProgressStop();
        statusUI.setLocalPrinterStatus(0);
    }

    private void initContent() {
        // The "localdevice" extra is required: the header, the request and the menu all
        // dereference printer.
        printer = (LocalDevice) getIntent().getSerializableExtra("localdevice");
        statusUI = (PrinterStatusUI) findViewById(R.id.printerStatusUI1);
        populatePrinterCell();

        identifyButton = findViewById(R.id.identify_button);
        mIdentifyPinterHelp = findViewById(R.id.identifyPrinterHelp);
        // The identify controls stay hidden until displayLocalPrinter checks the printer's traits.
        // The email row is never shown on this screen.
        identifyButton.setVisibility(View.GONE);
        mIdentifyPinterHelp.setVisibility(View.GONE);
        View mEmailRow = findViewById(R.id.email_information_layout);
        mEmailRow.setVisibility(View.GONE);

        // The manager must exist before getFreshPrinterAttributes, which calls it without a null
        // check.
        ippManager = new IppDeviceManager();
        getFreshPrinterAttributes();
    }

    private void populateCapabilities() {
        boolean value = printer.isColor();
        setupTextView(R.id.capability_color, getString(printer.getColorString()), getResourceIcon(R.id.capability_color, value));

        value = printer.isDuplexSupport();
        setupTextView(R.id.capability_duplex, getString(printer.getDuplexString()), getResourceIcon(R.id.capability_duplex, value));

        value = printer.isStapleSupport();
        setupTextView(R.id.capability_staple, getString(printer.getStapleString()), getResourceIcon(R.id.capability_staple, value));

        // Secure print shows as enabled when the mode is 1 or secure print is required.
        value = (printer.getSecurePrintMode() == 1) || printer.isSecurePrintRequired();
        setupTextView(R.id.capability_secure, getString(printer.getSecurePrintString()), getResourceIcon(R.id.capability_secure, value));

        // The accounting row is shown only when the mode is above 0, so value is always true
        // inside this branch. A mode of 0 hides the row.
        if (printer.getAccountingMode() > 0) {
            value = printer.getAccountingMode() > 0;
            setupTextView(R.id.capability_account, getString(printer.getAccountingString()), getResourceIcon(R.id.capability_account, value));
        } else {
            TextView accountView = findViewById(R.id.capability_account);

            if (accountView != null) {
                accountView.setVisibility(View.GONE);
            }
        }

        // The capabilities spinner is hidden only once the rows are filled.
        View progressView = findViewById(R.id.capabilities_progress_bar);
        progressView.setVisibility(View.GONE);
    }

    private void populateInfo() {
        subSection = (LinearLayout) findViewById(R.id.info);
        setDetail(subSection, getString(R.string.SDE_MODEL), printer.getModelName(), true);

        // The manufacturer row gets a divider only when a serial-number row will follow it, so the
        // serial row, when shown, is the last and has none.
        boolean hasSN = (printer.getSerialNumber() != null) && !printer.getSerialNumber().trim().isEmpty();
        setDetail(subSection, getString(R.string.SDE_MANUFACTURER), printer.getManufacturer(), hasSN);
        setDetail(subSection, getString(R.string.SDE_SERIAL_NUMBER), printer.getSerialNumber(), false);
    }

    private void populateLocation() {
        subSection = (LinearLayout) findViewById(R.id.location);
        // The location title and section appear only for a non-blank first street address;
        // otherwise both are hidden.
        if ((printer.getStreetAddress1() != null) && !printer.getStreetAddress1().trim().isEmpty()) {
            findViewById(R.id.location_title).setVisibility(View.VISIBLE);
            setDetail(subSection, getString(R.string.SDE_ADDRESS), printer.getStreetAddress1(), true);
        } else {
            findViewById(R.id.location_title).setVisibility(View.GONE);
            subSection.setVisibility(View.GONE);
        }
    }

    // Header View
    private void populatePrinterCell() {
        SiteCell mPrinterCell = (SiteCell) findViewById(R.id.printer_cell);
        // The header reuses the site cell with distance hidden. The site name holds the display
        // name, the address holds the model and the town holds the IP address.
        mPrinterCell.setDistanceToSiteVisibility(View.GONE);
        mPrinterCell.setSiteName(AppUtils2.getDeviceDisplayName(printer));
        mPrinterCell.setSiteAddress(printer.getModelName());
        mPrinterCell.setSiteTown(printer.getIpAddress());
        StringBuilder builder = new StringBuilder();
        builder.append("service name: ")
                .append(printer.getServiceName())
                .append("\n")
                .append("ippPort: ")
                .append(printer.getPort())
                .append("\n")
                .append("resourcepath: ")
                .append(printer.getResourcePath());

        mPrinterCell.setSiteIcon(AppUtils2.getPrinterIcon(printer.getServiceName(), printer.getPort()));
    }

    private void setDetail(LinearLayout subSection, String title, String detail, boolean showDivider) {
        boolean isDetailAdded = addedDetails.contains(title);
        // Rows with a null or blank detail are skipped, as are rows whose title is already in
        // addedDetails. Because that list is shared, a title used in one section cannot appear in
        // another.
        if (detail != null && !detail.trim().isEmpty() && !isDetailAdded) {
            addedDetails.add(title);
            TitleDetail view = new TitleDetail(this);
            view.setTitle(title);
            view.setDetail(detail);

            if (showDivider) {
                view.setDividerVisible(View.VISIBLE);
            } else {
                view.setDividerVisible(View.INVISIBLE);
            }

            subSection.addView(view);
        }
    }

    private void setupTextView(int id, String text, int drawableId) {
        TextView textView = findViewById(id);
        textView.setText(text);
        // The icon goes on the left edge with no other compound drawables, replacing any set
        // before.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        textView.setVisibility(View.VISIBLE);
    }

    private void showHowToPrintDialog() {
        LinkAlertDialog mHelpDialog = new LinkAlertDialog(
                getString(R.string.SDE_PRINTER_NOT_FOUND7),
                getString(R.string.SDE_TROUBLESHOOTING_LOCAL_PRINT));

        // Tapping the link in the dialog calls AppLauncher.showGettingStartedType3 with this
        // activity.
        mHelpDialog.show(this, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppLauncher.showGettingStartedType3(LocalPrinterDetailsActivity.this);
            }
        });
    }

    private void showPrinterCertificateError() {
        // Both error paths hide the details first, which also stops progress and shows status 0.
        hidePrinterDetails();

        CertificateErrorDialog.show(this);
    }

    private void showPrinterNotFound() {
        hidePrinterDetails();
        showHowToPrintDialog();
    }

    private void toggleFavorite() {
        if (printer.isFavorite()) {
            DefaultPrinterManager.unfavoriteLocalDevice(printer);

            SnackbarHelper.showLongFormattedSnackbar(this, R.string.SDE_DEVICEPCTREMOVED_FROM_FAVORITE, printer.getName());
        } else {
            DefaultPrinterManager.setDefaultLocalDevice(printer);

            // In select mode, a newly favorited printer is returned to the caller and the activity
            // finishes, so no snackbar is shown.
            if (isOnSelectMode) {
                onDeviceSelected(printer);
            } else {
                SnackbarHelper.showLongFormattedSnackbar(this, R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST, printer.getName());
            }
        }

        // Rebuilding the menu lets onMAMPrepareOptionsMenu pick the star icon for the new favorite
        // state.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.printer_details_menu, menu);
        return true;
    }

    public void onDeviceSelected(DisplayableDevice device) {
        Intent intent = new Intent();

        // The result carries the device type's ordinal and the select flag, not the device itself.
        intent.putExtra("_printer_type", device.getType().ordinal());
        intent.putExtra("select_device_mode", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    //region IPPClient IPPGetDeviceAttributesCallback interface
    @Override
    public void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo info, int statusCode) {
        // Any completion clears the pending flag, so a later pause does not resend.
        attributesRequestPending = false;
        onAppProgressStop();

        // Status 1000 or 1010 counts as success. Status 2007 shows only the unsupported-device
        // snackbar and leaves the details and status as they are. Every other status runs the
        // not-found flow.
        if ((statusCode == 1000) || (statusCode == 1010)) {
            if (info != null) {
                displayLocalPrinter(info);
            } else {
                // A success with null info leaves the screen as it is, apart from re-enabling the
                // identify button.
                identifyButton.setEnabled(true);
            }
        } else {
            if (statusCode == 2007) {
                SnackbarHelper.showLongMessageSnackbar(this, getResources().getString(R.string.SDE_UN_SUPPORTED_DEVICE));
            } else {
                showPrinterNotFound();
            }
        }
    }

    @Override
    public void onGetDeviceAttributesFailure(String attrUrl, int statusCode) {
        Log.e("DISCOV_DEBUG_1", String.format(" LocalPrintersDetail onGetDeviceAttributesFailure(%s, %s)", attrUrl, statusCode));
        identifyButton.setEnabled(true);

        // Only a failure reported for the printer's IP address is treated as this screen's
        // attribute request. Other failures just re-enable the button and log.
        if (attrUrl.equals(printer.getIpAddress())) {
            attributesRequestPending = false;
            // Status 1005 shows the certificate error dialog; any other status shows the not-found
            // help dialog.
            if (statusCode == 1005) {
                showPrinterCertificateError();
            } else {
                showPrinterNotFound();
            }

            // Cancels any other request still sent under this class's tag.
            ippManager.cancel(LocalPrinterDetailsActivity.class.getSimpleName());
        }
    }
    //endregion

    //region Activity life cycle
    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String url) {
        CompanyPortalHelper.showCompanyPortalRequired(this, url);
    }

    @Override
    public void onMAMCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call precedes
        // super.onMAMCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onMAMCreate(savedInstanceState);

        getSupportActionBar().setTitle(R.string.SDE_PRINTER_DETAILS);

        // initContent already sends the first attribute request, before the select-mode flag and
        // the progress indicator are set below.
        initContent();
        if (getIntent() != null && getIntent().hasExtra("select_device_mode")) {
            isOnSelectMode = getIntent().getBooleanExtra("select_device_mode", false);
        }

        onAppProgressStart();
        addedDetails = new ArrayList<>();

        AppContainer.getInstance().getAnalytics().logScreen(
                "screen_workplace_sitemap", LocalPrinterDetailsActivity.class.getSimpleName());
    }

    @Override
    public void onMAMPause() {
        // The request is cancelled on every pause. It is remembered for onMAMResume only if no
        // callback had arrived yet.
        if (ippManager != null) {
            ippManager.cancel(LocalPrinterDetailsActivity.class.getSimpleName());
            reloadAttributesOnResume = attributesRequestPending;
        }

        super.onMAMPause();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();

        // An attribute request cancelled by onMAMPause is sent again.
        if (reloadAttributesOnResume) {
            reloadAttributesOnResume = false;
            getFreshPrinterAttributes();
        }
    }

    @Override
    public boolean onMAMPrepareOptionsMenu(Menu menu) {
        if (printer.isFavorite()) {
            menu.findItem(R.id.favorite).setIcon(R.drawable.xglyph_star_filled_48);
        } else {
            menu.findItem(R.id.favorite).setIcon(R.drawable.xglyph_star_48);
        }

        menu.findItem(R.id.favorite).setVisible(true);
        // The favorite item is always shown and the map item always hidden on this screen.
        menu.findItem(R.id.map).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.favorite) {
            toggleFavorite();
            return true;
        }

        Log.e(TAG, " not handling item=" + item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMAMCompanyPortalRequired(String url, String message) {
        CompanyPortalHelper.showCompanyPortalRequiredForAccount(this, url, message);
    }
    //endregion
}
