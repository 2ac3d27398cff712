/*
 * Scans a printer QR code with one of two camera paths: a fragment-based smart scanner whose
 * results and errors arrive through CameraViewModel LiveData, or a legacy CameraPreviewManager
 * drawing into a SurfaceView. The path is chosen from a persisted "allow_smart_scanner" flag. The
 * first smart-scanner failure sets that flag to false and recreates the activity so it comes back
 * on the legacy path. Raw barcode text goes through QrLinkParser into handleQrResult. There the QR
 * code type from the launching intent decides which fields must be present before the payload is
 * passed to onPayloadScanned; otherwise the activity finishes with a failure code. onMAMCreate
 * must read the type and the flag before the view and observers are set up, and onMAMResume builds
 * a fresh scanner on every resume.
 */
package com.cymelia.mobileprint.identifyPrinter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.cymelia.mobileprint.CameraPreviewManager;
import com.cymelia.mobileprint.CameraViewModel;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.ScannerFragment;
import com.cymelia.mobileprint.ServiceRequestType;
import com.cymelia.mobileprint.SmartCameraManager;
import com.cymelia.mobileprint.QrLinkParser;
import com.cymelia.mobileprint.PrinterInfo;
import com.cymelia.mobileprint.identifyPrinter.qrcode.SmartScannerViewfinderView;
import com.cymelia.mobileprint.identifyPrinter.qrcode.ViewfinderView;

import java.io.IOException;

