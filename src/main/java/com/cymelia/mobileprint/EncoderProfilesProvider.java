package com.cymelia.mobileprint;

/**
 * Lookup of the encoder profiles of one camera; implemented by Camera2EncoderProfilesProvider.
 */
public interface EncoderProfilesProvider {
}
