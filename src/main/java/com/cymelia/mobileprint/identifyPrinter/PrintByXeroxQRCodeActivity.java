/*
 * Scans a QR code to unlock a cloud printer with a login code, then returns the user to
 * HomeActivity. Scanned payloads arrive in onPayloadScanned. For a cloud user whose payload has a
 * printer ID and a login code, PrinterCacheManager.unlockWithCode runs, and its callback drives a
 * progress dialog, a result snackbar, analytics and finishCancelled. Otherwise a not-found message
 * is shown and the scanner preview restarts for another try.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.cymelia.mobileprint.HomeActivity;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.AnalyticsManager;
import com.cymelia.mobileprint.CallError;
import com.cymelia.mobileprint.CloudLoginCallback;
import com.cymelia.mobileprint.DialogHelper;
import com.cymelia.mobileprint.PrinterCacheManager;
import com.cymelia.mobileprint.PrinterInfo;
import com.cymelia.mobileprint.SnackbarHelper;

public class PrintByXeroxQRCodeActivity extends QRCodeScanActivity {

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qrcode_scan_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onMAMCreate(Bundle bundle) {
        super.onMAMCreate(bundle);
        setupView();

        // The screen view is tracked once for each creation of the activity.
        AppContainer.getInstance().getAppManager().trackEvent("screen_print_by_xerox_qrcode", PrintByXeroxQRCodeActivity.class.getSimpleName());
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The home item leaves through finishCancelled instead of the default up navigation.
        if (item.getItemId() == R.id.home) {
            finishCancelled();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPayloadScanned(QrPayload payload) {
        // Payloads that are not QrScanResult are ignored. A QrScanResult with no details is
        // reported to the user and scanning resumes.
        if (payload instanceof PrinterInfo) {
            if(payload.hasAnyDetail()){
                PrinterInfo qrInfo = (PrinterInfo) payload;
                // All three conditions must hold; a non-cloud user, or a code lacking a printer ID
                // or a login code, falls through to the not-found message.
                if (AppContainer.getInstance().getUserSession().isCloudUser() && payload.hasPrinterId() && qrInfo.hasLoginCode()) {
                    // A new PrinterCacheManager is built for each scan from the shared rest
                    // service and settings.
                    new PrinterCacheManager(AppContainer.getInstance().getAppManager().getRestService(),
                            AppContainer.getInstance().getSettings()).unlockWithCode(qrInfo.getLoginCode(), qrInfo.getPrinterId(),
                            new CloudLoginCallback() {
                                @Override
                                public void onSuccess(String printerName) {
                                    String format = getString(R.string.SDE_PCTLOGIN_SUCCESSFUL_PCT);
                                    // The format gets the fixed service label and the printer name
                                    // that the unlock reported.
                                    String msg = String.format(format, "@PrintByXerox", printerName);
                                    SnackbarHelper.showLongMessageSnackbar(PrintByXeroxQRCodeActivity.this, msg);
                                    AnalyticsManager.trackPbxLogin(PrintByXeroxQRCodeActivity.this);
                                    finishCancelled();
                                }

                                @Override
                                public void onFailure(String errorMsg, CallError error) {
                                    SnackbarHelper.showLongMessageSnackbar(PrintByXeroxQRCodeActivity.this, errorMsg);
                                    AnalyticsManager.trackPbxLoginDetailed(PrintByXeroxQRCodeActivity.this, errorMsg);
                                    finishCancelled();
                                }

                                @Override
                                public void onTaskStart() {
                                    // taskCount keeps it to one dialog, so a second onTaskStart
                                    // while one is counted does nothing; show is skipped once the
                                    // activity is finishing.
                                    if (taskCount == 0) {
                                        taskCount++;
                                        progressDialog = DialogHelper.createProgressDialog(PrintByXeroxQRCodeActivity.this, getString(R.string.SDE_INITIATING_LOGIN), getString(R.string.SDE_SENDING_LOGIN_REQUEST));
                                        if (!isFinishing()) {
                                            progressDialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void onTaskFinish() {
                                    // Dismisses only the dialog counted by onTaskStart, bringing
                                    // taskCount back to 0.
                                    if (progressDialog.isShowing() && taskCount == 1) {
                                        taskCount--;
                                        progressDialog.dismiss();
                                    }
                                    // When the activity is finishing, finishCancelled is not
                                    // called a second time.
                                    if (isFinishing()) {
                                        return;
                                    }

                                    finishCancelled();
                                }
                            });
                } else {
                    SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_PRINTER_INFORMATION_NOT1));
                    // Details were present but unlock was not possible, so the user is told and
                    // scanning resumes.
                    legacyScanner.restartPreview();
                }
            }else {
                SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_PRINTER_INFORMATION_NOT1));
                legacyScanner.restartPreview();
            }
        }
    }

    @Override
    protected void setActionbar() {
        super.setActionbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is hidden and the title is formatted with the fixed service label.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(getString(R.string.SDE_PCTLOGIN, "@PrintByXerox"));
        }
    }

    @Override
    protected void setupView() {
        super.setupView();

        // Replaces the scan hint with one that names the service.
        scanTextView.setText(String.format(getString(R.string.SDE_ONCE_SUCCESSFULLY_SCANNED), "@PrintByXerox"));
    }

    @Override
    protected final void finishCancelled() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP closes activities above an existing HomeActivity in the task, and this one
        // then finishes; success, failure and cancel all leave this way.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
