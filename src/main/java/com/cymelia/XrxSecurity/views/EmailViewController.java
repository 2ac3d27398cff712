/*
 * Runs the email step of sign-in: it checks the typed address, then starts either a domain lookup
 * for SAML or an email lookup, and sends the email lookup result into an Azure flow, an Okta flow
 * or a follow-on detail screen. The tasks report back through onTaskStart, onTaskFailed, both
 * onResult overloads and the SAML listener methods. The Azure and Okta token listeners pass the
 * provider response to requestAccessToken, whose AuthTokenTask delivers a LoginResult to
 * onResult(LoginResult). The inherited authHandler is the state these steps share: each flow sets
 * it when it starts, and it is read again when the token and login results return. The busy flag
 * is set by showProgress and cleared by hideProgress, and while it is set, clicks and Enter
 * presses do nothing.
 */
package com.cymelia.XrxSecurity.views;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.XrxSecurity.XSLoginSettingsActivity;
import com.cymelia.XrxSecurity.XsSupportActivity;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.mobileprint.AuthParamParser;
import com.cymelia.mobileprint.AuthParameter;
import com.cymelia.mobileprint.AuthTaskListener;
import com.cymelia.mobileprint.AuthTokenTask;
import com.cymelia.mobileprint.AuthorizationHandler;
import com.cymelia.mobileprint.AzureAuthHelper;
import com.cymelia.mobileprint.AzureOAuthInfo;
import com.cymelia.mobileprint.BrowserChecker;
import com.cymelia.mobileprint.DeviceInfo;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.EmailListener;
import com.cymelia.mobileprint.EmailLookupTask;
import com.cymelia.mobileprint.EmailResult;
import com.cymelia.mobileprint.LoginCompleteListener;
import com.cymelia.mobileprint.LoginResult;
import com.cymelia.mobileprint.AppLogger;
import com.cymelia.mobileprint.LoggerFacade;
import com.cymelia.mobileprint.OktaAuthConfig;
import com.cymelia.mobileprint.RemoteConfigManager;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.SamlAuthRequest;
import com.cymelia.mobileprint.SamlDomainLookupListener;
import com.cymelia.mobileprint.SamlDomainLookupTask;
import com.cymelia.mobileprint.SamlRequest;
import com.cymelia.mobileprint.SamlUtils;
import com.cymelia.mobileprint.TaskError;
import com.cymelia.mobileprint.TaskType;

import java.util.Date;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;

/**
 * The Next button and the Enter key both lead to submitEmail. Each task started here passes this
 * object as its callback, so results come back through the listener interfaces.
 */
