package com.cymelia.mobileprint;

/**
 * How a cloud printer is locked ("LockType" of the printer JSON): 0 = not locked, 1 = locked until
 * unlocked with its code. Unknown values read as NONE.
 */
public enum DeviceLockType {
    NONE,
    LOCKED;

    public static DeviceLockType fromValue(int value) {
        return value == 1 ? LOCKED : NONE;
    }
}
