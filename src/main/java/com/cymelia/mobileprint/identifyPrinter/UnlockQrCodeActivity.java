/*
 * Makes a QR scan unlock a printer instead of just returning it. onPayloadScanned sends the
 * printer id through PrinterCacheManager.unlockPrinter, and the listener shows progress, returns
 * the unlocked device, or finishes with an error message and status code. The running task is kept
 * so it can be cancelled when the activity is destroyed.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.DialogHelper;
import com.cymelia.mobileprint.PrinterCacheManager;
import com.cymelia.mobileprint.PrinterRetrievedListener;
import com.cymelia.mobileprint.PrinterTask;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.CallError;
import com.cymelia.mobileprint.models.devices.Device;

public class UnlockQrCodeActivity extends QRCodeScanActivity {

    /**
     * A separate tag is needed because the parent's log tag is private; the anonymous listener
     * reads it through getLogTag.
     */
    private static final String logTag2 = UnlockQrCodeActivity.class.getSimpleName();
    private PrinterTask unlockTask;

    static String getLogTag() {
        return logTag2;
    }

    @Override
    public void onMAMCreate(Bundle savedInstancedState) {
        super.onMAMCreate(savedInstancedState);
        AppContainer.getInstance().getServices().logScreenView("screen_unlock_printer_qrcode", UnlockQrCodeActivity.class.getSimpleName());
        // Set after the parent's create has run, so it affects only later steps such as scanner
        // creation in onMAMResume and barcode parsing.
        restrictedMode = true;
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        if(unlockTask!=null) {
            // The pending unlock is cancelled with false and the reference cleared, so a late
            // destroy does not act on the same task twice.
            unlockTask.cancel(false);
            Log.i(logTag2, "unlockWithQrCode.cancel called");
            unlockTask=null;
        } else{
            Log.i(logTag2, "unlockWithQrCode is null");
        }
    }

    @Override
    public void onPayloadScanned(QrPayload payload) {
        if (payload.hasAnyDetail()) {
            Log.i(logTag2, "XWA: Unlock printer using QR code started" );
            // Only a cloud user with a printer id in the payload starts an unlock; in any other
            // case the method returns and the scanner screen stays open.
            if (AppContainer.getInstance().getUserSession().isCloudUser()
                    && payload.hasPrinterId()) {
                unlockTask = new PrinterCacheManager(
                        AppContainer.getInstance().getServices().getApiService(),
                        AppContainer.getInstance().getCacheDbHelper()
                ).unlockPrinter(
                        "",
                        "",
                        "",
                        payload.getPrinterId(),
                        new PrinterRetrievedListener() {

                            @Override
                            public void onPrinterRetrieved(Device device) {
                                // On success, the unlocked device goes through returnDevice like a
                                // normally identified printer.
                                Log.i(getLogTag(), "XWA: Printer got unlocked using QR code and updated view");
                                UnlockQrCodeActivity.this.returnDevice(device);
                            }

                            @Override
                            public void onCallFailed(CallError error) {
                                if (error != null) {
                                    String errMsg;
                                    // Status 404 maps to the invalid-code string and -2 to the
                                    // unexpected-server-error string. Any other status uses the
                                    // server's message, or the unexpected-server-error string when
                                    // that message is empty.
                                    if (error.getStatusCode() == 404) {
                                        errMsg = getString(R.string.SDE_CODE_INVALID_PLEASE);
                                    } else if (error.getStatusCode() == -2) {
                                        errMsg = getString(R.string.SDE_UNEXPECTED_SERVER_ERROR);
                                    } else {
                                        if (TextUtils.isEmpty(error.getErrorMessage())) {
                                            errMsg = getString(R.string.SDE_UNEXPECTED_SERVER_ERROR);
                                        } else {
                                            errMsg = error.getErrorMessage();
                                        }
                                    }
                                    Log.i(getLogTag(), String.format("XWA: Unlock printer using QR code is failed status:%d ; message:%s", error.getStatusCode(), error.getErrorMessage()));
                                    Intent data =  new Intent();
                                    data.putExtra("QR_UNLOCK_ERROR", errMsg);
                                    // The raw status code is returned next to the message, so the
                                    // caller can tell the cases apart.
                                    data.putExtra("QR_UNLOCK_ERROR_CODE", error.getStatusCode());
                                    finishWithFailure(data);
                                } else {
                                    Log.i(getLogTag(), "XWA: Unlock printer using QR code is failed");
                                    // A null error finishes as cancelled rather than as a failure.
                                    finishCancelled();
                                }
                            }

                            @Override
                            public void onTaskStart() {
                                // Only the first start creates the dialog and raises the count to
                                // 1; it is not shown if the activity is already finishing.
                                if (taskCount == 0) {
                                    taskCount++;
                                    progressDialog = DialogHelper.createProgressDialog(UnlockQrCodeActivity.this, getString(R.string.SDE_SEARCHING1), getString(R.string.SDE_UNLOCKING_DEVICE));
                                    if (!isFinishing())
                                        progressDialog.show();
                                }
                            }

                            @Override
                            public void onTaskFinish() {
                                if (taskCount == 1) {
                                    taskCount--;

                                    // The dialog is dismissed only when the count was 1 and the
                                    // activity is still alive, which mirrors the guard in
                                    // onTaskStart.
                                    if (!isFinishing() && null != progressDialog && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }

                        }
                );
            }
        } else {
            // A payload with no detail is only logged, and the activity stays open.
            Log.i(logTag2, "XWA: Invalid QR code payload to unlock the printer");
        }
    }
}
