/*
 * Shows and saves login options: an optional server URL, a SAML switch with its domain, a
 * company-code prompt switch and a push-notifications switch, all read from and written to an
 * AuthSettings instance. On create the views are bound first, then switch states, the saved URL
 * and the domain are loaded into them. Save validates the URL and domain, writes the settings
 * back, and then either finishes at once (empty URL) or runs a SupportInfoTask whose TaskCallbacks
 * methods store the returned server URLs, dismiss the progress dialog and close the screen. The
 * push switch also checks system notification permission and channel importance, offering to open
 * the system notification settings and re-checking on resume and on the matching activity result.
 */
package com.cymelia.XrxSecurity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.XrxSecurity.models.XSSupportInfo;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.mobileprint.AppConfigActivity;
import com.cymelia.mobileprint.Analytics;
import com.cymelia.mobileprint.ConnectionSettings;
import com.cymelia.mobileprint.DialogUtils;
import androidx.core.app.NotificationManagerCompat;
import com.cymelia.mobileprint.RemoteConfigManager;
import com.cymelia.mobileprint.ResourceHelper;
import com.cymelia.mobileprint.SupportInfoTask;
import com.cymelia.mobileprint.TaskCallbacks;
import com.cymelia.mobileprint.TaskError;
import com.cymelia.mobileprint.TaskType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This screen allows the user to configure their login options.
 */
