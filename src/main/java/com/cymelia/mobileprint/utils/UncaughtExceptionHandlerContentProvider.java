/*
 * Installs an app-wide uncaught-exception handler when Android creates this content provider,
 * which happens during process startup. The insert, query, update, delete and type methods do
 * nothing and return null or 0.
 */
package com.cymelia.mobileprint.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.microsoft.intune.mam.client.content.MAMContentProvider;
import com.cymelia.mobileprint.CrashHandler;

public final class UncaughtExceptionHandlerContentProvider extends MAMContentProvider {
    public Uri insertMAM(Uri uri, ContentValues contentValues) {
        return null;
    }

    public Cursor queryMAM(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    public int updateMAM(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    public int deleteMAM(Uri uri, String str, String[] strArr) {
        return 0;
    }

    public String getType(Uri uri) {
        return null;
    }

    public boolean onCreate() {
        // The current default handler is read before the new one is set, so CrashHandler receives
        // the earlier handler rather than itself.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        return true;
    }
}
