/*
 * Runs content-resolver queries that can be cancelled, accepting either a platform
 * CancellationSignal or an androidx one.
 */
package com.cymelia.mobileprint;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

public abstract class ContentQueryHelper {

    public static Cursor queryCursor(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        try {
            // Delegates the actual query, with the platform signal, to ContentResolverBridge.
            return ContentResolverBridge.queryCancellable(contentResolver, uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } catch (Exception e) {
            // Cancellation is rethrown as androidx's OperationCanceledException, without the original as cause.
            // Every other exception passes through unchanged.
            if (e instanceof OperationCanceledException) {
                throw new androidx.core.os.OperationCanceledException();
            }
            // The method declares no checked exceptions, so this precise rethrow compiles only
            // while the bridge call throws none.
            throw e;
        }
    }

    /**
     * Unwraps the androidx signal into its platform object. A null signal passes null, so the
     * query then cannot be cancelled.
     */
    public static Cursor queryCursorCancellable(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, androidx.core.os.CancellationSignal signal) {
        return queryCursor(contentResolver, uri, projection, selection, selectionArgs, sortOrder, signal != null ? (CancellationSignal) signal.getCancellationSignalObject() : null);
    }
}
