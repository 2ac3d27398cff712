/*
 * Shows a dialog asking for a rating and tells a RateListener that it was shown and, after the
 * positive button, that the user rated. That button opens the app's store page, falling back to
 * the web page when no app handles the market link.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to rate the app, and opens its store page when they agree.
 */
public class RateUsHelper {

    public interface RateListener {
        void popupShown();

        void userRated();
    }

    private final Activity activity;

    public RateUsHelper(Activity activity) {
        this.activity = activity;
    }

    public void showRateUsDialog(final RateListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_now, (dialog, which) -> {
                    openStorePage();
                    // Runs after the store page is opened, and only on the positive button.
                    listener.userRated();
                })
                .setNegativeButton(R.string.rate_us_later, (dialog, which) -> dialog.dismiss())
                .show();
        // Runs as soon as the dialog is shown, whatever the user chooses, so the listener must not
        // be null.
        listener.popupShown();
    }

    private void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Only this second start is reached when no activity handles the market scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