public class EmailViewController extends BaseViewController implements View.OnClickListener, EmailListener,
		View.OnKeyListener, AuthTaskListener, SamlDomainLookupListener {

	private TextInputLayout emailLayout;
	private TextInputEditText emailInput;
	private View pleaseWaitLayout;
	/**
	 * These are resource ids looked up by name at runtime. onClick compares them with v.getId(),
	 * and setNextButtonVisible and startSamlLookup use them to find the buttons again.
	 */
	private int nextButtonId, loginSettingsButtonId, supportButtonId;

	private String email2; //This contains the email entered during email authentication

	/**
	 * This flag is true from showProgress until hideProgress. While it is true, onClick returns
	 * early and onKey declines the key, so a second submit cannot start while a task is running.
	 */
	private boolean busy;

	/**
	 * Both listeners are created lazily by their getters and then reused, so repeated token
	 * requests get the same listener instance.
	 */
	private AzureAuthHelper.AzureTokenListener azureListener;
	private AuthorizationHandler.OktaTokenListener oktaListener;

	private Restrictions restrictions;

	public EmailViewController(Context context, ViewFlipper flipper, LoginCompleteListener loginListener, AzureAuthHelper authHelper,
							   AuthorizationHandler tokenHandler, Restrictions restrictions) {
		super(context, flipper, loginListener, authHelper, tokenHandler);
		this.restrictions = restrictions;
		// The layout is inflated with attachToRoot set to true, so its children become children of
		// this view. initViews must run after this line, because its findViewById calls depend on
		// it.
		LayoutInflater.from(context).inflate(DialogUtils.getResourceId(getContext(), "xs_email_view", "layout"), this, true);

		initViews();
	}

	private void initViews() {
		emailInput = (TextInputEditText) findViewById(DialogUtils.getResourceId(getContext(), "XSEmailTextInputEditText", "id"));
		emailLayout = (TextInputLayout)findViewById(DialogUtils.getResourceId(getContext(),"XSEmailTextInputLayout", "id"));

		emailInput.setOnKeyListener(this);
		pleaseWaitLayout = findViewById(DialogUtils.getResourceId(getContext(), "XSPleaseWaitLayout", "id"));
		nextButtonId = DialogUtils.getResourceId(getContext(), "XSNextButton", "id");
		loginSettingsButtonId = DialogUtils.getResourceId(getContext(), "XSLoginSettingsButton", "id");
		supportButtonId = DialogUtils.getResourceId(getContext(), "XSLoginSupportButton", "id");

		findViewById(nextButtonId).setOnClickListener(this);
		findViewById(loginSettingsButtonId).setOnClickListener(this);
		findViewById(supportButtonId).setOnClickListener(this);

		// This watcher only clears the error text. The red icon that setError places on the field
		// stays until setError(0) runs.
		emailInput.addTextChangedListener(new ErrorClearingWatcher());
	}

	private void submitEmail() {
		// The assignment inside the condition stores the raw text in email2 even when the address
		// fails validation. email2 is later passed to EmailLookupTask, to setAuthenticationEmail
		// and to DetailViewController.
		if (!AuthParamParser.isValidEmail(1, email2 = emailInput.getText().toString())) {
			// Input that is non-empty but invalid gets one error string, and empty input gets a
			// different one.
			if(email2!=null && !TextUtils.isEmpty(email2)){
				setError(DialogUtils.getResourceId(getContext(), "SDE_ENTER_EMAIL_ADDRESS10", "string"));
			}
			else
				setError(DialogUtils.getResourceId(getContext(), "SDE_PLEASE_ENTER_EMAIL2", "string"));
		}
		else {

			AuthSettings authSettings = new AuthSettings(getContext());
			boolean prompt_company = authSettings.isPromptCompanyCode();
			//By this time, the email address is validated and method takes email address as argument
			if(RemoteConfigManager.getInstance().isSamlLogin() && authSettings.isXsDomainSwitchEnabled() && authSettings.getXsDomain()!=null && !authSettings.getXsDomain().isEmpty()) {
				startSamlLookup();
			}
			else {
				// This stays false when remote config has no printer model hint.
				boolean secureModelLogin = false;
				if(RemoteConfigManager.getInstance().getPrinterModelHint()!=null) {
					// The hint is parsed as a number and compared with the app's version code. For
					// example, with hint 500 and version code 520, 500 <= 520, so the value comes
					// from isSecureModelsOnly. With version code 480 it stays false.
					Long printerModelHint = Long.parseLong(RemoteConfigManager.getInstance().getPrinterModelHint());
					secureModelLogin = (printerModelHint <= DeviceInfo.getVersionCode(getContext()))
							? RemoteConfigManager.getInstance().isSecureModelsOnly() : false;
				}
				new EmailLookupTask(1, sessionStore.getServiceConfig(), email2, prompt_company, secureModelLogin, this).executeTask();
			}
			//Storing the email address used for authentication for later use
			authSettings.setAuthenticationEmail(email2);
			setError(0);	//Clears error
		}
	}

	/**
	 * The error is cleared as soon as the field holds at least one character. Deleting the text
	 * down to empty leaves any current error in place.
	 */
	private class ErrorClearingWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				getEmailLayout().setError(null);
				getEmailLayout().setErrorEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private TextInputLayout getEmailLayout() {
		return emailLayout;
	}

	/**
	 * When the restrictions carry a company code, each "companyid" capability of each provider
	 * receives that code. The capability stays editable unless the override option is NOT_ALLOWED.
	 * Null providers and null capabilities are skipped. The same result object is changed in place
	 * and returned, and a null result comes back as null.
	 */
	private EmailResult applyCompanyId(EmailResult result) {

		if (restrictions != null) {
			if (restrictions.getCompanyCode() != null && result != null) {
				for (int i = 0; i < result.getProviders().size(); i++) {
					if(result.getProviders().get(i)==null){
						continue;
					}
					for (int j = 0; j < result.getProviders().get(i).getCapabilities().size(); j++) {
						if(result.getProviders().get(i).getCapabilities().get(j)==null){
							continue;
						}
						// The key is compared exactly, so the match is case-sensitive.
						if (result.getProviders().get(i).getCapabilities().get(j).getKey().equals("companyid")) {
							AuthParameter companyID = result.getProviders().get(i).getCapabilities().get(j);
							companyID.setValue(restrictions.getCompanyCode());
							companyID.setEditable(restrictions.getOverrideCompanyCodeOption() != Restrictions.Permission.NOT_ALLOWED);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * This hides the Next button and sets busy, so nothing can be resubmitted until hideProgress
	 * runs.
	 */
	private void showProgress() {

		pleaseWaitLayout.setVisibility(VISIBLE);
		setNextButtonVisible(false);
		busy = true;
	}

	/**
	 * An authType of 1 requests an Azure token through authManager. Any other value starts Okta
	 * authorization through oktaManager. Both branches first load authHandler from the result with
	 * its description and required items, so the token listeners find the handler ready when they
	 * call requestAccessToken.
	 */
	private void startAuthFlow(EmailResult result, int authType) {

		if (authType == 1) {
			Log.e("EmailViewCNC", "XWA: Azure authentication started after email lookup");
			LoggerFacade.logError(1, "EmailViewCNC", "XWA: Azure authentication started after email lookup");
			authHandler = result.getAzureInfo();
			String description = result.getDescription();
			authHandler.setDescription(description);
			authHandler.setItems(collectRequiredItems(result));
			authManager.acquireToken(getContext(), authHandler, getAzureListener());
			// The login type is recorded only after the token request has been issued.
			sessionStore.setCurrentLoginType("azure");
		}
		else {
			Log.e("EmailViewCNC", "XWA: OKTA authentication started after email lookup");
			LoggerFacade.logError(1, "EmailViewCNC", "XWA: OKTA authentication started after email lookup");
			authHandler = result.getOktaConfig();
			String description = result.getDescription();
			authHandler.setDescription(description);
			authHandler.setItems(collectRequiredItems(result));
			oktaManager.authorize(authHandler, getOKTAListener());
			sessionStore.setCurrentLoginType("oauth2");
		}
	}

	/**
	 * On success the result goes to handleAuthResult. Both failure callbacks end in onAuthFailed,
	 * which only restores the idle UI.
	 */
	private AzureAuthHelper.AzureTokenListener getAzureListener() {
		if ( azureListener == null) {
			azureListener = new AzureAuthHelper.AzureTokenListener() {

				@Override
				public void onFailure(MsalException error) {
					if (error != null) {
						Log.e("EmailViewCNC", "XWA: AzureTokenListener: Azure token Failed. Message:" + error.getMessage() + " Name:" + error.getErrorCode().toString());
						LoggerFacade.logError(1, "EmailViewCNC", "XWA: AzureTokenListener: Azure token Failed. Message:" + error.getMessage() + " Name:" + error.getErrorCode().toString());
					} else {
						Log.e("EmailViewCNC", "XWA: AzureTokenListener: Azure token Failed. Auth exception null");
						LoggerFacade.logError(1, "EmailViewCNC", "XWA: AzureTokenListener: Azure token Failed. Auth exception null");
					}
					onAuthFailed(error);
				}

				@Override
				public void onError(Exception error) {
					Log.e("EmailViewCNC", "XWA: AzureTokenListener: Azure token Error " + error.getMessage());
					LoggerFacade.logError(1, "EmailViewCNC", "XWA: AzureTokenListener: Azure token Error " + error.getMessage());
					onAuthFailed(error);
				}

				@Override
				public void onSuccess(IAuthenticationResult result) {
					handleAuthResult(result);
				}
			};
		}

		return azureListener;
	}


	/**
	 * This mirrors the Azure listener. The TokenResponse goes to handleAuthResult, and any error
	 * or failure ends in onAuthFailed.
	 */
	private AuthorizationHandler.OktaTokenListener getOKTAListener() {
		if ( oktaListener == null) {
			oktaListener = new AuthorizationHandler.OktaTokenListener() {
				@Override
				public void onSuccess(TokenResponse response) {
					Log.e("EmailViewCNC", "XWA: OktaTokenListener: OKTA token success");
					LoggerFacade.logError(1, "EmailViewCNC", "XWA: OktaTokenListener: OKTA token success");
					handleAuthResult(response);

				}
				@Override
				public void onError(Exception error) {
					Log.e("EmailViewCNC", "XWA: OktaTokenListener: OKTA token Error " + error.getMessage());
					LoggerFacade.logError(1, "EmailViewCNC", "XWA: OktaTokenListener: OKTA token Error " + error.getMessage());
					onAuthFailed(error);
				}
				@Override
				public void onFailure(AuthorizationException e) {
					if (e != null) {
						Log.e("EmailViewCNC", "XWA: OktaTokenListener: OKTA token Fail: Message" + e.toString());
						LoggerFacade.logError(1, "EmailViewCNC", "XWA: OktaTokenListener: OKTA token Fail: Message" + e.toString());
						// The code and errorDescription fields of the exception are logged
						// separately from its toString output.
						Log.e("EmailViewCNC", "XWA: OKTA token failure. Reason: " + e.code + " Description: " + e.errorDescription);
						LoggerFacade.logError(1, "EmailViewCNC", "XWA: OKTA token failure. Reason: " + e.code + " Description: " + e.errorDescription);
					} else {
						Log.e("EmailViewCNC", "XWA: OktaTokenListener: OKTA token Fail: authException!=null");
						LoggerFacade.logError(1, "EmailViewCNC", "XWA: OktaTokenListener: OKTA token Fail: authException!=null");
					}
					onAuthFailed(e);
				}
			};
		}

		return oktaListener;
	}

	/**
	 * An argument of 0 clears the error and removes the end icon. Any other value is treated as a
	 * string resource id: it is shown under the field with a red-tinted issue icon at the end of
	 * the input. The icon is loaded and tinted even when the call only clears the error.
	 */
	private void setError(int error) {
		Drawable icon = getResources().getDrawable(DialogUtils.getResourceId(getContext(), "xglyph_issue_alt", "drawable"));
		icon.setTint(ResourceHelper.getColor(getContext(), DialogUtils.getResourceId(getContext(), "xrx_red_500", "color")));
		if (error == 0) {
			getEmailLayout().setError(null);
			getEmailLayout().setErrorEnabled(false);
			emailInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			getEmailLayout().setError(getContext().getString(error));
			getEmailLayout().setErrorEnabled(true);
			emailInput.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		}
	}

	/**
	 * Each tap hides the soft keyboard before it is handled. The settings and support screens open
	 * with a scale-up animation that starts from the tapped view's bounds.
	 */
	@Override
	public final void onClick(View v) {
		if (busy){
			return;
		}
		DialogUtils.hideKeyboard(getContext(), v);

		if (v.getId() == nextButtonId) {
			submitEmail();
		} else if (v.getId() == loginSettingsButtonId) {
			Intent settingsIntent = new Intent(getContext(), XSLoginSettingsActivity.class);
			ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, 0, 0,
					v.getWidth(), v.getHeight());
			getContext().startActivity(settingsIntent, options.toBundle());
		} else if (v.getId() == supportButtonId) {
			Intent supportIntent = new Intent(getContext(), XsSupportActivity.class);
			ActivityOptions options = ActivityOptions
					.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight());
			getContext().startActivity(supportIntent, options.toBundle());
		}
	}

	/**
	 * The null check lets this run even if the layout has no Next button.
	 */
	private void setNextButtonVisible(boolean visible) {
		View nextButton = findViewById(nextButtonId);
		if (nextButton != null) {
			nextButton.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	/**
	 * Only the ACTION_UP event of Enter submits, so the key-down event does not cause a second
	 * submit. Returning true consumes the event. Returning false while busy lets normal key
	 * handling continue.
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (busy) return false;
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			DialogUtils.hideKeyboard(getContext(), this);
			submitEmail();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void onTaskStart(TaskType type) {
		showProgress();
	}

	@Override
	public final void onTaskFailed(TaskType type, TaskError error) {
		// The SAML failure callback fires only when authHandler reports a count of 3 and a login
		// listener is set. Every failure clears the stored email and shows the task error.
		if (authHandler != null && authHandler.getCount() == 3 && loginListener != null) {
			loginListener.onSamlLoginFailed(error.getMessage());
		}
		new AuthSettings(getContext()).setAuthenticationEmail("");
		hideProgress();
		showTaskError(error);
	}

	/**
	 * The checks run in order: Azure first, then Okta, then a plain provider list. In the Azure
	 * and Okta branches progress stays visible, because a token request is still running.
	 */
	@Override
	public final void onResult(EmailResult result) {
		Log.i("EmailViewCNC", "XWA: EVC: Lookup is successful");
		LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: EVC: Lookup is successful");
		result = applyCompanyId(result);
		if (result != null) {
			Log.i("EmailViewCNC", "XWA: Lookup is is having all the required parameter");
			LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: Lookup is is having all the required parameter");
			if (result.isAzure()) {
				startAuthFlow(result, 1);
			}
			else if (result.isOkta()) {
				beginOktaFlow(result);
			}
			else {
				hideProgress();
				if (result.getProviders() != null) {
					// When providers are present, the login type comes from resolveLoginType and a
					// DetailViewController is pushed with the entered email and the lookup result.
					// The early return skips the server error below.
					sessionStore.setCurrentLoginType(resolveLoginType(result));
					DetailViewController childView = new DetailViewController(getContext(), email2,
							result, flipper, loginListener, authManager, oktaManager);
					addChildView(childView);
					return;
				}
				showErrorResId(DialogUtils.getResourceId(getContext(), "SDE_UNEXPECTED_SERVER_ERROR", "string"));
			}
		}
		else {
			hideProgress();
			showErrorResId(DialogUtils.getResourceId(getContext(), "SDE_UNEXPECTED_SERVER_ERROR", "string"));
		}
	}

	/**
	 * Okta authorization needs an installed browser. Without one, the user sees a toast and the
	 * screen returns to idle without starting the flow.
	 */
	private void beginOktaFlow(EmailResult result) {
		if(BrowserChecker.isBrowserInstalled(getContext())) {
			Log.e("EMAIL_VC", "beginOktaFlow: custom tab browser found");
			LoggerFacade.logError(1, "EMAIL_VC", "beginOktaFlow: custom tab browser found");
			startAuthFlow(result, 2);
		}
		else {
			Log.e("EMAIL_VC", "beginOktaFlow: no browser installed");
			LoggerFacade.logError(1, "EMAIL_VC", "beginOktaFlow: no browser installed");
			Toast.makeText(getContext(), getContext().getString(getContext().getResources().getIdentifier("SDE_UNABLE_FIND_INTERNET", "string", getContext().getPackageName())), Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	/**
	 * The parameter is an Object because both the Azure IAuthenticationResult and the Okta
	 * TokenResponse come through here.
	 */
	private void handleAuthResult(Object result) {
		requestAccessToken(result);
	}



	/**
	 * The provider response is bound into authHandler first. Then authHandler's description and
	 * items text are sent to AuthTokenTask, whose LoginResult arrives in onResult(LoginResult).
	 */
	private void requestAccessToken(Object result) {
		authHandler.bind(result);
		Log.e("EmailViewCNC", "XWA: Passing the token to genesis after OAuth");
		LoggerFacade.logError(1, "EmailViewCNC", "XWA: Passing the token to genesis after OAuth");
		String items = authHandler.getItemsText();
		new AuthTokenTask(1, sessionStore.getServiceConfig(), authHandler.getDescription(),
				items, this).executeTask();
	}

	private void hideProgress() {
		pleaseWaitLayout.setVisibility(INVISIBLE);
		setNextButtonVisible(true);
		busy = false;
	}

	public final void onOktaLoginCancelled() {
		Log.e("EmailViewCNC", "XWA: Okta Login Cancelled");
		hideProgress();
	}

	/**
	 * The logging step picks the branch by the runtime type of authHandler, and only the Azure
	 * branch logs the token's creation and expiry times.
	 */
	@Override
	public final void onResult(LoginResult result) {

		Log.i("EmailViewCNC", "XWA: EVC: Auth token retrieved successfully");
		LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: EVC: Auth token retrieved successfully");
		Log.i("EmailViewCNC", "XWA: EVC: Auth token - storage " + (result.isStoragePermitted() ? "permitted" : "not permitted"));
		LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: EVC: Auth token - storage " + (result.isStoragePermitted() ? "permitted" : "not permitted"));
		if (authHandler instanceof AzureOAuthInfo) {
			Log.i("EmailViewCNC", "XWA: EVC: Azure authentication");
			LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: EVC: Azure authentication");
			Log.i("EmailViewCNC", "XWA: EVC: Login token created at: " + new Date(result.getCreatedAt()).toString());
			LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: EVC: Login token created at: " + new Date(result.getCreatedAt()).toString());
			Log.i("EmailViewCNC", "XWA: EVC: Login token expires at: " + new Date(result.getExpiresAt()).toString());
			LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: EVC: Login token expires at: " + new Date(result.getExpiresAt()).toString());
		}
		else if (authHandler instanceof OktaAuthConfig) {
			Log.i("EmailViewCNC", "XWA: EVC: Okta authentication");
			LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: EVC: Okta authentication");
		}
		else if (authHandler instanceof SamlAuthRequest) {
			Log.i("EmailViewCNC", "XWA: EVC: Saml authentication");
			LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: EVC: Saml authentication");
		}

		// The URL and items are cleared only when storage is not permitted and authHandler is none
		// of the three handler types. For example, an Okta handler with storage not permitted
		// still goes to the else branch, so its description and items are saved.
		if (!result.isStoragePermitted() && !(authHandler instanceof AzureOAuthInfo)
				&& !(authHandler instanceof OktaAuthConfig) && !(authHandler instanceof SamlAuthRequest)) {
			sessionStore.setAuthenticationUrl(null);
			sessionStore.runTask(1, null);
		} else {
			sessionStore.setAuthenticationUrl(authHandler.getDescription());
			sessionStore.runTask(1, authHandler.getItemsText());
		}

		//pass LoginResult to sessionstore
		sessionStore.setTokenExpiration(result);
		sessionStore.saveOAuthInfo(1, authHandler);
		// Login completes when at least one of the primary and secondary URLs is non-empty. On
		// that path progress is left visible. Only the server-unreachable path calls hideProgress.
		if ((result.getPrimaryUrl() != null && !TextUtils.isEmpty(result.getPrimaryUrl())) || (result.getSecondaryUrl() != null && !TextUtils.isEmpty(result.getSecondaryUrl()))) {
			loginListener.onLoginComplete(result);
		} else {
			Log.i("EmailViewCNC", "XWA: DVC: PrimaryUrl && SecondaryUrl is empty");
			LoggerFacade.logInfo(1, "EmailViewCNC", "XWA: DVC: PrimaryUrl && secondaryUrl is empty");
			loginListener.onServerUnreachable();
			hideProgress();
		}
	}

	/**
	 * Every token failure from both listeners ends here.
	 */
	public final void onAuthFailed(Exception error) {
		hideProgress();
	}

	/**
	 * The title is changed only when both the title view and the name are present.
	 */
	public final void setAppName(String appName) {
		TextView nameField = (TextView) findViewById(DialogUtils.getResourceId(getContext(), "XSTitle", "id"));
		if (nameField != null && appName != null) {
			nameField.setText(appName);
		}
	}

	/**
	 * The email field and all three buttons are hidden, and the domain lookup runs with the stored
	 * domain. Its outcome arrives in onSamlDomainLookupSuccess or onSamlDomainLookupFailed.
	 */
	public void startSamlLookup() {
		emailLayout.setVisibility(GONE);
		View nextButton = findViewById(nextButtonId);
		nextButton.setVisibility(GONE);
		View loginSettingButton = findViewById(loginSettingsButtonId);
		loginSettingButton.setVisibility(GONE);
		View supportButton = findViewById(supportButtonId);
		supportButton.setVisibility(GONE);
		AuthSettings authSettings = new AuthSettings(getContext());
		new SamlDomainLookupTask(1, sessionStore.getServiceConfig(), authSettings.getXsDomain(), this).executeTask();
	}

	/**
	 * This expects authHandler to hold the SamlAuthRequest set by onSamlDomainLookupSuccess,
	 * because it casts authHandler to that type. A null URL makes the call do nothing.
	 */
	public void beginSamlFlow(String authurl) {
		if(authurl!=null) {
			Log.i("EmailViewCNC", "XWA: Domain Lookup Success for SAML");
			AppLogger.logError(3, "EmailViewCNC", "XWA: Domain Lookup Success for SAML");
			SamlRequest result = new SamlRequest();
			result.setUrl(authurl);
			authHandler.bind(result);
			// Parameters parsed from the URL are applied before the provider name is read, so that
			// the name comes from these parameters.
			SamlUtils.applyParams((SamlAuthRequest) authHandler, SamlUtils.parseParams(authurl));
			sessionStore.setSamlProviderName(((SamlAuthRequest) authHandler).getProviderName());
			new AuthTokenTask(1, sessionStore.getServiceConfig(), authHandler.getDescription(),
					authHandler.getItemsText(), this).executeTask();
		}
	}

	@Override
	public void onSamlDomainLookupFailed(String error) {
		Log.i("EmailViewCNC", "XWA: Domain Lookup Failed for SAML");
		AppLogger.logError(3, "EmailViewCNC", "XWA: Domain Lookup Failed for SAML");
		// This failure is passed only to the login listener, which then handles it.
		loginListener.onSamlLoginFailed(error);
	}

	/**
	 * This loads authHandler the same way startAuthFlow does and records the login type as "saml".
	 * It then hands the lookup result to the login listener to launch the sign-in.
	 */
	@Override
	public void onSamlDomainLookupSuccess(EmailResult result) {
		authHandler = result.getSamlRequest();
		String description = result.getDescription();
		authHandler.setDescription(description);
		authHandler.setItems(collectRequiredItems(result));
		sessionStore.setCurrentLoginType("saml");
		loginListener.launchSamlLogin(result);
	}
}
