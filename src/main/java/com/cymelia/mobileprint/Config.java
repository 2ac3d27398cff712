package com.cymelia.mobileprint;

/**
 * Holder of the setting keys a camera configuration is read by.
 */
public interface Config {

    /**
     * A key: its id, the class of its value and an optional token.
     */
    abstract class SettingKey {
        public abstract String getId();

        public abstract Class getValueClass();

        public abstract Object getToken();
    }
}
