/*
 * Runs the QR scan for a printer that must be chosen, and shows a checkbox bound to the shared
 * "AutoPrint" preference. A returned device is stored as the default both in the user session and,
 * by device type, in DefaultPrinterManager. The result intent reuses the launching intent: it adds
 * "RetainPrinter" false on back press and the current "AutoPrint" value when a device is returned.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;

import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.DefaultPrinterManager;
import com.cymelia.mobileprint.PublicPrintSiteDevice;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;

public class RequiredQrCodeActivity extends QRCodeScanActivity {

    /**
     * Starts true, can be overridden by the launching intent, and is set to false once an error
     * finishes the screen.
     */
    protected Boolean retainPrinter = true;

    private boolean isAutoPrintEnabled() {
        SharedPreferences sharedPreferences = AppContainer.getInstance().getPreferences();
        return sharedPreferences.getBoolean("AutoPrint", true);
    }

    // Called when the default checkbox is toggled
    private void setAutoPrint(CompoundButton c, boolean b) {
        AppUtils.setBooleanPreference(this, "AutoPrint", b);
    }

    @Override
    protected void finishWithError(int msg) {
        // Do not handle the finish for this activity, we are already finishing.
        if (isFinishing()) {
            return;
        }

        // Restart the preview.
        if (null != legacyScanner) {
            legacyScanner.requestOneShotPreview();
        }

        // Decrements only from 1, so the count never goes negative and the progress dialog is
        // dismissed once.
        if (taskCount == 1) {
            taskCount--;
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        retainPrinter = false;
        super.finishWithError(msg);
    }

    @Override
    protected void returnDevice(DisplayableDevice device) {
        // The session default is set before the parent handles the device; a null device still
        // reaches the session call.
        AppContainer.getInstance().getUserSession().setDefault(device);
        super.returnDevice(device);
        if (device != null) {
            // Both the declared type and the runtime class must match; a device that matches no
            // branch is left out of DefaultPrinterManager.
            if (device.getType() == DisplayableDevice.DeviceType.Local && device instanceof LocalDevice) {
                DefaultPrinterManager.setDefaultLocalDevice((LocalDevice) device);
            } else if (device.getType() == DisplayableDevice.DeviceType.Device && device instanceof Device) {
                DefaultPrinterManager.setDefaultDevice((Device) device, null);
            } else if (device.getType() == DisplayableDevice.DeviceType.PublicPrintSite && device instanceof PublicPrintSiteDevice) {
                DefaultPrinterManager.setDefaultRemoteSite((PublicPrintSiteDevice) device, null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent as result data, so the caller gets its own extras back along
        // with "RetainPrinter" set to false.
        Intent data = this.getIntent();
        data.putExtra("RetainPrinter", false);
        this.setResult(Activity.RESULT_CANCELED, data);
        super.onBackPressed();
    }

    @Override
    public void onMAMCreate(Bundle savedInstancedState) {
        super.onMAMCreate(savedInstancedState);

        CheckBox setdefaultcheck = (CheckBox) findViewById(R.id.default_check);
        setdefaultcheck.setVisibility(View.VISIBLE); // Unhide the checkbox
        // The checkbox starts from the stored preference, which defaults to true when it was never
        // set.
        setdefaultcheck.setChecked(isAutoPrintEnabled());

        // The field keeps its default of true unless the intent carries the extra.
        if (getIntent().hasExtra("RetainPrinter")) {
            retainPrinter = getIntent().getBooleanExtra("RetainPrinter", true);
        }

        setdefaultcheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            setAutoPrint(compoundButton, isChecked);
        });

        AppContainer.getInstance().getServices().logScreenView("screen_required_qr_code", RequiredQrCodeActivity.class.getSimpleName());
    }

    @Override
    protected void setActionbar() {
        super.setActionbar();
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(getString(R.string.SDE_SCAN_QR_CODE));
        }
    }

    @Override
    protected void finishWithDevice() {
        Intent data = this.getIntent();
        // The flag is read from preferences at finish time, so it reflects the last checkbox
        // toggle.
        data.putExtra("AutoPrint", isAutoPrintEnabled());

        super.finishWithIntent(data);
    }
}
