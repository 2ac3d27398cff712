/*
 * Shows the printer a finished print job went to. It uses the stored local device when one exists
 * and otherwise asks the printer itself over IPP. getPrinterDetails picks between the two. The
 * attribute callbacks stop the progress indicator, then fill the inherited device views through
 * showDeviceInfo on success or hide them on failure. onMAMDestroy cancels any request still
 * running.
 */
package com.cymelia.mobileprint;

import com.cymelia.ippclient.IPPClient;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

public class LocalPrintJobDetailsActivity extends JobDetailsActivity implements IPPClient.IPPGetDeviceAttributesCallback {

    private IppDeviceManager ippManager;

    /**
     * A null device hides the device section rather than filling it.
     */
    private void showDeviceInfo(LocalDevice localDevice) {
        if (localDevice != null) {
            showDeviceDetails();

            deviceIcon.setImageResource(AppUtils2.getDeviceIconResource(localDevice));
            deviceName.setText(AppUtils2.getDeviceDisplayName(localDevice));
            deviceModel.setText(localDevice.getModelName());
            location1.setText(AppUtils2.getDeviceAddress(localDevice));
        } else {
            hideDeviceDetails();
        }
    }

    @Override
    protected void getPrinterDetails() {
        LocalDevice localDevice = null;
        if (printedJob != null) {
            localDevice = DeviceRepository.getLocalDevice(AppContainer.getInstance().getContext(), printedJob.getDeviceId());
        }

        // The screen event is logged only on the IPP branch, so a job whose device is already
        // stored logs nothing here.
        if (localDevice != null) {
            showDeviceInfo(localDevice);
        } else {
            onAppProgressStart();

            AppContainer.getInstance().getAnalytics().logScreen(
                    "screen_local_print_job_page", LocalPrintJobDetailsActivity.class.getSimpleName());

            // The request tag is the runtime class name, the same value onMAMDestroy cancels with.
            ippManager = new IppDeviceManager();
            ippManager.getDeviceAttributes(
                    printedJob.getDeviceId(),
                    xsManager.isSslOnly(),
                    AppUtils2.isSecureUri(printedJob.getPrinterUri()),
                    AppUtils2.getPortForUri(printedJob.getPrinterUri()),
                    false,
                    this,
                    this.getClass().getSimpleName()
            );
        }
    }

    @Override
    public void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo info, int statusCode) {
        onAppProgressStop();
        // Status 1000 or 1010 counts as success. A success with null info changes nothing on
        // screen beyond stopping the progress indicator.
        if ((statusCode == 1000) || (statusCode == 1010)) {
            if (info != null) {
                showDeviceInfo(new LocalDevice(info));
            }
        } else {
            SnackbarHelper.showShortSnackbar(this, getResources().getString(R.string.SDE_CANNOT_FIND_PRINTER));
            hideDeviceDetails();
        }
    }

    @Override
    public void onGetDeviceAttributesFailure(String message, int statusCode) {
        onAppProgressStop();

        // Status 1005 hides the section without the cannot-find-printer snackbar; every other
        // failure status shows it.
        if (statusCode != 1005) {
            SnackbarHelper.showShortSnackbar(this, getResources().getString(R.string.SDE_CANNOT_FIND_PRINTER));
        }

        hideDeviceDetails();
    }

    //region Activity life cycle
    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String url) {
        CompanyPortalHelper.showCompanyPortalRequired(this, url);
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();

        // ippManager stays null when the device came from storage, because no request was made.
        if (ippManager != null) {
            ippManager.cancel(this.getClass().getSimpleName());
        }
    }

    @Override
    public void onMAMCompanyPortalRequired(String url, String message) {
        CompanyPortalHelper.showCompanyPortalRequiredForAccount(this, url, message);
    }
    //endregion
}
