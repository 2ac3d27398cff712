/*
 * Runs the sign-in screen, whose content is a LoginLayoutViewController; results from launched
 * activities and login callbacks are handed to whichever email or detail view that controller
 * currently shows. onMAMCreate builds the session settings, the two auth helpers and the view,
 * then reads the app id, server url, app name and analytics flag from the launch extras and
 * watches layout passes to move a guideline when the keyboard opens. onMAMActivityResult sends
 * request code 100 to the authorization path and 1001 to the SAML web view path. The activity ends
 * with RESULT_OK and a "login_result" intent, with code 3 and a "saml_error" message, or
 * cancelled.
 */
package com.cymelia.XrxSecurity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.cymelia.XrxSecurity.views.DetailViewController;
import com.cymelia.XrxSecurity.views.EmailViewController;
import com.cymelia.XrxSecurity.views.LoginLayoutViewController;
import com.cymelia.mobileprint.AzureAuthHelper;
import com.cymelia.mobileprint.AppConfigActivity;
import com.cymelia.mobileprint.Analytics;
import com.cymelia.mobileprint.AuthorizationHandler;
import com.cymelia.mobileprint.DeviceInfo;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.EmailResult;
import com.cymelia.mobileprint.LaunchActivityListener;
import com.cymelia.mobileprint.LoginCompleteListener;
import com.cymelia.mobileprint.LoginResult;
import com.cymelia.mobileprint.AppLogger;
import com.cymelia.mobileprint.LoggerFacade;
import com.cymelia.mobileprint.MemoryLogger;
import com.cymelia.mobileprint.RemoteConfigManager;
import com.cymelia.mobileprint.Settings2;

/**
 * Login activity that lets the user authenticate against the print server.
 */
