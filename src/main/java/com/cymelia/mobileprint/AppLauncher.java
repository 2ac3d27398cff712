/*
 * Static helpers that build explicit Intents and start other activities from a caller-supplied
 * Activity, so each cross-screen launch and its extras are defined in one place. Most helpers use
 * startActivityForResult, so the outcome returns to the caller's onActivityResult under a fixed
 * request code. launchLogin, launchLoginForRequest, launchUnlock, launchQrUnlock and
 * launchLoginWithShortcuts send the same base extras (analytics flag, app id, formatted app name,
 * server URL from AuthSettings) under request code 108, and the last four add one extra each. No
 * state is kept between calls.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.XrxSecurity.XSLoginActivity;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.site.Site;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * All task that span across multiple activities and need to launch them
 * are supposed to be listed in this class.
 */
public abstract class AppLauncher {
    public AppLauncher() {
        super();
    }

    /**
     * Picks the target screen from the device's type and casts the device to the class that type
     * implies, so a device whose type disagrees with its class fails with ClassCastException. A
     * type matching none of the four branches leaves i null, and nothing is launched.
     */
    public static void startDeviceDetails(Activity source, DisplayableDevice device) {
        Intent i = null;
        if (device.getType() == DisplayableDevice.DeviceType.Device) {
            i = new Intent(source, PrinterDetailsActivity.class);
            i.putExtra("device", (Device)device);
        } else if (device.getType() == DisplayableDevice.DeviceType.PublicPrintSite) {
            i = new Intent(source, SiteDetailsActivity.class);
            i.putExtra("public_site", (Site)device);
        } else if (device.getType() == DisplayableDevice.DeviceType.XPRSite) {
            i = new Intent(source, SiteDeviceListActivity.class);
            i.putExtra("printers_site", (Site)device);
        } else if (device.getType() == DisplayableDevice.DeviceType.Local) {
            i = new Intent(source, LocalPrinterDetailsActivity.class);
            i.putExtra("localdevice", (LocalDevice)device);
        }
        if (i != null) {
            // Copies select_device_mode from the intent that started the caller, defaulting to
            // false, so the mode carries on to the details screen.
            i.putExtra("select_device_mode",
                    source.getIntent().getBooleanExtra("select_device_mode", false));
            source.startActivityForResult(i, 114);
        }
    }

    /**
     * The three getting-started helpers differ only in the bundle_help_type value (5, 3 or 4) they
     * send; they use startActivity, so no result comes back.
     */
    public static void showGettingStartedType5(Activity source) {
        Intent i = new Intent(source, GettingStartedActivity.class);
        i.putExtra("bundle_help_type", 5);
        source.startActivity(i);
    }

    public static void showGettingStartedType3(Activity source) {
        Intent i = new Intent(source, GettingStartedActivity.class);
        i.putExtra("bundle_help_type", 3);
        source.startActivity(i);
    }

    public static void showGettingStartedType4(Activity source) {
        Intent i = new Intent(source, GettingStartedActivity.class);
        i.putExtra("bundle_help_type", 4);
        source.startActivity(i);
    }

    public static void launchLogin(Activity source) {
        // CLEAR_TOP with SINGLE_TOP, set below, makes an existing login activity in the task
        // receive the intent and finish the activities above it, rather than stacking a new
        // instance.
        Intent intent = new Intent(source, XSLoginActivity.class);
        // Bundle extra parameters
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ANALYTICS_ENABLED", BuildConfig.ANALYTICS_ENABLED);
        intent.putExtra("app_id", "YOUR_APP_ID");
        // app_name is the SDE_WELCOME_TO_PCT string formatted with the app's name as its argument,
        // resolved from the caller's resources at launch time.
        intent.putExtra("app_name", source.getString(R.string.SDE_WELCOME_TO_PCT, source.getString(R.string.app_name)));
        // The server URL is read from a new AuthSettings on every launch rather than cached here.
        intent.putExtra("xs_server_url", new AuthSettings(source).getServerUrl());
        source.startActivityForResult(intent, 108);
    }

    /**
     * Same extras as launchLogin plus login_request; the result still returns under request code
     * 108, not under the given request value.
     */
    public static void launchLoginForRequest(Activity source, int request) {
        Intent intent = new Intent(source, XSLoginActivity.class);
        // Bundle extra parameters
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("ANALYTICS_ENABLED", BuildConfig.ANALYTICS_ENABLED);
        intent.putExtra("login_request", request);
        intent.putExtra("app_name", source.getString(R.string.SDE_WELCOME_TO_PCT, source.getString(R.string.app_name)));
        intent.putExtra("xs_server_url", new AuthSettings(source).getServerUrl());
        source.startActivityForResult(intent, 108);
    }

