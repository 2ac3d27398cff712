/*
 * Shows a support screen whose rows (hours, contact, FAQ, support and feedback email, phone, help,
 * forum, sustainability and account deletion links) are filled from an XSSupportInfo. A logged-in
 * caller passes that info as an intent extra; otherwise a SupportInfoTask fetches it, and its
 * callbacks toggle the progress bar and apply the result. applySupportInfo records the layout id
 * of each row it sets up in a field, and onClick compares the tapped view's id against those
 * fields to open a browser, an email chooser or the dialer. Email rows are disabled on tap and
 * re-enabled in onMAMResume, and all views and strings are looked up by name through
 * DialogUtils.getResourceId.
 */
package com.cymelia.XrxSecurity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.cymelia.XrxSecurity.models.XSSupportInfo;
import com.cymelia.mobileprint.ConnectionSettings;
import com.cymelia.mobileprint.AppConfigActivity;
import com.cymelia.mobileprint.Analytics;
import com.cymelia.mobileprint.DeviceInfo;
import com.cymelia.mobileprint.DialogUtils;
import com.cymelia.mobileprint.PackageManagerCompat;
import com.cymelia.mobileprint.PermissionRationale;
import com.cymelia.mobileprint.RemoteConfigManager;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.SupportInfoTask;
import com.cymelia.mobileprint.TaskCallbacks;
import com.cymelia.mobileprint.TaskError;
import com.cymelia.mobileprint.TaskType;
import com.cymelia.mobileprint.HttpClient;

import java.net.URL;

/**
 * Acts as the TaskCallbacks target of its own SupportInfoTask and as the single click listener for
 * every row that setUnderlinedLink makes visible.
 */
public class XsSupportActivity extends AppConfigActivity implements TaskCallbacks, View.OnClickListener {
    /**
     * Address used by the support email row, taken from the product or tenant id chosen in
     * applySupportInfo; it stays null until that value is non-empty.
     */
    private String                  supportEmail = null;
    /**
     * These URL fields are static, so a value assigned in applySupportInfo stays in place for
     * later instances of this activity in the same process.
     */
    private static String supportUrl = "https://help-desk.example/Support";
    private static String forumUrl = "https://community.example/app-forum";
    private static String sustainabilityUrl = "https://company.example/environment";
    private static String accountDeletionUrl =  "";

    private Toolbar                 toolbar;
    private ProgressBar             progressBar;
    private AuthSettings securityHelper;

    /**
     * Set either from the intent extra or from the task result; onClick reads it again, so the
     * rows and the click targets come from the same object.
     */
    private XSSupportInfo           supportInfo;
    /**
     * The layout id fields stay 0 until applySupportInfo resolves the matching row, and onClick
     * compares each tapped view's id against them.
     */
    private int supportLayoutId;
    private int feedbackLayoutId;
    private int phoneSupportLayoutId;
    private int faqLayoutId;
    private int contactUsLayoutId;
    private int helpLayoutId;
    private int forumLayoutId;
    private int sustainabilityLayoutId;
    private int accountDeletionLayoutId;

    // check if a view is enabled or not
    private boolean isViewDisabled(int viewId) {
        View view = findViewById(viewId);
        return view != null && !view.isEnabled();   // default to enabled
    }

