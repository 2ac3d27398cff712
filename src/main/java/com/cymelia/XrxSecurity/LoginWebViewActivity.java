/*
 * Runs a SAML sign-in inside a WebView and returns the SAMLResponse form value to the calling
 * activity as its result. The start URL, the endpoint whose POST marks the end of sign-in, and the
 * auth type used for log calls come from intent extras. HTTP auth challenges are answered first
 * with decrypted saved credentials, then through a dialog that saves new ones. When the endpoint
 * request is seen, an injected script passes hidden and submitted form fields to SamlJsBridge,
 * which sets the result and finishes. Results are -1 on success, 3 on main-frame load failure, 0
 * on cancel or give-up, and 499 on back press.
 */
package com.cymelia.XrxSecurity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.mobileprint.AppConfigActivity;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.EncryptionHelper;
import com.cymelia.mobileprint.AppLogger;
import com.cymelia.mobileprint.ResourceIds3;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every exit path calls setResult before finish, so the caller can tell success, network failure,
 * cancel and back press apart by result code alone.
 */
public class LoginWebViewActivity extends AppConfigActivity {
    private WebView webView;
    private String startUrl = null;
    private String spacsEndPoint = null;
    /**
     * Parsed from startUrl; its host is matched against HTTP auth challenges and shown in the
     * credentials dialog title.
     */
    private URL targetUrl;
    private static final String logTag = "LoginWebViewActivity";
    private ProgressBar progressBar;
    /**
     * Counts challenges answered by the dialog path; reset to 0 on each sign-in click, so the
     * give-up branch is reached only when a second challenge arrives before any sign-in.
     */
    private int authAttempts = 0;
    /**
     * Mirrors the dialog's email field as it is typed; used with typedPassword to decide whether
     * the sign-in button is enabled.
     */
    private String email = "";
    private String typedPassword = "";
    /**
     * Set once saved credentials have been offered to a challenge, so they are tried only once per
     * activity instance.
     */
    private boolean ldapRetried = false;
    /**
     * savedCredentials holds the decrypted "user,password" string; username and password are
     * parsed from it and later overwritten by dialog input.
     */
    private String username, password, savedCredentials;
    private AlertDialog dialog = null;
    private AuthSettings session;
    /**
     * Passed as the first argument to AppLogger calls; stays 0 when the extra is absent.
     */
    private int authType;
    private Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // Result 499 is distinct from 0, so the caller can treat a back press differently from a
        // cancelled login.
        Log.i(logTag, "XWA: User pressed back key during re-authentication. So no app logout now.");
        AppLogger.logError(authType, logTag, "XWA: User pressed back key during re-authentication. So no app logout now.");
        setResult(499);
        finish();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(DialogUtils.getResourceId(this, "xs_saml_login_layout", "layout"));

        if (getIntent().hasExtra("web_view_intent_arg_url")) {
            startUrl = getIntent().getStringExtra("web_view_intent_arg_url");
        }

        if (getIntent().hasExtra("spacs_end_point")) {
            spacsEndPoint = getIntent().getStringExtra("spacs_end_point");
        }

        if (getIntent().hasExtra("auth_type")) {
            authType = getIntent().getIntExtra("auth_type",   0);
        }
        session = new AuthSettings(this);
        // Decrypts the value stored by onSignInClicked, which is written as username + "," +
        // password.
        savedCredentials = EncryptionHelper.decryptString(this, session.getLdapFlowRequest());

