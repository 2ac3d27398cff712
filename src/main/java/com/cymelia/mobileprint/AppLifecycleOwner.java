package com.cymelia.mobileprint;

/**
 * The owner every observer from LifecycleCallbackFactory shares.
 */
public class AppLifecycleOwner {
}
