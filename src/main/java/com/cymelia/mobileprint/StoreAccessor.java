/*
 * Static helpers that take a SettingsHolder and pass each call on to the object its getSettings
 * returns, giving back that object's result unchanged. getSettings is called anew each time, so
 * whatever it returns at that moment is used, and a null holder throws NullPointerException before
 * anything is passed on.
 */
package com.cymelia.mobileprint;

import java.util.Set;

public abstract class StoreAccessor {
    public static boolean containsKey(SettingsHolder $self, SettingKeys.SettingKey key) {
        return $self.getSettings().containsKey(key);
    }

    public static void setString(SettingsHolder $self, String key, SettingKeys.SettingListener value) {
        $self.getSettings().setString(key, value);
    }

    public static SettingKeys.SettingValue getEntry(SettingsHolder $self, SettingKeys.SettingKey key) {
        return $self.getSettings().getEntry(key);
    }

    public static Set getEntries(SettingsHolder $self, SettingKeys.SettingKey key) {
        return $self.getSettings().getEntries(key);
    }

    public static Set getAllKeys(SettingsHolder $self) {
        return $self.getSettings().getAllKeys();
    }

    public static Object getStored(SettingsHolder $self, SettingKeys.SettingKey key) {
        return $self.getSettings().getStored(key);
    }

    public static Object putStored(SettingsHolder $self, SettingKeys.SettingKey key, Object value) {
        return $self.getSettings().putStored(key, value);
    }

    public static Object replaceStored(SettingsHolder $self, SettingKeys.SettingKey key, SettingKeys.SettingValue value) {
        return $self.getSettings().replaceStored(key, value);
    }
}
