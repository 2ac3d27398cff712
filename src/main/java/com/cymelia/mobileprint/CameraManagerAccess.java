package com.cymelia.mobileprint;

/**
 * Access to the platform camera manager; the Impl for the running API level comes from
 * PlatformProviderFactory.
 */
public abstract class CameraManagerAccess {

    public interface Impl {
    }
}
