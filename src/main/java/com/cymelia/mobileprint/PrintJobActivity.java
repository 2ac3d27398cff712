/*
 * Android screen that takes the documents named by its launch intent, lets the user choose a
 * printer, and sends the job along one of four routes: a cloud workplace device, a public print
 * site, a pull-print upload, or direct IPP printing to a printer on the local network.
 * processIntent builds jobsToPrint and sets printMode and jobType. loadDefaultDevice, or the
 * printer-selection activity (request 138), then resolves the printer through asynchronous
 * listeners that fill the DeviceSelector view. The print button runs onClick, then submitJob with
 * an optional EULA step, then submitJobToPrinter, which branches to rePrint for jobs already held
 * on the server or to uploadThenPrint for new files. A local print first queries the printer's IPP
 * attributes, and onGetDeviceAttributesComplete either prints the waiting file or stores the
 * printer as the default. Fields such as printImmediately, isPrintInvoked,
 * isLocalPrintJobInitiated and downloadFileTo carry state between these callbacks.
 */
package com.cymelia.mobileprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.mobileprint.identifyPrinter.RequiredQrCodeActivity;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.user.CloudPrintUser;
import com.cymelia.printercapability.supporttype.DeviceMediaSize;
import com.cymelia.printercapability.supporttype.MediaSizeCodes;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.printingmanager.PrintQueue;
import com.cymelia.printingmanager.PrintingManager;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;

import controls.DeviceSelector;
import controls.JobBriefInfo;
import controls.PageRangeSelector;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The activity registers itself as the listener for most of its own calls: DeviceSelector
 * print-button and options errors, IPP attribute queries, the local print queue, and generic task
 * start, finish and failure callbacks. Most UI changes therefore happen inside these callbacks and
 * not in the methods that start the work.
 */
