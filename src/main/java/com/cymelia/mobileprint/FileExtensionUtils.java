/*
 * Maps extensions to file glyphs, and converts between extensions and MIME types through the
 * platform MimeTypeMap singleton.
 */
package com.cymelia.mobileprint;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Picks the file glyph shown for a document's extension.
 */
public class FileExtensionUtils {

    public static int getIconResource(String extension) {
        // Only "zip", in any letter case, gets the zip glyph; null and every other extension get
        // the generic glyph.
        return "zip".equalsIgnoreCase(extension) ? R.drawable.xglyph_file_zip_48 : R.drawable.xglyph_file_48;
    }

    public static int getFileIconIdFromFileExtnType(String extension) {
        return getIconResource(extension);
    }

    public static String extensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    public static String getConvertedMimeType(String extension) {
        // Lowercasing with Locale.US makes "PDF" and "pdf" find the same type whatever the device
        // locale is; a null extension throws here.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }
}
