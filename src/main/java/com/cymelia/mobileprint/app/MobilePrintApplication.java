/*
 * Serves as the app's process-wide object. On creation it resets the Intune flags, restores the
 * shared AppContainer, starts Firebase and remote config, sets certificate validation, builds the
 * IPP, discovery and printing helpers, registers receivers and logs recent process exits. It holds
 * the current CloudPrintUser, from which the cloud client factories and the REST service are
 * built, and records the last authentication time that decides whether reauthentication is needed.
 * An Azure authentication broadcast sets up an MSAL client and registers a silent-token callback
 * with the Intune enrollment manager, and enrollment results are then saved as Intune policy
 * settings. Uncaught exceptions unbind every helper, either schedule or cancel a restart alarm,
 * and exit the process.
 */
package com.cymelia.mobileprint.app;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.ApplicationExitInfo;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseApp;
import com.microsoft.identity.client.AcquireTokenSilentParameters;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.Logger;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMServiceAuthenticationCallback;
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotificationType;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.appconfig.AppConfigManager;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.AppUtils2;
import com.cymelia.mobileprint.AzureAuthHelper;
import com.cymelia.mobileprint.BuildConfig;
import com.cymelia.mobileprint.ClientConfig;
import com.cymelia.mobileprint.ClientHelper;
import com.cymelia.mobileprint.CloudServiceProvider;
import com.cymelia.mobileprint.AppLogger;
import com.cymelia.mobileprint.DiagnosticLogger;
import com.cymelia.mobileprint.HomeActivity;
import com.cymelia.mobileprint.IntunePolicyHelper;
import com.cymelia.mobileprint.LocalPrintersFragment;
import com.cymelia.mobileprint.LoggerFacade;
import com.cymelia.mobileprint.MemoryLogger;
import com.cymelia.mobileprint.MsalAuthManager;
import com.cymelia.mobileprint.NotificationHelper;
import com.cymelia.mobileprint.PendingIntentFactory;
import com.cymelia.mobileprint.PermissionHelper;
import com.cymelia.mobileprint.PackageInfoHelper;
import com.cymelia.mobileprint.PrintClient;
import com.cymelia.mobileprint.RemoteConfigManager;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.RestClient;
import com.cymelia.mobileprint.HttpClient;
import com.cymelia.mobileprint.Analytics;
import com.cymelia.mobileprint.AppContainer;
import com.cymelia.mobileprint.CloudClient;
import com.cymelia.mobileprint.SecuritySettingsStore;
import com.microsoft.intune.mam.client.app.MAMComponents;
import com.cymelia.mobileprint.TaskCallbacks2;
import com.cymelia.mobileprint.identifyPrinter.GetLocalDeviceNFCActivity;
import com.cymelia.mobileprint.identifyPrinter.NFCActivity;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.user.CloudPrintUser;
import com.cymelia.mobileprint.models.user.LoginState;
import com.cymelia.mobileprint.utils.UncaughtExceptionHandlerContentProvider;
import com.cymelia.printingmanager.PrintingManager;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import xerox.cloudprint.RestService;

public class MobilePrintApplication extends MobileUploadApp implements CloudServiceProvider {
    /**
     * Current user, null until setCloudUser or setLoggedInUser runs. isCloudPrintingAllowed and
     * clearDefaultLocalPrinter dereference it without a check, so a user must be set before they
     * are called.
     */
    private CloudPrintUser cloudUser;
    /**
     * Written only when the MSAL client is not ready at broadcast time, so that
     * applicationCreatedListener can register the enrollment callback later with it.
     */
    private MAMEnrollmentManager enrollmentManager;

    /**
     * Created in onMAMCreate, and rebuilt lazily by getIppClient if that construction threw.
     */
    private IPPClient ippClient;


    /**
     * Listens on the in-process broadcast bus for the azure_authentication action;
     * registerAzureAuthReceiver registers it at the end of onMAMCreate.
     */
    private final BroadcastReceiver azureAuthReceiver = new MAMBroadcastReceiver() {

        @Override
        public void onMAMReceive(Context context, Intent intent) {
            Log.i(TAG, String.format("XWA: %s", "Intune- Azure authentication registered"));
            LoggerFacade.logInfo(2, TAG, String.format("XWA: %s", "Intune- Azure authentication registered"));

            // Requires both the action and the authority extra; the client id extra is read
            // without a check and may be null.
            if (intent != null && intent.getAction().equalsIgnoreCase("azure_authentication") && intent.hasExtra(AzureAuthHelper.EXTRA_AUTHORITY_URL)) {
                String authorityUrl = intent.getStringExtra(AzureAuthHelper.EXTRA_AUTHORITY_URL);
                String clientId = intent.getStringExtra(AzureAuthHelper.EXTRA_CLIENT_ID);
                MAMEnrollmentManager mamEnrollmentManager = MAMComponents.get(MAMEnrollmentManager.class);
                // getOrCreateClientApplication may return null while creation is still pending; in
                // that case applicationCreatedListener receives the finished client through
                // onCreated.
                IPublicClientApplication publicClientApplication = MsalAuthManager.getInstance().getOrCreateClientApplication(getApplicationContext(), 2, clientId, authorityUrl, applicationCreatedListener);

                // When the client is available, the callback is registered now. Otherwise the
                // manager and authority are parked in fields, and onCreated reads them back.
                if (publicClientApplication != null) {
                    setupEnrollmentCallback(2, authorityUrl, mamEnrollmentManager, publicClientApplication);
                } else {
                    MobilePrintApplication.this.enrollmentManager = mamEnrollmentManager;
                    MobilePrintApplication.this.authorityUrl = authorityUrl;
                }

                // This starts listening for enrollment results once an authentication broadcast is
                // accepted.
                registerMamNotificationReceiver();
            } else {
                Log.i(TAG, String.format("XWA: %s", "authority url is null"));
                LoggerFacade.logInfo(2, TAG, String.format("XWA: %s", "authority url is null"));
            }
        }

    };

