/*
 * Every public method, whatever its name, passes one or two detail strings to showRequired. So all
 * of them show the same dialog and differ only in what reaches the log. Nothing else happens until
 * a button is pressed, and both buttons end by finishing the activity, so the calling screen
 * closes after either choice.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

/**
 * What a screen does when Intune says the Company Portal app is required to go on: a dialog that
 * says so and offers the app's store page; the screen closes either way, as it may not go on
 * without the Company Portal. The screens reach it under several names, with the account or
 * details Intune gave; those only go to the log.
 */
public final class CompanyPortalHelper {
    private static final String TAG = "CompanyPortalHelper";
    /**
     * A market: link, which only opens when some installed app handles that scheme.
     */
    private static final String COMPANY_PORTAL_STORE_URI = "market://details?id=com.microsoft.windowsintune.companyportal";

    private CompanyPortalHelper() {
    }

    private static void showRequired(final Activity activity, String... details) {
        // With one detail String.join logs it alone, and with two it joins them with a comma. A
        // null detail is logged as the text "null".
        Log.i(TAG, "Company Portal required: " + String.join(", ", details));
        new AlertDialog.Builder(activity, R.style.AppTheme_Alert)
                .setMessage(R.string.company_portal_required)
                .setCancelable(false)
                .setPositiveButton(R.string.company_portal_get, (dialog, id) -> {
                    try {
                        // Throws ActivityNotFoundException when no app handles the store link, for
                        // example on a device without a store app.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(COMPANY_PORTAL_STORE_URI)));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "No store app: ", e);
                    }
                    // Outside the try, so the activity finishes even when the store could not be
                    // opened.
                    activity.finish();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> activity.finish())
                .show();
    }

    public static void onCompanyPortalRequired(Activity activity, String detail) {
        showRequired(activity, detail);
    }

    public static void requireCompanyPortal(Activity activity, String detail) {
        showRequired(activity, detail);
    }

    public static void requestCompanyPortal(Activity activity, String detail) {
        showRequired(activity, detail);
    }

    public static void showCompanyPortalRequired(Activity activity, String detail) {
        showRequired(activity, detail);
    }

    public static void promptCompanyPortal(Activity activity, String detail) {
        showRequired(activity, detail);
    }

    public static void handleCompanyPortalRequired(Activity activity, String detail) {
        showRequired(activity, detail);
    }

    /**
     * The two-detail forms log both strings, first then second, and the dialog uses neither.
     */
    public static void onCompanyPortalRequired(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void onCompanyPortalRequiredForAccount(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void requireCompanyPortal(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void requestCompanyPortalWithAccount(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void showCompanyPortalRequired(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void showCompanyPortalRequiredForAccount(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void showCompanyPortalRequiredWithMessage(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void showCompanyPortalError(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void showCompanyPortalPrompt(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void promptCompanyPortalWithDetails(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void handleCompanyPortalRequired(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }

    public static void handleCompanyPortalRequiredForAccount(Activity activity, String first, String second) {
        showRequired(activity, first, second);
    }
}
