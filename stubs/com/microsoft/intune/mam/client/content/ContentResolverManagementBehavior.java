/*
 * Stand-in for the Intune App SDK's content resolver behaviour (the SDK is not served); see
 * MAMComponents for how it answers.
 */
package com.microsoft.intune.mam.client.content;

import android.content.ContentProviderClient;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Each method takes the ContentResolver first; through MAMComponents the resolver's own method of
 * the same name runs on the remaining arguments, so no policy alters what comes back.
 */
public interface ContentResolverManagementBehavior {

    ContentProviderClient acquireUnstableContentProviderClient(ContentResolver resolver, Uri uri);

    ContentProviderResult[] applyBatch(ContentResolver resolver, String authority, ArrayList operations)
            throws OperationApplicationException, RemoteException;

    String getType(ContentResolver resolver, Uri uri);

    AssetFileDescriptor openAssetFileDescriptor(ContentResolver resolver, Uri uri, String mode)
            throws FileNotFoundException;

    ParcelFileDescriptor openFileDescriptor(ContentResolver resolver, Uri uri, String mode)
            throws FileNotFoundException;

    ParcelFileDescriptor openFileDescriptor(ContentResolver resolver, Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException;

    InputStream openInputStream(ContentResolver resolver, Uri uri) throws FileNotFoundException;

    AssetFileDescriptor openTypedAssetFileDescriptor(ContentResolver resolver, Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException;

    Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder);

    Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, CancellationSignal signal);
}
