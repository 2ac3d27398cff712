/*
 * Routes ContentResolver work (queries, type lookup, batch apply, and opening streams and file
 * descriptors) through a ContentResolverManagementBehavior instead of calling the resolver
 * directly. Each static method fetches the behavior from one shared LazyValue and passes its
 * arguments on unchanged, so results and checked exceptions come straight from the behavior. The
 * LazyValue is built in the static initializer, which runs when the class loads, before any of
 * these methods can be called. The Cancellable variants differ only by forwarding a
 * CancellationSignal to the behavior's overloads.
 */
package com.cymelia.mobileprint;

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

import com.microsoft.intune.mam.client.content.ContentResolverManagementBehavior;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public abstract class ContentResolverBridge
{
  /**
   * Assigned once in the static initializer and read by getBehavior on every forwarded call.
   */
  private static LazyValue logger;
  
  public ContentResolverBridge()
  {
  }
  
  /**
   * Casts whatever the LazyValue yields to the behavior type. Each public method calls this again
   * rather than keeping the result.
   */
  private static ContentResolverManagementBehavior getBehavior()
  {
    return (ContentResolverManagementBehavior) logger.get();
  }
  
  public static ContentProviderClient acquireUnstableContentProviderClient2(ContentResolver resolver, Uri uri)
  {
    return getBehavior().acquireUnstableContentProviderClient(resolver, uri);
  }
  
  /**
   * The operations list is passed on as a raw ArrayList, so its element type is not checked here.
   * Failures surface as the OperationApplicationException or RemoteException thrown by the
   * behavior.
   */
  public static ContentProviderResult[] applyBatch2(ContentResolver resolver, String authority, ArrayList operations) throws OperationApplicationException, RemoteException
  {
    return getBehavior().applyBatch(resolver, authority, operations);
  }
  
  public static String getType2(ContentResolver resolver, Uri uri)
  {
    return getBehavior().getType(resolver, uri);
  }
  
  public static AssetFileDescriptor openAssetFileDescriptor2(ContentResolver resolver, Uri uri, String mode) throws FileNotFoundException
  {
    return getBehavior().openAssetFileDescriptor(resolver, uri, mode);
  }
  
  public static ParcelFileDescriptor openFileDescriptor2(ContentResolver resolver, Uri uri, String mode) throws FileNotFoundException
  {
    return getBehavior().openFileDescriptor(resolver, uri, mode);
  }
  
  /**
   * Same as openFileDescriptor2, except that the signal goes to the behavior's overload so the
   * open can be cancelled.
   */
  public static ParcelFileDescriptor openFileDescriptorCancellable(ContentResolver resolver, Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException
  {
    return getBehavior().openFileDescriptor(resolver, uri, mode, signal);
  }
  
  public static InputStream openInputStream2(ContentResolver resolver, Uri uri) throws FileNotFoundException
  {
    return getBehavior().openInputStream(resolver, uri);
  }
  
  public static AssetFileDescriptor openTypedAssetFileDescriptor2(ContentResolver resolver, Uri uri, String mimeType, Bundle opts) throws FileNotFoundException
  {
    return getBehavior().openTypedAssetFileDescriptor(resolver, uri, mimeType, opts);
  }
  
  public static Cursor query2(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    return getBehavior().query(resolver, uri, projection, selection, selectionArgs, sortOrder);
  }
  
  /**
   * Same as query2, except that the CancellationSignal is passed through to the behavior's
   * cancellable query overload.
   */
  public static Cursor queryCancellable(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal signal)
  {
    return getBehavior().query(resolver, uri, projection, selection, selectionArgs, sortOrder, signal);
  }

  static
  {
    logger = new LazyValue(ContentResolverManagementBehavior.class);
  }
}
