/*
 * Base Activity that holds shared sign-in lifecycle work for its subclasses: full logout teardown,
 * delayed launch of a re-authentication screen, a network callback that can trigger that
 * re-authentication, and Intune MAM account registration and unregistration keyed on the type of
 * stored OAuth info. The re-authentication path is guarded by a flag in AppContainer, so only one
 * launch is in progress at a time. The connectivity callback and the re-auth runnable are kept in
 * fields so they can be cancelled by logoutNow, onMAMDestroy or the callback itself. logoutNow
 * removes the network callback and clears MAM state first, then replaces the logged-in user, and
 * finally clears and saves login state.
 */
package com.cymelia.mobileprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import cache.CacheDbHelper;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMUserInfo;
import com.cymelia.appconfig.AppConfigManager;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.identifyPrinter.PrintByXeroxQRCodeActivity;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

/**
 * Relies on the application, xsManager and restrictions fields it inherits rather than declares,
 * so subclasses share one copy of each.
 */
@SuppressLint("Registered")
public class WorkplaceActivity extends AppConfigActivity {
    /**
     * Value written into every support field by resetSupportInfo.
     */
    private static final String SUPPORT_INFO_NOT_PROVIDED = "";
    private static final String TAG = WorkplaceActivity.class.getSimpleName();
    /**
     * Set to true just before the re-authentication screen is launched; nothing in this class sets
     * it back.
     */
    boolean isReAuthenticateCallActive = false;
    /**
     * Counts delayed reruns of reAuthRunnable while waiting for remote config; reset to 0 by every
     * reAuthenticate call that passes the guard.
     */
    private int retry = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the Activity.
     */
    private Handler handler = new Handler();
    /**
     * Held in a field so the runnable can repost itself and onMAMDestroy can cancel a pending run.
     */
    private Runnable reAuthRunnable;
    /**
     * Non-null only while a callback is registered; unregisterConnectivityCallback always sets it
     * back to null.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Overwrites all eight stored support fields with the same value; called only on a cloud-user
     * logout.
     */
    private void resetSupportInfo() {
        CompanyUtils.setSupportCompanyName(application, SUPPORT_INFO_NOT_PROVIDED);
        CompanyUtils.setSupportEmail(application, SUPPORT_INFO_NOT_PROVIDED);
        CompanyUtils.setSupportPhone(application, SUPPORT_INFO_NOT_PROVIDED);
        CompanyUtils.setSupportUrl(application, SUPPORT_INFO_NOT_PROVIDED);
        CompanyUtils.setSupportHours(application, SUPPORT_INFO_NOT_PROVIDED);
        CompanyUtils.setSupportMessage(application, SUPPORT_INFO_NOT_PROVIDED);
        CompanyUtils.setSupportContactName(application, SUPPORT_INFO_NOT_PROVIDED);
        CompanyUtils.setSupportAddress(application, SUPPORT_INFO_NOT_PROVIDED);
    }

    /**
     * Checks whether the capabilities of the current user still have to be retrieved.
     *
     * @return true if the capabilities have not been retrieved yet
     */
    protected boolean shouldCheckFromPref() {

        // Falls back to the application context when the inherited field is still null; the cast
        // fails if that context is not a MobilePrintApplication.
        if (application == null) {
            application = (MobilePrintApplication) getApplicationContext();
        }

        // Stays true until the current cloud user is marked as having its capabilities retrieved.
        return !application.getCloudUser().isCapabilityRetrieved();
    }

