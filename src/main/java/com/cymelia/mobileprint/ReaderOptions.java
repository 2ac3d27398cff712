/*
 * Two NFC reader flags, fixed by the constructor and read through getters.
 */
package com.cymelia.mobileprint;

/**
 * Options for NFC reader mode.
 */
public class ReaderOptions {
    private final boolean noPlatformSounds;
    private final boolean skipNdefCheck;

    public ReaderOptions(boolean noPlatformSounds, boolean skipNdefCheck) {
        this.noPlatformSounds = noPlatformSounds;
        this.skipNdefCheck = skipNdefCheck;
    }

    public boolean isNoPlatformSounds() {
        return noPlatformSounds;
    }

    public boolean isSkipNdefCheck() {
        return skipNdefCheck;
    }
}
