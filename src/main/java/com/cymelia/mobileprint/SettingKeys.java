package com.cymelia.mobileprint;

import java.util.Set;

/**
 * A store of camera settings read and written by key; StoreAccessor forwards to it.
 */
public interface SettingKeys {
    boolean containsKey(SettingKey key);

    void setString(String key, SettingListener value);

    SettingValue getEntry(SettingKey key);

    Set getEntries(SettingKey key);

    Set getAllKeys();

    Object getStored(SettingKey key);

    Object putStored(SettingKey key, Object value);

    Object replaceStored(SettingKey key, SettingValue value);

    /** The key of one setting. */
    interface SettingKey {
    }

    /** Told of the settings whose key matches a string. */
    interface SettingListener {
    }

    /** How strongly a setting's value holds. */
    enum SettingValue {
        REQUIRED
    }
}
