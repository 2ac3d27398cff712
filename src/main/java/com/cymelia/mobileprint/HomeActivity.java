/*
 * Runs the home screen. On creation it seeds preferences, builds the action buttons, the
 * print-options bottom sheet and the jobs pager. It then either sends the user to the EULA
 * (request 130) or loads remote config, which can turn on coach marks and always ends by
 * processing app or dynamic links. Capability results, QR link payloads, shortcut extras and
 * post-login flags all meet in capabilitiesListener and startUnlockDeviceFromQrDynamicFlow, which
 * decide the one follow-up action that runs. Shared state lives mostly in AppContainer (login
 * state, pending unlock, pending printer id) and in shared preferences, plus the static
 * throughLogin flag that lets a login result suppress the next restart and the next new-intent
 * pass. restartHomeAct finishes and relaunches with a marker extra, which both allows coach marks
 * and blocks the QR start screen.
 */
package com.cymelia.mobileprint;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.XrxSecurity.models.XSSupportInfo;
import com.cymelia.appconfig.AppConfigManager;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.mobileprint.CapabilitiesRetriever.CapabilitiesListener;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.copy.CopyDetailActivity;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;
import com.cymelia.mobileprint.models.jobs.RecentJob;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.user.CloudPrintUser;
import com.cymelia.mobileprint.models.user.LoginState;
import com.cymelia.mobileprint.scanner.ScanDetailActivity;
import com.dradanex.coachmark.CoachMarkBuilder;
import com.dradanex.coachmark.CoachMarkController;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity that also receives print, submit and upload job callbacks and document-list size
 * updates. It registers itself with the application for the job listeners in initUI and removes
 * them in onMAMDestroy.
 */
@SuppressWarnings("FieldCanBeLocal")
public final class HomeActivity extends WorkplaceNavbarActivity implements TaskCallbacks2, PrintJobListener, SubmitJobListener, DocumentViewListener.ViewUpdateListener {

    /**
     * Boolean intent extra; when it is true, handleIntent shows the rate-us dialog.
     */
    public static final String ISPRINTSUBMITTED = "printsubmitted";
    /**
     * Extra that restartHomeAct adds to the intent. Its presence lets canShowCoachMark return true
     * and stops shouldStartQRActivity from returning true.
     */
    private static final String RESTARTED_HOME_ACT = "Restarted HOME Act";
    /**
     * Default-preferences key written true once the coach-mark tour has been built, so the tour is
     * offered a single time.
     */
    private static final String IS_COACH_MARK_SHOWN = "coachmarkshown";

    /**
     * Preference key that resetUser reads with default true. It is written false after the first
     * reset, so the blank user is installed only once.
     */
    private static final String CLEAR_USERS = "user_clear";
    /**
     * Tab index passed as selectedTab when onClick opens the job status screen.
     */
    private static final int WORKPLACE_JOBS = 1;

    /**
     * These three values are fed to every CoachMarkBuilder through setWidth, setPadding and
     * setRadius, so each tour step is built with the same sizes.
     */
    private static final int COACH_MARK_TOTAL_COUNT = 5;
    private static final int COACH_MARK_HEADER_SIZE = 17;
    private static final int COACH_MARK_TEXT_SIZE = 15;

    /**
     * Request code for the notification permission. onRequestPermissionsResult has no case for it,
     * so its result goes to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 112;

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Flag to check whether EULA is loaded
     */
    public static boolean IS_EULA_LOADED = false;

    /**
     * Login state captured in onAppCreate after the EULA check. onAppStart restarts the activity
     * when AppContainer reports a different state, unless the change came through a login result.
     */
    private LoginState loginState;
    /**
     * Dimming view behind the bottom sheet. startPrintAction makes it visible when the sheet
     * expands, the sheet callback hides it when the sheet hides or collapses, and tapping it hides
     * the sheet.
     */
    private View overlay;
    private CardView pbxLayout;
    /**
     * Builders for the five tour steps, linked by their next and previous callbacks in the order
     * print, scan, copy, unlock, printers.
     */
    CoachMarkBuilder printCoachMark = null, scanCoachMark = null, copyCoachMark = null,
            unlockCoachMark = null, printersCoachMark = null;
    /**
     * The tour step on screen, or null when none is. QR unlock links are deferred while it is
     * non-null and resumed from closeCoachMark.
     */
    CoachMarkController currentCoachMark = null;
    /**
     * Set when remote config enables coach marks. It lets onConfigurationChanged call
     * setUpCoachMark again when the screen returns to portrait.
     */
    private boolean isShowCoachMarkFromRemoteConfig = false;
    private BottomSheetBehavior bottomSheetBehavior;
    private RecyclerView printFromOptions;

    AccessibilityManager accessibilityManager;
    private DocumentViewListener jobsAdapter;

    private ViewPager2 jobsViewPager;
    private TextView jobPartText;

    /**
     * Static, so it outlives this instance. A login activity result sets it; it then skips the
     * login-state restart in onAppStart and makes onMAMNewIntent ignore the next intent once. Both
     * logout overloads clear it.
     */
    private static boolean throughLogin = false;

    /**
     * A single certificate-error dialog reused across calls, so repeated logout intents do not
     * stack dialogs.
     */
    private AlertDialog certErrorDialog;

    /**
     * Progress dialog for the QR unlock request. It is created in onTaskStart and dismissed and
     * nulled by whichever callback ends the request.
     */
    private AlertDialog progressDialog = null;

    public boolean isDocumentListInMultiSelectMode = false;

    /**
     * True while a forced capabilities request is outstanding. QR unlock and coach-mark close both
     * wait while it is set. Only onCapabilitiesRetrieved resets it to false.
     */
    private boolean isCapabilitiesCallActive = false;

    /**
     * Shared or viewed file intent held while the storage permission is requested, so the code-4
     * permission result can resume it. It is cleared once handled.
     */
    private Intent outsideFile;

    /**
     * Listener for forced capability requests from getCapabilities(true) and onAppStart. Failure
     * callbacks only stop the progress indicator. Success refreshes the drawer and the UI, then
     * starts at most one pending follow-up action.
     */
    private final CapabilitiesListener capabilitiesListener = new CapabilitiesListener() {
        @Override
        public void onCallFailed(CallError error) {
            onAppProgressStop();
        }

        @Override
        public void onCapabilitiesRetrieveFailed() {
            onAppProgressStop();
        }

        @Override
        public void onCapabilitiesRetrieved(@Nullable PrinterCapabilities capabilities) {
            // Cleared first so that startUnlockDeviceFromQrDynamicFlow, reached below, is not
            // rejected as still waiting for capabilities.
            isCapabilitiesCallActive = false;
            onAppProgressStop();
            updateNavigationDrawer();
            updateUI();
            updateNavigationDrawer();

            // If the QR start screen would have been shown but the capabilities report QR lock
            // disabled, the saved pbx home-screen setting is turned off, so later launches skip
            // that screen.
            if (capabilities != null) {
                if (shouldStartQRActivity()) {
                    if (capabilities.getQrLockSupport() == QrLockSupport.DISABLED) {
                        if (xsManager != null) {
                            xsManager.setPbxHomeScreen(false);
                        }
                    }
                }
            }
            // The follow-ups are mutually exclusive and checked in priority order: a pending QR
            // unlock, then the unlock shortcut, then print, printers or unlock requested before
            // login. Each flag is cleared before its action starts, so a second capabilities
            // callback cannot repeat it.
            if (AppContainer.getInstance().hasPendingUnlock() && isLoggedIn()) {
                if (hasDeviceLockSupport()) {
                    startUnlockDeviceFromQrDynamicFlow(AppContainer.getInstance().getPendingPrinterId());
                } else {
                    DialogHelper.showAlertDialog(HomeActivity.this, getString(R.string.SDE_UNLOCK_PRINTER),
                            getString(R.string.SDE_FEATURE_EITHER_DISABLED), getString(R.string.SDE_CLOSE_UC), ((dialog, which) -> dialog.dismiss()));
                }
            } else if (shouldStartUnlockActivity() && isLoggedIn()
                    && getIntent().getIntExtra("shortcuts", ClientHelper.SHORTCUT_DEFAULT) == ClientHelper.SHORTCUT_UNLOCK) {
                setShouldStartUnlockActivity(false);
                // The shortcut extra is removed so that a later pass over the same intent does not
                // treat the launch as the unlock shortcut again.
                if (getIntent() != null && getIntent().hasExtra(ClientHelper.SHORTCUT_EXTRA)) {
                    getIntent().removeExtra(ClientHelper.SHORTCUT_EXTRA);
                }
                startUnlockPrinterAct(null);
            } else if (initiatePrintAfterLogin()) {
                //clear flag
                setPrintAfterLogin(false);
                //proceed with print action
                startPrintAction(null);
            } else if (openPrintersAfterLogin()) {
                setPrintersAfterLogin(false);
                startSearchDeviceAct(null);
            } else if (isUnlockAfterLogin()) {
                setUnlockAfterLogin(false);
                startUnlockPrinterAct(null);
            }
        }

        @Override
        public void onTaskFinish() {
            onAppProgressStop();
        }

        @Override
        public void onTaskStart() {
            onAppProgressStart();
        }
    };

    /**
     * Resets the jobs area to wrap its content, then reloads the document tab. It does nothing
     * while finishing, when logged out, or before the pager has created the document fragment.
     */
    @Override
    void fetchDocuments() {
        if (isFinishing())
            return;

        updateJobsHeight(0);

        if (isLoggedIn()) {
            if (jobsAdapter != null) {
                DocumentListFragment documentList = jobsAdapter.getDocumentFragment();
                if (documentList != null) {
                    documentList.loadData();
                }
            }
        }
    }

    /**
     * A forced reload marks the request active and routes the result through capabilitiesListener,
     * so follow-up actions can run. Otherwise the base class handles the request without this
     * listener.
     */
    @SuppressWarnings("SameParameterValue")
    @Override
    protected void getCapabilities(boolean forceReload) {
        if (forceReload) {
            isCapabilitiesCallActive = true;
            super.getCapabilities(this, shouldCheckFromPref(), capabilitiesListener);
        } else {
            super.getCapabilities(false);
        }
    }

