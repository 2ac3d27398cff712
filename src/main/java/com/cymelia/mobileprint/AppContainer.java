package com.cymelia.mobileprint;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.user.CloudPrintUser;
import com.cymelia.mobileprint.models.user.LoginState;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import cache.CacheDbHelper;
import xerox.cloudprint.RestService;

/**
 * The app-wide singleton: the application, the signed-in (or empty) user, the cache database,
 * the app's preferences, the session flags of sign-in, re-authentication and unlock, and the
 * analytics of screens and events. The application registers itself, then calls restore() and
 * init() at start.
 * Callers reach it under several names: the user as getCurrentUser, getUser, getCloudUser, ...;
 * the cache database as getCacheDbHelper, getCacheHelper, ...; and the analytics, the rest
 * service and the feature checks through getAnalytics, getTracker, getServices, ..., which all
 * answer this container.
 */
public final class AppContainer {

    private static AppContainer instance;

    private MobilePrintApplication application;
    private CloudPrintUser cloudUser;
    private CacheDbHelper cacheDbHelper;
    private boolean canReAuthenticate = true;
    private boolean reauthenticationFinished = false;
    private boolean loginInProgress;
    private boolean loginRequested;
    private boolean loginStarted;
    private boolean unlockRequested;
    private boolean pendingUnlock;
    private String pendingPrinterId;
    private boolean refreshRequested;

    private AppContainer() {
    }

    public static synchronized AppContainer getInstance() {
        if (instance == null) {
            instance = new AppContainer();
        }
        return instance;
    }

    public static AppContainer getAppContainer() {
        return getInstance();
    }

    // --- the application ---

    public void setApplication(MobilePrintApplication application) {
        if (this.application != application) {
            this.cacheDbHelper = null;
        }
        this.application = application;
    }

    public MobilePrintApplication getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    /**
     * The application, as the Context and notification checks of its callers want it.
     */
    public MobilePrintApplication getConfiguration() {
        return application;
    }

    public Context getLocalDevices() {
        return application;
    }

    public Context getDeviceStore() {
        return application;
    }

    public PackageInfo getPackageInfo() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    /**
     * Reads the stored user back ("cloudprint_store") and hands it to the application.
     */
    public void restore() {
        application.setCloudUser(CloudPrintUser.getUser(application));
    }

    public void init() {
    }

    /** Never counted as started: a sign-in link goes through HomeActivity, which gets the login's result. */
    public boolean isAppStarted() {
        return false;
    }

    // --- the user ---

    public void setCloudUser(CloudPrintUser cloudUser) {
        this.cloudUser = cloudUser;
    }

    public CloudPrintUser getCurrentUser() {
        if (cloudUser == null && application != null) {
            cloudUser = application.getCloudUser();
        }
        return cloudUser;
    }

    public CloudPrintUser getUser() {
        return getCurrentUser();
    }

    public CloudPrintUser getCloudUser() {
        return getCurrentUser();
    }

    public CloudPrintUser getCloudPrintUser() {
        return getCurrentUser();
    }

    public CloudPrintUser getLoggedInUser() {
        return getCurrentUser();
    }

    public CloudPrintUser getUserInfo() {
        return getCurrentUser();
    }

    public CloudPrintUser getUserProfile() {
        return getCurrentUser();
    }

    public CloudPrintUser getUserSession() {
        return getCurrentUser();
    }

    public CloudPrintUser getUserSettings() {
        return getCurrentUser();
    }

    public CloudPrintUser getDeviceSettings() {
        return getCurrentUser();
    }

    /**
     * Takes the application's user again, after it changed there, and requests a refresh of the
     * job history (a job was just submitted or uploaded).
     */
    public void refreshUserState() {
        cloudUser = application.getCloudUser();
        refreshRequested = true;
    }

    public LoginState getLoginState() {
        CloudPrintUser user = getCurrentUser();
        return user != null && user.isCloudUser() ? LoginState.LOGGED_IN : LoginState.LOGGED_OUT;
    }

    // --- the cache database ---

