package com.cymelia.mobileprint;

/**
 * Standard media sizes, in hundredths of a millimetre, with their PWG self-describing names.
 */
public enum MediaSizeType {
    MEDIA_SIZE_NA_LETTER(21590, 27940, "na_letter_8.5x11in", "Letter"),
    MEDIA_SIZE_ISO_A4(21000, 29700, "iso_a4_210x297mm", "A4");

    private final int width;
    private final int height;
    private final String mediaName;
    private final String displayName;

    MediaSizeType(int width, int height, String mediaName, String displayName) {
        this.width = width;
        this.height = height;
        this.mediaName = mediaName;
        this.displayName = displayName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static String getDisplayName(MediaSizeType type) {
        return type == null ? null : type.displayName;
    }

    /**
     * The name to show for a PWG media name (class_name_size): a listed size's display name, else
     * the name part capitalised with the size, e.g. "na_legal_8.5x14in" gives "Legal (8.5x14in)".
     * Null when the name is not of that form.
     */
    public static String getLocalizedName(String mediaName) {
        String trimmed = mediaName.trim();
        for (MediaSizeType type : values()) {
            if (type.mediaName.equals(trimmed) || type.name().equals(trimmed)) {
                return type.displayName;
            }
        }
        String[] parts = trimmed.split("_");
        if (parts.length != 3 || parts[1].isEmpty()) {
            return null;
        }
        return Character.toUpperCase(parts[1].charAt(0)) + parts[1].substring(1) + " (" + parts[2] + ")";
    }
}