    /**
     * Starts the Activity responsible for scanning a QR code.
     */
    public void startQRActivity() {

        // Without camera support the method does nothing and shows no message.
        if (AppUtils2.checkCameraSupport(this)) {
            // When permission is denied, this call only asks for it under request code 6 and does
            // not start scanning.
            if (PermissionHelper.isPermissionDenied(this, Manifest.permission.CAMERA)) {
                PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, 6);
            } else {

                try {
                    // The scanner result comes back through onActivityResult with request code
                    // 110; any failure to launch is logged and reported with a snackbar instead of
                    // being thrown.
                    Intent intent = new Intent(WorkplaceActivity.this, PrintByXeroxQRCodeActivity.class);
                    intent.putExtra("qr_code_type_arg", 1235);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivityForResult(intent, 110);
                } catch (Exception e) {
                    Log.e(TAG, "startQRActivity: ", e);
                    SnackbarHelper.showLongResourceSnackbar(WorkplaceActivity.this, R.string.SDE_NO_BARCODE_APP);
                }
            }

        }

    }

    /**
     * The network callback is removed first, so a returning connection cannot call reAuthenticate
     * while the user is being torn down.
     */
    public void logoutNow(int webViewLogType) {
        onAppProgressStop();
        unregisterConnectivityCallback(webViewLogType);
        MemoryLogger.INSTANCE.setCapabilitiesDeferred(false);
        MemoryLogger.INSTANCE.setSupportDeferred(false);
        LoggerFacade.clearAllLogs(getApplicationContext());
        clearAzureInfo(webViewLogType);

        // Captured before setAppStateOnLogout swaps in a new user, so the cloud-user check below
        // still sees the user who is logging out.
        CloudPrintUser currUser = application.getCloudUser();

        xsManager.setConsentAccepted(false);

        xsManager.setTermsOfServiceAccepted(false);

        // Non-cloud users skip straight to clearLoginState and save at the end.
        if (currUser.isCloudUser()) {

            if (xsManager.isFirebaseRegistered()) {
                try {
                    // A failure to unregister from Firebase is logged and logout continues.
                    xsManager.unregisterFirebase(this, AppContainer.getInstance().getApplication().getCloudUser().getTokenId(), null);
                } catch (Exception e) {
                    Log.e(TAG, "logoutNow: ", e);
                }
            }


            xsManager.setLoggedOut(true);
            logoutOktaUser();
            xsManager.setAuthenticationEmail("");

            setAppStateOnLogout();

            // Managed restrictions are read again; when they carry a login server or domain, those
            // values replace the stored ones for the next sign-in.
            restrictions = AppConfigManager.getInstance(this).getRestrictions();

            if (restrictions != null && restrictions.getLoginServer() != null) {
                xsManager.changeServerUrl(restrictions.getLoginServer());
            }

            if (restrictions != null && restrictions.getDomain() != null) {
                xsManager.setXsDomain(restrictions.getDomain());
            }

            // Runs after setAppStateOnLogout has installed the new empty user.
            AppConfigManager.getInstance(this).clearManualFlags();

            AppUtils2.saveUserStore();

            resetSupportInfo();
            // Clears the cache tables and capability preferences and turns certificate validation
            // back on, so the next user starts with none of this state.
            new CacheDbHelper(this).clearTables();
            clearCapabilities();
            application.setCertValidationEnabled(true);
        }

        // Runs for every user type, cloud or not.
        xsManager.clearLoginState();
        xsManager.save();
    }

    /**
     * Only an Okta configuration triggers a remote logout; any other OAuth info type leaves this
     * step as a no-op.
     */
    private void logoutOktaUser() {
        if (xsManager.getOAuthInfo() instanceof OktaAuthConfig) {
            AuthorizationHandler authorizationHandler = new AuthorizationHandler(this);
            authorizationHandler.logout();
        }
    }

    /**
     * Keeps a local default printer across logout: when the last printer type was Local, the
     * device is looked up by the old user's default printer id before the user object is replaced,
     * then set as default on the new user.
     */
    private void setAppStateOnLogout() {

        if (application.getCloudUser().getLastPrinterType()
                        == DisplayableDevice.DeviceType.Local) {

            LocalDevice localDevice = LocalDeviceStore.findLocalDevice(
                    AppContainer.getInstance().getLocalDevices(),
                    application.getCloudUser().getDefaultPrinterId()
            );

            application.setLoggedInUser(new CloudPrintUser());

            // If no local device matches that id, the new user keeps no default printer.
            if (localDevice != null) {
                application.getCloudUser().setDefault(localDevice);
            }
        } else {
            application.setLoggedInUser(new CloudPrintUser());
        }
    }

    /**
     * Returns the primary MAM user, or null when the MAMUserInfo component is not available.
     */
    public static String getUser_2() {
        MAMUserInfo userInfo = MAMComponents.get(MAMUserInfo.class);
        if(userInfo == null) {
            return null;
        }
        return userInfo.getPrimaryUser();
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String s) {
        // The single-argument callback passes only its argument on, without the extra message the
        // two-argument form supplies.
        CompanyPortalHelper.promptCompanyPortal(this, s);
    }

    @Override
    public void onMAMCompanyPortalRequired(String url, String message) {
        CompanyPortalHelper.promptCompanyPortalWithDetails(this, url, message);
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();
        // Cancels a pending re-auth run so it cannot launch a screen after the Activity is
        // destroyed.
        if(reAuthRunnable != null && handler != null)
            handler.removeCallbacks(reAuthRunnable);
    }

    //Launches the re-authentication screen unless a re-authentication is already running
    public void reAuthenticate(){
        // The AppContainer flag is the guard: it is cleared just before the screen launches and
        // restored only if the launch throws.
        if(AppContainer.getInstance().canReAuthenticate()) {
            retry = 0;
            reAuthRunnable = () -> {
                // Wait for the remote config, retrying every second up to four times
                int currentRetry = retry;

                // Example: with remote config never fetched, retry goes 0, 1, 2, 3 through four
                // one-second reposts; on the fifth run currentRetry is 4, so the screen launches
                // anyway.
                if (!RemoteConfigManager.remoteConfigFetched && currentRetry != 4) {
                    retry += 1;
                    handler.postDelayed(reAuthRunnable, 1000);
                    return;
                }

                Log.i(TAG, "XWA: call reAuthenticate");
                AppLogger.logError(3, TAG, "XWA: call reAuthenticate");

                try {
                    // Clearing the flag before startActivityForResult makes any overlapping call,
                    // such as one from the network callback, take the else branch and only log.
                    AppContainer.getInstance().setCanReAuthenticate(false);

                    isReAuthenticateCallActive = true;

                    Intent intent = new Intent(this, ReAuthenticationActivity.class);
                    // The result comes back through onActivityResult with request code 109.
                    startActivityForResult(intent, 109);
                }catch (Exception e){
                    Log.e(TAG, "XWA: Unable to launch ReAuthentication!");
                    AppLogger.logWarn(3, TAG, "XWA: Unable to launch ReAuthentication!");
                    // The flag is restored so a later reAuthenticate call can try again.
                    AppContainer.getInstance().setCanReAuthenticate(true);

                    MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
                }
            };
            // The first attempt runs through the handler's message queue, not inline in this call.
            handler.post(reAuthRunnable);
        }
        else {
            Log.i(TAG, "XWA: ReAuthenticate call is already running!");
            AppLogger.logError(3, TAG, "XWA: ReAuthenticate call is already running!");
        }
    }

    /**
     * Picks a branch by the type of stored OAuth info: Azure unregisters its display id from MAM
     * unconditionally, SAML does so only when the display id is non-empty, and both clear the MSAL
     * client application; in every branch a webViewLogType of 3 also flushes the re-auth log.
     */
    private void clearAzureInfo(int webViewLogType) {
        if (xsManager.getOAuthInfo() instanceof AzureOAuthInfo) {
            MsalAuthManager.getInstance().clearClientApplication();

            Log.i(TAG, String.format("XWA: %s", "Azure OAuth information found."));
            AppLogger.logError(webViewLogType, TAG, String.format("XWA: %s", "Azure OAuth information found."));
            AzureOAuthInfo azureOAuthInfo = (AzureOAuthInfo) xsManager.getOAuthInfo();

            MAMEnrollmentManager manager = MAMComponents.get(MAMEnrollmentManager.class);

            manager.unregisterAccountForMAM(azureOAuthInfo.getDisplayId());
            Log.i(TAG, String.format("XWA: %s", "Intune- Un Registered from MAM successfully."));
            AppLogger.logError(webViewLogType, TAG, String.format("XWA: %s", "Intune- Un Registered from MAM successfully."));
            if(webViewLogType == 3) MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
        } else if (xsManager.getOAuthInfo() instanceof SamlAuthRequest) {
            MsalAuthManager.getInstance().clearClientApplication();
            Log.i(TAG, String.format("XWA: %s", "Saml OAuth information found."));
            AppLogger.logError(webViewLogType, TAG, String.format("XWA: %s", "Saml OAuth information found."));
            SamlAuthRequest samlOAuthInfo = (SamlAuthRequest) xsManager.getOAuthInfo();

            MAMEnrollmentManager manager = MAMComponents.get(MAMEnrollmentManager.class);

            if (samlOAuthInfo.getDisplayId() != null && !samlOAuthInfo.getDisplayId().isEmpty()) {
                manager.unregisterAccountForMAM(samlOAuthInfo.getDisplayId());
            }
            Log.i(TAG, String.format("XWA: %s", "Intune- SAML Un Registered from MAM successfully."));
            AppLogger.logError(webViewLogType, TAG, String.format("XWA: %s", "Intune- SAML Un Registered from MAM successfully."));
            if(webViewLogType == 3) MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
        } else {
            Log.i(TAG, String.format("XWA: %s", "Azure OAuth information not found. So no intune MAM unregister."));
            AppLogger.logError(webViewLogType, TAG, String.format("XWA: %s", "Azure OAuth information not found. So no intune MAM unregister."));
            if(webViewLogType == 3) MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
        }
    }

    /**
     * Clears the whole capabilities preference file; apply writes the change in the background.
     */
    private void clearCapabilities() {
        SharedPreferences sharedPref = getSharedPreferences(
                "capabilities", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.apply();
    }

    //Dynamically registers for Connectivity callback
    public void registerConnectivityCallback(int webViewLogType) {
        // Unregister Connectivity Manager if we already have a registered call
        unregisterConnectivityCallback(webViewLogType);

        // A request with both cellular and Wi-Fi transports matches a network that has either of
        // them.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkRequest.Builder networkRequest = new NetworkRequest.Builder();
        networkRequest.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        networkRequest.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        NetworkRequest request = networkRequest.build();

        // The unregister call above always leaves this field null, so every registration builds a
        // new callback bound to the current webViewLogType.
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Log.i(TAG, "XWA: Connection is back!");
                    AppLogger.logError(webViewLogType, TAG, "XWA: Connection is back!");

                    // Reads the user from AppContainer each time a network appears, so a change of
                    // user after registration is seen.
                    CloudPrintUser user = AppContainer.getInstance().getLoggedInUser();
                    boolean isLoggedIn = isLoggedIn();
                    boolean isTokenValid = LoginHelper.isExpired(user.getTokenExpiration());
                    boolean isActivityResumed = getLifecycle().getCurrentState()
                                    .isAtLeast(Lifecycle.State.RESUMED);

                    // reAuthenticate runs only when the user is logged in, isExpired returned
                    // false and the Activity is at least resumed; otherwise the callback removes
                    // itself, so it fires at most once down that branch.
                    if(isLoggedIn && !isTokenValid && isActivityResumed) {
                        Log.i(TAG, "XWA: Connection is back - ReAuthenticate");
                        AppLogger.logError(webViewLogType, TAG, "XWA: Connection is back - ReAuthenticate");
                        // The callback stays registered after this call; further networks coming
                        // up can call reAuthenticate again, and its AppContainer guard stops
                        // duplicate launches.
                        reAuthenticate();
                    }
                    else {
                        Log.i(TAG, String.format("XWA: Connection is back - Unregister. User is: %s. Token is: %s. App status: %s",
                                isLoggedIn ? "logged in" : "not logged in",
                                isTokenValid ? "valid" : "expired",
                                getLifecycle().getCurrentState().name()));
                        AppLogger.logError(webViewLogType, TAG, String.format("XWA: Connection is back - Unregister. User is: %s. Token is: %s. App status: %s",
                                isLoggedIn ? "logged in" : "not logged in",
                                isTokenValid ? "valid" : "expired",
                                getLifecycle().getCurrentState().name()));
                        unregisterConnectivityCallback(webViewLogType);
                        MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
                    }
                }
            };

            manager.registerNetworkCallback(request, networkCallback);
        }
    }

    //Unregisters the Connectivity callback
    public void unregisterConnectivityCallback(int webViewLogType) {
        // Returning early makes repeated calls harmless, as logoutNow and
        // registerConnectivityCallback both call this first.
        if(networkCallback == null){
            return;
        }

        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        try {
            // ConnectivityManager throws IllegalArgumentException for a callback it does not hold;
            // both kinds of failure are only logged.
            manager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "XWA: Connectivity callback already unregistered!", e);
            AppLogger.logWarnWithThrowable(webViewLogType, TAG, "XWA: Connectivity callback already unregistered!", e);
        } catch (Exception e) {
            Log.e(TAG, "XWA: Connectivity callback exception", e);
            AppLogger.logWarnWithThrowable(webViewLogType, TAG, "XWA: Connectivity callback exception", e);
        } finally {
            // Cleared in finally so the field never refers to a stale callback, even when
            // unregistering fails.
            networkCallback = null;
        }
    }

    public void registerForInTuneMAM() {
        // Azure info is registered with MAM using its display, account and tenant ids without any
        // checks.
        if (xsManager.getOAuthInfo() instanceof AzureOAuthInfo) {
            Log.i(TAG, String.format("XWA: %s", "Azure Login success"));
            AzureOAuthInfo azureOAuthInfo = (AzureOAuthInfo) xsManager.getOAuthInfo();

            MAMEnrollmentManager manager = MAMComponents.get(MAMEnrollmentManager.class);

            manager.registerAccountForMAM(azureOAuthInfo.getDisplayId(), azureOAuthInfo.getAccountId(), azureOAuthInfo.getTenantId());
            Log.i(TAG, String.format("XWA: %s", "Intune- Registering for MAM on Azure Login success"));

        } else if (xsManager.getOAuthInfo() instanceof SamlAuthRequest) {
            Log.i(TAG, String.format("XWA: %s", "SAML Login success"));
            SamlAuthRequest samlOAuthInfo = (SamlAuthRequest) xsManager.getOAuthInfo();

            MAMEnrollmentManager manager = MAMComponents.get(MAMEnrollmentManager.class);

            // SAML info is registered only when the display id is present and the account and
            // tenant ids are non-empty; otherwise nothing is registered and nothing is logged.
            if (samlOAuthInfo.getDisplayId() != null
                    && samlOAuthInfo.getAccountId() != null && !samlOAuthInfo.getAccountId().isEmpty()
                    && samlOAuthInfo.getTenantId() != null && !samlOAuthInfo.getTenantId().isEmpty()) {

                manager.registerAccountForMAM(samlOAuthInfo.getDisplayId(), samlOAuthInfo.getAccountId(), samlOAuthInfo.getTenantId());
                // The MAM notification receiver is registered only on this SAML path, not on the
                // Azure path.
                application.registerMamNotificationReceiver();
                Log.i(TAG, String.format("XWA: %s", "Intune- Registering for MAM on SAML Login success"));

            }
        } else {
            Log.i(TAG, String.format("XWA: %s", "Azure OAuth information not found. So no intune MAM Register."));
        }
    }

    /**
     * Package-level access to the log tag, so other classes can log under the same name.
     */
    static String getTag() {
        return TAG;
    }
}