    /**
     * Registered in onMAMCreate for the notification_cleared action; on API 33 and later it is
     * registered as not exported.
     */
    private final NotificationClearedReceiver notificationClearedReceiver = new NotificationClearedReceiver();
    /**
     * Receives upload events from retryPrivateUpload and turns each one into a system
     * notification. In the same slot, failures show the device name and successes show the job id.
     */
    private final TaskCallbacks2 uploadListener = new TaskCallbacks2() {
        @Override
        public void onUploadFailed(String jobName, String deviceName, Date date, AppUtils.UploadCallback callback) {
            NotificationHelper.getInstance(getApplicationContext()).postNotification(getString(R.string.SDE_UPLOAD_FAILED), jobName, getString(R.string.SDE_ERROR), deviceName, placeholderIcon, placeholderText, true);
        }

        @Override
        public void onUploadProgress(String jobName, String deviceName, Date date, double progress, AppUtils.UploadCallback callback) {
            // Progress is passed through unchanged, so its scale is whatever the upload task
            // reports.
            NotificationHelper.getInstance(getApplicationContext()).postProgress(jobName, deviceName, progress, getString(R.string.SDE_UPLOADING), "");
        }

        @Override
        public void onUploadSuccessful(Job job, List devices, AppUtils.UploadCallback callback) {
            NotificationHelper.getInstance(getApplicationContext()).postNotification(getString(R.string.SDE_UPLOAD_SUCCESSFUL), job.getName(), getString(R.string.SDE_DONE), job.getJobId(), placeholderIcon, placeholderText, true);
        }
    };
    /**
     * Completes the deferred path of azureAuthReceiver. It stores the created client in
     * MsalAuthManager and, when the client is non-null, registers the enrollment callback with the
     * authority and manager the receiver parked in fields. If those fields were never set,
     * setupEnrollmentCallback sees a null manager and only logs.
     */
    private final IPublicClientApplication.ApplicationCreatedListener applicationCreatedListener = new IPublicClientApplication.ApplicationCreatedListener() {
        @Override
        public void onCreated(IPublicClientApplication application) {
            MsalAuthManager.getInstance().setClientApplication(application);

            if (application != null) {
                setupEnrollmentCallback(2, MobilePrintApplication.this.authorityUrl, MobilePrintApplication.this.enrollmentManager, application);
            }

        }


        @Override
        public void onError(MsalException e) {
            // A creation failure is only logged, and no enrollment callback is registered on this
            // path.
            e.printStackTrace();
            Log.e(TAG, "onError: Msal", e);
            LoggerFacade.logErrorWithCause(2, TAG, "onError: Msal", e);
        }
    };
    /**
     * Supplied by setContext. onSessionExpired, checkNetworkConnectivity,
     * handleEnrollmentNotification and saveIntunePolicy use it, and they see null until that call.
     */
    private Context appContext;
    private DiscoveryManager discoveryManager;
    private PrintingManager printingManager;
    private ClientHelper helper;
    /**
     * Paired with enrollmentManager for the deferred MSAL path; it is written only by
     * azureAuthReceiver.
     */
    private String authorityUrl;

    /**
     * Time of the last scheduled restart in epoch milliseconds, where -1 means none is recorded.
     * It is static, so one value is shared across the process.
     */
    private static long lastRestartTime = -1;
    /**
     * Cached by getRestartPendingIntent, so that scheduling and cancelling work on the same
     * PendingIntent.
     */
    private PendingIntent restartIntent;
    /**
     * Guards registerMamNotificationReceiver, so the enrollment receiver is added once per process
     * however many authentication broadcasts arrive.
     */
    private boolean mamNotificationReceiverRegistered;

    static {
        // Assigns the log tag when the class loads, before any instance method logs.
        TAG = "XeroxMobilePrint";
    }


    /**
     * Hook for the base class; it returns this instance.
     */
    @Override
    MobilePrintApplication getPrintApplication() {
        return this;
    }

    /**
     * Records a screen view only when all three checks in isAnalyticsEnabled pass.
     */
    public void trackEvent(String event, String propertyValue) {

        if (isAnalyticsEnabled()) {
            Analytics.getInstance(this.getApplicationContext()).logScreenView(event, propertyValue);
        }
    }
    /**
     * Retries construction if onMAMCreate failed to build the client. It can still return null if
     * construction throws again, because bindIppClient only logs the failure.
     */
    public IPPClient getIppClient() {
        if (this.ippClient == null) {
            bindIppClient();
        }
        return this.ippClient;
    }

    /**
     * Builds a new RestService on each call from the user's primary and secondary URLs and token,
     * and returns null when no user is set. The reauthentication flag is computed at call time, so
     * it reflects the 18-minute window as of that moment.
     */
    @Override
    public RestService getRestService() {

        RestService rs = getCloudUser() != null ? new RestService(getCloudUser().getPrimaryUrl(),
                getCloudUser().getSecondaryUrl(),
                getCloudUser().getTokenId(), needsReauthentication(), AppUtils.debugMode) : null;
        return rs;
    }

    /**
     * Uses the same lazy retry as getIppClient, and returns null if DiscoveryManager construction
     * keeps failing.
     */
    public DiscoveryManager getDiscoveryManager() {
        if (this.discoveryManager == null) {
            bindDiscoveryManager();
        }
        return this.discoveryManager;
    }

    /**
     * Unlike the other two getters, this one does not retry, so it returns null if
     * bindLocalPrintingManager failed during onMAMCreate.
     */
    public PrintingManager getPrintingManager() {
        return this.printingManager;
    }

