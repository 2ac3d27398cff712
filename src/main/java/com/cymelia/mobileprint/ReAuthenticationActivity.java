/*
 * Runs a re-authentication screen that refreshes the current user's login while the stored token
 * is still unexpired, and finishes with a result code for the caller. On create it takes one of
 * two paths. The SAML path does a domain lookup, then opens LoginWebViewActivity for request 1001,
 * then passes its result to AuthManager.handleSamlResult. The other path calls
 * AuthManager.authenticate directly. AuthManager reports back through the AuthenticationListener
 * callbacks. While the SAML flow hands control to other screens, isSamlAuthStarted stops pause and
 * destroy from ending the work early, and the shared AppContainer reauthentication-finished flag
 * lets onResume close a screen whose work is already done.
 */
package com.cymelia.mobileprint;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.microsoft.intune.mam.client.app.MAMAppCompatActivity;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.XrxSecurity.LoginWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ReAuthenticationActivity extends MAMAppCompatActivity implements AuthenticationListener, SamlDomainLookupListener {
    private static final String TAG = "Re-authentication";

    /**
     * Created on the first onAuthenticationStarted call made while visible, then reused for later
     * calls.
     */
    private androidx.appcompat.app.AlertDialog progressDialog = null;
    /**
     * True once onMAMCreate has started authentication and false after onMAMPause; it decides
     * whether onAuthenticationStarted shows the progress dialog.
     */
    private boolean visibility;
    /**
     * Set only in the SAML branch of onMAMCreate; cleared by every SAML or authentication
     * callback, the 1001 result and back. While it is true, pause and destroy leave the shared
     * finished flag alone and pause does not dismiss the screen.
     */
    private boolean isSamlAuthStarted = false;
    private AuthManager authManager;
    private AuthSettings manager;
    /**
     * SAML request taken from the domain lookup result, enriched with description and capability
     * parameters before being saved under id 1.
     */
    private RequestBase genesisOAuthInfo;

    /**
     * Used when the token is already expired, on a pause outside the SAML flow, and on resume
     * after re-authentication has finished.
     */
    private void dismissActivityWithNoAction() {
        // 145: re-authentication closed without any action
        this.setResult(145);
        this.finish();
    }

    private void hideProgressDialog() {
        // Skips the dismiss when no dialog was created, when it is not showing, or when the
        // activity is already finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isVisible() {
        return visibility;
    }

    private void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    @Override
    public void onAuthenticationFailed(CallError httpError) {
        // Sets the shared flag that onMAMResume and onMAMDestroy read.
        AppContainer.getInstance().setReauthenticationFinished(true);
        isSamlAuthStarted = false;

        String logMsg = httpError != null
                ? String.format("HttpError: status-code: %s, detail: %s, xrxErrorCode: %s",
                httpError.getStatusCode(), httpError.getDetail(), httpError.getXrxErrorCode())
                : "No HttpError";
        Log.i(TAG, "XWA: Authentication Failed: " + logMsg);
        LoggerFacade.logInfo(Log.DEBUG, TAG, "XWA: Authentication Failed: " + logMsg);

        this.hideProgressDialog();
        AppContainer.getInstance().getAnalytics().logReauthenticationFailed();

        // Maps the failure to a result: status -1 gives 143 (the same code onMAMCreate uses when
        // no network is available for SAML), status -3 gives 144, and any other status or a null
        // error gives 101.
        if (httpError != null && httpError.getStatusCode() == -1) {
            this.setResult(143);
        } else if (httpError != null && httpError.getStatusCode() == -3) {
            this.setResult(144);
        } else {
            this.setResult(101);
        }

        this.finish();
    }

    @Override
    public void onAuthenticationStarted() {
        if (isVisible()) {
            if (progressDialog == null) {
                progressDialog = DialogHelper.createProgressDialog(this, getString(R.string.SDE_PLEASE_WAIT1));
            }
            progressDialog.show();
        }
        // Clearing the flag here means a pause after this point ends the screen with 145.
        isSamlAuthStarted = false;
    }

    @Override
    public void onAuthenticationSuccessful() {
        AppContainer.getInstance().setReauthenticationFinished(true);
        isSamlAuthStarted = false;

        // If the callback arrives after destruction, no result is set and nothing is dismissed,
        // but the shared finished flag above is still set.
        if (!isDestroyed()) {
            hideProgressDialog();
            MemoryLogger.INSTANCE.flushReauthLog(getApplicationContext());
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "XWA: User pressed back key during re-authentication. So no app logout now.");
        LoggerFacade.logInfo(Log.DEBUG, "Re-authentication", "XWA: User pressed back key during re-authentication. So no app logout now.");
        isSamlAuthStarted = false;
        this.hideProgressDialog();
        // Result 499 lets the caller tell a user back-out apart from a failure (101).
        this.setResult(499);
        this.finish();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // For request 1001, OK hands the data to AuthManager and keeps the screen open for its
        // callback, cancel or result 3 finishes with 101, and 499 is passed on unchanged. Any
        // other result code only clears the flag and leaves the screen open.
        switch (requestCode) {
            // 1001: SAML login in LoginWebViewActivity
            case 1001:
                // Cleared first, so a pause after the web view returns ends the screen unless a
                // later path finishes it.
                isSamlAuthStarted = false;
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "XWA: SamlAuthentication Success, Calling Authenticate For Genesis Token");
                    AppLogger.logInfo(Log.DEBUG, TAG, "XWA: SamlAuthentication Success, Calling Authenticate For Genesis Token");
                    authManager.handleSamlResult(data);
                } else if (resultCode == RESULT_CANCELED) {
                    Log.i(TAG, "XWA: SamlAuthentication Cancelled");
                    AppLogger.logInfo(Log.DEBUG, TAG, "XWA: SamlAuthentication Cancelled");
                    this.setResult(101);
                    this.finish();
                } else if (resultCode == 3) {
                    Log.i(TAG, "XWA: SamlAuthentication Failed");
                    AppLogger.logInfo(Log.DEBUG, TAG, "XWA: SamlAuthentication Failed");
                    this.setResult(101);
                    this.finish();
                } else if (resultCode == 499) {
                    Log.i(TAG, "XWA: User pressed back key during re-authentication. So no app logout now.");
                    LoggerFacade.logInfo(Log.DEBUG, "Re-authentication", "XWA: User pressed back key during re-authentication. So no app logout now.");
                    this.setResult(499);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String managingAccount) {
        CompanyPortalHelper.onCompanyPortalRequired(this, managingAccount);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Applied before super.onMAMCreate so the night mode is in place before the base creation
        // runs.
        AppUtils2.applyDefaultNightMode();
        super.onMAMCreate(savedInstanceState);
        setTheme(R.style.AppTheme_PleaseWaitScreen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Log.e(TAG, "XWA: onCreate - ReAuthentication triggered");
        LoggerFacade.logError(Log.DEBUG, TAG, "XWA: onCreate - ReAuthentication triggered");

        if (authManager == null) {
            authManager = new AuthManager(this, this);
        }

        manager = new AuthSettings(this);

        // Re-authentication proceeds only while the stored token is unexpired; otherwise the
        // screen closes with 145 and does nothing else.
        if (!LoginHelper.isExpired(AppContainer.getInstance().getCurrentUser().getTokenExpiration())) {
            RequestBase oAuthInfo = manager.getOAuthInfo();
            // The SAML path needs the remote SAML switch, a stored login type of "saml" and stored
            // OAuth info that is a SamlAuthRequest; if any of these fails, the plain authenticate
            // call is used.
            if (RemoteConfigManager.getInstance().isSamlLogin() && "saml".equals(manager.getCurrentLoginType()) && oAuthInfo != null && oAuthInfo instanceof SamlAuthRequest) {
                if (AppUtils2.isNetworkAvailable(this)) {
                    // Set before the lookup starts, so a pause while the lookup runs or while the
                    // web view is open does not dismiss the screen.
                    isSamlAuthStarted = true;
                    Log.i(TAG, "XWA: Re-authenticating user with samlAuth info, Calling DomainLookup");
                    AppLogger.logInfo(Log.DEBUG, TAG, "XWA: Re-authenticating user with samlAuth info, Calling DomainLookup");
                    // The lookup reports back through onSamlDomainLookupSuccess or
                    // onSamlDomainLookupFailed.
                    new SamlDomainLookupTask(1, manager.getServiceConfig(), manager.getXsDomain(), this).executeTask(new Void[0]);
                } else {
                    this.setResult(143);
                    Log.i(TAG, "XWA: Re-authentication Failed due to no network connection for SAML");
                    AppLogger.logInfo(Log.DEBUG, TAG, "XWA: Re-authentication Failed due to no network connection for SAML");
                    finish();
                }
            } else {
                authManager.authenticate(DeviceInfo.getDeviceInfo(this));
            }
            // Also set after the no-network branch has already called finish().
            setVisibility(true);
        } else {
            dismissActivityWithNoAction();
        }
    }

    @Override
    public void onMAMDestroy() {
        // Destroying the screen during a SAML flow leaves the shared flag unset.
        if (!isSamlAuthStarted) {
            AppContainer.getInstance().setReauthenticationFinished(true);
        }
        super.onMAMDestroy();
    }

    @Override
    public void onMAMPause() {
        Log.e(TAG, "XWA: onPause - ReAuthentication paused");
        LoggerFacade.logError(Log.DEBUG, TAG, "XWA: onPause - ReAuthentication paused");
        super.onMAMPause();
        setVisibility(false);

        // Starting LoginWebViewActivity pauses this screen; the flag keeps that pause from ending
        // it. Any other pause marks re-authentication finished and closes with 145.
        if (!isSamlAuthStarted) {
            AppContainer.getInstance().setReauthenticationFinished(true);
            dismissActivityWithNoAction();
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();

        // Closes a screen that comes back to the foreground after the shared flag was already set.
        if (AppContainer.getInstance().isReauthenticationFinished()) {
            Log.e(TAG, "XWA: onResume - ReAuthentication is already finished");
            LoggerFacade.logError(Log.DEBUG, TAG, "XWA: onResume - ReAuthentication is already finished");
            dismissActivityWithNoAction();
        }
    }

    @Override
    public void onSamlDomainLookupFailed(String message) {
        if (message != null) {
            Log.i(TAG, "XWA: Domain Lookup Failed for SAML." + message);
            AppLogger.logInfo(Log.DEBUG, TAG, "XWA: Domain Lookup Failed for SAML." + message);
        } else {
            Log.i(TAG, "XWA: Domain Lookup Failed for SAML");
            AppLogger.logInfo(Log.DEBUG, TAG, "XWA: Domain Lookup Failed for SAML");
        }
        // Every lookup failure ends with the same 101 result as an authentication failure.
        isSamlAuthStarted = false;
        this.setResult(101);
        finish();
    }

    @Override
    public void onSamlDomainLookupSuccess(EmailResult emailManager) {
        Log.i(TAG, "XWA: Domain Lookup success in ReAuthentication");
        AppLogger.logInfo(Log.DEBUG, TAG, "XWA: Domain Lookup success in ReAuthentication");
        Log.i(TAG, "XWA: Call LoginWebViewActivity with SamlRequest");
        AppLogger.logInfo(Log.DEBUG, TAG, "XWA: Call LoginWebViewActivity with SamlRequest");

        // Domain and required parameters are attached to the OAuth info before the web view
        // starts. The OAuth info is stored through saveOAuthInfo for the later token exchange.
        genesisOAuthInfo = emailManager.getSamlRequest();
        genesisOAuthInfo.setDescription(emailManager.getDescription());
        genesisOAuthInfo.setItems(requiredParams(emailManager));

        // The web view starts only when the request carries a SAML response, which is sent as the
        // URL extra, with the relay state as the end-point extra; without it the result is 101, as
        // in a lookup failure.
        if (emailManager.getSamlRequest().getSamlResponse() != null) {
            manager.saveOAuthInfo(1, genesisOAuthInfo);
            Intent intent = new Intent(this, LoginWebViewActivity.class);
            intent.putExtra("auth_type", 3);
            intent.putExtra("web_view_intent_arg_url", emailManager.getSamlRequest().getSamlResponse());
            intent.putExtra("spacs_end_point", emailManager.getSamlRequest().getRelayState());
            // The outcome comes back in onMAMActivityResult under request code 1001.
            startActivityForResult(intent, 1001);
        } else {
            Log.i(TAG, "XWA: Domain Lookup Failed for SAML");
            AppLogger.logInfo(Log.DEBUG, TAG, "XWA: Domain Lookup Failed for SAML");
            isSamlAuthStarted = false;
            this.setResult(101);
            finish();
        }
    }

    /**
     * Joins the capability lists of all records in order and keeps duplicates. For example,
     * records with 2 and 3 capabilities give a 5-item list, and no records give an empty list; the
     * capacity of 10 only presizes the list.
     */
    protected List<AuthParameter> requiredParams(EmailResult emailManager) {
        List<AuthParameter> additionalParams = new ArrayList(10);
        for (PrinterRecord printerRecord : emailManager.getRecords()) {
            additionalParams.addAll(printerRecord.getCapabilities());
        }
        return additionalParams;
    }

    @Override
    public void onMAMCompanyPortalRequired(String s, String s1) {
        CompanyPortalHelper.onCompanyPortalRequiredForAccount(this, s, s1);
    }
}