public class XSLoginSettingsActivity extends AppConfigActivity implements View.OnClickListener, TaskCallbacks, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = XSLoginSettingsActivity.class.getSimpleName();
    /**
     * Notification channel id that both updateErrorMessageVisibility and
     * updatePushNotificationState look up, and that is passed as EXTRA_CHANNEL_ID when opening
     * channel settings.
     */
    public static String channelId = "1000";
    private Toolbar toolbar;
    private TextInputEditText serverUrlEditText;
    private TextInputLayout serverUrlLayout;
    private TextInputEditText domainEditText;
    private TextInputLayout domainLayout;
    private Switch promptCompanyCodeSwitch;
    private Switch pushNotificationsSwitch;
    private Button cancelButton;
    private Button saveButton;
    private ProgressDialog progressDialog;
    private TextView notificationErrorMessage;
    private Switch samlLoginSwitch;
    private View domainDivider;
    /**
     * Created in onMAMCreate before anything else runs; every read and write of stored login
     * options goes through it, so no other method may run before onMAMCreate.
     */
    private AuthSettings loginSettings;
    /**
     * Request code for the system notification settings screen; onMAMActivityResult compares
     * against it to decide whether to refresh the error message.
     */
    private static int requestCode = 10201;

    @Override
    public final void onMAMCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate=" + getIntent());
        // AuthSettings is built before super.onMAMCreate so the orientation can be forced before
        // the window is set up.
        loginSettings = new AuthSettings(this);
        loginSettings.checkForcePortrait(this, "force_port");

        // requestWindowFeature must be called before content is added, so it stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);

        super.onMAMCreate(savedInstanceState);

        setContentView(DialogUtils.getResourceId(this, "xs_login_settings_layout", "layout"));
        // initView must run before the load methods below, since they dereference the view fields
        // it assigns.
        initView();
        // initView has already registered the switch listeners, so if a stored value differs from
        // a switch's layout state, setChecked fires onCheckedChanged; loading an enabled push
        // setting can therefore show the notification dialog on its own.
        loadSwitchStates();
        loadServerUrl();
        updateDomainFields();
        Analytics.getInstance(this).logScreenViewIf(XSLoginActivity.sAnalyticsEnabled, "screen_login_settings_page", XSLoginSettingsActivity.class.getSimpleName());
    }

    @Override
    public void onMAMResume() {
        // Runs on every resume, so returning from the system notification settings by any route
        // refreshes the warning.
        updateErrorMessageVisibility();
        super.onMAMResume();
    }

    private void setPromptCompanyCode(boolean promptCompanyCode) {
        loginSettings.setPromptCompanyCode(promptCompanyCode);
    }

    private void setSamlLogin(boolean samlLogin) {
        // Stores the push-notifications switch state through setPushNotificationsEnabled;
        // saveSettings passes pushNotificationsSwitch here.
        loginSettings.setPushNotificationsEnabled(samlLogin);
    }

    private String saveDomain(String domain) {
        // Hands the server URL text to changeServerUrl; saveSettings discards the returned string.
        return loginSettings.changeServerUrl(domain);
    }

    private void setLoginSaved(boolean loginSaved) {
        // Marks the server URL as changed manually; saveSettings always passes true.
        loginSettings.setXsServerUrlChangedManually(loginSaved);
    }

    private void loadSwitchStates() {
        boolean savedPromptPin = loginSettings.isPromptCompanyCode();
        promptCompanyCodeSwitch.setChecked(savedPromptPin);
        pushNotificationsSwitch.setChecked(loginSettings.isPushNotificationsEnabled());

        updateErrorMessageVisibility();
        updateSamlSwitch();
    }

    /**
     * Validates first and writes nothing if validation fails; only one error is shown, and a bad
     * URL takes priority over a bad domain. An empty URL is allowed and means no server lookup is
     * done.
     */
    private void saveSettings() {
        String newServerUrl = serverUrlEditText.getText().toString();
        setServerUrlError(null);
        setDomainError(null);
        // The URL is lowercased before matching Patterns.WEB_URL; for example "Print.Example.com"
        // passes, while "not a url" fails and shows SDE_ENTER_URL.
        boolean newServerUrlValid = Patterns.WEB_URL.matcher(newServerUrl.toLowerCase()).matches();
        String domain = domainEditText.getText().toString();
        // The domain is checked only while the SAML switch is on; an empty or invalid domain then
        // blocks saving, while with the switch off any domain text is ignored.
        if ((!newServerUrl.isEmpty() && !newServerUrlValid) || (samlLoginSwitch.isChecked() && (domain.isEmpty() || !isValidDomain(domain)))) {
            if (!newServerUrl.isEmpty() && !newServerUrlValid) {
                setServerUrlError(getString(DialogUtils.getResourceId(this, "SDE_ENTER_URL", "string")));
            } else {
                setDomainError(getResources().getString(DialogUtils.getResourceId(this, "SDE_ENTER_DOMAIN1", "string")));
            }
        } else {
            saveDomain(newServerUrl);

            // Flags a manual domain change when the switch state differs from the stored one, or
            // when both stored and entered domains are non-empty and differ; e.g. stored
            // "a.example.com" and entered "b.example.com" sets it. The flag is only ever set to
            // true here, never cleared.
            if ((loginSettings.isXsDomainSwitchEnabled() != samlLoginSwitch.isChecked()) ||
                    ((loginSettings.getXsDomain() != null && !loginSettings.getXsDomain().isEmpty()) &&
                            (domain != null && !domain.isEmpty()) && !loginSettings.getXsDomain().equals(domain))) {
                loginSettings.setXsDomainChangedManually(true);
            }

            // With the switch off the previously stored domain is kept, not cleared.
            if (samlLoginSwitch.isChecked()) {
                loginSettings.setXsDomain(domain);
            }
            loginSettings.setXsDomainSwitchEnabled(samlLoginSwitch.isChecked());

            setLoginSaved(true);
            setPromptCompanyCode(promptCompanyCodeSwitch.isChecked());
            setSamlLogin(pushNotificationsSwitch.isChecked());

            // An empty URL closes the screen now; otherwise closing waits for the task callbacks,
            // onServerInfoRetrieved, onSupportInfoRetrieved or onTaskFailed.
            if (newServerUrl.isEmpty()) {
                finish();
            } else {
                retrieveServerInfo();
            }

        }
    }

    private void loadServerUrl() {
        String serverUrlSaved = loginSettings.getSavedServerUrl();
        // The URL field is filled only when the saved URL is non-null and differs, ignoring case,
        // from buildServiceUrl, so it stays empty when the saved value equals that built URL.
        if (serverUrlSaved != null && !serverUrlSaved.equalsIgnoreCase(loginSettings
                .buildServiceUrl())) {
            serverUrlEditText.setText(serverUrlSaved);
        }

        // Editability comes from the app restrictions, see isServerUrlEditable.
        serverUrlEditText.setEnabled(isServerUrlEditable());
    }

    /**
     * Looks up every view by resource name via DialogUtils.getResourceId and registers this
     * activity as listener for the two buttons and for the push and SAML switches; the
     * company-code switch gets no listener and is read only on save.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(DialogUtils.getResourceId(this, "toolbar", "id"));
        setupToolbar();
        notificationErrorMessage = (TextView) findViewById(DialogUtils.getResourceId(this, "notification_error_message", "id"));
        promptCompanyCodeSwitch = (Switch) findViewById(DialogUtils.getResourceId(this, "prompt_company_code_switch", "id"));
        pushNotificationsSwitch = (Switch) findViewById(DialogUtils.getResourceId(this, "push_notifications_switch", "id"));
        pushNotificationsSwitch.setOnCheckedChangeListener(this);
        serverUrlEditText = (TextInputEditText) findViewById(DialogUtils.getResourceId(this, "server_url_textview", "id"));
        serverUrlLayout = (TextInputLayout) findViewById(DialogUtils.getResourceId(this, "server_til", "id"));
        domainLayout = (TextInputLayout) findViewById(DialogUtils.getResourceId(this, "domain_til", "id"));
        domainEditText = (TextInputEditText) findViewById(DialogUtils.getResourceId(this, "domain_textview", "id"));
        cancelButton = (Button) findViewById(DialogUtils.getResourceId(this, "cancel_button", "id"));
        cancelButton.setOnClickListener(this);
        saveButton = (Button) findViewById(DialogUtils.getResourceId(this, "save_button", "id"));
        saveButton.setOnClickListener(this);
        samlLoginSwitch = (Switch) findViewById(DialogUtils.getResourceId(this, "saml_login_switch", "id"));
        domainDivider = (View) findViewById(DialogUtils.getResourceId(this, "domain_divider", "id"));
        samlLoginSwitch.setOnCheckedChangeListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        final int menuItemId = menuItem.getItemId();

        switch (menuItemId) {
            // The toolbar up arrow closes the screen the same way as Cancel; super is still called
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    private void closeScreen() {
        finish();
    }

    @Override
    public final void onClick(View view) {
        final int viewId = view.getId();

        // The keyboard is hidden before either button acts, so it does not remain over the next
        // screen or the validation errors.
        DialogUtils.hideKeyboard(this, view);

        if (viewId == cancelButton.getId()) {
            closeScreen();
        } else if (viewId == saveButton.getId()) {
            saveSettings();
        }
    }

    @Override
    public void onTaskStart(TaskType taskType) {
        // The dialog is created once and reused for later tasks; it is non-cancelable and
        // indeterminate so it stays up until a callback dismisses it.
        if (progressDialog == null) {
            int theme = DialogUtils.getResourceId(this, "AppTheme.Alert", "style");
            progressDialog = new ProgressDialog(this, theme);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getResources().getString(DialogUtils.getResourceId(this, "SDE_PLEASE_WAIT1", "string")));
        }
        progressDialog.show();
    }

    @Override
    public void onTaskFailed(TaskType taskType, TaskError taskError) {
        // On failure the screen stays open so the user can correct the URL after the error is
        // shown.
        dismissProgressDialog();
        DialogUtils.showError(this, taskError);
    }

    @Override
    public void onSupportInfoRetrieved(XSSupportInfo supportInfo) {
        dismissAndFinish();
    }

    private void retrieveServerInfo() {
        // The activity is passed as the TaskCallbacks listener, so results return through
        // onTaskStart, onTaskFailed, onServerInfoRetrieved and onSupportInfoRetrieved.
        SupportInfoTask serverInfoTask = new SupportInfoTask(loginSettings.getServiceConfig(),
                null, this);
        serverInfoTask.executeTask();
    }

    @Override
    public void onServerInfoRetrieved(ConnectionSettings connection) {
        // A null connection clears both stored server URLs rather than leaving stale values;
        // either way the screen closes.
        if (connection != null) {
            loginSettings.setNotificationsServerUrl(connection.getNotificationsServerUrl());
            loginSettings.setPublicPrintServerUrl(connection.getPublicPrintServerUrl());
            dismissAndFinish();
        } else {
            loginSettings.setNotificationsServerUrl(null);
            loginSettings.setPublicPrintServerUrl(null);
            dismissAndFinish();
        }
    }

    private boolean isServerUrlEditable() {
        // Editable when no managed login server is configured, or when the override permission is
        // anything other than NOT_ALLOWED.
        return restrictions.getLoginServer() == null || restrictions.getLoginServer().isEmpty() ||
                restrictions.getOverrideLoginServerOption() != Restrictions.Permission.NOT_ALLOWED;
    }

    private boolean isDomainEditable() {
        // Same rule as the server URL, but for the managed domain with the override MFA option as
        // its permission.
        return restrictions.getDomain() == null || restrictions.getDomain().isEmpty() ||
                restrictions.getOverrideMfaOption() != Restrictions.Permission.NOT_ALLOWED;
    }

    /**
     * A null error clears both the layout error text and the trailing icon; a non-null error adds
     * the issue glyph tinted red at the end (right) position of the field.
     */
    private void setServerUrlError(String error) {
        Drawable icon = null;
        if (error != null) {
            icon = ResourceHelper.getDrawable(this, DialogUtils.getResourceId(this, "xglyph_issue_alt", "drawable"));
            icon.setTint(ResourceHelper.getColor(this, DialogUtils.getResourceId(this, "xrx_red_500", "color")));
        }

        serverUrlLayout.setError(error);
        serverUrlEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    private void setDomainError(String error) {
        Drawable icon = null;
        if (error != null) {
            icon = ResourceHelper.getDrawable(this, DialogUtils.getResourceId(this, "xglyph_issue_alt", "drawable"));
            icon.setTint(ResourceHelper.getColor(this, DialogUtils.getResourceId(this, "xrx_red_500", "color")));
        }

        domainLayout.setError(error);
        domainEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }


    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // Compares with the static request code; the parameter shadows the field of the same name,
        // hence the qualified access.
        if (requestCode == this.requestCode) {
            updateErrorMessageVisibility();
        }
    }

    /**
     * Reads the stored push setting, not the switch. The warning shows when push is enabled and
     * either app notifications are off, or on Android O and later the channel exists with
     * IMPORTANCE_NONE; a missing channel counts as enabled.
     */
    private void updateErrorMessageVisibility() {
        if (loginSettings.isPushNotificationsEnabled()) {
            // check if notifications have been blocked from settings and set the error message
            // visibility accordingly
            NotificationManagerCompat helper = NotificationManagerCompat.from(this);
            if (helper.areNotificationsEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && helper.getNotificationChannel(channelId) != null &&
                        helper.getNotificationChannel(channelId).getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    notificationErrorMessage.setVisibility(View.VISIBLE);
                } else {
                    notificationErrorMessage.setVisibility(View.GONE);
                }
            } else {
                notificationErrorMessage.setVisibility(View.VISIBLE);
            }
        } else {
            notificationErrorMessage.setVisibility(View.GONE);
        }
    }

    private void updateDomainFields() {
        String savedDomain = loginSettings.getXsDomain();
        if (savedDomain != null) {
            domainEditText.setText(savedDomain);
        }

        // Both the SAML switch and the domain field follow the same restriction check.
        boolean domainEditable = isDomainEditable();
        samlLoginSwitch.setEnabled(domainEditable);
        domainEditText.setEnabled(domainEditable);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Switches are told apart by reference; the company-code switch has no listener, so it
        // never arrives here.
        if (compoundButton == pushNotificationsSwitch) {
            updatePushNotificationState(isChecked);
        } else if (compoundButton == samlLoginSwitch) {
            setDomainVisibility(isChecked);
        }
    }

    /**
     * Turning push on checks app-wide notifications first and then the channel, asking at most
     * once; turning it off only hides the warning without touching stored settings.
     */
    private void updatePushNotificationState(boolean isChecked) {
        try {
            if (isChecked) {
                // check if app notifications are enabled
                // if they are not, offer to open the android notification settings for the app.
                NotificationManagerCompat helper = NotificationManagerCompat.from(this);
                if (!helper.areNotificationsEnabled()) {
                    showNotificationSettingsDialog(false);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && helper.getNotificationChannel(channelId) != null &&
                            helper.getNotificationChannel(channelId).getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        showNotificationSettingsDialog(true);
                    }
                }
            } else {
                notificationErrorMessage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception from the notification checks or the dialog is logged and swallowed, so
            // the switch keeps its new state.
            Log.e(TAG, "Error unregistring Push Notifications", e);
        }
    }

    /**
     * The flag picks the channel settings screen (true) or the app notification settings screen
     * (false); before Android O the string action with "app_package" and "app_uid" extras is used
     * instead of the Settings constants.
     */
    private void showNotificationSettingsDialog(boolean isChannelNotification) {
        int theme = DialogUtils.getResourceId(this, "AppTheme.Alert", "style");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);
        builder.setTitle(getString(DialogUtils.getResourceId(this, "SDE_ENABLE_NOTIFICATIONS", "string")));
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isChannelNotification) {
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        builder.setMessage(getString(DialogUtils.getResourceId(this, "SDE_WORKPLACE_APP_NOTIFICATIONS", "string"))
                .concat(" " + getString(DialogUtils.getResourceId(this, "SDE_WOULD_LIKE_TURN", "string"))));
        // Yes opens the settings screen for a result with requestCode, so onMAMActivityResult
        // refreshes the warning on return.
        builder.setPositiveButton(getString(DialogUtils.getResourceId(this, "SDE_YES", "string")), (dialog, which) -> startNotificationSettings(intent, dialog, which));
        // Not now leaves the switch on but refreshes the warning from stored settings before
        // dismissing.
        builder.setNegativeButton(getString(DialogUtils.getResourceId(this, "SDE_NOT_NOW", "string")), (dialog, which) -> onNotificationDeclined(dialog, which));
        builder.create().show();
    }

    private void startNotificationSettings(Intent intent, DialogInterface dialog, int which) {
        startActivityForResult(intent, requestCode);
    }

    private void onNotificationDeclined(DialogInterface dialog, int which) {
        updateErrorMessageVisibility();
        dialog.dismiss();
    }

    /**
     * When remote config disables SAML login, the switch is made non-clickable and not loaded from
     * storage, so it keeps its layout state; the domain visibility then follows that state either
     * way.
     */
    private void updateSamlSwitch() {
        if (RemoteConfigManager.getInstance().isSamlLogin()) {
            samlLoginSwitch.setClickable(true);
            samlLoginSwitch.setChecked(loginSettings.isXsDomainSwitchEnabled());
        } else {
            samlLoginSwitch.setClickable(false);
        }
        setDomainVisibility(samlLoginSwitch.isChecked());
    }

    /**
     * The domain field and its divider are shown or hidden together; called both at load time and
     * from the SAML switch listener.
     */
    private void setDomainVisibility(boolean isSamlEnabled) {
        if (isSamlEnabled) {
            domainLayout.setVisibility(View.VISIBLE);
            domainDivider.setVisibility(View.VISIBLE);
        } else {
            domainLayout.setVisibility(View.GONE);
            domainDivider.setVisibility(View.GONE);
        }
    }

    public boolean isValidDomain(String domain) {
        String domainPattern = "^(?!www\\.)[a-zA-Z0-9][a-zA-Z0-9-]{0,62}(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,62})*\\.[a-zA-Z]{2,63}$";
        Matcher matcher = Pattern.compile(domainPattern).matcher(domain);
        return matcher.matches();
    }

    private void dismissAndFinish() {

        // Dismissal comes before finish because dismissProgressDialog skips the dialog once the
        // activity is finishing.
        dismissProgressDialog();
        finish();
    }

    private void dismissProgressDialog() {
        // Does nothing if no task has started, since the dialog is created lazily in onTaskStart.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
