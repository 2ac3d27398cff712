/*
 * Shows the settings screen and keeps its switches and cells in step with the stored AuthSettings
 * and the app-config restrictions. onViewCreated binds the views and click handlers. onResume
 * calls refreshSettings, which rewrites every displayed value and attaches the switch listeners
 * last. Turning on notifications may open a dialog that leads to the system notification settings;
 * returning from there with request code 10201 re-checks the notification error text. Cloud users
 * see their email and company name, and the login settings cell is hidden for them.
 */
package com.cymelia.mobileprint;

import android.app.ActivityOptions;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.XrxSecurity.XSLoginSettingsActivity;
import com.cymelia.XrxSecurity.XsSupportActivity;
import com.cymelia.XrxSecurity.models.XSSupportInfo;
import com.cymelia.appconfig.AppConfigManager;
import com.cymelia.appconfig.Restrictions;
import com.cymelia.mobileprint.app.MobilePrintApplication;

import controls.OptionsSelector;

public class SettingsFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Settings store created in bindViews; the switches read it, write it and use it for the push
     * sign-in calls.
     */
    private AuthSettings xrxSecurity;

    private TextInputLayout userEmailLayout;
    private TextInputEditText userEmailInput;

    private SwitchCompat analyticsSwitch;
    private TextInputLayout companyNameLayout;
    private TextInputEditText companyNameInput;
    private View divider;
    private SwitchCompat notificationsSwitch;
    private TextView notificationErrorMessage;

    private TextView errorLogsDetail;
    /**
     * Cell that opens the SSL settings screen; its subtitle shows whether SSL-only mode is stored.
     */
    private OptionsSelector sslCell;


    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the title only if the fragment is already added and visible; onAttach sets it
        // without the visibility check.
        setActionBarTitleIfVisible();
        bindViews(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10201 is the code startNotificationSettings uses, so this runs when the user comes back
        // from the system notification settings.
        if (requestCode == 10201) {
            updateNotificationError();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setActionBarTitle();
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        // Each cell opens its screen with a scale-up animation that starts from the tapped view's
        // bounds.
        if (id == R.id.use_ssl_cell) {
            startActivity(new Intent(getActivity(), SSLSettingsActivity.class), ActivityOptions.makeScaleUpAnimation(
                    view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
        } else if (id == R.id.login_settings) {
            Intent loginSettings = new Intent(getActivity(), XSLoginSettingsActivity.class);
            startActivity(loginSettings, ActivityOptions.makeScaleUpAnimation(
                    view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
        } else if (id == R.id.error_logs_cell) {
            Intent logListIntent = new Intent(getActivity(), LogListActivity.class);
            startActivity(logListIntent, ActivityOptions.makeScaleUpAnimation(
                    view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // These handlers are attached only by setSwitchListeners, at the end of refreshSettings.
        if (compoundButton == notificationsSwitch) {
            setPushNotifications(isChecked);
        } else if (compoundButton == analyticsSwitch) {
            xrxSecurity.setAnalyticsEnabled(isChecked);
            // Analytics state is stored in settings and also applied at once to Firebase
            // collection.
            FirebaseAnalytics.getInstance(getActivity()).setAnalyticsCollectionEnabled(isChecked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made in the SSL, login or system screens
        // opened from here.
        refreshSettings();
    }

    private void bindViews(View view) {
        // xrxSecurity must exist before refreshSettings runs in onResume, which in the fragment
        // lifecycle comes after view creation.
        AuthSettings settings = new AuthSettings(AppContainer.getInstance().getApplication());
        this.xrxSecurity = settings;
        userEmailLayout = view.findViewById(R.id.user_email_til);
        userEmailInput = view.findViewById(R.id.user_email);

        companyNameLayout = view.findViewById(R.id.company_name_til);
        companyNameInput = view.findViewById(R.id.company_name);

        divider = view.findViewById(R.id.divider1);

        notificationsSwitch = view.findViewById(R.id.notifications_switch);
        notificationErrorMessage = view.findViewById(R.id.notification_error_message);

        analyticsSwitch = view.findViewById(R.id.analytics_switch);
        view.findViewById(R.id.error_logs_cell).setOnClickListener(this);
        errorLogsDetail = view.findViewById(R.id.error_logs_cell_detail);
        // Fills in the log count once here; refreshSettings updates it again on each resume.
        updateRecordedText();

        setupSslCell(view);

        view.findViewById(R.id.terms_of_use).setOnClickListener(v -> openTermsOfUse(v));
        // Cloud users lose the login settings cell; its click listener is still set, but a view
        // that is GONE cannot be tapped.
        if (AppContainer.getInstance().getCloudUser().isCloudUser()) {
            view.findViewById(R.id.login_settings).setVisibility(View.GONE);
        }
        view.findViewById(R.id.login_settings).setOnClickListener(this);
        view.findViewById(R.id.privacy_statement).setOnClickListener(v -> openPrivacyStatement(v));
        view.findViewById(R.id.go_to_support).setOnClickListener(v -> openSupport(v));
    }

    private void setSwitchListeners() {
        // Called last in refreshSettings, after the switches hold their values, so filling them
        // the first time does not fire onCheckedChanged.
        analyticsSwitch.setOnCheckedChangeListener(this);
        notificationsSwitch.setOnCheckedChangeListener(this);
    }

    private void updateAnalyticsSwitch() {
        Restrictions restrictions = AppConfigManager.getInstance(getActivity()).getRestrictions();
        // The listener is removed before setChecked, so updating the display neither stores the
        // value again nor toggles Firebase; setSwitchListeners reattaches it.
        analyticsSwitch.setOnCheckedChangeListener(null);

        // When restrictions force analytics off, the switch is disabled and shown off whatever the
        // stored value is.
        if (restrictions.getAnalyticsOption() == Restrictions.AnalyticsMode.ALWAYS_OFF) {
            analyticsSwitch.setEnabled(false);
            analyticsSwitch.setChecked(false);
        } else {
            analyticsSwitch.setEnabled(true);
            analyticsSwitch.setChecked(xrxSecurity.isAnalyticsEnabled());
        }
    }

    private void updateSslSubtitle(boolean always) {
        sslCell.setSubTitle(always ? R.string.SDE_ALWAYS : R.string.SDE_WHEN_AVAILABLE);
    }

    private void updateRecordedText() {
        FragmentActivity activity = getActivity();
        // Skipped while the fragment has no activity, because counting log files needs it.
        if (activity != null) {
            // With three log files the text reads 3, a space, then the SDE_RECORDED string.
            int fileCount = AppUtils2.getLogFileCount(activity);
            String displayText = fileCount + " " + getString(R.string.SDE_RECORDED);
            errorLogsDetail.setText(displayText);
        }
    }

    private void setupSslCell(View view) {
        sslCell = view.findViewById(R.id.use_ssl_cell);
        sslCell.setOnClickListener(this);
        sslCell.setTitle(R.string.SDE_USE_SSL);
    }

    private void refreshSettings() {
        // Cloud users see their email and, if one is stored, the company name with its divider;
        // for other users these fields and the notification error are hidden.
        if (AppContainer.getInstance().getCloudUser().isCloudUser()) {

            MobilePrintApplication application = AppContainer.getInstance().getApplication();

            String companyName = CompanyUtils.getCompanyName(application);

            // An empty company name hides both the field and its divider.
            if (companyName.length() > 0) {
                companyNameInput.setText(companyName);
                companyNameLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                companyNameLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

            userEmailInput.setText(xrxSecurity.getUserEmail());
            userEmailLayout.setVisibility(View.VISIBLE);
        } else {
            userEmailLayout.setVisibility(View.GONE);
            companyNameLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            notificationErrorMessage.setVisibility(View.GONE);
        }

        // Runs for every user type, so for a non-cloud user updateNotificationError may show the
        // error message hidden just above.
        notificationsSwitch.setChecked(xrxSecurity.isPushNotificationsEnabled());
        updateNotificationError();
        updateRecordedText();
        updateSslSubtitle(xrxSecurity.isSslOnly());
        updateAnalyticsSwitch();
        setSwitchListeners();
    }

    private void setActionBarTitleIfVisible() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Returns early unless the fragment is added and visible, has an activity, and that
        // activity has a support action bar.
        if (!isAdded() || !isVisible()) {
            return;
        }
        if (activity == null) {
            return;
        }

        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        supportActionBar.setTitle(R.string.SDE_SETTINGS);
    }

    private void setActionBarTitle() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Unlike setActionBarTitleIfVisible this does not require visibility, so it works from
        // onAttach.
        if (activity != null && isAdded()) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar == null) {
                return;
            }
            supportActionBar.setTitle(R.string.SDE_SETTINGS);
        }
    }

    private void setPushNotifications(boolean enabled) {

        try {
            MobilePrintApplication application = AppContainer.getInstance().getApplication();

            // Enabling checks whether app notifications are blocked and, on API 26 and later,
            // whether the login channel's importance is NONE, showing the matching settings
            // dialog; either way the flag is then stored as enabled.
            if (enabled) {
                NotificationManagerCompat notificationHelper2 = NotificationManagerCompat.from(getActivity());

                if (!notificationHelper2.areNotificationsEnabled()) {
                    showNotificationDialog(false);
                } else if (Build.VERSION.SDK_INT >= 26) {
                    if (notificationHelper2.getNotificationChannel(XSLoginSettingsActivity.channelId) != null) {
                        if ((notificationHelper2.getNotificationChannel(XSLoginSettingsActivity.channelId).getImportance() == NotificationManager.IMPORTANCE_NONE)) {
                            showNotificationDialog(true);
                        }
                    }
                }

                // Cloud users are signed in again with their token: the enable path uses
                // signInWithActivity, the disable path signIn with a null third argument.
                if (application.getCloudUser().isCloudUser()) {
                    xrxSecurity.signInWithActivity(getActivity(), application.getCloudUser().getTokenId());
                }
            } else {
                notificationErrorMessage.setVisibility(View.GONE);
                if (application.getCloudUser().isCloudUser()) {
                    xrxSecurity.signIn(getActivity(), application.getCloudUser().getTokenId(), null);
                }
            }
            xrxSecurity.setPushNotificationsEnabled(enabled);
        } catch (Exception e) {
            Log.e(TAG, "Error unregistring Push Notifications", e);
        }
    }

    private void updateNotificationError() {
        // The error text shows only when push is enabled in settings but the system blocks the
        // app's notifications or, on API 26 and later, the login channel's importance is NONE.
        if (xrxSecurity.isPushNotificationsEnabled()) {
            NotificationManagerCompat notificationHelper2 = NotificationManagerCompat.from(getActivity());
            if (!notificationHelper2.areNotificationsEnabled()) {
                notificationErrorMessage.setVisibility(View.VISIBLE);
            } else if (Build.VERSION.SDK_INT >= 26 && notificationHelper2.getNotificationChannel(XSLoginSettingsActivity.channelId) != null
                    && (notificationHelper2.getNotificationChannel(XSLoginSettingsActivity.channelId).getImportance() == NotificationManager.IMPORTANCE_NONE)) {
                notificationErrorMessage.setVisibility(View.VISIBLE);
            } else {
                notificationErrorMessage.setVisibility(View.GONE);
            }
        } else {
            notificationErrorMessage.setVisibility(View.GONE);
        }
    }

    private void showNotificationDialog(boolean channel) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Alert);
        dialogBuilder.setTitle(R.string.SDE_ENABLE_NOTIFICATIONS);
        Intent settingsIntent = new Intent();

        // On Android O and later the intent targets either the login channel's settings or the
        // app's notification settings; older versions use the app settings action with package and
        // uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel) {
                settingsIntent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, XSLoginSettingsActivity.channelId);
            } else {
                settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
        } else {
            settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            settingsIntent.putExtra("app_package", getActivity().getPackageName());
            settingsIntent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
        }

        dialogBuilder.setMessage(getString(R.string.SDE_WORKPLACE_APP_NOTIFICATIONS)
                .concat(" ").concat(getString(R.string.SDE_WOULD_LIKE_TURN)));
        // Yes opens the settings intent for a result, which onActivityResult handles; Not now
        // re-checks the error text and dismisses the dialog.
        dialogBuilder.setPositiveButton(R.string.SDE_YES,
                (dialog, which) -> startNotificationSettings(settingsIntent, dialog, which));
        dialogBuilder.setNegativeButton(R.string.SDE_NOT_NOW,
                (dialog, which) -> onNotificationDialogCancelled(dialog, which));
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    private XSSupportInfo buildSupportInfo() {
        // requireContext throws IllegalStateException when the fragment is detached, and null is
        // returned in that case.
        try {
            Context context = requireContext();
            XSSupportInfo supportInfo = new XSSupportInfo();
            supportInfo.setProductId(CompanyUtils.getProductId(context));
            supportInfo.setTitle(CompanyUtils.getTitle(context));
            supportInfo.setSecondaryUrl(CompanyUtils.getSecondaryUrl(context));
            supportInfo.setDescription(CompanyUtils.getDescription(context));
            supportInfo.setPhone(CompanyUtils.getPhone(context));
            supportInfo.setPrimaryUrl(CompanyUtils.getPrimaryUrl(context));
            supportInfo.setContactName(CompanyUtils.getContactName(context));
            return supportInfo;
        } catch (IllegalStateException e) {
            return null;
        }
    }

    private void openPrivacyStatement(final View view) {
        try {
            // requireActivity throws when the fragment is detached; the exception is logged
            // instead of escaping the click handler.
            LegalDocumentLauncher.openPrivacyPolicy(requireActivity());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    private void openSupport(final View view) {
        if (getContext() != null) {
            // Sets the static supportAppId before the support activity starts.
            Settings2.supportAppId = "00000000-0000-0000-0000-000000000000";
            Intent intent = new Intent(getContext(), XsSupportActivity.class);
            // The support screen receives the cloud login state and the support info built from
            // CompanyUtils.
            intent.putExtra("is_logged_in", AppContainer.getInstance().getCloudUser().isCloudUser());
            intent.putExtra("support_info", buildSupportInfo());
            getContext().startActivity(intent, ActivityOptions.makeScaleUpAnimation(
                    view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
        }
    }

    private void openTermsOfUse(final View view) {
        try {
            LegalDocumentLauncher.openLicenseAgreement(requireActivity());
        } catch (IllegalStateException e) {
            Log.e(TAG, "Activity is NULL", e);
        }
    }

    private void onNotificationDialogCancelled(DialogInterface dialog, int id) {
        updateNotificationError();
        dialog.dismiss();
    }

    private void startNotificationSettings(Intent settingsIntent, DialogInterface dialog, int id) {
        // Uses 10201, the code onActivityResult checks before re-checking the notification error.
        startActivityForResult(settingsIntent, 10201);
    }
}