        if (!(savedCredentials == null || savedCredentials.isEmpty())) {
            // Without a comma the saved value is ignored and username and password stay null, so
            // the first challenge goes straight to the dialog.
            if (savedCredentials.contains(",")) {
                // The limit of 2 splits only at the first comma, so "user,pa,ss" gives username
                // "user" and password "pa,ss"; a comma inside the username would shift the split.
                String[] parts = savedCredentials.split(",", 2);
                username = parts[0];
                password = parts[1];
            }
        }
        initView();
    }

    private void initView() {
        int toolbarId = DialogUtils.getResourceId(this, "toolbar", "id");
        int webViewId = DialogUtils.getResourceId(this, "webView", "id");
        int progressBarId = DialogUtils.getResourceId(this, "page_progress_bar", "id");
        toolbar = (Toolbar) findViewById(toolbarId);
        // The toolbar is hidden but still installed as the support action bar below.
        toolbar.setVisibility(View.GONE);
        setToolbarTitle();
        webView = (WebView) findViewById(webViewId);
        progressBar = (ProgressBar) findViewById(progressBarId);
        // JavaScript must be on for injectSamlScript and for the "Android" bridge, which the
        // injected script reaches as window.Android.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new SamlJsBridge(), "Android");
        webView.setWebViewClient(new SamlWebViewClient());

        try {
            // A null or malformed startUrl throws here, so the activity fails during creation
            // rather than reaching loadWebView.
            targetUrl = new URL(startUrl);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        loadWebView();
    }

    private void loadWebView() {
        if(startUrl != null) {
            webView.loadUrl(startUrl);
        }
    }

    private void loadWebViewError() {
        // Guards against setting a result and finishing twice when several main-frame errors
        // arrive while the activity is already closing.
        if (!isFinishing()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("saml_error", getResources().getString(DialogUtils.getResourceId(this, "SDE_DEVICE_EXPERIENCED_NETWORK", "string")));
            // Result 3 with a "saml_error" message tells the caller the page could not load.
            setResult(3, returnIntent);
            finish();
        }
    }

    private void setToolbarTitle() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Exposed to page JavaScript as "Android"; receiveSamlHiddenData is the only way a SAML
     * response leaves the WebView.
     */
    class SamlJsBridge {
        @JavascriptInterface
        public void receiveSamlHiddenData (String jsonResult) {
            try {
                JSONObject json = new JSONObject (jsonResult);
                Iterator<String> keys = json.keys();
                String hiddenSAMLData = null;
                while( keys.hasNext() ) {
                    String key = (String)keys.next();
                    String hiddenSAMLData1= json.getString(key);
                    if (key.equalsIgnoreCase("SAMLResponse")){
                        hiddenSAMLData = hiddenSAMLData1;
                    }
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("saml_response", hiddenSAMLData);
                setResult(-1, returnIntent);
                finish();
            } catch (JSONException exp){
                // On malformed JSON the result is set to 3 but the activity is not finished, so a
                // later valid call can still replace it with -1.
                setResult(3, null);
                AppLogger.logInfo(authType, logTag, "JavaScript executed but json exception " + exp.getMessage());
            }
        }
    }

    public class SamlWebViewClient extends WebViewClient {

        public SamlWebViewClient() {
            super();
        }

        private void logJsResult(String hiddenSAMLResult) {
            if (hiddenSAMLResult != null) {
                AppLogger.logInfo(authType, logTag, "XWA: JavaScript executed Result: " + hiddenSAMLResult);
            } else {
                AppLogger.logInfo(authType, logTag, "XWA: JavaScript executed but hiddenSaml result is null.");
            }
        }

        /**
         * The script does two things: it adds a submit listener that sends every field of a
         * submitted form, and it immediately sends all hidden inputs on the current page. Either
         * call can reach receiveSamlHiddenData first.
         */
        private void injectSamlScript(WebView view) {
            String jsCode =
                    "document.addEventListener('submit', function(event) {" +
                            "        var formData = new FormData(event.target);" +
                            "        var formDataObj = {};" +
                            "        formData.forEach((value, key) => {" +
                            "            formDataObj[key] = value;" +
                            "        });" +
                            "        var jsonData = JSON.stringify(formDataObj);" +
                            "        if (window.Android) {" +
                            "            window.Android.receiveSamlHiddenData(jsonData);" +
                            "        }" +
                            "});" +
                            "var hiddenData = {};" +
                            "Array.from(document.querySelectorAll('input[type=hidden]')).forEach(input => {" +
                            "    hiddenData[input.name] = input.value;" +
                            "});" +
                            "if (window.Android) {" +
                            "    window.Android.receiveSamlHiddenData(JSON.stringify(hiddenData));" +
                            "}";

            // The callback receives the completion value of the script, not the bridge data;
            // logJsResult only logs it.
            view.evaluateJavascript(jsCode, this::logJsResult);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(logTag, "XWA: onPageFinished");
            AppLogger.logError(authType, logTag, "XWA: onPageFinished");
            super.onPageFinished(view, url);
            // progressBar may be null if the layout lacks the page_progress_bar id.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(logTag, "XWA: onPageStarted");
            AppLogger.logError(authType, logTag, "XWA: onPageStarted");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // WebResourceError.getDescription exists only from API 23, so the description is
            // logged only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.i(logTag, "XWA: onReceivedError " + error.getDescription());
                AppLogger.logError(authType, logTag, "XWA: onReceivedError " + error.getDescription());
            }
            // Only a failed top-level page ends the activity; failures of images, scripts and
            // other subresources are ignored.
            if (request.isForMainFrame()) {
                loadWebViewError();
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                                               final HttpAuthHandler handler, final String host,
                                               final String realm) {
            Log.i(logTag, "XWA: Re-authenticating user with Authentication challenge");
            AppLogger.logError(authType, logTag, "XWA: Re-authenticating user with Authentication challenge");
            // Saved credentials are offered only when the challenge host equals the start URL host
            // ignoring case, so they are not sent to another host.
            boolean expectedHost = host != null && targetUrl != null && host.equalsIgnoreCase(targetUrl.getHost());
            // First challenge with usable saved credentials: answer silently with them. Any later
            // challenge, or none saved, falls to the dialog path.
            if (!ldapRetried && expectedHost && username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
                handler.proceed(username, password);
                Log.i(logTag, "XWA: Re-authenticating user with saved data of ldap flow");
                AppLogger.logError(3, logTag, "XWA: Re-authenticating user with saved data of ldap flow");
                ldapRetried = true;
                return;
            } else {
                // Clears the in-memory password so the silent branch cannot reuse it; a dialog
                // sign-in sets it again.
                password = "";
                authAttempts++;
                // With the counter at 1 the dialog is shown; at 2 the challenge is cancelled and
                // the activity returns 0.
                if (authAttempts < 2) {
                    showCredentialsDialog(handler);
                } else {
                    // Give up
                    handler.cancel();
                    setResult(0, null);
                    finish();
                }
            }

            Log.i(logTag, "httpAuthrequest");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.i(logTag, "XWA: onReceivedHttpError " + errorResponse.toString());
            AppLogger.logError(authType, logTag, "XWA: onReceivedHttpError " + errorResponse.toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.i(logTag, "XWA: shouldInterceptRequest");
            AppLogger.logError(authType, logTag, "XWA: shouldInterceptRequest");
            // This callback runs off the main thread, so the script injection is posted to the
            // WebView's thread; only a POST whose URL equals spacsEndPoint ignoring case triggers
            // it.
            if (request.getUrl().toString().equalsIgnoreCase(spacsEndPoint) && request.getMethod().equals("POST")){
                view.post(() -> injectSamlScript(view));
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i(logTag, "XWA: shouldOverrideUrlLoading");
            AppLogger.logError(authType, logTag, "XWA: shouldOverrideUrlLoading");
            // Returning true keeps the WebView from navigating to the endpoint; any other URL
            // loads normally.
            if (request.getUrl().toString().equalsIgnoreCase(spacsEndPoint)) {
                return true;
            }
            return false;
        }
        /**
         * Older string-URL overload, kept with the same endpoint check so both callback forms
         * behave alike.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(logTag, "XWA: shouldOverrideUrlLoading");
            AppLogger.logError(authType, logTag, "XWA: shouldOverrideUrlLoading");
            // If spacsEndPoint is null, equalsIgnoreCase returns false and every URL loads
            // normally.
            if (url.toString().equalsIgnoreCase(spacsEndPoint)){
                return true;
            }
            return false;
        }
    }

    /**
     * Builds a non-cancellable dialog so the handler always ends with either proceed or cancel
     * through its buttons. The sign-in button starts disabled and is enabled only while both
     * fields are non-empty.
     */
    private void showCredentialsDialog (final HttpAuthHandler handler){
        Log.i(logTag, "XWA: Alert called to enter credentials.");
        AppLogger.logError(authType, logTag, "XWA: Alert called to enter credentials.");
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        View promptView = (View)layoutInflater.inflate(DialogUtils.getResourceId(this, "ldap_login_layout", "layout"), null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        TextInputEditText email = (TextInputEditText) promptView.findViewById(DialogUtils.getResourceId(this, "editTextEmail", "id"));
        TextInputEditText password = (TextInputEditText) promptView.findViewById(DialogUtils.getResourceId(this, "editTextPassword", "id"));
        TextInputLayout textInputLayoutPassword = (TextInputLayout) promptView.findViewById(DialogUtils.getResourceId(this, "parentTextInputLayoutPassword", "id"));
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        textInputLayoutPassword.setPasswordVisibilityToggleEnabled(true);
        // setText runs before the text watchers are attached, so this.email is set directly;
        // otherwise the prefilled email would not count toward enabling sign-in.
        if (username != null && !username.isEmpty()) {
            email.setText(username);
            this.email = username;
        }
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false);
        // The SDE_SIGN_IN_TO string is used as a format pattern with the start URL host as its
        // argument.
        String loginDialogTitle = String.format(getResources().getString(DialogUtils.getResourceId(this, "SDE_SIGN_IN_TO", "string")), targetUrl.getHost().toString());
        alertDialogBuilder.setTitle(loginDialogTitle);
        alertDialogBuilder.setPositiveButton(getResources().getString(DialogUtils.getResourceId(this, "SDE_SIGN_IN", "string")),
                (dialog, id) -> onSignInClicked(email, password, handler, dialog, id));
        alertDialogBuilder.setNegativeButton(getResources().getString(DialogUtils.getResourceId(this, "SDE_CANCEL", "string")),
                (dialog, id) -> onCancelClicked(handler, dialog, id));
        alertDialogBuilder.setCancelable(false);
        // Showing a dialog on a finishing activity would fail, so the dialog is created only while
        // the activity is live.
        if (!isFinishing()) {
            dialog = alertDialogBuilder.create();
            dialog.show();
            int mColor = getResources().getColor(DialogUtils.getResourceId(this, "xrx_blue_300","color"));
            // Buttons exist only after show(), so they are disabled and recoloured afterwards.
            dialog.getButton(dialog.BUTTON_POSITIVE).setEnabled(false);
            dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ResourceIds3.common_google_signin_btn_text_light_disabled));
            dialog.getButton(dialog.BUTTON_NEGATIVE).setTextColor(mColor);
            password.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Each watcher stores its own field and checks the other field's stored value,
                    // so the button tracks both fields, e.g. email "a@b" and password "" keeps it
                    // disabled.
                    typedPassword = editable.toString();
                    if (!(TextUtils.isEmpty(editable) || TextUtils.isEmpty(LoginWebViewActivity.this.email))) {
                        dialog.getButton(dialog.BUTTON_POSITIVE).setEnabled(true);
                        dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(mColor);
                    } else {
                        dialog.getButton(dialog.BUTTON_POSITIVE).setEnabled(false);
                        dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ResourceIds3.common_google_signin_btn_text_light_disabled));
                    }
                }
            });
            email.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    LoginWebViewActivity.this.email = editable.toString();
                    if (!(TextUtils.isEmpty(editable) || TextUtils.isEmpty(LoginWebViewActivity.this.typedPassword))) {
                        dialog.getButton(dialog.BUTTON_POSITIVE).setEnabled(true);
                        dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(mColor);
                    } else {
                        dialog.getButton(dialog.BUTTON_POSITIVE).setEnabled(false);
                        dialog.getButton(dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ResourceIds3.common_google_signin_btn_text_light_disabled));
                    }
                }
            });
        }
    }

    private void onSignInClicked(TextInputEditText email, TextInputEditText password, HttpAuthHandler handler, DialogInterface dialog, int id) {
        // Clears the watcher state so a redisplayed dialog starts with sign-in disabled.
        typedPassword ="";
        this.email = "";
        // Resetting the counter lets the next challenge, for example after wrong credentials, show
        // the dialog again instead of giving up.
        authAttempts = 0;
        username = email.getText().toString();
        this.password = password.getText().toString();
        if (username == null || username.isEmpty() || this.password == null || this.password.isEmpty()) {
            // Empty input reopens the dialog with the same handler instead of answering the
            // challenge.
            showCredentialsDialog(handler);
        } else {
            String credentials = username + "," + this.password;
            // Saved in the same comma-joined form that onMAMCreate parses, then encrypted before
            // storage.
            session.setLdapFlowRequest(EncryptionHelper.encryptString(this, credentials));
            handler.proceed(username, this.password);
        }
    }

    private void onCancelClicked(HttpAuthHandler handler, DialogInterface dialog, int id) {
        Log.i(logTag, "XWA: Cancel Login");
        AppLogger.logError(authType, logTag, "XWA: Cancel Login");
        // Cancelling the handler before finishing ends the pending challenge; the caller receives
        // result 0 with no data.
        handler.cancel();
        setResult(0, null);
        finish();
    }
}