    public CacheDbHelper getCacheDbHelper() {
        if (cacheDbHelper == null) {
            cacheDbHelper = OpenHelperManager.getHelper(application, CacheDbHelper.class);
        }
        return cacheDbHelper;
    }

    public CacheDbHelper getCacheHelper() {
        return getCacheDbHelper();
    }

    public CacheDbHelper getPrinterCache() {
        return getCacheDbHelper();
    }

    public CacheDbHelper getSessionInfo() {
        return getCacheDbHelper();
    }

    public CacheDbHelper getSettings() {
        return getCacheDbHelper();
    }

    // --- preferences ---

    public SharedPreferences getPreferences() {
        return AppUtils.getPreferences(application);
    }

    // --- session flags ---

    public boolean canReAuthenticate() {
        return canReAuthenticate;
    }

    public void setCanReAuthenticate(boolean canReAuthenticate) {
        this.canReAuthenticate = canReAuthenticate;
    }

    public boolean isReauthenticationFinished() {
        return reauthenticationFinished;
    }

    public void setReauthenticationFinished(boolean reauthenticationFinished) {
        this.reauthenticationFinished = reauthenticationFinished;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }

    public void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    public void setLoginRequested(boolean loginRequested) {
        this.loginRequested = loginRequested;
    }

    public boolean isLoginRequested() {
        return loginRequested;
    }

    public void setLoginStarted(boolean loginStarted) {
        this.loginStarted = loginStarted;
    }

    public boolean isLoginStarted() {
        return loginStarted;
    }

    public boolean isUnlockRequested() {
        return unlockRequested;
    }

    public void setUnlockRequested(boolean unlockRequested) {
        this.unlockRequested = unlockRequested;
    }

    public boolean hasPendingUnlock() {
        return pendingUnlock;
    }

    public void setPendingUnlock(boolean pendingUnlock) {
        this.pendingUnlock = pendingUnlock;
    }

    public String getPendingPrinterId() {
        return pendingPrinterId;
    }

    public void setPendingPrinterId(String pendingPrinterId) {
        this.pendingPrinterId = pendingPrinterId;
    }

    public boolean isRefreshRequested() {
        return refreshRequested;
    }

    public void setRefreshRequested(boolean refreshRequested) {
        this.refreshRequested = refreshRequested;
    }

    // --- services: the cloud REST service and what the managed configuration allows ---

    public AppContainer getAppManager() {
        return this;
    }

    public AppContainer getServices() {
        return this;
    }

    public AppContainer getFeatureManager() {
        return this;
    }

    public RestService getRestService() {
        return application.getRestService();
    }

    public RestService getApiClient() {
        return getRestService();
    }

    public RestService getApiService() {
        return getRestService();
    }

    public RestService getServerSettings() {
        return getRestService();
    }

    /**
     * Whether the managed configuration lets this user print to local printers; the application's
     * isCloudPrintingAllowed reads exactly that local-print restriction.
     */
    public boolean isLocalPrintSupported() {
        return application.isCloudPrintingAllowed();
    }

    // --- analytics ---

    public AppContainer getAnalytics() {
        return this;
    }

    public AppContainer getTracker() {
        return this;
    }

    public AppContainer getComponent() {
        return this;
    }

    /**
     * Logs a screen view; the other screen spellings below come here. Nothing is logged when
     * analytics is off.
     */
    public void logScreenView(String screenName, String screenClass) {
        if (application != null && application.isAnalyticsEnabled()) {
            Analytics.getInstance(application).logScreenView(screenName, screenClass);
        }
    }

    public void logScreen(String screenName, String screenClass) {
        logScreenView(screenName, screenClass);
    }

    public void trackScreen(String screenName, String screenClass) {
        logScreenView(screenName, screenClass);
    }

    public void trackScreenView(String screenName, String screenClass) {
        logScreenView(screenName, screenClass);
    }

    public void trackEvent(String screenName, String screenClass) {
        logScreenView(screenName, screenClass);
    }

    public void logEvent(String name, Bundle bundle) {
        if (application != null) {
            application.logEventWithBundle(name, bundle);
        }
    }

    public void logReauthenticationFailed() {
        logEvent("reauthentication_failed", new Bundle());
    }
}
