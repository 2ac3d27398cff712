package com.cymelia.mobileprint;

import kotlin.KotlinVersion;

/**
 * The version of the Kotlin standard library on the class path.
 */
final class CurrentVersion {
    static VersionNumber get() {
        KotlinVersion current = KotlinVersion.CURRENT;
        return new VersionNumber(current.getMajor(), current.getMinor(), current.getPatch());
    }
}