    /**
     * Notification permission is a runtime permission only from API 33, so on API 32 (S_V2) and
     * below this always returns true. On newer releases it is true unless PermissionHelper reports
     * the permission denied.
     */
    public boolean hasNotificationPermission() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
                || !PermissionHelper.isPermissionDenied(this, Manifest.permission.POST_NOTIFICATIONS);
    }


    /**
     * Once the upload service is bound, pending private uploads are retried with uploadListener,
     * so their progress and results appear as notifications.
     */
    @Override
    void onUploadServiceBound() {
        retryPrivateUpload(uploadListener);
    }

    /**
     * Returns null when no user is set. Otherwise it returns a CloudClient built from ClientConfig
     * that carries the user's token and an API key.
     */
    public PrintClient createCloudClient() {
        CloudClient cloudClient = null;
        if (getCloudUser() != null) {
            cloudClient = new CloudClient(ClientConfig.createConfig(this));

            cloudClient.setTokenId(getCloudUser().getTokenId());
            cloudClient.setApiKey("YOUR_API_KEY");
        }
        return cloudClient;
    }

    /**
     * Returns null without a user. The primary URL is passed both to the constructor and to
     * setServerUrl.
     */
    public PrintClient createAlternateClient() {
        RestClient restClient = null;
        if (getCloudUser() != null) {
            restClient = new RestClient(getCloudUser().getPrimaryUrl());

            restClient.setServerUrl(getCloudUser().getPrimaryUrl());
            restClient.setTokenId(getCloudUser().getTokenId());
            restClient.setApiKey("YOUR_API_KEY");
        }
        return restClient;
    }


    /**
     * Created on first use and reused afterwards.
     */
    public ClientHelper getHelper() {

        if (this.helper == null) {
            this.helper = new ClientHelper(this);
        }

        return this.helper;
    }


    public CloudPrintUser getCloudUser() {

        return cloudUser;
    }

    /**
     * A null argument is replaced by an empty CloudPrintUser, so getCloudUser is non-null
     * afterwards. The same object is handed to AppContainer, so both hold one user.
     */
    public void setCloudUser(CloudPrintUser user) {
        if (user == null) {
            this.cloudUser = new CloudPrintUser();
        } else {
            this.cloudUser = user;
        }
        AppContainer.getInstance().setCloudUser(cloudUser);

    }

    /**
     * The flag is set before registering, so any later call returns at once. The receiver handles
     * only MAM_ENROLLMENT_RESULT notifications and forwards them to handleEnrollmentNotification.
     */
    public void registerMamNotificationReceiver() {
        if (mamNotificationReceiverRegistered) {
            return;
        }
        mamNotificationReceiverRegistered = true;
        final MobilePrintApplication self = this;
        final MAMNotificationReceiverRegistry registry = MAMComponents.get(MAMNotificationReceiverRegistry.class);
        registry.registerReceiver(notification -> self.handleEnrollmentNotification(notification), MAMNotificationType.MAM_ENROLLMENT_RESULT);
    }

    /**
     * True only when the build flag, the stored AuthSettings value and the managed app
     * configuration all allow analytics; a restriction of ALWAYS_OFF overrides the other two. A
     * fresh AuthSettings is read on each call.
     */
    public boolean isAnalyticsEnabled() {
        AuthSettings authSettings = new AuthSettings(this);

        return BuildConfig.ANALYTICS_ENABLED && authSettings.isAnalyticsEnabled() && AppConfigManager.getInstance(this.getApplicationContext()).getRestrictions().getAnalyticsOption() != Restrictions.AnalyticsMode.ALWAYS_OFF;
    }

    /**
     * Starts HomeActivity with a logout extra. It uses appContext, so setContext must have run
     * first.
     */
    @Override
    public void onSessionExpired(Exception e) {
        Intent intent = new Intent(appContext, HomeActivity.class);
        intent.putExtra("logout", true);
        appContext.startActivity(intent);

    }

    /**
     * Only logs whether an active network exists; it returns nothing and changes no state. API 23
     * and later use getActiveNetwork, older releases use getActiveNetworkInfo. Any exception,
     * including one from a null appContext, is logged and swallowed.
     */
    public void checkNetworkConnectivity() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                if (network == null) {
                    Log.i(TAG, String.format("XWA: %s", "Mobile don't have active network connection"));
                } else {
                    Log.i(TAG, String.format("XWA: %s", "Mobile is having active network connection"));
                }
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null) {
                    Log.i(TAG, String.format("XWA: %s", "Mobile don't have active network connection"));
                } else {
                    Log.i(TAG, String.format("XWA: %s", "Mobile is having active network connection"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Active Network check failed - " + e.getMessage(), e);
        }

    }

    /**
     * Decides how a diagnostic logging session continues, and acts only when the logging_enabled
     * preference is true. With no stored start time it begins a first session. Otherwise the
     * remaining minutes pick a branch: none left retries up to maxRetry times, fewer than 5
     * extends or continues, and 5 or more continues to the stored expiration. Example: 3 minutes
     * left, a duration other than 480 and a stored retry count of 3 reach the branch that
     * continues without extending.
     */
    public void manageLogSession() {
        // Cap on the stored retry count; a count of 3 or more ends the session or stops extending
        // it.
        int maxRetry = 3;
        Context context = getApplicationContext();
        if (context != null) {
            SharedPreferences preferences = DiagnosticLogger.getInstance().getPreferences(context);
            if (preferences != null) {
                if (preferences.contains(context.getString(R.string.logging_enabled)) && preferences.getBoolean(context.getString(R.string.logging_enabled), false)) {
                    if (preferences.contains(context.getString(R.string.logging_enabled_time))) {
                        // Despite its name, this holds the expiration time, which continueLogging
                        // receives so the session keeps its current end.
                        long logEnabledTIme = DiagnosticLogger.getInstance().getLoggingExpirationTime(context);
                        // Holds the remaining minutes rather than elapsed minutes, and the
                        // branches below read it that way.
                        long timeElapsedSinceLogEnabled = DiagnosticLogger.getInstance().getRemainingMinutes(context);
                        if (timeElapsedSinceLogEnabled <= 0) {
                            //log enabled time is not in the past: retry the session,
                            //or stop logging once maxRetry is reached
                            if (preferences.contains(context.getString(R.string.logging_retry_count)) && preferences.getInt(context.getString(R.string.logging_retry_count), 1) >= maxRetry) {

                                Log.i(TAG, String.format("XWA: Log: Stop Log since %d retry attempts is elapsed", maxRetry));
                                DiagnosticLogger.getInstance().clearLoggingPreferences(context);
                            } else {
                                // The value from getRetryCount is stored through setRetryCount as
                                // returned, before the session is extended.
                                int retryCount = DiagnosticLogger.getInstance().getRetryCount(context);
                                Log.i(TAG, "XWA: Log: Run Log for 5 min. Retry attempt: " + retryCount);
                                DiagnosticLogger.getInstance().setRetryCount(context, retryCount);
                                DiagnosticLogger.getInstance().continueAndExtendLogging(context);
                            }
                        } else if (timeElapsedSinceLogEnabled < 5) {
                            // A duration of exactly 480 resets the retry count to 1 and extends
                            // the session, whatever retries came before.
                            if (DiagnosticLogger.getInstance().getLoggingDurationMinutes(context) == 480) {
                                Log.i(TAG, "XWA: Log: Extend Log for 5 min");
                                DiagnosticLogger.getInstance().setRetryCount(context, 1);
                                DiagnosticLogger.getInstance().continueAndExtendLogging(context);
                            } else {
                                //extend the session with another retry until maxRetry is reached,
                                //then keep the current session without extending it
                                if (preferences.contains(context.getString(R.string.logging_retry_count)) && preferences.getInt(context.getString(R.string.logging_retry_count), 1) >= maxRetry) {

                                    Log.i(TAG, "XWA: Log: Continue the Log without extension");
                                    // Passes the stored expiration time, so the session ends at
                                    // the time already planned.
                                    DiagnosticLogger.getInstance().continueLogging(context, logEnabledTIme);

                                } else {
                                    int retryCount = DiagnosticLogger.getInstance().getRetryCount(context);
                                    Log.i(TAG, "XWA: Log: Extend Log for 5 min. Retry attempt: " + retryCount);
                                    DiagnosticLogger.getInstance().setRetryCount(context, retryCount);
                                    DiagnosticLogger.getInstance().continueAndExtendLogging(context);
                                }
                            }

                        } else {
                            //continue the log session
                            Log.i(TAG, "XWA: Log: Continue Log");
                            DiagnosticLogger.getInstance().continueLogging(context, logEnabledTIme);
                        }

                    } else {
                        //first log session: start session for 5 min
                        Log.i(TAG, "XWA: Log: Run Log for 5 min");
                        DiagnosticLogger.getInstance().extendLogging(context);
                    }

                }
            }

        }
    }

    /**
     * Uses the same analytics gate as trackEvent, but logs a named event with its parameters.
     */
    public void logEventWithBundle(String eventName, Bundle eventparams) {
        if (isAnalyticsEnabled()) {
            Analytics.getInstance(this.getApplicationContext()).logEvent(eventName, eventparams);
        }
    }

    /**
     * Must be called before any method that reads appContext. The given context is kept as is, so
     * passing an Activity keeps that Activity referenced.
     */
    public void setContext(Context context) {
        this.appContext = context;
    }

    /**
     * Unlike setCloudUser, this stores the value as given, even null. It then saves the user store
     * and stamps the authentication time, which restarts the 18-minute reauthentication window.
     */
    public void setLoggedInUser(CloudPrintUser cloudUser) {
        this.cloudUser = cloudUser;
        AppContainer.getInstance().setCloudUser(this.cloudUser);
        AppUtils2.saveUserStore();
        saveLastAuthentication();
    }

    /**
     * The order of steps matters. The Intune flags are reset before anything reads them, and
     * AppContainer receives the application before restore and init. Certificate validation runs
     * after restore because it reads the restored login state. The three helpers are built here,
     * and their getters rebuild them only if construction failed.
     */
    @Override
    public void onMAMCreate() {
        super.onMAMCreate();
        this.applySecuritySettings();
        AppContainer.getInstance().setApplication(((MobilePrintApplication) this.getApplicationContext()));

        NotificationHelper.getInstance(this).createChannel();
        AppContainer.getInstance().restore();
        AppContainer.getInstance().init();

        // Firebase is initialized before the remote config fetch on the next line.
        FirebaseApp.initializeApp(this);

        RemoteConfigManager.getInstance().fetchRemoteConfig();

        this.initCertificateValidation();
        this.bindIppClient();
        this.doBindUploadService();
        this.bindDiscoveryManager();
        this.bindLocalPrintingManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is registered as not exported, so only broadcasts
            // from this app reach it.
            registerReceiver(this.notificationClearedReceiver, new IntentFilter(getString(R.string.notification_cleared)), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.notificationClearedReceiver, new IntentFilter(getString(R.string.notification_cleared)));
        }
        // The instance is not stored in any field.
        new UncaughtExceptionHandlerContentProvider();

        // Deletes files left in the upload directory by an earlier run. listFiles returns null for
        // an I/O error or a non-directory, and deletion is then skipped.
        if (AppUtils.hasUploadDirectory()) {
            final File uploadDir = new File(AppUtils.getUploadDirectory());
            File[] files = uploadDir.listFiles();
            if (files != null) {
                AppUtils.deleteFiles(files);
            }
        }

        // Caches the device's date and time formats for later formatting.
        AppUtils.setDateFormat(DateFormat.getDateFormat(this));
        AppUtils.setTimeFormat(DateFormat.getTimeFormat(this));
        // initDebugFlag may clear AppUtils.debugMode, which getRestService passes into every
        // RestService it builds.
        this.initDebugFlag();

        this.configureLogger();
        // Registered after the MSAL logger is configured, so MSAL output during broadcast handling
        // goes through logAzureMessage.
        registerAzureAuthReceiver();
        logApplicationExitInfo();
    }

    /**
     * True when no authentication time is stored, or when at least 18 minutes (1,080,000 ms) have
     * passed. Example: a stamp at 1,000,000 ms checked at 2,080,000 ms gives a difference of
     * 1,080,000, so reauthentication is needed; one millisecond earlier it is not.
     */
    public boolean needsReauthentication() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Reach_Preferences", Context.MODE_PRIVATE);
        long authTime = prefs.getLong("last_authentication", -1);

        long currentTime = (new Date()).getTime();

        return authTime == -1 || (currentTime - authTime) >= (18 * 60 * 1000);
    }

    /**
     * Written with apply, so needsReauthentication sees the new value in memory at once while the
     * disk write finishes in the background.
     */
    public void saveLastAuthentication() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Reach_Preferences", Context.MODE_PRIVATE).edit();
        editor.putLong("last_authentication", (new Date()).getTime());
        editor.apply();
    }

    /**
     * The preferences file and the key use the same string resource. The value is read back right
     * after apply, which updates memory immediately, so HttpClient receives the value just
     * written.
     */
    public void setCertValidationEnabled(boolean enabled) {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.is_cert_validation_enabled), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (enabled) {
            editor.putBoolean(getString(R.string.is_cert_validation_enabled), true);
        } else {
            editor.putBoolean(getString(R.string.is_cert_validation_enabled), false);
        }
        editor.apply();

        HttpClient.setUseDefaultSsl(sharedPreferences.getBoolean(getString(R.string.is_cert_validation_enabled), true));
    }

    /**
     * Needs the restored login state. A logged-in user keeps a stored choice and defaults to
     * enabled when none exists; when no user is logged in, validation is set back on. This object
     * is then registered as the HttpClient listener.
     */
    private void initCertificateValidation() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.is_cert_validation_enabled), Context.MODE_PRIVATE);
        if (AppContainer.getInstance().getLoginState() == LoginState.LOGGED_IN) {
            if (!sharedPreferences.contains(getString(R.string.is_cert_validation_enabled))) {
                setCertValidationEnabled(true);
            } else {
                HttpClient.setUseDefaultSsl(sharedPreferences.getBoolean(getString(R.string.is_cert_validation_enabled), true));
            }
        } else {
            setCertValidationEnabled(true);
        }
        HttpClient.setListener(MobilePrintApplication.this);
    }

    /**
     * Picks the logged-in or non-logged-in local print restriction, depending on whether the
     * current user is a cloud user, and only NOT_ALLOWED disables printing. When printing is
     * disallowed it also clears a local default printer. Requires cloudUser to be set.
     */
    public boolean isCloudPrintingAllowed() {
        final boolean isCloudUser = cloudUser.isCloudUser();
        boolean allowCloudPrinting;
        if (isCloudUser) {
            allowCloudPrinting = AppConfigManager.getInstance(getApplicationContext()).getRestrictions().getLocalPrintLoggedInOption() != Restrictions.Permission.NOT_ALLOWED;

        } else {
            allowCloudPrinting = AppConfigManager.getInstance(getApplicationContext()).getRestrictions().getLocalPrintNonLoggedInOption() != Restrictions.Permission.NOT_ALLOWED;
        }

        clearDefaultLocalPrinter(allowCloudPrinting);

        return allowCloudPrinting;
    }

    /**
     * Clears the logging preferences, unbinds the upload service and the three helpers, chooses
     * between scheduling and cancelling a restart, and ends the process with exit status 2.
     * Example: a lastRestartTime 15 seconds ago schedules HomeActivity one second from now and
     * records that time, while one 5 seconds ago, or -1, cancels any pending restart alarm
     * instead.
     */
    public void handleUncaughtException(Thread thread, final Throwable exception) {
        DiagnosticLogger.getInstance().clearLoggingPreferences(this.getApplicationContext());
        this.doUnbindUploadService();
        this.unbindIppClient();
        this.unbindDiscoveryManager();
        this.unbindPrintingManager();


        Log.e(TAG, "uncaughtException", exception);

        Context context = this.getApplicationContext();

        if (lastRestartTime != -1 && (System.currentTimeMillis() - lastRestartTime) > 10 * 1000) {
            PendingIntent restartPendingIntent = getRestartPendingIntent(context);
            AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);

            // Restart application after 1 second.
            if (mgr != null) {
                // The assignment inside the call records the new restart time, which the next
                // crash compares against.
                mgr.set(AlarmManager.RTC, lastRestartTime = System.currentTimeMillis() + 1000, restartPendingIntent);
            }
        } else {
            // Do not restart application. Make sure our PendingIntent is dead.
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarmManager != null) {
                // AlarmManager.cancel matches an equivalent PendingIntent, and the cached one is
                // the same object used when scheduling.
                alarmManager.cancel(getRestartPendingIntent(context));
            }
        }

        Log.e(TAG, "uncaughtException: " + exception.getMessage());

        // System.exit does not return, so nothing after this call runs.
        System.exit(2);
    }

    /**
     * Built once and then cached. CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity at the
     * top of its task instead of stacking a new one.
     */
    private PendingIntent getRestartPendingIntent(Context context) {
        if (restartIntent == null) {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            restartIntent = createActivityPendingIntent(intent);
        }
        return restartIntent;
    }

    /**
     * On API 23 and later the PendingIntent is made immutable; FLAG_IMMUTABLE does not exist below
     * that level. With request code 0 and UPDATE_CURRENT, a later matching intent updates the
     * extras of the same PendingIntent.
     */
    private PendingIntent createActivityPendingIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntentFactory.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return createLegacyPendingIntent(intent);
        }
    }

    private PendingIntent createLegacyPendingIntent(Intent intent) {
        return PendingIntentFactory.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds the PrintingManager once. A constructor failure is logged and leaves the field null.
     */
    private void bindLocalPrintingManager() {
        try {
            if (this.printingManager == null) {
                this.printingManager = new PrintingManager(this.getApplicationContext());
            }
        } catch (Exception ex) {
            Log.e(TAG, "doBindLocalPrintingManager: " + ex.getMessage());
        }
    }

    /**
     * Same pattern as bindLocalPrintingManager; a failure leaves discoveryManager null for
     * getDiscoveryManager to retry.
     */
    private void bindDiscoveryManager() {
        try {
            if (discoveryManager == null) {
                this.discoveryManager = new DiscoveryManager(this.getApplicationContext());
            }
        } catch (Exception ex) {
            Log.e(TAG, "doBindLocalDiscoveryManager: " + ex.getMessage());
        }
    }


    /**
     * Same pattern; a failure leaves ippClient null for getIppClient to retry.
     */
    private void bindIppClient() {
        try {
            if (this.ippClient == null) {
                this.ippClient = new IPPClient(this.getApplicationContext());
            }
        } catch (Exception ex) {
            Log.e(TAG, "doBindIPPClient: " + ex.getMessage());
        }
    }

    /**
     * Calls the client's own unbind method, and does nothing if the client was never built.
     */
    private void unbindIppClient() {
        if (this.ippClient != null) {
            this.ippClient.UnbindSerivce(this.getApplicationContext());
        }
    }

    private void unbindDiscoveryManager() {
        if (this.discoveryManager != null) {
            this.discoveryManager.UnbindService(this.getApplicationContext());
        }
    }

    private void unbindPrintingManager() {
        if (this.printingManager != null) {
            this.printingManager.UnbindSerivce(this.getApplicationContext());
        }
    }

    /**
     * Can only turn AppUtils.debugMode off, never on. A non-debuggable package forces it false, a
     * debuggable one keeps its current value, and a failed lookup leaves it unchanged.
     */
    private void initDebugFlag() {
        try {
            final boolean isDebug = (PackageInfoHelper.getPackageInfo(getPackageManager(), getPackageName(), 0).applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (!isDebug) {
                AppUtils.debugMode = false;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "initDebugFlag:", ex);
        }
    }

    /**
     * Configures the MSAL logger with PII logging off and verbose level, and routes every message
     * to logAzureMessage.
     */
    private void configureLogger() {
        Logger.getInstance().setEnablePII(false);
        Logger.getInstance().setLogLevel(Logger.LogLevel.VERBOSE);
        Logger.getInstance().setExternalLogger((tag, logLevel, message, containsPII) -> logAzureMessage(tag, logLevel, message, containsPII));
    }

    /**
     * True only when the device declares the NFC feature and an adapter is available; a null
     * PackageManager yields false.
     */
    public static boolean hasNfcSupport(final Context context) {
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        return pm.hasSystemFeature(PackageManager.FEATURE_NFC) && (NfcAdapter.getDefaultAdapter(context)) != null;
    }

    /**
     * Returns false when there is no adapter, so it is safe to call on devices without NFC.
     */
    public static boolean isNfcEnabled(final Context context) {
        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Runs inside the MAM authentication callback. It finds the cached MSAL account by accountId,
     * requests a token for the resource's default scope, and returns null for a missing account or
     * any exception. The extra LoggerFacade calls run only when logLevel is 2.
     */
    private static String acquireSilentToken(int logLevel,
                                             String authorityUrl,
                                             IPublicClientApplication publicClientApplication,
                                             String upn,
                                             String accountId,
                                             String resource) {
        IAuthenticationResult authenticationResult = null;
        String token;
        try {
            Log.i(TAG, String.format("XWA: %s", "Intune- acquire silent token"));
            if (logLevel == 2) {
                LoggerFacade.logInfo(logLevel, TAG, String.format("XWA: %s", "Intune- acquire silent token"));
            }
            IAccount account = MsalAuthManager.getInstance().getAccount2(accountId);


            if (account == null) {
                // Logs the line number of this statement, taken from the stack trace of a new
                // Throwable.
                AppLogger.logAtLine(logLevel, TAG, new Throwable().getStackTrace()[0].getLineNumber(), "Failed to acquire token: no account found for " + accountId);
                return null;
            }
            // The single scope is the resource followed by "/.default", so a resource R requests
            // the scope "R/.default".
            final AcquireTokenSilentParameters parameters = new AcquireTokenSilentParameters.Builder()
                    .fromAuthority(authorityUrl)
                    .withScopes(Collections.singletonList(resource.concat("/.default")))
                    .forAccount(account).build();

            // This overload blocks until it has a result and can throw InterruptedException, which
            // is handled below.
            authenticationResult = publicClientApplication.acquireTokenSilent(parameters);
            token = authenticationResult.getAccessToken();
        } catch (MsalException ex) {
            token = null;
            Log.e(TAG, String.format("XWA: %s", "AuthenticationException: Intune- acquire silent token Failed:" + ex.getMessage()));

            if (logLevel == 2) {
                LoggerFacade.logError(logLevel, TAG, String.format("XWA: %s", "AuthenticationException: Intune- acquire silent token Failed:" + ex.getMessage()));
            }
        } catch (InterruptedException e) {
            token = null;
            Log.e(TAG, String.format("XWA: %s", "Interrupted exception" + e.getMessage()));
            if (logLevel == 2) {
                LoggerFacade.logError(logLevel, TAG, String.format("XWA: %s", "Interrupted exception" + e.getMessage()));
            }
        } catch (Exception e) {
            token = null;
            Log.e(TAG, String.format("XWA: %s", "Exception " + e.getMessage()));
            if (logLevel == 2) {
                LoggerFacade.logError(logLevel, TAG, String.format("XWA: %s", "Exception " + e.getMessage()));
            }
        }

        return token;
        
    }


    /**
     * Flattens MSAL's tag, level, message and PII flag into one line and writes it at debug level
     * under its own tag. It is reached only through the external logger set in configureLogger.
     */
    private static void logAzureMessage(String tag, Logger.LogLevel logLevel, String message, boolean containsPII) {
        String log = "Tag: " + tag
                + " LogLevel: " + logLevel
                + " Message: " + message
                + " ContainsPII: " + containsPII;
        LoggerFacade.logDebug(3, "Azure-AD-LOG", log);
    }

    /**
     * Only MAM_ENROLLMENT_RESULT is registered, so the else branch covers unexpected types.
     * ENROLLMENT_SUCCEEDED is the only result that marks the user as an Intune user, and every
     * other result clears the mark. It flushes the Intune log and returns true whichever branch
     * ran.
     */
    private boolean handleEnrollmentNotification(MAMNotification notification) {

        if (notification instanceof MAMEnrollmentNotification) {

            Log.i(TAG, String.format("XWA: %s", "Intune- MAM Notification received"));
            LoggerFacade.logInfo(2, TAG, String.format("XWA: %s", "Intune- MAM Notification received"));
            MAMEnrollmentNotification mamNotification = (MAMEnrollmentNotification) notification;
            MAMEnrollmentManager.Result result = mamNotification.getEnrollmentResult();
            boolean isIntuneUser;
            switch (result) {
                case ENROLLMENT_SUCCEEDED:
                    isIntuneUser = true;
                    break;
                default:
                    isIntuneUser = false;
            }
            Log.i(TAG, String.format("XWA: %s", "Intune- MAM Notification result: " + result.name()));
            LoggerFacade.logInfo(2, TAG, String.format("XWA: %s", "Intune- MAM Notification result: " + result.name()));
            Log.i(TAG, String.format("XWA: %s", "Before printing MAM Policy"));
            LoggerFacade.logInfo(2, TAG, String.format("XWA: %s", "Before printing MAM Policy"));
            // The policy is fetched again for each log line and for saving, using appContext, so
            // setContext must have run first.
            Log.i(TAG, String.format("XWA: %s", "Intune- MAM Policy: " + IntunePolicyHelper.getAppPolicy2(appContext).toString()));
            LoggerFacade.logInfo(2, TAG, String.format("XWA: %s", "Intune- MAM Policy: " + IntunePolicyHelper.getAppPolicy2(appContext).toString()));
            saveIntunePolicy(isIntuneUser, IntunePolicyHelper.getAppPolicy2(appContext).toString());

        } else {
            Log.i(TAG, String.format("XWA: %s", "Intune- Unexpected notification type received"));
            LoggerFacade.logInfo(2, TAG, String.format("XWA: %s", "Intune- Unexpected notification type received"));
        }
        MemoryLogger.INSTANCE.flushIntuneLog(getApplicationContext());
        return true;
    }

    /**
     * Opens the system NFC settings screen from the given activity.
     */
    private static void openNfcSettings(final Activity activity, final DialogInterface dialog, final int buttonId) {
        final Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        activity.startActivity(intent);
    }


    private static void dismissDialog(final DialogInterface dialog, final int buttonId) {
        dialog.dismiss();
    }

    /**
     * Starts GetLocalDeviceNFCActivity when called from LocalPrintersFragment, and NFCActivity
     * otherwise. It launches from the fragment with request code 111, so the result returns to
     * that fragment's onActivityResult.
     */
    public static void startNfcActivity(final Activity activity, final Fragment fragment) {
        final Intent intent = new Intent(activity,
                fragment instanceof LocalPrintersFragment ? GetLocalDeviceNFCActivity.class : NFCActivity.class);
        fragment.startActivityForResult(intent, 111);
    }

    /**
     * The positive button opens NFC settings through openNfcSettings, and the negative button only
     * dismisses the dialog.
     */
    public static void showNfcDialog(final Activity activity) {
        new AlertDialog.Builder(activity, R.style.AppTheme_Alert)
                .setTitle(R.string.SDE_ENABLE_NFC)
                .setMessage(R.string.SDE_NFC_CURRENTLY_DISABLED)
                .setPositiveButton(activity.getString(R.string.SDE_GO_TO_PCT, activity.getString(R.string.SDE_SETTINGS_UC)), (dialog, id) -> openNfcSettings(activity, dialog, id))
                .setNegativeButton(activity.getString(R.string.SDE_NO), (dialog, id) -> dismissDialog(dialog, id))
                .create()
                .show();
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent within this process reach
     * azureAuthReceiver.
     */
    private void registerAzureAuthReceiver() {
        Log.i(TAG, String.format("XWA: %s", "App started listening to know if new azure authentication happening."));
        LocalBroadcastManager.getInstance(this).registerReceiver(azureAuthReceiver, new IntentFilter("azure_authentication"));
    }

    /**
     * Resets the Intune user and policy flags at each process start; only a later enrollment
     * notification sets them again through saveIntunePolicy.
     */
    private void applySecuritySettings() {
        AuthSettings authSettings = new AuthSettings(this);
        authSettings.setIsIntuneUser(false);
        authSettings.setIntuneMamPolicySet(false);
    }

    /**
     * Removes the default only when printing is not allowed and the remembered printer is a local
     * device with an id; cloud defaults are kept.
     */
    private void clearDefaultLocalPrinter(boolean allowCloudPrinting) {
        if (!allowCloudPrinting && cloudUser.getDefaultPrinterId() != null && cloudUser.getLastPrinterType() != null && cloudUser.getLastPrinterType() == DisplayableDevice.DeviceType.Local) {
            cloudUser.removeDefault();
        }
    }

    /**
     * An empty policy string, or one equal to "[No Policy Set]" ignoring case, clears the policy
     * flag even for an enrolled user. A null policy is decided by isIntuneUser alone. The result
     * is saved through SecuritySettingsStore using appContext.
     */
    private void saveIntunePolicy(boolean isIntuneUser, String policy) {
        AuthSettings authSettings = new AuthSettings(this);
        authSettings.setIsIntuneUser(isIntuneUser);
        Log.i(TAG, "isIntuneUSer " + isIntuneUser);
        if (policy != null && (policy.isEmpty() || policy.equalsIgnoreCase("[No Policy Set]"))) {
            authSettings.setIntuneMamPolicySet(false);
            Log.i(TAG, "intuneMAMPolicyString false");
        } else if (isIntuneUser) {
            authSettings.setIntuneMamPolicySet(true);
            Log.i(TAG, "intuneMAMPolicyString true");
        } else {
            authSettings.setIntuneMamPolicySet(false);
            Log.i(TAG, "intuneMAMPolicyString false");
        }
        SecuritySettingsStore.save(this.appContext, authSettings);
    }

    /**
     * Registers a callback with the enrollment manager that answers the MAM SDK's upn, account id
     * and resource through acquireSilentToken, using the captured authority and client. If the
     * manager or client is null, it only logs and returns without registering anything.
     */
    private void setupEnrollmentCallback(int logLevel, String authorityUrl, MAMEnrollmentManager mamEnrollmentManager, IPublicClientApplication publicClientApplication) {
        if (mamEnrollmentManager == null || publicClientApplication == null) {
            Log.i(TAG, String.format("XWA: %s", "mamEnrollmentManager is null"));
            if (logLevel == 2) {
                LoggerFacade.logInfo(logLevel, TAG, String.format("XWA: %s", "mamEnrollmentManager is null"));
            }
            return;
        }
        Log.i(TAG, String.format("XWA: %s", "Intune- MAM Enrollment manager not null"));
        if (logLevel == 2) {
            LoggerFacade.logInfo(logLevel, TAG, String.format("XWA: %s", "Intune- MAM Enrollment manager not null"));
        }
        MAMServiceAuthenticationCallback authenticationCallback = (upn, accountId, resource) -> acquireSilentToken(logLevel, authorityUrl, publicClientApplication, upn, accountId, resource);
        mamEnrollmentManager.registerAuthenticationCallback(authenticationCallback);
    }

    /**
     * On API 30 and later, reads up to three exit records for this package (pid 0 means any
     * process), logs them as one numbered string and flushes the exit log. Earlier releases do
     * nothing.
     */
    private void logApplicationExitInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ApplicationExitInfo> ll = am.getHistoricalProcessExitReasons(getPackageName(), 0, 3);
            StringBuilder exitInfo = new StringBuilder();
            exitInfo.append("**ApplicationExitInfoLog--Begin--**");
            for (int l = 0; l < ll.size(); l++) {
                ApplicationExitInfo info = ll.get(l);
                int exitReason = info.getReason();
                long timeStamp = info.getTimestamp();
                // Locale.ENGLISH keeps the digits the same on every device locale, while
                // Date.toString still prints in the default time zone.
                exitInfo.append(String.format(Locale.ENGLISH, "(%d) App Exit Reason: %s TimeStamp: %s Description: %s ", (l + 1), describeExitReason(exitReason), new Date(timeStamp), info.getDescription()));
            }
            exitInfo.append("**ApplicationExitInfoLog--end--**");
            Log.i(TAG, exitInfo.toString());
            LoggerFacade.logInfo(4, TAG, exitInfo.toString());
            MemoryLogger.INSTANCE.flushAppExitLog(getApplicationContext());
        }

    }

    /**
     * Maps an exit reason to English text prefixed with its numeric code; an unrecognised code 99
     * gives "INTERNAL CODE:[#99] INVALID_EXIT_REASON".
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private String describeExitReason(int exitCode) {
        String reason;
        switch (exitCode) {
            case ApplicationExitInfo.REASON_ANR:
                reason = "Application process was killed due to being unresponsive (ANR).";

                break;

            case ApplicationExitInfo.REASON_CRASH:
                reason = "Application process died because of an unhandled exception in Java code.";

                break;

            case ApplicationExitInfo.REASON_CRASH_NATIVE:
                reason = "Application process died because of a native code crash.";

                break;
            case ApplicationExitInfo.REASON_DEPENDENCY_DIED:

                reason = "Application process was killed because its dependency was going away";

                break;
            case ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE:

                reason = "Application process was killed by the system due to excessive resource usage.";

                break;
            case ApplicationExitInfo.REASON_EXIT_SELF:
                reason = " Application process exit normally by itself.";

                break;

            case ApplicationExitInfo.REASON_INITIALIZATION_FAILURE:
                reason = "Application process was killed because of initialization failure.";

                break;
            case ApplicationExitInfo.REASON_LOW_MEMORY:
                reason = "Application process was killed by the system low memory killer.";

                break;
            case ApplicationExitInfo.REASON_OTHER:
                reason = "Application process was killed by the system for various other reasons which are not by problems in apps and not actionable by apps";

                break;
            case ApplicationExitInfo.REASON_PERMISSION_CHANGE:
                reason = "Application process was killed due to a runtime permission change.";


                break;
            case ApplicationExitInfo.REASON_SIGNALED:
                reason = "Application process died due to the result of an OS signal.";
                break;
            case ApplicationExitInfo.REASON_USER_REQUESTED:
                reason = "Application process was killed because of the user request.";
                break;
            case ApplicationExitInfo.REASON_USER_STOPPED:
                reason = "Application process was killed, because the user it is running as on devices with mutlple users, was stopped.";
                break;
            case ApplicationExitInfo.REASON_UNKNOWN:
                reason = "Application process died due to unknown reason.";
                break;
            default:

                reason = "INVALID_EXIT_REASON";

                break;
        }
        return String.format(Locale.ENGLISH, "INTERNAL CODE:[#%d] %s", exitCode, reason);
    }

    /**
     * An annotation type used as a holder for four accent color resource ids. The array field is
     * implicitly public, static and final, though its elements can still be changed.
     */
    public @interface AccentColors {
        int[] colors = {R.color.xrx_blue_a200, R.color.xrx_green_a200, R.color.xrx_orange_a200, R.color.xrx_violet_a200};
    }
}
