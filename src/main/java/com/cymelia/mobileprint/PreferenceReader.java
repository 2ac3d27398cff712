package com.cymelia.mobileprint;

public abstract class PreferenceReader {
    public static int readCount(KeyConstants preferenceKey) {
        return ((Integer) preferenceKey.retrieve(KeyConstants.COUNT)).intValue();
    }

    public static ConfigSnapshot readOptions(KeyConstants preferenceKey) {
        return (ConfigSnapshot) Preconditions2.checkNotNull((ConfigSnapshot) preferenceKey.retrieveOrDefault(KeyConstants.OPTIONS, ConfigSnapshot.DEFAULT));
    }
}