public class QRCodeScanActivity
        extends IdentifyPrinterActivity
        implements SurfaceHolder.Callback {

    // Constants
    private static final String logTag = QRCodeScanActivity.class.getSimpleName();
    /**
     * Created only on the smart-scanner path; it stays null when the legacy path is used.
     */
    private CameraViewModel viewModel;
    // Members
    protected CameraPreviewManager legacyScanner = null;
    protected TextView scanTextView;
    private SmartCameraManager smartScanner = null;
    private ViewfinderView legacyViewfinder = null;
    private SmartScannerViewfinderView smartViewfinder = null;
    private Handler handler = null;
    private SurfaceView previewView = null;
    /**
     * Tracks the SurfaceHolder callbacks, so onMAMResume can start the camera at once when the
     * surface is still alive from an earlier resume.
     */
    private boolean surfaceReady = false;
    /**
     * Stays 0 when the intent carries no "qr_code_type_arg" extra; 0 matches no listed type and
     * takes the final else branch in handleQrResult.
     */
    private int qrCodeType;
    /**
     * Defaults to true but is overwritten in onMAMCreate from the stored preference before
     * anything branches on it.
     */
    private boolean smartScannerAllowed = true;
    /**
     * Passed to both QrLinkParser and CameraPreviewManager; readQrCodeTypeArg sets it, and a
     * subclass may also set it.
     */
    boolean restrictedMode = false;

    private boolean isSmartScannerAllowed() {
        return smartScannerAllowed;
    }

    /**
     * A private preference file, so the fallback choice survives restarts of the activity and of
     * the app.
     */
    private SharedPreferences getScannerPrefs() {
        return this.getSharedPreferences("smart_scanner", Context.MODE_PRIVATE);
    }

    /**
     * If the preview cannot start on the holder, the activity cancels instead of showing a blank
     * preview.
     */
    private void initializeCamera(SurfaceHolder surfaceHolder) {
        try {
            legacyScanner.startPreview(surfaceHolder);
        } catch (IOException e) {
            Log.e(logTag, "XWA: initializeCamera: ", e);
            finishCancelled();
        }
    }


    private void onCameraPermissionError(Exception e) {
        Log.e(logTag, "Smart Scanner Failed with Camera Permission exception: " + e);
        finishCancelled();
    }

    private void onCameraError(Exception e) {
        Log.e(logTag, "Smart Scanner Failed with Camera exception: " + e);
        finishCancelled();
    }

    // The QR code type passed by the caller decides which payload fields are required
    private void handleQrResult(PrinterInfo qrScanResult) {
        // Type 1235 needs a complete payload with a printer id, 1236 a printer id, and 1234 an
        // IPv4 or IPv6 address; every other value needs a printer id or a MAC address.
        if (qrScanResult.hasAnyDetail()) { // Valid qr-info
            Log.i(logTag, "XWA: Valid QR-Code information found");
            if (qrCodeType == 1235) {
                if (qrScanResult.isComplete() && qrScanResult.hasPrinterId()) {
                    returnScanResult(qrScanResult);
                    vibrateDevice();
                } else {
                    finishQrNotValid();
                }
            } else if (qrCodeType == 1236) {
                if (qrScanResult.hasPrinterId()) {
                    returnScanResult(qrScanResult);
                    vibrateDevice();
                } else {
                    finishQrNotValid();
                }
            } else if (qrCodeType == 1238) {
                // Type 1238 demands a login only for a payload that has a printer id and no
                // network detail. A payload with, for example, only an IPv4 address is returned
                // straight away without the login check.
                if (qrScanResult.hasPrinterId() && !qrScanResult.hasMacAddress() && !qrScanResult.hasIpv4()
                        && !qrScanResult.hasIpv6()) {
                    if (isLoggedIn()) {
                        returnScanResult(qrScanResult);
                        vibrateDevice();
                    } else {
                        finishNotLoggedIn();
                    }
                } else {
                    returnScanResult(qrScanResult);
                    vibrateDevice();
                }
            } else if (qrCodeType == 1234) {
                if (qrScanResult.hasIpv4() || qrScanResult.hasIpv6()) {
                    returnScanResult(qrScanResult);
                    vibrateDevice();
                } else {
                    finishQrNotValid();
                }
            } else {
                // Reached for type 1237, for an unset type (0) and for any unknown value.
                if (qrScanResult.hasPrinterId() || qrScanResult.hasMacAddress()) {
                    returnScanResult(qrScanResult);
                    vibrateDevice();
                } else {
                    finishQrNotValid();
                }
            }
        } else { // Invalid qr-info
            Log.i(logTag, "XWA: Invalid QR-Code information found");
            finishQrNotValid();
        }
    }

    private void onBarcodeReceived(Barcode barcode) {
        Log.i(logTag, "Barcode Received!!!");
        QrLinkParser qrLinkParser = new QrLinkParser();
        // The parsed result comes back through the handleQrResult callback, and restrictedMode is
        // passed on to shape the parsing.
        qrLinkParser.parseLink(barcode.getRawValue(), restrictedMode, this::handleQrResult);
    }

    /**
     * The fallback flag is written before recreate, so the recreated activity reads false in
     * onMAMCreate and sets up the legacy views; the stale fragment is removed first so it does not
     * come back with it.
     */
    private void onSmartScannerFailed(Exception e) {
        Log.e(logTag, "Smart Scanner Failed with exception: " + e);
        fallbackToLegacy();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Tag_SmartScanner");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            recreate();
        } else {
            Log.e(logTag, "Unable to remove fragment. Restart Activity");
            finish();
        }

    }

    private void loadSmartScannerStatus() {
        // Defaults to true, so a first launch tries the smart scanner; only fallbackToLegacy ever
        // writes false here.
        smartScannerAllowed = getScannerPrefs().getBoolean("allow_smart_scanner", true);
        Log.i(logTag, "Smart Scanner status: " + (smartScannerAllowed ? "Allowed" : "Failed & fallbacked to legacy"));
    }

    private void fallbackToLegacy() {
        Log.i(logTag, "Fallback to legacy Camera implementation since Smart Scanner failed on the device");
        SharedPreferences.Editor editor = getScannerPrefs().edit();
        editor.putBoolean("allow_smart_scanner", false);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the recreate that follows already sees false.
        editor.apply();
    }

    private void readQrCodeTypeArg(Intent intent) {
        if (null != intent) {
            if (intent.hasExtra("qr_code_type_arg")) {
                // Types 1238, 1234 and 1237 switch on restricted parsing; any other value leaves
                // restrictedMode as it was.
                qrCodeType = intent.getIntExtra("qr_code_type_arg", -1);
                if (qrCodeType == 1238
                        || qrCodeType == 1234
                        || qrCodeType == 1237) {
                    restrictedMode = true;
                }
            }
        }
    }

    /**
     * Initialization and analyzer errors cancel the screen, while errors from the general stream
     * trigger the permanent fallback to the legacy scanner.
     */
    private void observeViewModel() {
        if (isSmartScannerAllowed()) {
            viewModel = new ViewModelProvider(this).get(CameraViewModel.class);
            viewModel.getInitError().observe(this, this::onCameraPermissionError);
            viewModel.getAnalyzerError().observe(this, this::onCameraError);
            viewModel.getBarcodeResults().observe(this, this::onBarcodeReceived);
            viewModel.getErrors().observe(this, this::onSmartScannerFailed);
        }
    }

    private void restartPreview() {
        legacyScanner.restartPreview();
    }

    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            Log.i(logTag, "XWA: mobile device vibrated on reading QR code");
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        } else {
            Log.i(logTag, "XWA: mobile device unable to vibrate");
        }
    }

    public CameraPreviewManager getLegacyScanner() {
        return legacyScanner;
    }

    /**
     * Created lazily on first request, on the looper of the thread that first calls this.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Hands the payload to onPayloadScanned, which subclasses override to decide what a successful
     * scan does.
     */
    public void returnScanResult(PrinterInfo qrScanResult) {
        qrScanResult.toString();
        onPayloadScanned(qrScanResult);
    }

    public void finishQrNotValid() {
        Intent data = new Intent();
        // Invalid-QR failures use code 2010 and not-logged-in failures use 2011, both under the
        // same "IDENTIFY_PRINTER_FAILED" key.
        data.putExtra("IDENTIFY_PRINTER_FAILED", 2010);
        finishWithFailure(data);
    }

    public void finishNotLoggedIn() {
        Intent data = new Intent();
        data.putExtra("IDENTIFY_PRINTER_FAILED", 2011);
        finishWithFailure(data);
    }

    @Override
    public void onMAMCreate(Bundle savedInstancedState) {
        super.onMAMCreate(savedInstancedState);
        Log.i(logTag, "XWA: QR code screen opened");
        setContentView(R.layout.qrcode_scan);
        // The type must be read before the smart-scanner status and view setup, since
        // restrictedMode feeds the scanners created later.
        readQrCodeTypeArg(getIntent());
        // Must run before setupView and observeViewModel, because both branch on the loaded flag.
        loadSmartScannerStatus();
        // Setup actionbat
        initActionbar();
        setupView();
        // Setup listeners based on our scanner implemenation
        observeViewModel();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        if (isSmartScannerAllowed()) {
            try {
                // A new SmartCameraManager is built on each resume and attached to the viewfinder
                // before initialize, so the viewfinder never points at an earlier instance.
                smartScanner = new SmartCameraManager();
                smartViewfinder.setCameraManager(smartScanner);
                smartViewfinder.refresh();
                try {
                    smartScanner.initialize(this);
                } catch (Exception e) {
                    Log.e(logTag, "XWA: SmartScanner - initializeViewFinder: ", e);
                    finishCancelled();
                }

            } catch (Exception e) {
                Log.e(logTag, "XWA: SmartScanner onResume: ", e);
                finishCancelled();
            }
        } else {
            try {
                // The legacy manager is also rebuilt on each resume; if construction fails, the
                // method returns before touching the surface.
                legacyScanner = new CameraPreviewManager(this, restrictedMode, qrCodeType);
                legacyViewfinder.setCameraManager(legacyScanner);
                legacyViewfinder.refresh();
            } catch (IOException e) {
                Log.e(logTag, "XWA: LegacyScanner onResume: ", e);
                finishCancelled();
                return;
            }
            SurfaceHolder surfaceHolder = previewView.getHolder();
            // If the surface survived the pause, the camera is started here; otherwise
            // surfaceCreated starts it once the callback fires.
            if (surfaceReady) {
                initializeCamera(surfaceHolder);
                restartPreview();
            } else {
                surfaceHolder.addCallback(this);
            }
        }
    }

    @Override
    public void onStop() {
        // Close the camera.
        if (!isSmartScannerAllowed() && legacyScanner != null) {
            // Only the legacy camera is released here; the smart scanner's camera is not touched
            // by this method.
            legacyScanner.release();
        }
        super.onStop();
    }

    @Override
    public void onTaskStart() {
        // Close the camera.
        if (!isSmartScannerAllowed()) {
            // Releases the legacy camera while a service task runs; it is opened again on the next
            // resume.
            legacyScanner.release();
        }
        super.onTaskStart();
    }

    @Override
    protected void setActionbar() {
        super.setActionbar();
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setTitle(com.cymelia.mobileprint.R.string.SDE_SCAN_QR_CODE);
        }
    }

    protected void setupView() {
        // Capture the View Objects
        smartViewfinder = findViewById(R.id.smart_scanner_view_finder);
        if (isSmartScannerAllowed()) {
            Log.i(logTag, "Triggering Smart Scanner");
            Bundle args = new Bundle();
            args.putInt("barcode_format", Barcode.FORMAT_QR_CODE);
            // The fragment is added under the tag "Tag_SmartScanner", which onSmartScannerFailed
            // uses to find and remove it.
            getSupportFragmentManager().beginTransaction().setReorderingAllowed(true)
                    .add(R.id.fragment_scanner_container_view, ScannerFragment.class,
                            args, "Tag_SmartScanner").commit();
            smartViewfinder.setVisibility(View.VISIBLE);
        } else {
            Log.i(logTag, "Triggering Legacy Scanner");
            legacyViewfinder = findViewById(R.id.qr_finder_view);
            previewView = findViewById(R.id.preview_view);
            legacyViewfinder.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.VISIBLE);
            // The smart viewfinder is looked up on both paths but hidden on the legacy path.
            smartViewfinder.setVisibility(View.GONE);
        }
        scanTextView = findViewById(R.id.scan_text_bot);
        scanTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // A size or format change restarts the legacy preview so it matches the new surface.
        restartPreview();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        initializeCamera(holder);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
        // The camera is released whenever the surface goes away, and surfaceReady is cleared so
        // the next resume waits for a new callback.
        legacyScanner.release();
    }

    /**
     * Releases the legacy camera when a service task starts.
     *
     * @param requestType - type of the request
     */
    @Override
    public void onTaskStart(ServiceRequestType requestType) {
        // Close the camera.
        if (!isSmartScannerAllowed()) {
            // Releases the legacy camera in the same way as the no-argument onTaskStart.
            legacyScanner.release();
        }
        super.onTaskStart(requestType);
    }
}
