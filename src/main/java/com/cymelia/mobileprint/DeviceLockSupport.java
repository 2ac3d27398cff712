package com.cymelia.mobileprint;

/**
 * The cloud configuration's device unlock setting for the signed-in user: 0 when the server has
 * no device unlock, 1 when it has it but the administrator turned it off, 2 when it is on.
 */
public class DeviceLockSupport {
    public static final int MODE_NONE = 0;
    public static final int MODE_DISABLED = 1;
    public static final int MODE_ENABLED = 2;

    private final int value;

    public DeviceLockSupport(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isSupported() {
        return value != MODE_NONE;
    }

    public boolean isEnabled() {
        return value == MODE_ENABLED;
    }
}
