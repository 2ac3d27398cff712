package com.cymelia.mobileprint;

/**
 * Holds the settings that StoreAccessor reads.
 */
public interface SettingsHolder {
    SettingKeys getSettings();
}