    private void launchBrowser(String url) {
        // When no browser can take the URL, a snackbar is shown on the root layout and no intent
        // is started.
        if (!AuthSettings.isBrowserAvailable(this)) {
            int titleId = DialogUtils.getResourceId(this, "SDE_UNABLE_FIND_INTERNET1", "string");
            int rootViewId = DialogUtils.getResourceId(this, "root_layout", "id");
            DialogUtils.showSnackbar(this, getString(titleId), rootViewId);
            return;
        }

        try {
            if (url != null)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Browser.EXTRA_HEADERS asks the browser to send the app's Accept-Language value
                // with the request, so the page can open in the app's language.
                Bundle headers = new Bundle();
                headers.putString("Accept-Language", HttpClient.getAcceptLanguage());
                intent.putExtra(Browser.EXTRA_HEADERS, headers);
                startActivity(intent);
            }
        }
        catch (Exception e) {
            // Failures such as a missing handling activity are logged and swallowed, so a tap
            // never crashes the screen.
            Log.e("LOGIN_HELPER", "launchBrowser: ", e);
        }
    }


    private void sendSupportEmail(int layoutId, String email, int subjectKey) {
        setViewEnabled(layoutId, false);    // stop a quickly click of the support link

        // For a null or empty address the row stays disabled until onMAMResume re-enables it.
        if (email != null && email.length() > 0) {
            int versionId   = DialogUtils.getResourceId(this, "SDE_VERSION1", "string");
            int sendTitleId = DialogUtils.getResourceId(this, "SDE_SEND_EMAIL1", "string");

            // The body is the version label, a space, then versionName; if getAppVersion returned
            // null, String.format writes the text "null" in its place.
            String versionInfo = String.format("%s %s", getString(versionId), getAppVersion(this));
            // The subject string resource is used as a format pattern, with the app name filling
            // its placeholder.
            String subject = String.format(getString(subjectKey), getString(DialogUtils.getResourceId(this, "app_name", "string")));
            String[] email_addresses = {email, ""};

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, email_addresses);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, versionInfo);

            // A chooser, titled with the send-email string, lets the user pick which mail app
            // handles the message.
            startActivity(Intent.createChooser(emailIntent, getString(sendTitleId)));
        }
    }

    private void setUnderlinedLink(int layoutId, int textViewId, String text)
    {
        // A zero id means the name was not resolved, so nothing is shown. This is the only place
        // where a row gets this activity as its click listener, which makes it tappable.
        if (layoutId != 0 && textViewId != 0) {
            TextView textView = findViewById(textViewId);
            if (textView != null && text != null && text.length() > 0) {
                SpannableString str = new SpannableString(text);
                // The underline covers the whole text, from index 0 to its length, so the row
                // reads as a link.
                str.setSpan(new UnderlineSpan(), 0, text.length(), 0);
                textView.setText(str);
                findViewById(layoutId).setVisibility(View.VISIBLE);
                findViewById(layoutId).setOnClickListener(this);
            }
        }
    }

    private void setLinkText(int layoutId, int textViewId, String text)
    {
        // Unlike setUnderlinedLink, this shows the row without a click listener, so the text is
        // display-only.
        TextView textView = findViewById(textViewId);
        if (textView != null && text != null && text.length() > 0) {
            textView.setText(text);
            findViewById(layoutId).setVisibility(View.VISIBLE);
        }
    }

    private void setVersionText(String text) {
        int versionId = DialogUtils.getResourceId(this, "version", "id");
        TextView textView = findViewById(versionId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    protected boolean isLoggedIn()
    {
        // The caller must set this extra for the screen to treat the user as logged in; without it
        // the value is false.
        return getIntent().getBooleanExtra("is_logged_in", false);
    }

    private void dialPhone(String phone)
    {
        // The number is trimmed before the scheme is added, e.g. "  12345 " becomes "tel:12345".
        String uriString = "tel:" + phone.trim();
        // ACTION_DIAL starts only while CALL_PHONE is granted; otherwise the method does nothing.
        if (ResourceHelper.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(uriString));
            startActivity(dialIntent);
        }
    }

    private void setViewEnabled(int viewId, boolean enabled) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setEnabled(enabled);
            // Both flags are changed so a disabled row neither looks active nor receives clicks.
            view.setClickable(enabled);
        }
    }

    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks for basic package info, which is enough to read versionName.
            PackageInfo pinfo = PackageManagerCompat.getPackageInfo2(context.getPackageManager(), context.getPackageName(), 0);
            return pinfo.versionName;
        } catch (Exception e) {
            Log.e("LOGIN_HELPER", "getAppVersion: ", e);
            return null;
        }
    }

    private void showDefaultContactUs()
    {
        contactUsLayoutId = DialogUtils.getResourceId(this, "contact_us_layout", "id");
        int contactUsId = DialogUtils.getResourceId(this, "contact_us", "id");

        String url = getString(DialogUtils.getResourceId(this, "contact_url_default", "string"));

        setUnderlinedLink(contactUsLayoutId, contactUsId, url);
    }

    private void readSupportInfoFromIntent()
    {
        // When the extra is missing, supportInfo keeps its earlier value, and applySupportInfo
        // does nothing if that value is null.
        if (getIntent().hasExtra("support_info")) {
            supportInfo = getIntent().getParcelableExtra("support_info");
        }
        applySupportInfo();
    }

    private void applySupportInfo()
    {
        // Each block below treats null, empty and the text "null" (any case, surrounding spaces
        // ignored) as absent. showDefault starts false, the hours block can set it true, and later
        // blocks set it back to false, so the default contact link is added only when no later
        // block cleared it.
        if(supportInfo != null) {
            RemoteConfigManager xeroxSDK = RemoteConfigManager.getInstance();
            boolean showDefault = false;
            String hours = supportInfo.getHours();
            if (!TextUtils.isEmpty(hours) && !hours.trim().equalsIgnoreCase("null")) {
                int companyNameLayoutId = DialogUtils.getResourceId(this, "company_name_layout", "id");
                int companyNameTextViewId = DialogUtils.getResourceId(this, "company_name", "id");
                if (companyNameLayoutId != 0 && companyNameTextViewId != 0) {
                    // Despite the view's name, this row shows the hours string, as plain text with
                    // no click handling.
                    setLinkText(companyNameLayoutId, companyNameTextViewId, hours);
                }
            } else {
                showDefault = true;
            }

            String primaryUrl = supportInfo.getPrimaryUrl();
            if (isLoggedIn()) {
                if (!TextUtils.isEmpty(primaryUrl) && !primaryUrl.trim().equalsIgnoreCase("null")) {
                    contactUsLayoutId = DialogUtils.getResourceId(this, "contact_us_layout", "id");
                    // The contact layout id is stored even when the row is hidden; a tap on it
                    // then goes through the fallback in onClick.
                    if (!isValidUrl(primaryUrl)) {
                        findViewById(contactUsLayoutId).setVisibility(View.GONE);
                    } else {
                        int contactUsId = DialogUtils.getResourceId(this, "contact_us", "id");
                        if (contactUsLayoutId != 0 && contactUsId != 0) {
                            setUnderlinedLink(contactUsLayoutId, contactUsId, primaryUrl);
                        }
                        showDefault = false;
                    }
                }
            } else {
                // Without a login, the default contact URL from resources is always shown,
                // whatever primaryUrl holds.
                contactUsLayoutId = DialogUtils.getResourceId(this, "contact_us_layout", "id");
                int contactUsId = DialogUtils.getResourceId(this, "contact_us", "id");
                String url = getString(DialogUtils.getResourceId(this, "contact_url_default", "string"));
                setUnderlinedLink(contactUsLayoutId, contactUsId, url);
                showDefault = false;
            }

            String secondaryUrl = supportInfo.getSecondaryUrl();
            if (!TextUtils.isEmpty(secondaryUrl) && !secondaryUrl.trim().equalsIgnoreCase("null")) {
                faqLayoutId = DialogUtils.getResourceId(this, "faq_layout", "id");
                // isValidUrl only checks that java.net.URL can parse the value: a bare word such
                // as "support" has no protocol, fails, and the FAQ row is hidden.
                if (isValidUrl(supportInfo.getSecondaryUrl())) {
                    int faqId = DialogUtils.getResourceId(this, "faq", "id");
                    setUnderlinedLink(faqLayoutId, faqId, secondaryUrl);
                    showDefault = false;
                } else {
                    findViewById(faqLayoutId).setVisibility(View.GONE);
                }
            }

            // Logged in with a non-empty tenant id, the tenant id wins; otherwise the product id
            // is used. The chosen value is shown and becomes the support email address.
            String product = (isLoggedIn() && xeroxSDK.getTenantId() != null && !xeroxSDK.getTenantId().isEmpty()) ?
                    xeroxSDK.getTenantId() : supportInfo.getProductId();
            if (!TextUtils.isEmpty(product) && !product.trim().equalsIgnoreCase("null")) {
                supportEmail = product;
                supportLayoutId = DialogUtils.getResourceId(this, "support_layout", "id");
                int supportEmailId = DialogUtils.getResourceId(this, "support_email", "id");
                setUnderlinedLink(supportLayoutId, supportEmailId, product);
                showDefault = false;
            }

            String title = supportInfo.getTitle();
            // The title value is shown on the feedback row, and onClick uses it as that email's
            // recipient.
            if (!TextUtils.isEmpty(title) && !title.trim().equalsIgnoreCase("null")) {
                feedbackLayoutId = DialogUtils.getResourceId(this, "feedback_layout", "id");
                int feedbackId = DialogUtils.getResourceId(this, "feedback_email", "id");
                setUnderlinedLink(feedbackLayoutId, feedbackId, title);
                showDefault = false;
            }

            String phoneNum = supportInfo.getPhone();
            if (!TextUtils.isEmpty(phoneNum) && !phoneNum.trim().equalsIgnoreCase("null")) {
                phoneSupportLayoutId = DialogUtils.getResourceId(this, "phone_support_layout", "id");
                int phoneId = DialogUtils.getResourceId(this, "phone_support", "id");
                setUnderlinedLink(phoneSupportLayoutId, phoneId, phoneNum);
                showDefault = false;
            }

            // The help URL comes from getEmail() when it is non-null, else from the resolved
            // account name; if both are null, the static value already held is kept.
            if (supportInfo.getEmail() != null) {
                supportUrl = supportInfo.getEmail();
            } else {
                if (xeroxSDK.getAccountName() != null) {
                    supportUrl = DeviceInfo.resolveUrl(xeroxSDK.getAccountName(), this);
                }
            }
            if (!TextUtils.isEmpty(supportUrl) && !supportUrl.trim().equalsIgnoreCase("null")) {
                helpLayoutId = DialogUtils.getResourceId(this, "help_layout", "id");
                if (isValidUrl(supportUrl)) {
                    int helpUrlId = DialogUtils.getResourceId(this, "help_url", "id");
                    setUnderlinedLink(helpLayoutId, helpUrlId, supportUrl);
                } else {
                    findViewById(helpLayoutId).setVisibility(View.GONE);
                }
                // showDefault is cleared here even when the URL is invalid and the row hidden.
                showDefault = false;
            }

            // The forum URL follows the same order, taking notes first, then the resolved auth
            // URL, then the value already held.
            if (supportInfo.getNotes() != null) {
                forumUrl = supportInfo.getNotes();
            } else {
                if (xeroxSDK.getAuthUrl()!= null) {
                    forumUrl = DeviceInfo.resolveUrl(xeroxSDK.getAuthUrl(), this);
                }
            }
            if (!TextUtils.isEmpty(forumUrl) && !forumUrl.trim().equalsIgnoreCase("null")) {
                forumLayoutId = DialogUtils.getResourceId(this, "forum_layout", "id");
                if (isValidUrl(forumUrl)) {
                    int forumUrlId = DialogUtils.getResourceId(this, "forum_url", "id");
                    setUnderlinedLink(forumLayoutId, forumUrlId, forumUrl);
                } else {
                    findViewById(forumLayoutId).setVisibility(View.GONE);
                }
                showDefault = false;
            }

            // The sustainability URL is only overwritten when a client key exists, so otherwise
            // the static value already held is used.
            if (xeroxSDK.getClientKey() != null) {
                sustainabilityUrl = DeviceInfo.resolveUrl(xeroxSDK.getClientKey(), this);
            }
            if (!TextUtils.isEmpty(sustainabilityUrl) && !sustainabilityUrl.trim().equalsIgnoreCase("null")) {
                sustainabilityLayoutId = DialogUtils.getResourceId(this, "sustainability_layout", "id");
                if (isValidUrl(sustainabilityUrl)) {
                    int sustainabilityUrlId = DialogUtils.getResourceId(this, "sustainability_url", "id");
                    setUnderlinedLink(sustainabilityLayoutId, sustainabilityUrlId, sustainabilityUrl);
                } else {
                    findViewById(sustainabilityLayoutId).setVisibility(View.GONE);
                }
                showDefault = false;
            }

            // An account deletion link is only built in the legacy flow with a redirect URL; in
            // every other case the field is cleared, and the block below leaves that row
            // untouched.
            if (xeroxSDK.isLegacyFlow() && xeroxSDK.getSamlRedirectUrl() != null) {
                accountDeletionUrl = DeviceInfo.resolveUrl(xeroxSDK.getSamlRedirectUrl(), this);
            } else {
                accountDeletionUrl = "";
            }
            if (!TextUtils.isEmpty(accountDeletionUrl) && !accountDeletionUrl.trim().equalsIgnoreCase("null")) {
                accountDeletionLayoutId = DialogUtils.getResourceId(this, "account_deletion_layout", "id");
                if (isValidUrl(accountDeletionUrl)) {
                    int accountDeletionId = DialogUtils.getResourceId(this, "account_deletion_url", "id");
                    setUnderlinedLink(accountDeletionLayoutId, accountDeletionId, accountDeletionUrl);
                } else {
                    findViewById(accountDeletionLayoutId).setVisibility(View.GONE);
                }
                showDefault = false;
            }

            // Adds the default contact link only when every block above left showDefault true.
            if (showDefault) {
                showDefaultContactUs();
            }
        }
    }

    private void setupActionBar()
    {
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            int titleId = DialogUtils.getResourceId(this, "SDE_SUPPORT", "string");
            // Back navigation through the up arrow is handled in onOptionsItemSelected.
            actionBar.setTitle(titleId);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private boolean isValidUrl(String urlString) {
        try {
            // A parse is enough; the URL object is not used after construction succeeds.
            URL url = new URL( urlString );
            return true;
        }
        catch ( Exception e ) {
            return false;
        }
    }

    /**
     * Runs the task with this activity as its callbacks target; onMAMCreate passes a null secret.
     */
    public final void fetchSupportInfo(String secret)
    {
        (new SupportInfoTask(securityHelper.getServiceConfig(), secret, this)).executeTask();
    }

    @Override
    public final void onServerInfoRetrieved(ConnectionSettings connection)
    {
        // no-op
    }

    @Override
    public final void onTaskStart(TaskType taskType)
    {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onTaskFailed(TaskType taskType, TaskError errorMessage)
    {
        // On failure the progress bar is hidden, a no-network snackbar appears, and the default
        // contact link is shown so the screen still offers one way to reach support.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        int no_network_title = DialogUtils.getResourceId(this, "SDE_COULD_NOT_COMMUNICATE7", "string");
        int root_layout_id = DialogUtils.getResourceId(this, "root_layout", "id");
        DialogUtils.showSnackbar(this, getString(no_network_title), root_layout_id);
        showDefaultContactUs();
    }

    @Override
    public final void onSupportInfoRetrieved(XSSupportInfo support)
    {
        // Stored before applying, so later taps in onClick read the same info the rows were built
        // from.
        supportInfo = support;

        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        applySupportInfo();
    }

    @Override
    public final void onClick(View v)
    {
        // The checks run in this order, and the first layout id equal to the tapped view's id
        // decides the action.
        if (v.getId() == supportLayoutId) {
            sendSupportEmail(supportLayoutId, supportEmail, DialogUtils.getResourceId(this, "SDE_ANDROID_PCTSUPPORT", "string"));
        } else if (v.getId() == feedbackLayoutId) {
            sendSupportEmail(feedbackLayoutId, supportInfo.getTitle(), DialogUtils.getResourceId(this, "SDE_ANDROID_PCTFEEDBACK", "string"));
        } else if(v.getId() == phoneSupportLayoutId) {
            // Without CALL_PHONE, this tap only requests the permission with request code 1, so
            // the user has to tap again once it is granted before the dialer opens.
            if(ResourceHelper.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                PermissionRationale.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                if (supportInfo.getPhone() != null) {
                    dialPhone(supportInfo.getPhone());
                }
            }
        } else if(v.getId() == faqLayoutId) {
            if(supportInfo.getSecondaryUrl() != null) {
                launchBrowser(supportInfo.getSecondaryUrl());
            }
        } else if(v.getId() == contactUsLayoutId) {
            // Falls back to the default contact URL when no info was loaded, the user is not
            // logged in, or the primary URL does not parse; this matches what applySupportInfo put
            // on the row in those cases.
            if (supportInfo == null || !isLoggedIn() || !isValidUrl(supportInfo.getPrimaryUrl())) {
                // only the default contact link is shown when no usable primary URL was loaded
                launchBrowser(getString(DialogUtils.getResourceId(this, "contact_url_default", "string")));
            } else if(supportInfo.getPrimaryUrl() != null) {
                launchBrowser(supportInfo.getPrimaryUrl());
            }
        } else if(v.getId() == helpLayoutId) {
            launchBrowser(supportUrl);
        } else if(v.getId() == forumLayoutId) {
            launchBrowser(forumUrl);
        } else if(v.getId() == sustainabilityLayoutId) {
            launchBrowser(sustainabilityUrl);
        } else if(v.getId() == accountDeletionLayoutId) {
            launchBrowser(accountDeletionUrl);
        }
    }

    @Override
    public final void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, since toolbar, progress bar
        // and rows all come from it.
        int layoutId = DialogUtils.getResourceId(this, "xs_support", "layout");
        setContentView(layoutId);

        int toolbarId = DialogUtils.getResourceId(this, "toolbar", "id");
        toolbar = findViewById(toolbarId);
        setupActionBar();

        {
            int progressbarId = DialogUtils.getResourceId(this, "app_progress_bar", "id");
            progressBar = findViewById(progressbarId);
        }

        TextView textView = findViewById(DialogUtils.getResourceId(this, "copyright", "id"));
        textView.setText(DialogUtils.getCopyrightText(this));

        // Must exist before fetchSupportInfo, which reads its service config.
        securityHelper = new AuthSettings(this);

        {
            int versionId = DialogUtils.getResourceId(this, "SDE_VERSION", "string");
            // If the version string is not found (id 0), null is set on the version view.
            String versionText = versionId != 0 ? String.format("%s %s", getString(versionId), getAppVersion(this)) : null;
            setVersionText(versionText);
        }

        // Logged-in users get the info already passed in the intent; everyone else triggers a
        // network fetch.
        if(isLoggedIn()) {
            readSupportInfoFromIntent();
        }
        else {
            fetchSupportInfo(null);
        }
        Analytics analytics = Analytics.getInstance(this);
        // The screen view is logged only when XSLoginActivity.sAnalyticsEnabled is set.
        analytics.logScreenViewIf(XSLoginActivity.sAnalyticsEnabled, "screen_login_support_page", XsSupportActivity.class.getSimpleName());
    }

    @Override
    public void onMAMResume()
    {
        super.onMAMResume();

        // Re-enables email rows that sendSupportEmail disabled, once the user returns from the
        // mail chooser.
        if (isViewDisabled(supportLayoutId)) {
            setViewEnabled(supportLayoutId, true);
        }
        if (isViewDisabled(feedbackLayoutId)) {
            setViewEnabled(feedbackLayoutId, true);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen; the item is still passed to the superclass.
        if(id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
