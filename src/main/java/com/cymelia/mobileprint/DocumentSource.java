package com.cymelia.mobileprint;

import android.content.Context;
import android.net.Uri;

/**
 * A document to print, named by its Uri, read through the context's content resolver; one kind
 * for platforms below API 24 and one for the rest.
 */
public final class DocumentSource {

    public abstract static class DocumentSourceFactoryBase {
        protected final Context context;
        protected final Uri uri;

        protected DocumentSourceFactoryBase(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }
    }

    public static class LegacyDocumentSource extends DocumentSourceFactoryBase {
        public LegacyDocumentSource(Context context, Uri uri) {
            super(context, uri);
        }
    }

    public static class ModernDocumentSource extends DocumentSourceFactoryBase {
        public ModernDocumentSource(Context context, Uri uri) {
            super(context, uri);
        }
    }
}
