package com.cymelia.mobileprint;

/**
 * eSCL scan input sources (their names are the eSCL InputSource values).
 */
public enum ScanSource {
    Platen,
    Feeder
}
