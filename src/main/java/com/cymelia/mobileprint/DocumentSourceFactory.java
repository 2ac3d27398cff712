package com.cymelia.mobileprint;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Picks the document source by the running platform API level, so callers never branch on the
 * version themselves.
 */
public abstract class DocumentSourceFactory {

    /**
     * @param context a Context object
     * @param uri the {@link Uri} pointing to the document to wrap
     * @return a legacy document source below API 24, otherwise a modern one
     */
    public static DocumentSource.DocumentSourceFactoryBase createDocumentSource(Context context, Uri uri)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return new DocumentSource.LegacyDocumentSource(context, uri);
        return new DocumentSource.ModernDocumentSource(context, uri);
    }
}
