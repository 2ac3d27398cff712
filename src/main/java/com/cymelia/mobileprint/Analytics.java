/*
 * Wraps one FirebaseAnalytics instance so the app can turn collection on or off, log screen views
 * and log add-printer events. getInstance builds the wrapper on its first call and returns that
 * same object afterwards. The static track methods go through getInstance, so any of them can be
 * the first call. Each add-printer event carries a cloud_user flag, and the error variants also
 * carry an error string.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class Analytics {

    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    private static Analytics instance;

    FirebaseAnalytics analytics;

    private Analytics(Context context){
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    public static Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    public void setCollectionEnabled(boolean enabled){
        this.analytics.setAnalyticsCollectionEnabled(enabled);
    }

    public void logScreenView(String screenName, String screenClass){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME,screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS,screenClass);
        this.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,bundle);
    }

    /**
     * Callers pass the condition instead of wrapping the call in an if; when enable is false
     * nothing is logged.
     */
    public void logScreenViewIf(boolean enable,String screenName, String screenClass){
        if(enable){
            logScreenView(screenName,screenClass);
        }
    }

    public void logEvent(String name,Bundle bundle){
        this.analytics.logEvent(name,bundle);
    }

    public static void trackAddPrinterUsingQr(Context context, boolean cloudUser) {
        trackAddPrinter(context, "add_printer_qr", cloudUser, null);
    }

    public static void trackAddPrinterUsingNfc(Context context, boolean cloudUser) {
        trackAddPrinter(context, "add_printer_nfc", cloudUser, null);
    }

    public static void trackAddPrinterUsingQrError(Context context, boolean cloudUser, String error) {
        trackAddPrinter(context, "add_printer_qr_error", cloudUser, error);
    }

    public static void trackAddPrinterUsingNfcError(Context context, boolean cloudUser, String error) {
        trackAddPrinter(context, "add_printer_nfc_error", cloudUser, error);
    }

    private static void trackAddPrinter(Context context, String name, boolean cloudUser, String error) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("cloud_user", cloudUser);
        // A null error marks a success event, so the error key is left out of the bundle.
        if (error != null) {
            bundle.putString("error", error);
        }
        getInstance(context).logEvent(name, bundle);
    }
}
