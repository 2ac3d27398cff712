/*
 * Runs one step of the login flow. The screen shows the fields from an email lookup, checks them,
 * and sends them to the service as a form request or a token request. The response comes back
 * through the listener callbacks. An EmailResult either starts an Azure or Okta sign-in, or pushes
 * a new DetailViewController for the next step. A LoginResult stores the login in AuthSettings and
 * reports to the LoginCompleteListener. authHandler, formData and userEmail are set when a request
 * goes out, and onResult(LoginResult) reads them to pick the token and authentication URL it
 * stores. onTaskStart and onTaskFailed switch the screen between its waiting state and its input
 * state.
 */
package com.cymelia.XrxSecurity.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.material.button.MaterialButton;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.mobileprint.AuthFormTask;
import com.cymelia.mobileprint.AuthTokenTask;
import com.cymelia.mobileprint.AuthTaskListener;
import com.cymelia.mobileprint.AuthorizationHandler;
import com.cymelia.mobileprint.AzureAuthHelper;
import com.cymelia.mobileprint.AzureOAuthInfo;
import com.cymelia.mobileprint.BrowserChecker;
import com.cymelia.mobileprint.DeviceInfo;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.EmailListener;
import com.cymelia.mobileprint.EmailResult;
import com.cymelia.mobileprint.EnterPressedListener;
import com.cymelia.mobileprint.LoggerFacade;
import com.cymelia.mobileprint.LoginCompleteListener;
import com.cymelia.mobileprint.LoginResult;
import com.cymelia.mobileprint.OktaAuthConfig;
import com.cymelia.mobileprint.RemoteConfigManager;
import com.cymelia.mobileprint.RequestHelper;
import com.cymelia.mobileprint.ResetPasswordTask;
import com.cymelia.mobileprint.TaskError;
import com.cymelia.mobileprint.TaskType;

import java.net.URI;
import java.util.List;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;

