/*
 * Keeps the CallingAppInfo given at construction in a private final field that has no accessor.
 */
package com.cymelia.mobileprint;

import android.service.credentials.CallingAppInfo;

public final class CallingAppHolder {

    private final CallingAppInfo callingApp;

    public CallingAppHolder(CallingAppInfo callingAppInfo) {
        this.callingApp = callingAppInfo;
    }
}
