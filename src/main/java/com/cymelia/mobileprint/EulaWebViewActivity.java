/*
 * Shows one legal page in a WebView. The URL and page type come from intent extras, and the page
 * type picks the toolbar title. The page loads only if the URL starts with an accepted prefix. The
 * WebViewClient hides the progress bar when loading finishes and, on a load error, shows a dialog
 * that closes the activity. Any link not containing privacy-policy goes to an external browser.
 */
package com.cymelia.mobileprint;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

public class EulaWebViewActivity extends BaseActivity {
    private static final String TAG = "EulaWebViewActivity";
    public static final String WEB_VIEW_INTENT_ARG_URL = "web_view_intent_arg_url";
    public static final String WEB_VIEW_INTENT_ARG_PAGE_TYPE = "web_view_intent_arg_page_type";
    public static final String WEB_VIEW_INTENT_VALUE_PRIVACY = "web_view_intent_value_privacy";
    public static final String WEB_VIEW_INTENT_VALUE_LICENCE = "web_view_intent_value_licence_agr";

    // arguments passed to intent
    private String url = null;
    /**
     * Defaults to empty so setToolbarTitle can compare it when the extra is absent. An empty value
     * matches neither page type and leaves the title unchanged.
     */
    private String pageType = "";

    // UI related members
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected int getChildLayout() {
        return R.layout.activity_eula_web_view;
    }

    @Override
    public void onMAMCreate(final Bundle savedInstanceState) {
        // Requested before super.onMAMCreate because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onMAMCreate(savedInstanceState);

        // Intent arguments parsing
        if (getIntent().hasExtra(WEB_VIEW_INTENT_ARG_URL)) {
            url = getIntent().getStringExtra(WEB_VIEW_INTENT_ARG_URL);
        }
        if (getIntent().hasExtra(WEB_VIEW_INTENT_ARG_PAGE_TYPE)) {
            pageType = getIntent().getStringExtra(WEB_VIEW_INTENT_ARG_PAGE_TYPE);
        }

        // UI setup
        setToolbarTitle();
        initView();
    }

    private void initView() {
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.page_progress_bar);
        // The client must be set before loadWebView so that link handling and the progress and
        // error callbacks apply to the very first load.
        initWebViewClient();
        loadWebView();
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Any reported error, whatever its code, ends in the network error dialog.
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadWebViewError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links other than the privacy policy open in the system browser
                if (!request.getUrl().toString().contains("privacy-policy")) {
                    // Returning true stops the WebView from loading the link itself. For example,
                    // a link to a terms page goes to the browser, while one containing
                    // privacy-policy returns false and loads here.
                    openUrlInWebBrowser(view, request.getUrl().toString());
                    return true;
                }
                return false;
            }

            // Older String-based callback with the same rule, for platform versions that do not
            // call the WebResourceRequest overload.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links other than the privacy policy open in the system browser
                if (!url.contains("privacy-policy")) {
                    openUrlInWebBrowser(view, url);
                    return true;
                }
                return false;
            }
        });
    }

    private void loadWebView() {
        // A null URL, or one that starts with neither the web host prefix nor the bundled
        // android_asset path, loads nothing.
        if (url != null) {
            if (url.startsWith("https://www.vendor.example") || url.startsWith("file:/android_asset")) {
                webView.loadUrl(url);
            }
        }
    }

    private void setToolbarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Compared case-insensitively. Any other value keeps the default title.
            if (pageType.equalsIgnoreCase(WEB_VIEW_INTENT_VALUE_PRIVACY)) {
                actionBar.setTitle(R.string.SDE_PRIVACY_STATEMENT);
            } else if (pageType.equalsIgnoreCase(WEB_VIEW_INTENT_VALUE_LICENCE)) {
                actionBar.setTitle(R.string.SDE_END_USER_LICENSE1);
            }
        }
    }

    /**
     * Notify user of network error.
     */
    private void loadWebViewError() {
        // Skipped while the activity is finishing, since a dialog cannot be shown on a closing
        // window. OK both dismisses the dialog and finishes the activity.
        if (!isFinishing()) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this, R.style.AppTheme_Alert);
            AlertDialog alertDialog;
            ad.setMessage(getString(R.string.SDE_DEVICE_EXPERIENCED_NETWORK)).setPositiveButton(
                    R.string.SDE_OK, (dialog, arg1) -> {
                        dialog.dismiss();
                        finish();
                    });
            alertDialog = ad.create();
            alertDialog.show();
        }
    }

    private void openUrlInWebBrowser(WebView view, String url) {
        try {
            // ACTION_VIEW lets the system pick a handler for the URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fall back to the web view when no browser is available.
            view.loadUrl(url);
        }
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String upn) {
        CompanyPortalHelper.requireCompanyPortal(this, upn);
    }

    @Override
    public void onMAMCompanyPortalRequired(String upn, String resourceId) {
        CompanyPortalHelper.requireCompanyPortal(this, upn, resourceId);
    }
}