    /**
     * Opens the login screen for an intercepted URI string, choosing the path by the first query
     * pair; unparsable text or no pairs launches nothing.
     */
    public static void handleLoginUri(Activity source,String interceptedData) {
        Intent intent = new Intent(source, XSLoginActivity.class);

        // FLAG_ACTIVITY_NEW_TASK is needed because the non-login branch starts the activity from
        // the application context, which has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ANALYTICS_ENABLED", BuildConfig.ANALYTICS_ENABLED);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("app_name", source.getString(R.string.SDE_WELCOME_TO_PCT, source.getString(R.string.app_name)));

        Uri interceptedUri = Uri.parse(interceptedData);
        URI uri;
        try {
            // URI.create throws IllegalArgumentException on malformed text; the method then
            // returns silently.
            uri = URI.create(interceptedData);
        } catch (IllegalArgumentException e) {
            return;
        }

        //parsing into the list of NameValuePair objects
        final List<NameValuePair> params = URLEncodedUtils.parse(uri, "utf-8");
        if(params.size() > 0) {
            // With a first pair login=X, X is handed to changeServerUrl and sent as xs_server_url,
            // and the result returns to source under 108.
            if (params.get(0).getName().equals("login")) {
                AuthSettings settings = new AuthSettings(source);
                settings.changeServerUrl(params.get(0).getValue());
                intent.putExtra("xs_server_url", params.get(0).getValue());
                source.startActivityForResult(intent, 108);
            } else {
                // Otherwise the stored server URL is used and the whole intercepted string is
                // forwarded as _login_intent_data; starting from the application context means no
                // result reaches source.
                intent.putExtra("xs_server_url", new AuthSettings(source).getServerUrl());
                intent.putExtra("_login_intent_data", interceptedData);
                source.getApplicationContext().startActivity(intent);
            }
        }
    }

    /**
     * Sends the caller's flag as unlock_request alongside the usual login extras.
     */
    public static void launchUnlock(Activity source, boolean presentNotificationsIfPending) {
        Intent intent = new Intent(source, XSLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("ANALYTICS_ENABLED", BuildConfig.ANALYTICS_ENABLED);
        intent.putExtra("unlock_request", presentNotificationsIfPending);
        intent.putExtra("app_name", source.getString(R.string.SDE_WELCOME_TO_PCT, source.getString(R.string.app_name)));
        intent.putExtra("xs_server_url", new AuthSettings(source).getServerUrl());
        source.startActivityForResult(intent, 108);
    }

    /**
     * Sends bypassToQrUnlock alongside the usual login extras.
     */
    public static void launchQrUnlock(Activity source, boolean bypassToQrUnlock) {
        Intent intent = new Intent(source, XSLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("ANALYTICS_ENABLED", BuildConfig.ANALYTICS_ENABLED);
        intent.putExtra("bypassToQrUnlock", bypassToQrUnlock);
        intent.putExtra("app_name", source.getString(R.string.SDE_WELCOME_TO_PCT, source.getString(R.string.app_name)));
        intent.putExtra("xs_server_url", new AuthSettings(source).getServerUrl());
        source.startActivityForResult(intent, 108);
    }

    /**
     * Sends the shortcuts command as an int extra alongside the usual login extras.
     */
    public static void launchLoginWithShortcuts(Activity source, int shortcutsCommand) {
        Intent intent = new Intent(source, XSLoginActivity.class);
        // Bundle extra parameters
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("app_id", "YOUR_APP_ID");
        intent.putExtra("ANALYTICS_ENABLED", BuildConfig.ANALYTICS_ENABLED);
        intent.putExtra("app_name", source.getString(R.string.SDE_WELCOME_TO_PCT, source.getString(R.string.app_name)));
        intent.putExtra("xs_server_url", new AuthSettings(source).getServerUrl());
        intent.putExtra("shortcuts", shortcutsCommand);
        source.startActivityForResult(intent, 108);
    }

    /**
     * The extra key is chosen by the caller, so SiteMapActivity must read the site under that same
     * key; result comes back under 131.
     */
    public static void openSiteMap(Activity source, String selectedSiteKey, PrinterDetails selectedSite) {
        Intent intent = new Intent(source, SiteMapActivity.class);
        intent.putExtra(selectedSiteKey, selectedSite);

        source.startActivityForResult(intent, 131);
    }

    /**
     * Passes only the job part id; result comes back under 135.
     */
    public static void openPreview(Activity source, String printJobPartId) {
        Intent i = new Intent(source, PreviewActivity.class);
        i.putExtra("job_part_id", printJobPartId);
        source.startActivityForResult(i, 135);
    }

    /**
     * The workflow extra is the caller activity's short class name; the raw jobParts list goes
     * through the Serializable overload, so its elements must be serializable when the intent is
     * delivered.
     */
    public static void openUploadedJob(Activity source, int jobId,
                                       ArrayList jobParts) {
        Intent i = new Intent(source, PrintJobActivity.class);
        i.putExtra(AnalyticsManager.workflow, source.getComponentName().getShortClassName());
        i.putExtra("_job_id", jobId);
        i.putExtra("_job_parts", jobParts);
        i.putExtra("uploaded_job", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        source.startActivityForResult(i, 116);
    }

    /**
     * Unlike the other job helpers, the workflow extra comes from intentType and only SINGLE_TOP
     * is set; File.length gives 0 for a missing file, so the size extra is then 0.
     */
    public static void openNewJob(Activity source, File file, String intentType) {
        Intent i = new Intent(source, PrintJobActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra(AnalyticsManager.workflow, intentType);
        i.putExtra("_new_job", file.getAbsolutePath());
        i.putExtra("_new_job_size", file.length());
        source.startActivityForResult(i, 116);
    }

    /**
     * Like openUploadedJob but carries a URI string as _multi_job instead of a job id and parts.
     */
    public static void openMultiJob(Activity source, String uriString) {
        Intent i = new Intent(source, PrintJobActivity.class);
        i.putExtra(AnalyticsManager.workflow, source.getComponentName().getShortClassName());
        i.putExtra("_multi_job", uriString);
        i.putExtra("uploaded_job", true);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        source.startActivityForResult(i, 116);
    }
}