public class XSLoginActivity extends AppConfigActivity
    implements LoginCompleteListener, LaunchActivityListener {

	private static final String TAG = XSLoginActivity.class.getSimpleName();

	/**
	 * Root content view; its getCurrentView() decides which controller receives SAML responses,
	 * cancellations and deep links.
	 */
	private LoginLayoutViewController loginLayoutView;
	/**
	 * Extras of the launching intent, kept so onLoginComplete can copy selected keys into the
	 * result intent.
	 */
	private Bundle launchExtras;
	private AuthSettings sessionController;
	/**
	 * View ids resolved by name in onMAMCreate; each lookup through them is null-checked before
	 * use.
	 */
	private int mainWrapperId;
	private int progressBarId;
	private int termsPolicyId;
	private AzureAuthHelper screenFactory;
	private AuthorizationHandler authHandler;
    /**
     * Keyboard state recomputed on every global layout pass; keyboardOpen keeps the last decision
     * so the guideline moves only when it flips.
     */
    private int keyboardHeight;
    private int rootViewHeight;
    private boolean keyboardOpen = false;
    private Rect visibleFrame = new Rect();

    /**
     * Static, so it is overwritten from the launch extras on each create and shared by everything
     * that reads it.
     */
    public static Boolean sAnalyticsEnabled = false;

    private Guideline keyboardGuideline;

	/**
	 * Returns the current view to its idle state after an abandoned sign-in; views of other types
	 * are left alone.
	 */
	private void cancelPendingLogin() {
		final View currentView = loginLayoutView.getCurrentView();
		if (currentView != null && currentView instanceof EmailViewController) {
			final EmailViewController emailView = (EmailViewController) currentView;
			emailView.onOktaLoginCancelled();
		} else if (currentView != null && currentView instanceof DetailViewController) {
            final DetailViewController detailView = (DetailViewController) currentView;
            detailView.restoreForm();
        }
	}

    /**
     * Result of the authorization flow.
     *
     * @param requestCode Integer, requestCode for onActivityResult
     * @param resultCode  Integer, resultCode for onActivityResult
     * @param intent      Intent, extras from onActivityResult
     */
    private void handleAuthResult(int requestCode, int resultCode, Intent intent) {
        // authHandler is created in onMAMCreate; without it there is nothing to deliver the result
        // to.
        if (authHandler == null) {
            return;
        }
        // A cancel resets the view but still falls through, so the handler below also sees it.
        if (resultCode == RESULT_CANCELED) {
            cancelPendingLogin();
        }
		if (resultCode == RESULT_OK) {
			// A RESULT_OK intent can still carry an AppAuth error; fromIntent returns null when it
			// holds none.
			net.openid.appauth.AuthorizationException ex = net.openid.appauth.AuthorizationException.fromIntent(intent);
			if (ex != null) {
				// User cancel and access denied both reset the view; every other error code is
				// only logged.
				if (ex.code == net.openid.appauth.AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.code) {
					cancelPendingLogin();
					Log.i(TAG, "XWA : User manually cancelled the sign-in process, Error code USER_CANCELED_AUTH_FLOW");
					AppLogger.logInfo(1, TAG, "XWA : User manually cancelled the sign-in process, Error code USER_CANCELED_AUTH_FLOW");
				}
				if (ex.code == net.openid.appauth.AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.code) {
					cancelPendingLogin();
					Log.i("TAG", "User manually cancelled the sign-in process, Error code ACCESS_DENIED");
					AppLogger.logInfo(1, TAG, "XWA : User manually cancelled the sign-in process, Error code ACCESS_DENIED");
				}
				Log.e("TAG", "Authorization error: " + ex.getMessage());
			}
		}
		// Whenever a handler exists it receives the result, whatever the outcome above.
		authHandler.handleActivityResult(requestCode, resultCode, intent);
    }

	private void handleSamlResult(int requestCode, int resultCode, Intent intent)
	{
		// Result codes from LoginWebViewActivity: RESULT_OK carries the SAML response, 3 is
		// failure, RESULT_CANCELED is a cancel and 499 is the back key.
		if(resultCode == RESULT_OK)
		{
			Log.i(TAG,"XWA: SamlAuthentication Success");
			AppLogger.logInfo(1,TAG,"XWA: SamlAuthentication Success");
			final View currentView = loginLayoutView.getCurrentView();
			if(currentView != null && currentView instanceof EmailViewController) {
				final EmailViewController emailView = (EmailViewController) currentView;
				// The "saml_response" extra goes to the email view to begin the SAML flow, or to
				// the detail view to authenticate with it.
				emailView.beginSamlFlow(intent.getExtras().getString("saml_response"));
			} else if (currentView != null && currentView instanceof DetailViewController) {
                final DetailViewController detailView = (DetailViewController) currentView;
                detailView.authenticateWithUrl(intent.getExtras().getString("saml_response"));
            }
		}
		else if(resultCode == 3)
		{
			Log.i(TAG,"XWA: SamlAuthentication Failed");
			AppLogger.logInfo(1,TAG,"XWA: SamlAuthentication Failed");
			// The failure intent is passed on to this activity's caller only when present; the
			// stored email is cleared either way.
			if(intent != null)
			{
				setResult(3, intent);
			}
			// Clearing the saved email before finishing leaves no stale address for the next login
			// attempt.
			sessionController.setAuthenticationEmail("");
			this.finish();
		}
		else if(resultCode == RESULT_CANCELED)
		{
			Log.i(TAG,"XWA: SamlAuthentication Cancelled");
			AppLogger.logInfo(1,TAG,"XWA: SamlAuthentication Cancelled");
			sessionController.setAuthenticationEmail("");
			this.finish();
		}
		else if(resultCode == 499) {
			Log.i(TAG,"XWA: User pressed back key during Login");
			AppLogger.logInfo(1,TAG,"XWA: User pressed back key during Login");
			sessionController.setAuthenticationEmail("");
			this.finish();
		}
	}

	private void resetSessionFlag() {
		sessionController.setFirebaseReRegister(false);
	}

    /**
     * The keyboard height is the root height minus the bottom of the visible frame; for example,
     * root 2000 and bottom 1400 give 600, above the 300 threshold, so open, while bottom 1950
     * gives 50, so closed.
     */
    private void checkKeyboardVisibility() {
        loginLayoutView.getWindowVisibleDisplayFrame(visibleFrame);
        rootViewHeight = loginLayoutView.getRootView().getHeight();
        keyboardHeight = rootViewHeight - visibleFrame.bottom;

        // Assuming a keyboard is visible if it takes up a significant portion of the screen
        if (keyboardHeight > rootViewHeight * 0.15) {
            // Acting only on a change avoids calling setLayoutParams on every layout pass, since
            // that call itself triggers another layout.
            if (!keyboardOpen) {
                keyboardOpen = true;
                adjustGuidelinePosition();
            }
        } else {
            if (keyboardOpen) {
                keyboardOpen = false;
                adjustGuidelinePosition();
            }
        }
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void adjustGuidelinePosition() {
        // The cast assumes the guideline sits in a ConstraintLayout; its guidePercent is 0.3 while
        // the keyboard is open and 0.4 otherwise.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) keyboardGuideline.getLayoutParams();
        if (keyboardOpen) {
            // Move logo up
            params.guidePercent = 0.3f;
        } else {
            // Reset to original position
            params.guidePercent = 0.4f;
        }
        keyboardGuideline.setLayoutParams(params);

        new StringBuilder().append("onKeyboardVisibilityChanged: keyboard ").append(keyboardOpen ? "opened" : "closed");
    }

	private void updateSpinnerVisibility(){

		// Only with SAML login on and domain switching enabled with a non-empty domain, and only
		// on the email view, does the form give way to a spinner while the SAML lookup starts;
		// launchSamlLogin hides that spinner again.
		if (RemoteConfigManager.getInstance().isSamlLogin() && (sessionController.isXsDomainSwitchEnabled() && sessionController.getXsDomain()!=null && !sessionController.getXsDomain().isEmpty())) {
			final View currentView = loginLayoutView.getCurrentView();
				if (currentView != null && currentView instanceof EmailViewController) {
					if (findViewById(mainWrapperId) != null) {
						findViewById(mainWrapperId).setVisibility(View.GONE);
					}
					if (findViewById(termsPolicyId) != null) {
						findViewById(termsPolicyId).setVisibility(View.GONE);
					}
					if (findViewById(progressBarId) != null) {
						findViewById(progressBarId).setVisibility(View.VISIBLE);
					}
                    ((EmailViewController) currentView).startSamlLookup();
				}
			}

	}

	/**
	 * Use the given Url as a new serviceUrl.
	 *
	 * @param url String, server address to be used for communication
	 */
	private void setServerUrl(String url) {
		this.sessionController.changeServerUrl(url);
	}

	/**
	 * Set up the login layout and read the launch configuration.
	 */
	@Override
	public final void onMAMCreate(Bundle savedInstanceState) {

		// The settings object is created before super.onMAMCreate so the portrait check can act
		// before the window is set up.
		sessionController = new AuthSettings(this);
		sessionController.checkForcePortrait(this, "force_port");

		// Window features must be requested before content is added, hence before setContentView
		// below.
		requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
		super.onMAMCreate(savedInstanceState);

		screenFactory = new AzureAuthHelper(this, 1);
		authHandler = new AuthorizationHandler(this, 1);

		loginLayoutView = new LoginLayoutViewController(this, this, screenFactory, authHandler, restrictions);
		loginLayoutView.setOnLaunchActivityListener(this);

        // The ids are resolved before updateSpinnerVisibility and the SAML callbacks look views up
        // through them.
        mainWrapperId = DialogUtils.getResourceId(this, "main_wrapper", "id");
        progressBarId = DialogUtils.getResourceId(this, "progress_bar", "id");
		termsPolicyId = DialogUtils.getResourceId(this, "terms_and_privacy_policy", "id");

		final Intent parentIntent = getIntent();
        launchExtras = parentIntent.getExtras();
		// The server url and app id are settled before the view is shown or the analytics flag is
		// read.
		loadConfiguration(launchExtras);
        sAnalyticsEnabled = readAnalyticsFlag(launchExtras);
		loginLayoutView.setAppName(readAppName(launchExtras));

		setContentView(loginLayoutView);

		// This lookup must follow setContentView, otherwise the guideline is not yet in the view
		// tree.
		keyboardGuideline = findViewById(DialogUtils.getResourceId(this, "guideline", "id"));

        // Global layout callbacks fire on every layout change, including the resize caused by the
        // soft keyboard.
        loginLayoutView.getViewTreeObserver().addOnGlobalLayoutListener(() ->
				XSLoginActivity.this.checkKeyboardVisibility()
        );

        // Clear the Firebase re-register flag
		resetSessionFlag();

        // logging the event if analytics is enabled
        Analytics.getInstance(this).logScreenViewIf(
                launchExtras.getBoolean("ANALYTICS_ENABLED"),
                "screen_login_page",
                XSLoginActivity.class.getSimpleName());
        // Runs last, once the content view exists and the view ids are resolved.
        updateSpinnerVisibility();
	}

	/**
	 * Read the app id and the server url from the launch extras
	 *
	 * @param extrasBundle Bundle, Extras from onCreate request
	 */
	private void loadConfiguration(final Bundle extrasBundle) {
        readAppId(extrasBundle);
		final String lastUrlValue = sessionController.getSavedServerUrl();
		if (lastUrlValue != null && lastUrlValue.length() > 0 && lastUrlValue.equalsIgnoreCase(sessionController.buildServiceUrl())) {
			setServerUrl(lastUrlValue);
		} else {
			readServiceUrl(extrasBundle);
		}
	}

	/**
	 * Read the server url from the extras bundle
	 *
	 * @param extras Bundle, extras from onCreate request
	 */
	private void readServiceUrl(final Bundle extras) {
		// A missing key yields null from getString; a null bundle throws, and the catch also sets
		// a null url.
		try {
			String serviceUrl = extras.getString("xs_server_url");
			setServerUrl(serviceUrl);
		} catch (Exception e) {
			Log.e(TAG, "Service Url - Not Found", e);
			setServerUrl(null);
		}
	}

	private void readAppId(final Bundle extras) {
        try {
            // On failure Settings2.appId keeps whatever value it already held.
            Settings2.appId = extras.getString("app_id");
        } catch (Exception e) {
            Log.e(TAG, "App Id - Not Found", e);
        }
    }

	private String readAppName(final Bundle extras) {
        try {
            // Null when the key is missing or the bundle itself is null.
            return extras.getString("app_name");
        } catch (Exception e) {
            Log.e(TAG, "getAppName: ", e);
        }

        return null;
    }

    private boolean readAnalyticsFlag(final Bundle extras) {
        // Stays false when the bundle is null or has no such key.
        boolean anaylticsEnabled = false;

        try {
            anaylticsEnabled = extras.getBoolean("ANALYTICS_ENABLED");
        } catch (Exception e) {
            Log.e(TAG, "getConfig: ", e);
        }

        return anaylticsEnabled;
    }

    @Override
	public void launchSamlLogin(EmailResult result) {
		// The spinner shown by updateSpinnerVisibility is hidden before the web view opens.
		final View spinner = findViewById(progressBarId);
		if (spinner != null) {
			spinner.setVisibility(View.GONE);
		}

		Intent intent= new Intent(XSLoginActivity.this, LoginWebViewActivity.class);
		intent.putExtra("auth_type", 1);
		intent.putExtra("web_view_intent_arg_url", result.getDetails().getSamlResponse());
		intent.putExtra("spacs_end_point", result.getDetails().getRelayState());
		// Request code 1001 routes the web view's outcome to handleSamlResult through
		// onMAMActivityResult.
		startActivityForResult(intent, 1001);
	}


	@Override
	public void onSamlLoginFailed(String message) {
		Log.i(TAG,"XWA: SamlLoginFailed with message "+message);
		AppLogger.logInfo(1,TAG,"XWA: SamlLoginFailed with message "+message);
		// "FAILED" and "NoInternet" map to localized strings; any other message is passed through
		// as is, and all three cases end with code 3.
		if(message.equals("FAILED"))
		{
			Intent intent = new Intent();
			intent.putExtra("saml_error", getString(DialogUtils.getResourceId(this, "SDE_DOMAIN_LOOKUP_FAILED", "string")));
			setResult(3, intent);
		}
		else if(message.equals("NoInternet"))
		{
			Intent intent = new Intent();
			intent.putExtra("saml_error", getString(DialogUtils.getResourceId(this, "SDE_COULD_NOT_CONNECT7", "string")));
			setResult(3, intent);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("saml_error", message);
			setResult(3, intent);
		}
		this.finish();
	}



	/**
	 * Login activity has been canceled
	 */
	@Override
	public final void onLoginCancelled() {
		// No result is set here, so the caller gets whatever was last set, RESULT_CANCELED by
		// default.
		MemoryLogger.INSTANCE.flushLoginLog(getApplicationContext());
		Log.i(TAG, "Login - cancelled");
		finish();
	}

	@Override
	protected final void onStop() {
		super.onStop();
		// The handler is released on each stop, after the superclass has stopped.
		if (authHandler != null) {
			authHandler.release();
		}
	}

	@Override
	public void onServerUnreachable() {
		// Informational only: the dialog's OK button dismisses it and the activity stays open.
		new AlertDialog.Builder(this)
				.setTitle(getString(DialogUtils.getResourceId(this, "SDE_MESSAGE", "string")))
				.setMessage(getString(DialogUtils.getResourceId(this, "SDE_CANNOT_COMMUNICATE_SERVER3", "string")))
				.setPositiveButton(getString(DialogUtils.getResourceId(this, "SDE_OK", "string")), (dialog, which) -> {
                    dismissDialog(dialog, which);
                }).create().show();
	}

	/**
	 * Dispatch the results of the authorization flow and the SAML web view.
	 *
	 * @param requestCode Integer, value to identify the launched activity
	 * @param resultCode  Integer, extras from activity result
	 * @param data        Intent, the expected result of the login process
	 */
	@Override
	public final void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		super.onMAMActivityResult(requestCode, resultCode, data);
		// Only these two request codes are acted on; every result first goes to the superclass.
		if(100 == requestCode) {
			handleAuthResult(requestCode, resultCode, data);
		}
		if(1001 == requestCode) {
			handleSamlResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onLoginComplete(LoginResult loginResult) {
		MemoryLogger.INSTANCE.flushLoginLog(getApplicationContext());
		// A failed push registration is logged and does not stop the login from completing.
		if (sessionController.isPushNotificationsEnabled()) {
			try {
				sessionController.signInWithConnectivity(this, DeviceInfo.getConnectivityManager(this), loginResult.getToken());
			} catch (Exception e) {
				String err = "Failed to register w/ XPNServer:";
				Log.e(TAG, err, e);
				LoggerFacade.logErrorWithCause(1, TAG, err, e);
			}
		}

		Intent result = new Intent();
		result.putExtra("login_result", loginResult);
		result.putExtra("through_login", true);
		// Launch markers are copied back only when present, so the caller can tell which request
		// started the login.
		if (this.launchExtras.containsKey("shortcuts"))
			result.putExtra("shortcuts", this.launchExtras.getInt("shortcuts"));
		if (launchExtras.containsKey("login_request"))
			result.putExtra("login_request", launchExtras.getInt("login_request", 0));
		if (launchExtras.containsKey("unlock_request")) {
			result.putExtra("unlock_request", launchExtras.getBoolean("unlock_request", false));
		}
		if (launchExtras.containsKey("bypassToQrUnlock")) {
			result.putExtra("bypassToQrUnlock", launchExtras.getBoolean("bypassToQrUnlock", false));
	    }
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public final void onBackPressed() {
		if (loginLayoutView != null) {
			// With more than one screen in the flipper, back steps to the earlier screen; on the
			// first screen it clears the email and cancels the login.
			if (loginLayoutView.getFlipperScreenCount() > 1) {
				loginLayoutView.resetCurrentView();
			} else {
				sessionController.setAuthenticationEmail("");
				MemoryLogger.INSTANCE.flushLoginLog(getApplicationContext());
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public final void onMAMNewIntent(Intent intent) {
		super.onMAMNewIntent(intent);
		Log.i(TAG, "onNewIntent=" + intent);
		// The intent's data is handed to the view first; a VIEW action with data is then only
		// logged.
		handleNewIntentData(intent);
		final String action = intent.getAction();
		final String data = intent.getDataString();
		if (Intent.ACTION_VIEW.equals(action) && data != null) {
			try {
				Log.i(TAG, "onNewIntent: action - " + action);
				Log.i(TAG, "onNewIntent: data - " + data);
			} catch (Exception e) {
				Log.e(TAG, "onNewIntent: ", e);
			}
		}
	}

	/**
	 * Passes the login data of the intent to the detail view, or reads the
	 * server url from the intent extras otherwise.
	 *
	 * @param intent the intent delivered to the activity
	 */
	private void handleNewIntentData(Intent intent) {
		final View currentView = loginLayoutView.getCurrentView();
		// A non-empty "_login_intent_data" extra is a deep link for the detail view; otherwise the
		// server url is reread and becomes null if the extra is absent.
		if (currentView instanceof DetailViewController) {
			final DetailViewController detailView = (DetailViewController) currentView;

			final String deepLink = intent.getStringExtra("_login_intent_data");

			if (deepLink != null && !deepLink.isEmpty()) {
				detailView.handleDeepLink(deepLink);
			} else {
				readServiceUrl(intent.getExtras());
			}

		} else {
			readServiceUrl(intent.getExtras());
		}
	}

}
