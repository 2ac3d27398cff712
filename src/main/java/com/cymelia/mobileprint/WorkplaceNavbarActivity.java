/*
 * A base activity that adds a navigation drawer to WorkplaceActivity and routes the results of
 * camera, file-library, login, re-authentication and printer-identification requests. onMAMCreate
 * builds the layout, action bar and drawer, and updateNavigationDrawer refreshes the drawer menu
 * whenever login, capability or app-config state changes. A login result is copied into the
 * application's shared CloudPrintUser. The printAfterLogin, printersAfterLogin and
 * unlockAfterLogin flags then record what should follow the login. Capability retrieval goes
 * through CapabilitiesRetriever; on success it stores the capabilities, starts job-history
 * monitoring and calls fetchDocuments. Several protected methods are empty hooks that subclasses
 * fill in.
 */
package com.cymelia.mobileprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.mobileprint.CapabilitiesRetriever.CapabilitiesListener;
import com.cymelia.mobileprint.identifyPrinter.UnlockDeviceActivity;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

import java.io.File;

/**
 * Suppresses the lint warning raised for an activity class that is not declared in the manifest.
 */
@SuppressLint("Registered")
public class WorkplaceNavbarActivity extends WorkplaceActivity implements MamActivityCallbacks {

    private static final String TAG = WorkplaceNavbarActivity.class.getSimpleName();

    /**
     * Told each time the drawer is opened, both by the toggle callback and by the toolbar click
     * handler; it may be null, and every use checks for that.
     */
    protected NavDrawerListener navDrawerListener;
    /**
     * Created in setupNavigationDrawer; onBackPressed uses it without a null check, so onMAMCreate
     * must have run first.
     */
    private NavigationMenuListener navigationDrawerListener;
    /**
     * Set when a login result carries login_request 1; read through initiatePrintAfterLogin.
     * Nothing in this class sets it back to false.
     */
    private boolean printAfterLogin;

    /**
     * Set when a login result carries login_request 2; read through openPrintersAfterLogin.
     */
    private boolean printersAfterLogin;

    /**
     * Cleared at the start of every login result (request 108) and set again only when that result
     * carries unlock_request true.
     */
    private boolean unlockAfterLogin;

    /**
     * Only written and read through its public setter and getter; nothing else in this class
     * consults it.
     */
    private boolean shouldStartUnlockActivity;
    /**
     * Reads the serializable "login_result" extra. Certificate validation takes the result's value
     * when present and is otherwise forced off, even when no result exists. The method returns
     * true only after a result has been stored as the logged-in user.
     */
    private boolean extractXSResponse(Intent intent) {
        final Bundle b = intent.getExtras();
        if ( null == b)
            return false;
        final LoginResult result = (LoginResult)b.getSerializable("login_result");
        if ( null != result && null != result.getCertValidation())
            application.setCertValidationEnabled(result.getCertValidation());
        else
            application.setCertValidationEnabled(false);

        if (result != null) {
            storeUser(result);
            return true;
        }
        return false;
    }