    /**
     * Starts the camera, requesting the camera permission first if needed
     */
    private void startCameraIfPermits() {
        // Devices without camera support get no action. A denied permission is requested with code
        // 0, whose result onRequestPermissionsResult passes to the superclass. Only an already
        // granted permission starts the camera from here.
        if (!AppUtils2.checkCameraSupport(this)) {
            return;
        } else if (PermissionHelper.isPermissionDenied(this, Manifest.permission.CAMERA)) {
            PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 0);
        } else {
            startCamera();
        }
    }

    @Override
    protected final int getChildLayout() {
        return R.layout.homelayout;
    }

    /**
     * Requests POST_NOTIFICATIONS on API 33 and above; earlier versions get no request. Any
     * exception from the request is logged, not thrown.
     */
    public void getNotificationPermission() {
        try {

            if (Build.VERSION.SDK_INT > 32) {
                //Check for push notification permission
                PermissionHelper.requestPermissions(HomeActivity.this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            Log.e(TAG, "push notification permission: ", e);
        }
    }


    /**
     * Creates the temp directory under the app files directory if it is absent.
     * clearTempDocStorage builds the same path on destroy to empty it, so both paths must stay in
     * step.
     */
    public final void initTempFileStorage() {
        File temp = new File(getFilesDir() + File.pathSeparator + getString(R.string.temp_storage_dir));
        if (!temp.exists()) {
            temp.mkdir();
        }
    }

    /**
     * Both logout overloads clear throughLogin before delegating, so the next onAppStart can
     * restart on the login-state change. They then return the jobs area to wrap-content height.
     */
    @Override
    protected void logoutNow(boolean invalidCerts) {
        throughLogin = false;
        super.logoutNow(invalidCerts);
        updateJobsHeight(0);
    }

    @Override
    public void logoutNow(int reason) {
        throughLogin = false;
        super.logoutNow(reason);
        updateJobsHeight(0);
    }

    /**
     * Runs from onMAMCreate on non-rooted devices. Preference seeding in initChecks must come
     * before the EULA checks below. initUI must come before updateUI, which needs printFromOptions
     * and pbxLayout.
     */
    @Override
    protected void onAppCreate() {
        application.checkNetworkConnectivity();
        initChecks();
        initPermPrefs();
        initUI();
        updateUI();
        initTempFileStorage();
        // The user store file is saved only when it does not exist yet.
        File userStore = new File(getFilesDir() + "/cloudprint_store");
        if (!userStore.exists()) {
            AppUtils2.saveUserStore();
        }
        // initChecks sets newEula whenever the version code differs from the one saved at the last
        // acceptance. Clearing eula_accepted here forces the EULA again after an update, and also
        // on first run, because newEula defaults to true.
        if (newEulaAdded()) {
            AppUtils.setBooleanPreference(this, "newEula", false);
            AppUtils.setBooleanPreference(this, "eula_accepted", false);
        }

        // Only after acceptance does the screen load remote config, restore the user and handle
        // the launch intent. Otherwise the EULA activity starts, and its result (request 130)
        // either restarts or finishes this activity.
        if (AppUtils2.isEulaAccepted()) {
            if (Build.VERSION.SDK_INT > 32) {
                // Check for push-notification permission in Android users Version 13 and above
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // Reached only when the system reports that no rationale should be shown for
                    // the notification permission.
                    getNotificationPermission();
                }
            }
            initRemoteConfig();

            AppUtils.setBooleanPreference(this, "isFirstRun", false);
            // Captured before resetUser so that onAppStart can compare it with the container's
            // state.
            loginState = AppContainer.getInstance().getLoginState();
            resetUser();
            if (isLoggedIn()) {
                // Support info is fetched after a version change, because initChecks sets this
                // flag then; the flag is cleared before the fetch.
                if (updateSupportInfo()) {
                    AppUtils.setBooleanPreference(this, "updateSupportInfo", false);
                    getSupportInfo();
                }
            }
            // Cleared before handleIntent, so only an unlock shortcut in this intent can set it
            // again.
            setShouldStartUnlockActivity(false);
            handleIntent(getIntent());
            if (shouldStartQRActivity()) {
                startQRActivity();
            }
        } else {
            //load eula
            AppUtils.setBooleanPreference(this, "isFirstRun", false);
            Intent eulaIntent = new Intent(this, EulaActivity.class);
            // Request 130 is handled in onMAMActivityResult.
            startActivityForResult(eulaIntent, 130);
        }
    }

    /**
     * Called from onStart. A changed login state restarts the activity to rebuild the UI for that
     * state. Otherwise a cloud user who has accepted the EULA either reauthenticates or fetches
     * capabilities through capabilitiesListener, and every other case starts the cloud or local
     * job history threads.
     */
    @Override
    protected void onAppStart() {
        Log.i(TAG, String.format("XWA: %s", "onStart Lifecycle method"));
        AppContainer container = AppContainer.getInstance();
        if (loginState != null && loginState != container.getLoginState() && !throughLogin) {
            //Restart to apply login state change!
            Log.i("DEBUG", "LoginState: " + loginState + " and GetLoginState: " + container.getLoginState());
            restartHomeAct();
            return;
        }
        CloudPrintUser user = container.getUser();
        if (!isFirstRun() && AppUtils2.isEulaAccepted() && user.isCloudUser()) {
            if (!LoginHelper.isExpired(user.getTokenExpiration())) {
                Log.i(TAG, "XWA: onAppStart: token is expired! ReAuthenticate");
                LoggerFacade.logInfo(Log.DEBUG, TAG, "XWA: onAppStart: token is expired! ReAuthenticate");
                reAuthenticate();
            } else {
                // Set before the call so that QR unlock and coach-mark close wait for
                // capabilitiesListener.
                isCapabilitiesCallActive = true;
                super.getCapabilities(this, shouldCheckFromPref(), capabilitiesListener);
            }
        } else if (user.isCloudUser()) {
            startJobHistoryThreads();
        } else {
            startLocalJobHistoryThreads();
        }
    }

    /**
     * Back is consumed in order: an open bottom sheet is hidden first, then a logged-in document
     * list in multi-select leaves that mode, and only then does the default back behaviour run.
     */
    @Override
    public final void onBackPressed() {
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (isLoggedIn() && isDocumentListInMultiSelectMode && jobsAdapter.getDocumentFragment() != null) {
            jobsAdapter.getDocumentFragment().exitMultiSelect();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Job listener failures are only logged here.
     */
    @Override
    public final void onCallFailed(CallError error) {
        Log.i(TAG, "onCallFailed: HTTP Error " + error.getMessage());
    }

    /**
     * After the base class processes new capabilities, the print options and the pbx card are
     * rebuilt from the current user.
     */
    @Override
    protected void onCapabilityUpdate() {
        super.onCapabilityUpdate();
        updateUI();
    }

    /**
     * Maps view ids to actions. The two pbx ids share one handler, and clearing completed jobs
     * acts on PrintJobHistory directly. Unknown ids are logged.
     */
    public final void onClick(@NonNull View v) {
        int i = v.getId();
        if (i == R.id.home_retLay_Printers) {
            startSearchDeviceAct(v);
        } else if (i == R.id.home_nav_job_status) {
            startViewStatusAct(HomeActivity.this, WORKPLACE_JOBS);
        } else if (i == R.id.clear_jobs_btn) {
            PrintJobHistory.getInstance().clearCompletedJobs();
        } else if (i == R.id.home_nav_print_by_xerox || i == R.id.pbx_icon) {
            startPrintByXeroxActivity();
        } else if (i == R.id.home_nav_qr_unlock_more) {
            showMoreAlertDialog();
        } else {
            Log.i(TAG, "onClick: unknown");
        }
    }

    /**
     * Landscape dismisses the visible tour step. Portrait calls setUpCoachMark again when remote
     * config enabled the tour. setUpCoachMark does nothing once the shown flag is saved, so this
     * mainly completes a first setup that returned early to force portrait.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.i(TAG, String.format("XWA: %s", "onConfigurationChanged Lifecycle events"));
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (currentCoachMark != null) {
                currentCoachMark.dismiss();
            }
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isShowCoachMarkFromRemoteConfig) {
                setUpCoachMark(true);
            }
        }
        //bottom_sheet
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            // The overlay is shown again if the sheet is still expanded across the configuration
            // change.
            findViewById(R.id.overcast).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates home_menu; onMAMPrepareOptionsMenu decides which items become visible.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sizes the jobs area from the document list's reported geometry. It sums the fixed margins,
     * the job-status label, the tabs and the list height, adds another half margin, and then adds
     * room for a number of rows, each headerHeight tall.
     */
    @Override
    public void onDocumentViewUpdate(int documentListHeight, int childCount, int headerHeight, int itemLimit) {
        // With no children and no header height, the jobs area falls back to wrap-content.
        if (childCount == 0 && headerHeight == 0) {
            updateJobsHeight(headerHeight);
            return;
        }

        int jobStatusTextHeight = findViewById(R.id.home_nav_job_status).getMeasuredHeight();
        int tabsHeight = findViewById(R.id.job_tabs).getMeasuredHeight();
        int allMarginsSum = (int) getResources().getDimension(R.dimen.activity_vertical_half_margin) +
                jobStatusTextHeight +
                (int) getResources().getDimension(R.dimen.activity_vertical_normal_margin) +
                tabsHeight + documentListHeight;

        // A zero sum means nothing has been measured yet, so the fixed jobs_height dimension is
        // used instead.
        if (allMarginsSum == 0) {
            updateJobsHeight((int) getResources().getDimension(R.dimen.jobs_height));
            return;
        } else {
            allMarginsSum += (int) getResources().getDimension(R.dimen.activity_vertical_half_margin);
        }

        int jobstatusViewHeight;

        // Row count: an itemLimit of 5 or more gives 5; otherwise the larger of itemLimit and
        // childCount. For itemLimit 3 and childCount 2 that is 3, below 5, so the rows take 3 *
        // headerHeight. For itemLimit 2 and childCount 7 it is 7, which takes the screen-filling
        // branch.
        int linesAllowed = itemLimit >= 5 ? 5 : Math.max(itemLimit, childCount);

        if (linesAllowed < 5) {
            jobstatusViewHeight = linesAllowed * headerHeight;
        } else {
            // Available height is the screen height less the action bar, the three cards above the
            // jobs, the label, the tabs and the margin sum.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            //calculate available height for jobs
            int availableHeight = metrics.heightPixels;
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                availableHeight -= actionBar.getHeight();
            }
            //subtract visible views
            availableHeight -= findViewById(R.id.view_what_to_do).getMeasuredHeight()
                    + findViewById(R.id.home_nav_pbx).getMeasuredHeight()
                    + findViewById(R.id.home_printers_cv).getMeasuredHeight();
            availableHeight -= jobStatusTextHeight;
            availableHeight -= tabsHeight;
            //subtract margins
            availableHeight -= allMarginsSum;


            // Starting from five rows, rows are added while space remains, ending at the first
            // multiple of headerHeight that reaches or passes availableHeight. With
            // availableHeight 1000 and headerHeight 120 the steps are 600, 720, 840, 960 and then
            // 1080, where 1000 - 1080 is not positive, so 1080 is used. With no space left, five
            // rows are used anyway.
            if (availableHeight > 0) {
                jobstatusViewHeight = headerHeight * 5;
                while ((availableHeight - jobstatusViewHeight) > 0) {
                    jobstatusViewHeight += headerHeight;
                }
            } else {
                jobstatusViewHeight = headerHeight * 5;
            }
        }

        // The final height adds the normal margin once more below the rows.
        updateJobsHeight(allMarginsSum + jobstatusViewHeight + (int) getResources().getDimension(R.dimen.activity_vertical_normal_margin));
    }

    /**
     * Forwards the measured list height to the document fragment, but only while logged in and
     * once the fragment exists.
     */
    @Override
    public void onJobStatusViewUpdate(int documentListHeight) {
        if (isLoggedIn() && jobsAdapter != null && jobsAdapter.getDocumentFragment() != null)
            jobsAdapter.getDocumentFragment().notifyViewUpdate(documentListHeight);
    }

    /**
     * Every result first resets throughLogin. A result carrying through_login sets the flag from
     * the extra and fetches support info, whose callback stores company hours and sends the login
     * analytics event. A saml_error extra is shown as an alert before the request code is handled.
     */
    @Override
    public final void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        throughLogin = false;
        if (data != null && data.hasExtra("through_login")) {
            throughLogin = data.getBooleanExtra("through_login", false);

            TaskCallbacks callbacks = new TaskCallbacks() {

                @Override
                public void onServerInfoRetrieved(ConnectionSettings connectionSettings) {
                }

                @Override
                public void onSupportInfoRetrieved(XSSupportInfo supportInfo) {
                    //store company hours
                    CompanyUtils.setCompanyHours(HomeActivity.this, supportInfo.getHours());
                    sendLoginEventAnalytics();
                }

                @Override
                public void onTaskStart(@NonNull TaskType task) {
                }

                @Override
                public void onTaskFailed(@NonNull TaskType task, @NonNull TaskError error) {
                }
            };
            retrieveSupportInformation(null, callbacks);
        }

        if (data != null && data.hasExtra("saml_error")) {
            String authError = data.getStringExtra("saml_error");
            DialogUtils.showSimpleAlert(HomeActivity.this, authError);
        }
        // Request 130 is the EULA: acceptance stores the flag and the current version code, which
        // initChecks compares against later, and restarts the activity; any other result closes
        // it. Request 141 is consumed without calling super, and every other code goes to super.
        switch (requestCode) {
            case 130:
                if (resultCode == RESULT_OK) {
                    AppUtils.setBooleanPreference(getApplicationContext(), "eula_accepted", true);
                    SharedPreferences.Editor lastRunVersionCodePref = AppContainer.getInstance().getPreferences().edit();
                    lastRunVersionCodePref.putLong("lastRunVersionCode", AppContainer.getInstance().getPackageInfo().versionCode);
                    lastRunVersionCodePref.apply();
                    // The restart runs onAppCreate again down the accepted branch and adds the
                    // restart extra that allows coach marks.
                    restartHomeAct();
                } else {
                    finish();
                }
                break;

            case 141:
                return;
            default:
                super.onMAMActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The one-argument overload shows the required screen; the two-argument overload shows a
     * prompt with detail.
     */
    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String status) {
        CompanyPortalHelper.showCompanyPortalRequired(this, status);
    }

    @Override
    public void onMAMCompanyPortalRequired(String status, String detail) {
        CompanyPortalHelper.showCompanyPortalPrompt(this, status, detail);
    }

    /**
     * On a rooted device onAppCreate is skipped and the only exit is the alert whose button
     * finishes the activity, so fields set up in initUI stay null. Methods that touch the bottom
     * sheet null-check it. The screen tracking event is sent in both branches.
     */
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        initNavDrawerListener();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
        }
        if (RootChecker.isRooted()) {
            Log.i(TAG, "PHONE USED IS ROOTED.");
            DialogHelper.showAlertDialog(this, getString(R.string.SDE_ALERT),
                    getString(R.string.SDE_WE_FOUND_PHONE).concat(" ").concat(getString(R.string.SDE_SO_DUE_SECURITY1)),
                    getString(R.string.SDE_OK), (dialog, which) -> finish());
        } else {
            onAppCreate();
            Settings2.appInstanceId = "00000000-0000-0000-0000-000000000000";
            // Runs after onAppCreate, where resetUser may have replaced the logged-in user.
            reRegisterFirebase();
        }
        AppContainer.getInstance().getApplication().trackEvent("screen_home_landing_page", HomeActivity.class.getSimpleName());
    }

    /**
     * Removes the job listeners registered in initUI. It records getChangingConfigurations so that
     * the next instance's shouldStartQRActivity can compare against it, then deletes the temporary
     * document files.
     */
    @Override
    public final void onMAMDestroy() {
        super.onMAMDestroy();
        Log.i(TAG, String.format("XWA: %s", "onDestroy Lifecycle events"));
        application.removePrivateJobProgressListener(this);
        application.removePrintJobListener(this);
        application.removeSubmitJobListener(this);
        int orientChange = getChangingConfigurations();
        SharedPreferences orientPreference = getSharedPreferences("OrientChange", MODE_PRIVATE);
        android.content.SharedPreferences.Editor orientEditor = orientPreference.edit();
        orientEditor.putInt("orientInt", orientChange);
        orientEditor.apply();

        clearTempDocStorage();
    }

    /**
     * A new intent that arrives right after a login result only consumes throughLogin. Otherwise
     * it becomes the activity's intent, so later getIntent calls see it, and it is processed like
     * a launch: menu, intent extras, UI, links and drawer.
     */
    @Override
    public final void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);
        if (throughLogin) {
            throughLogin = false;
        } else {
            invalidateOptionsMenu();
            setIntent(intent);
            handleIntent(intent);
            updateUI();
            // initLink reads getIntent(), which setIntent has just replaced.
            if (null != intent) {
                initLink();
            }
            updateNavigationDrawer();
        }
    }

    /**
     * Job history is saved each time the screen is paused, before the base pause runs.
     */
    @Override
    public final void onMAMPause() {
        Log.i(TAG, String.format("XWA: %s", "on Pause Lifecycle events"));
        PrintJobHistory.getInstance().saveJobs();
        super.onMAMPause();
    }

    /**
     * Items are only ever switched on here: login when logged out, help when logged in. Their
     * starting visibility comes from the inflated menu.
     */
    @Override
    public final boolean onMAMPrepareOptionsMenu(Menu menu) {
        MenuItem login = menu.findItem(R.id.login);
        MenuItem help = menu.findItem(R.id.help);
        if (!isLoggedIn()) {
            if (login != null) {
                login.setVisible(true);
            }
        } else {
            if (help != null) {
                help.setVisible(true);
            }
        }
        return super.onMAMPrepareOptionsMenu(menu);
    }

    /**
     * On non-rooted devices an INVALID_CERT extra logs out with reason 0. The selected-printer
     * card is refreshed on every resume, so a change made on another screen shows up.
     */
    @Override
    public final void onMAMResume() {
        super.onMAMResume();
        Log.i(TAG, String.format("XWA: %s", "on Resume Lifecycle events"));
        if (!RootChecker.isRooted()) {
            Bundle myMsg = getIntent().getExtras();
            if (myMsg != null && myMsg.getBoolean("INVALID_CERT")) {
                logoutNow(0);
            }
            displaySelectedPrinter();
        } else {
            Log.i(TAG, "onResume PHONE USED IS ROOTED.");
        }
    }

    /**
     * Login opens the login screen, records that login was requested and clears any saved login
     * state. Help opens the getting-started screen at index 0 and then falls through to super.
     */
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.login) {
            AppLauncher.launchLogin(this);
            AppContainer.getInstance().setLoginRequested(true);
            if (xsManager != null) {
                xsManager.clearLoginState();
            }
            return true;
        } else if (item.getItemId() == R.id.help) {
            startGettingStartAct(0);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * After a submission the user state is refreshed and the workplace poller is started again if
     * it is not running.
     */
    @Override
    public final void onPrintJobSubmitted(String from, String destination) {
        Log.i(TAG, "onPrintJobSubmitted: jobid-" + from + "\tsessionid-" + destination);
        AppContainer.getInstance().refreshUserState();
        PrintJobHistory.getInstance().ensureWorkplacePollerRunning();
    }

    /**
     * Code 4 is the storage request from handleIntent or startFileChooserDialog: a grant resumes a
     * held shared file if there is one, otherwise it opens the file chooser. Code 6, when granted,
     * offers the pbx home-screen setup. Denials go to PermissionHelper. All other codes, including
     * camera 0 and notifications 112, go to super.
     */
    @Override
    public final void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        switch (code) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (outsideFile != null) {
                        handleFileFromOutside();
                    } else {
                        startUploadFromLibraryActivity();
                    }
                } else {
                    PermissionHelper.handlePermissionResult(this, code);
                }
                break;

            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //show setup fragment as home screen
                    showPBXAsHomeScreenRequestDialog();
                } else {
                    PermissionHelper.handlePermissionResult(this, code);
                }
                break;

            default:
                super.onRequestPermissionsResult(code, permissions, grantResults);
                break;
        }
    }

    /**
     * onAppStart runs on every start, including when the EULA or another activity returns.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        onAppStart();
    }

    /**
     * Pollers stop whenever the screen stops; onAppStart starts the job history threads again.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Log.i(TAG, String.format("XWA: %s", "on Stop Lifecycle events"));
        PrintJobHistory.getInstance().stopPollers();
    }

    /**
     * Records a submitted job timestamped now, with status code 116, as a public print site job.
     */
    @Override
    public final void onSubmitJob(String name, String deviceID, String pageCount, String jobID) {
        PrintJobHistory.getInstance().addOrUpdateJob(name, jobID, getCurrentTime(), 116, deviceID, pageCount, RecentJob.JobType.Job, DisplayableDevice.DeviceType.PublicPrintSite);
    }

    @Override
    public final void onTaskFinish() {
        Log.i(TAG, "onTaskFinish: task finished");
    }

    @Override
    public final void onTaskStart() {
        Log.i(TAG, "onTaskStart: task started");
    }

    /**
     * Upload callbacks touch history only for UPLOAD_ONLY uploads: progress writes code 113 for
     * the document, failure writes 115 and success writes 114.
     */
    @Override
    public final void onUploadFailed(String fileId, String sessionId, Date totalpage, AppUtils.UploadCallback callback) {
        if (null != callback && callback == AppUtils.UploadCallback.UPLOAD_ONLY) {
            PrintJobHistory.getInstance().updateJobStatus(sessionId, 115);
        }
    }

    @Override
    public final void onUploadProgress(String fileId, String sessionId, Date totalPages, double percent, AppUtils.UploadCallback callback) {
        if (null != callback && callback == AppUtils.UploadCallback.UPLOAD_ONLY) {
            PrintJobHistory.getInstance().addOrUpdateDocumentJob(sessionId, fileId, totalPages, 113);
        }
    }

    @Override
    public final void onUploadSuccessful(Job job, List<JobPart> totalpage, AppUtils.UploadCallback callback) {
        // Success refreshes user state and the poller for every callback type, before the
        // UPLOAD_ONLY status update.
        AppContainer.getInstance().refreshUserState();
        PrintJobHistory.getInstance().ensureWorkplacePollerRunning();
        if (null != callback && callback == AppUtils.UploadCallback.UPLOAD_ONLY) {
            PrintJobHistory.getInstance().updateJobStatus(job.getJobId(), 114);
        }
    }

    /**
     * Installs a fresh CloudPrintUser while the clear flag (default true) is set, then turns the
     * flag off. Once the preference is false, this method does nothing.
     */
    public final void resetUser() {
        if (AppUtils.getPreferences(this).getBoolean(CLEAR_USERS, true)) {
            Log.i("DEBUG", "CLEAR USERS TRUE, resetting values");
            CloudPrintUser user = new CloudPrintUser();
            application.setLoggedInUser(user);
            AppUtils.setBooleanPreference(this, CLEAR_USERS, false);
        }
    }

    @Override
    protected void updateOptionsMenu() {
        invalidateOptionsMenu();
    }

    /**
     * Rebuilds the print-options list on each call with a new adapter that depends on whether the
     * current user is a cloud user, so the list follows login changes. Positions 0 to 3 map to
     * file chooser, my documents, camera and clipboard, and any pick then hides the bottom sheet.
     */
    public final void updateUI() {
        updatePrintByXeroxVisibility();
        if (printFromOptions != null) {
            printFromOptions.setHasFixedSize(true);
            printFromOptions.setLayoutManager(new LinearLayoutManager(this));

            PrintOptionsAdapter adapter =
                    new PrintOptionsAdapter(HomeActivity.this, application.getCloudUser().isCloudUser(), index -> {
                        switch (index) {
                            case 0: {
                                startFileChooserDialog();
                                break;
                            }

                            case 1: {
                                startMyDocumentsAct(printFromOptions);
                                break;
                            }

                            case 2: {
                                startCameraIfPermits();
                                break;
                            }

                            case 3: {
                                startClipboardAct();
                                break;
                            }

                            default: {
                                Log.i(TAG, "updateUI: invalid entry in bottom sheet");
                                break;
                            }
                        }
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    });
            printFromOptions.setAdapter(adapter);
        }
    }

    /**
     * Both operands are evaluated because & does not short-circuit, so shouldStartQRActivity
     * always runs and replaces xsManager. Coach marks need the restart extra and no QR start
     * screen.
     */
    private boolean canShowCoachMark() {
        return getIntent().hasExtra(RESTARTED_HOME_ACT) & !shouldStartQRActivity();
    }

    /**
     * Deletes the direct children of the temp directory and of files/images. Nested directories
     * are not walked, and a directory that is not present is skipped.
     */
    private void clearTempDocStorage() {
        //file cleared on exit from the app
        File temp = new File(getFilesDir().getPath() + File.pathSeparator + getString(R.string.temp_storage_dir));
        if (temp.isDirectory()) {
            File[] children = temp.listFiles();
            for (File f : children) {
                f.delete();
            }
        }
        File images = new File(getFilesDir(), "images");
        if (images.isDirectory()) {
            File[] children = images.listFiles();
            for (File f : children) {
                f.delete();
            }
        }
    }

    /**
     * Ends the tour from any step: it dismisses the step, releases the portrait lock and clears
     * currentCoachMark. It then runs a QR unlock that was deferred while the tour was up, unless
     * capabilities are still loading, in which case capabilitiesListener picks it up.
     */
    private void closeCoachMark(CoachMarkController coachMark) {
        coachMark.dismiss();
        resetOrientation();
        currentCoachMark = null;
        if (AppContainer.getInstance().hasPendingUnlock()) {
            if (!isCapabilitiesCallActive) {
                startUnlockDeviceFromQrDynamicFlow(AppContainer.getInstance().getPendingPrinterId());
            }
        }
    }

    /**
     * Chooses the printer card by the last printer type. A local printer is looked up by its
     * default id and treated as absent when cloud printing is not allowed. Pull print uses fixed
     * labels. Any other type needs both a default id and a device name. Missing values, or no type
     * at all, show the placeholder card.
     */
    private void displaySelectedPrinter() {
        CloudPrintUser user = AppContainer.getInstance().getUser();
        if (user.getLastPrinterType() != null) {
            LocalDevice selectedPrinter = null;
            switch (user.getLastPrinterType()) {
                case Local:
                    selectedPrinter = DeviceRepository.getLocalDevice(AppContainer.getInstance().getAppContext(),
                            user.getDefaultPrinterId());

                    if (!AppContainer.getInstance().getApplication().isCloudPrintingAllowed()) {
                        selectedPrinter = null;
                    }

                    if (selectedPrinter == null) {
                        showNoSelectedPrinter();
                    } else {
                        showCurrentSelectedPrinter(selectedPrinter.getDeviceName(), selectedPrinter.getModelName(),
                                AppUtils2.getDeviceAddress(selectedPrinter), AppUtils2.getDeviceIconResource(selectedPrinter));
                    }
                    break;
                case PullPrint:
                    showCurrentSelectedPrinter(getString(R.string.pull_print_device_name), getString(R.string.SDE_SUBMIT_LATER_RELEASE),
                            null, AppUtils2.getPullPrintIcon());
                    break;
                default:
                    if (user.getDefaultPrinterId() == null || user.getDeviceName() == null) {
                        showNoSelectedPrinter();
                    } else {
                        showCurrentSelectedPrinter(user.getDeviceName(), user.getDeviceAddress(), user.getDeviceModel(),
                                R.drawable.xglyph_mfd_default_48);
                    }
                    break;
            }
        } else {
            showNoSelectedPrinter();
        }
    }

    /**
     * Applies a QR configuration payload unless the current restrictions are in MDM mode, in which
     * case it only logs. After applying, the restrictions are reloaded. While logged out, the
     * login server and domain are taken from them unless the user has changed those by hand.
     */
    private void doAppRestrictionsFlow(@NonNull String data) {
        restrictions = AppConfigManager.getInstance(this).getRestrictions();
        if (restrictions.getConfigurationMode() == Restrictions.ConfigurationMode.MDM) {
            Log.i(TAG, "XWA: Invalid App Restrictions configuration mode");
        } else {
            // Set QR apps configurations
            AppConfigManager.getInstance(this).applyQrRestrictions(this, data);
            // Reload the restrictions values
            restrictions = AppConfigManager.getInstance(this).getRestrictions();

            // Update login server and domain only if not logged in
            if (!isLoggedIn()) {

                //apply values only if the user hasn't changed them manually
                if (!xsManager.isXsServerUrlChangedManually()) {
                    xsManager.changeServerUrl(restrictions.getLoginServer());
                }

                if (!xsManager.isXsDomainChangedManually()) {
                    xsManager.setXsDomain(restrictions.getDomain());
                }
            }
        }
    }

    @NonNull
    private Date getCurrentTime() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Only position 0 while logged in is titled Documents. Every other position, and every
     * position when logged out, is titled Status.
     */
    private int getJobTabTitle(int position) {
        if (isLoggedIn()) {
            if (position == 0) {
                return R.string.SDE_DOCUMENTS;
            }
        }

        return R.string.SDE_STATUS;
    }

    @SuppressWarnings("SameParameterValue")
    @Nullable
    private String getLocalDeviceName(String deviceId) {
        String deviceName = deviceId;

        if (deviceId != null) {
            LocalDevice device = DeviceRepository.getLocalDevice(AppContainer.getInstance().getAppContext(), deviceId);
            if (device != null) {
                deviceName = device.getDeviceName();
            }

        }

        return deviceName;
    }

    /**
     * Used when the app link has no path segments. It reads the link query parameter, parses it as
     * a URI and URL-decodes its last path segment as UTF-8. Any missing part or exception yields
     * an empty string, which processPathSegmentsFromUri ignores.
     */
    @NonNull
    private String getQueryParameterFromUri(@NonNull Uri appLinkUri) {
        try {
            String link = appLinkUri.getQueryParameter("link");
            if (link != null) {
                Uri uri = Uri.parse(link);
                String encodeData = uri.getLastPathSegment();
                if (encodeData != null) {
                    return URLDecoder.decode(encodeData, StandardCharsets.UTF_8.name());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getQueryParameterFromUri " + e.getMessage(), e);
        }
        return "";
    }

    /**
     * Handles a held SEND or VIEW intent that has a MIME type. It parses the intent to a local
     * file and opens the print job screen for it, or shows why it cannot. The held intent is
     * cleared after one attempt; an intent without a type is left in place.
     */
    private void handleFileFromOutside() {
        if (outsideFile == null)
            return;

        String action = outsideFile.getAction();
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            String type = outsideFile.getType();
            if (type != null) {
                //parse the file (shared from other app) from disk
                LocalDataParser parser = new LocalDataParser(this, outsideFile, this);
                File file = parser.getFile();
                String path = null;
                // For analytics, the string form of the stream extra is cut to characters 10
                // through 29 when it is longer than 30. A 45-character value yields its 20
                // characters from index 10; shorter values are kept whole.
                if (outsideFile.hasExtra(Intent.EXTRA_STREAM)) {
                    Bundle bd = outsideFile.getExtras();
                    Object obj = null;
                    if (null != bd) {
                        obj = bd.get(Intent.EXTRA_STREAM);
                    }
                    if (null != obj) {
                        path = obj.toString();
                        if (null != path && path.length() > 30) {
                            path = path.substring(10, 30);
                        }
                    }
                }

                //if file exists and is shared file
                if (file != null && file.exists()) {
                    // Checks run in order: whether this file type can be printed for the user
                    // type, then whether printing is allowed while logged out.
                    if (!AppUtils.canPrintFile(this, file.getPath(), application.getCloudUser().isCloudUser())) {
                        AppUtils.showFileNotSupported(this, file.getName());
                    } else if (!isLoggedIn() && !AppContainer.getInstance().getApplication().isCloudPrintingAllowed()) {
                        DialogHelper.showMessageDialog(this, getString(R.string.SDE_FEATURE_EITHER_DISABLED),
                                getString(R.string.SDE_CLOSE_UC), ((dialog, which) -> dialog.dismiss()));
                    } else {
                        //starts the print job activity with the parsed file as job
                        AnalyticsManager.trackFileFromOpenIn(this, isLoggedIn());
                        Intent printJob = new Intent(this, PrintJobActivity.class);
                        // The job screen receives the file path and size, plus the open-in
                        // workflow and path for analytics.
                        printJob.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        printJob.putExtra("_new_job", file.getAbsolutePath());
                        printJob.putExtra("_new_job_size", file.length());
                        printJob.putExtra(AnalyticsManager.workflow, AnalyticsManager.openIn);
                        printJob.putExtra(AnalyticsManager.path, path);
                        startActivity(printJob);
                    }
                } else {
                    SnackbarHelper.showShortSnackbar(this, getString(R.string.SDE_ERROR).concat("\n")
                            .concat(getString(R.string.SDE_COULD_NOT_OPEN2)));
                }
                outsideFile = null;
            }
        }

    }

    /**
     * Handles incoming intents such as shared or viewed files, login data and shortcuts.
     *
     * @param intent provides the details of action to be performed.
     */
    private void handleIntent(Intent intent) {
        // A SEND or VIEW intent with a type is treated as an incoming file and held in
        // outsideFile. Below API 33 the storage permission must be granted first, and the code-4
        // result resumes the file. Other intents trigger at most one action, checked in order:
        // logout, login data, print submitted, shortcut.
        String action = intent.getAction();

        if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) && intent.getType() != null) {
            //possible shared file
            outsideFile = intent;
            if (Build.VERSION.SDK_INT < 33) {
                //check for storage permission
                if (PermissionHelper.isPermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                } else {
                    handleFileFromOutside();
                }
            } else {
                handleFileFromOutside();
            }
        } else {
            Bundle extras = intent.getExtras();
            // A logout extra shows the certificate error, and only a cloud user is logged out.
            // Dismissing the dialog navigates home.
            if (extras != null && extras.getBoolean("logout", false)) {
                showCertificateError();

                //log out if a cloud user is logged in
                CloudPrintUser user = AppContainer.getInstance().getUser();
                if (user.isCloudUser()) {
                    Log.i(TAG, String.format("XWA: %s",
                            "There is a problem with your server certificate. So app is doing logout"));
                    logoutNow(false);
                }
            } else if (!TextUtils.isEmpty(intent.getStringExtra("_login_intent_data"))
                    && !AppContainer.getInstance().getUser().isCloudUser()) {
                AppLauncher.handleLoginUri(this, intent.getStringExtra("_login_intent_data"));
                // Blanked after use, so handling the same intent again, through onMAMNewIntent or
                // a restart, does not replay the login.
                intent.putExtra("_login_intent_data", "");
            } else if (intent.getBooleanExtra(ISPRINTSUBMITTED, false)) {
                showRateUsPage();
            } else if (intent.hasExtra(ClientHelper.SHORTCUT_EXTRA)) {
                int val = intent.getExtras().getInt(ClientHelper.SHORTCUT_EXTRA);
                // The unlock shortcut only sets a flag. capabilitiesListener starts the unlock
                // once capabilities arrive for a logged-in user.
                if (val == ClientHelper.SHORTCUT_UNLOCK) {
                    //unlock printer shortcut
                    setShouldStartUnlockActivity(true);
                }
            }
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isCoachMarkShown() {
        // Defaults to false, so a fresh install allows the tour.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(IS_COACH_MARK_SHOWN, false);
    }

    private boolean isFirstRun() {
        return AppContainer.getInstance().getPreferences().getBoolean("isFirstRun", true);
    }

    /**
     * True when Base64.decode with default flags does not throw; the decoded bytes are discarded.
     */
    private boolean isValidBase64(String base64) {
        try {
            Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * Defaults to true, so a fresh install with no key is treated as having a new EULA.
     */
    private boolean newEulaAdded() {
        return AppContainer.getInstance().getPreferences().getBoolean("newEula", true);
    }

    /**
     * Decodes a Base64 segment to UTF-8 JSON. A printerid key makes it a QR unlock: the id is
     * stored as pending in AppContainer and unlocked at once only if the tour has been shown and
     * no step is on screen; otherwise it waits for closeCoachMark or capabilitiesListener. Any
     * other JSON is applied as app configuration. Null, empty or unparseable input is only logged.
     */
    private void processPathSegmentsFromUri(String pathSegment) {
        if (pathSegment != null && !pathSegment.isEmpty()) {
            try {
                Log.i(TAG, "XWA: processPathSegmentsFromUri path segment : " + pathSegment);
                byte[] data = Base64.decode(pathSegment, Base64.DEFAULT);

                String text = new String(data, StandardCharsets.UTF_8);
                Log.i(TAG, "XWA: processPathSegmentsFromUri App config payload after Base64: " + text);
                // Sync suppression is set from the login state before the payload is applied.
                AppConfigManager.setSyncSuppressed(isLoggedIn());

                JSONObject jsonObject = new JSONObject(text);

                if (jsonObject.has("printerid")) {
                    String printerId = jsonObject.getString("printerid");
                    AppContainer.getInstance().setPendingUnlock(true);
                    AppContainer.getInstance().setPendingPrinterId(printerId);
                    Log.i(TAG, "XWA: processPathSegmentsFromUri Bypass QR Unlock Dynamic Flow");
                    if (isCoachMarkShown() && currentCoachMark == null) {
                        Log.i(TAG, "XWA: processPathSegmentsFromUri Unlock Device From QR Dynamic Flow");
                        startUnlockDeviceFromQrDynamicFlow(printerId);
                    } else {
                        Log.i(TAG, "XWA: processPathSegmentsFromUri  Neglect Unlock Device From QR Dynamic Flow bcoz "
                                + (isCoachMarkShown() ? "CM shown" : "CM NOT shown")
                                + " and " + ((currentCoachMark == null) ? "CCM is NOT shown" : "CCM is shown"));
                    }
                } else {
                    Log.i(TAG, "XWA: processPathSegmentsFromUri Improper Dynamic Link QR payload");
                    doAppRestrictionsFlow(text);
                }
            } catch (Exception e) {
                Log.e(TAG, "XWA: processPathSegmentsFromUri QR payload parsing failed with exception: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Runs only when logged in with the re-register flag set. For a cloud user already registered,
     * the token is unregistered and then registered again in the unregister callback. The flag is
     * cleared either way, so other users are not retried. Exceptions from either step are logged.
     */
    private void reRegisterFirebase() {
        boolean reRegister = xsManager.isFirebaseReRegister();
        if (isLoggedIn() && reRegister) {
            try {
                MobilePrintApplication mobilePrintApp = AppContainer.getInstance().getApplication();
                if (mobilePrintApp.getCloudUser().isCloudUser() && xsManager.isFirebaseRegistered()) {
                    // register again once the old registration is removed
                    xsManager.unregisterFirebase(this, mobilePrintApp.getCloudUser().getTokenId(), () -> {
                        try {
                            xsManager.registerFirebase(this, mobilePrintApp.getCloudUser().getTokenId());
                        } catch (Exception e) {
                            Log.e(TAG, "reRegisterFirebase registration: ", e);
                        }
                    });
                }
                xsManager.setFirebaseReRegister(false);
            } catch (Exception e) {
                Log.e(TAG, "reRegisterFirebase error: ", e);
            }
        }
    }

    /**
     * Releases the portrait lock that setUpCoachMark applies.
     */
    private void resetOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Relaunches with the same intent, now tagged with the restart extra. Extras already on it,
     * such as a blanked login data field, carry over.
     */
    private void restartHomeAct() {
        Intent intent = getIntent();
        if (!intent.hasExtra(RESTARTED_HOME_ACT)) {
            intent.putExtra(RESTARTED_HOME_ACT, true);
        }
        finish();
        startActivity(intent);
    }

    /**
     * Written at the end of the first complete setup, before the user steps through the tour.
     */
    private void saveCoachMarkStatus() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean(IS_COACH_MARK_SHOWN, true);
        editor.apply();
    }

    /**
     * Builds and shows the five-step tour once: only if not yet marked shown, only after a restart
     * with no QR start screen, and only when touch exploration is off. On a first call outside a
     * Chromebook the screen is locked to portrait. If the display is rotated 90 or 270 degrees it
     * returns, and onConfigurationChanged calls back with fromConfigurationChange true once
     * portrait is reached.
     */
    private void setUpCoachMark(boolean fromConfigurationChange) {
        if (!isCoachMarkShown() && canShowCoachMark()) {
            if (accessibilityManager == null || !accessibilityManager.isEnabled()
                    || !accessibilityManager.isTouchExplorationEnabled()) {
                // Chromebooks, detected by this system feature, are not locked to portrait.
                boolean isChromebook = getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
                Log.i(TAG, "setUpCoachMark isChromebook " + isChromebook);
                if (!fromConfigurationChange && !isChromebook) {
                    int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        // the coach marks are set up again once the screen is in portrait
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        return;
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    // Without the orientation lock, a layout pass is requested on the first anchor
                    // view.
                    findViewById(R.id.btn_home_print).requestLayout();
                }

                CoachMarkController.CaptureMode style = CoachMarkController.CaptureMode.SURFACE;

                printCoachMark = new CoachMarkBuilder(this, this).setTitle(getString(R.string.SDE_PRINT))
                        .setText(getString(R.string.SDE_PRINT_DIRECTLY_XEROX1)).setAccentColor(Color.WHITE)
                        .setWidth(COACH_MARK_TOTAL_COUNT).setGravity(1).setColor(Color.BLACK)
                        .setAnchorView(findViewById(R.id.btn_home_print)).setPadding(COACH_MARK_HEADER_SIZE)
                        .setCancelable(true).setListener(style).setRadius(COACH_MARK_TEXT_SIZE)
                        .setHelper(new CoachMarkListener() {
                            @Override
                            public void onBackgroundShadowClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCloseViewClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCoachMarkNextClick(CoachMarkController coachMark) {
                                currentCoachMark = scanCoachMark.show();
                            }

                            @Override
                            public void onCoachMarkPreviousClick(CoachMarkController coachMark) {
                                Log.i(TAG, "onCoachMarkPreviousClick: ");
                            }

                            @Override
                            public void onCoachMarkClick(CoachMarkController coachMark) {
                            }

                            @Override
                            public void onHighLightedAreaClick(CoachMarkController coachMark) {
                            }
                        });
                // Only the first step is shown here. The other builders are created afterwards and
                // shown from the next and previous callbacks, which run after this method has
                // returned.
                currentCoachMark = printCoachMark.show();

                scanCoachMark = new CoachMarkBuilder(this, this).setTitle(getString(R.string.SDE_SCAN))
                        .setText(getString(R.string.SDE_SCAN_DOCUMENTS_FROM)).setAccentColor(Color.WHITE)
                        .setWidth(COACH_MARK_TOTAL_COUNT).setGravity(2).setColor(Color.BLACK)
                        .setAnchorView(findViewById(R.id.btn_home_scan)).setPadding(COACH_MARK_HEADER_SIZE)
                        .setCancelable(true).setListener(style).setRadius(COACH_MARK_TEXT_SIZE)
                        .setHelper(new CoachMarkListener() {
                            @Override
                            public void onBackgroundShadowClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCloseViewClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCoachMarkNextClick(CoachMarkController coachMark) {
                                currentCoachMark = copyCoachMark.show();
                            }

                            @Override
                            public void onCoachMarkPreviousClick(CoachMarkController coachMark) {
                                currentCoachMark = printCoachMark.show();
                            }

                            @Override
                            public void onCoachMarkClick(CoachMarkController coachMark) {
                            }

                            @Override
                            public void onHighLightedAreaClick(CoachMarkController coachMark) {
                            }
                        });

                copyCoachMark = new CoachMarkBuilder(this, this).setTitle(getString(R.string.SDE_COPY))
                        .setText(getString(R.string.SDE_COPY_DOCUMENT_COMPATIBLE)).setAccentColor(Color.WHITE)
                        .setWidth(COACH_MARK_TOTAL_COUNT).setGravity(3).setColor(Color.BLACK)
                        .setAnchorView(findViewById(R.id.btn_home_copy)).setPadding(COACH_MARK_HEADER_SIZE)
                        .setCancelable(true).setListener(style).setRadius(COACH_MARK_TEXT_SIZE)
                        .setHelper(new CoachMarkListener() {
                            @Override
                            public void onBackgroundShadowClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCloseViewClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCoachMarkNextClick(CoachMarkController coachMark) {
                                currentCoachMark = unlockCoachMark.show();
                            }

                            @Override
                            public void onCoachMarkPreviousClick(CoachMarkController coachMark) {
                                currentCoachMark = scanCoachMark.show();
                            }

                            @Override
                            public void onCoachMarkClick(CoachMarkController coachMark) {
                            }

                            @Override
                            public void onHighLightedAreaClick(CoachMarkController coachMark) {
                            }
                        });

                unlockCoachMark = new CoachMarkBuilder(this, this).setTitle(getString(R.string.SDE_UNLOCK_PRINTER))
                        .setText(getString(R.string.SDE_UNLOCK_XEROX_PRINTER)).setAccentColor(Color.WHITE)
                        .setWidth(COACH_MARK_TOTAL_COUNT).setGravity(4).setColor(Color.BLACK)
                        .setAnchorView(findViewById(R.id.btn_unlock_printer)).setPadding(COACH_MARK_HEADER_SIZE)
                        .setCancelable(true).setListener(style).setRadius(COACH_MARK_TEXT_SIZE)
                        .setHelper(new CoachMarkListener() {
                            @Override
                            public void onBackgroundShadowClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCloseViewClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCoachMarkNextClick(CoachMarkController coachMark) {
                                currentCoachMark = printersCoachMark.show();
                            }

                            @Override
                            public void onCoachMarkPreviousClick(CoachMarkController coachMark) {
                                currentCoachMark = copyCoachMark.show();
                            }

                            @Override
                            public void onCoachMarkClick(CoachMarkController coachMark) {
                            }

                            @Override
                            public void onHighLightedAreaClick(CoachMarkController coachMark) {
                            }
                        });

                printersCoachMark = new CoachMarkBuilder(this, this).setTitle(getString(R.string.SDE_PRINTERS))
                        .setText(getString(R.string.SDE_ACCESS_PRINTERS_NETWORK)).setAccentColor(Color.WHITE)
                        .setWidth(COACH_MARK_TOTAL_COUNT).setGravity(5).setColor(Color.BLACK)
                        .setAnchorView(findViewById(R.id.btn_printers)).setPadding(COACH_MARK_HEADER_SIZE)
                        .setCancelable(true).setListener(style).setRadius(COACH_MARK_TEXT_SIZE)
                        .setHelper(new CoachMarkListener() {
                            @Override
                            public void onBackgroundShadowClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCloseViewClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            // On the last step, tapping the step itself or its highlighted area
                            // closes the tour, and next does nothing.
                            @Override
                            public void onCoachMarkClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCoachMarkPreviousClick(CoachMarkController coachMark) {
                                currentCoachMark = unlockCoachMark.show();
                            }

                            @Override
                            public void onHighLightedAreaClick(CoachMarkController coachMark) {
                                closeCoachMark(coachMark);
                            }

                            @Override
                            public void onCoachMarkNextClick(CoachMarkController coachMark) {
                            }
                        });
                // Marked shown as soon as the tour is built, so closing it early or rotating away
                // does not bring it back.
                saveCoachMarkStatus();
            }
        }
    }

    /**
     * Decides whether the QR screen should open at launch, and replaces xsManager with a fresh
     * AuthSettings on each call. It is true only when the pbx home-screen setting is on, the
     * activity was not restarted, the calling package name does not contain a fixed fragment, and
     * the changing-configurations value matches the one saved in onMAMDestroy (0 if none was
     * saved).
     */
    private boolean shouldStartQRActivity() {
        xsManager = new AuthSettings(this);
        if (!xsManager.isPbxHomeScreen()) {
            return false;
        }
        boolean restarted = getIntent().hasExtra(RESTARTED_HOME_ACT);
        boolean fromOwnApp = getCallingPackage() != null ? getCallingPackage().contains("xerox.mobileprint") : false;
        SharedPreferences orientPreference = getSharedPreferences("OrientChange", MODE_PRIVATE);
        boolean sameConfigurations = getChangingConfigurations() == orientPreference.getInt("orientInt", 0);
        return !fromOwnApp && !restarted && sameConfigurations && xsManager.isPbxHomeScreen();
    }

    /**
     * The OK button nulls the field, so the next call builds a new dialog. Any dismissal navigates
     * home, and an exception from show is logged, not thrown.
     */
    private void showCertificateError() {
        if (certErrorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Alert);
            builder.setMessage(R.string.SDE_PROBLEM_SERVER_CERTIFICATE).setTitle(R.string.SDE_COMMUNICATION_ERROR)
                    .setPositiveButton(R.string.SDE_OK, (dialog, which) -> {
                        certErrorDialog = null;
                        dialog.dismiss();
                    })
                    .setOnDismissListener(dialog -> navigateToHome()).setCancelable(true);
            certErrorDialog = builder.create();
        }
        if (!certErrorDialog.isShowing()) {
            try {
                certErrorDialog.show();
            } catch (Exception e) {
                Log.e(TAG, "handleIntent: ", e);
            }
        }
    }

    /**
     * Hides the printer card whenever a printer is treated as selected.
     */
    private void showCurrentSelectedPrinter(String name, String description, String details, int iconRes) {
        // the printer card is only shown while no printer is selected
        findViewById(R.id.home_printers_cv).setVisibility(View.GONE);
    }

    private void showMoreAlertDialog() {
        new AlertDialog.Builder(this, R.style.AppTheme_Alert)
                .setMessage(getString(R.string.SDE_TO_LOG_INTO2, "@RelayDesk", "@RelayDesk",
                        getString(R.string.SDE_MY_PREFERENCES)))
                .setTitle(String.format(getString(R.string.SDE_PCTLOGIN), "@RelayDesk"))
                .setPositiveButton(R.string.SDE_CLOSE, (dialog, which) -> dialog.dismiss())
                .setCancelable(true).create().show();
    }

    /**
     * Fills the default-device view with a placeholder icon and text, hides the second description
     * line and shows the printer card.
     */
    private void showNoSelectedPrinter() {
        View defaultDevice = findViewById(R.id.default_device_layout);
        ((ImageView) defaultDevice.findViewById(R.id.mfd_default_iv)).setImageResource(R.drawable.xglyph_mfd_default_48);
        ((TextView) defaultDevice.findViewById(R.id.mdf_name_tv)).setText(R.string.SDE_NO_PRINTER_SELECTED1);
        ((TextView) defaultDevice.findViewById(R.id.mdf_description1_tv)).setText(R.string.SDE_TAP_SELECT_PRINTER1);
        defaultDevice.findViewById(R.id.mdf_description2_tv).setVisibility(View.GONE);
        findViewById(R.id.home_printers_cv).setVisibility(View.VISIBLE);
    }

    private void showQrUnlockError(String message) {
        DialogHelper.showAlertDialog(this, getString(R.string.SDE_UNLOCK_PRINTER), message, getString(R.string.SDE_OK),
                ((dialog, which) -> dialog.dismiss()));
    }

    /**
     * Tracks both the prompt being shown and the user choosing to rate.
     */
    private void showRateUsPage() {
        new RateUsHelper(this).showRateUsDialog(new RateUsHelper.RateListener() {
            @Override
            public void popupShown() {
                AnalyticsManager.trackRating(HomeActivity.this, AnalyticsManager.defaultValue, "Prompt");
            }

            @Override
            public void userRated() {
                AnalyticsManager.trackRating(HomeActivity.this, AnalyticsManager.defaultValue, "RatedApp");
            }
        });
    }

    /**
     * Uses request 105, the same code as the file picker.
     */
    private void startClipboardAct() {
        Intent clipboard = new Intent(this, ClipboardActivity.class);
        clipboard.putExtra("_top_activity", true);
        clipboard.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(clipboard, 105);
    }

    /**
     * Copy is offered only when cloud printing is allowed, whatever the login state. With a source
     * view the screen scales up from that view; without one, basic options are used on API 23 and
     * above, and none before.
     */
    private void startCopyAction(View v) {
        if (!AppContainer.getInstance().getApplication().isCloudPrintingAllowed()) {
            DialogHelper.showAlertDialog(this, getString(R.string.SDE_COPY),
                    getString(R.string.SDE_FEATURE_EITHER_DISABLED),
                    getString(R.string.SDE_CLOSE_UC), ((dialog, which) -> dialog.dismiss()));
        } else {
            Intent intent = new Intent(this, CopyDetailActivity.class);
            ActivityOptions options = null;

            if (v != null) {
                options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                options = ActivityOptions.makeBasic();
            }

            if (options == null) {
                startActivity(intent);
            } else {
                startActivity(intent, options.toBundle());
            }
        }
    }

    /**
     * Launch file chooser dialog, requesting the storage permission first if needed
     */
    private void startFileChooserDialog() {
        // Below API 33 a denied storage permission is requested with code 4; the grant opens the
        // chooser when no shared file is held.
        if (Build.VERSION.SDK_INT < 33) {
            //check for storage permission
            if (PermissionHelper.isPermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
            } else {
                startUploadFromLibraryActivity();
            }
        } else {
            startUploadFromLibraryActivity();
        }

    }

    /**
     * Needs a non-null view for the scale-up animation; updateUI passes the options list. Request
     * 140 goes to the superclass result handling.
     */
    private void startMyDocumentsAct(View v) {
        Intent i = new Intent(this, Documents.class);
        i.putExtra("_top_activity", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(i, 140, ActivityOptions
                .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle());
    }

    /**
     * When logged out and cloud printing is not allowed, a dialog offers login tagged with request
     * 1. Otherwise the print-options sheet toggles. Opening it shows the overlay and, with
     * accessibility on, announces the item count and moves focus to the first option.
     */
    private void startPrintAction(View v) {
        //if not logged in and local-printing is not enabled
        if (!isLoggedIn() && !AppContainer.getInstance().getApplication().isCloudPrintingAllowed()) {

            DialogHelper.showTwoButtonDialog(this, getString(R.string.SDE_PRINT),
                    getString(R.string.SDE_FEATURE_ONLY_AVAILABLE4, "Contoso Print Portal", "Contoso Print Server")
                            .concat(" ")
                            .concat(getString(R.string.SDE_PLEASE_SELECT_PCTLOG, getString(R.string.SDE_CONTINUE_UC))),
                    getString(R.string.SDE_CONTINUE_UC),
                    ((dialog, which) -> AppLauncher.launchLoginForRequest(this, 1)),
                    getString(R.string.SDE_CLOSE_UC),
                    ((dialog, which) -> dialog.dismiss()));

        } else {
            if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                overlay.setVisibility(View.VISIBLE);

                if (accessibilityManager.isEnabled()) {
                    //accessibility
                    String announceString =
                            String.format(getString(R.string.SDE_PCTITEMS_LIST) + " ",
                                    printFromOptions.getAdapter() == null ? 0 : printFromOptions.getAdapter().getItemCount());
                    printFromOptions.announceForAccessibility(announceString);
                    bottomSheetBehavior.setUpdateImportantForAccessibilityOnSiblings(true);
                    printFromOptions.getChildAt(0).requestFocus(0);
                    printFromOptions.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            } else
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Opens scanning with no login or permission check here. Animation options follow the same
     * rules as copy.
     */
    private void startScanAction(View v) {
        Intent intent = new Intent(this, ScanDetailActivity.class);
        intent.putExtra("bundle_launch_from_client_app", true);
        ActivityOptions options = null;
        if (v != null) {
            options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            options = ActivityOptions.makeBasic();
        }

        if (options == null) {
            startActivity(intent);
        } else {
            startActivity(intent, options.toBundle());
        }
    }

    /**
     * Guarded the same way as print, with login request 2. The device list opens for result 133.
     */
    private void startSearchDeviceAct(View v) {
        //if not logged in and local-printing is not enabled
        if (!isLoggedIn() && !AppContainer.getInstance().getApplication().isCloudPrintingAllowed()) {
            DialogHelper.showTwoButtonDialog(this, getString(R.string.SDE_PRINTERS),
                    getString(R.string.SDE_FEATURE_ONLY_AVAILABLE4, "Contoso Print Portal", "Contoso Print Server")
                            .concat(" ")
                            .concat(getString(R.string.SDE_PLEASE_SELECT_PCTLOG, getString(R.string.SDE_CONTINUE_UC))),
                    getString(R.string.SDE_CONTINUE_UC),
                    ((dialog, which) -> AppLauncher.launchLoginForRequest(this, 2)),
                    getString(R.string.SDE_CLOSE_UC),
                    ((dialog, which) -> dialog.dismiss()));
        } else {
            Intent i = new Intent(this, SearchDevicesActivity.class);
            ActivityOptions options;
            if (v == null) {
                options = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ActivityOptions.makeBasic() : null;
            } else {
                options = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
            }

            if (null == options) {
                startActivityForResult(i, 133);
            } else {
                startActivityForResult(i, 133, options.toBundle());
            }
        }
    }

    /**
     * When logged out, it offers login that leads into the QR unlock flow. When logged in, it
     * returns early while capabilities or reauthentication are in flight, which leaves the pending
     * unlock for a later caller. Without device-lock support it drops the pending unlock and
     * explains why. Otherwise it clears the pending flag before sending the request, so the unlock
     * is not retried.
     */
    private void startUnlockDeviceFromQrDynamicFlow(String printerId) {
        if (!isLoggedIn()) {
            DialogHelper.showTwoButtonDialog(this, getString(R.string.SDE_UNLOCK_PRINTER),
                    getString(R.string.SDE_FEATURE_ONLY_AVAILABLE4, "Contoso Print Portal", "Contoso Print Server")
                            .concat(" ")
                            .concat(getString(R.string.SDE_PLEASE_SELECT_PCTLOG, getString(R.string.SDE_CONTINUE_UC))),
                    getString(R.string.SDE_CONTINUE_UC),
                    ((dialog, which) -> AppLauncher.launchQrUnlock(this, true)),
                    getString(R.string.SDE_CLOSE_UC),
                    ((dialog, which) -> dialog.dismiss()));
        } else {
            if (isCapabilitiesCallActive) {
                Log.i(TAG, "Capabilities call is active");
                return;
            }
            if (!hasDeviceLockSupport()) {
                AppContainer.getInstance().setPendingUnlock(false);
                DialogHelper.showAlertDialog(this, getString(R.string.SDE_UNLOCK_PRINTER),
                        getString(R.string.SDE_FEATURE_EITHER_DISABLED),
                        getString(R.string.SDE_CLOSE_UC),
                        ((dialog, which) -> dialog.dismiss()));
            } else {
                if (isReAuthenticateCallActive) {
                    Log.i(TAG, "ReAuthenticate call is active");
                    return;
                }
                AppContainer.getInstance().setPendingUnlock(false);
                PrinterCacheManager printerManager = new PrinterCacheManager(AppContainer.getInstance()
                        .getApplication()
                        .getRestService(), AppContainer.getInstance().getCacheDbHelper());
                printerManager.unlockPrinter("",
                        "",
                        "",
                        printerId,
                        new PrinterRetrievedListener() {
                            // The error text is chosen the same way for the dialog and for
                            // analytics: 404 means an invalid code, status -2 or an empty message
                            // means a generic server error, and anything else uses the server's
                            // message. A null error is reported as a connection failure.
                            @Override
                            public void onCallFailed(CallError error) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                String errorMessage = "";
                                if (error != null) {
                                    if (error.getStatusCode() == 404) {
                                        errorMessage = getString(R.string.SDE_CODE_INVALID_PLEASE);
                                    } else if (error.getStatusCode() == -2 || TextUtils.isEmpty(error.getMessage())) {
                                        errorMessage = getString(R.string.SDE_UNEXPECTED_SERVER_ERROR);
                                    } else {
                                        errorMessage = error.getMessage();
                                    }
                                    Log.i(TAG, String.format(
                                            "XWA: New: Unlock printer using QR code is failed status:%d ; message:%s",
                                            error.getStatusCode(), error.getMessage()));
                                    if (error.getStatusCode() == 404) {
                                        showQrUnlockError(getString(R.string.SDE_CODE_INVALID_PLEASE));
                                    } else if (error.getStatusCode() == -2 || TextUtils.isEmpty(errorMessage)) {
                                        showQrUnlockError(getString(R.string.SDE_UNEXPECTED_SERVER_ERROR));
                                    } else {
                                        showQrUnlockError(errorMessage);
                                    }

                                } else {
                                    Log.i(TAG, "XWA: Unlock printer using QR code is failed");
                                    showQrUnlockError(getString(R.string.SDE_FAILED_CONNECT));
                                    errorMessage = getString(R.string.SDE_FAILED_CONNECT);
                                }

                                AnalyticsManager.trackUnlockPrinterFailed(HomeActivity.this, "QrDynamicLink", errorMessage);
                            }

                            @Override
                            public void onPrinterRetrieved(Device device) {
                                // A null device is reported as a scan problem, and the progress
                                // dialog is left for onTaskFinish to close.
                                if (device != null) {
                                    Log.i(TAG, "XWA: New: Printer got unlocked using QR code and updated view");
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    AnalyticsManager.trackUnlockPrinter(HomeActivity.this, "QrDynamicLink");
                                    SnackbarHelper.showLongMessageSnackbar(HomeActivity.this, getString(R.string.SDE_UNLOCK_SUCCESSFUL));
                                } else {
                                    showQrUnlockError(getString(R.string.SDE_QR_CODE_SCANNED));
                                }
                            }

                            @Override
                            public void onTaskFinish() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }

                            @Override
                            public void onTaskStart() {
                                // The dialog is created even while the activity is finishing, but
                                // it is shown only if the activity is still alive.
                                progressDialog = DialogHelper.createProgressDialog(HomeActivity.this,
                                        getString(R.string.SDE_SEARCHING1),
                                        getString(R.string.SDE_UNLOCKING_DEVICE));
                                if (!isFinishing()) {
                                    progressDialog.show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Lets the user pick the app to choose a file from.
     */
    private void startUploadFromLibraryActivity() {
        // Lists apps that handle ACTION_GET_CONTENT, minus the packages AppUtils excludes for the
        // current login state, in a policy-aware dialog. A pick launches that activity explicitly
        // for any openable type with request 105; launch errors are logged.
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String[] excludedAppPackage = AppUtils.getExcludedPackages(this, isLoggedIn());

        final ResolverAdapter adapter = new ResolverAdapter(this, fileIntent, getPackageManager(), excludedAppPackage);
        android.app.AlertDialog.Builder fileDialogBuilder = new PolicyAlertDialogBuilder(this).setTitle(R.string.SDE_CHOOSE_APPLICATION1)
                .setAdapter(adapter, (dialog, which) -> {
                    try {
                        ResolveInfo info = (ResolveInfo) adapter.getItem(which);
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("*/*");
                        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                        startActivityForResult(intent, 105);
                    } catch (Exception e) {
                        Log.e(TAG, "startUploadFromLibraryActivity CHOOSE_FROM_LIBRARY exc " + e.getMessage(), e);
                    }
                });
        android.app.AlertDialog alert = fileDialogBuilder.create();
        alert.show();
    }

    /**
     * Opens job status on the given tab for result 106.
     */
    private void startViewStatusAct(Context context, @SuppressWarnings("SameParameterValue") int index) {
        Intent status = new Intent(context, JobStatusActivity.class);
        status.putExtra("selectedTab", index);
        startActivityForResult(status, 106);
    }

    /**
     * Zero means wrap-content; any other value is an exact pixel height for the jobs root, applied
     * with match-parent width. Failures, such as the view not being found, are logged.
     */
    private void updateJobsHeight(int documentListHeight) {
        try {
            int height = (documentListHeight == 0) ?
                    ViewGroup.LayoutParams.WRAP_CONTENT : documentListHeight;
            findViewById(R.id.home_jobs_root).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } catch (Exception e) {
            Log.e(TAG, "XWA: Failed to update jobs view height", e);
        }
    }

    /**
     * The pbx card is visible only for a cloud user whose QR lock support is ENABLED.
     */
    private void updatePrintByXeroxVisibility() {
        CloudPrintUser user = application.getCloudUser();

        if (pbxLayout != null) {
            if (user.isCloudUser() && user.getQrLockSupport() == QrLockSupport.ENABLED) {
                pbxLayout.setVisibility(View.VISIBLE);
            } else {
                pbxLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Defaults to true, so support info is also fetched on first run.
     */
    private boolean updateSupportInfo() {
        return AppContainer.getInstance().getPreferences().getBoolean("updateSupportInfo", true);
    }

    /**
     * Extracts the QR payload from the launch URI. When the first path segment decodes as Base64
     * it is used directly; otherwise a leading slash is removed and the text before the first
     * ampersand is used. A URI with no path segments falls back to its link query parameter.
     * Errors are logged.
     */
    private void initAppLink() {
        try {
            Uri appLinkUri = getIntent().getData();
            if (null != appLinkUri && null != appLinkUri.getPath()) {
                Log.i(TAG, "XWA: app link: " + appLinkUri);
                Log.i(TAG, "XWA: app link path : " + appLinkUri.getPath());
                List<String> paths = appLinkUri.getPathSegments();
                if (paths != null && !paths.isEmpty()) {
                    String pathSegment = paths.get(0);
                    if (isValidBase64(pathSegment)) {
                        processPathSegmentsFromUri(pathSegment);
                    } else if (pathSegment != null) {
                        if (pathSegment.startsWith("/")) {
                            pathSegment = pathSegment.substring(1);
                        }
                        paths = Arrays.asList(pathSegment.split("&"));
                        if (paths.size() > 0) {
                            processPathSegmentsFromUri(paths.get(0));
                        }
                    }
                } else {
                    Log.i(TAG, "XWA: appLinkUri " + appLinkUri);
                    String encodeData = getQueryParameterFromUri(appLinkUri);
                    processPathSegmentsFromUri(encodeData);
                }
            } else {
                Log.i(TAG, "XWA: appLinkUri is empty ");
            }

        } catch (Exception e) {
            Log.i(TAG, "XWA: appLinkUri error " + e.getMessage(), e);
        }
    }

    /**
     * Seeds isFirstRun as true and eula_accepted as false only when missing. It sets newEula and
     * updateSupportInfo whenever the installed version code differs from lastRunVersionCode, which
     * reads as 0 until a EULA is accepted.
     */
    private void initChecks() {
        AppContainer application = AppContainer.getInstance();

        if (!application.getPreferences().contains("isFirstRun")) {
            AppUtils.setBooleanPreference(this, "isFirstRun", true);
        }

        if (!application.getPreferences().contains("eula_accepted")) {
            AppUtils.setBooleanPreference(this, "eula_accepted", false);
        }

        //eula update
        long versionCode = AppUtils.getPreferences(this).getLong("lastRunVersionCode", 0);
        if (AppContainer.getInstance().getPackageInfo().versionCode != versionCode) {
            AppUtils.setBooleanPreference(this, "newEula", true);
            AppUtils.setBooleanPreference(this, "updateSupportInfo", true);
        }
    }

    /**
     * Used when native link support is off. Firebase Dynamic Links resolves the intent
     * asynchronously, and the deep link's first path segment goes through the same decode and
     * dispatch as processPathSegmentsFromUri.
     */
    private void initDynamicLink() {
        Log.i(TAG, "XWA: init Dynamic link called") ;
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener((pendingDynamicLinkData -> {
                    if (null != pendingDynamicLinkData && null != pendingDynamicLinkData.getLink()) {
                        Log.i(TAG, "XWA: Dynamic link found");
                        if (pendingDynamicLinkData.getLink().getPathSegments().size() > 0) {
                            try {
                                Log.i(TAG, "XWA: complete deep link: " + pendingDynamicLinkData.getLink());
                                Log.i(TAG, "XWA: Deep link path segment-0: " + pendingDynamicLinkData.getLink().getPathSegments().get(0));
                                byte[] data = Base64.decode(pendingDynamicLinkData.getLink().getPathSegments().get(0), Base64.DEFAULT);

                                String text = new String(data, StandardCharsets.UTF_8);
                                Log.i(TAG, "XWA: App config payload after Base64: " + text);
                                AppConfigManager.setSyncSuppressed(isLoggedIn());

                                JSONObject jsonObject = new JSONObject(text);

                                if (jsonObject.has("printerid")) {
                                    String printerId = jsonObject.getString("printerid");
                                    AppContainer.getInstance().setPendingUnlock(true);
                                    AppContainer.getInstance().setPendingPrinterId(printerId);
                                    Log.i(TAG, "XWA: Bypass QR Unlock Dynamic Flow");
                                    // Same deferral rule as the app-link path: the unlock runs
                                    // only when the tour has been shown and no step is on screen.
                                    if (!isCoachMarkShown() || currentCoachMark != null) {
                                        Log.i(TAG, "XWA: Neglect Unlock Device From QR Dynamic Flow bcoz " + ((!isCoachMarkShown()) ? "CM NOT shown" : "CM shown")
                                                + " and " + ((currentCoachMark == null) ? "CCM is NOT shown" : "CCM is shown"));
                                    } else {
                                        Log.i(TAG, "XWA: Unlock Device From QR Dynamic Flow");
                                        startUnlockDeviceFromQrDynamicFlow(printerId);
                                    }
                                } else {
                                    Log.i(TAG, "XWA: Improper Dynamic Link QR payload");
                                    doAppRestrictionsFlow(text);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "XWA: QR payload parsing failed with exception: " + e.getMessage(), e);
                            }
                        } else {
                            Log.i(TAG, "XWA: Deep link is null in the dynamic-link");
                        }
                    } else {
                        Log.i(TAG, "XWA: pendingDynamicLinkData is empty ");
                    }
                }));
    }

    /**
     * Builds the jobs pager with an adapter tied to the login state at creation time; a later
     * login change reaches it through the restart in onAppStart. Tabs are shown only when logged
     * in, and selecting tab 1 takes the document list out of multi-select.
     */
    private void initJobsUI() {
        jobsViewPager = findViewById(R.id.job_pager);
        jobPartText = findViewById(R.id.home_nav_job_status);

        jobsAdapter = new DocumentViewListener(this, isLoggedIn(), this);
        jobsViewPager.setAdapter(jobsAdapter);

        TabLayout tabs = findViewById(R.id.job_tabs);
        new TabLayoutMediator(tabs, jobsViewPager, (tab, position) -> tab.setText(getJobTabTitle(position))).attach();

        if (isLoggedIn()) {
            jobPartText.setText(getResources().getString(R.string.SDE_JOBS));
            tabs.setVisibility(View.VISIBLE);
        } else {
            jobPartText.setText(getResources().getString(R.string.SDE_JOB_STATUS));
            tabs.setVisibility(View.GONE);
        }

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    if (isDocumentListInMultiSelectMode && jobsAdapter.getDocumentFragment() != null)
                        jobsAdapter.getDocumentFragment().exitMultiSelect();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Chooses app links or Firebase Dynamic Links from the native_link_support value that
     * initRemoteConfig stores. It runs after remote config completes and for each new intent.
     */
    private void initLink() {
        if (RemoteConfigManager.getInstance().isFetchEnabled()) {
            initAppLink();
        } else {
            initDynamicLink();
        }
    }

    /**
     * Opening the navigation drawer hides the print-options sheet.
     */
    private void initNavDrawerListener() {
        navDrawerListener = new NavDrawerListener() {
            @Override
            public void onNavDrawerOpened() {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        };
    }

    /**
     * Seeds each permission-tracking key to false only when it is absent, so earlier values
     * survive, and writes them all in one apply.
     */
    private void initPermPrefs() {
        SharedPreferences perms = getSharedPreferences(getString(R.string.permission_prefs), MODE_PRIVATE);
        SharedPreferences.Editor permEditor = perms.edit();
        if (!perms.contains(getString(R.string.camera_nsa))) {
            permEditor.putBoolean(getString(R.string.camera_nsa), false);
        }
        if (!perms.contains(getString(R.string.read_contacts_nsa))) {
            permEditor.putBoolean(getString(R.string.read_contacts_nsa), false);
        }
        if (!perms.contains(getString(R.string.write_contacts_nsa))) {
            permEditor.putBoolean(getString(R.string.write_contacts_nsa), false);
        }
        if (!perms.contains(getString(R.string.location_nsa))) {
            permEditor.putBoolean(getString(R.string.location_nsa), false);
        }
        if (!perms.contains(getString(R.string.phone_nsa))) {
            permEditor.putBoolean(getString(R.string.phone_nsa), false);
        }
        if (!perms.contains(getString(R.string.read_storage_nsa))) {
            permEditor.putBoolean(getString(R.string.read_storage_nsa), false);
        }
        if (!perms.contains(getString(R.string.write_storage_nsa))) {
            permEditor.putBoolean(getString(R.string.write_storage_nsa), false);
        }
        permEditor.apply();
    }

    /**
     * Downloads remote config values to application
     */
    private void initRemoteConfig() {
        // Registers the defaults, then fetches and activates. The completion listener runs on
        // success or failure, so values come from Firebase or the defaults. It sets up coach
        // marks, copies values into RemoteConfigManager, toggles Analytics and Crashlytics
        // collection, sets the link mode, and then calls initLink, so links are handled only after
        // this completes.
        RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
        FirebaseRemoteConfig firebaseRemoteConfig = remoteConfigManager.getRemoteConfig();
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        firebaseRemoteConfig
                .fetchAndActivate()
                .addOnSuccessListener(result ->
                        Log.i(TAG,
                                "Remote config initialized successfully",
                                new Throwable().getCause()))
                .addOnFailureListener(result ->
                        Log.i(TAG,
                                "Remote config initialization failed",
                                new Throwable().getCause()))
                .addOnCompleteListener(task -> {
                    if (task.isComplete()) {
                        Log.i(TAG,
                                "Remote config pulled from default or firebase",
                                new Throwable().getCause());
                        //coach-mark setup
                        Log.i(TAG, "coach-mark-status " + firebaseRemoteConfig.getBoolean("is_coachmark_enabled"));

                        // Only turns coach marks on; a false value leaves the flag as it was.
                        if (firebaseRemoteConfig.getBoolean("is_coachmark_enabled")) {
                            isShowCoachMarkFromRemoteConfig = true;
                            setUpCoachMark(false);
                        }

                        remoteConfigManager.setAccountName(firebaseRemoteConfig.getString("support_url"));
                        remoteConfigManager.setAuthUrl(firebaseRemoteConfig.getString("forum_url"));
                        remoteConfigManager.setClientKey(firebaseRemoteConfig.getString("sustainability_url"));
                        remoteConfigManager.setTenantId(firebaseRemoteConfig.getString("support_email"));
                        remoteConfigManager.parseSecureModels(firebaseRemoteConfig.getString("secure_print_models"));

                        String scanSettings = firebaseRemoteConfig.getString("scan_config");
                        if (null != scanSettings) {
                            // The setters run in order, so a JSON error part-way keeps the values
                            // already set and skips the rest.
                            try {
                                JSONObject config = new JSONObject(scanSettings);
                                remoteConfigManager.setRemoteOverride(config.getBoolean("overrideScanSettings"));
                                remoteConfigManager.setRedirectEnabled(config.getBoolean("isEipEnabled"));
                                remoteConfigManager.setSecureDiscovery(config.getBoolean("isEsclEnabled"));
                                remoteConfigManager.setCloudRedirectUri(config.getJSONObject("appVersionSupport").getString("android-min"));
                            } catch (JSONException e) {
                                Log.i(TAG, "Unable to parse scan settings from remoteconfig");
                            }
                        }
                        //Retrieve scope config params from remoteconfig
                        String scopeConfig = firebaseRemoteConfig.getString("scope_config");
                        if (null != scopeConfig) {
                            try {
                                JSONObject config = new JSONObject(scopeConfig);
                                remoteConfigManager.setSecureModelsOnly(config.getBoolean("use_dynamic_scope"));
                                remoteConfigManager.setPrinterModelHint(config.getJSONObject("appVersionSupport").getString("android-min"));

                            } catch (JSONException e) {
                                Log.i(TAG, "Unable to parse scan settings from remoteconfig");
                            }
                        }

                        remoteConfigManager.setLegacyFlow(firebaseRemoteConfig.getBoolean("is_account_deletion_enabled"));
                        remoteConfigManager.setSamlRedirectUrl(firebaseRemoteConfig.getString("account_deletion_url"));
                        remoteConfigManager.setSamlLogin(firebaseRemoteConfig.getBoolean("saml_login"));


                        String remoteStrings = firebaseRemoteConfig.getString("remote_strings");
                        if (null != remoteStrings) {
                            ErrorMessageResolver.applyRemoteStrings(remoteStrings, xsManager);
                        }
                        // Static flag set once the values above have been copied.
                        RemoteConfigManager.remoteConfigFetched = true;

                        if (!firebaseRemoteConfig.getBoolean("Analytics")) {
                            //disable firebase analytics data collection
                            Analytics.getInstance(this).setCollectionEnabled(false);
                        } else {
                            Analytics.getInstance(this).setCollectionEnabled(true);
                        }

                        if (!firebaseRemoteConfig.getBoolean("Crashlytics")) {
                            //disable firebase Crashlytics data collection
                            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
                        } else {
                            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                        }

                        if (firebaseRemoteConfig.getBoolean("native_link_support")) {
                            RemoteConfigManager.getInstance().setFetchEnabled(true);
                        } else {
                            RemoteConfigManager.getInstance().setFetchEnabled(false);
                        }
                    }
                    //initialize app link
                    initLink();
                });
    }

    /**
     * Looks up the home views and builds the jobs UI. It configures the print-options sheet to
     * start hidden with no peek height, so the sheet appears only through startPrintAction. Job
     * history is reloaded, and this activity is registered for job callbacks, which onMAMDestroy
     * undoes.
     */
    private void initUI() {
        pbxLayout = findViewById(R.id.home_nav_pbx);
        TextView pbxName = findViewById(R.id.home_nav_print_by_xerox);
        pbxName.setText(String.format(getString(R.string.SDE_PCTLOGIN), "@RelayDesk"));
        pbxName.setContentDescription(String.format(getString(R.string.SDE_PCTLOGIN), "@RelayDesk".replace("@", "")));

        initJobsUI();
        accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        //Bottom sheet
        bottomSheetBehavior = BottomSheetBehavior
                .from(findViewById(R.id.bottom_sheet_print_options));
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        overlay = findViewById(R.id.overcast);
        overlay.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View v, int state) {
                // Hiding or collapsing the sheet always hides the overlay; only startPrintAction
                // shows it on expansion.
                if (state == BottomSheetBehavior.STATE_HIDDEN || state == BottomSheetBehavior.STATE_COLLAPSED) {
                    overlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View v, float v1) {
            }
        });

        // The icon and the label of each action share the same handler.
        findViewById(R.id.btn_home_print).setOnClickListener(this::startPrintAction);
        findViewById(R.id.txt_home_print).setOnClickListener(this::startPrintAction);
        findViewById(R.id.btn_home_scan).setOnClickListener(this::startScanAction);
        findViewById(R.id.txt_home_scan).setOnClickListener(this::startScanAction);
        findViewById(R.id.btn_home_copy).setOnClickListener(this::startCopyAction);
        findViewById(R.id.txt_home_copy).setOnClickListener(this::startCopyAction);
        findViewById(R.id.btn_unlock_printer).setOnClickListener(this::startUnlockPrinterAct);
        findViewById(R.id.txt_unlock_printer).setOnClickListener(this::startUnlockPrinterAct);
        findViewById(R.id.btn_printers).setOnClickListener(this::startSearchDeviceAct);
        findViewById(R.id.txt_printers).setOnClickListener(this::startSearchDeviceAct);

        PrintJobHistory.getInstance().reloadJobs();

        //print options
        printFromOptions = findViewById(R.id.print_from_options);
        //register job listeners
        application.addPrivateUpload(this);
        application.addSubmitJobListener(this);
        application.addPrintJobListener(this);
    }

}
