/*
 * Wraps one private preferences file, named by PREFS, behind static getters and setters that all
 * go through prefs, get and put. Each call looks the file up again from the application context,
 * so any context can be passed without the file being tied to one screen. Writes use apply, which
 * updates the in-memory copy at once and writes to disk in the background, so a read right after a
 * set sees the new value.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The company's support details as last received from the cloud configuration, kept in the app's
 * preferences. A value never stored reads as "".
 */
public final class CompanyUtils {
    private static final String PREFS = "company_support_info";
    private static final String COMPANY_NAME = "company_name";
    private static final String EMAIL = "support_email";
    private static final String PHONE = "support_phone";
    private static final String URL = "support_url";
    private static final String HOURS = "support_hours";
    private static final String MESSAGE = "support_message";
    private static final String CONTACT_NAME = "support_contact_name";
    private static final String ADDRESS = "support_address";
    private static final String PRODUCT_ID = "product_id";
    private static final String DISTANCE_UNIT = "distance_unit";

    private CompanyUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        // apply returns at once and gives no result, so a failed disk write is not reported to the
        // caller.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getCompanyName(Context context) {
        return get(context, COMPANY_NAME);
    }

    /**
     * Reads the same product_id key as getProductId, so both always return the same value.
     */
    public static String getCompanyId(Context context) {
        return get(context, PRODUCT_ID);
    }

    public static String getProductId(Context context) {
        return get(context, PRODUCT_ID);
    }

    public static String getTitle(Context context) {
        // Returns the value saved by setSupportEmail.
        return get(context, EMAIL);
    }

    public static String getPrimaryUrl(Context context) {
        return get(context, URL);
    }

    public static String getSecondaryUrl(Context context) {
        // Returns the value saved by setSupportAddress.
        return get(context, ADDRESS);
    }

    public static String getDescription(Context context) {
        // Returns the value saved by setSupportMessage.
        return get(context, MESSAGE);
    }

    public static String getPhone(Context context) {
        return get(context, PHONE);
    }

    public static String getContactName(Context context) {
        return get(context, CONTACT_NAME);
    }

    /**
     * "mi" unless another unit was stored.
     */
    public static String getDistanceUnit(Context context) {
        // Bypasses get because get's default is "".
        return prefs(context).getString(DISTANCE_UNIT, "mi");
    }

    public static void setCompanyHours(Context context, String hours) {
        // Writes the same key as setSupportHours, so whichever runs last wins.
        put(context, HOURS, hours);
    }

    public static void setSupportCompanyName(Context context, String value) {
        // Sets the value that getCompanyName reads back.
        put(context, COMPANY_NAME, value);
    }

    public static void setSupportEmail(Context context, String value) {
        put(context, EMAIL, value);
    }

    public static void setSupportPhone(Context context, String value) {
        put(context, PHONE, value);
    }

    public static void setSupportUrl(Context context, String value) {
        put(context, URL, value);
    }

    public static void setSupportHours(Context context, String value) {
        put(context, HOURS, value);
    }

    public static void setSupportMessage(Context context, String value) {
        put(context, MESSAGE, value);
    }

    public static void setSupportContactName(Context context, String value) {
        put(context, CONTACT_NAME, value);
    }

    public static void setSupportAddress(Context context, String value) {
        put(context, ADDRESS, value);
    }
}
