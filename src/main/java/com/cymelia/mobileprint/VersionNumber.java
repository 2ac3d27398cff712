package com.cymelia.mobileprint;

import kotlin.ranges.IntRange;

/**
 * A version number representation class, e.g. 2.0.4
 */

public final class VersionNumber implements Comparable {

    public static final Companion Companion = new Companion(null);

    private final int major;
    private final int minor;
    private final int patch;

    private final int packedCode;

    /**
     * Creates a version number instance.
     *
     * @param major part of the version number (eg 1 in 1.4.5)
     * @param minor part of the version number (eg 4 in 1.4.5)
     * @param patch part of the version number (eg 5 in 1.4.5)
     */
    public VersionNumber(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;

        this.packedCode = packVersion(major, minor, patch);
    }

    private final int packVersion(int major, int minor, int patch) {
        // Each component must lie in 0 to 255 so it fits one byte and the packed fields never
        // overlap.
        if (!new IntRange(0, 255).contains(major) ||
                !new IntRange(0, 255).contains(minor) ||
                !new IntRange(0, 255).contains(patch)) {
            throw new IllegalArgumentException("Version components are out of range: " + major + "." + minor + "." + patch);
        }

        // 2.0.4 packs to 2*65536 + 0*256 + 4 = 131076; the largest, 255.255.255, is 16777215 and
        // fits an int.
        return (major << 16) + (minor << 8) + patch;
    }

    /**
     * Compares to another VersionNumber by its packed version code.
     *
     * @param other the other object to compare to.
     * @return negative integer, zero, or a positive integer if this
     * object is less than, equal to, or greater than the specified object.
     */
    public int compareVersion(VersionNumber other) {
        // Both codes lie in 0 to 16777215, so this subtraction cannot overflow.
        return packedCode - other.packedCode;
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException when other is not a VersionNumber.
        return compareVersion((VersionNumber) other);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        VersionNumber otherVersion = other instanceof VersionNumber ? (VersionNumber) other : null;
        if (otherVersion == null) return false;

        // Equality and hashCode both use packedCode, matching compareTo.
        return this.packedCode == otherVersion.packedCode;
    }

    @Override
    public int hashCode() {
        return packedCode;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }

    public static final class Companion {
        public Companion(ConstructorMarker marker) {
            this();
        }

        private Companion() {}
    }

    public static final VersionNumber DEFAULT_VERSION = CurrentVersion.get();

}