    /**
     * The photo path is getPhotoDirectory() plus getCameraFileName(this), the same pair
     * printFromCamera uses to find the picture when request 104 returns.
     */
    private void initCamera() {
        final File photoDir;
        final String photoName = AppUtils.getCameraFileName(this);
        File photoFile = null;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // create file to store camera image
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            if (AppUtils.isExternalStorageAvailable()) {
                photoDir = AppUtils.getPhotoDirectory();
                photoFile = new File(photoDir, photoName);
                // FileProvider.getUriForFile needs an authority that matches a provider declared
                // in the manifest; the camera app writes the picture through this content URI.
                Uri photoUri = FileProvider.getUriForFile(this,
                        "com.cymelia.mobileprint.fileprovider", photoFile);
                cameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 104 is handled by the case 104 branch of onMAMActivityResult, which
                // prints the captured file.
                startActivityForResult(cameraIntent, 104);
            } else {
                SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_FILE_CANNOT_BE1));
            }
        } else {
            SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_CAMERA_NOT_AVAILABLE));
        }
    }

    /**
     * True only when the application exists and its cloud user reports a non-null device-lock
     * support object whose isSupported() is true; getCloudUser() is expected to return a user.
     */
    boolean hasDeviceLockSupport(){
        return application != null && application.getCloudUser().getDeviceLockSupport() != null && application.getCloudUser().getDeviceLockSupport().isSupported();
    }

    /**
     * With no intent or no extras, only AppContainer's unlock-requested flag counts. Otherwise, an
     * EXTRA_ACTION_TYPE equal to ACTION_UNLOCK also makes the result true. For example, extras
     * holding ACTION_UNLOCK with the flag false gives true.
     */
    private boolean isUnlockPrinterFlow() {
        Intent intent = getIntent();
        if (intent == null) {
            return AppContainer.getInstance().isUnlockRequested();
        } else if (intent.getExtras() == null) {
            return AppContainer.getInstance().isUnlockRequested();
        } else {
            return (getIntent().hasExtra(ClientHelper.EXTRA_ACTION_TYPE) && getIntent().getExtras().getInt(ClientHelper.EXTRA_ACTION_TYPE) == ClientHelper.ACTION_UNLOCK) || AppContainer.getInstance().isUnlockRequested();
        }
    }

    /**
     * Looks for the photo at the path initCamera gave the camera app. If the camera app did not
     * save a file, nothing is printed and no message is shown; exceptions are only logged.
     */
    private void printFromCamera() {
        if (!AppUtils.isExternalStorageAvailable()) {
            SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_FILE_CANNOT_BE1));
            return;
        }
        final File file;
        try {
            File photoDir = AppUtils.getPhotoDirectory();
            file = new File(photoDir, AppUtils.getCameraFileName(this));
            if (file.exists()) {
                printSelectedFile(file, AnalyticsManager.camera);
            }
        } catch (Exception ex) {
            Log.e(TAG, "printFromCamera: ", ex);
        }
    }

    private void printFromLibrary(Intent data) {
        // The third argument is this activity, which also implements onStorageError for showing
        // storage messages.
        final LocalDataParser getData = new LocalDataParser(this, data, this);
        final File file = getData.getFile();
        // A null file means the picked item could not be resolved to a local file.
        if (file != null) {
            printSelectedFile(file, AnalyticsManager.fileLibrary);
        } else {
            SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_COULD_NOT_OPEN2);
        }
    }

    /**
     * Files rejected by canPrintFile for the current login state show a file-name error. Accepted
     * files open a new job tagged with the source attribute (camera or file library).
     */
    private void printSelectedFile(File file, String analyticsAttr) {
        boolean isLoggedIn = this.application.getCloudUser().isCloudUser();
        if  (!AppUtils.canPrintFile(this, file.getPath(), isLoggedIn)) {
            AppUtils.showFileNameError(this, file.getName());
        } else {
            AppLauncher.openNewJob(this, file, analyticsAttr);
        }
    }

    /**
     * Has effect only for a cloud user. A null capabilities value from the failure path is passed
     * through too, and onCapabilityUpdate is called afterwards in both cases.
     */
    private void setCapabilities(final PrinterCapabilities capabilities) {
        CloudPrintUser cloudPrintUser = application.getCloudUser();
        if (cloudPrintUser.isCloudUser()) {
            cloudPrintUser.updateCapabilities(capabilities);
            onCapabilityUpdate();
        }
    }

    /**
     * Uses the toolbar set up by initActionbar, so onMAMCreate calls it after initActionbar and
     * before the child layout is inflated.
     */
    private void setupNavigationDrawer() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final NavigationView navigationView = findViewById(R.id.nav_view);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (navDrawerListener != null) {
                    navDrawerListener.onNavDrawerOpened();
                }
            }
        };
        // Replaces the navigation click handling the toggle puts on the toolbar, so opening and
        // closing is done here. A click that opens the drawer notifies navDrawerListener twice:
        // here and again in onDrawerOpened. A click that closes it notifies once.
        toolbar.setNavigationOnClickListener(v -> {
            if (navDrawerListener != null) {
                navDrawerListener.onNavDrawerOpened();
            }
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        drawer.addDrawerListener(toggle);
        // Brings the toggle's indicator into line with the drawer's current open or closed state.
        toggle.syncState();

        navigationDrawerListener = new NavigationMenuListener(this, drawer, navigationView);
        navigationView.setNavigationItemSelectedListener(navigationDrawerListener);

        // Runs only after navigationDrawerListener is assigned, so the menu is refreshed right
        // away instead of the call being a no-op.
        updateNavigationDrawer();
    }

    protected void getSupportInfo() {
        // The request runs through executeWithConnectivity with this device's info;
        // SupportInfoCallback handles the reply, and nothing here waits for it.
        final CloudPrintClient cloudPrintClient = new CloudPrintClient(application.getRestService());
        final SupportInfoCallback supportInfoCallback = new SupportInfoCallback();
        cloudPrintClient.executeWithConnectivity(DeviceInfo.getDeviceInfo(this), supportInfoCallback);
    }

    /**
     * The cache decision comes from shouldCheckFromPref(), not from the checkCache argument. No
     * listener is passed, so only this class's own result handling runs.
     */
    protected void getCapabilities(boolean checkCache) {
        getCapabilities(this, shouldCheckFromPref(), null);
    }

    /**
     * Copies the server URLs, token id and expiry into the shared CloudPrintUser before marking it
     * a cloud user and registering it as the logged-in user.
     */
    private void storeUser(LoginResult result) {
        final CloudPrintUser user = application.getCloudUser();
        user.setPrimaryUrl(result.getPrimaryUrl());
        user.setSecondaryUrl(result.getSecondaryUrl());
        user.setTokenId(result.getTokenId());
        user.setTokenExpiration(result.getTokenExpiration());
        Log.i("DEBUG", "setCloudUser called from BasicActivity");
        user.setCloudUser();
        application.setLoggedInUser(user);
    }

    /**
     * With true, the call goes through this class's logoutNow(int), which also navigates home.
     * With false, it calls the superclass directly and stays on the current screen; both use
     * reason 0.
     */
    protected void logoutNow(final boolean setGlobalLock) {
        if (setGlobalLock) {
            logoutNow(0);
        } else {
            super.logoutNow(0);
        }
    }

    /**
     * After the superclass logout, HomeActivity is started with the task cleared.
     */
    @Override
    public void logoutNow(int reason) {
        super.logoutNow(reason);
        navigateToHome();
    }

    @Override
    protected void onAppConfigUpdate(Restrictions restrictions) {
        super.onAppConfigUpdate(restrictions);
        updateNavigationDrawer();
    }

    @Override
    public void onBackPressed() {
        if (navigationDrawerListener.isDrawerOpen()) {
            navigationDrawerListener.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 105:
                // A library pick needs the returned intent because it holds the chosen item. The
                // camera case does not, because the photo was written to the EXTRA_OUTPUT file.
                if (resultCode != RESULT_CANCELED && data != null) {
                    AnalyticsManager.trackFileFromFileLibrary(this, isLoggedIn());
                    printFromLibrary(data);
                }
                break;
            case 104:
                if (resultCode != RESULT_CANCELED) {
                    AnalyticsManager.trackFileFromCamera(this, isLoggedIn());
                    printFromCamera();
                }
                break;
            case 108:
                // Both unlock markers are cleared for every login result, including a cancelled
                // one, before the extras decide whether unlockAfterLogin is set again.
                AppContainer.getInstance().setUnlockRequested(false); //reset unlock request flag
                setUnlockAfterLogin(false);
                if (resultCode == RESULT_OK && data != null) {
                    // Branches are tested in order, so bypassToQrUnlock wins over login_request,
                    // and login_request wins over unlock_request. For example, login_request 2
                    // sets printersAfterLogin, then refreshes the drawer, registers for MAM, and
                    // runs onAppCreate, onAppStart and updateOptionsMenu.
                    if (extractXSResponse(data)) {
                        getSupportInfo();
                        if (data.hasExtra("bypassToQrUnlock") && data.getBooleanExtra(
                                "bypassToQrUnlock", false)){
                            updateNavigationDrawer();
                            registerForInTuneMAM();
                            onAppCreate();
                            onAppStart();
                            updateOptionsMenu();
                        }else if (data.hasExtra("login_request") && (data.getIntExtra("login_request", 0) == 1 || data.getIntExtra("login_request", 0) == 2)) {
                            if (data.getIntExtra("login_request", 0) == 1) {
                                setPrintAfterLogin(true);
                            } else if (data.getIntExtra("login_request", 0) == 2) {
                                setPrintersAfterLogin(true);
                            }
                            updateNavigationDrawer();
                            registerForInTuneMAM();
                            onAppCreate();
                            onAppStart();
                            updateOptionsMenu();
                        } else if (data.hasExtra("unlock_request") && data.getBooleanExtra("unlock_request", false)) {
                            setUnlockAfterLogin(true);
                            updateNavigationDrawer();
                            registerForInTuneMAM();
                            onAppCreate();
                            onAppStart();
                            updateOptionsMenu();
                        } else {
                            navigateToHome();
                            updateNavigationDrawer();
                            registerForInTuneMAM();
                            Log.i(TAG, "login success sendLoginEventAnalytics");
                        }
                    }
                }
                break;
            case 109:
                // The re-authentication marker is cleared before looking at the result, so each
                // outcome leaves it false.
                isReAuthenticateCallActive = false;

                // On success, the connectivity callback registered under 3 is removed and
                // capabilities are fetched again.
                if (resultCode == RESULT_OK) {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Re-authenticate is successful"));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Re-authenticate is successful"));
                    unregisterConnectivityCallback(3);
                    MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
                    getCapabilities(isUnlockPrinterFlow());
                } else if (resultCode == 499) {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Showing authentication required SnackBar to the user"));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Showing authentication required SnackBar to the user"));
                    MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
                    SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_AUTHENTICATION_REQUIRED));
                } else if (resultCode == 145) {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Authentication page dismissed from Reauth-onResume"));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Authentication page dismissed from Reauth-onResume"));
                    MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
                } else if (resultCode == 143) {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Re-authenticate interrupted due to No Network"));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Re-authenticate interrupted due to No Network"));
                    SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_COULD_NOT_CONNECT7));
                    MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
                    registerConnectivityCallback(3);
                    startLocalJobHistoryThreads();
                } else if (resultCode == 144) {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Re-authenticate interrupted due to No Internet"));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Re-authenticate interrupted due to No Internet"));
                    SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_COULD_NOT_CONNECT7));
                    MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
                    startLocalJobHistoryThreads();
                } else if (resultCode == 101) {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Re-authenticate failed. So App will logout user."));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Re-authenticate failed. So App will logout user."));
                    logoutNow(3);
                    updateNavigationDrawer();
                } else if (resultCode == 444) {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Domain Lookup failed. ReAuthentication failed but app will not logout user."));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Domain Lookup failed. ReAuthentication failed but app will not logout user."));

                } else if (resultCode == RESULT_CANCELED) {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Re-authenticate canceled. Logout user."));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Re-authenticate canceled. Logout user."));
                    logoutNow(3);
                    updateNavigationDrawer();
                } else {
                    final String tag = TAG;
                    Log.i(tag, String.format("XWA: %s", "Re-authenticate failed. Logout user. - " + resultCode));
                    LoggerFacade.logInfo(3, tag, String.format("XWA: %s", "Re-authenticate failed. Logout user. - " + resultCode));
                    logoutNow(3);
                    updateNavigationDrawer();
                }
                break;
            case 110:
                // Acts only on a cancelled result carrying IDENTIFY_PRINTER_FAILED. Codes 2006 and
                // 2010 have messages; any other code is ignored silently.
                if (resultCode == RESULT_CANCELED && data != null && data.hasExtra("IDENTIFY_PRINTER_FAILED")) {
                    final int errorCode = data.getIntExtra("IDENTIFY_PRINTER_FAILED", 0);
                    if(errorCode == 2006){
                        SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_PRINTER_INFORMATION_NOT1));
                    }else if (errorCode == 2010) {
                        SnackbarHelper.showLongMessageSnackbar(this, ErrorMessageResolver.getErrorMessage(this, xsManager, "pbxQRError"));
                    }
                }
                break;
            // Includes request codes this class starts without handling, such as 141 from
            // startGettingStartAct and 129 from startUnlockPrinterAct.
            default:
                Log.i(TAG, "onActivityResult: unhandled result code");
                super.onMAMActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String actionText) {
        CompanyPortalHelper.showCompanyPortalRequired(this, actionText);
    }

    @Override
    public void onMAMCompanyPortalRequired(String adalErrorCode, String adalErrorMessage) {
        CompanyPortalHelper.showCompanyPortalRequiredWithMessage(this, adalErrorCode, adalErrorMessage);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.base_activity_navbar_layout);
        initActionbar();
        setupNavigationDrawer();
        inflateChildActivityLayout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both codes lead to startCamera once permission is granted; 5 is the storage request
        // startCamera makes. Other codes, including 6 from startPrintByXeroxActivity, are handled
        // only by the superclass.
        if (requestCode == 0 || requestCode == 5) {
            // An empty grantResults array, as for an interrupted request, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                PermissionHelper.handlePermissionResult(this, requestCode);
            }
        }
    }

    @Override
    public void onStorageError(int message) {
        SnackbarHelper.showLongResourceSnackbar(this, message);
    }

    public boolean openPrintersAfterLogin() {
        return printersAfterLogin;
    }

    /**
     * The task is built from the current service configuration and the given instance id; its
     * outcome reaches the caller only through callback.
     */
    public final void retrieveSupportInformation(final String instanceId,
                                                 final TaskCallbacks callback) {
        SupportInfoTask getSupportInfoTask = new SupportInfoTask(
                xsManager.getServiceConfig(), instanceId, callback);
        getSupportInfoTask.executeTask(new Void[0]);
    }

    /**
     * A login event is recorded only for a non-null login type other than "azure" in any letter
     * case. For example, "Azure" is skipped; null is skipped too but logs the azure message.
     */
    protected void sendLoginEventAnalytics() {
        final String val = xsManager.getCurrentLoginType();
        if (val != null && !val.equalsIgnoreCase("azure")) {
            SettingsStore2.recordLoginEvent(this, xsManager);
            Log.i(TAG, "sendLoginEventAnalytics loginType " + val);
        } else {
            Log.i(TAG, "sendLoginEventAnalytics loginType azure");
        }
    }

    public void setPrintAfterLogin(boolean printAfterLogin) {
        this.printAfterLogin = printAfterLogin;
    }

    public void setPrintersAfterLogin(boolean printersAfterLogin) {
        this.printersAfterLogin = printersAfterLogin;
    }

    public void setShouldStartUnlockActivity(boolean shouldStartUnlockActivity) {
        this.shouldStartUnlockActivity = shouldStartUnlockActivity;
    }

    public void setUnlockAfterLogin(boolean unlockAfterLogin) {
        this.unlockAfterLogin = unlockAfterLogin;
    }

    public boolean shouldStartUnlockActivity() {
        return shouldStartUnlockActivity;
    }

    /**
     * Goes straight to the QR activity when the dialog is turned off or PBX is already the home
     * screen; only showPBXDialog true with isPBXHomeScreen false shows the security prompt.
     */
    protected void showPBXAsHomeScreenRequestDialog() {
        boolean showPBXDialog = xsManager.isShowPbxDialog();
        boolean isPBXHomeScreen = xsManager.isPbxHomeScreen();
        if (!showPBXDialog || isPBXHomeScreen) {
            startQRActivity();
        } else {
            DialogSecurityPrompt dialogSecurityPrompt = new DialogSecurityPrompt(this, xsManager);
            dialogSecurityPrompt.create().show();
        }
    }

    protected void startCamera() {
        // From API 33 (Android 13) the camera starts without asking for WRITE_EXTERNAL_STORAGE.
        // Below that, a denied permission is requested with code 5, and a grant calls startCamera
        // again.
        if (Build.VERSION.SDK_INT >= 33) {
            initCamera();
        } else {
            if (PermissionHelper.isPermissionDenied(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        5);
            } else {
                initCamera();
            }
        }
    }

    /**
     * Method called to start a new activity showing how to get started with the app.
     *
     * @param helpType selected bundle help type.
     */
    public void startGettingStartAct(int helpType) {
        final Intent intent = new Intent(this, GettingStartedActivity.class);
        intent.putExtra("bundle_help_type", helpType);
        // Request code 141 has no case in onMAMActivityResult, so its result goes to the
        // superclass.
        startActivityForResult(intent, 141);
    }

    void startJobHistoryThreads() {
        // Full monitoring is started only after capabilities are retrieved; the re-auth
        // network-failure paths start only the local poller below.
        PrintJobHistory.getInstance().startMonitoring(this.xsManager.isSslOnly());
    }

    void startLocalJobHistoryThreads() {
        PrintJobHistory.getInstance().startLocalPoller(this.xsManager.isSslOnly());
    }

    public void startPrintByXeroxActivity() {
        // A denied camera permission is requested with code 6; the PBX prompt or QR screen opens
        // only when the permission is not denied.
        if (PermissionHelper.isPermissionDenied(this,
                Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermission(this,
                    Manifest.permission.CAMERA,
                    6);
        } else {
            showPBXAsHomeScreenRequestDialog();
        }
    }

    /**
     * Opens the unlock printer screen when the user is logged in and device lock is supported.
     * Otherwise a dialog explains why the feature is not available; when the user is not logged
     * in, <code>Continue</code> starts the unlock flow and <code>Close</code> dismisses the dialog.
     */
    public void startUnlockPrinterAct(final View view) {
        if (isLoggedIn() && this.hasDeviceLockSupport()) {
            final Intent intent = new Intent(this, UnlockDeviceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("_top_activity", Boolean.FALSE);
            // A non-null view gives a scale-up animation from the view's bounds; with a null view
            // the activity starts without options.
            final ActivityOptions activityOptions = view != null ? ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()) : null;
            if (activityOptions == null) {
                this.startActivityForResult(intent, 129);
            } else {
                this.startActivityForResult(intent, 129, activityOptions.toBundle());
            }
        } else if (!isLoggedIn()) {
            DialogHelper.showTwoButtonDialog(this,
                    getString(R.string.SDE_UNLOCK_PRINTER),
                    getString(R.string.SDE_FEATURE_ONLY_AVAILABLE4, "Xerox Workplace Cloud", "Xerox Workplace Suite").
                            concat(" ").
                            concat(getString(R.string.SDE_PLEASE_SELECT_PCTLOG, getString(R.string.SDE_CONTINUE_UC))),
                    getString(R.string.SDE_CONTINUE_UC),
                    (dia, id) ->
                            AppLauncher.launchUnlock(this, true),
                    getString(R.string.SDE_CLOSE_UC),
                    (dia, id) -> dia.dismiss());
        } else if (!this.hasDeviceLockSupport()) {
            DialogHelper.showAlertDialog(this,
                    getString(R.string.SDE_UNLOCK_PRINTER),
                    getString(R.string.SDE_FEATURE_EITHER_DISABLED),
                    getString(R.string.SDE_CLOSE_UC),
                    (dia, id) -> dia.dismiss());
        }
    }

    protected void updateNavigationDrawer() {
        // A no-op until setupNavigationDrawer has created the listener, so calls made before the
        // drawer exists are harmless.
        if (navigationDrawerListener != null) {
            navigationDrawerListener.refreshMenu();
        }
    }

    protected void updateOptionsMenu() {
        /* DO NOTHING - try super child implementation. */
    }

    /**
     * Each callback is forwarded to the optional caller listener, and onCallFailed changes no
     * state. On failure, capabilities are cleared and the drawer refreshed. On success, in order:
     * the drawer is refreshed, cert validation is set from a non-null map, the capabilities are
     * stored, the user is marked as retrieved (even for a null map), job-history monitoring
     * starts, the caller is told, and fetchDocuments runs last.
     */
    protected void getCapabilities(final Context context,
                                   final boolean checkCache, final CapabilitiesListener capabilitiesListener) {
        final CapabilitiesRetriever capabilitiesRetriever =
                new CapabilitiesRetriever(application.getRestService());
        capabilitiesRetriever.retrieveCapabilities(context, DeviceInfo.getDeviceInfo(this),
                checkCache, new CapabilitiesListener() {
                    @Override
                    public void onCallFailed(final CallError error) {
                        if (capabilitiesListener != null) {
                            capabilitiesListener.onCallFailed(error);
                        }
                    }

                    @Override
                    public void onCapabilitiesRetrieveFailed() {
                        setCapabilities(null);
                        updateNavigationDrawer();
                        if (capabilitiesListener != null) {
                            capabilitiesListener.onCapabilitiesRetrieveFailed();
                        }
                    }

                    @Override
                    public void onCapabilitiesRetrieved(PrinterCapabilities capabilitiesMap) {
                        updateNavigationDrawer();
                        if (capabilitiesMap != null) {
                            application.setCertValidationEnabled(capabilitiesMap.isCertValidationEnabled());
                        }
                        setCapabilities(capabilitiesMap);
                        application.getCloudUser().setCapabilityRetrieved(true);
                        startJobHistoryThreads();
                        if (capabilitiesListener != null) {
                            capabilitiesListener.onCapabilitiesRetrieved(capabilitiesMap);
                        }
                        fetchDocuments();
                    }

                    @Override
                    public void onTaskFinish() {
                        if (capabilitiesListener != null) {
                            capabilitiesListener.onTaskFinish();
                        }
                    }

                    @Override
                    public void onTaskStart() {
                        if (capabilitiesListener != null) {
                            capabilitiesListener.onTaskStart();
                        }
                    }
                });
    }

    /**
     * Runs as the final step of a successful capability retrieval.
     */
    void fetchDocuments() {
        /* DO NOTHING - try super child implementation. */
    }

    @Override
    protected void setActionbar() {
        /* DO NOTHING - try super child implementation. */
    }

    /**
     * Called, followed by onAppStart and updateOptionsMenu, after a login result carrying
     * bypassToQrUnlock, login_request 1 or 2, or unlock_request.
     */
    protected void onAppCreate(){
        /* DO NOTHING - try super child implementation. */
    }

    protected void onAppStart(){
        /* DO NOTHING - try super child implementation. */
    }

    /**
     * Called from setCapabilities for cloud users only, including when the capabilities are null
     * after a failed retrieval.
     */
    protected void onCapabilityUpdate(){
        /* DO NOTHING - try super child implementation. */
    }

    protected void navigateToHome(){
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so HomeActivity becomes its
        // root and back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public boolean initiatePrintAfterLogin() {
        return printAfterLogin;
    }

    public boolean isUnlockAfterLogin() {
        return unlockAfterLogin;
    }
}
