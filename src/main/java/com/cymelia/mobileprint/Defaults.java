package com.cymelia.mobileprint;

import android.app.Activity;

import java.util.Locale;

/**
 * Values taken from the device's default locale and the app's resources.
 */
public class Defaults {

    // The locale the saved scan/copy labels were made in, e.g. "en_US".
    public static String getDefaultValue() {
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getValue() {
        return Locale.getDefault().getCountry();
    }

    public static String getPrivacyPolicyUrl(Activity activity) {
        return activity.getString(R.string.PRIVACY_URL);
    }
}