public class DetailViewController extends BaseViewController
        implements View.OnClickListener, EmailListener,
        AuthTaskListener, EnterPressedListener {

    private MaterialButton resetButton;

    private Button nextButton;

    private AuthorizationHandler.OktaTokenListener oktaListener;

    private AzureAuthHelper.AzureTokenListener azureListener;

    /**
     * Set only by sendAuthRequest on the token-request path; onResult uses it as the token when
     * there is no authHandler.
     */
    private String formData;

    private View pleaseWaitLayout;

    /**
     * Decided once in the constructor and passed to the form and reset-password tasks.
     */
    private boolean tokenStoragePermitted = true;

    private String userEmail;

    public DetailViewController(
            Context context,
            String email,
            EmailResult result,
            ViewFlipper flipper,
            LoginCompleteListener listener,
            AzureAuthHelper authManager,
            AuthorizationHandler oktaManager) {
        super(context, result, flipper, authManager, oktaManager);

        this.email = email;
        setOnLoginCompleteListener(listener);

        // Inflation must happen before bindViews, because every findViewById there looks inside
        // this inflated layout.
        LayoutInflater.from(context).inflate(DialogUtils.getResourceId(context,"xs_dynamic_view", "layout"), this, true);

        loadDetails();
        // The remote hint must be a decimal number, since Long.parseLong throws otherwise. With a
        // hint of 500, an app version code of 520 takes the remote isSecureModelsOnly flag, and a
        // version code of 480 forces storage off.
        Long modelHint = Long.parseLong(RemoteConfigManager.getInstance().getPrinterModelHint());
        if (modelHint <= DeviceInfo.getVersionCode(context)) {
            tokenStoragePermitted = RemoteConfigManager.getInstance().isSecureModelsOnly();
        } else {
            tokenStoragePermitted = false;
        }
        bindViews();
    }

    private void loadDetails() {
        if (lookupResult != null) {
            userEmail = lookupResult.getEmail();
            userName = lookupResult.getUserName();
        }
    }

    /**
     * Looks up resources by name through DialogUtils.getResourceId. The Next button is relabelled
     * as a log-in button only for non-form lookups whose action is neither "Reset Password" nor
     * "User Verification".
     */
    private void bindViews() {
        dynamicLayout = findViewById(DialogUtils.getResourceId(getContext(),"XSDynamicParamLayout", "id"));
        dynamicLayout.setOnLastEnterPressedListener(this);
        pleaseWaitLayout = findViewById(DialogUtils.getResourceId(getContext(),"XSPleaseWaitLayout", "id"));

        nextButton = findViewById(DialogUtils.getResourceId(getContext(),"XSNextButton", "id"));
        nextButton.setOnClickListener(this);
        if (lookupResult !=null && !lookupResult.isFormBased())
        {
            if(!(lookupResult.getAction().equalsIgnoreCase("Reset Password") || lookupResult.getAction().equalsIgnoreCase("User Verification")))
            {
                int resId = DialogUtils.getResourceId(getContext(),"SDE_LOG_IN", "string");
                nextButton.setText(resId);
            }
        }

        if (lookupResult !=null) {
            // A "Reset Password" action binds the resend button instead of the reset button. The
            // bound button is shown only when reset info exists and the action is not "Reset
            // Password".
            resetButton = findViewById(DialogUtils.getResourceId(getContext(),lookupResult.getAction().equalsIgnoreCase("Reset Password") ? "XSResendPasswordButton":"XSResetPasswordButton" , "id"));
            if (lookupResult.getPasswordResetInfo() != null)
                resetButton.setText(lookupResult.getPasswordResetInfo().getButtonText());
            resetButton.setOnClickListener(this);
            setViewVisible(resetButton, (lookupResult.getPasswordResetInfo() != null && !lookupResult.getAction().equalsIgnoreCase("Reset Password"))  ? true : false);

            String errorMessage = lookupResult.getErrorMessage();
            if (errorMessage != null && errorMessage.length() > 0) {
                showErrorMessage(errorMessage);
            }
            populateLayout();
        }
    }

    /**
     * Clears old errors and copies the typed value of a "companyid" item into its dictionary
     * value. If items are still empty, it fills email and device id through fillDictionaryValues
     * and checks again. It sends only when nothing is empty; otherwise it marks each required
     * empty item with the "fill all" message.
     */
    private void submitForm() {
        List<DynamicItem> requiredItems = dynamicLayout.getRequiredItems();
        for (DynamicItem item : requiredItems) {
            if (item != null) {
                item.setError(0);
                if(item.getDictionaryName().equals("companyid")) {
                    item.setDictionaryValue(item.getFiledValue());
                }
            }
        }

        boolean isValid = RequestHelper.hasNoEmptyItems(dynamicLayout.getRequiredItems());
        if (!isValid) {
            fillDictionaryValues(dynamicLayout.getRequiredItems());
            isValid = RequestHelper.hasNoEmptyItems(dynamicLayout.getRequiredItems());
        }

        if (isValid) {
            sendAuthRequest(userEmail);
        } else { // validate all
            int errorId = DialogUtils.getResourceId(getContext(), "SDE_PLEASE_FILL_ALL", "string");
            for (DynamicItem item : dynamicLayout.getRequiredItems()) {
                if (item.isRequired() && RequestHelper.isValueEmpty(item)) {
                    item.setError(errorId);
                } else {
                    item.setError(0);
                }
            }
        }
    }

    private void resetPassword() {
        new ResetPasswordTask(sessionStore.getServiceConfig(),
                lookupResult.getPasswordResetInfo().getResetUrl(),
                tokenStoragePermitted,
                this).executeTask();
    }

    /**
     * Form-based lookups go to AuthFormTask along with the storage flag. All others go to
     * AuthTokenTask, and their JSON is kept in formData so that onResult can store it as the token
     * later.
     */
    private void sendAuthRequest(String email) {
        JSONArray json = getRequiredItemsJson();
        if (lookupResult.isFormBased()) {
            int type = 1;
            new AuthFormTask(type, sessionStore.getServiceConfig(),
                    email,
                    json.toString(),
                    tokenStoragePermitted,
                    this).executeTask();
        } else {
            formData = json.toString();
            new AuthTokenTask(1, sessionStore.getServiceConfig(),
                    email,
                    formData,
                    this).executeTask();
        }
    }

    private void setViewVisible(View v, boolean bval) {
        if (v != null)
            v.setVisibility(bval ? VISIBLE : GONE);
    }

    /**
     * Swaps the buttons for the wait layout. The reset button is touched only when the lookup has
     * reset info, which mirrors showInputForm.
     */
    private void showLoading() {
        setViewVisible(pleaseWaitLayout, true);
        setViewVisible(nextButton, false);

        if (lookupResult == null || lookupResult.getPasswordResetInfo() == null) {
            return;
        }
        setViewVisible(resetButton, false);
    }

    public final void showAuthError(Exception authException) {
        showInputForm();
    }

    // loginType 1 starts Azure, any other value starts Okta
    private void beginAuthFlow(EmailResult emailResult, int emailLoginType) {
        if (emailLoginType == 1) {
            Log.e("DetailViewCNC", "XWA: Azure authentication started after email lookup");
            LoggerFacade.logError(1,"DetailViewCNC", "XWA: Azure authentication started after email lookup");
            authHandler = emailResult.getAzureAuthInfo();
            authHandler.setDescription(emailResult.getEmail());
            authHandler.setItems(collectRequiredItems(emailResult));
            authManager.acquireToken(getContext(), authHandler, getAzureListener());
            sessionStore.setCurrentLoginType("azure");
        } else {
            Log.e("DetailViewCNC", "XWA: OKTA authentication started after email lookup");
            LoggerFacade.logError(1,"DetailViewCNC", "XWA: OKTA authentication started after email lookup");
            authHandler = emailResult.getOktaAuthInfo();
            authHandler.setDescription(emailResult.getEmail());
            authHandler.setItems(collectRequiredItems(emailResult));
            oktaManager.authorize(authHandler, getOKTAListener());
            sessionStore.setCurrentLoginType("oauth2");
        }
    }

    /**
     * Creates the listener on the first call and caches it, so repeated Azure flows reuse one
     * instance. Both failure callbacks log and restore the form, and success continues with
     * exchangeToken.
     */
    private AzureAuthHelper.AzureTokenListener getAzureListener() {
        if (azureListener == null) {
            azureListener = new AzureAuthHelper.AzureTokenListener() {
                @Override
                public void onFailure(MsalException authException) {
                    if(authException != null) {
                        Log.e("DetailViewCNC", "XWA: AzureTokenListener: Azure token Failed. Message:" + authException.getMessage()+" Name:"+authException.getErrorCode());
                        LoggerFacade.logError(1,"DetailViewCNC", "XWA: AzureTokenListener: Azure token Failed. Message:" + authException.getMessage()+" Name:"+authException.getErrorCode());
                    }
                    else {
                        Log.e("DetailViewCNC", "XWA: AzureTokenListener: Azure token Failed. Auth exception null");
                        LoggerFacade.logError(1,"DetailViewCNC", "XWA: AzureTokenListener: Azure token Failed. Auth exception null");
                    }
                    showAuthError(authException);
                }

                @Override
                public void onError(Exception authException) {
                    Log.e("DetailViewCNC", "XWA: AzureTokenListener: Azure token Error " + authException.getMessage());
                    LoggerFacade.logError(1,"DetailViewCNC", "XWA: AzureTokenListener: Azure token Error " + authException.getMessage());
                    showAuthError(authException);
                }

                @Override
                public void onSuccess(IAuthenticationResult result) {
                    exchangeToken(result);
                }
            };
        }

        return azureListener;
    }

    /**
     * Cached in the same way as the Azure listener. Success hands the TokenResponse to
     * exchangeToken, and both error paths put the input form back.
     */
    private AuthorizationHandler.OktaTokenListener getOKTAListener() {
        if (oktaListener == null) {
            oktaListener = new AuthorizationHandler.OktaTokenListener() {
                @Override
                public void onSuccess(TokenResponse authorizationResponse) {
                    Log.e("DetailViewCNC", "XWA: OktaTokenListener: OKTA token success");
                    LoggerFacade.logError(1,"DetailViewCNC", "XWA: OktaTokenListener: OKTA token success");
                    exchangeToken(authorizationResponse);
                }

                @Override
                public void onError(Exception authException) {
                    Log.e("DetailViewCNC", "XWA: OktaTokenListener: OKTA token Error " + authException.getMessage());
                    LoggerFacade.logError(1,"DetailViewCNC", "XWA: OktaTokenListener: OKTA token Error " + authException.getMessage());
                    showAuthError(authException);
                }

                @Override
                public void onFailure(AuthorizationException authException) {
                    if(authException != null)
                    {
                        Log.e("DetailViewCNC", "XWA: OktaTokenListener: OKTA token Fail: Message" + authException.toString());
                        LoggerFacade.logError(1,"DetailViewCNC", "XWA: OktaTokenListener: OKTA token Fail: Message" + authException.toString());
                        Log.e("DetailViewCNC", "XWA: OKTA token failure. Reason: " + authException.code + " Description: " + authException.errorDescription);
                        LoggerFacade.logError(1,"DetailViewCNC", "XWA: OKTA token failure. Reason: " + authException.code + " Description: " + authException.errorDescription);
                    }
                    else
                    {
                        Log.e("DetailViewCNC", "XWA: OktaTokenListener: OKTA token Fail: authException!=null");
                        LoggerFacade.logError(1,"DetailViewCNC", "XWA: OktaTokenListener: OKTA token Fail: authException!=null");
                    }
                    showAuthError(authException);
                }
            };
        }

        return oktaListener;
    }


    /**
     * The Okta sign-in needs a browser, so when none is installed it shows a short toast and
     * returns to the form without starting a flow. The value 2 selects the Okta branch of
     * beginAuthFlow.
     */
    private void beginOktaFlow(EmailResult emailResult) {
        if (BrowserChecker.isBrowserInstalled(getContext())) {
            Log.e("DETAIL_VC", "beginOktaFlow: browser found");
            LoggerFacade.logError(1,"DETAIL_VC", "beginOktaFlow: browser found");
            beginAuthFlow(emailResult, 2);
        } else {
            Log.e("DETAIL_VC", "beginOktaFlow: no browser installed");
            LoggerFacade.logError(1,"DETAIL_VC", "beginOktaFlow: no browser installed");
            int textResId = getContext().getResources().getIdentifier("SDE_UNABLE_FIND_INTERNET", "string", getContext().getPackageName());
            Toast toast = Toast.makeText(getContext(), getContext().getString(textResId), Toast.LENGTH_SHORT);
            toast.show();
            showInputForm();
        }
    }

    /**
     * Binds the provider's response into authHandler, then sends its item text to AuthTokenTask,
     * labelled with the email set in beginAuthFlow. The answer arrives in onResult(LoginResult).
     */
    private void exchangeToken(Object authResponse) {
        authHandler.bind(authResponse);
        String items = authHandler.getItemsText();
        new AuthTokenTask(1,
                sessionStore.getServiceConfig(),
                authHandler.getDescription(),
                items,
                this).executeTask();
    }

    private void showInputForm() {
        setViewVisible(pleaseWaitLayout, false);
        setViewVisible(nextButton, true);
        if (lookupResult == null || lookupResult.getPasswordResetInfo() == null) {
            return;
        }
        setViewVisible(resetButton, true);
    }

    public final void restoreForm() {
        showInputForm();
    }

    public void authenticateWithUrl(String authData) {
        String url = sessionStore.getServerUrl() != null ?
                sessionStore.getServerUrl() : sessionStore.getPublicPrintServerUrl();
        url += "/Authenticate";
        new AuthTokenTask(1,
                sessionStore.getServiceConfig(),
                url,
                authData,
                this).executeTask();
    }

    /**
     * Copies query parameters into required items whose dictionary name matches, ignoring case;
     * for each item the first matching parameter wins. It sends only when every required item is
     * filled. The request target keeps only the link's host and path under an https scheme, so the
     * query and the original scheme are dropped.
     */
    public final void handleDeepLink(String url) {
        Uri uri = Uri.parse(url);
        List<NameValuePair> params = URLEncodedUtils.parse(URI.create(url), "utf-8");
        for (DynamicItem item : dynamicLayout.getRequiredItems()) {
            for (NameValuePair param : params) {
                if (item.getDictionaryName().equalsIgnoreCase(param.getName())) {
                    item.setDictionaryValue(param.getValue());
                    break;
                }
            }
        }
        if (RequestHelper.hasNoEmptyItems(dynamicLayout.getRequiredItems())) {
            sendAuthRequest(String.format("%s%s%s", "https://", uri.getHost(), uri.getPath()));
        }
    }

    @Override
    public final void onEnterPressed(int lastItemIndex) {
        nextButton.performClick();
    }

    @Override
    public final void onResult(LoginResult result) {
        Log.i("DetailViewCNC", "XWA: DVC: Auth token retrieved successfully");
        LoggerFacade.logInfo(1,"DetailViewCNC", "XWA: DVC: Auth token retrieved successfully");
        Log.i("DetailViewCNC", "XWA: DVC: Auth token - storage " + (result.isTokenStoragePermitted() ? "permitted" : "not permitted"));
        LoggerFacade.logInfo(1,"DetailViewCNC", "XWA: DVC: Auth token - storage " + (result.isTokenStoragePermitted() ? "permitted" : "not permitted"));
        if (authHandler instanceof AzureOAuthInfo) {
            Log.i("DetailViewCNC", "XWA: DVC: Azure authentication");
            LoggerFacade.logInfo(1,"DetailViewCNC", "XWA: DVC: Azure authentication");
        } else if (authHandler instanceof OktaAuthConfig) {
            Log.i("DetailViewCNC", "XWA: DVC: Okta authentication");
            LoggerFacade.logInfo(1,"DetailViewCNC", "XWA: DVC: Okta authentication");
        }

        // The token and URL are stored when the result permits storage, or whenever the login came
        // from Azure or Okta. Otherwise both are cleared.
        boolean isTaskUrlSet = result.isTokenStoragePermitted() ||
                authHandler instanceof AzureOAuthInfo || authHandler instanceof OktaAuthConfig;

        if (isTaskUrlSet) { // secure storage permitted, or Azure/Okta
            // Provider logins store the handler's item text and description. Direct token logins
            // store formData and userEmail instead.
            String token = hasAuthHandler() ? authHandler.getItemsText() : formData;
            String url = hasAuthHandler() ? authHandler.getDescription() : userEmail;

            sessionStore.setAuthenticationUrl(url);
            sessionStore.runTaskWithDefaults(token);
        } else {
            sessionStore.setAuthenticationUrl(null);
            sessionStore.runTaskWithDefaults(null);
        }

        sessionStore.setTokenExpiration(result);

        if (hasAuthHandler()) {
            sessionStore.saveOAuthInfo(1, authHandler);
        }

        // The login is reported complete only when the result has a non-empty primary or secondary
        // URL. With neither, the listener hears that the server is unreachable and the form comes
        // back.
        if ((result.getPrimaryUrl() !=null && !TextUtils.isEmpty(result.getPrimaryUrl())) ||
                (result.getSecondaryUrl() != null && !TextUtils.isEmpty(result.getSecondaryUrl())))
            loginListener.onLoginComplete(result);
        else {
            Log.i("DetailViewCNC", "XWA: DVC: PrimaryUrl && secondaryUrl is empty");
            LoggerFacade.logInfo(1,"DetailViewCNC", "XWA: DVC: PrimaryUrl && secondaryUrl is empty");
            loginListener.onServerUnreachable();
            showInputForm();
        }
    }

    @Override
    public final void onResult(EmailResult emailResult) {
        Log.i("DetailViewCNC", "XWA: DVC: Lookup is successful");
        LoggerFacade.logInfo(1,"DetailViewCNC", "XWA: DVC: Lookup is successful");
        if (emailResult != null) {
            Log.i("DetailViewCNC", "XWA: Lookup is having all the required parameter");
            LoggerFacade.logInfo(1,"DetailViewCNC", "XWA: Lookup is having all the required parameter");
            // An Azure lookup starts immediately, while Okta first checks for a browser. Any other
            // lookup pushes a new screen for the returned fields, records the login type from
            // resolveLoginType and resets the Intune flag.
            if (emailResult.isAzureLogin()) {
                beginAuthFlow(emailResult, 1);
            } else if (emailResult.isOktaLogin()) {
                beginOktaFlow(emailResult);
            } else {
                showInputForm();
                sessionStore.setCurrentLoginType(resolveLoginType(emailResult));
                sessionStore.setIsLoginEventIntuneFlowTriggered(false);
                addChildView(new DetailViewController(getContext(), email,
                        emailResult, flipper, loginListener, authManager, oktaManager));
            }
        } else {
            // A null lookup result is treated as an unexpected server error after the form is
            // restored.
            showInputForm();

            int errorResId = DialogUtils.getResourceId(getContext(), "SDE_UNEXPECTED_SERVER_ERROR", "string");
            showErrorResId(errorResId);
        }
    }

    @Override
    public final void onClick(View v) {
        // The keyboard is hidden first, so it does not cover the wait layout or error dialogs that
        // follow.
        DialogUtils.hideKeyboard(getContext(), this);

        int id = v.getId();
        if (id == nextButton.getId() && sessionStore != null) {
            submitForm();
        } else if (id == resetButton.getId()) {
            Log.i("DetailViewCNC", "XWA: Reset Password");
            resetPassword();
        }
    }

    @Override
    public final void onTaskFailed(TaskType taskType, TaskError error) {
        // A fresh AuthSettings clears the stored authentication email before the form and the
        // error are shown again.
        new AuthSettings(getContext()).setAuthenticationEmail("");
        showInputForm();
        showTaskError(error);
    }


    @Override
    public final void onTaskStart(TaskType taskType) {
        // Every task, whether login, lookup or reset, switches to the wait layout while it runs.
        showLoading();
    }
}
