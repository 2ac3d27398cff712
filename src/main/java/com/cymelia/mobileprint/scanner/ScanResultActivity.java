/*
 * Runs one scan job and previews the resulting PDF so the user can accept it, rescan or discard
 * it. On create, the job, document name and protocol are read from the intent, plus capabilities
 * and feeder state for ESCL. Then `startScan` takes one of two routes: "EIP" goes to the
 * `ScanManager` singleton, and any other protocol runs an `EsclScanTask` over an `EsclScanManager`
 * session. Each route reports back through this activity's listener methods. Accepting either
 * returns the file path as the result or, for client-app launches, opens a share chooser.
 */
package com.cymelia.mobileprint.scanner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.animation.LayoutTransition;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.cymelia.mobileprint.AnalyticsManager;
import com.cymelia.mobileprint.AsyncTaskBase;
import com.cymelia.mobileprint.BaseActivity;
import com.cymelia.mobileprint.CompletionListener;
import com.cymelia.mobileprint.ErrorDialogData;
import com.cymelia.mobileprint.EsclScanTask;
import com.cymelia.mobileprint.PendingIntentFactory;
import com.cymelia.mobileprint.ScanDiscoveryManager;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.JobSettings;
import com.cymelia.mobileprint.ScanRequest;
import com.cymelia.mobileprint.EsclScanManager;
import com.cymelia.mobileprint.ScanSettingsFactory;
import com.cymelia.mobileprint.SnackbarHelper;
import com.cymelia.mobileprint.WindowManagementHelper;
import com.cymelia.mobileprint.app.ScanShareReceiver;
import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.scanmanager.ScanJob;
import com.cymelia.xeroxmobilelink.scanmanager.ScanManager;

import java.io.File;
import java.util.List;