public final class PrintJobActivity extends WorkplaceActivity
        implements View.OnClickListener,
        DeviceSelector.PrintButtonListener,
        TaskListener3,
        PrintOptionsErrorListener,
        IPPClient.IPPGetDeviceAttributesCallback,
        PrintQueue.PrintJobQueueListener,
        MamActivityCallbacks,
        ErrorCallback {

    // region Constant
    public static final String JOB_ID = "_job_id";
    /**
     * Intent extra keys read by processIntent. NEW_JOB holds one file path, NEW_MULTIPART_JOB a
     * list of paths, NEW_JOB_NAME an optional display name and NEW_JOB_SIZE a long size. MULTI_JOB
     * holds a delimited string of job ids with their part ids, and JOB_PARTS holds the part ids
     * kept from the job named by JOB_ID. The value of JOB_ID also serves as the placeholder job id
     * for locally built jobs, which getJobIDForLocal replaces.
     */
    public static final String NEW_JOB_SIZE = "_new_job_size";
    public static final String NEW_JOB = "_new_job";
    public static final String NEW_MULTIPART_JOB = "_new_multipart_job";
    public static final String NEW_JOB_NAME = "_new_job_name";
    public static final String MULTI_JOB = "_multi_job";
    public static final String JOB_PARTS = "_job_parts";
    private static final String TAG = "PrintJobActivity";
    /**
     * Preference key for the one-time approval to send documents for conversion.
     * saveConversionApproval writes it, and isConversionApproved reads it with a default of false.
     */
    private static final String CONVERSION_CHECKED = "CONVERSION";
    /**
     * Option names sent with public print site jobs by getPublicPrintOptions, each paired with a
     * string value.
     */
    private static final String COPIES = "Copies";
    private static final String COLOR = "Color";
    private static final String STAPLE = "Staple";
    private static final String DUPLEX = "Duplex";
    /**
     * Intent extra marking a document that is already uploaded. Pull print refuses such documents,
     * and startPrinterSelection forwards the flag to the selection screen.
     */
    public static final String UPLOADED_JOB = "uploaded_job";
    // endregion

    // region Variables
    private final List<Job> jobsToPrint = new ArrayList<>();
    /**
     * Downloaded and converted files collected for deletion by clearTempFiles when the activity is
     * destroyed.
     */
    private final List<File> tempFiles = new ArrayList<>();  //local cache files
    /**
     * Page-range support for a single-part job, derived from the file extension in
     * initJobPartCell. Stays NOTSUPPORTED for multi-part or multi-job prints.
     */
    private PageRangeSupport.PageRangeType rangeType = PageRangeSupport.PageRangeType.NOTSUPPORTED;
    /**
     * Name to print under when the printed file differs from the chosen one. For example, a JPEG
     * converted to PDF keeps the image's name. Null means the file's own name is used.
     */
    private String fileNameToPrint = null;
    private CloudPrintUser user;
    private String jobName;
    private Button btnPrintJob;
    /**
     * File taken from a NEW_JOB or NEW_MULTIPART_JOB intent. It is deleted after printing when the
     * intent carries "email_print", printed directly by the local branch of uploadThenPrint, and
     * preferred as the source for cloud conversion.
     */
    private File file;
    private DeviceSelector deviceSelector;
    /**
     * SIMPLY_PRINT reprints jobs already on the server, UPLOAD_THEN_PRINT sends new local files,
     * and uploadOnly switches to UPLOAD for pull print.
     */
    private PrintJobMode printMode;
    /**
     * Background task that saves a cloud printer's chosen media size. It is cancelled in
     * onMAMDestroy.
     */
    private AsyncTaskBase updateFavoriteCoroutine;
    private PrintingManager printingManager;
    private String path;
    /**
     * Analytics workflow and path. Both are set to null after the first capability or print
     * tracking, so one screen visit reports them once.
     */
    private String workflow; //Key Analytics name
    /**
     * Shape of the job. Its ordinal is handed to the device selector, and MULTI_JOB disables local
     * printing.
     */
    private JobType jobType;
    /**
     * Auto-print flag taken from the selection screen's "AutoPrint" extra. When the printer is
     * ready, the code clicks the print button itself and then clears the flag.
     */
    private boolean printImmediately;
    /**
     * Local printer loaded from the device cache. IPP attributes are queried for it, and the code
     * matches the reply's address against its IP address.
     */
    private LocalDevice selectedLocalDevice;
    private boolean sslUserPreferenceFlag;
    private File fileToPrint;
    /**
     * File extension of the first selected part, or "pass" for an all-pass-through multi job.
     * isPassThroughJob compares only against "pass".
     */
    private String mimeTypeExt;
    /**
     * Non-null while a preview download is running. preview starts a new download only when this
     * is null or its download was cancelled.
     */
    private JobManager jobXprManagerForPreview;
    private JobBriefInfo jobInfo;
    /**
     * Default printer id seen at creation or after the last selection. onMAMActivityResult
     * compares it with the user's current default to tell whether the printer changed.
     */
    private String lastSelectedPrinterId;
    private IppDeviceManager ippManager;
    /**
     * Set in onMAMDestroy and also by cancelPreviewDownload, so a download that finishes late
     * returns without acting. preview and rePrint set it back to false before starting a new
     * download.
     */
    private boolean isDestroyed;
    /**
     * Set to DOWNLOAD_TO_PRINT only by rePrint's local branch. The two download listeners each act
     * only when the flag matches their purpose, and the print listener clears it after use.
     */
    private DownloadTo downloadFileTo;
    /**
     * True once setWorkplacePrinter has already fetched status and set up page ranges from the
     * cached device, so onPrinterRetrieved does not repeat that work for the fresh copy.
     */
    private boolean printerStatusRequest;
    /**
     * Mirrors the user's QR-required setting. When set, printers must be chosen by scanning a
     * code, and cancelled selections clear the printer.
     */
    private boolean qrRequiredToPrint;
    /**
     * True while a local file waits for the printer's attribute reply. setViewStateOnJobSubmission
     * keeps it as the inverse of the UI-enabled state.
     */
    private boolean isLocalPrintJobInitiated;
    /**
     * Whether the current printer lookup succeeded. onMAMActivityResult uses it to decide whether
     * to show only the mandatory options again.
     */
    private boolean isPrinterDiscovered = false;
    /**
     * Set once a print has been triggered, so later attribute replies do not show the options
     * panel again. It is reset when a new selection result arrives or the attribute query fails.
     */
    private boolean isPrintInvoked = false;
    private boolean isUploadedDoc = false;
    /**
     * True between the preview download's start and finish callbacks. cancelPreviewDownload acts
     * only while it is set.
     */
    private boolean isDownloadingForPreview = false;

    /**
     * While the result snackbar is visible, a mask view blocks touches. When the snackbar is
     * dismissed, the mask is removed and the activity returns home with printSubmitted set to
     * true. This callback is attached to both success and failure messages.
     */
    private final Snackbar.Callback snackBarCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            super.onDismissed(transientBottomBar, event);
            findViewById(R.id.click_disable_mask_view).setVisibility(View.GONE);
            returnToHomeScreen(true);
        }

        @Override
        public void onShown(Snackbar sb) {
            super.onShown(sb);
            findViewById(R.id.click_disable_mask_view).setVisibility(View.VISIBLE);
        }
    };

    /**
     * Receives the fresh cloud device requested in setWorkplacePrinter. The cached copy has
     * already been shown by then, so this reapplies printer, job type and option layout from the
     * server's version.
     */
    private final PrinterRetrievedListener printerRetrievedListener = new PrinterRetrievedListener() {
        @Override
        public void onCallFailed(CallError error) {
            isPrinterDiscovered = false;
            enablePrinterSelection(true);
            deviceSelector.hideAccounting();
            // A 500 status means the printer is no longer valid. The remembered id and the user's
            // default are cleared so neither onMAMActivityResult nor loadDefaultDevice reloads it.
            // Other failures are only logged.
            if (error.getStatusCode() == 500) {
                lastSelectedPrinterId = null;//clear - printer no longer valid
                deviceSelector.resetDeviceSelection(qrRequiredToPrint);
                deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
                AppContainer.getInstance().getUser().removeDefault();
                SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_DEVICE_NOT_ACCESSIBLE));
            } else {
                Log.e(TAG, "Connection with cloud printer failed with status code: " + error.getStatusCode());
            }
        }

        @Override
        public void onPrinterRetrieved(Device result) {
            if (result != null && jobType != null) {
                initDefaultPrintMedia(result);
                deviceSelector.reset();
                deviceSelector.setPrinter(result, false);
                deviceSelector.setSelectedJobType(jobType.ordinal());
                deviceSelector.setXRXPassThrough(isPassThroughJob());
                if (!isPassThroughJob()) {
                    deviceSelector.setMultiJobSelected(false);

                    // When setWorkplacePrinter could not use a cached device, status and page
                    // range are requested here. Otherwise only auto print hides the multi-page
                    // range field.
                    if (!printerStatusRequest) {
                        getPrinterStatus(result);
                        initPageRangeLayout(rangeType);
                    } else if (printImmediately) {
                        updatePageRangeLayoutForAutoPrint(rangeType);
                    }
                    // A multi job on a local printer hides the options and shows the not-supported
                    // message. Any non-local printer shows only the mandatory options, which may
                    // auto-click print. A single job on a local printer changes nothing here.
                    if (jobType == JobType.MULTI_JOB && result.getType() == DisplayableDevice.DeviceType.Local) {
                        hideMultiPrintOptionsForLocalPrinters(deviceSelector);
                    } else if (result.getType() != DisplayableDevice.DeviceType.Local) {
                        showOnlyMandatoryPrintOptions(deviceSelector);
                    }
                } else {
                    // Pass-through jobs never offer page ranges, so rangeType is forced to
                    // NOTSUPPORTED before the layout is built.
                    if (!printerStatusRequest) {
                        getPrinterStatus(result);
                        rangeType = PageRangeSupport.PageRangeType.NOTSUPPORTED;
                        initPageRangeLayout(rangeType);
                    }
                    showOnlyMandatoryPrintOptions(deviceSelector);
                }
                // Runs last, so a cloud user's server-side preferences override the defaults set
                // above.
                if (AppContainer.getInstance().getUser().isCloudUser() && result.getPrintPreferences() != null) {
                    deviceSelector.setPrintOptionsState(result.getPrintPreferences());
                }
            } else {
                Log.e(TAG, "Retrieved cloud printer with empty device object");
            }
            // Set even when the result was null. Only onCallFailed marks the printer as not
            // discovered.
            isPrinterDiscovered = true;
            enablePrinterSelection(true);
        }

        @Override
        public void onTaskStart() {
            deviceSelector.showLoading();
        }

        @Override
        public void onTaskFinish() {
            deviceSelector.reset();
        }
    };

    /**
     * Callbacks for the public print site lookup started by setPublicPrinter, whether the lookup
     * is by site id or by remote id.
     */
    private final SiteListener siteDetailsListener = new SiteListener() {
        @Override
        public void onCallFailed(CallError error) {
            isPrinterDiscovered = false;
            enablePrinterSelection(true);
            // Progress stops and the selection resets so the user can choose again after the error
            // dialog.
            onAppProgressStop();
            ErrorDialogHelper.showError(PrintJobActivity.this, error);
            //clear printer and show device selection
            deviceSelector.resetDeviceSelection(qrRequiredToPrint);
        }

        @Override
        public void onSiteDetailsRetrieved(PublicPrintSiteDevice result) {
            onAppProgressStop();
            isPrinterDiscovered = true;
            enablePrinterSelection(true);
            if (result != null) {
                deviceSelector.setPrinter(result, false);
                deviceSelector.setMultiJobSelected(false);
                deviceSelector.setSelectedJobType(jobType.ordinal());
                deviceSelector.setXRXPassThrough(isPassThroughJob());
                // Auto print submits at once and skips the pass-through handling below.
                if (printImmediately) {
                    submitJobToPrinter(deviceSelector.getSelectedPrinter());
                    return;
                }
            } else {
                Log.e(TAG, "Retrieved public site with empty object");
            }
            if (isPassThroughJob()) {
                deviceSelector.hideDeviceInfo();
                Log.i(TAG, "Retrieved public site in Pass through job");
            }
        }

        @Override
        public void onTaskStart() {
            deviceSelector.showLoadingStatus(true);
        }

        @Override
        public void onTaskFinish() {
            deviceSelector.showPrintOptions();
        }
    };

    /**
     * Receives the status requested by getPrinterStatus. Failures are ignored, and a status that
     * arrives after the printer was cleared is only logged.
     */
    private final PrinterStatusListener printerStatusListener = new PrinterStatusListener() {
        @Override
        public void onCallFailed(CallError error) {
        }

        @Override
        public void onPrinterStatus(int status, String errorMessage) {
            if (deviceSelector.getSelectedPrinter() != null) {
                deviceSelector.setPrinterStatus(status, errorMessage);
            } else {
                Log.e(TAG, "Received Printer status with empty device object");
            }
        }

        @Override
        public void onTaskStart() {
            // hidePrinterStatus shows the status section with a retrieving message and spinner
            // while the request runs.
            hidePrinterStatus();
        }

        @Override
        public void onTaskFinish() {

        }
    };

    /**
     * Handles downloads started by preview. Failure and finish both clear the in-flight flag and
     * the manager, so preview can start another download.
     */
    private final FileRetrievalListener fileDownloadToPreviewListener = new FileRetrievalListener() {
        @Override
        public void onCallFailed(CallError error) {
            isDownloadingForPreview = false;
            jobXprManagerForPreview = null;
            onAppProgressStop();
            SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_UNABLE_CONNECT_SERVER));
        }

        @Override
        public void onFileRetrieved(File file) {
            // Runs before the destroyed check, so the progress state resets even for a download
            // cancelled by cancelPreviewDownload.
            onTaskFinish();
            if (isDestroyed) return;

            tempFiles.add(file);
            // Opens the file unless it was flagged for printing. The MIME type comes from the
            // first part's extension of the first job.
            if (downloadFileTo == null || downloadFileTo != DownloadTo.DOWNLOAD_TO_PRINT) {
                String mimeType = AppUtils.getMimeType(PrintJobActivity.this,
                        jobsToPrint.get(0).getJobParts().get(0).getFileExtension());
                AppUtils.openFile(PrintJobActivity.this, file, mimeType);
            } else {
                Log.e(TAG, "File Download to preview returned unexpected flag");
            }
        }

        @Override
        public void onTaskStart() {
            isDownloadingForPreview = true;
            onAppProgressStart();
        }

        @Override
        public void onTaskFinish() {
            isDownloadingForPreview = false;
            jobXprManagerForPreview = null;
            onAppProgressStop();
        }
    };

    /**
     * Handles the download that rePrint starts for a local printer. On success it hands the file
     * to the local print path.
     */
    private final FileRetrievalListener fileDownloadToPrintListener = new FileRetrievalListener() {
        @Override
        public void onCallFailed(CallError error) {
            deviceSelector.showPrintOptions();
            // The options stay visible and the reason is logged when a printer is selected that is
            // not pull print and is either not local or has an enabled print button. In every
            // other case the options panel is hidden.
            if (deviceSelector.getSelectedPrinter() != null && (deviceSelector.getSelectedPrinter() == null ||
                    (deviceSelector.getSelectedPrinter().getType() != DisplayableDevice.DeviceType.PullPrint) &&
                    ((deviceSelector.getSelectedPrinter().getType() != DisplayableDevice.DeviceType.Local) ||
                            btnPrintJob.isEnabled()))) {
                try {
                    Log.e(TAG, "File Download to Print failed - "
                            + (deviceSelector.getSelectedPrinter() == null ? "No Selected Printer" : deviceSelector.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.PullPrint ? "Selected Pull Printer" : deviceSelector.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.Local ? "Selected Local Printer" : String.format(
                            "Print button is %s",
                            btnPrintJob.isEnabled() ? "enabled" : "disabled"
                    )));
                } catch (Exception e) {
                    Log.e(TAG, "File Download to Print failed.");
                }
            } else {
                deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
            }
            SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_UNABLE_CONNECT_SERVER));
        }

        @Override
        public void onFileRetrieved(File file) {
            onTaskFinish();
            if (isDestroyed) return;

            tempFiles.add(file);
            // Acts only when rePrint flagged the download for printing. The flag is then cleared
            // so a later preview download is not treated as a print.
            if (downloadFileTo == null || downloadFileTo != DownloadTo.DOWNLOAD_TO_PRINT) {
                Log.e(TAG, "File Download to Print returned unexpected flag");
            } else {
                initiatePrintLocalFile(file);
                downloadFileTo = null;
            }
        }

        @Override
        public void onTaskStart() {
            deviceSelector.showLoadingStatus(false);
        }

        @Override
        public void onTaskFinish() {
            deviceSelector.showPrintOptions();
        }
    };

    /**
     * Receives the PDF made by convertPNGorJPGtoPdf. initiatePrintLocalFile re-queries the
     * printer, and onGetDeviceAttributesComplete then prints it under fileNameToPrint.
     */
    private final PdfConversionTask.PdfConversionListener pdfListener = new PdfConversionTask.PdfConversionListener() {
        @Override
        public void onWriteStart() {
            deviceSelector.showLoadingStatus(false);
        }

        @Override
        public void onFileWritten(File file) {
            if (file == null) {
                Log.e(TAG, "PDF Conversion file empty");
            } else {
                deviceSelector.showPrintOptions();
                // The options are restored before the destroyed check, so a finished activity is
                // left without any print attempt.
                if (isDestroyed) return;
                initiatePrintLocalFile(file);
            }
        }
    };
    // endregion

    // region Override Methods
    @Override
    protected int getChildLayout() {
        return R.layout.print_job;
    }

    public String getFileNameToPrint() {
        return fileNameToPrint;
    }

    public File getFileToPrint() {
        return fileToPrint;
    }

    public boolean isLocalPrintJobInitiated() {
        return isLocalPrintJobInitiated;
    }

    /**
     * Runs after the EULA acknowledgement succeeds and submits to whichever printer the selector
     * currently holds.
     */
    @Override
    public void onAcknowledged() {
        submitJobToPrinter(getCurrentPrinter());
    }

    @Override
    protected void onAppConfigUpdate(Restrictions restrictions) {
        super.onAppConfigUpdate(restrictions);
        // Restrictions are passed on to the selector only when present. A null update leaves the
        // earlier ones in place.
        if (restrictions != null) {
            deviceSelector.setRestrictions(restrictions);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels any preview download before leaving so its callback does not open a viewer
        // afterwards.
        cancelPreviewDownload();
        super.onBackPressed();
    }

    /**
     * Failure callback for calls that receive this activity as their listener. The options panel
     * is hidden when no printer is selected, when the printer is pull print, or when it is local
     * with the print button disabled.
     */
    @Override
    public void onCallFailed(CallError error) {
        deviceSelector.showPrintOptions();
        if (deviceSelector.getSelectedPrinter() == null || (deviceSelector.getSelectedPrinter() != null &&
                ((deviceSelector.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.PullPrint) ||
                (deviceSelector.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.Local) &&
                        !btnPrintJob.isEnabled()))) {
            deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
        }
        SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_UNABLE_CONNECT_SERVER));
    }

    @Override
    public void onClick(final View source) {
        if (source.getId() == R.id.btnPrintJob) {
            AppUtils2.hideKeyboard(PrintJobActivity.this, source);
            cancelPreviewDownload();

            if (AppUtils2.isNetworkAvailable(PrintJobActivity.this)) {
                //pull print
                if (this.deviceSelector.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.PullPrint) {
                    // Already-uploaded documents cannot go through pull print, since uploadOnly
                    // would send the file again.
                    if (isUploadedDoc) {
                        SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_NOT_ALLOWED));
                    } else {
                        // uploadOnly switches printMode to UPLOAD, so donePrinting shows the
                        // uploading message and later returns home.
                        if (this.uploadOnly()) {
                            this.donePrinting();
                        } else {
                            SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_UPLOAD_FAILED) + "\n" + getString(R.string.SDE_COULD_NOT_CONNECT7));
                        }
                    }
                } else {
                    if (!this.deviceSelector.getPageRangeValid()) {//page range is invalid.
                        SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_NOT_VALID_PAGE));
                        return;
                    }
                    this.submitJob();
                }
            } else {//Check for the Printer type
                Log.e(TAG, "onClick pull print : No Network available");
                if (this.deviceSelector.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.PullPrint) {
                    SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_UPLOAD_FAILED) + "\n" + getString(R.string.SDE_COULD_NOT_CONNECT7));
                } else {
                    SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_DEVICE_EXPERIENCED_NETWORK));
                }
            }
        }
    }

    //API Error Callback
    @Override
    public void onError(CallError error) {
        // Any API error stops a running preview download.
        cancelPreviewDownload();
    }

    /**
     * Handles the IPP attribute reply requested by getPrinterAttributes. The reply either prints a
     * file already waiting for this printer, or records the printer's capabilities, saves it as
     * the favourite default and shows its options. Request ids other than 1000 and 1010 are sent
     * to the failure path with code 1004.
     */
    @Override
    public void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo printerInfo, int requestId) {
        // Marks the printer discovered before any checks, so even a rejected reply leaves printer
        // selection enabled.
        isPrinterDiscovered = true;
        enablePrinterSelection(true);
        final Job job = this.jobsToPrint.get(0);
        // Returns without changing state when the first part's file type is unsupported.
        // setLocalPrinter shows the not-supported message for that case.
        if (!AppUtils.isSupportedFileType(
                job.getJobParts().get(0).getFileName())) {
            return;
        }
        if ((requestId == 1000) || requestId == 1010) {
            // Rejects replies that lack an address or come from a printer other than the selected
            // one, comparing IP addresses case-insensitively. A late reply from a previously
            // chosen printer therefore cannot configure or print to the current one.
            if ((printerInfo == null)
                    || TextUtils.isEmpty(printerInfo.PrinterAddress)
                    || (selectedLocalDevice == null)
                    || (TextUtils.isEmpty(selectedLocalDevice.getIpAddress())
                    || !selectedLocalDevice.getIpAddress().equalsIgnoreCase(printerInfo.PrinterAddress))
                    || !(
                    AppUtils.isSupportedFileType(
                            job.getJobParts().get(0).getFileName())
            )) {
                // Logs the first failing condition in the same order as the check above.
                if (printerInfo == null) {
                    Log.e(TAG, "Device Info is empty");
                } else if (TextUtils.isEmpty(printerInfo.PrinterAddress)) {
                    Log.e(TAG, "Printer Address is empty");
                } else {
                    if (selectedLocalDevice == null) {
                        Log.e(TAG, "No Selected Device");
                    } else if (TextUtils.isEmpty(selectedLocalDevice.getIpAddress())) {
                        Log.e(TAG, "Empty Selected Device Address");
                    } else if (!selectedLocalDevice.getIpAddress().equalsIgnoreCase(printerInfo.PrinterAddress)) {
                        Log.e(TAG, "Device Address doesn't match");
                    } else if (!AppUtils.isSupportedFileType(
                            job.getJobParts().get(0).getFileName())) {
                        Log.e(TAG, "File Type not supported");
                    } else {
                        Log.e(TAG, "Unexpected device error on identification");
                    }
                }
                return;
            }

            // region - print the file waiting for this printer, or save the printer as default
            if (isLocalPrintJobInitiated() && getFileToPrint() != null) {

                // The print name falls back to the file's own name. For example, a photo converted
                // to a PDF keeps the photo's name from fileNameToPrint.
                String fileName = getFileNameToPrint();
                File file = getFileToPrint();
                if (fileName == null && file != null) {
                    fileName = file.getName();
                }

                printToLocalDevice(fileName, file);
                // Re-enables the job cell, print button and printer cell, and clears
                // isLocalPrintJobInitiated, whatever printToLocalDevice did.
                setViewStateOnJobSubmission(true);

            } else {
                // The options start afresh for a newly answering printer; a file waiting to print
                // (above) keeps the ones chosen for it.
                deviceSelector.reset();
                //update pref as per device capabilities
                selectedLocalDevice.setSupportedPDLs(printerInfo.SupportedPDLs);
                // Port, service name and supported PDLs from the reply are stored on the device.
                // printToLocalDevice and getPrinterAttributes read them back later.
                selectedLocalDevice.setPort(printerInfo.IppPort);
                selectedLocalDevice.setServiceName(printerInfo.ServiceName);
                selectedLocalDevice.loadCapabilities(printerInfo);

                //create Local Device and set as default.
                if (!selectedLocalDevice.isFavorite()) {
                    // The printer becomes a favourite and the user's default, and is saved to the
                    // cache database, so loadDefaultDevice restores it next time.
                    selectedLocalDevice.setIsFavorite(true);
                }
                AppContainer.getInstance().getUser().setDefault(selectedLocalDevice);
                new DeviceRepository(AppContainer.getInstance().getCacheDbHelper()).saveDevice(selectedLocalDevice);

                // Multiple jobs cannot be printed locally, so the options stay hidden and the
                // not-supported message is shown. Auto print is not attempted.
                if ((jobType == JobType.MULTI_JOB) && selectedLocalDevice.getType() == DisplayableDevice.DeviceType.Local) {
                    deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
                    setLocalProcessStatus(DeviceSelector.FileStatus.MultiDocNoSupport);
                    return;
                }

                initDefaultPrintMedia(selectedLocalDevice);
                deviceSelector.setPrinter(selectedLocalDevice, false);
                deviceSelector.setSelectedJobType(jobType.ordinal());
                deviceSelector.setXRXPassThrough(isPassThroughJob());
                deviceSelector.setMultiJobSelected(jobType == JobType.MULTI_JOB);
                // Shows the device state reported in the reply as the local printer's status.
                deviceSelector.setLocalPrinterStatus(printerInfo.DeviceStatus.DeviceState);
            }
            //endregion
            if (printImmediately) {
                // Auto print disables the button and hides the options before clicking, so the
                // user cannot submit twice. The flag is then cleared, and isPrintInvoked stops
                // later replies from showing the options again.
                enablePrintButton(false);
                deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
                btnPrintJob.performClick();
                printImmediately = false;
                isPrintInvoked = true;
            } else if (!isPrintInvoked) {
                // Without auto print, the options are shown and refreshed for the selected
                // printer, but only if no print was started yet.
                deviceSelector.getPrintOptionsLayout().setVisibility(View.VISIBLE);
                deviceSelector.onDeviceChanged(deviceSelector.getSelectedPrinter());
            }

        } else {
            onGetDeviceAttributesFailure(null, 1004);
        }
    }

    /**
     * Handles a failed or rejected attribute query. A file waiting to print has its UI restored,
     * and printing stays disabled until another printer answers.
     */
    @Override
    public void onGetDeviceAttributesFailure(String status, int errorCode) {
        isPrinterDiscovered = false;
        isPrintInvoked = false;
        deviceSelector.reset();
        if (isLocalPrintJobInitiated() && getFileToPrint() != null) {
            setViewStateOnJobSubmission(true);
        }
        // Code 1005 shows the certificate error dialog and keeps the options visible with the
        // device info hidden. Any other code hides the options, sets the local status to 0 and
        // reports that the printer is not responding.
        if (errorCode == 1005) {
            CertificateErrorDialog.show(this);
            hidePrinterStatusSection();
            deviceSelector.showPrintOptions();
            this.deviceSelector.hideDeviceInfo();
        } else {
            deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
            deviceSelector.setLocalPrinterStatus(0);
            SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getResources().getString(R.string.SDE_PRINTER_NOT_RESPONDING));
        }
        enablePrintButton(false);
        enablePrinterSelection(true);
    }

    /**
     * Handles results from the screens this activity starts: 138 is printer selection, 130 is the
     * EULA, and 12010 returns a chosen media size. Any other result resets the printer when QR
     * printing is required, unless the selection screen asked to retain it.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        // A returning screen starts a fresh print attempt, so options may be shown again.
        isPrintInvoked = false;
        boolean retainPrinter = false;
        // "RetainPrinter" and "AutoPrint" are read only when the extras contain them. The
        // selector's auto-print state is updated only when data is present.
        if (data != null) {
            if (data.hasExtra("RetainPrinter")) {
                retainPrinter = data.getBooleanExtra("RetainPrinter", false);
            }
            if (data.hasExtra("AutoPrint")) {
                printImmediately = data.getBooleanExtra("AutoPrint", false);
            }
            deviceSelector.setAutoPrintEnabled(printImmediately);
        }

        if (requestCode == 138) {
            final CloudPrintUser user = AppContainer.getInstance().getUser();
            // No default printer after selection. A failure code picks the message. A plain cancel
            // or success hides the options and leaves the rest to the base class.
            if (user.getDefaultPrinterId() == null) {
                enablePrinterSelection(true);
                if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra("IDENTIFY_PRINTER_FAILED")) {
                    final int errorCode = data.getIntExtra("IDENTIFY_PRINTER_FAILED", 0);
                    if (errorCode == 1005) {
                        CertificateErrorDialog.show(this);
                    } else if (errorCode == 2012) {
                        Log.i(TAG, "PJ - QR Code - No Def - Local print is disabled");
                        DialogHelper.showMessageDialog(this, this.getString(R.string.SDE_FEATURE_EITHER_DISABLED)
                                , this.getString(R.string.SDE_CLOSE_UC)
                                , (dialog, which) -> dialog.dismiss());
                    } else if (errorCode == 2010) {
                        final String errorMessage = ErrorMessageResolver.getErrorMessage(this, xsManager, "requireQRPrintError");
                        SnackbarHelper.showLongMessageSnackbar(this, errorMessage);
                    } else {
                        SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_PRINTER_NOT_FOUND2));
                    }
                } else {
                    deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
                    super.onMAMActivityResult(requestCode, resultCode, data);
                }
            } else {
                //identify if printer has changed
                if (lastSelectedPrinterId == null || !lastSelectedPrinterId.equals(user.getDefaultPrinterId())
                        || (resultCode == Activity.RESULT_OK && deviceSelector.getSelectedPrinter() == null)) {

                    // Reached when nothing was remembered, when the default changed, or when
                    // selection returned OK while nothing is shown. For example, remembering
                    // printer A and returning with B as the default reloads B by its last type.
                    lastSelectedPrinterId = user.getDefaultPrinterId();
                    deviceSelector.reset();
                    enablePrinterSelection(false);
                    setLocalProcessStatus(DeviceSelector.FileStatus.Hide);

                    // Each type reloads through its own lookup, and the button reads Print, or
                    // Upload for pull print. Unknown types only re-enable selection.
                    switch (user.getLastPrinterType()) {
                        case Device:
                            isPrinterDiscovered = false;
                            setWorkplacePrinter(user.getDefaultPrinterId());
                            showPrintButtonAsPrint();
                            break;

                        case Local:
                            isPrinterDiscovered = false;
                            setLocalPrinter(user.getDefaultPrinterId());
                            showPrintButtonAsPrint();
                            break;

                        case PublicPrintSite:
                            isPrinterDiscovered = false;
                            setPublicPrinter(user.getDefaultPrinterId(), GetSites.GET_SITE_BY_ID);
                            showPrintButtonAsPrint();
                            break;

                        case PullPrint:
                            setPullPrinter();
                            showPrintButtonAsUpload();
                            break;
                        default:
                            enablePrinterSelection(true);
                            //no default printer found.
                            break;
                    }

                    // The options menu may depend on the printer type, so it is rebuilt.
                    invalidateOptionsMenu();

                } else {
                    // Same printer, but identification failed. Each recognised code shows its own
                    // message, and other codes only re-enable selection.
                    if (resultCode == Activity.RESULT_CANCELED && data != null && data.hasExtra("IDENTIFY_PRINTER_FAILED")) {
                        enablePrinterSelection(true);
                        final int errorCode = data.getIntExtra("IDENTIFY_PRINTER_FAILED", 0);
                        if (errorCode == 2006) {
                            SnackbarHelper.showLongMessageSnackbar(
                                    PrintJobActivity.this,
                                    getString(R.string.SDE_PRINTER_NOT_FOUND2)
                            );
                        } else if (errorCode == 1002) {
                            SnackbarHelper.showLongMessageSnackbar(
                                    PrintJobActivity.this,
                                    getString(R.string.SDE_DEVICE_NOT_ACCESSIBLE)
                            );
                        } else if (errorCode == 2012) {
                            Log.i(TAG, "PJ - QR Code - Def - Local print is disabled");
                            DialogHelper.showMessageDialog(this, this.getString(R.string.SDE_FEATURE_EITHER_DISABLED)
                                    , this.getString(R.string.SDE_CLOSE_UC)
                                    , (dialog, which) -> dialog.dismiss());
                        } else if (errorCode == 2010) {
                            final String errorMessage = ErrorMessageResolver.getErrorMessage(this, xsManager, "requireQRPrintError");
                            SnackbarHelper.showLongMessageSnackbar(this, errorMessage);
                        }
                    } else if (resultCode == Activity.RESULT_OK && lastSelectedPrinterId.equals(user.getDefaultPrinterId())) {
                        if ((jobType == JobType.MULTI_JOB) && deviceSelector.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.Local) {
                            hideMultiPrintOptionsForLocalPrinters(deviceSelector);
                        } else if (isPrinterDiscovered) {
                            showOnlyMandatoryPrintOptions(deviceSelector);
                        }
                        enablePrinterSelection(true);
                    } else {
                        // Any other outcome keeps the current printer and hides the options only
                        // when none is selected.
                        enablePrinterSelection(true);
                        if (deviceSelector.getSelectedPrinter() == null) {
                            deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else if (requestCode == 130 && resultCode == Activity.RESULT_OK && getCurrentPrinter() != null) {
            // EULA accepted. Public sites acknowledge through the site service and other printers
            // through JobManager. Both calls receive this activity as their listener.
            DisplayableDevice device = getCurrentPrinter();
            final String urlToAcknowledge = device.getEulaURL();
            if (device.getType() == DisplayableDevice.DeviceType.PublicPrintSite) {
                SiteService.getInstance(AppContainer.getInstance().getApplication()).acknowledgeEula(urlToAcknowledge, this);
            } else {
                new JobManager(AppContainer.getInstance().getApiClient(), null).acknowledgeJob(urlToAcknowledge, this);
            }
        } else if (requestCode == 12010 && resultCode == Activity.RESULT_OK) {
            // The chosen media comes back as a serializable extra and replaces the selector's
            // media size.
            enablePrinterSelection(true);
            if (data != null) {
                deviceSelector.setSelectedMediaSize(
                        (Media) data.getSerializableExtra("bundle_media_selected_item")
                );
            }
        } else if (qrRequiredToPrint) {
            enablePrinterSelection(true);
            if (!retainPrinter) {
                deviceSelector.resetDeviceSelection(qrRequiredToPrint);
            }
        } else {
            enablePrinterSelection(true);
            super.onMAMActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String token) {
        CompanyPortalHelper.handleCompanyPortalRequired(this, token);
    }

    @Override
    public void onMAMCompanyPortalRequired(String token, String authority) {
        CompanyPortalHelper.handleCompanyPortalRequiredForAccount(this, token, authority);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs ahead of
        // super.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        super.onMAMCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.SDE_PRINT);
        }

        // The user's SSL-only preference is read once here and passed to every IPP query and job
        // submission.
        sslUserPreferenceFlag = xsManager.isSslOnly();
        //create IPP Manager
        ippManager = new IppDeviceManager();

        printingManager = AppUtils.getApplication(this).getPrintingManager();

        //remember current printer.
        final CloudPrintUser user = AppContainer.getInstance().getUser();
        // Remembered now so onMAMActivityResult can tell whether selection changed the default
        // printer.
        lastSelectedPrinterId = AppContainer.getInstance().getUser().getDefaultPrinterId();
        qrRequiredToPrint = user.isQRRequiredToPrint();

        // Read before processIntent, because processIntent may open printer selection, which
        // forwards this flag.
        isUploadedDoc = getIntent().getBooleanExtra(UPLOADED_JOB, false);
        processIntent(getIntent());

        //key values for analytics
        workflow = getIntent().getStringExtra(AnalyticsManager.workflow);
        path = getIntent().getStringExtra(AnalyticsManager.path);
        // processIntent runs before the selector exists, which is why it checks deviceSelector for
        // null. The print button is set up before the selector, because loadDefaultDevice changes
        // its label.
        printImmediately = false;
        initPrintButton();
        initDeviceSelector();

        AppContainer.getInstance().logScreenView("screen_print_job_page", this.getClass().getSimpleName());
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // Flags late download callbacks to return, deletes the temporary files and stops any
        // pending media-size save.
        isDestroyed = true;
        clearTempFiles();
        if (updateFavoriteCoroutine != null) {
            updateFavoriteCoroutine.cancel(false);
        }
    }

    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);
        // setIntent is needed because later code calls getIntent(), such as reprocessing the
        // intent or forwarding extras to printer selection.
        setIntent(intent);
        processIntent(intent);
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();
        // Cancels outstanding IPP queries tagged with this class's simple name, which is the tag
        // getPrinterAttributes uses.
        if (ippManager != null)
            this.ippManager.cancelRequests(this.getClass().getSimpleName());
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // The job cell is rebuilt on every resume, which also recomputes page-range support from
        // the first part's extension.
        initJobPartCell(jobsToPrint);
    }

    /**
     * Called by the local print queue once a job submitted through PrintingManager is queued.
     * ippManager then sends it over IPP with the given TLS settings, and the success snackbar
     * starts the return home.
     */
    @Override
    public void onPrintJobAddedToQueueSuccess(
            XeroxLocalDeviceInfo localDeviceInfo,
            IPPPrintSettings ippPrintSettings,
            InputStream inputStream,
            StringWriter jobId,
            boolean secureMode,
            boolean useTls) {
        ippManager.addPrintJob(
                localDeviceInfo,
                ippPrintSettings,
                inputStream,
                jobId,
                secureMode,
                useTls
        );
        donePrintingLocal(true);
    }

    /**
     * Options errors only produce a generic message and re-enable printer selection, whatever the
     * code.
     */
    @Override
    public void onPrintOptionsError(final int errorCode) {
        SnackbarHelper.showShortResourceSnackbar(PrintJobActivity.this, R.string.SDE_ERROR);
        enablePrinterSelection(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 6 is the camera permission asked for by startPrinterSelection. When it is
        // granted, selection restarts without retaining the printer.
        if (requestCode == 6) {
            // Check if the permission was granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, start the printer selection process
                startPrinterSelection(false);
            } else {
                PermissionHelper.handlePermissionResult(this, requestCode);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Storage errors arrive with a string resource id, which is shown as is.
     */
    @Override
    public void onStorageError(int errorMessageId) {
        SnackbarHelper.showLongResourceSnackbar(this, errorMessageId);
    }

    /**
     * Generic task callbacks for work given this activity as listener. They switch the selector
     * between its loading state and its options.
     */
    @Override
    public void onTaskFinish() {
        deviceSelector.showPrintOptions();
    }

    @Override
    public void onTaskStart() {
        deviceSelector.showLoadingStatus(true);
    }

    /**
     * DeviceSelector reports here whether its options allow printing.
     */
    @Override
    public void postPrintButtonStatus(boolean on) {
        enablePrintButton(on);
    }
    // endregion

    // region VoidMethods
    public void processIntent(Intent intent) {
        // Rebuilds jobsToPrint from the intent extras, which come in four shapes: a cached job
        // with chosen parts, one new file, several new files, or several cached jobs. Each shape
        // sets printMode and jobType, and missing extras cancel the activity. The QR flag and user
        // are refreshed first, since they may have changed since creation.
        user = AppContainer.getInstance().getUser();
        qrRequiredToPrint = user.isQRRequiredToPrint();
        final Bundle bundle = intent.getExtras();
        // jobsToPrint is cleared first, so a new intent replaces the old job instead of adding to
        // it.
        jobsToPrint.clear();
        if (bundle != null) {
            if (bundle.containsKey(NEW_JOB_NAME)) {
                jobName = bundle.getString(NEW_JOB_NAME);
            }
            // Local printing counts as disabled when there is no default printer, or when the
            // default is local and local printing is unsupported. In each branch below, that or a
            // QR requirement opens printer selection straight away.
            final boolean isLocalPrintDisabled = (AppContainer.getInstance().getUser().getDefaultPrinterId() == null) ? true
                    : (!AppContainer.getInstance().isLocalPrintSupported() && (AppContainer.getInstance().getUser().getLastPrinterType() == DisplayableDevice.DeviceType.Local)) ? true
                    : false;
            // A cached job reprinted with only the selected parts kept.
            if ((bundle.containsKey(JOB_ID)) && (bundle.containsKey(JOB_PARTS))) {
                final int jobId = bundle.getInt(JOB_ID);
                final ArrayList<String> partIds = bundle.getStringArrayList(JOB_PARTS);
                final Job job = JobManager.getJobByNumericId(AppContainer.getInstance().getCacheDbHelper(), jobId);
                if (job != null) {
                    removeUnselectedJobParts(job, partIds);
                    printMode = PrintJobMode.SIMPLY_PRINT;
                    if (partIds != null) {
                        // Exactly one part id gives a single-part job named after that part's
                        // file, or an empty name when the part is missing. Two or more ids give a
                        // multi-part job.
                        jobType = (partIds.size() == 1) ? JobType.SINGLE_JOB_SINGLE_JOB_PART : JobType.SINGLE_JOB_MULTI_JOB_PART;
                        if (partIds.size() == 1) {
                            jobName = (job.getJobPart(partIds.get(0)) == null) ? "" : job.getJobPart(partIds.get(0)).getFileName();
                            job.setName(jobName);
                        }
                        this.jobsToPrint.add(job);
                        // The extension of the first chosen part decides pass-through. For
                        // example, "pass" makes isPassThroughJob true.
                        mimeTypeExt = job.getJobPart(partIds.get(0)) != null ? job.getJobPart(partIds.get(0)).getFileExtension() : "";
                        // deviceSelector is still null when this runs from onMAMCreate, and
                        // initDeviceSelector applies the flag then.
                        if (deviceSelector != null) {
                            deviceSelector.setXRXPassThrough(isPassThroughJob());
                        }
                    }
                }
                if (isLocalPrintDisabled || qrRequiredToPrint) {
                    startPrinterSelection(false);
                }
            } else if (bundle.containsKey(NEW_JOB)) {
                // A single new local file to upload or print directly.
                printMode = PrintJobMode.UPLOAD_THEN_PRINT;
                jobType = JobType.SINGLE_JOB_SINGLE_JOB_PART;
                try {
                    // The path is URL-encoded and "+" is turned into "%20" before the URI decodes
                    // it again, so spaces survive. For example, "My Doc.pdf" encodes to
                    // "My+Doc.pdf", becomes "My%20Doc.pdf", and getPath returns "My Doc.pdf".
                    file = new File(new URI(URLEncoder.encode(bundle.getString(NEW_JOB), "UTF-8")
                            .replace("+", "%20")).normalize().getPath());
                } catch (URISyntaxException | UnsupportedEncodingException e) {
                    Log.e(TAG, "NEW_JOB file creation failed: ", e);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                final String fileSize = Long.toString(bundle.getLong(NEW_JOB_SIZE));
                final String extension = AppUtils.getFileExtension(file.getName());
                jobName = (bundle.containsKey(NEW_JOB_NAME)) ? bundle.getString(NEW_JOB_NAME) : file.getName();
                // The placeholder id equals the JOB_ID value. getJobIDForLocal swaps it for a
                // random UUID when printing locally.
                final LocalJob job = new LocalJob(jobName, "_job_id");
                job.prependJobPart(new JobPart("", file.getAbsolutePath(),
                        JobPart.ConvertFileSize(fileSize), extension));
                jobsToPrint.add(job);
                if (isLocalPrintDisabled || qrRequiredToPrint) {
                    startPrinterSelection(false);
                }
            } else if (bundle.containsKey(NEW_MULTIPART_JOB)) {
                printMode = PrintJobMode.UPLOAD_THEN_PRINT;
                final ArrayList<String> filePaths = bundle.getStringArrayList(NEW_MULTIPART_JOB);
                // An absent or empty path list cancels the activity.
                if ((filePaths == null) || (filePaths.isEmpty())) {
                    Log.e(TAG, "Error - invalid state: missing job Id or file name");
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    File file = null;
                    try {
                        file = new File(new URI(URLEncoder.encode(
                                filePaths.get(0), "UTF-8").replace("+", "%20"))
                                .normalize().getPath());
                    } catch (URISyntaxException | UnsupportedEncodingException e) {
                        Log.e(TAG, "Multipart job file creation failed:", e);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                    // One path gives a single-part job. More paths give one job with a part per
                    // file, each sized by reading the file's length from disk.
                    jobType = (filePaths.size() == 1) ? JobType.SINGLE_JOB_SINGLE_JOB_PART : JobType.SINGLE_JOB_MULTI_JOB_PART;
                    this.file = file;
                    // The job name defaults to the first file's name when no name extra is given.
                    final String name = (bundle.containsKey(NEW_JOB_NAME)) ? bundle.getString(NEW_JOB_NAME) : file.getName();
                    final LocalJob job = new LocalJob(name, "_job_id");
                    for (int i = 0; i < filePaths.size(); i++) {
                        final String extension = AppUtils.getFileExtension(filePaths.get(i));
                        final File tmpFile = new File(filePaths.get(i));
                        final long fileSize = tmpFile.length();
                        final String fName = tmpFile.getAbsolutePath();
                        job.prependJobPart(new JobPart("", fName, JobPart.ConvertFileSize(fileSize), extension));
                    }
                    jobsToPrint.add(job);
                    if (isLocalPrintDisabled || qrRequiredToPrint) {
                        startPrinterSelection(false);
                    }
                }
            } else if (bundle.containsKey(MULTI_JOB)) {
                // Several cached jobs. Each entry's head is a numeric job id and its items are the
                // part ids to keep.
                printMode = PrintJobMode.SIMPLY_PRINT;
                jobType = JobType.MULTI_JOB;
                final String listJobIdParts = bundle.getString(MULTI_JOB);
                final List<DelimitedList> jobsAndParts = (List<DelimitedList>) Delimiters.parse(listJobIdParts);
                for (final DelimitedList jobAndParts : jobsAndParts) {
                    final Job job = JobManager.getJobByNumericId(AppContainer.getInstance().getCacheDbHelper(), Integer.valueOf(jobAndParts.getHead()));
                    removeUnselectedJobParts(job, jobAndParts.getItems());
                    jobsToPrint.add(job);
                }
                // Only when every part of every job has the "pass" extension is the whole request
                // treated as pass-through.
                if (allJobsPassThrough(jobsToPrint)) {
                    mimeTypeExt = "pass";
                    if (deviceSelector != null) {
                        deviceSelector.setXRXPassThrough(isPassThroughJob());
                    }
                }
                if (isLocalPrintDisabled || qrRequiredToPrint) {
                    startPrinterSelection(false);
                }
            } else {
                Log.e(TAG, "Error - invalid state: missing job Id or file name");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else {
            Log.e(TAG, "Error - missing Intent's Extras ");
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        // Every branch, including the cancelling ones, ends with progress stopped and printer
        // selection enabled.
        onAppProgressStop();
        enablePrinterSelection(true);
    }

    public void setFileNameToPrint(String fileNameToPrint) {
        this.fileNameToPrint = fileNameToPrint;
    }

    public void setFileToPrint(File fileToPrint) {
        this.fileToPrint = fileToPrint;
    }

    /**
     * Kept as the inverse of the UI-enabled state by setViewStateOnJobSubmission.
     */
    public void setLocalPrintJobInitiated(boolean localPrintJobInitiated) {
        isLocalPrintJobInitiated = localPrintJobInitiated;
    }

    /**
     * Selects a cached local printer and starts the IPP attribute query. Printing stays disabled
     * until onGetDeviceAttributesComplete answers. Multi jobs and unsupported file types stop
     * early with a status message instead of a query.
     */
    public void setLocalPrinter(final String printerId) {
        // With local printing unsupported, the selection is reset so the user must choose another
        // printer.
        if (!AppContainer.getInstance().isLocalPrintSupported()) {
            Log.i(TAG, "Local Print not supported");
            enablePrinterSelection(true);
            deviceSelector.resetDeviceSelection(qrRequiredToPrint);
            return;
        }
        enablePrintButton(false);
        selectedLocalDevice = DeviceRepository.getDeviceById(AppContainer.getInstance().getCacheDbHelper(), printerId);
        List<JobPart> partsToPrint = null;
        if ((jobsToPrint != null) && (jobsToPrint.size() > 0)) {
            partsToPrint = jobsToPrint.get(0).getJobParts();
        }
        // Without a cached device or a job type nothing is configured. Only the page range is
        // hidden.
        if ((selectedLocalDevice == null) || (jobType == null)) {
            if ((selectedLocalDevice == null) && (jobType == null)) {
                Log.e(TAG, "unable to set local printer SLD null and JT null");
            } else if (selectedLocalDevice == null) {
                Log.e(TAG, "unable to set local printer SLD null");
            } else {
                Log.e(TAG, "unable to set local printer JT null");
            }
        } else {
            // For cloud users the options are cleared and the selector re-registers its printer
            // listener before the local device is applied.
            if (AppContainer.getInstance().getUser().isCloudUser()) {
                deviceSelector.clearPrintOptions();
                deviceSelector.registerPrinterListener();
            }
            initDefaultPrintMedia(selectedLocalDevice);
            deviceSelector.setPrinter(selectedLocalDevice, true);
            deviceSelector.setSelectedJobType(jobType.ordinal());
            deviceSelector.setXRXPassThrough(isPassThroughJob());
            if ((jobType == JobType.MULTI_JOB)) {
                deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
                enablePrinterSelection(true);
                setLocalProcessStatus(DeviceSelector.FileStatus.MultiDocNoSupport);
                return;
            } else if ((partsToPrint != null) && (!AppUtils.isSupportedFileType(partsToPrint.get(0).getFileName()))) {

                deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
                enablePrinterSelection(true);
                setLocalProcessStatus(DeviceSelector.FileStatus.FileNotSupported);
                return;
            } else {
                // The status spinner runs and the options stay hidden until the attribute reply
                // arrives. Pass-through jobs skip the query and only hide the device info.
                deviceSelector.showLoadingStatus(true);
                hidePrinterStatus();
                deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
                if (!isPassThroughJob()) {
                    getPrinterAttributes();
                } else {
                    deviceSelector.hideDeviceInfo();
                }
            }
        }
        // Local printers never offer page ranges. This runs on every path that did not return
        // above.
        initPageRangeLayout(PageRangeSupport.PageRangeType.NOTSUPPORTED);
    }

    /**
     * Shows the message for a local processing state under the printer. Any state without a
     * message, such as Hide, hides the text. Printer selection is always re-enabled.
     */
    public void setLocalProcessStatus(final DeviceSelector.FileStatus status) {
        final TextView localPrintProcessingIndication = findViewById(R.id.local_process_indication);
        if (status == DeviceSelector.FileStatus.FileNotSupported) {
            localPrintProcessingIndication.setText(R.string.SDE_SORRY_WE_CANNOT);
            localPrintProcessingIndication.setVisibility(View.VISIBLE);
        } else if (status == DeviceSelector.FileStatus.BusyConvertingFile) {
            localPrintProcessingIndication.setText(R.string.SDE_BUSY_CONVERTING_FILE);
            localPrintProcessingIndication.setVisibility(View.VISIBLE);
        } else if (status == DeviceSelector.FileStatus.BusyDownloadingFile) {
            localPrintProcessingIndication.setText(R.string.SDE_BUSY_DOWNLOADING_FILE);
            localPrintProcessingIndication.setVisibility(View.VISIBLE);
        } else if (status == DeviceSelector.FileStatus.MultiDocNoSupport) {
            localPrintProcessingIndication.setText(R.string.SDE_PRINTING_MULTIPLE_DOCUMENTS);
            localPrintProcessingIndication.setVisibility(View.VISIBLE);
        } else {
            localPrintProcessingIndication.setVisibility(View.GONE);
        }
        enablePrinterSelection(true);
    }

    /**
     * Both lookups report to siteDetailsListener. Until it answers, printing and selection are
     * disabled and the printer cell shows a loading label.
     */
    public void setPublicPrinter(final String printerId, final GetSites getSiteValue) {
        enablePrintButton(false);
        enablePrinterSelection(false);
        setPrinterLoading();
        deviceSelector.getPrintOptionsLayout().setVisibility(View.VISIBLE);
        if (getSiteValue == GetSites.GET_SITE_BY_REMOTE_ID) {
            getPublicSiteByRemoteID(printerId);
        } else {
            getPublicSiteDetails(printerId);
        }
    }

    /**
     * Selects pull print as the printer, built from the user's default id and last type.
     */
    public void setPullPrinter() {
        // Uploaded documents cannot use pull print. The code falls back to loadDefaultDevice,
        // which for a pull-print default opens printer selection.
        if (isUploadedDoc) {
            loadDefaultDevice();
            deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
            // Showing the snackbar can throw IllegalStateException. It is caught and logged so the
            // fallback still completes.
            try {
                SnackbarHelper.showShortFormattedSnackbar(PrintJobActivity.this, R.string.SDE_PLEASE_SELECT_PRINTER1);
            } catch (IllegalStateException ex) {
                Log.e(TAG, "Activity is NULL", ex);
            }
            return;
        }

        final PullPrintDevice printer = new PullPrintDevice();
        printer.setDeviceId(user.getDefaultPrinterId());
        printer.setType(user.getLastPrinterType());
        deviceSelector.setPullPrint(printer);
        enablePrinterSelection(true);
        // With auto print the upload starts at once through the button handler.
        if (printImmediately) {
            btnPrintJob.performClick();
        }
    }

    /**
     * Shows the cached copy of a cloud printer at once while a fresh copy is fetched.
     * onPrinterRetrieved later reapplies the server's version.
     */
    public void setWorkplacePrinter(final String printerId) {
        enablePrintButton(false);
        // Cleared before anything else, so onPrinterRetrieved handles status and page range itself
        // if the cached copy is missing.
        printerStatusRequest = false;
        deviceSelector.clearPrintOptions();
        deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
        Device printer = PrinterCacheManager.getDeviceById2(AppContainer.getInstance().getCacheDbHelper(), printerId);
        final PrinterCacheManager manager = new PrinterCacheManager(application.getRestService(), AppContainer.getInstance().getCacheDbHelper());
        manager.getPrinterById(printerId, printerRetrievedListener);
        if ((printer == null) || (jobType == null)) {
            if ((printer == null) && (jobType == null)) {
                Log.e(TAG, "unable to set workplace printer DEV null and JT null");
            } else if (printer == null) {
                Log.e(TAG, "unable to set workplace printer DEV null");
            } else {
                Log.e(TAG, "unable to set workplace printer JT null");
            }
        } else {
            initDefaultPrintMedia(printer);
            deviceSelector.setPrinter(printer, true);
            deviceSelector.setSelectedJobType(jobType.ordinal());
            deviceSelector.setXRXPassThrough(isPassThroughJob());
            //load printer status.
            getPrinterStatus(printer);
            final boolean isMultiJobSelected = (jobType == JobType.MULTI_JOB);
            // Pass-through and multi jobs hide the device info and skip page ranges. Otherwise
            // page ranges are set up here, and the flag tells onPrinterRetrieved not to redo it.
            if (isPassThroughJob() || isMultiJobSelected) {
                deviceSelector.hideDeviceInfo();
            } else {
                deviceSelector.setMultiJobSelected(false);
                initPageRangeLayout(rangeType);
                printerStatusRequest = true;
            }
        }
    }
    // endregion

    // region Methods
    private boolean allJobsPassThrough(final List<Job> jobs) {
        // Returns true only when every part of every job has the "pass" extension, and also for
        // jobs with no parts. For example, extensions "pass" and "pdf" give false.
        boolean allPassThrough = true;
        for (final Job job : jobs) {
            for (final JobPart jobPart : job.getJobParts()) {
                if (!"pass".equals(jobPart.getFileExtension())) {
                    allPassThrough = false;
                }
            }
        }
        return allPassThrough;
    }

    /**
     * Default pull print is allowed only for a cloud user whose default printer id equals the
     * fixed id below, and only when the document is not already uploaded.
     */
    private boolean allowDefaultPullPrint() {
        if ((this.user != null) && this.user.isCloudUser()
                && (this.user.getDefaultPrinterId() != null) && this.user.getDefaultPrinterId()
                .equalsIgnoreCase("74ceb443-75ae-530d-c240-115d56ae0e8c")) {
            return !this.isUploadedDoc;
        }
        return false;
    }

    /**
     * Non-cancellable dialog asking once to approve conversion. OK stores the approval and
     * continues the conversion. Cancel re-enables printing and selection and shows the mandatory
     * options again.
     */
    private void askConversionPermission(final File targetFile,
                                         final XeroxLocalDeviceInfo deviceInfo,
                                         final XeroxPrintSettings printSettings,
                                         final Job currentJob,
                                         final String mimeType) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(PrintJobActivity.this, R.style.AppTheme_Alert);
        builder.setMessage(getResources().getString(R.string.SDE_DOCUMENT_MAY_PASS));
        builder.setTitle(getResources().getString(R.string.SDE_DOCUMENT_CONVERSION));
        builder.setPositiveButton(getResources().getString(R.string.SDE_OK), (dialog, which) -> {
            saveConversionApproval();
            initiateConversion(targetFile,
                    deviceInfo,
                    printSettings,
                    currentJob,
                    mimeType
            );
        });
        builder.setNegativeButton(getResources().getString(R.string.SDE_CANCEL), (dialog, which) -> {
            enablePrintButton(true);
            hidePrinterStatusSection();
            enablePrinterSelection(true);
            showOnlyMandatoryPrintOptions(deviceSelector);
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Stops a running preview download. Setting isDestroyed makes a late onFileRetrieved return
     * without opening the file. Calling the finish callback clears the preview flags at once.
     */
    private void cancelPreviewDownload() {
        if (isDownloadingForPreview) {
            isDestroyed = true;
            if (jobXprManagerForPreview != null) {
                jobXprManagerForPreview.cancelDownload();
            }
            fileDownloadToPreviewListener.onTaskFinish();
        }
    }

    /**
     * Deletes each recorded file that still exists. Failed deletions are ignored.
     */
    private void clearTempFiles() {
        if ((tempFiles != null) && (!tempFiles.isEmpty())) {
            for (final File tmpFile : tempFiles) {
                if ((tmpFile != null) && (tmpFile.exists())) {
                    tmpFile.delete();
                }
            }
        }
    }

    /**
     * Converts a JPEG or PNG to a PDF sized to the selected media. pdfListener then prints the
     * result.
     */
    private void convertPNGorJPGtoPdf(final File file, final String mimeType) {
        // The original image name is kept, so the printed job is named after it and not after the
        // PDF.
        setFileNameToPrint(file.getName());
        // JPEG gets orientation code 0. Any other type, here PNG, gets 1.
        final int pdfOrientation = !"image/jpeg".equals(mimeType) ? 1 : 0;
        final Media selectedMedia = this.deviceSelector.getSelectedMediaProperties();
        final float[] pageDimensions = new float[2];
        // Media dimensions are divided by 100 for the converter. For example, a width of 21590
        // becomes 215.9.
        pageDimensions[0] = (float) selectedMedia.getWidth() / (float) 100;
        pageDimensions[1] = (float) selectedMedia.getHeight() / (float) 100;
        getPDFFile(file,
                pdfOrientation,
                pageDimensions
        );
        this.setLocalProcessStatus(DeviceSelector.FileStatus.BusyConvertingFile);
    }

    private void deleteBackendJob(final String jobUUID) {
        // Nothing is deleted for a null or empty id.
        if (null == jobUUID || jobUUID.isEmpty()) {
            return;
        }
        final JobManager jobManager = new JobManager(AppContainer.getInstance().getApiClient(), AppContainer.getInstance().getCacheDbHelper());
        jobManager.deleteJob(jobUUID, new DeleteJobCallback() {
            @Override
            public void onCallFailed(CallError error) {
                String.format("Failed to delete JobId: %s -> error: %s", jobUUID, error.getMessage());
            }

            @Override
            public void onJobDeleteSuccess() {
                String.format("Successfully deleted JobId: %s", jobUUID);
            }

            @Override
            public void onTaskFinish() {

            }

            @Override
            public void onTaskStart() {

            }
        });
    }

    /**
     * Finishes a cloud, public-site or upload submission. The message shown depends on mode and
     * printer type, and its snackbar callback returns home when dismissed.
     */
    private void donePrinting() {
        enablePrinterSelection(true);

        // Files handed over for printing from email are deleted once submitted.
        if (getIntent().hasExtra("email_print")) {//Delete the emailed file
            this.file.delete();
        }
        if (printMode == PrintJobMode.UPLOAD) {
            //Jobs are uploaded to the print queue; the documents uploading message is displayed.
            SnackbarHelper.showShortResourceSnackbarWithCallback(this, R.string.SDE_DOCUMENTS_UPLOADING, snackBarCallback);
            AnalyticsManager.trackPullPrintQueue(this, user.isCloudUser(), workflow, path);
        } else {
            // Public sites and cloud devices get a submitted message, with separate wording for
            // multi jobs. Other printer types show no message here, so this path does not return
            // home.
            if ((getCurrentPrinter() != null) && (getCurrentPrinter().getType() == DisplayableDevice.DeviceType.PublicPrintSite)) {
                SnackbarHelper.showShortResourceSnackbarWithCallback(this, R.string.SDE_JOB_SUBMITTED_CAN, snackBarCallback);
            } else {
                if ((getCurrentPrinter() != null) && (getCurrentPrinter().getType() == DisplayableDevice.DeviceType.Device)) {
                    if (jobType == JobType.MULTI_JOB) {
                        SnackbarHelper.showShortResourceSnackbarWithCallback(this, R.string.SDE_PRINT_JOBS_SUBMITTED1, snackBarCallback);
                    } else {
                        SnackbarHelper.showShortResourceSnackbarWithCallback(this, R.string.YOUR_JOB_HAS_BEEN_SUBMITTED, snackBarCallback);
                    }
                }
            }
        }
    }

    private void donePrintingLocal(final boolean success) {
        if (success == true) {
            SnackbarHelper.showShortResourceSnackbarWithCallback(this, R.string.YOUR_JOB_HAS_BEEN_SUBMITTED, snackBarCallback);
        } else {
            SnackbarHelper.showShortResourceSnackbarWithCallback(this, R.string.SDE_FAILED_TO_PRINT, snackBarCallback);
        }
    }

    /**
     * Falls back to looking up the button when it is called before initPrintButton has assigned
     * the field.
     */
    private void enablePrintButton(final boolean enable) {
        if (btnPrintJob != null) {
            btnPrintJob.setEnabled(enable);
        } else {
            findViewById(R.id.btnPrintJob).setEnabled(enable);
        }
    }

    /**
     * The device information row is the control that opens printer selection.
     */
    private void enablePrinterSelection(final boolean enable) {
        findViewById(R.id.device_information).setEnabled(enable);
    }

    /**
     * Builds the cloud conversion request from the current selector options.
     */
    private PrintJobConfig getCloudConversionDetails(final String mimeType,
                                                     final File file) {
        new StringBuilder().append("Conversion mime type : ").append(mimeType);
        final PrintJobConfig config = new PrintJobConfig(file);
        config.setColor(this.deviceSelector.isColorSelected());
        config.setCopies(this.deviceSelector.getNumCopies());
        config.setStaple(this.deviceSelector.isStapled());
        // Sided value 1 maps to two-sided short edge, and any other value to one-sided. getDuplex
        // maps the same value differently for local printing.
        config.setSided(this.deviceSelector.getSided()
                == 1 ? PrintJobConfig.SidedMode.TWO_SIDED_SHORT_EDGE : PrintJobConfig.SidedMode.ONE_SIDED);
        final String defaultMedia = MediaSizeMatcher.getMediaId(PrintAttributes.MediaSize.NA_LETTER);
        // Letter is used when no media is selected. Otherwise the media id is matched from the
        // width and height, truncated to integers.
        config.setMediaSize((this.deviceSelector.getSelectedMediaProperties() == null)
                ?
                defaultMedia
                : MediaSizeMatcher.getMediaIdForDimensions(
                (int) this.deviceSelector.getSelectedMediaProperties().getWidth(),
                (int) this.deviceSelector.getSelectedMediaProperties().getHeight()));
        config.setMimeType(mimeType);
        return config;
    }

    private XeroxPrintSettings.ColorEffectsTypeSettings getColor(
            boolean isColorOn) {
        return isColorOn ? XeroxPrintSettings.ColorEffectsTypeSettings.Color
                : XeroxPrintSettings.ColorEffectsTypeSettings.Monochrome;
    }

    private int getCopies() {
        return deviceSelector.getNumCopies();
    }

    private DisplayableDevice getCurrentPrinter() {
        return deviceSelector.getSelectedPrinter();
    }

    /**
     * Picks the output format for conversion from the printer's supported PDL list, in order: PDF,
     * PCL XL, PCL, then PostScript, which is also the fallback. PCL XL is tested before PCL
     * because "application/vnd.hp-PCL" is also found inside the PCL XL name. For example,
     * "application/vnd.hp-PCLXL,image/urf" gives PCL XL.
     */
    private String getDceMimeType(final String supportedPdl) {
        //validate
        if (supportedPdl.contains("application/pdf")) {
            return "application/pdf";
        } else if (supportedPdl.contains("application/vnd.hp-PCLXL")) {
            return "application/vnd.hp-PCLXL";
        } else if (supportedPdl.contains("application/vnd.hp-PCL")) {
            return "application/vnd.hp-PCL";
        } else if (supportedPdl.contains("application/postscript")) {
            return "application/postscript";
        } else {
            return "application/postscript";
        }
    }

    /**
     * Counter stored in the default preferences that cycles through 1 to 9999. A stored 9999 is
     * returned and 10000 is stored. The next call sees 10000, returns 1 and stores 2.
     */
    private int getDeviceJobId() {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int jobId = pref.getInt("deviceJobId", 1);
        int limit = 10000;
        jobId = (jobId < limit) ? jobId : 1;
        pref.edit().putInt("deviceJobId", jobId + 1).apply();
        return jobId;
    }

    /**
     * 0 means simplex. Any other value prints long-edge duplex.
     */
    private XeroxPrintSettings.DuplexSettings getDuplex(int duplexRequested) {
        return duplexRequested == 0 ? XeroxPrintSettings.DuplexSettings.Off
                : XeroxPrintSettings.DuplexSettings.LongEdgeBinding;
    }

    /**
     * Keeps only the parts whose file name is set and exists on disk. The result may be empty.
     */
    private List<File> getJobFiles(final List<JobPart> jobParts) {
        final List<File> files = new ArrayList<>(jobParts.size());
        for (JobPart part : jobParts) {
            final String fileName = part.getFileName();
            if (fileName != null) {
                final File file = new File(fileName);
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * Locally built jobs carry the JOB_ID placeholder and get a random UUID. Cached jobs keep
     * their own id.
     */
    private String getJobIDForLocal() {
        return (jobsToPrint.get(0).getJobId() == null || jobsToPrint.get(0).getJobId()
                .equalsIgnoreCase(JOB_ID)) ? UUID.randomUUID().toString()
                : jobsToPrint.get(0).getJobId();
    }

    private List<String> getJobPartIds(final List<JobPart> jobParts) {
        final List<String> strings = new ArrayList<>(jobParts.size());
        for (JobPart part : jobParts) {
            strings.add(part.getId());
        }
        return strings;
    }

    /**
     * Case-insensitive match on media id. Returns null when the printer has no media list or
     * nothing matches.
     */
    private Media getMediaSizeForGivenId(DisplayableDevice device, String id) {
        if (device.getMediaList() != null) {
            for (Media media : device.getMediaList()) {
                if ((media != null) && (media.getId() != null)) {
                    if (media.getId().equalsIgnoreCase(id)) {
                        return media;
                    }
                }
            }
        }
        return null;
    }

    private void getPDFFile(
            final File file,
            final int orientationCode,
            final float[] pageDimensions) {
        // The PDF is written into the app's files directory. printToLocalDevice registers files
        // from that directory for deletion.
        final PdfConversionTask task = new PdfConversionTask(
                file, new File(getFilesDir().getPath()), orientationCode, pageDimensions, pdfListener);
        task.executeOnExecutor(new Void[0]);
    }

    /**
     * Job details used in conversion status messages. The print URI is built from the printer
     * address, IPP port and service name.
     */
    private XeroxPrintJobInfo getPrintJobInfo(final Job job, final XeroxLocalDeviceInfo deviceInfo) {
        return new XeroxPrintJobInfo(job.getJobId(), job.getName(), deviceInfo.DeviceName,
                deviceInfo.PrinterAddress, job.get_id(), AppUtils2.buildPrintUri(
                deviceInfo.PrinterAddress, deviceInfo.IppPort, deviceInfo.ServiceName));
    }

    /**
     * Starts the IPP attribute query for the selected local device. The reply goes to
     * onGetDeviceAttributesComplete or onGetDeviceAttributesFailure.
     */
    private void getPrinterAttributes() {
        if ((this.ippManager == null) || (this.selectedLocalDevice == null)) {
            if (this.ippManager == null) Log.e(TAG, "IPP Manager is empty");
            if (this.selectedLocalDevice == null) Log.e(TAG, "No Selected device");
        } else {
            // The secure-connection flag is derived from the service name and port. The class name
            // tag lets onMAMPause cancel the request.
            this.ippManager.getDeviceAttributes(selectedLocalDevice.getDeviceId(),
                    sslUserPreferenceFlag,
                    AppUtils2.isSecureService(selectedLocalDevice.getServiceName(),
                            selectedLocalDevice.getPort()),
                    selectedLocalDevice.getPort(), false, this,
                    this.getClass().getSimpleName()
            );
        }
    }

    /**
     * Status exists only for cloud Device printers. Other types are skipped without any callback.
     */
    private void getPrinterStatus(final DisplayableDevice printer) {
        if ((printer != null) && (printer.getType() == DisplayableDevice.DeviceType.Device)) {
            final PrinterCacheManager manager = new PrinterCacheManager(application.getRestService(), AppContainer.getInstance().getCacheDbHelper());
            manager.getPrinterStatusById(printer.getDeviceId(), printerStatusListener);
        }
    }

    /**
     * Public site options are sent as strings. For example, 2 copies, colour, no staple and sided
     * 1 give "2", "true", "false" and "1".
     */
    private List<PrintOption> getPublicPrintOptions(final Job job) {
        final List<PrintOption> options = new ArrayList<>();
        options.add(new PrintOption(COPIES, String.valueOf(getCopies())));
        options.add(new PrintOption(COLOR, String.valueOf(deviceSelector
                .isColorSelected())));
        options.add(new PrintOption(STAPLE, String.valueOf(deviceSelector
                .isStapled())));
        options.add(new PrintOption(DUPLEX, String.valueOf(deviceSelector.getSided())));
        // Capabilities are tracked only while analytics workflow data is present, and then cleared
        // so they are reported once.
        if (workflow != null) {
            AnalyticsManager.trackCapability(this, job.getJobId(), deviceSelector.getSided(), deviceSelector.isColorSelected(),
                    deviceSelector.isStapled(), false, getCopies(), "N/A");
            path = null;
            workflow = null;
        }
        return options;
    }

    private void getPublicSiteByRemoteID(final String remoteSiteID) {
        SiteService.getInstance(application).getSiteByRemoteId(remoteSiteID, siteDetailsListener);
    }

    private void getPublicSiteDetails(final String siteRemoteId) {
        SiteService.getInstance(application).getSiteDetails(siteRemoteId, String.valueOf(true),
                siteDetailsListener);
    }

    private XeroxPrintSettings.StapleSettings getStaple(boolean isStapled) {
        return isStapled ? XeroxPrintSettings.StapleSettings.Staple : XeroxPrintSettings.StapleSettings.None;
    }

    private void hideMultiPrintOptionsForLocalPrinters(DeviceSelector controlLayout) {
        controlLayout.getPrintOptionsLayout().setVisibility(View.GONE);
        setLocalProcessStatus(DeviceSelector.FileStatus.MultiDocNoSupport);
    }

    /**
     * Shows the status section with a retrieving message and spinner in place of the status icon.
     */
    private void hidePrinterStatus() {
        deviceSelector.setStatusVisible(true);//show status section
        deviceSelector.setPrinterStatus(getString(R.string.SDE_RETRIEVING_STATUS));
        findViewById(R.id.device_status_icon).setVisibility(View.GONE);
        findViewById(R.id.status_updating).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole status section and clears its text.
     */
    private void hidePrinterStatusSection() {
        deviceSelector.setStatusVisible(false);
        deviceSelector.setPrinterStatus("");
        findViewById(R.id.device_status_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.status_updating).setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the starting media size for a printer. A default saved on its cached favourite record
     * is used first, and otherwise a locale default: Letter in the countries listed in
     * isSelectedCountryForLetterAsDefault, A4 elsewhere.
     */
    private void initDefaultPrintMedia(DisplayableDevice currentPrinter) {
        if ((currentPrinter != null) && (deviceSelector != null)) {
            if (currentPrinter instanceof LocalDevice) {
                final LocalDevice favoriteDevice = DeviceRepository.getDeviceById(AppContainer.getInstance().getCacheDbHelper(), ((LocalDevice) currentPrinter).getDeviceId());
                // The device must exist in the cache, because its saved media code is read
                // directly.
                final String mediaCode = favoriteDevice.get_defMediaType();
                if (mediaCode == null) {
                    if (currentPrinter.getMediaList() != null) {
                        deviceSelector.setDefaultPrintMedia(null);
                        deviceSelector.setMediaList(favoriteDevice.getMediaList());
                    }
                    setMediaSizeBasedOnLocale();
                    return;
                }
                // A local media code is turned into a size through the media code table. An
                // unknown code falls back to the locale default.
                final DeviceMediaSize mediaSize = MediaSizeCodes.getDeviceMediaSizeInfo(mediaCode);
                if (mediaSize != null) {
                    final Media media = new Media(mediaSize);
                    enablePrinterSelection(true);
                    deviceSelector.setSelectedMediaSize(media);
                } else {
                    setMediaSizeBasedOnLocale();
                }
            } else if (currentPrinter instanceof Device) {
                final Device favoriteDevice = PrinterCacheManager.getDeviceById2(AppContainer.getInstance().getCacheDbHelper(), currentPrinter.getDeviceId());
                final String mediaCode = favoriteDevice.getDefMediaType();
                if (mediaCode == null) {
                    if (currentPrinter.getMediaList() != null) {
                        deviceSelector.setDefaultPrintMedia(null);
                        deviceSelector.setMediaList(favoriteDevice.getMediaList());
                    }
                    setMediaSizeBasedOnLocalForCloudPrinter(currentPrinter);
                    return;
                }
                // A cloud media code must appear in the printer's own media list. Otherwise the
                // locale default is looked up in that list, and if it is missing too, nothing is
                // set.
                final Media mediaSize = getMediaSizeForGivenId(currentPrinter, mediaCode);
                if (mediaSize != null) {
                    deviceSelector.setSelectedMediaSize(mediaSize);
                } else {
                    setMediaSizeBasedOnLocalForCloudPrinter(currentPrinter);
                }
            }
        }
    }

    private void initDeviceSelector() {
        deviceSelector = findViewById(R.id.device_selector_layout);
        // Restrictions are applied before listeners are attached and before loadDefaultDevice
        // configures the printer.
        deviceSelector.restrictions = restrictions;
        deviceSelector.setDeviceRestrictions();
        deviceSelector.setPrintButtonListener(PrintJobActivity.this);
        deviceSelector.setOnClickListener(PrintJobActivity.this);
        deviceSelector.setOnPrintOptionsErrorListener(PrintJobActivity.this);
        deviceSelector.setOnErrorListener(PrintJobActivity.this);
        deviceSelector.setXRXPassThrough(isPassThroughJob());
        loadDefaultDevice();
        final RelativeLayout deviceLayout = findViewById(
                R.id.device_information);
        // Tapping the printer row opens selection. Without camera support the tap does nothing.
        // With no default printer the intent is reprocessed, which may open selection by itself.
        deviceLayout.setOnClickListener(view -> {
            if (!AppUtils2.checkCameraSupport(PrintJobActivity.this)) {
                return;
            }

            cancelPreviewDownload();

            if (!AppContainer.getInstance().isLocalPrintSupported() && (AppContainer.getInstance().getUser().getLastPrinterType() == DisplayableDevice.DeviceType.Local)) {
                startPrinterSelection(true, true);
            } else {
                if (AppContainer.getInstance()
                        .getUser()
                        .getDefaultPrinterId() == null) {
                    processIntent(getIntent());
                } else {
                    startPrinterSelection(true, true);
                }
            }
        });
        // Multi-job mode is shown only when the last printer is not local, since local printers
        // cannot print several jobs.
        deviceSelector.setMultiJobSelected(
                ((user.getLastPrinterType() != DisplayableDevice.DeviceType.Local) && (jobType == JobType.MULTI_JOB))
        );
    }

    /**
     * Fills the job cell and derives page-range support. Only one job with one part can use page
     * ranges, based on its extension.
     */
    @SuppressLint("DefaultLocale")
    private void initJobPartCell(final List<Job> jobs) {
        if (jobs == null) return;
        if (jobs.isEmpty()) return;
        final Job currentJob = jobs.get(0);
        jobInfo = findViewById(R.id.job_info);
        jobInfo.setDisplayInfo(jobs, jobName);
        jobInfo.setJobPartPreviewListener(this::preview);
        jobInfo.setShowMoreJobPartsListener(() -> {
            final Intent intent = new Intent(this, DocumentsSelectedActivity.class);
            Bundle currentExtras;
            if ((getIntent() == null) || (getIntent().getExtras() == null)) {
                currentExtras = null;
            } else {
                currentExtras = getIntent().getExtras();
            }
            if (currentExtras != null) {
                intent.putExtras(currentExtras);
            }
            startActivity(intent);
        });
        if ((jobs.size() != 1) || (currentJob.getJobPartCount() != 1)) {
            //disable page selection control.
            initPageRangeLayout(PageRangeSupport.PageRangeType.NOTSUPPORTED);
        } else {
            final String extension = AppUtils.getFileExtension(currentJob.getJobParts().get(0).getFileName());
            final int imageResourceId = FileExtensionUtils.getIconResource(extension);
            jobInfo.setIconResource(imageResourceId);
            rangeType = pageRangeSupport(extension);
            initPageRangeLayout(rangeType);
        }
    }

    /**
     * Page ranges are shown only when the user's last printer type is a cloud Device. Multi-page
     * ranges are hidden during auto print, while single-page ranges stay visible.
     */
    private void initPageRangeLayout(final PageRangeSupport.PageRangeType pageRangeType) {
        final DisplayableDevice.DeviceType deviceType = user.getLastPrinterType();
        final PageRangeSelector pageRangeSelectionLayout
                = findViewById(R.id.page_range_layout);
        if (deviceType != DisplayableDevice.DeviceType.Device) {
            pageRangeSelectionLayout.setVisibility(View.GONE);
        } else if (pageRangeType == PageRangeSupport.PageRangeType.MULTIPAGESUPPORTED) {
            deviceSelector.setPageSelectionType(PageRangeSelector.RangeType.MULTI_PAGE);
            pageRangeSelectionLayout.setVisibility(printImmediately ? View.GONE : View.VISIBLE);
            deviceSelector.setPageRangeHint(R.string.SDE_EG_1_2);
        } else if (pageRangeType == PageRangeSupport.PageRangeType.SINGLEPAGESUPPORTED) {
            deviceSelector.setPageSelectionType(PageRangeSelector.RangeType.SINGLE_PAGE);
            pageRangeSelectionLayout.setVisibility(View.VISIBLE);
            deviceSelector.setPageRangeHint(R.string.SDE_EG_12);
        } else if (pageRangeType == PageRangeSupport.PageRangeType.NOTSUPPORTED) {
            pageRangeSelectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Printing and printer selection start disabled until a printer is resolved.
     */
    private void initPrintButton() {
        btnPrintJob = findViewById(R.id.btnPrintJob);
        btnPrintJob.setOnClickListener(PrintJobActivity.this);
        enablePrintButton(false);
        enablePrinterSelection(false);
    }

    /**
     * Sends a file the local printer cannot take to cloud conversion, then prints the converted
     * file locally. It needs stored approval and a cloud user. Otherwise it asks for approval or
     * asks the user to log in.
     */
    private void initiateConversion(final File targetFile,
                                    final XeroxLocalDeviceInfo deviceInfo,
                                    final XeroxPrintSettings printSettings,
                                    final Job currentJob,
                                    final String mimeType) {
        if (isConversionApproved()) {
            Log.i(TAG, "Convert file thru DCE");
            final CloudPrintUser user = AppContainer.getInstance().getUser();
            if (user.isCloudUser()) {
                final ConversionQueue job = new ConversionQueue(this, user.getTokenId(), user.getPrimaryUrl());
                // Each conversion gets a fresh random cloud job id and a counter id from
                // getDeviceJobId.
                currentJob.setJobId(UUID.randomUUID().toString());
                currentJob.set_id(getDeviceJobId());
                trackDce("With_DCE");
                // A system object id is first read from the printer at its device id, and the
                // conversion job is only queued once it is known.
                new SysObjIdTask(sysObjId -> {
                    final ConversionJobInfo conversionJobInfo = new ConversionJobInfo(deviceInfo, printSettings, currentJob, mimeType);
                    // The output format is chosen from the printer's supported PDLs by
                    // getDceMimeType.
                    final String pdl = getDceMimeType(selectedLocalDevice.getSupportedPDLs());
                    // The file from a NEW_JOB or NEW_MULTIPART_JOB intent is preferred when
                    // present. Otherwise the file being printed is converted.
                    final File converShowFile = (file == null) ? targetFile : file;
                    final PrintJobConfig config = getCloudConversionDetails(pdl, converShowFile);
                    config.setSysObjId(sysObjId);
                    job.addJob(config, new ConversionStatusListener() {
                        @Override
                        public void currentStatus(final String message, final ConversionJobInfo jobInfo) {
                            Log.i(TAG, "ConversionStatusListener:  current status: " + message);
                            // Status codes 1113, 1115 and 1116 are posted as message codes to the
                            // print history handler, through updateConversionStatus.
                            updateConversionStatus(jobInfo, 1115);
                        }

                        @Override
                        public void onConversionComplete(final String message,
                                                         final ConversionJobInfo jobInfo, final String jobId) {
                            Log.i(TAG, "ConversionStatusListener:  conversion complete: " + message);
                            final File file = new File(message);
                            Log.i(TAG, "ConversionStatusListener:  creating PFD for converted file... File: " + file);
                            // The message holds the converted file's path, which is submitted with
                            // the settings and device stored in the job info. The server-side
                            // conversion job is then deleted.
                            submitConvertedJob(message,
                                    (XeroxLocalDeviceInfo) jobInfo.getDeviceInfo(),
                                    (XeroxPrintSettings) jobInfo.getPrintSettings(),
                                    (Job) jobInfo.getJob());
                            /* we just need converted file. Delete the backend job*/
                            deleteBackendJob(jobId);
                        }

                        @Override
                        public void onConversionError(final String message, final ConversionJobInfo jobInfo, final String jobId) {
                            Log.i(TAG, "ConversionStatusListener:  Conversion error: " + message);
                            updateConversionStatus(jobInfo, 1116);
                            /* we just need converted file. Delete the backend job*/
                            deleteBackendJob(jobId);
                        }

                        @Override
                        public void onJobAdded(final ConversionJobInfo jobInfo) {
                            updateConversionStatus(jobInfo, 1113);
                        }
                    }, conversionJobInfo);
                }).executeOnExecutor(selectedLocalDevice.getDeviceId());
                // The success snackbar is shown as soon as the conversion is scheduled, not when
                // the converted file prints, so the screen returns home while conversion
                // continues.
                donePrintingLocal(true);
            } else {
                SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_PLEASE_LOG_PRINT);
                hidePrinterStatusSection();
                enablePrinterSelection(true);
                showOnlyMandatoryPrintOptions(deviceSelector);
            }
        } else {
            Log.i(TAG, "Permission required to convert file thru DCE");
            askConversionPermission(targetFile,
                    deviceInfo,
                    printSettings,
                    currentJob,
                    mimeType
            );
        }
    }

    /**
     * Starts a local print by locking the UI and storing the file. The IPP query then lets
     * onGetDeviceAttributesComplete print it once the selected printer answers.
     */
    private void initiatePrintLocalFile(final File file) {
        enablePrintButton(false);
        deviceSelector.showLoading();
        hidePrinterStatus();
        setViewStateOnJobSubmission(false);
        setFileToPrint(file);
        getPrinterAttributes();
    }

    private boolean isConversionApproved() {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        return pref.getBoolean(CONVERSION_CHECKED, false);
    }

    private boolean isPassThroughJob() {
        return "pass".equals(mimeTypeExt);
    }

    /**
     * Letter is the default media for these country codes. All others default to A4.
     */
    private boolean isSelectedCountryForLetterAsDefault() {
        final String country = this.getResources().getConfiguration().locale.getCountry();
        return (country.equalsIgnoreCase("US")
                || country.equalsIgnoreCase("CA")
                || country.equalsIgnoreCase("MX")
                || country.equalsIgnoreCase("CL")
                || country.equalsIgnoreCase("PH"));
    }

    /**
     * The approval is stored once, so later conversions do not ask again.
     */
    private void saveConversionApproval() {
        //save the permission. Request permission only once.
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(CONVERSION_CHECKED, true);
        editor.apply();
    }

    /**
     * Restores the user's last printer by type. When QR printing is required and default pull
     * print is not allowed, the selector starts empty in QR mode.
     */
    private void loadDefaultDevice() {
        if (qrRequiredToPrint && !allowDefaultPullPrint()) {
            deviceSelector.resetDeviceSelection(true);
        } else {
            final DisplayableDevice.DeviceType deviceType = user.getLastPrinterType();
            if (user.getDefaultPrinterId() == null) {
                deviceSelector.resetDeviceSelection(qrRequiredToPrint);
                showPrintButtonAsPrint();
            } else {
                if (deviceType == DisplayableDevice.DeviceType.Device) {
                    setWorkplacePrinter(user.getDefaultPrinterId());
                    showPrintButtonAsPrint();
                } else if (deviceType == DisplayableDevice.DeviceType.PublicPrintSite) {
                    setPublicPrinter(user.getDefaultPrinterId(), GetSites.GET_SITE_BY_ID);
                    showPrintButtonAsPrint();
                } else if (deviceType == DisplayableDevice.DeviceType.Local) {
                    setLocalPrinter(user.getDefaultPrinterId());
                    showPrintButtonAsPrint();
                } else if (deviceType == DisplayableDevice.DeviceType.PullPrint) {
                    // Uploaded documents cannot use pull print, so selection is opened instead.
                    if (isUploadedDoc) {
                        startPrinterSelection(false);
                    } else {
                        setPullPrinter();
                        showPrintButtonAsUpload();
                    }
                } else {
                    deviceSelector.resetDeviceSelection(qrRequiredToPrint);
                    showPrintButtonAsPrint();
                }
            }
        }
    }

    /**
     * Looks up page-range support for an extension in the stored MIME type table. It returns
     * NOTSUPPORTED when the user has no supported types stored or the extension is absent.
     */
    private PageRangeSupport.PageRangeType pageRangeSupport(String extn) {
        PageRangeSupport.PageRangeType pageRangeType = PageRangeSupport.PageRangeType.NOTSUPPORTED;
        MimeTypeInfo mimeTypeDBInfo = null;
        MimeTypeStorage pageRangeStorage = new MimeTypeStorage(this.application);
        if (AppContainer.getInstance().getUser().hasSupportedMimeTypes()) {
            mimeTypeDBInfo = pageRangeStorage
                    .retrieveMimeTypeInformation();
        }

        if (mimeTypeDBInfo != null) {
            final PageRangeSupport pagerange = (PageRangeSupport) mimeTypeDBInfo.getPageRangeSupportMap().get(extn);
            if (pagerange != null) {
                pageRangeType = pagerange.getPageRangeType();
            }
        }
        return pageRangeType;
    }

    /**
     * Opens the first part of the first job. Local files open in an app directly. Server jobs are
     * downloaded first when a local app can open them, or shown in the server preview when
     * enabled.
     */
    private void preview() {
        final JobPart jobPart = jobsToPrint.get(0).getJobParts().get(0);
        final String on = jobPart.getFileName();
        if (on == null) {
            return;
        }
        final String partId = jobPart.getId();

        final String ext = jobPart.getFileExtension();
        // Upload modes hold the file locally. Only SIMPLY_PRINT jobs live on the server and need a
        // download.
        final boolean useLocalApplication = this.printMode != PrintJobMode.SIMPLY_PRINT;
        final String mimeType = (useLocalApplication)
                ? AppUtils.getMimeType(ext)
                : AppUtils.getMimeType(this, ext);

        //on - file name.
        final boolean canOpenLocalDocument =
                AppUtils.canOpenDocument(this, on, mimeType);

        final boolean canDownloadFile = AppUtils.canDownloadFile();

        final boolean previewEnabled = user.isPreviewEnabled() &&
                AppUtils.isPreviewSupported(PrintJobActivity.this, ext);

        if (canOpenLocalDocument) {
            if (useLocalApplication) {
                AppUtils.openFile(PrintJobActivity.this, new File(on), mimeType);
            } else {
                //preview.
                if (canDownloadFile) {
                    SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_DOWNLOADING));
                    // A download already running is not restarted. isDestroyed is cleared so the
                    // finished download opens the file.
                    if ((jobXprManagerForPreview == null)
                            || (jobXprManagerForPreview.isDownloadCancelled())) {
                        isDestroyed = false;
                        this.jobXprManagerForPreview = new JobManager(application.getRestService(), AppContainer.getInstance().getCacheDbHelper());
                        this.jobXprManagerForPreview.downloadJobPart(partId, on, fileDownloadToPreviewListener);

                    }
                } else {
                    SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_FILE_CANNOT_BE1);
                }
            }
        } else {
            // Server preview is used only for server jobs whose extension supports preview while
            // the user has preview enabled.
            if (!useLocalApplication && previewEnabled) {
                AppLauncher.openPreview(this, partId);
            } else {
                SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_NO_APPLICATIONS_FOUND);
            }
        }
    }

    /**
     * Sends a file to the selected local printer over IPP. When the printer cannot take the file
     * type, the file is converted to PDF on the device or through cloud conversion. The print
     * settings come from the selector's current options.
     */
    private void printToLocalDevice(final String fileName, final File file) {
        // check whether the file type is a supported pdl
        String ext = AppUtils.getFileExtension(file.getName());
        String mimeType = AppUtils.getMimeType(ext);
        if (selectedLocalDevice != null) {
            String supportedPDLs = selectedLocalDevice.getSupportedPDLs();
            Log.i(TAG, "Local Printer supported PDLs: " + ((supportedPDLs != null) ? (supportedPDLs.isEmpty() ? "Empty" : supportedPDLs) : "NULL"));
        }

        // The printer does not list this MIME type. Users who are not cloud users can only print
        // JPEG or PNG, converted to PDF, when the printer takes PDF. Cloud users continue to the
        // conversion checks below.
        if ((mimeType == null) || !selectedLocalDevice.getSupportedPDLs().contains(mimeType)) {

            if (!AppContainer.getInstance().getUser().isCloudUser()) {
                //convert PNG or JPEG into PDF and print
                if ((selectedLocalDevice.getSupportedPDLs().contains("application/pdf"))
                        && (("image/jpeg".equals(mimeType) || "image/png".equals(mimeType)))) {
                    convertPNGorJPGtoPdf(file, mimeType);
                    return;
                } else {
                    Log.e(TAG, String.format(
                            "file type IS NOT supported by printer and user is not logged in | ext: %s, Mime: %s",
                            ext, mimeType));
                    SnackbarHelper.showLongResourceSnackbar(this,
                            R.string.SDE_PLEASE_LOG_PRINT);
                    hidePrinterStatusSection();
                    enablePrinterSelection(true);
                    showOnlyMandatoryPrintOptions(deviceSelector);
                    return;
                }
            }
        } else {
            Log.e(TAG, String.format(
                    "file type IS supported by printer | ext: %s, Mime: %s", ext,
                    mimeType));
        }
        // An unknown MIME type is replaced by the best PDL the printer supports.
        if ((mimeType == null) || (mimeType.length() == 0)) {
            mimeType = getDceMimeType(selectedLocalDevice.getSupportedPDLs());
        }

        // Files in the app's files directory, such as PDFs converted on the device, are deleted
        // when the activity is destroyed.
        if (file.getParent().equals(getFilesDir().getPath())) {
            tempFiles.add(file);
        }
        // The printer address is the selected device's id, and the IPP port and service name come
        // from the attribute reply stored on the local device.
        final XeroxLocalDeviceInfo deviceInfo = new XeroxLocalDeviceInfo();
        deviceInfo.PrinterAddress = deviceSelector.getSelectedPrinter().getDeviceId();
        deviceInfo.DeviceName = deviceSelector.getSelectedPrinter().getDeviceName();
        deviceInfo.ModelNumber = deviceSelector.getSelectedPrinter().getModelName();
        deviceInfo.SupportedPDLs = selectedLocalDevice.getSupportedPDLs();
        deviceInfo.IppPort = selectedLocalDevice.getPort();
        deviceInfo.ServiceName = selectedLocalDevice.getServiceName();

        // The user id sent with the job is the signed-in email, or the device model when none is
        // set.
        final XeroxPrintSettings printSettings = setupXeroxPrintSettings(deviceSelector.getNumCopies(),
                deviceSelector.isColorSelected(),
                deviceSelector.isStapled(),
                deviceSelector.getSided(),
                deviceSelector.getSelectedMediaProperties(),
                deviceSelector.getPassCode(),
                fileName,
                (TextUtils.isEmpty(AuthSettings.getAuthenticationEmail(this)) ? Build.MODEL
                        : AuthSettings.getAuthenticationEmail(this)),
                getJobIDForLocal()
        );
        // When the printer takes PDF, JPEG and PNG are converted on the device and PDF goes
        // straight through. Other convertible types go to cloud conversion, and TIFF is converted
        // unless the printer lists TIFF.
        final Job currentJob = jobsToPrint.get(0);

        //checking for PDF first and if it is not PDF, convert files to PDF
        if (selectedLocalDevice.getSupportedPDLs().contains("application/pdf")) {

            //image types JPG and PNG - quickly handle them locally
            if ("image/jpeg".equals(mimeType) || "image/png".equals(mimeType)) {
                //handle the conversion locally and exit the process with PDF file.
                Log.i(TAG, "Convert file to PDF locally");
                // Conversion ends here. pdfListener prints the PDF through a fresh attribute
                // query.
                convertPNGorJPGtoPdf(file, mimeType);
                return;
                //PDF file or File outcome from conversion is a PDF file. Hence, PDF file should be sent to printer.
            } else if ("application/pdf".equals(mimeType)) {
                // PDF is sent unchanged and recorded as printed without conversion.
                trackDce("With_out_DCE");
            } else if ("image/tiff".equals(mimeType)) {
                if (!selectedLocalDevice.getSupportedPDLs().contains("image/tiff")) {
                    Log.i(TAG, "Convert Tiff file");
                    initiateConversion(file,
                            deviceInfo,
                            printSettings,
                            currentJob,
                            mimeType
                    );
                    return;
                } else {
                    Log.e(TAG, "Printer doesn't support Tiff file");
                    trackDce("With_out_DCE");
                }
            } else {
                //Other supported files are sent to DCE for conversion.
                if (!AppUtils.isConvertible(this, file.getName())) {
                    // Unconvertible files stop here with a message, leaving the screen ready for
                    // another document.
                    SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_UNSUPPORTED_FILE_TYPE);
                    //return to allow selecting other documents.
                    return;
                } else if (ext.contains("pdf") || ext.contains("pcl5") ||
                        ext.contains("pcl6") || ext.contains("ps")) {
                    //PDF, PCL and PS files are not converted here
                    return;
                } else {
                    initiateConversion(file,
                            deviceInfo,
                            printSettings,
                            currentJob,
                            mimeType
                    );
                    return;
                }
            }
        } else if (ext.contains("pcl5") || ext.contains("pcl6") ||
                ext.contains("ps")) {
            //PCLs and PS files will stay without conversion even when printer doesn't support it.
        } else {
            //At this point, printer doesn't support PDF and file is not PCL and PS.
            if (AppUtils.isConvertible(this, file.getName())) {
                // The printer lacks PDF and the file is not PCL or PostScript. Convertible files
                // go to cloud conversion, and others are refused.
                initiateConversion(file,
                        deviceInfo,
                        printSettings,
                        currentJob,
                        mimeType
                );
                return;
            } else {
                SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_UNSUPPORTED_FILE_TYPE);
                return;
            }
        }
        deviceSelector.showPrintOptions();
        // Capabilities are tracked once per workflow, with a placeholder when no media is
        // selected.
        if (workflow != null) {
            final String mediaSizeDefaultID = (deviceSelector.getSelectedMediaProperties() != null) ? deviceSelector.getSelectedMediaProperties().getId() : "Media not available";
            AnalyticsManager.trackCapability(this, currentJob.getJobId(), deviceSelector.getSided(), deviceSelector.isColorSelected(), deviceSelector.isStapled(),
                    deviceSelector.getPassCode() != null, getCopies(), mediaSizeDefaultID);
            path = null;
            workflow = null;
        }

        // The file is opened read-only and submitted with this activity as queue listener.
        // onPrintJobAddedToQueueSuccess then sends it over IPP.
        try {
            final ParcelFileDescriptor fileDesc = ParcelFileDescriptor
                    .open(file, ParcelFileDescriptor.MODE_READ_ONLY);

            if ((printingManager != null) && (fileDesc != null)) {
                final XeroxPrintJobInfo jobInfo = printingManager
                        .SubmitPrintJob(deviceInfo, fileDesc, currentJob.getName(),
                                currentJob.getName(), mimeType, (TextUtils
                                        .isEmpty(AuthSettings.getAuthenticationEmail(this)) ? Build.MODEL
                                        : AuthSettings.getAuthenticationEmail(this)), printSettings,
                                sslUserPreferenceFlag, this, false);

                // The extension for analytics is the text after the last dot. For example,
                // "report.pdf" gives "pdf", and a name with no dot gives the whole name.
                AnalyticsManager.trackPrintJob(this,
                        selectedLocalDevice.getModelName(),
                        AnalyticsManager.direct,
                        user.isCloudUser(),
                        currentJob.getName().substring(currentJob.getName().lastIndexOf(".") + 1), workflow, path);

                new StringBuilder().append("Job id LOCAL : ").append(jobInfo.JobId);
                // The local job history (printed_jobs) lists the job and follows its state.
                PrintedJobStore.add(jobInfo, deviceInfo.DeviceName, PrintingManager.JOB_INFO_STATE_PENDING);
                // The job is recorded in the local history as pending, and then removed by its id
                // with quotes stripped. For example, "\"42\"" becomes "42".
                new JobRemover(this)
                        .removeJob(jobInfo.JobId.replaceAll("\"", ""));
            }

        } catch (InvalidParameterException | FileNotFoundException e) {
            // An unreadable file or rejected parameters show the failure snackbar, which also
            // returns home.
            Log.e(TAG, "printToLocalDevice: ", e);
            donePrintingLocal(false);
        }
    }

    /**
     * Prints jobs that already exist on the server. Public sites get each part uploaded by id.
     * Local printers download the first part and print it. Cloud devices get one print request per
     * job with all its part ids.
     */
    private void rePrint(final DisplayableDevice printer) {
        if (printer.getType() == DisplayableDevice.DeviceType.PublicPrintSite) {
            for (final Job job : jobsToPrint) {
                for (JobPart part : job.getJobParts()) {
                    application.uploadDocument(job.getJobId(),
                            part.getFileName(),
                            part.getId(),
                            getPublicPrintOptions(job),
                            printer.getDeviceId(), null, false, "");
                    AnalyticsManager.trackPrintJob(this,
                            printer.getModelName(),
                            AnalyticsManager.publicType,
                            user.isCloudUser(),
                            job.getName().substring(job.getName().lastIndexOf(".") + 1), workflow, path);
                }
            }
            donePrinting();
        } else if (printer.getType() == DisplayableDevice.DeviceType.Local) {
            // Local printers cannot print multiple jobs.
            if (jobType == JobType.MULTI_JOB) {
                SnackbarHelper.showLongResourceSnackbar(PrintJobActivity.this, R.string.SDE_PRINTING_MULTIPLE_DOCUMENTS);
                enablePrinterSelection(true);
                return;
            }

            // When downloads are not possible, analytics data is cleared and nothing is printed.
            if (AppUtils.canDownloadFile() == false) {
                SnackbarHelper.showLongResourceSnackbar(PrintJobActivity.this, R.string.SDE_FILE_CANNOT_BE1);
                if (workflow != null) {
                    workflow = path = null;
                }
                return;
            } else {
                final Job currentJob = jobsToPrint.get(0);
                SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_DOWNLOADING));
                isDestroyed = false;
                new JobManager(AppContainer.getInstance().getApiClient(), AppContainer.getInstance().getCacheDbHelper()).downloadJobPart(
                        currentJob.getJobParts().get(0).getId(),
                        currentJob.getJobParts().get(0).getFileName(),
                        fileDownloadToPrintListener);
                // The flag lets fileDownloadToPrintListener accept the download. It is set after
                // the request starts, but before any callback on this thread can run.
                downloadFileTo = DownloadTo.DOWNLOAD_TO_PRINT;
                setLocalProcessStatus(DeviceSelector.FileStatus.BusyDownloadingFile);
            }
        } else {
            // print job.
            for (final Job job : jobsToPrint) {
                application.submitPrintJob(job.getJobId(),
                        getJobPartIds(job.getJobParts()),
                        printer,
                        getCopies(),
                        deviceSelector.getPageSelection(),
                        deviceSelector.isColorSelected(),
                        deviceSelector.isStapled(),
                        deviceSelector.getSided(),
                        deviceSelector.getSelectedMediaId(),
                        deviceSelector.getPassCode()
                );
            }
            donePrinting();
        }
        // Every branch that does not return reaches this point, so public-site and local jobs are
        // also tracked here with the workplace label.
        for (final Job job : jobsToPrint) {
            AnalyticsManager.trackPrintJob(this,
                    printer.getModelName(),
                    AnalyticsManager.workplace,
                    user.isCloudUser(),
                    job.getName().substring(job.getName().lastIndexOf(".") + 1), workflow, path);
            AnalyticsManager.trackCapability(this, job.getJobId(), deviceSelector.getSided(), deviceSelector.isColorSelected(), deviceSelector.isStapled(),
                    deviceSelector.getPassCode() != null, getCopies(), deviceSelector.getSelectedMediaId());
        }

        if (workflow != null) {
            workflow = path = null;
        }
    }

    /**
     * Deletes from the job every part whose id is not in the list. For example, parts a, b and c
     * with ids [b] lose a and c. Parts are collected first so the part list is not changed while
     * it is being iterated.
     */
    private void removeUnselectedJobParts(Job job, List<String> ids) {
        List<JobPart> jobsToDelete = new ArrayList<>();
        if (job != null && job.getJobPartCount() > 0) {
            for (JobPart jobPart : job.getJobParts()) {
                if (!ids.contains(jobPart.getId())) {
                    jobsToDelete.add(jobPart);
                }
            }
        }
        if (!jobsToDelete.isEmpty()) {
            for (JobPart jobPart : jobsToDelete) {
                job.deleteJobPart(jobPart);
            }
        }
    }

    /**
     * Finishes with RESULT_OK and opens the home screen on top of the existing stack.
     */
    private void returnToHomeScreen(boolean printSubmitted) {
        setResult(Activity.RESULT_OK);
        finish();
        startHomeActivity(printSubmitted);
    }

    /**
     * Saves the selected media size as the printer's default, so initDefaultPrintMedia selects it
     * next time. Cloud devices are updated on a background task, and local devices synchronously.
     */
    private void saveSelectedMediaTypeForPrinter(DisplayableDevice printer) {
        if ((deviceSelector != null) && (printer != null) && (deviceSelector.getSelectedMediaProperties() != null)) {
            final String selectedMediaTypeId = deviceSelector.getSelectedMediaProperties().getId();
            if (selectedMediaTypeId == null) {
                return;
            }
            if (printer instanceof Device) {
                final Device selectedDevice = (Device) printer;
                // The cached cloud record is updated and written back to the favourites cache. Any
                // error is logged and the task returns false.
                updateFavoriteCoroutine = new AsyncTaskBase() {
                    @Override
                    protected Object doRun(Object... params) {
                        try {
                            Device favoriteDevice = PrinterCacheManager.getDeviceById2(AppContainer.getInstance().getCacheDbHelper(), selectedDevice.getDeviceId());
                            favoriteDevice.setDefMediaType(selectedMediaTypeId);
                            final PrinterCacheManager manager = new PrinterCacheManager(
                                    application.getRestService(), AppContainer.getInstance().getCacheDbHelper()
                            );
                            manager.updateFavoritesCache(favoriteDevice, true);
                            return true;

                        } catch (Exception ex) {
                            Log.e(TAG, "saveSelectedMediaTypeForPrinter:", ex);
                            return false;
                        }
                    }

                    @Override
                    protected void onFinish(Object result) {
                        super.onFinish(result);
                    }
                };
                updateFavoriteCoroutine.executeOnExecutor();

            } else if (printer instanceof LocalDevice) {
                try {
                    final LocalDevice selectedDevice = (LocalDevice) printer;
                    final LocalDevice favoriteDevice = DeviceRepository.getDeviceById(AppContainer.getInstance().getCacheDbHelper(), selectedDevice.getDeviceId());
                    favoriteDevice.set_defMediaType(selectedMediaTypeId);
                    final DeviceRepository repo = new DeviceRepository(AppContainer.getInstance().getCacheDbHelper());
                    repo.saveDevice(favoriteDevice);
                } catch (Exception ex) {
                    Log.e(TAG, "ERROR - saveSelectedMediaTypeForPrinter LocalDevice : " + ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Picks Letter or A4 by locale, but only when the cloud printer's media list contains it.
     */
    private void setMediaSizeBasedOnLocalForCloudPrinter(DisplayableDevice currentPrinter) {
        String mediaSize = isSelectedCountryForLetterAsDefault() ?
                MediaSizeMatcher.getMediaId(PrintAttributes.MediaSize.NA_LETTER) :
                MediaSizeMatcher.getMediaId(PrintAttributes.MediaSize.ISO_A4);
        final Media size = getMediaSizeForGivenId(currentPrinter, mediaSize);
        if (size != null) {
            deviceSelector.setSelectedMediaSize(size);
        }
    }

    /**
     * Picks Letter or A4 by locale from the media code table for local printers.
     */
    private void setMediaSizeBasedOnLocale() {
        final DeviceMediaSize isoMediaSize;
        if (isSelectedCountryForLetterAsDefault()) {
            isoMediaSize = MediaSizeCodes.getDeviceMediaSizeInfo(MediaSizeCodes.MEDIA_SIZE_NA_LETTER.mediaName);
        } else {
            isoMediaSize = MediaSizeCodes.getDeviceMediaSizeInfo(MediaSizeCodes.MEDIA_SIZE_ISO_A4.mediaName);
        }
        if (isoMediaSize != null) {
            final Media media = new Media(isoMediaSize);
            enablePrinterSelection(true);
            deviceSelector.setSelectedMediaSize(media);
        }
    }

    /**
     * Clears the printer cell to a loading label and hides page ranges while a public site loads.
     */
    private void setPrinterLoading() {
        ((ImageView) findViewById(R.id.device_icon)).setImageResource(android.R.color.transparent);
        deviceSelector.setText(((TextView) findViewById(R.id.printer_text_1)), getString(R.string.SDE_LOADING));
        deviceSelector.setText(((TextView) findViewById(R.id.printer_text_2)), null);
        deviceSelector.setText(((TextView) findViewById(R.id.printer_text_3)), null);
        initPageRangeLayout(PageRangeSupport.PageRangeType.NOTSUPPORTED);
    }

    /**
     * true re-enables the job cell, print button and printer cell, and marks no local job as
     * waiting. false locks them while a local job waits.
     */
    private void setViewStateOnJobSubmission(final boolean state) {
        // turn ON to allow printing
        jobInfo.setJobCellState(state);
        enablePrintButton(state);
        deviceSelector.setPrinterCellState(state);
        setLocalPrintJobInitiated(!state);
    }

    /**
     * Builds the local job settings. Colour, staple and duplex come from the arguments, and
     * orientation, media type, quality and collation are fixed. mediaProperties must not be null.
     */
    private XeroxPrintSettings setupXeroxPrintSettings(int copies,
                                                       boolean isColorOn,
                                                       boolean isStapled,
                                                       int sided, Media mediaProperties,
                                                       String passcode, String documentName, String userId,
                                                       String jobId) {

        final XeroxPrintSettings printerSettings = new XeroxPrintSettings();
        // Media dimensions are rounded to whole numbers as text. For example, 215.9 by 279.4
        // becomes "216" and "279".
        printerSettings.setColorEffectsType(getColor(isColorOn))
                .setCopies(String.valueOf(copies))
                .setStaples(getStaple(isStapled))
                .setDuplex(getDuplex(sided))
                .setOrientation(XeroxPrintSettings.OrientationSettings.Portrait)
                .setMediaType(XeroxPrintSettings.MediaTypeSettings.SystemDefault)
                .setPrintQualityMode(XeroxPrintSettings.PrintQualityLevelSettings.Automatic)
                .setCollate(XeroxPrintSettings.CollateSettings.Collate)
                .setMediaSize((("" + Math.round(mediaProperties.getWidth()))), ("" + Math.round(mediaProperties.getHeight())))
                .setEmbedId(jobId) //JobId
                .setDocumentName(documentName) // Document Name
                .setUserId(userId) // User Id
                .setSecurePrintPasscode(passcode);//passcode

        return printerSettings;
    }

    /**
     * Decides how much of the options panel to show after a printer is ready, and triggers auto
     * print when it can. Secure print or accounting requirements keep the panel visible unless the
     * printer can already print. Pull print printers are left untouched outside auto print and
     * multi jobs.
     */
    private void showOnlyMandatoryPrintOptions(DeviceSelector controlLayout) {
        final boolean securePrintRequired = controlLayout.updateSecurePrintRequired();
        final boolean mediaRequired = controlLayout.updateAccountingRequired();
        if (securePrintRequired || mediaRequired) {

            // Auto print clicks the button only when the requirements are already met. Otherwise
            // the panel stays visible so the user can fill them in. Pass-through jobs show it only
            // when checkRequiredOptions returns true.
            if (printImmediately) {
                //post button status change to disable.
                enablePrintButton(false);
                controlLayout.checkRequiredOptions();
                if (controlLayout.canPrint(controlLayout.getSelectedPrinter())) {
                    controlLayout.getPrintOptionsLayout().setVisibility(View.GONE);
                    btnPrintJob.performClick();
                } else {
                    if (isPassThroughJob()) {
                        if (controlLayout.checkRequiredOptions()) {
                            controlLayout.getPrintOptionsLayout().setVisibility(View.VISIBLE);
                        } else {
                            controlLayout.getPrintOptionsLayout().setVisibility(View.GONE);
                        }
                    } else {
                        controlLayout.getPrintOptionsLayout().setVisibility(View.VISIBLE);
                    }
                }
            } else if (jobType == JobType.MULTI_JOB) {
                // Multi jobs always show the panel when secure print or accounting is required.
                controlLayout.checkRequiredOptions();
                controlLayout.getPrintOptionsLayout().setVisibility(View.VISIBLE);
            } else {
                if (!(controlLayout.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.PullPrint)) {
                    controlLayout.showDevice(controlLayout.getSelectedPrinter());
                    controlLayout.onDeviceChanged(controlLayout.getSelectedPrinter());
                    if (isPassThroughJob()) {
                        if (controlLayout.checkRequiredOptions()) {
                            controlLayout.getPrintOptionsLayout().setVisibility(View.VISIBLE);
                        } else {
                            controlLayout.getPrintOptionsLayout().setVisibility(View.GONE);
                        }
                    } else {
                        controlLayout.getPrintOptionsLayout().setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // With nothing required, auto print hides the panel and clicks at once, and multi jobs
            // keep the panel hidden.
            if (printImmediately) {
                controlLayout.getPrintOptionsLayout().setVisibility(View.GONE);
                controlLayout.checkRequiredOptions();
                btnPrintJob.performClick();
            } else if (jobType == JobType.MULTI_JOB) {
                controlLayout.getPrintOptionsLayout().setVisibility(View.GONE);
                controlLayout.checkRequiredOptions();
            } else {
                if (!(controlLayout.getSelectedPrinter().getType() == DisplayableDevice.DeviceType.PullPrint)) {
                    controlLayout.showDevice(controlLayout.getSelectedPrinter());
                    controlLayout.onDeviceChanged(controlLayout.getSelectedPrinter());
                    if (isPassThroughJob()) {
                        if (controlLayout.checkRequiredOptions()) {
                            controlLayout.getPrintOptionsLayout().setVisibility(View.VISIBLE);
                        } else {
                            controlLayout.getPrintOptionsLayout().setVisibility(View.GONE);
                        }
                    } else {
                        controlLayout.getPrintOptionsLayout().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void showPrintButtonAsPrint() {
        btnPrintJob.setText(R.string.SDE_PRINT);
    }

    private void showPrintButtonAsUpload() {
        btnPrintJob.setText(R.string.SDE_UPLOAD);
    }

    /**
     * CLEAR_TOP removes screens above an existing home activity. The extra tells it whether a
     * print was submitted.
     */
    private void startHomeActivity(boolean isPrintSubmitted) {
        final Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("printsubmitted", isPrintSubmitted);
        startActivity(intent);
    }

    /**
     * Opens selection without retaining the current printer and without preference-edit mode.
     */
    private void startPrinterSelection(boolean retainProfile) {
        startPrinterSelection(false, false);
    }

    /**
     * Opens the QR scanner or the device search screen for request 138. The result is handled in
     * onMAMActivityResult.
     */
    private void startPrinterSelection(boolean retainProfile, boolean isPrefEdit) {
        Intent intent;
        // Re-reads the user and the QR flag before deciding, since either may have changed.
        if (qrRequiredToPrint = (user = AppContainer.getInstance().getUser()).isQRRequiredToPrint()) {
            // In QR mode, the scanner opens when editing preferences or when default pull print is
            // not allowed. Otherwise no screen opens.
            if (isPrefEdit || !allowDefaultPullPrint()) {
                if (AppUtils2.checkCameraSupport(this)) {
                    // Check permissions for CAMERA
                    if (PermissionHelper.isPermissionDenied(this, Manifest.permission.CAMERA)) {
                        // Request code 6 brings the answer to onRequestPermissionsResult, which
                        // restarts selection.
                        PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 6);
                        return;
                    } else {
                        intent = new Intent(this, RequiredQrCodeActivity.class);
                        intent.putExtra("qr_code_type_arg", 1237);
                        intent.putExtra("RetainPrinter", false);
                        //directly open camera
                    }
                } else {
                    return;
                }
            } else {
                //pull print allowed as default
                return;
            }
        } else {
            intent = new Intent(this, SearchDevicesActivity.class);
        }
        if (intent == null) return;
        // Retaining keeps the current printer if selection is cancelled. Otherwise the current
        // intent's extras are forwarded, and SINGLE_TOP reuses an existing instance.
        if (retainProfile) {
            intent.putExtra("RetainPrinter", true);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtras(getIntent());
        }
        intent.putExtra("select_device_mode", true);
        intent.putExtra(PrintJobActivity.UPLOADED_JOB, this.isUploadedDoc);
        startActivityForResult(intent, 138);
    }

    /**
     * Prints the file that cloud conversion produced. It runs from the conversion-complete
     * callback with the settings and job captured when conversion started.
     */
    private void submitConvertedJob(final String filePath,
                                    final XeroxLocalDeviceInfo deviceInfo,
                                    final XeroxPrintSettings printSettings,
                                    final Job currentJob) {
        try {

            final File targetFile = new File(filePath);
            final ParcelFileDescriptor fileDesc = ParcelFileDescriptor
                    .open(targetFile, ParcelFileDescriptor.MODE_READ_ONLY);

            String ext = AppUtils.getFileExtension(targetFile.getName());
            String mimeType = AppUtils.getMimeType(ext);
            if ((mimeType == null) || (mimeType.length() == 0)) {
                mimeType = getDceMimeType(deviceInfo.SupportedPDLs);
            }
            if ((printingManager != null) && (fileDesc != null)) {
                // The cloud job id and a new counter id are attached to the settings before
                // submission.
                printSettings.setCloudJobId(currentJob.getJobId());
                printSettings.setCloudDeviceId(getDeviceJobId());
                final XeroxPrintJobInfo jobInfo = printingManager
                        .SubmitPrintJob(deviceInfo, fileDesc, currentJob.getName(),
                                currentJob.getName(),
                                mimeType,
                                (TextUtils.isEmpty(AuthSettings.getAuthenticationEmail(this)) ? Build.MODEL : AuthSettings.getAuthenticationEmail(this)),
                                printSettings,
                                sslUserPreferenceFlag, this, false);

                new StringBuilder().append("Job id LOCAL : ").append(jobInfo.JobId);
                // The local job history (printed_jobs) lists the job and follows its state.
                PrintedJobStore.add(jobInfo, deviceInfo.DeviceName, PrintingManager.JOB_INFO_STATE_PENDING);
                // Recorded as pending in the local history, then removed by its id with quotes
                // stripped.
                new JobRemover(this)
                        .removeJob(jobInfo.JobId.replaceAll("\"", ""));
            } else {
                Log.e(TAG, printingManager == null ? "Printing Manager is Empty"
                        : fileDesc == null ? "Parcel File Desc is Empty"
                        : "Unknown error on submitting converted job");
            }
        } catch (InvalidParameterException | FileNotFoundException e) {
            Log.e(TAG, "submitConvertedJob: ", e);
            donePrintingLocal(false);
        }
    }

    /**
     * Entry point for the print button on non-pull printers. Printers with a EULA first open the
     * EULA screen under request 130, and the print goes ahead after acknowledgement. Otherwise the
     * chosen media is saved and the job submitted.
     */
    private void submitJob() {
        final DisplayableDevice selectedPrinter = getCurrentPrinter();
        if (selectedPrinter == null) {
            SnackbarHelper.showLongMessageSnackbar(PrintJobActivity.this, getString(R.string.SDE_NO_PRINTER_SELECTED3));
        } else {
            if (selectedPrinter.getEulaURL() == null) {
                saveSelectedMediaTypeForPrinter(selectedPrinter);
                submitJobToPrinter(selectedPrinter);
            } else {
                final Intent launchEulaActivity = new Intent(this, EulaActivity.class);
                launchEulaActivity.putExtra("_rest_service", selectedPrinter.getType());
                launchEulaActivity.putExtra("_url_to_view",
                        selectedPrinter.getEulaURL());
                launchEulaActivity.putExtra("_user_has_to_agree", false);
                launchEulaActivity.putExtra("_agree_button_text", R.string.SDE_I_AGREE);
                launchEulaActivity.putExtra("_alert_text", R.string.SDE_NEED_AGREE_LICENSE);
                launchEulaActivity.putExtra("SHOW_HOME_AS_UP", true);
                startActivityForResult(launchEulaActivity, 130);
            }
        }
    }

    /**
     * Locks the UI and marks the print as invoked before branching, so attribute replies arriving
     * meanwhile do not show the options again.
     */
    private void submitJobToPrinter(DisplayableDevice selectedPrinter) {
        enablePrintButton(false);
        enablePrinterSelection(false);
        deviceSelector.getPrintOptionsLayout().setVisibility(View.GONE);
        isPrintInvoked = true;
        if (selectedPrinter != null) {
            if (printMode == PrintJobMode.SIMPLY_PRINT) {
                rePrint(selectedPrinter);
            } else {
                uploadThenPrint(selectedPrinter);
                // Local printers report completion through the queue callback or the failure
                // paths, so donePrinting is skipped for them.
                if ((getCurrentPrinter() != null) && (getCurrentPrinter().getType() != DisplayableDevice.DeviceType.Local)) {
                    donePrinting();
                }

            }
        }
    }

    private void trackDce(final String tagName) {
        AnalyticsManager.trackDce(this, AnalyticsManager.secondValue, tagName, AnalyticsManager.defaultValue, getCopies());
    }

    /**
     * Posts a conversion status code to the print history handler, with the job details in the
     * data bundle under "XPSCallbackHandler". Synchronized on the activity, so posts from several
     * callbacks do not interleave.
     */
    private synchronized void updateConversionStatus(final ConversionJobInfo jobInfo,
                                                     final int status) {
        final Job job = (Job) jobInfo.getJob();
        final Handler handler = PrintJobHistory.getInstance();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("XPSCallbackHandler",
                getPrintJobInfo(job, (XeroxLocalDeviceInfo) jobInfo.getDeviceInfo()));
        final Message message = handler.obtainMessage(status);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * During auto print the multi-page range field is hidden. Single-page ranges are left as they
     * are.
     */
    private void updatePageRangeLayoutForAutoPrint(PageRangeSupport.PageRangeType pageRangeType) {
        if (pageRangeType == PageRangeSupport.PageRangeType.MULTIPAGESUPPORTED) {
            deviceSelector.getPageRangeSelector().setVisibility(View.GONE);
        }
    }

    /**
     * Uploads only the first part's file for pull print and switches printMode to UPLOAD. A job
     * with no parts reports success without uploading.
     */
    private boolean uploadOnly() {
        final Job jobToUpload = jobsToPrint.get(0);
        boolean uploaded = true;
        if (!jobToUpload.getJobParts().isEmpty()) {
            printMode = PrintJobMode.UPLOAD;
            final File file = new File(jobToUpload.getJobParts().get(0).getFileName());
            uploaded = application.uploadFileOnly(file, this);
        }
        return uploaded;
    }

    /**
     * Sends new local files. Public sites get only the first part's file, local printers print the
     * intent's file, and cloud devices get every existing part file uploaded and printed with the
     * current options.
     */
    private void uploadThenPrint(DisplayableDevice selectedPrinter) {

        final Job jobToUpload = jobsToPrint.get(0);
        if (!jobToUpload.getJobParts().isEmpty()) {
            final int copies = getCopies();
            final boolean color = deviceSelector.isColorSelected();
            final boolean staple = deviceSelector.isStapled();
            final int sides = deviceSelector.getSided();
            final List<PageSelection> pages = deviceSelector.getPageSelection();
            if (selectedPrinter.getType() == DisplayableDevice.DeviceType.PublicPrintSite) {
                final File file = new File(jobToUpload.getJobParts().get(0)
                        .getFileName());
                // Only the first part is uploaded to a public site, even for multi-part jobs.
                application.uploadFile(file, selectedPrinter,
                        getPublicPrintOptions(jobToUpload), new Date(), false,
                        "nothing");
                AnalyticsManager.trackPrintJob(this,
                        selectedPrinter.getModelName(),
                        AnalyticsManager.publicType,
                        user.isCloudUser(),
                        jobToUpload.getName().substring(jobToUpload.getName().lastIndexOf(".") + 1),
                        workflow, path);
            } else if (selectedPrinter.getType() == DisplayableDevice.DeviceType.Local) {
                // Local printing here uses the file from a NEW_JOB or NEW_MULTIPART_JOB intent and
                // requires exactly one part.
                if (jobToUpload.getJobParts().size() == 1) {
                    initiatePrintLocalFile(file);
                } else {
                    Log.e(TAG, String.format("%s Job Parts", (jobToUpload.getJobParts().isEmpty() ? "Empty" : (jobToUpload.getJobParts().size() + ""))));
                }

            } else {
                // Files missing from disk are skipped by getJobFiles before the upload.
                application.uploadAndPrint(getJobFiles(jobToUpload.getJobParts()),
                        jobToUpload.getJobId(), jobToUpload.getName(),
                        selectedPrinter, copies, pages, color, staple, sides,
                        deviceSelector.getSelectedMediaId(),
                        deviceSelector.getPassCode(),
                        workflow,
                        path, this);
                AnalyticsManager.trackPrintJob(this, selectedPrinter.getModelName(),
                        AnalyticsManager.workplace,
                        user.isCloudUser(),
                        jobToUpload.getName().substring(jobToUpload.getName().lastIndexOf(".") + 1), workflow, path);
            }
        }
    }

    /**
     * The ordinal is passed to setSelectedJobType, so reordering these constants changes what the
     * selector receives.
     */
    public enum JobType {
        MULTI_JOB, SINGLE_JOB_MULTI_JOB_PART, SINGLE_JOB_SINGLE_JOB_PART
    }

    // endregion

    // region Enum Type
    public enum PrintJobMode {
        /**
         * UPLOAD is set only by uploadOnly. The other two modes come from processIntent.
         */
        UPLOAD, SIMPLY_PRINT, UPLOAD_THEN_PRINT
    }

    /**
     * Only DOWNLOAD_TO_PRINT is ever assigned, and null stands for a preview download.
     */
    private enum DownloadTo {
        DOWNLOAD_TO_PREVIEW, DOWNLOAD_TO_PRINT
    }

    /**
     * Selects which site service lookup setPublicPrinter uses.
     */
    private enum GetSites {
        GET_SITE_BY_ID, GET_SITE_BY_REMOTE_ID
    }
// endregion

}
