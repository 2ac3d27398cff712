package com.cymelia.mobileprint;

/**
 * Picks the file glyph shown for a document's extension.
 */
public class FileExtensionUtils {

    public static int getIconResource(String extension) {
        return "zip".equalsIgnoreCase(extension) ? R.drawable.xglyph_file_zip_48 : R.drawable.xglyph_file_48;
    }

    public static int getFileIconIdFromFileExtnType(String extension) {
        return getIconResource(extension);
    }
}