public final class ScanResultActivity extends BaseActivity implements
    ScanManager.ScanCancelListener, ScanManager.ScanStatusListener, EsclScanManager.ScanLocationListener,
    EsclScanManager.ScanListener, CompletionListener {
  private static final String TAG = ScanResultActivity.class.getSimpleName();
  private RelativeLayout progressLayout;
  private RelativeLayout previewLayout;
  private PDFView pdfView;
  private Button rescanButton;
  private Button acceptButton;
  private ErrorDialogData errorDialog;
  /**
   * Stays null until a scan delivers a file. Cancel, error-dialog OK and cancel completion all
   * test it: null means finish cancelled, and non-null means return to the existing preview.
   */
  private File scanFile = null;
  private ScanManager scanManager;
  private ScanDiscoveryManager connector;
  /**
   * `startScan` does nothing while this is null; it is taken from the `scan_job` extra.
   */
  private ScanJob scanJob = null;
  private String documentName;
  private String protocol;
  private boolean feederLoaded;
  private JobSettings capabilities;
  private boolean launchedFromClient = false;
  private boolean sslOnly = false;
  /**
   * The ESCL session is created lazily by start, cancel or rescan. Its cancelled flag is checked
   * when status or results arrive, so a cancelled scan finishes instead of showing a preview.
   */
  private EsclScanManager scanSession;
  /**
   * Set by `onScanJobLocation` and reset to null at each ESCL start. While it is null, cancelling
   * completes at once without querying the device.
   */
  private String jobId;
  private boolean httpsOnly;
  /**
   * Created in `onMAMCreate` with the main thread's looper. `postScanError` goes through it so
   * failure callbacks update views on the UI thread.
   */
  private Handler handler;
  /**
   * Holds the `elapsedRealtime` of the last accept tap that was acted on, for debouncing.
   */
  private long lastAcceptClick = 0;

  /**
   * Registered in `onMAMResume` and unregistered in `onMAMDestroy` via `LocalBroadcastManager`. A
   * "scan_share_receiver" broadcast ends the activity with `RESULT_OK`.
   */
  private final BroadcastReceiver scanShareReceiver = new MAMBroadcastReceiver() {
    @Override
    public void onMAMReceive(Context context, Intent intent) {
      if (intent.getAction().equalsIgnoreCase("scan_share_receiver")) {
        finishWithSuccess();
      }
    }
  };

  private void setupLayoutTransition() {
    LayoutTransition layoutTransition = new LayoutTransition();
    // Only appearance animations are turned off; other layout changes inside the preview still
    // animate.
    layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
    previewLayout.setLayoutTransition(layoutTransition);
  }

  private void finishCancelled() {
    setResult(RESULT_CANCELED);
    finish();
  }

  private void showErrorDialog() {
    // Showing a dialog on a finishing or destroyed window would fail, so nothing is shown then.
    if (!isFinishing() && !isDestroyed()) {
      try {
        if (errorDialog != null) {
          WindowManagementHelper.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          // The positive button is attached here so that dismissing any error dialog always goes
          // through `onErrorDialogOk`.
          errorDialog.builder.setPositiveButton(android.R.string.ok, this::onErrorDialogOk);
          errorDialog.show();
        } else {
          showButtons();
        }
      } catch (Exception ex) {
        Log.e(TAG, "cancellingProcess: ", ex);
        showButtons();
      }
    }
  }

  private PendingIntent createPendingIntent(Intent intent) {
    // `FLAG_IMMUTABLE` exists from API 23. Request code 0 together with `FLAG_UPDATE_CURRENT`
    // makes repeated shares reuse one `PendingIntent` and refresh its extras.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return PendingIntentFactory.getBroadcast(this, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      return createLegacyPendingIntent(intent);
    }
  }

  private PendingIntent createLegacyPendingIntent(Intent intent) {
    return PendingIntentFactory.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private void readIntentExtras() {
    if (getIntent() != null) {
      if (getIntent().hasExtra("scan_job")) {
        scanJob = getIntent().getParcelableExtra("scan_job");
      }
      if (getIntent().hasExtra("scan_document_name")) {
        documentName = getIntent().getStringExtra("scan_document_name");
      }
      if (getIntent().hasExtra("scan_protocol")) {
        protocol = getIntent().getStringExtra("scan_protocol");
      }
      // Capabilities and feeder state are only read for ESCL, where `ScanSettingsFactory` needs
      // them.
      if (protocol.equals("ESCL") && getIntent().hasExtra("scan_capabilities")) {
        capabilities = (JobSettings) getIntent().getSerializableExtra("scan_capabilities");
      }
      if (protocol.equals("ESCL") && getIntent().hasExtra("is_feeder_loaded")) {
        feederLoaded = getIntent().getBooleanExtra("is_feeder_loaded", false);
      }
      if (getIntent().hasExtra("bundle_launch_from_client_app")) {
        launchedFromClient = getIntent().getBooleanExtra("bundle_launch_from_client_app", true);
      }
    }
  }

  private void hideRescanButtons() {
    rescanButton.setVisibility(View.INVISIBLE);
    acceptButton.setVisibility(View.INVISIBLE);
  }

  private void showPreview() {
    previewLayout.setVisibility(View.VISIBLE);
    progressLayout.setVisibility(View.GONE);
  }

  private void bindViews() {
    pdfView = findViewById(R.id.pdf_view);
    previewLayout = findViewById(R.id.scan_preview);
    progressLayout = findViewById(R.id.scan_progress_view);
    findViewById(R.id.scan_job_cancel).setOnClickListener(this::onCancelClicked);
  }

  private void setupRescanButton() {
    rescanButton = findViewById(R.id.re_scan_btn);
    rescanButton.setOnClickListener(this::onRescanClicked);
  }

  private void setupAcceptButton() {
    acceptButton = findViewById(R.id.scan_accept_btn);
    // For non-client launches the button is labelled as attach, matching `onAcceptClicked`, which
    // then returns the path rather than sharing.
    if (!launchedFromClient) {
      acceptButton.setText(getString(R.string.SDE_ATTACH));
    }
    acceptButton.setOnClickListener(this::onAcceptClicked);
  }

  private boolean isProgressShown() {
    // `isShown` is true only if the view and all its ancestors are visible. `onBackPressed` uses
    // it to tell scanning from previewing.
    return progressLayout.isShown();
  }

  private void onErrorDialogOk(DialogInterface dialog, int which) {
    if (scanFile == null) {
      finishCancelled();
    } else {
      showPreview();
      dialog.dismiss();
      showButtons();
    }
  }

  private void onCancelClicked(View view) {
    // The host setting, not the `protocol` extra, picks the cancel route: "EIP" asks `ScanManager`
    // to cancel, with this activity as the cancel listener.
    if (connector.getHostSetting().equals("EIP")) {
      scanManager.cancelScan(this);
    } else {
      if (scanSession == null) {
        scanSession = new EsclScanManager();
      }
      scanSession.cancelScan();
      SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_CANCEL_PROGRESS));
      // With no job location yet there is nothing to query, so cancel completes locally with true.
      // Otherwise the device is checked in the background.
      if (jobId == null) {
        WindowManagementHelper.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        onCancelCompleted(true);
      } else {
        cancelEsclScan(this);
      }

    }
    // With no earlier scan to fall back to, the activity finishes at once rather than waiting for
    // the cancel outcome.
    if (scanFile == null) {
      finishCancelled();
    }
  }

  private void onRescanClicked(View view) {
    // A fresh session drops the previous cancelled flag, and the screen is kept awake for the new
    // scan.
    scanSession = new EsclScanManager();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    startScan();
  }

  private void onAcceptClicked(View view) {
    try {
      // Taps less than 1000 ms after the last accepted one are ignored. For example, after a tap
      // at 5000 ms, a tap at 5600 is dropped (600 < 1000) and a tap at 6100 is handled (1100).
      if (SystemClock.elapsedRealtime() - lastAcceptClick < 1000) {
        return;
      }
      lastAcceptClick = SystemClock.elapsedRealtime();
    } catch (Exception ex) {
      Log.e(TAG, "Error scan accept button click: " + ex.getMessage());
    }
    if (scanFile == null) {
      return;
    }
    if (launchedFromClient) {
      shareFile(scanFile);
    } else {
      Intent intent = new Intent();
      // Callers that did not come from a client app get the absolute file path under
      // `scan_document_path`.
      intent.putExtra("scan_document_path", scanFile.getAbsolutePath());
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  private void showScanError(Exception e) {
    WindowManagementHelper.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    AnalyticsManager
    .trackScanJobFailed(this, scanJob.getDeviceName(), e.getMessage()
            , "EIP", isLoggedIn());

    showPreview();

    // If the manager reports it was stopped, `errorDialog` is cleared, so `showErrorDialog` only
    // brings the buttons back.
    if (!scanManager.isStopped()) {
      hideRescanButtons();
      errorDialog = connector.buildErrorMessage(false, e);
    } else {
      errorDialog = null;
    }
    showErrorDialog();
  }

  private void showProcessingHeading() {
    View progressContent = progressLayout;
    if (progressContent != null) {
      TextView textView = progressContent.findViewById(R.id.txt_heading);
      textView.setText(getString(R.string.SDE_PROCESSING));
    }
  }

  private void onDiscardConfirmed(DialogInterface dialog, int which) {
    finishCancelled();
  }

  private static void onDiscardCancelled(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void showPdf(File file) {
    if (file == null) {
      return;
    }
    // Recycling releases the previously loaded document, so a rescan replaces the preview instead
    // of stacking on it.
    pdfView.recycle();
    pdfView.fromFile(file)
        .defaultPage(0)
        .enableSwipe(true)
        .enableAntialiasing(true)
        .enableDoubletap(true)
        .scrollHandle(new DefaultScrollHandle(this))
        .spacing(5)
        .load();
  }

  private void postScanError(final Exception e) {
    // Failure callbacks are funnelled through the main-thread handler before `showScanError`
    // touches any views.
    handler.post(() -> showScanError(e));
  }

  private void finishWithSuccess() {
    setResult(RESULT_OK);
    finish();
  }

  private void shareFile(File scanFile1) {
    if (scanFile1 != null) {
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      sendIntent.setType("application/pdf");
      // The authority string must match a `FileProvider` declared for the app; the receiving app
      // gets a content URI instead of a file path.
      Uri uri = FileProvider.getUriForFile(this, "com.cymelia.mobileprint.fileprovider", scanFile1);
      sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

      Intent scanShareIntent = new Intent(this, ScanShareReceiver.class);
      scanShareIntent.setAction("scan share broadcast");
      PendingIntent callback = createPendingIntent(scanShareIntent);

      // From API 22, `createChooser` accepts an `IntentSender` that fires the `ScanShareReceiver`
      // broadcast once the user picks a target.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        // pass callback PendingIntent to be triggered when user selects action
        Intent chooser = Intent
            .createChooser(sendIntent, getString(R.string.SDE_SAVE_TO1), callback.getIntentSender());
        startActivity(chooser);
      } else {
        // Older versions start the send intent for result with request code 1004, which
        // `onMAMActivityResult` treats as done.
        startActivityForResult(sendIntent, 1004);
      }

    }
  }

  private void showButtons() {
    rescanButton.setVisibility(View.VISIBLE);
    acceptButton.setVisibility(View.VISIBLE);
  }

  private void confirmDiscard() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Alert_Medium);
    builder.setTitle(null);
    builder.setMessage(R.string.SDE_DISCARD_SCAN)
        .setPositiveButton(R.string.SDE_DISCARD, this::onDiscardConfirmed)
        .setNegativeButton(R.string.SDE_CANCEL, ScanResultActivity::onDiscardCancelled);
    builder.create().show();
  }

  private void showProgress() {
    previewLayout.setVisibility(View.GONE);
    progressLayout.setVisibility(View.VISIBLE);
  }

  private void startScan() {
    if (scanJob != null) {
      showProgress();
      // For EIP, the four `DeviceInformation` fields are filled from the connector's getters as
      // written and attached to the job before `ScanManager` starts it.
      if (protocol.equals("EIP")) {
        DeviceInformation info = new DeviceInformation();
        info.setAddress(connector.getScanCompression());
        info.setLocation(connector.getDefaultPath());
        info.setModel(connector.getScanOrientation());
        info.setSerialNumber(connector.getScanPaperSize());

        scanJob.setDeviceInformation(info);
        scanManager.startScan(scanJob, this, documentName);
      } else {
        httpsOnly = connector.getDefaultPath().equals("https://");
        try {
          if (scanSession == null) {
            scanSession = new EsclScanManager();
          } else {
            // A reused session must be uncancelled first; otherwise the new results would hit the
            // cancelled check and finish the activity.
            scanSession.clearCancelled();
          }
          // Cleared so that a cancel arriving before the new job's location is known does not
          // query the previous job.
          jobId = null;
          ScanSettingsFactory scanSettingsFactory = new ScanSettingsFactory();
          ScanRequest scanRequest = scanSettingsFactory.createScanSettings(capabilities, feederLoaded, scanJob);
          EsclScanTask scanTask = new EsclScanTask(this, scanJob.getJobId(), capabilities,
              scanRequest, httpsOnly, documentName, scanSession, this,
              this, this);
          scanTask.executeTask();
        } catch (Exception ex) {
          Log.e(TAG, "startScan: ", ex);
          hideRescanButtons();
          errorDialog = connector.buildErrorMessage(false, ex);
          showPreview();
          showErrorDialog();
        }
      }
    }
  }

  private void cancelEsclScan(final ScanManager.ScanCancelListener listener) {
    new AsyncTaskBase() {
      @Override
      protected Boolean doRun(Object... params) {
        try {
          if (scanSession == null) {
            scanSession = new EsclScanManager();
          }
          // The boolean from `checkConnection` becomes the result passed to `onCancelCompleted`.
          // If an exception is thrown, `onCancelFailed` is called and FALSE is returned instead.
          return scanSession.checkConnection(jobId);
        } catch (Exception ex) {
          Log.e("SCAN_ESCL", "stopScanESCL:", ex);
          listener.onCancelFailed(ex);
          return Boolean.FALSE;
        }
      }

      @Override
      protected void onFinish(Object success) {
        super.onFinish(success);
        WindowManagementHelper.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        listener.onCancelCompleted((Boolean) success);
      }
    }.executeOnExecutor();
  }

  private void showCloseIcon() {
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      // Once a preview exists, the close glyph replaces the up arrow.
      supportActionBar.setHomeAsUpIndicator(R.drawable.xglyph_close_24);
    }
  }

  @Override
  public void onCancelCompleted(boolean result) {
    Log.i(TAG, "onScanCancelled with result: " + result);

    if (scanFile == null) {
      finishCancelled();
    } else {
      showPreview();
    }
  }

  @Override
  public void onCancelFailed(Exception e) {
    Log.i(TAG, "onScanCancelException: " + e.getMessage(), e);
    postScanError(e);
  }

  @Override
  public void onScanCompleted(String deviceName, File file) {
    WindowManagementHelper.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    AnalyticsManager.trackScanJob(this, scanJob.getDeviceName(), "EIP",
        isLoggedIn());
    progressLayout.setVisibility(View.GONE);
    previewLayout.setVisibility(View.VISIBLE);
    // A result that arrives after the manager was stopped is dropped, leaving any earlier
    // `scanFile` and its preview untouched.
    if (!scanManager.isStopped()) {
      if (getSupportActionBar() != null) {
        getSupportActionBar().setTitle(R.string.SDE_SCAN_PREVIEW);
      }
      scanFile = file;
      showPdf(scanFile);
      showCloseIcon();
    }
  }

  @Override
  public void onScanFailed(Exception e) {
    Log.i(TAG, "onScanException: " + e.getMessage(), e);
    postScanError(e);
  }

  @Override
  public void onScanStatus(String status) {
    WindowManagementHelper.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    AnalyticsManager
        .trackScanJobFailed(this, scanJob.getDeviceName(), status
            , "ESCL", isLoggedIn());
    // Once the user has cancelled, a status report just ends the activity instead of showing an
    // error.
    if (scanSession != null && scanSession.isCancelled()) {
      finishCancelled();
      return;
    }
    String message = status;
    // Known statuses are mapped to localized messages, and anything else is shown as received. For
    // example, "printer busy" becomes `SDE_SCANNER_BUSY`, while "timeout" would be shown verbatim.
    if (status.equals("communication error") || status.equals("not found")) {
      message = getString(R.string.SDE_COMMUNICATION_ERROR);
    } else if (status.equals("printer busy")) {
      message = getString(R.string.SDE_SCANNER_BUSY);
    } else if (status.equals("paper not loaded")) {
      message = getString(R.string.SDE_PAPER_NOT_LOADED);
    }
    errorDialog = new ErrorDialogData(this, getString(R.string.SDE_MESSAGE),
        message);
    showPreview();
    showErrorDialog();
    Log.e(TAG, "Scan failed" + status);
  }

  @Override
  public void onComplete() {
    // Posted to the UI thread because it changes a `TextView` from a task callback.
    runOnUiThread(this::showProcessingHeading);
  }

  @Override
  protected int getChildLayout() {
    return R.layout.scan_preview_layout;
  }

  @Override
  public void onBackPressed() {
    // Back during preview asks before discarding. Back during scanning requests a cancel and
    // leaves immediately.
    if (!isProgressShown()) {
      confirmDiscard();
    } else {
      onCancelClicked(null);
      finishCancelled();
    }
  }

  @Override
  public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the pre-API-22 share (request code 1004) ends the activity here, whatever the result
    // code.
    if (requestCode == 1004) {
      finishWithSuccess();
    }
    super.onMAMActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onMAMCreate(Bundle bundle) {
    super.onMAMCreate(bundle);
    // Intent extras must be read before the accept button is set up (`launchedFromClient`) and
    // before `startScan` (job and protocol).
    readIntentExtras();
    scanManager = ScanManager.getInstance(this);
    connector = new ScanDiscoveryManager(this);

    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
    if (settings != null) {
      sslOnly = settings.getBoolean("ssl_only", false);
    }

    // The handler and views are created before `startScan`, since scan callbacks and
    // `showProgress` use them.
    handler = new Handler();

    bindViews();
    setupAcceptButton();
    setupRescanButton();
    setupLayoutTransition();
    startScan();
  }

  @Override
  public void onMAMDestroy() {
    LocalBroadcastManager.getInstance(this)
        .unregisterReceiver(scanShareReceiver);
    super.onMAMDestroy();
  }

  @Override
  public void onMAMResume() {
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(scanShareReceiver, new IntentFilter("scan_share_receiver"));
    super.onMAMResume();
  }

  @Override
  protected void setActionbar() {
    super.setActionbar();
    ActionBar actionbar = getSupportActionBar();
    if (actionbar != null) {
      actionbar.setTitle(R.string.SDE_SCAN);
    }
  }


  @Override
  protected void onStart() {
    super.onStart();
    // If the activity comes back while a scan is still in progress, the screen is kept awake
    // again.
    if (progressLayout.getVisibility() == View.VISIBLE) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  @Override
  public void onScanComplete(boolean isMultiPage, List scannedPages) {
    WindowManagementHelper.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    AnalyticsManager.trackScanJob(this, scanJob.getDeviceName(), "ESCL",
        isLoggedIn());
    progressLayout.setVisibility(View.GONE);
    if (scanSession != null && scanSession.isCancelled()) {
      finishCancelled();
      return;
    }
    previewLayout.setVisibility(View.VISIBLE);
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setTitle(R.string.SDE_SCAN_PREVIEW);
    }
    // Only the first entry of `scannedPages` is used as the preview file.
    scanFile = (File) scannedPages.get(0);
    if(scanFile!=null) {
      showPdf(scanFile);
      showCloseIcon();
    } else {
      // With no file, dismissing this dialog finishes the activity as cancelled, because
      // `scanFile` is null.
      errorDialog = new ErrorDialogData(this, getString(R.string.SDE_MESSAGE), getString(R.string.SDE_COMMUNICATION_ERROR));
      showErrorDialog();
    }
  }

  @Override
  public void onScanJobLocation(String jobPath) {
    // The job location is kept as the id that cancelEsclScan passes to checkConnection.
    jobId = jobPath;
  }
}
