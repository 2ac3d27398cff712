package com.cymelia.mobileprint;

/**
 * Cleans a text value read from the cloud's JSON: the JSON null (read as the text "null") and a
 * missing value become "", control characters are dropped and the ends are trimmed.
 */
public final class StringSanitizer {
    private StringSanitizer() {
    }

    public static String sanitize(String value) {
        if (value == null || value.equals("null")) {
            return "";
        }
        return value.replaceAll("\\p{Cntrl}", "").trim();
    }
}
