package com.cymelia.mobileprint;

/**
 * The log tag shared by the app's screens.
 */
public class AppLog {
    public static final String TAG = "MobilePrint";
}
